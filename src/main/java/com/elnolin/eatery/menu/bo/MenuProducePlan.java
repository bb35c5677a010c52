/*
 * Maps MENUPRODUCEPLAN rows, each linking prodPlanId to a single id that type marks as a menu
 * (TYPE_MENU) or a kind (TYPE_KIND). The three columns are written by processContentValues and
 * read back by doInit.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜肴或菜类的出品计划
 */
public class MenuProducePlan extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUPRODUCEPLAN";

	/**
	 * Values for type. They are boxed Shorts, so compare them with equals rather than ==.
	 */
	public static final Short TYPE_MENU = 1;
	public static final Short TYPE_KIND = 2;

	public static final String MENUORKINDID = "MENUORKINDID";
	public static final String PRODPLANID = "PRODPLANID";
	public static final String TYPE = "TYPE";

	/**
	 * One column holds either kind of id; only type says which, so the two must always be set
	 * together.
	 */
	private String menuOrKindId;
	private String prodPlanId;
	private Short type;

	public String getMenuOrKindId() {
		return menuOrKindId;
	}

	public void setMenuOrKindId(String menuOrKindId) {
		this.menuOrKindId = menuOrKindId;
	}

	public String getProdPlanId() {
		return prodPlanId;
	}

	public void setProdPlanId(String prodPlanId) {
		this.prodPlanId = prodPlanId;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, MENUORKINDID, menuOrKindId);
		put(values, PRODPLANID, prodPlanId);
		put(values, TYPE, type);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		menuOrKindId = cursor.getString(cursor.getColumnIndex(MENUORKINDID));
		prodPlanId = cursor.getString(cursor.getColumnIndex(PRODPLANID));
		// A NULL type loads as 0, which matches neither TYPE_MENU (1) nor TYPE_KIND (2), so such a
		// row falls into neither case.
		type = cursor.getShort(cursor.getColumnIndex(TYPE));
	}
}
