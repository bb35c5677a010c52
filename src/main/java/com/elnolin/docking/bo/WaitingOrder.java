/*
 * Entity for one row of the WAITINGORDER table, holding an order's kind, source, status, audit
 * status, seat code, reservation time and three amounts. The Short constants are the values this
 * class declares for the KIND, STATUS and AUDITSTATUS columns. Persistence runs through Base:
 * processContentValues adds the twelve columns after the shared ones and doInit reads the same
 * twelve back after the shared ones.
 */
package com.elnolin.docking.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 排队/预约/外卖订单
 */
public class WaitingOrder extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITINGORDER";

	/**
	 * Values for the KIND column; they are boxed Shorts, so compare them with equals, as
	 * WaitingInstance.updateFee does with its mode constants.
	 */
	public static final Short KIND_RESERVE = 1;// 预约
	public static final Short KIND_TAKEOUT = 2;// 外卖
	public static final Short KIND_SCAN_CODE = 3;// 扫码点菜
	public static final Short KIND_ORDER_SETA_CODE = 4;// 桌位码点菜

	/**
	 * Declared STATUS values; a row whose status is NULL loads as 0, which matches neither of
	 * them.
	 */
	public static final Short STATUS_WAIT_CONFIRM = 1;// 待确认
	public static final Short STATUS_CANCEL = 3;// 已取消

	/**
	 * The only AUDITSTATUS value declared in this class.
	 */
	public static final Short AUDIT_STATUS_NO = 2;// 审核未通过

	public static final String CUSTOMERREGISTERID = "CUSTOMERREGISTERID";
	public static final String KIND = "KIND";
	public static final String MEMO = "MEMO";
	public static final String ORDERFROM = "ORDERFROM";
	public static final String ORDERID = "ORDERID";
	public static final String RESERVEDATE = "RESERVEDATE";
	public static final String SEATCODE = "SEATCODE";
	public static final String ADVANCEPAY = "ADVANCEPAY";
	public static final String AUDITSTATUS = "AUDITSTATUS";
	public static final String REALPRICE = "REALPRICE";
	public static final String STATUS = "STATUS";
	public static final String TOTALPRICE = "TOTALPRICE";

	private String customerRegisterId;
	private Short kind;
	private String memo;
	private Short orderFrom;
	private String orderId;
	/**
	 * Kept as a Long so it can be null in memory, but see doInit for what a NULL column loads as.
	 */
	private Long reserveDate;
	private String seatCode;
	/**
	 * None of the three amounts is computed in this class; each is only stored and loaded.
	 */
	private Double advancePay;
	private Short auditStatus;
	private Double realPrice;
	private Short status;
	private Double totalPrice;

	public String getCustomerRegisterId() {
		return customerRegisterId;
	}

	public void setCustomerRegisterId(String customerRegisterId) {
		this.customerRegisterId = customerRegisterId;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public Short getOrderFrom() {
		return orderFrom;
	}

	public void setOrderFrom(Short orderFrom) {
		this.orderFrom = orderFrom;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Long getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(Long reserveDate) {
		this.reserveDate = reserveDate;
	}

	public String getSeatCode() {
		return seatCode;
	}

	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public Double getAdvancePay() {
		return advancePay;
	}

	public void setAdvancePay(Double advancePay) {
		this.advancePay = advancePay;
	}

	public Short getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Short auditStatus) {
		this.auditStatus = auditStatus;
	}

	public Double getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(Double realPrice) {
		this.realPrice = realPrice;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, CUSTOMERREGISTERID, customerRegisterId);
		put(values, KIND, kind);
		put(values, MEMO, memo);
		put(values, ORDERFROM, orderFrom);
		put(values, ORDERID, orderId);
		put(values, RESERVEDATE, reserveDate);
		put(values, SEATCODE, seatCode);
		put(values, ADVANCEPAY, advancePay);
		put(values, AUDITSTATUS, auditStatus);
		put(values, REALPRICE, realPrice);
		put(values, STATUS, status);
		put(values, TOTALPRICE, totalPrice);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Shared Base columns load first, so the cursor must hold them as well as these twelve.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		customerRegisterId = cursor.getString(cursor.getColumnIndex(CUSTOMERREGISTERID));
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
		orderFrom = cursor.getShort(cursor.getColumnIndex(ORDERFROM));
		orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
		// Unlike Base's time columns, which go through a null check, RESERVEDATE is read directly
		// with getLong.
		reserveDate = cursor.getLong(cursor.getColumnIndex(RESERVEDATE));
		seatCode = cursor.getString(cursor.getColumnIndex(SEATCODE));
		advancePay = cursor.getDouble(cursor.getColumnIndex(ADVANCEPAY));
		auditStatus = cursor.getShort(cursor.getColumnIndex(AUDITSTATUS));
		realPrice = cursor.getDouble(cursor.getColumnIndex(REALPRICE));
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
		totalPrice = cursor.getDouble(cursor.getColumnIndex(TOTALPRICE));
	}
}
