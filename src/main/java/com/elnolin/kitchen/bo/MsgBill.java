/*
 * Maps one row of MSGBILL, a kitchen notice bill that carries the action, the current and previous
 * order and seat, the dish instance with its quantities, the pantry point and the operator. A new
 * instance starts as STATUS_WAIT_PROCESS, and processContentValues and doInit write and read the
 * same eleven columns through the column constants.
 */
package com.elnolin.kitchen.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 厨房消息账单(换桌, 并单, 催菜, 退菜, 转菜), 由打印账单复制而来. A new bill waits to be processed.
 */
public class MsgBill extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "MSGBILL";

	/** 待处理 */
	public static final Short STATUS_WAIT_PROCESS = 1;
	/** 已处理 */
	public static final Short STATUS_PROCESSED = 2;

	/**
	 * Column names shared by processContentValues and doInit, so renaming one changes where that
	 * field is stored.
	 */
	public static final String ACTION = "ACTION";
	public static final String ORDERID = "ORDERID";
	public static final String OLDORDERID = "OLDORDERID";
	public static final String SEATID = "SEATID";
	public static final String OLDSEATID = "OLDSEATID";
	public static final String INSTANCEID = "INSTANCEID";
	public static final String BUYNUMBER = "BUYNUMBER";
	public static final String ACCOUNTNUMBER = "ACCOUNTNUMBER";
	public static final String PANTRYPOINTID = "PANTRYPOINTID";
	public static final String OPUSERID = "OPUSERID";
	public static final String STATUS = "STATUS";

	/** 动作, 同PrintBill的动作 */
	private Short action;

	/** 订单ID */
	private String orderId;

	/** 原订单ID */
	private String oldOrderId;

	/** 桌位ID */
	private String seatId;

	/** 原桌位ID */
	private String oldSeatId;

	/** 点菜明细ID */
	private String instanceId;

	/** 数量 */
	private Double buyNumber;

	/** 计费数量 */
	private Double accountNumber;

	/** 出品点(档口)ID */
	private String pantryPointId;

	/** 操作人ID */
	private String opUserId;

	/** 处理状态 */
	private Short status = STATUS_WAIT_PROCESS;

	public Short getAction() {
		return action;
	}

	/**
	 * Nothing here checks the action against a fixed set of codes.
	 */
	public void setAction(Short action) {
		this.action = action;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOldOrderId() {
		return oldOrderId;
	}

	public void setOldOrderId(String oldOrderId) {
		this.oldOrderId = oldOrderId;
	}

	public String getSeatId() {
		return seatId;
	}

	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}

	public String getOldSeatId() {
		return oldSeatId;
	}

	public void setOldSeatId(String oldSeatId) {
		this.oldSeatId = oldSeatId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * Null until set or loaded, so callers that unbox it need it set first.
	 */
	public Double getBuyNumber() {
		return buyNumber;
	}

	public void setBuyNumber(Double buyNumber) {
		this.buyNumber = buyNumber;
	}

	public Double getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(Double accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getPantryPointId() {
		return pantryPointId;
	}

	public void setPantryPointId(String pantryPointId) {
		this.pantryPointId = pantryPointId;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public Short getStatus() {
		return status;
	}

	/**
	 * Accepts any Short; nothing here limits it to STATUS_WAIT_PROCESS or STATUS_PROCESSED.
	 */
	public void setStatus(Short status) {
		this.status = status;
	}

	/**
	 * Writes all eleven fields, status included, so a freshly built bill is stored as waiting
	 * unless its status was changed first.
	 */
	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, ACTION, action);
		put(values, ORDERID, orderId);
		put(values, OLDORDERID, oldOrderId);
		put(values, SEATID, seatId);
		put(values, OLDSEATID, oldSeatId);
		put(values, INSTANCEID, instanceId);
		// Both quantities go in as given; nothing here checks them against each other.
		put(values, BUYNUMBER, buyNumber);
		put(values, ACCOUNTNUMBER, accountNumber);
		put(values, PANTRYPOINTID, pantryPointId);
		put(values, OPUSERID, opUserId);
		put(values, STATUS, status);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs Base's own reading of the cursor first, then reads this class's columns.
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		action = cursor.getShort(cursor.getColumnIndex(ACTION));
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
		oldOrderId = cursor.getString(cursor.getColumnIndex(OLDORDERID));
		seatId = cursor.getString(cursor.getColumnIndex(SEATID));
		oldSeatId = cursor.getString(cursor.getColumnIndex(OLDSEATID));
		instanceId = cursor.getString(cursor.getColumnIndex(INSTANCEID));
		// getDouble returns a primitive, so after loading both quantities are non-null Doubles,
		// with a stored null becoming 0.0.
		buyNumber = cursor.getDouble(cursor.getColumnIndex(BUYNUMBER));
		accountNumber = cursor.getDouble(cursor.getColumnIndex(ACCOUNTNUMBER));
		pantryPointId = cursor.getString(cursor.getColumnIndex(PANTRYPOINTID));
		opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
		// Overwrites the STATUS_WAIT_PROCESS default with the stored value; a stored null becomes
		// 0, which matches neither status constant.
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
	}
}
