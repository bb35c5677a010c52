/*
 * Maps one row of the SUITMENUCHANGE table to fields and back. processContentValues writes the
 * four fields under their column names, and doInit reads them from a Cursor after the superclass
 * has loaded its own columns.
 */
package com.elnolin.eatery.menu.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseSuitMenuChange extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SUITMENUCHANGE";

	public static final String SUITMENUDETAILID = "SUITMENUDETAILID"; // VARCHAR
	public static final String MENUID = "MENUID"; // VARCHAR
	public static final String NUM = "NUM"; // DOUBLE
	public static final String PRICE = "PRICE"; // DOUBLE

	/** 套餐明细ID */
	private String suitMenuDetailId;
	/** 换菜ID */
	private String menuId;
	/** 数量 */
	private Double num;
	/** 价格 */
	private Double price;

	public String getSuitMenuDetailId() {
		return suitMenuDetailId;
	}

	public void setSuitMenuDetailId(String suitMenuDetailId) {
		this.suitMenuDetailId = suitMenuDetailId;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Double getNum() {
		return num;
	}

	public void setNum(Double num) {
		this.num = num;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	protected void processContentValues(ContentValues contentValues) {
		// The same four keys are read back in doInit, so adding a column means changing both
		// methods.
		put(contentValues, SUITMENUDETAILID, suitMenuDetailId);
		put(contentValues, MENUID, menuId);
		put(contentValues, NUM, num);
		put(contentValues, PRICE, price);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// The superclass fills its inherited fields before the subclass columns are read.
		super.doInit(cursor);
		suitMenuDetailId = cursor.getString(cursor.getColumnIndex(SUITMENUDETAILID));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		// NUM and PRICE are read with getDouble, matching the DOUBLE type noted on their
		// constants.
		num = cursor.getDouble(cursor.getColumnIndex(NUM));
		price = cursor.getDouble(cursor.getColumnIndex(PRICE));
	}
}
