package com.elnolin.eatery.menu.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 做法
 */
public class Make extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MAKE";

	public static final String NAME = "NAME";
	public static final String SORTCODE = "SORTCODE";

	private String name;
	private Integer sortCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSortCode() {
		return sortCode;
	}

	public void setSortCode(Integer sortCode) {
		this.sortCode = sortCode;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, NAME, name);
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		name = cursor.getString(cursor.getColumnIndex(NAME));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
