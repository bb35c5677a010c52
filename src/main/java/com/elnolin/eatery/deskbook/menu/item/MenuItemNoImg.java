/*
 * Builds a text-only menu entry cell whose layout and grid size depend on the type given to the
 * constructor. The image methods are all empty, so the cell only ever shows name, price and cover.
 */
package com.elnolin.eatery.deskbook.menu.item;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elnolin.eatery.deskbook.AbstractMenuItem;
import com.elnolin.eatery.deskbook.DeskBookApplication;
import com.elnolin.eatery.deskbook.activity.MainActivity;
import com.elnolin.eatery.deskbook.activity.R;
import com.elnolin.eatery.deskbook.menu.MenuModule;

import java.io.InputStream;

public class MenuItemNoImg extends AbstractMenuItem {
	
	private int type = 20;

	public MenuItemNoImg(DeskBookApplication application, MainActivity context,
			LayoutInflater inflater, MenuModule menuModule, int type) {
		super(application, context, inflater, menuModule);
		// type must be set before init, because initMainView chooses the layout by switching on
		// it.
		this.type = type;
		init();
	}

	@Override
	public void init() {
		initMainView();
	}

	@Override
	public void initMainView() {
		switch (type) {
		case 20:
			mainView = (FrameLayout) inflater
					.inflate(R.layout.menu_item_20_per_page, null);
			// The product of 10 and 2 is 20, which matches the layout name; in the 36 case, 12 and
			// 3 give 36.
			calculateMainView(10, 2);
			break;
		case 36:
			mainView = (FrameLayout) inflater
					.inflate(R.layout.menu_item_36_per_page, null);
			calculateMainView(12, 3);
			break;
		// Any type other than 20 or 36 falls back to the 20 layout and its sizing.
		default:
			mainView = (FrameLayout) inflater
					.inflate(R.layout.menu_item_20_per_page, null);
			calculateMainView(10, 2);
			break;
		}
		super.initMainView();
	}

	@Override
	public void setImg(InputStream is) {
	}

	@Override
	public void setImg(int img) {
	}

	@Override
	public void resetStatus() {
		this.nameTxt.setText("");
		this.priceTxt.setText("");
		this.coverView.setBackgroundDrawable(null);
	}

	@Override
	public void renderImg() {

	}

	/**
	 * This is left empty because initMainView already sizes the view inside the switch.
	 */
	@Override
	public void setMainViewSize() {

	}

}
