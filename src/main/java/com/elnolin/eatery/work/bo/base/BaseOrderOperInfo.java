/*
 * Abstract base that maps an ORDEROPERINFO row tying an order to a numeric code, a seat and a
 * people count. doInit reads these four fields from a cursor, and processContentValues writes them
 * back under the same column constants. Subclasses inherit this mapping together with the table
 * name.
 */
package com.elnolin.eatery.work.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 账单操作信息
 */
public abstract class BaseOrderOperInfo extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "ORDEROPERINFO";

    public static final String ORDERID = "ORDERID";
    public static final String CODE = "CODE";
    public static final String SEATID = "SEATID";
    public static final String PEOPLECOUNT = "PEOPLECOUNT";

    private String orderId;
    /**
     * This Integer code is kept apart from the string orderId, and each is read and written under
     * its own column.
     */
    private Integer code;
    private String seatId;
    /**
     * This is a guest count. There is no range check here, so 0 or a negative value is stored as
     * given, and a NULL column also reads back as 0.
     */
    private Integer peopleCount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public Integer getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(Integer peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, ORDERID, orderId);
        put(values, CODE, code);
        put(values, SEATID, seatId);
        put(values, PEOPLECOUNT, peopleCount);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
        code = cursor.getInt(cursor.getColumnIndex(CODE));
        seatId = cursor.getString(cursor.getColumnIndex(SEATID));
        peopleCount = cursor.getInt(cursor.getColumnIndex(PEOPLECOUNT));
    }
}
