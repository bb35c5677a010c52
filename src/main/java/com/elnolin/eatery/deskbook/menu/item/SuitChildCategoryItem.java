/*
 * Shows one category line of a set meal, with its name and number, as a display-only row.
 * initWithData copies the name and number from the detail and writes them into the two text views.
 * itemSelect does nothing.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.menu.bo.SuitMenuDetail;
import com.elnolin.embed.core.ui.IViewItem;

/**
 * 套菜子品类
 */
public class SuitChildCategoryItem implements IViewItem {
	private DeskBookApplication application;
	private LayoutInflater inflater;

	private SuitMenuDetail suitMenuDetail;
	private String name;
	private double num;

	private View itemView;
	private TextView cateNameTxt, numTxt;

	public SuitChildCategoryItem(DeskBookApplication application,
			LayoutInflater inflater) {
		this.application = application;
		this.inflater = inflater;
		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	private void initMainView() {

		itemView = inflater.inflate(R.layout.suit_child_category_item, null);
		// The view is tagged with this item so the item can be found from the view.
		itemView.setTag(this);

		cateNameTxt = (TextView) itemView.findViewById(R.id.txt_menu_category);
		numTxt = (TextView) itemView.findViewById(R.id.txt_num);
	}

	/**
	 * suitMenuDetail must be non-null, because its name and number are read at once.
	 */
	public void initWithData(SuitMenuDetail suitMenuDetail) {
		this.suitMenuDetail = suitMenuDetail;
		this.name = suitMenuDetail.getName();
		this.num = suitMenuDetail.getNum();
		cateNameTxt.setText(name);
		// num is a double, so 2 shows as 2.0.
		numTxt.setText(String.valueOf(num));
	}

	/**
	 * Left empty, so the row reacts to no selection.
	 */
	@Override
	public void itemSelect() {
	}

	public View getMainView() {
		return this.itemView;
	}

	@Override
	public void setVisibility(int visibility) {
		itemView.setVisibility(visibility);
	}

	public SuitMenuDetail getSuitMenuDetail() {
		return suitMenuDetail;
	}
}
