/*
 * Maps one FEEDETAIL row: a named charge that belongs to a fee plan, a calculation code from the
 * CAL_BASE_* constants, an amount, and an optional standard. The values come only from doInit and
 * go back through processContentValues. The class computes nothing itself, and how fee is applied
 * depends on calBase.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 附加费明细
 */
public class FeeDetail extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "FEEDETAIL";

    public static final String FEEPLANID = "FEEPLANID";
    public static final String NAME = "NAME";
    public static final String CALBASE = "CALBASE";
    public static final String FEE = "FEE";
    public static final String STANDARD = "STANDARD";

    /** 计算方式: 不收 */
    public static final Short CAL_BASE_NULL = 0;
    /** 计算方式: 定值 */
    public static final Short CAL_BASE_FIXED = 1;
    /** 计算方式: 按菜品金额的百分比 */
    public static final Short CAL_BASE_AMOUNT = 2;
    /** 计算方式: 按人数 */
    public static final Short CAL_BASE_PEOPLE = 3;
    /** 计算方式: 按时长(standard 分钟一个周期) */
    public static final Short CAL_BASE_TIME = 4;
    /** 计算方式: 按每份菜品的服务费 */
    public static final Short CAL_BASE_PER_MENU = 5;

    private String feePlanId;
    private String name;
    /**
     * calBase is expected to hold one of the six codes, 0 to 5; no check is made here.
     */
    private Short calBase;
    private Double fee;
    /**
     * Of the numeric fields, only standard can be null after doInit.
     */
    private Integer standard;

    public String getFeePlanId() {
        return feePlanId;
    }

    public String getName() {
        return name;
    }

    public Short getCalBase() {
        return calBase;
    }

    public Double getFee() {
        return fee;
    }

    public Integer getStandard() {
        return standard;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, FEEPLANID, feePlanId);
        put(values, NAME, name);
        put(values, CALBASE, calBase);
        put(values, FEE, fee);
        put(values, STANDARD, standard);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // getShort and getDouble return 0 for a NULL column. A NULL STANDARD stays null: callers then
        // use their 60-minute default, and 0 would divide by zero.
        feePlanId = cursor.getString(cursor.getColumnIndex(FEEPLANID));
        name = cursor.getString(cursor.getColumnIndex(NAME));
        // A NULL CALBASE reads as 0, which equals CAL_BASE_NULL, so such a row compares as a
        // charge that is not collected.
        calBase = cursor.getShort(cursor.getColumnIndex(CALBASE));
        fee = cursor.getDouble(cursor.getColumnIndex(FEE));
        standard = cursor.isNull(cursor.getColumnIndex(STANDARD)) ? null : cursor.getInt(cursor.getColumnIndex(STANDARD));
    }
}
