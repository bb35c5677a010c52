/*
 * Maps MENUKINDTASTE rows, each pairing a kindMenuId with a tasteId plus a sortCode.
 * processContentValues writes these three columns, and doInit restores them after the base columns
 * are read.
 */
package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜类的默认口味
 */
public class MenuKindTaste extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MENUKINDTASTE";

	public static final String KINDMENUID = "KINDMENUID";
	public static final String TASTEID = "TASTEID";
	public static final String SORTCODE = "SORTCODE";

	/**
	 * Two plain String ids; nothing here checks that they point at existing rows.
	 */
	private String kindMenuId;
	private String tasteId;
	/**
	 * After loading, a NULL sortCode becomes 0 and so cannot be told apart from a stored zero.
	 */
	private Integer sortCode;

	public String getKindMenuId() {
		return kindMenuId;
	}

	public void setKindMenuId(String kindMenuId) {
		this.kindMenuId = kindMenuId;
	}

	public String getTasteId() {
		return tasteId;
	}

	public void setTasteId(String tasteId) {
		this.tasteId = tasteId;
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
		put(values, KINDMENUID, kindMenuId);
		put(values, TASTEID, tasteId);
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base load first; the three own columns are then fetched by name, independent of their
		// order in the query.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		kindMenuId = cursor.getString(cursor.getColumnIndex(KINDMENUID));
		tasteId = cursor.getString(cursor.getColumnIndex(TASTEID));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
