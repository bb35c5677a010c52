/*
 * Stores one TAILDEAL row made of two Double values, VAL and DEALVAL, and an Integer SORTCODE for
 * ordering. The class applies no rule between the two values; it only writes them through
 * processContentValues and reads them back in doInit after super.doInit.
 */
package com.elnolin.eatery.pay.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 尾数处理
 */
public class TailDeal extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "TAILDEAL";

	public static final String VAL = "VAL";
	public static final String DEALVAL = "DEALVAL";
	public static final String SORTCODE = "SORTCODE";

	private Double val;
	private Double dealVal;
	private Integer sortCode;

	public Double getVal() {
		return val;
	}

	public void setVal(Double val) {
		this.val = val;
	}

	public Double getDealVal() {
		return dealVal;
	}

	public void setDealVal(Double dealVal) {
		this.dealVal = dealVal;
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
		put(values, VAL, val);
		put(values, DEALVAL, dealVal);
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
		val = cursor.getDouble(cursor.getColumnIndex(VAL));
		// Both values are boxed Doubles, so comparing val with dealVal (or with a value from
		// another load) must use equals or doubleValue, because == on two Double objects compares
		// references.
		dealVal = cursor.getDouble(cursor.getColumnIndex(DEALVAL));
		sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
	}
}
