/*
 * Abstract base that maps an AUTOPRINTBILL row describing a print job tied to a pantry, a seat and
 * an order. doInit copies a cursor row into the ten fields, and processContentValues writes them
 * back under the same column constants. A subclass inherits this mapping and the table name.
 * Because the fields are private, a subclass reaches them only through the public accessors.
 */
package com.elnolin.eatery.work.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 自动打印单; 打印文件在 currDate 目录下的 filepath
 */
public abstract class BaseAutoPrintBill extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "AUTOPRINTBILL";

    public static final String NO = "NO";
    public static final String PANTRYID = "PANTRYID";
    public static final String CURRDATE = "CURRDATE";
    public static final String FILEPATH = "FILEPATH";
    public static final String SEATID = "SEATID";
    public static final String ORDERID = "ORDERID";
    public static final String ORDERCODE = "ORDERCODE";
    public static final String STATUS = "STATUS";
    public static final String TYPE = "TYPE";
    public static final String MEMO = "MEMO";

    /**
     * A NULL column reads back as 0, so a stored 0 cannot be told apart from a missing number.
     */
    private Integer no;
    private String pantryId;
    /**
     * Kept as a String, unlike TotalPay.currDate, which is a Date. It is copied as text with
     * getString and is never parsed.
     */
    private String currDate;
    /**
     * The class only stores this text, and it joins or checks no path.
     */
    private String filepath;
    private String seatId;
    private String orderId;
    /**
     * This numeric code is separate from the string orderId. BaseOrderOperInfo likewise keeps an
     * Integer CODE beside its ORDERID.
     */
    private Integer orderCode;
    /**
     * This class declares no constants for status or type and stores any Short it is given.
     */
    private Short status;
    private Short type;
    private String memo;

    public Integer getNo() {
        return no;
    }

    public void setNo(Integer no) {
        this.no = no;
    }

    public String getPantryId() {
        return pantryId;
    }

    public void setPantryId(String pantryId) {
        this.pantryId = pantryId;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getSeatId() {
        return seatId;
    }

    public void setSeatId(String seatId) {
        this.seatId = seatId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(Integer orderCode) {
        this.orderCode = orderCode;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The order of these puts does not matter. Only the keys must equal the names that doInit
     * looks up.
     */
    @Override
    protected void processContentValues(ContentValues values) {
        put(values, NO, no);
        put(values, PANTRYID, pantryId);
        put(values, CURRDATE, currDate);
        put(values, FILEPATH, filepath);
        put(values, SEATID, seatId);
        put(values, ORDERID, orderId);
        put(values, ORDERCODE, orderCode);
        put(values, STATUS, status);
        put(values, TYPE, type);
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
        no = cursor.getInt(cursor.getColumnIndex(NO));
        pantryId = cursor.getString(cursor.getColumnIndex(PANTRYID));
        // CURRDATE is read as text, so the stored string comes back unchanged, whatever its
        // format.
        currDate = cursor.getString(cursor.getColumnIndex(CURRDATE));
        filepath = cursor.getString(cursor.getColumnIndex(FILEPATH));
        seatId = cursor.getString(cursor.getColumnIndex(SEATID));
        orderId = cursor.getString(cursor.getColumnIndex(ORDERID));
        orderCode = cursor.getInt(cursor.getColumnIndex(ORDERCODE));
        status = cursor.getShort(cursor.getColumnIndex(STATUS));
        type = cursor.getShort(cursor.getColumnIndex(TYPE));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
    }
}
