/*
 * Abstract entity for the WAITINGMESSAGE table, adding status, direction, operation type,
 * customer-register id, order id, memo and error-message columns on top of BaseEntity. It
 * overrides the parent's processContentValues, doInit and getTableName: the first adds its seven
 * columns to the values being written, and doInit reads the same seven after calling the parent's
 * doInit. Being abstract, it is used through a concrete subclass.
 */
package com.elnolin.docking.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.BaseEntity;

public abstract class BaseWaitingMessage extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITINGMESSAGE";

	/**
	 * Column names, written by processContentValues and read by doInit in the same order.
	 */
	public static final String STATUS = "STATUS";
	public static final String CUSTOMERREGISTERID = "CUSTOMERREGISTERID";
	public static final String ERRORMESSAGE = "ERRORMESSAGE";
	public static final String MEMO = "MEMO";
	public static final String MSGDIRECTION = "MSGDIRECTION";
	public static final String OPTYPE = "OPTYPE";
	public static final String ORDERID = "ORDERID";

	/**
	 * status, msgDirection and opType are read with getShort, while the four text fields are read
	 * with getString and keep null.
	 */
	private Short status;
	private String customerRegisterId;
	private String errorMessage;
	private String memo;
	private Short msgDirection;
	private Short opType;
	private String orderId;

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getCustomerRegisterId() {
		return customerRegisterId;
	}

	public void setCustomerRegisterId(String customerRegisterId) {
		this.customerRegisterId = customerRegisterId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Short getMsgDirection() {
		return msgDirection;
	}

	public void setMsgDirection(Short msgDirection) {
		this.msgDirection = msgDirection;
	}

	public Short getOpType() {
		return opType;
	}

	public void setOpType(Short opType) {
		this.opType = opType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, STATUS, status);
		put(values, CUSTOMERREGISTERID, customerRegisterId);
		put(values, ERRORMESSAGE, errorMessage);
		put(values, MEMO, memo);
		put(values, MSGDIRECTION, msgDirection);
		put(values, OPTYPE, opType);
		put(values, ORDERID, orderId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// The parent's doInit runs first, so the cursor must carry the parent's columns as well as
		// these seven.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
		customerRegisterId = cursor.getString(cursor.getColumnIndex(CUSTOMERREGISTERID));
		errorMessage = cursor.getString(cursor.getColumnIndex(ERRORMESSAGE));
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
		msgDirection = cursor.getShort(cursor.getColumnIndex(MSGDIRECTION));
		opType = cursor.getShort(cursor.getColumnIndex(OPTYPE));
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
	}
}
