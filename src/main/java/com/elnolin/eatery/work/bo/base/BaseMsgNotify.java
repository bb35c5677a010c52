/*
 * Abstract base that maps a MSGNOTIFY row, a message about an order or a waiting order tagged with
 * an operation type, a source, a kind and a status. doInit fills the ten fields from a cursor, and
 * processContentValues writes the same fields under matching column constants. Subclasses inherit
 * both directions of the mapping along with the table name, and reach the private fields only
 * through the accessors.
 */
package com.elnolin.eatery.work.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 消息
 */
public abstract class BaseMsgNotify extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "MSGNOTIFY";

    public static final String OPTYPE = "OPTYPE";
    public static final String ORDERFROM = "ORDERFROM";
    public static final String KIND = "KIND";
    public static final String WAITINGORDERID = "WAITINGORDERID";
    public static final String ORDERID = "ORDERID";
    public static final String CUSTOMERREGISTERID = "CUSTOMERREGISTERID";
    public static final String STATUS = "STATUS";
    public static final String OPUSERID = "OPUSERID";
    public static final String SEATID = "SEATID";
    public static final String MEMO = "MEMO";

    /**
     * opType, orderFrom and kind are three Short codes that this class stores without checking.
     * None of them has constants declared here, and a NULL column reads as 0.
     */
    private Short opType;
    private Short orderFrom;
    private Short kind;
    /**
     * This sits beside orderId, so a row can refer to a waiting order, a placed order or both.
     * Either may come back null, since string columns read NULL as null.
     */
    private String waitingOrderId;
    private String orderId;
    private String customerRegisterId;
    private Short status;
    /**
     * PrintBill and TotalPay use the same OPUSERID column name, also holding a user id string.
     */
    private String opUserId;
    private String seatId;
    private String memo;

    public Short getOpType() {
        return opType;
    }

    public void setOpType(Short opType) {
        this.opType = opType;
    }

    public Short getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(Short orderFrom) {
        this.orderFrom = orderFrom;
    }

    public Short getKind() {
        return kind;
    }

    public void setKind(Short kind) {
        this.kind = kind;
    }

    public String getWaitingOrderId() {
        return waitingOrderId;
    }

    public void setWaitingOrderId(String waitingOrderId) {
        this.waitingOrderId = waitingOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerRegisterId() {
        return customerRegisterId;
    }

    public void setCustomerRegisterId(String customerRegisterId) {
        this.customerRegisterId = customerRegisterId;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The keys written here must stay identical to the ones doInit reads, or a saved value won't
     * come back into its field.
     */
    @Override
    protected void processContentValues(ContentValues values) {
        put(values, OPTYPE, opType);
        put(values, ORDERFROM, orderFrom);
        put(values, KIND, kind);
        put(values, WAITINGORDERID, waitingOrderId);
        put(values, ORDERID, orderId);
        put(values, CUSTOMERREGISTERID, customerRegisterId);
        put(values, STATUS, status);
        put(values, OPUSERID, opUserId);
        put(values, SEATID, seatId);
        put(values, MEMO, memo);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        opType = cursor.getShort(cursor.getColumnIndex(OPTYPE));
        orderFrom = cursor.getShort(cursor.getColumnIndex(ORDERFROM));
        kind = cursor.getShort(cursor.getColumnIndex(KIND));
        // String columns such as this one return null for NULL, unlike the Short fields read
        // above.
        waitingOrderId = cursor.getString(cursor.getColumnIndex(WAITINGORDERID));
        orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
        customerRegisterId = cursor.getString(cursor.getColumnIndex(CUSTOMERREGISTERID));
        status = cursor.getShort(cursor.getColumnIndex(STATUS));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
        seatId = cursor.getString(cursor.getColumnIndex(SEATID));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
    }
}
