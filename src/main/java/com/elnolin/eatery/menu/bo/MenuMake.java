/*
 * Maps MENUMAKE rows that link a menu (menuId) to a make (makeId) with an extra amount, a mode
 * code and a sortCode. The four MAKEPRICE constants name the mode values 0 to 3. The class only
 * stores and loads these values; it never combines makePrice with makePriceMode. Saving goes
 * through processContentValues and loading through doInit, over the same five columns.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜肴做法
 */
public class MenuMake extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUMAKE";

	/** 不加价 */
	public static final Short MAKEPRICE_NONE = 0;
	/** 一次性加价 */
	public static final Short MAKEPRICE_TOTAL = 1;
	/** 每点菜单位加价 */
	public static final Short MAKEPRICE_PERBUYACCOUNT = 2;
	/** 每结账单位加价 */
	public static final Short MAKEPRICE_PERUNIT = 3;

	/**
	 * Column names, each used once when writing values and once when reading the cursor.
	 */
	public static final String MAKEID = "MAKEID";
	public static final String MAKEPRICE = "MAKEPRICE";
	public static final String MAKEPRICEMODE = "MAKEPRICEMODE";
	public static final String MENUID = "MENUID";
	public static final String SORTCODE = "SORTCODE";

	private String makeId;
	/**
	 * Stored and loaded unchanged; no method here applies it according to makePriceMode.
	 */
	private Double makePrice;
	/**
	 * Expected to hold one of the MAKEPRICE constants (0 to 3). Nothing here enforces that, and as
	 * boxed Shorts they should be compared with equals.
	 */
	private Short makePriceMode;
	private String menuId;
	private Integer sortCode;

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	public Double getMakePrice() {
		return makePrice;
	}

	public void setMakePrice(Double makePrice) {
		this.makePrice = makePrice;
	}

	public Short getMakePriceMode() {
		return makePriceMode;
	}

	public void setMakePriceMode(Short makePriceMode) {
		this.makePriceMode = makePriceMode;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, MAKEID, makeId);
		put(values, MAKEPRICE, makePrice);
		put(values, MAKEPRICEMODE, makePriceMode);
		put(values, MENUID, menuId);
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first, then the five own columns are fetched by name.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		makeId = cursor.getString(cursor.getColumnIndex(MAKEID));
		makePrice = cursor.getDouble(cursor.getColumnIndex(MAKEPRICE));
		// Because a NULL mode loads as 0, such a row reads back as equal to MAKEPRICE_NONE.
		makePriceMode = cursor.getShort(cursor.getColumnIndex(MAKEPRICEMODE));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
