/*
 * Describes one payment line of a bill: its payment kind id and name, a discount id, and three
 * amounts for the discount, the rounding-off and the paid sum. An instance is filled from a
 * database cursor row by init, using the public column-name constants, or through the setters.
 * BillDetail keeps a list of these.
 */
package com.elnolin.embed.vo;

import android.database.Cursor;

import com.elnolin.bo.DataInit;
import com.elnolin.bo.InterfaceObject;

import java.io.Serializable;

/**
 * 支付自定义名称
 */
public class PayDetail implements Serializable,DataInit,InterfaceObject {
	private static final long	serialVersionUID	= 1L;
	/**
	 * These are the column names init reads, so a query feeding it must return columns with
	 * exactly these names.
	 */
	public static final String ID="ID";
	public static final String KINDPAYID="KINDPAYID";
	public static final String KINDPAYNAME="KINDPAYNAME";

	public static final String FEE="FEE";
	public static final String CHARGE="CHARGE";
	public static final String PAY="PAY";


	private String              kindPayId;          //费用类型id
	private String              id;            //优惠id
	private String              kindPayName;//费用类型名称
	private Double              fee;              //优惠金额
	private Double				charge;			//抹零
	private Double				pay;			//支付金额

	public String getKindPayId() {
		return kindPayId;
	}

	public void setKindPayId(String kindPayId) {
		this.kindPayId = kindPayId;
	}


	/**
	 * 优惠id
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKindPayName() {
		return kindPayName;
	}

	public void setKindPayName(String kindPayName) {
		this.kindPayName = kindPayName;
	}

	/**
	 * 支付金额
	 * @return
	 */
	public Double getPay() {
		return pay;
	}

	public void setPay(Double pay) {
		this.pay = pay;
	}

	/**
	 * 优惠金额
	 * 
	 * @return
	 */
	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	/**
	 * 抹零
	 * @return
	 */
	public Double getCharge() {
		return charge;
	}

	public void setCharge(Double charge) {
		this.charge = charge;
	}

    @Override
    public void init(Cursor cursor) {
        // Reads all six columns from the current row. The three amounts come from getDouble as
        // primitive doubles and are boxed, so after init they are never null, unlike on a freshly
        // built instance.
        this.id=cursor.getString(cursor.getColumnIndex(ID));
        this.kindPayId=cursor.getString(cursor.getColumnIndex(KINDPAYID));
        this.kindPayName = cursor.getString(cursor.getColumnIndex(KINDPAYNAME));
        this.fee=cursor.getDouble(cursor.getColumnIndex(FEE));
        this.charge=cursor.getDouble(cursor.getColumnIndex(CHARGE));
        this.pay=cursor.getDouble(cursor.getColumnIndex(PAY));
    }
}
