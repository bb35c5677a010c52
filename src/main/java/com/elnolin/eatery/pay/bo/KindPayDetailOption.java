/*
 * Persists one option of a payment-method add-on in KINDPAYDETAILOPTION, holding a KINDPAYDETAILID
 * reference and an Integer SORTCODE. Writes go through processContentValues, and reads go through
 * doInit, which loads the Base columns first through super.doInit.
 */
package com.elnolin.eatery.pay.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 付款方式附加项的选项
 */
public class KindPayDetailOption extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "KINDPAYDETAILOPTION";

	public static final String KINDPAYDETAILID = "KINDPAYDETAILID";
	public static final String SORTCODE = "SORTCODE";

	private String kindPayDetailId;
	private Integer sortCode;

	public String getKindPayDetailId() {
		return kindPayDetailId;
	}

	public void setKindPayDetailId(String kindPayDetailId) {
		this.kindPayDetailId = kindPayDetailId;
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
		put(values, KINDPAYDETAILID, kindPayDetailId);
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
		kindPayDetailId = cursor.getString(cursor.getColumnIndex(KINDPAYDETAILID));
		// getInt yields a primitive that is boxed into the Integer field, so sortCode is never
		// null after a load.
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
