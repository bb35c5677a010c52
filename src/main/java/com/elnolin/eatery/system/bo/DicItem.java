/*
 * Maps one DICITEM row, a named entry that belongs to a dictionary by dicId, between a cursor and
 * ContentValues.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 字典项
 */
public class DicItem extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "DICITEM";

	public static final String DICID = "DICID";
	public static final String NAME = "NAME";

	/**
	 * Refers to a DIC row by id; it is assigned only in doInit.
	 */
	private String dicId;
	private String name;

	public String getDicId() {
		return dicId;
	}

	public String getName() {
		return name;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, DICID, dicId);
		put(values, NAME, name);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading DICID and NAME.
		super.doInit(cursor);
		dicId = cursor.getString(cursor.getColumnIndex(DICID));
		name = cursor.getString(cursor.getColumnIndex(NAME));
	}
}
