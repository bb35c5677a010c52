/*
 * Stores one add-on entry of a payment in PAYDETAIL: a memo string plus references to a payment
 * (PAYID), an add-on (KINDPAYDETAILID) and an add-on option (KINDPAYDETAILOPTIONID). All four
 * fields are strings, written by processContentValues and read back by doInit after super.doInit.
 */
package com.elnolin.eatery.pay.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 付款附加信息
 */
public class PayDetail extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PAYDETAIL";

	public static final String MEMO = "MEMO";
	public static final String KINDPAYDETAILID = "KINDPAYDETAILID";
	public static final String KINDPAYDETAILOPTIONID = "KINDPAYDETAILOPTIONID";
	public static final String PAYID = "PAYID";

	private String memo;
	private String kindPayDetailId;
	private String kindPayDetailOptionId;
	private String payId;

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getKindPayDetailId() {
		return kindPayDetailId;
	}

	public void setKindPayDetailId(String kindPayDetailId) {
		this.kindPayDetailId = kindPayDetailId;
	}

	public String getKindPayDetailOptionId() {
		return kindPayDetailOptionId;
	}

	public void setKindPayDetailOptionId(String kindPayDetailOptionId) {
		this.kindPayDetailOptionId = kindPayDetailOptionId;
	}

	public String getPayId() {
		return payId;
	}

	public void setPayId(String payId) {
		this.payId = payId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, MEMO, memo);
		put(values, KINDPAYDETAILID, kindPayDetailId);
		put(values, KINDPAYDETAILOPTIONID, kindPayDetailOptionId);
		put(values, PAYID, payId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first. The cursor must select each of the four columns below, because
		// getColumnIndex returns -1 for a missing one.
		super.doInit(cursor);
		// Every column here is read with getString, so a NULL column stays null rather than
		// becoming 0 as the numeric loads in the other entities do.
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
		kindPayDetailId = cursor.getString(cursor.getColumnIndex(KINDPAYDETAILID));
		kindPayDetailOptionId = cursor.getString(cursor.getColumnIndex(KINDPAYDETAILOPTIONID));
		payId = cursor.getString(cursor.getColumnIndex(PAYID));
	}
}
