/*
 * Shows one size or spec option of a dish with its name and final price, and reports a click to
 * InstanceExtraOper.selectSpec. The constructor inflates and wires the view. initWithData then
 * binds a spec and its dish and fills in the text. getSpecVO lets the receiver read which spec was
 * picked.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.InstanceExtraOper;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.eatery.vo.SpecDetailVO;
import com.elnolin.embed.core.ui.IViewItem;

/**
 * 详单规格选项
 */
public class SpecItem implements IViewItem {
	private DeskBookApplication application;
	private MainActivity context;
	private LayoutInflater inflater;
	private InstanceExtraOper instanceExtraOper;

	private SpecDetailVO specDetailVO;
	private Menu menu;

	private View specView;
	private TextView specNameTxt, specPriceTxt;
	private Button specBtn;

	public SpecItem(DeskBookApplication application, MainActivity context,
			LayoutInflater inflater, InstanceExtraOper instanceExtraOper) {
		this.application = application;
		this.context = context;
		this.instanceExtraOper = instanceExtraOper;
		this.inflater = inflater;
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	private void initMainView() {

		specView = inflater.inflate(R.layout.cash_option_item, null);
		// The view is tagged with this item so the item can be found from the view.
		specView.setTag(this);

		specNameTxt = (TextView) specView.findViewById(R.id.txt_name);
		specPriceTxt = (TextView) specView.findViewById(R.id.txt_info);
		specBtn = (Button) specView.findViewById(R.id.btn_info);
	}

	/**
	 * Both arguments must be non-null, because initDataView reads the dish price and the spec's
	 * price change.
	 */
	public void initWithData(SpecDetailVO specDetailVO, Menu menu) {
		this.specDetailVO = specDetailVO;
		this.menu = menu;
		initDataView();
	}

	private void initDataView() {
		// A spec with no detail shows the placeholder string in place of a name.
		if (specDetailVO.getSpecDetail() != null) {
			specNameTxt.setText(specDetailVO.getSpecDetail().getName());
		} else {
			specNameTxt.setText(context.getString(R.string.place_holder));
		}

		// The shown price is the dish price plus the spec's price change: 20.0 plus 3.0 shows 23.0
		// followed by the currency string.
		double price = menu.getPrice()
				+ specDetailVO.getMenuSpecDetail().getPriceScale();
		specPriceTxt.setText(price + context.getString(R.string.yuan));

	}

	private void initButtonEvent() {

		specBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		});
	}

	@Override
	public void itemSelect() {
		// The item passes itself, so the receiver can read the chosen spec through
		// getSpecDetailVO.
		instanceExtraOper.selectSpec(this);
	}

	public View getSpecView() {
		return specView;
	}

	public SpecDetailVO getSpecDetailVO() {
		return specDetailVO;
	}

	public void setSpecDetailVO(SpecDetailVO specDetailVO) {
		this.specDetailVO = specDetailVO;
	}

	@Override
	public void setVisibility(int visibility) {
		specView.setVisibility(visibility);
	}
}
