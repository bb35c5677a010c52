/*
 * Abstract base that maps the SHOP table and adds one NAME column to Base's shared fields; doInit
 * reads it and processContentValues writes it.
 */
package com.elnolin.eatery.security.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 门店
 */
public abstract class BaseShop extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SHOP";

	public static final String NAME = "NAME";

	private String name;

	public String getName() {
		return name;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, NAME, name);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading NAME, which has no setter.
		super.doInit(cursor);
		name = cursor.getString(cursor.getColumnIndex(NAME));
	}
}
