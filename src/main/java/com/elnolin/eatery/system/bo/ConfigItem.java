/*
 * Maps one CONFIGITEM row, a code and its default value, between a cursor and ContentValues, with
 * both kept as strings under the same column names.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 配置项
 */
public class ConfigItem extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "CONFIGITEM";

	public static final String CODE = "CODE";
	public static final String DEFAULTVALUE = "DEFAULTVALUE";

	private String code;
	private String defaultValue;

	public String getCode() {
		return code;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Writes the same two columns that doInit reads, so a save keeps the loaded values.
		put(values, CODE, code);
		put(values, DEFAULTVALUE, defaultValue);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading CODE and DEFAULTVALUE.
		super.doInit(cursor);
		code = cursor.getString(cursor.getColumnIndex(CODE));
		defaultValue = cursor.getString(cursor.getColumnIndex(DEFAULTVALUE));
	}
}
