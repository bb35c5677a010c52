/*
 * Holds one payment record in the PAY table: the pay, charge and fee amounts, a payment-method id,
 * card references, the operating user and operator name, a pay time and a TOTALPAYID reference.
 * processContentValues copies all eleven fields into ContentValues under their column constants.
 * doInit reads the same eleven columns back after super.doInit has loaded the Base columns. Every
 * numeric field is boxed from a primitive getter, so none of them is null after a load.
 */
package com.elnolin.eatery.pay.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 付款记录
 */
public class Pay extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "PAY";

	/**
	 * Each constant is used twice, once as a ContentValues key and once as a cursor lookup name,
	 * so changing a value here moves the write and the read together.
	 */
	public static final String CARDENTITYID = "CARDENTITYID";
	public static final String CARDID = "CARDID";
	public static final String CHARGE = "CHARGE";
	public static final String FEE = "FEE";
	public static final String KINDPAYID = "KINDPAYID";
	public static final String PAY = "PAY";
	public static final String ISDEALED = "ISDEALED";
	public static final String OPUSERID = "OPUSERID";
	public static final String OPERATOR = "OPERATOR";
	public static final String PAYTIME = "PAYTIME";
	public static final String TOTALPAYID = "TOTALPAYID";

	private String cardEntityId;
	private String cardId;
	private Double charge;
	private Double fee;
	private String kindPayId;
	private Double pay;
	private Short isDealed;
	private String opUserId;
	private String operator;
	private Long payTime;
	private String totalPayId;

	public String getCardEntityId() {
		return cardEntityId;
	}

	public void setCardEntityId(String cardEntityId) {
		this.cardEntityId = cardEntityId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public Double getCharge() {
		return charge;
	}

	public void setCharge(Double charge) {
		this.charge = charge;
	}

	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public String getKindPayId() {
		return kindPayId;
	}

	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
	}

	public Double getPay() {
		return pay;
	}

	public void setPay(Double pay) {
		this.pay = pay;
	}

	public Short getIsDealed() {
		return isDealed;
	}

	public void setIsDealed(Short isDealed) {
		this.isDealed = isDealed;
	}

	public String getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(String opUserId) {
		this.opUserId = opUserId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Long getPayTime() {
		return payTime;
	}

	public void setPayTime(Long payTime) {
		this.payTime = payTime;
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
		put(values, CARDENTITYID, cardEntityId);
		put(values, CARDID, cardId);
		put(values, CHARGE, charge);
		put(values, FEE, fee);
		put(values, KINDPAYID, kindPayId);
		// PAY is the column constant and pay is the instance field; they share a name only.
		put(values, PAY, pay);
		put(values, ISDEALED, isDealed);
		put(values, OPUSERID, opUserId);
		put(values, OPERATOR, operator);
		put(values, PAYTIME, payTime);
		put(values, TOTALPAYID, totalPayId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns are filled first, then this class's own. The cursor must already be
		// positioned on a row and must select every column named below, because getColumnIndex
		// returns -1 for a column it lacks.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		cardEntityId = cursor.getString(cursor.getColumnIndex(CARDENTITYID));
		cardId = cursor.getString(cursor.getColumnIndex(CARDID));
		charge = cursor.getDouble(cursor.getColumnIndex(CHARGE));
		fee = cursor.getDouble(cursor.getColumnIndex(FEE));
		kindPayId = cursor.getString(cursor.getColumnIndex(KINDPAYID));
		pay = cursor.getDouble(cursor.getColumnIndex(PAY));
		isDealed = cursor.getShort(cursor.getColumnIndex(ISDEALED));
		opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
		operator = cursor.getString(cursor.getColumnIndex(OPERATOR));
		payTime = cursor.getLong(cursor.getColumnIndex(PAYTIME));
		totalPayId = cursor.getString(cursor.getColumnIndex(TOTALPAYID));
	}
}
