/*
 * Shows one dish found by search as a row with its name and price, and starts ordering it when the
 * button is pressed. initWithData fills the row. A click runs itemSelect, which makes sure the
 * current order exists and then opens either the set-meal form or the single-dish form on
 * menuModule. With no dish bound, it shows a not-on-sale notice instead.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnolin.bo.Base;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.common.InfoBox;
import com.elnolin.eatery.deskbook.menu.InstanceOper;
import com.elnolin.eatery.deskbook.menu.MenuModule;
import com.elnolin.eatery.menu.bo.Menu;
import com.elnolin.embed.core.ui.IViewItem;

/**
 * 搜索菜品按钮
 */
public class SearchMenuItem implements IViewItem {
	private DeskBookApplication application;
	private MainActivity context;
	private LayoutInflater inflater;
	private MenuModule menuModule;

	private Menu menu;

	private View searchMenuView;
	private TextView nameTxt, priceTxt;
	private Button itemBtn;

	public SearchMenuItem(DeskBookApplication application,
			MainActivity context, LayoutInflater inflater, MenuModule menuModule) {
		this.application = application;
		this.context = context;
		this.inflater = inflater;
		this.menuModule = menuModule;
		init();
	}

	@Override
	public void init() {
		initMainView();
		initButtonEvent();
	}

	private void initMainView() {
		searchMenuView = inflater
				.inflate(R.layout.search_menu_item, null);
		// The view is tagged with this item, so code that holds only the view can get back to the
		// item.
		searchMenuView.setTag(this);

		nameTxt = (TextView) searchMenuView.findViewById(R.id.txt_name);
		priceTxt = (TextView) searchMenuView.findViewById(R.id.txt_price);
		itemBtn = (Button) searchMenuView.findViewById(R.id.btn_item);
	}

	public void initWithData(Menu menu) {
		this.menu = menu;
		initDataView();
	}

	private void initDataView() {
		// Without a menu the row keeps whatever text it already shows.
		if (menu != null) {
			nameTxt.setText(String.valueOf(menu.getName()));
			// Example: a price of 12.5 shows as 12.5 followed by the currency string.
			priceTxt.setText(menu.getPrice() + context.getString(R.string.yuan));
		}
	}

	private void initButtonEvent() {
		itemBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemSelect();
			}
		});
	}

	@Override
	public void itemSelect() {
		if (menu != null) {
			// An order is created first when none is current, because both branches below need the
			// current order.
			if (menuModule.getOrderBill().getCurrentOrder() == null) {
				menuModule.getOrderBill().createOrder();
			}
			// Dishes flagged as included go to the set-meal form, which is given the dish and the
			// current order's id.
			if (Base.TRUE == menu.getIsInclude()) {// 套菜
				menuModule.getAddSuitInstanceOper().init(menu,
						menuModule.getOrderBill().getCurrentOrder().getId());
				menuModule.suitInstanceOperViewSlideIn();
			} else {// 单体菜
				// The form is set to new-entry mode and loaded with the dish before it slides in.
				menuModule.getInstanceOper().setType(InstanceOper.NEW_TYPE);
				menuModule.getInstanceOper().initWithData(menu);
				menuModule.instanceOperViewSlideIn();
			}
		} else {
			// This branch runs only when no dish was bound by initWithData.
			InfoBox infoBox = application.getInfoBoxRegister().getInfoBox();
			infoBox.show(
					context.getString(net.hockeyapp.android.R.string.tip),
					context.getString(R.string.dish_stop_selling));
		}
	}

	public View getMainView() {
		return this.searchMenuView;
	}

	@Override
	public void setVisibility(int visibility) {
		searchMenuView.setVisibility(visibility);
	}

}
