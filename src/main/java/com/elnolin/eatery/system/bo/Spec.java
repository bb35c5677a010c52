package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 规格
 */
public class Spec extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SPEC";

	public static final String SORTCODE = "SORTCODE";

	private Integer sortCode;

	public Integer getSortCode() {
		return sortCode;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, SORTCODE, sortCode);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
