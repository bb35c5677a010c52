/*
 * Maps one DICSYSITEM row, a named entry with a string value that belongs to a dictionary by
 * dicId, between a cursor and ContentValues, using three column names for both directions.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 系统字典项
 */
public class DicSysItem extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "DICSYSITEM";

	public static final String DICID = "DICID";
	public static final String NAME = "NAME";
	public static final String VAL = "VAL";

	private String dicId;
	private String name;
	/**
	 * Kept as a string; no conversion happens when it is read or written.
	 */
	private String val;

	public String getDicId() {
		return dicId;
	}

	public String getName() {
		return name;
	}

	public String getVal() {
		return val;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Writes the same three columns that doInit reads.
		put(values, DICID, dicId);
		put(values, NAME, name);
		put(values, VAL, val);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading this class's columns.
		super.doInit(cursor);
		dicId = cursor.getString(cursor.getColumnIndex(DICID));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		val = cursor.getString(cursor.getColumnIndex(VAL));
	}
}
