/*
 * Maps one row of the ACTION table to an object: doInit reads status and code from a cursor, and
 * processContentValues writes them back under the same column names.
 */
package com.elnolin.eatery.security.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 权限动作
 */
public class Action extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "ACTION";

	public static final String STATUS = "STATUS";
	public static final String CODE = "CODE";

	/** 启用 */
	public static final Short STATUS_ACTIVE = 1;

	/**
	 * In this class it is assigned only in doInit; STATUS_ACTIVE (1) is the value that marks an
	 * action as enabled.
	 */
	private Short status;
	private String code;

	public Short getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, STATUS, status);
		put(values, CODE, code);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading this class's own columns.
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
		code = cursor.getString(cursor.getColumnIndex(CODE));
	}
}
