/*
 * Maps one CONFIG row, the value set for a configuration item referenced by configItemId, between
 * a cursor and ContentValues, keeping the value as a string.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 配置值
 */
public class Config extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "CONFIG";

	public static final String CONFIGITEMID = "CONFIGITEMID";
	public static final String VALUE = "VALUE";

	/**
	 * Refers to a CONFIGITEM row by id.
	 */
	private String configItemId;
	private String value;

	public String getConfigItemId() {
		return configItemId;
	}

	public String getValue() {
		return value;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, CONFIGITEMID, configItemId);
		put(values, VALUE, value);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading the two columns by name.
		super.doInit(cursor);
		configItemId = cursor.getString(cursor.getColumnIndex(CONFIGITEMID));
		value = cursor.getString(cursor.getColumnIndex(VALUE));
	}
}
