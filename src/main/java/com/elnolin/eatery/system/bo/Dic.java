/*
 * Maps one DIC row, which adds a single code column to Base's shared fields, between a cursor and
 * ContentValues.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 字典
 */
public class Dic extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "DIC";

	public static final String CODE = "CODE";

	private String code;

	public String getCode() {
		return code;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, CODE, code);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading CODE; the cursor must contain that column.
		super.doInit(cursor);
		code = cursor.getString(cursor.getColumnIndex(CODE));
	}
}
