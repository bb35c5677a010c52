/*
 * Maps one query result row onto fields in init, reading every column by name from the Cursor's
 * current position. Nullable numbers go through getLong, getDouble and getShort, which test isNull
 * first so an SQL NULL stays a Java null instead of becoming a number. The int fields and lastVer
 * are read directly with getInt, and string columns with getString. CURRDATE arrives as epoch
 * milliseconds and is wrapped in a Date. After init the object is read-only through its getters.
 */
package com.elnolin.embed.internal.vo;

import android.database.Cursor;

import com.elnolin.bo.DataInit;

import java.util.Date;

/**
 * One row of a bill joined with one of its orders, as selected by the bill detail queries. The
 * select list has no CREATETIME, so this is a stand-alone row and not a TotalPay.
 */
public class InternalBillDetail implements DataInit {

	private String id;
	private Date currDate;
	private Double sourceAmount;
	private Double discountAmount;
	private Double resultAmount;
	private Double recieveAmount;
	private String discountPlanId;
	private String operator;
	private Long operateDate;
	private String cardId;
	private String card;
	private Short isFullRatio;
	private Double ratio;
	private Short overStatus;
	private Double invoice;
	private int printnum1;
	private int printnum2;
	private Short status;
	private Long opTime;
	private Integer lastVer;
	private Short isValid;
	private String order_id;
	private Integer order_code;
	private String order_innerCode;
	private String order_seatId;
	private Long order_openTime;
	private int order_peopleCount;

	@Override
	public void init(Cursor cursor) {
		// The cursor must already be positioned on a row; init does not move it.
		id = cursor.getString(cursor.getColumnIndex("ID"));
		Long d = getLong(cursor, "CURRDATE");
		// A stored 0 becomes the epoch start, not null; only NULL gives a null date.
		currDate = d == null ? null : new Date(d);
		sourceAmount = getDouble(cursor, "SOURCEAMOUNT");
		discountAmount = getDouble(cursor, "DISCOUNTAMOUNT");
		resultAmount = getDouble(cursor, "RESULTAMOUNT");
		recieveAmount = getDouble(cursor, "RECIEVEAMOUNT");
		discountPlanId = cursor.getString(cursor.getColumnIndex("DISCOUNTPLANID"));
		operator = cursor.getString(cursor.getColumnIndex("OPERATOR"));
		operateDate = getLong(cursor, "OPERATEDATE");
		cardId = cursor.getString(cursor.getColumnIndex("CARDID"));
		card = cursor.getString(cursor.getColumnIndex("CARD"));
		isFullRatio = getShort(cursor, "ISFULLRATIO");
		ratio = getDouble(cursor, "RATIO");
		overStatus = getShort(cursor, "OVERSTATUS");
		invoice = getDouble(cursor, "INVOICE");
		// Primitive int fields have no null state, so a NULL print count cannot be told apart from
		// whatever getInt returns for it.
		printnum1 = cursor.getInt(cursor.getColumnIndex("PRINTNUM1"));
		printnum2 = cursor.getInt(cursor.getColumnIndex("PRINTNUM2"));
		status = getShort(cursor, "STATUS");
		opTime = getLong(cursor, "OPTIME");
		// lastVer is boxed but read without an isNull test, so unlike order_code it is not left
		// null for a NULL column.
		lastVer = cursor.getInt(cursor.getColumnIndex("LASTVER"));
		isValid = getShort(cursor, "ISVALID");
		order_id = cursor.getString(cursor.getColumnIndex("ORDER_ID"));
		int index = cursor.getColumnIndex("ORDER_CODE");
		// Tested inline because there is no Integer helper; a NULL code stays null.
		order_code = cursor.isNull(index) ? null : cursor.getInt(index);
		order_innerCode = cursor.getString(cursor.getColumnIndex("ORDER_INNERCODE"));
		order_seatId = cursor.getString(cursor.getColumnIndex("ORDER_SEATID"));
		// Open time is kept as raw milliseconds, unlike CURRDATE.
		order_openTime = getLong(cursor, "ORDER_OPENTIME");
		order_peopleCount = cursor.getInt(cursor.getColumnIndex("ORDER_PEOPLECOUNT"));
	}

	/**
	 * Each helper looks the column up by name, so every name must be in the select list:
	 * getColumnIndex gives -1 when it is not.
	 */
	private static Long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getLong(index);
	}

	private static Double getDouble(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getDouble(index);
	}

	private static Short getShort(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return cursor.isNull(index) ? null : cursor.getShort(index);
	}

	public String getId() {
		return id;
	}

	public Date getCurrDate() {
		return currDate;
	}

	public Double getSourceAmount() {
		return sourceAmount;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	public Double getResultAmount() {
		return resultAmount;
	}

	public Double getRecieveAmount() {
		return recieveAmount;
	}

	public String getDiscountPlanId() {
		return discountPlanId;
	}

	public String getOperator() {
		return operator;
	}

	public Long getOperateDate() {
		return operateDate;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCard() {
		return card;
	}

	public Short getIsFullRatio() {
		return isFullRatio;
	}

	public Double getRatio() {
		return ratio;
	}

	public Short getOverStatus() {
		return overStatus;
	}

	public Double getInvoice() {
		return invoice;
	}

	public int getPrintnum1() {
		return printnum1;
	}

	public int getPrintnum2() {
		return printnum2;
	}

	public Short getStatus() {
		return status;
	}

	public Long getOpTime() {
		return opTime;
	}

	public Integer getLastVer() {
		return lastVer;
	}

	public Short getIsValid() {
		return isValid;
	}

	public String getOrder_id() {
		return order_id;
	}

	public Integer getOrder_code() {
		return order_code;
	}

	public String getOrder_innerCode() {
		return order_innerCode;
	}

	public String getOrder_seatId() {
		return order_seatId;
	}

	public Long getOrder_openTime() {
		return order_openTime;
	}

	public int getOrder_peopleCount() {
		return order_peopleCount;
	}
}
