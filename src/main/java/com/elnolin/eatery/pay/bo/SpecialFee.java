/*
 * Records one special fee row in SPECIALFEE: a Short kind code, a Double fee, and string
 * references to a fee detail, an order and a TOTALPAYID. processContentValues writes the five
 * fields, and doInit reads them back after super.doInit has loaded the Base columns.
 */
package com.elnolin.eatery.pay.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 特殊费用（附加费、最低消费、损益）
 */
public class SpecialFee extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "SPECIALFEE";

	public static final String KIND = "KIND";
	public static final String FEEDETAILID = "FEEDETAILID";
	public static final String FEE = "FEE";
	public static final String ORDERID = "ORDERID";
	public static final String TOTALPAYID = "TOTALPAYID";

	/**
	 * kind is a numeric code with no constants defined in this class. It is boxed from getShort on
	 * load, so it is never null after a read.
	 */
	private Short kind;
	private String feeDetailId;
	/**
	 * No sign or range check is applied, so whatever Double is set, positive or negative, is
	 * written as given.
	 */
	private Double fee;
	private String orderId;
	private String totalPayId;

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public String getFeeDetailId() {
		return feeDetailId;
	}

	public void setFeeDetailId(String feeDetailId) {
		this.feeDetailId = feeDetailId;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTotalPayId() {
		return totalPayId;
	}

	public void setTotalPayId(String totalPayId) {
		this.totalPayId = totalPayId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, KIND, kind);
		put(values, FEEDETAILID, feeDetailId);
		put(values, FEE, fee);
		put(values, ORDERID, orderId);
		put(values, TOTALPAYID, totalPayId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		feeDetailId = cursor.getString(cursor.getColumnIndex(FEEDETAILID));
		fee = cursor.getDouble(cursor.getColumnIndex(FEE));
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
		totalPayId = cursor.getString(cursor.getColumnIndex(TOTALPAYID));
	}
}
