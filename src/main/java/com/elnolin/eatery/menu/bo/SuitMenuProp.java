/*
 * Maps SUITMENUPROP rows holding two set-level values, childCount and priceMode.
 * processContentValues writes both and doInit reads both back. Loaded values are never null, even
 * when the columns are NULL.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 套餐属性，ID与套餐菜肴ID相同
 */
public class SuitMenuProp extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SUITMENUPROP";

	public static final String CHILDCOUNT = "CHILDCOUNT";
	public static final String PRICEMODE = "PRICEMODE";

	/**
	 * Boxed so an unsaved object may leave it null; loaded NULLs become 0.
	 */
	private Integer childCount;
	/**
	 * A NULL mode loads as 0, which matches neither Menu.PRICE_MODE_FIX (1) nor
	 * Menu.PRICE_MODE_TOTAL (2).
	 */
	private Short priceMode;

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer childCount) {
		this.childCount = childCount;
	}

	public Short getPriceMode() {
		return priceMode;
	}

	public void setPriceMode(Short priceMode) {
		this.priceMode = priceMode;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, CHILDCOUNT, childCount);
		put(values, PRICEMODE, priceMode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		childCount = cursor.getInt(cursor.getColumnIndex(CHILDCOUNT));
		priceMode = cursor.getShort(cursor.getColumnIndex(PRICEMODE));
	}
}
