/*
 * Maps MENUTIMEPRICE rows, each giving a menu (menuId) a price for one time (menuTimeId). Its
 * menuId and price have the same shape as the id-to-price map that Menu.getShowPrice consults. The
 * three columns are written in processContentValues and restored in doInit.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜肴时段价
 */
public class MenuTimePrice extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUTIMEPRICE";

	public static final String MENUID = "MENUID";
	public static final String MENUTIMEID = "MENUTIMEID";
	public static final String PRICE = "PRICE";

	private String menuId;
	private String menuTimeId;
	/**
	 * Once loaded, a NULL price becomes 0.0 rather than null, so a map built from these rows would
	 * offer 0.0 instead of falling back.
	 */
	private Double price;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuTimeId() {
		return menuTimeId;
	}

	public void setMenuTimeId(String menuTimeId) {
		this.menuTimeId = menuTimeId;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, MENUID, menuId);
		put(values, MENUTIMEID, menuTimeId);
		put(values, PRICE, price);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first; the three own columns follow, each located by name.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		menuTimeId = cursor.getString(cursor.getColumnIndex(MENUTIMEID));
		price = cursor.getDouble(cursor.getColumnIndex(PRICE));
	}
}
