/*
 * Persists one payment-method add-on row in KINDPAYDETAIL, with a KINDPAYID reference and an
 * Integer SORTCODE for ordering. processContentValues turns the two fields into ContentValues for
 * a write, and doInit fills them back from a query cursor after super.doInit has loaded the Base
 * columns.
 */
package com.elnolin.eatery.pay.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 付款方式的附加项
 */
public class KindPayDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDPAYDETAIL";

	/** 输入 */
	public static final Short INPUT_MODE = 1;
	/** 选择 */
	public static final Short SELECT_MODE = 2;

	/**
	 * These constants are both the ContentValues keys on write and the cursor lookup names on
	 * read, so renaming one changes both sides at once.
	 */
	public static final String KINDPAYID = "KINDPAYID";
	public static final String SORTCODE = "SORTCODE";

	private String kindPayId;
	private Integer sortCode;

	public String getKindPayId() {
		return kindPayId;
	}

	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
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
		put(values, KINDPAYID, kindPayId);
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
		kindPayId = cursor.getString(cursor.getColumnIndex(KINDPAYID));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
