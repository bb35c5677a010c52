/*
 * Aggregates payment totals for one payment kind and one user. An instance is loaded from a
 * database cursor row by column name, and instances are merged with add. init fills the ids and
 * three sums but not resultAmount, which is only set through setResultAmount or accumulated by
 * add. KIND_PAY_TOTAL and USER_TOTAL share the value "-1" as the id meaning all.
 */
package com.elnolin.embed.vo;

import android.database.Cursor;

import com.elnolin.bo.DataInit;
import com.elnolin.bo.InterfaceObject;
import com.elnolin.embed.util.NumberUtils;

import java.io.Serializable;

public class KindPayUserStat implements Serializable,DataInit,InterfaceObject{
	private static final long	serialVersionUID	= 1L;
	/** 全都是**/
	public static final String KIND_PAY_TOTAL="-1";
	/** 全都是**/
	public static final String USER_TOTAL="-1";

	public static final String KINDPAYID="KINDPAYID";
	public static final String USERID="USERID";
	public static final String PAYSUM="PAYSUM";
	public static final String FEESUM="FEESUM";
	public static final String CHARGESUM="CHARGESUM";

	private String kindPayId;

	private String userId;

	private Double paySum;

	private Double feeSum;

	private Double chargeSum;

	private Double resultAmount;

	public KindPayUserStat(){
		
	}
	
	public String getKindPayId() {
		return kindPayId;
	}
	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public Double getPaySum() {
		return paySum;
	}
	public void setPaySum(Double paySum) {
		this.paySum = paySum;
	}
	public Double getChargeSum() {
		return chargeSum;
	}
	public void setChargeSum(Double chargeSum) {
		this.chargeSum = chargeSum;
	}
	public Double getFeeSum() {
		return feeSum;
	}
	public void setFeeSum(Double feeSum) {
		this.feeSum = feeSum;
	}
	public Double getResultAmount() {
		return resultAmount;
	}
	public void setResultAmount(Double resultAmount) {
		this.resultAmount = resultAmount;
	}
	/**
	 * Sums the other stat's four amounts into this one through NumberUtils.add. The ids are left
	 * unchanged, so merging stats of different kinds or users keeps this object's ids.
	 */
	public void add(KindPayUserStat kindPayUserStat){
		this.resultAmount=NumberUtils.add(this.resultAmount, kindPayUserStat.getResultAmount());
		this.paySum=NumberUtils.add(this.paySum, kindPayUserStat.getPaySum());
		this.feeSum=NumberUtils.add(this.feeSum, kindPayUserStat.getFeeSum());
		this.chargeSum=NumberUtils.add(this.chargeSum, kindPayUserStat.getChargeSum());
	}

	@Override
	public void init(Cursor cursor) {
		// Columns are looked up by name, so the query must return columns named exactly as the
		// constants above. The cursor must already be positioned on a row.
		this.kindPayId=cursor.getString(cursor.getColumnIndex(KINDPAYID));
		this.userId = cursor.getString(cursor.getColumnIndex(USERID));
		this.paySum=cursor.getDouble(cursor.getColumnIndex(PAYSUM));
		this.feeSum=cursor.getDouble(cursor.getColumnIndex(FEESUM));
		this.chargeSum=cursor.getDouble(cursor.getColumnIndex(CHARGESUM));
	}
}
