/*
 * Maps one row of INSTANCEGETOP: an action on a pickup bill, with the quantity handled and the
 * user who did it. Rows are written with processContentValues and loaded with doInit over the same
 * four columns, and reduceOpNum lowers the handled quantity in place.
 */
package com.elnolin.kitchen.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;
import com.elnolin.embed.util.NumberUtils;

/**
 * 取菜账单的操作记录, 每个账单每种动作一条
 */
public class InstanceGetOp extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "INSTANCEGETOP";

	/** 关联取菜卡(不是状态) */
	public static final Short ACTION_RELATIVE = 0;
	/** 完结 */
	public static final Short ACTION_END = InstanceGetBill.STATUS_END;

	/**
	 * Column names used by both processContentValues and doInit.
	 */
	public static final String INSTANCEGETBILLID = "INSTANCEGETBILLID";
	public static final String ACTION = "ACTION";
	public static final String OPNUM = "OPNUM";
	public static final String OPUSERID = "OPUSERID";

	/** 取菜账单ID */
	private String instanceGetBillId;

	/** 动作, 与取菜账单状态同值 */
	private Short action;

	/** 处理数量 */
	private Double opNum;

	/** 操作人ID */
	private String opUserId;

	public void reduceOpNum(Double num) {
		// Subtracts num as given, with no cap or sign check: opNum 3 and num 5 give -2. opNum and
		// num must be non-null, as both are unboxed.
		opNum = NumberUtils.round(opNum - num);
	}

	public String getInstanceGetBillId() {
		return instanceGetBillId;
	}

	public void setInstanceGetBillId(String instanceGetBillId) {
		this.instanceGetBillId = instanceGetBillId;
	}

	public Short getAction() {
		return action;
	}

	public void setAction(Short action) {
		this.action = action;
	}

	public Double getOpNum() {
		return opNum;
	}

	public void setOpNum(Double opNum) {
		this.opNum = opNum;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, INSTANCEGETBILLID, instanceGetBillId);
		put(values, ACTION, action);
		put(values, OPNUM, opNum);
		put(values, OPUSERID, opUserId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		instanceGetBillId = cursor.getString(cursor.getColumnIndex(INSTANCEGETBILLID));
		// A null action reads as 0, which equals ACTION_RELATIVE, so after loading a missing
		// action cannot be told apart from a relative link.
		action = cursor.getShort(cursor.getColumnIndex(ACTION));
		opNum = cursor.getDouble(cursor.getColumnIndex(OPNUM));
		opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
	}
}
