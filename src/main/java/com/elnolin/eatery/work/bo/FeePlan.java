/*
 * Maps one FEEPLAN row: a plan name, a minimum-consumption amount with its kind code, and a memo.
 * There are no setters, so the values arrive through doInit and are written back by
 * processContentValues. The kind is meant to be one of the three MIN_CONSUME_KIND_* codes, though
 * nothing here enforces that.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 收费方案; getCurrentFeePlan 的 SQL 只选出公共字段和下面四列
 */
public class FeePlan extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "FEEPLAN";

    public static final String NAME = "NAME";
    public static final String MINCONSUME = "MINCONSUME";
    public static final String MINCONSUMEKIND = "MINCONSUMEKIND";
    public static final String MEMO = "MEMO";

    /** 最低消费: 无 */
    public static final Short MIN_CONSUME_KIND_NULL = 0;
    /** 最低消费: 固定金额 */
    public static final Short MIN_CONSUME_KIND_FIX = 1;
    /** 最低消费: 按人数 */
    public static final Short MIN_CONSUME_KIND_PEOPLE = 2;

    private String name;
    private Double minConsume;
    private Short minConsumeKind;
    private String memo;

    public String getName() {
        return name;
    }

    public Double getMinConsume() {
        return minConsume;
    }

    public Short getMinConsumeKind() {
        return minConsumeKind;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, NAME, name);
        put(values, MINCONSUME, minConsume);
        put(values, MINCONSUMEKIND, minConsumeKind);
        put(values, MEMO, memo);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // super.doInit runs first; the cursor must carry all four columns, since getColumnIndex
        // returns -1 for an absent one.
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        name = cursor.getString(cursor.getColumnIndex(NAME));
        minConsume = cursor.getDouble(cursor.getColumnIndex(MINCONSUME));
        // A NULL MINCONSUMEKIND reads as 0, equal to MIN_CONSUME_KIND_NULL, so an unset kind
        // compares as having no minimum.
        minConsumeKind = cursor.getShort(cursor.getColumnIndex(MINCONSUMEKIND));
        memo = cursor.getString(cursor.getColumnIndex(MEMO));
    }
}
