/*
 * Abstract entity for the CUSTOMER table that adds one NAME text column to the shared Base
 * columns, written by processContentValues and read back by doInit after the shared ones; it is
 * used through a concrete subclass.
 */
package com.elnolin.card.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseCustomer extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "CUSTOMER";

	public static final String NAME = "NAME";

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, NAME, name);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		name = cursor.getString(cursor.getColumnIndex(NAME));
	}
}
