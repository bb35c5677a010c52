/*
 * Maps one KINDMENUSTYLEOPTION row, a usage number and a page size, between a cursor and
 * ContentValues, with both fields stored as boxed numbers.
 */
package com.elnolin.eatery.style.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 菜类样式选项
 */
public class KindMenuStyleOption extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDMENUSTYLEOPTION";

	public static final String USAGE = "USAGE";
	public static final String PAGESIZE = "PAGESIZE";

	private Short usage;
	/**
	 * Read with getInt in doInit, so it is null only when the object has not been loaded from a
	 * cursor.
	 */
	private Integer pageSize;

	public Short getUsage() {
		return usage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, USAGE, usage);
		put(values, PAGESIZE, pageSize);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading USAGE and PAGESIZE.
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		usage = cursor.getShort(cursor.getColumnIndex(USAGE));
		pageSize = cursor.getInt(cursor.getColumnIndex(PAGESIZE));
	}
}
