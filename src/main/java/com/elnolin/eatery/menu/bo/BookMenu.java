/*
 * Maps a row of table BOOKMENU: processContentValues writes the five column values into
 * ContentValues through put, and doInit reads them back from a Cursor after the base class has
 * loaded its own fields. Both directions use the same column name constants, so renaming a
 * constant changes the write and the read together.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜谱中的菜肴
 */
public class BookMenu extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "BOOKMENU";

	public static final String ISRATIO = "ISRATIO";
	public static final String KINDBOOKMENUID = "KINDBOOKMENUID";
	public static final String MEMBERPRICE = "MEMBERPRICE";
	public static final String MENUID = "MENUID";
	public static final String SHOWPRICE = "SHOWPRICE";

	/**
	 * Boxed so a value never set stays null until written; after doInit loads a row, none of these
	 * fields is null.
	 */
	private Short isRatio;
	private String kindBookMenuId;
	private Double memberPrice;
	private String menuId;
	private Double showPrice;

	public Short getIsRatio() {
		return isRatio;
	}

	public void setIsRatio(Short isRatio) {
		this.isRatio = isRatio;
	}

	public String getKindBookMenuId() {
		return kindBookMenuId;
	}

	public void setKindBookMenuId(String kindBookMenuId) {
		this.kindBookMenuId = kindBookMenuId;
	}

	public Double getMemberPrice() {
		return memberPrice;
	}

	public void setMemberPrice(Double memberPrice) {
		this.memberPrice = memberPrice;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public Double getShowPrice() {
		return showPrice;
	}

	public void setShowPrice(Double showPrice) {
		this.showPrice = showPrice;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, ISRATIO, isRatio);
		put(values, KINDBOOKMENUID, kindBookMenuId);
		put(values, MEMBERPRICE, memberPrice);
		put(values, MENUID, menuId);
		put(values, SHOWPRICE, showPrice);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs first so the inherited fields load before this table's columns.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		isRatio = cursor.getShort(cursor.getColumnIndex(ISRATIO));
		// String columns, unlike the numeric ones, keep a NULL as null.
		kindBookMenuId = cursor.getString(cursor.getColumnIndex(KINDBOOKMENUID));
		memberPrice = cursor.getDouble(cursor.getColumnIndex(MEMBERPRICE));
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		showPrice = cursor.getDouble(cursor.getColumnIndex(SHOWPRICE));
	}
}
