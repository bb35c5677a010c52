/*
 * Abstract mapping for the RESERVESET table with three read-only values: an audit flag, an order
 * mode code and a fee amount. There are no setters, so the values arrive only through doInit, and
 * processContentValues writes them back under the same column names.
 */
package com.elnolin.eatery.system.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 预订设置
 */
public abstract class BaseReserveSet extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "RESERVESET";

    public static final String ISAUDIT = "ISAUDIT";
    public static final String OUTORDERMODE = "OUTORDERMODE";
    public static final String OUTFEE = "OUTFEE";

    private Short isAudit;
    private Short outOrderMode;
    private Double outFee;

    public Short getIsAudit() {
        return isAudit;
    }

    public Short getOutOrderMode() {
        return outOrderMode;
    }

    public Double getOutFee() {
        return outFee;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, ISAUDIT, isAudit);
        put(values, OUTORDERMODE, outOrderMode);
        put(values, OUTFEE, outFee);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        isAudit = cursor.getShort(cursor.getColumnIndex(ISAUDIT));
        outOrderMode = cursor.getShort(cursor.getColumnIndex(OUTORDERMODE));
        // An unset OUTFEE and a stored fee of 0 therefore read back as the same 0.0.
        outFee = cursor.getDouble(cursor.getColumnIndex(OUTFEE));
    }
}
