/*
 * Maps a SPECDETAIL row to a sort code and a name, filled by doInit and written back by
 * processContentValues. Its PRICE_MODE_ADD code is what Instance.updatePrice compares
 * specPriceMode with: an equal code adds the spec price to the original price, and any other value
 * treats the spec price as a percentage.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 规格明细
 */
public class SpecDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SPECDETAIL";

	public static final String SORTCODE = "SORTCODE";
	public static final String NAME = "NAME";

	/** 规格加价方式: 加价 */
	public static final Short PRICE_MODE_ADD = 1;

	private Integer sortCode;
	private String name;

	public Integer getSortCode() {
		return sortCode;
	}

	public String getName() {
		return name;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, SORTCODE, sortCode);
		put(values, NAME, name);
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
		name = cursor.getString(cursor.getColumnIndex(NAME));
	}
}
