/*
 * Maps one KINDMENUSTYLE row, which links a kind id to a style id and holds a usage number,
 * between a cursor and ContentValues, using one column name per field for both directions.
 */
package com.elnolin.eatery.style.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜类样式
 */
public class KindMenuStyle extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDMENUSTYLE";

	public static final String USAGE = "USAGE";
	public static final String KINDID = "KINDID";
	public static final String STYLEID = "STYLEID";

	/**
	 * Boxed, so it stays null until doInit assigns it, and after doInit it always holds a number.
	 */
	private Short usage;
	private String kindId;
	private String styleId;

	public Short getUsage() {
		return usage;
	}

	public String getKindId() {
		return kindId;
	}

	public String getStyleId() {
		return styleId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Writes the same three columns that doInit reads.
		put(values, USAGE, usage);
		put(values, KINDID, kindId);
		put(values, STYLEID, styleId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading this class's columns.
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		usage = cursor.getShort(cursor.getColumnIndex(USAGE));
		kindId = cursor.getString(cursor.getColumnIndex(KINDID));
		styleId = cursor.getString(cursor.getColumnIndex(STYLEID));
	}
}
