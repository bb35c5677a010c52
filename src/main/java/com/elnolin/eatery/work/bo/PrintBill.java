/*
 * Carries one pending kitchen-print change as a PRINTBILL row, tagged by one of the action codes
 * below. doInit copies a cursor row into the nine fields, and processContentValues writes the same
 * nine fields back. Each field goes under the constant that also names its column, so renaming a
 * constant changes reading and writing at once. OLDORDERID and OLDSEATID sit beside ORDERID and
 * SEATID so that one row can name both the source and the target of a change.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 待打印的厨房单变动
 */
public class PrintBill extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "PRINTBILL";

    public static final String ACTION = "ACTION";
    public static final String INSTANCEID = "INSTANCEID";
    public static final String BUYNUMBER = "BUYNUMBER";
    public static final String ACCOUNTNUMBER = "ACCOUNTNUMBER";
    public static final String ORDERID = "ORDERID";
    public static final String OLDORDERID = "OLDORDERID";
    public static final String SEATID = "SEATID";
    public static final String OLDSEATID = "OLDSEATID";
    public static final String OPUSERID = "OPUSERID";

    /** 转桌; 1 到 4 是整桌消息, 也是 AutoPrintServiceImpl.TITLES 的下标 */
    public static final Short ORDER_CHANGE_SEAT = 1;
    /** 并单 */
    public static final Short ORDER_COMBINE = 2;
    /** 整桌催菜 */
    public static final Short ORDER_URGENCY = 4;
    /** 加菜 */
    public static final Short INSTANCE_ADD = 5;
    /** 退菜 */
    public static final Short INSTANCE_MINUS = 6;
    /** 催菜 */
    public static final Short INSTANCE_URGENCY = 7;
    /** 转菜 */
    public static final Short INSTANCE_TRANS = 8;

    /**
     * Holds one of the action constants above. Values 5 to 8 concern the single dish instance
     * named by instanceId, and this class declares no constant for 3. Compare the boxed Short with
     * equals rather than ==, since == compares references.
     */
    private Short action;
    private String instanceId;
    /**
     * Because this is a Double, it can hold a fractional quantity such as 1.5.
     */
    private Double buyNumber;
    private Double accountNumber;
    private String orderId;
    private String oldOrderId;
    private String seatId;
    private String oldSeatId;
    private String opUserId;

    public Short getAction() {
        return action;
    }

    public void setAction(Short action) {
        this.action = action;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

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

    public String getOpUserId() {
        return opUserId;
    }

    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    /**
     * The keys written here must stay the same set that doInit looks up. Adding a column means
     * adding a field, a put here and a read in doInit.
     */
    @Override
    protected void processContentValues(ContentValues values) {
        put(values, ACTION, action);
        put(values, INSTANCEID, instanceId);
        put(values, BUYNUMBER, buyNumber);
        put(values, ACCOUNTNUMBER, accountNumber);
        put(values, ORDERID, orderId);
        put(values, OLDORDERID, oldOrderId);
        put(values, SEATID, seatId);
        put(values, OLDSEATID, oldSeatId);
        put(values, OPUSERID, opUserId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        action = cursor.getShort(cursor.getColumnIndex(ACTION));
        // getString returns null for a NULL column, so the string fields can come back null while
        // the numeric fields cannot.
        instanceId = cursor.getString(cursor.getColumnIndex(INSTANCEID));
        buyNumber = cursor.getDouble(cursor.getColumnIndex(BUYNUMBER));
        accountNumber = cursor.getDouble(cursor.getColumnIndex(ACCOUNTNUMBER));
        orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
        oldOrderId = cursor.getString(cursor.getColumnIndex(OLDORDERID));
        seatId = cursor.getString(cursor.getColumnIndex(SEATID));
        oldSeatId = cursor.getString(cursor.getColumnIndex(OLDSEATID));
        opUserId = cursor.getString(cursor.getColumnIndex(OPUSERID));
    }
}
