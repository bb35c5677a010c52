/*
 * Abstract entity for the WAITINGPAY table that adds code, fee, innerCode and status columns to
 * the shared Base ones. Writing goes through Base's store, where processContentValues appends
 * these four columns; reading goes through Base.init, where doInit loads them after the shared
 * five.
 */
package com.elnolin.docking.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseWaitingPay extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITINGPAY";

	public static final String CODE = "CODE";
	public static final String FEE = "FEE";
	public static final String INNERCODE = "INNERCODE";
	public static final String STATUS = "STATUS";

	private String code;
	private Double fee;
	private String innerCode;
	/**
	 * No status constants are declared in this class; values come from callers.
	 */
	private Short status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public String getInnerCode() {
		return innerCode;
	}

	public void setInnerCode(String innerCode) {
		this.innerCode = innerCode;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, CODE, code);
		put(values, FEE, fee);
		put(values, INNERCODE, innerCode);
		put(values, STATUS, status);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// The shared five columns load first, so the cursor must carry them too.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		code = cursor.getString(cursor.getColumnIndex(CODE));
		fee = cursor.getDouble(cursor.getColumnIndex(FEE));
		innerCode = cursor.getString(cursor.getColumnIndex(INNERCODE));
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
	}
}
