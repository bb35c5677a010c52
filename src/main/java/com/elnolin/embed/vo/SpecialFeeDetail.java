/*
 * Describes a special fee attached to a bill: a fee detail id and name, an amount, the bill id,
 * and a kind code giving the level the fee applies to. An instance is filled from a cursor row by
 * init or through the setters. BillDetail keeps a list of these.
 */
package com.elnolin.embed.vo;

import android.database.Cursor;

import com.elnolin.bo.DataInit;
import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;

/**
 * 特殊费用
 */
public class SpecialFeeDetail implements Serializable,DataInit,InterfaceObject{
	private static final long	serialVersionUID	= 1L;
	/**
	 * These are the column names init looks up, so the query must alias its columns to match them.
	 */
	public static final String KIND="KIND";
	public static final String FEEDETAILID="FEEDETAILID";
	public static final String FEEDETAILNAME="FEEDETAILNAME";

	public static final String FEE="FEE";
	public static final String ORDERID="ORDERID";


	private Short               kind;				//0－账单级别费用 1－主单行级别费用 2-子单行级别费用
	private String              feeDetailId;        //费用id
	private String              feeDetailName;		//费用名称
	private Double              fee;				//费用金额
	private String              orderId;            //账单id

	/**
	 * 1－主单行 2-子单行
	 * @return
	 */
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

	public String getFeeDetailName() {
		return feeDetailName;
	}

	public void setFeeDetailName(String feeDetailName) {
		this.feeDetailName = feeDetailName;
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

	@Override
	public void init(Cursor cursor) {
		// kind is read with getShort and boxed, so after init it holds the stored code, such as 0,
		// 1 or 2, and is never null.
		this.kind=cursor.getShort(cursor.getColumnIndex(KIND));
		this.feeDetailId=cursor.getString(cursor.getColumnIndex(FEEDETAILID));
		this.feeDetailName=cursor.getString(cursor.getColumnIndex(FEEDETAILNAME));
		this.fee=cursor.getDouble(cursor.getColumnIndex(FEE));
		this.orderId=cursor.getString(cursor.getColumnIndex(ORDERID));
	}
}
