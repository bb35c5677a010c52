/*
 * Maps a MENURAW row, a menu ID with a make ID, to and from the database. processContentValues
 * gives both strings to Base's put, and doInit reads them back by column name after Base has read
 * its own.
 */
package com.elnolin.raw.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜品原料
 */
public class MenuRaw extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENURAW";

	public static final String MENUID = "MENUID";
	public static final String MAKEID = "MAKEID";

	/** 菜品ID */
	private String menuId;

	/** 做法ID */
	private String makeId;

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMakeId() {
		return makeId;
	}

	public void setMakeId(String makeId) {
		this.makeId = makeId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, MENUID, menuId);
		put(values, MAKEID, makeId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// The cursor has to hold MENUID and MAKEID columns, since both are found by name.
		menuId = cursor.getString(cursor.getColumnIndex(MENUID));
		makeId = cursor.getString(cursor.getColumnIndex(MAKEID));
	}
}
