/*
 * Reads and writes one ORDERCODEGENERATOR row. doInit fills bizDate, type and num from a cursor,
 * and processContentValues writes the same three fields back under the same column constants.
 * increaseNum changes only the field in memory, so the row in the database changes only when the
 * fields are written out again.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

import java.util.Date;

/**
 * 单号生成器: 每个营业日每种单号一行, num 是当天已经用到的号
 */
public class OrderCodeGenerator extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "ORDERCODEGENERATOR";

    public static final String BIZDATE = "BIZDATE";
    public static final String TYPE = "TYPE";
    public static final String NUM = "NUM";

    /** 内部单号 */
    public static final Short TYPE_INNER_CODE = 1;
    /** 外部单号(账单号) */
    public static final Short TYPE_OUTTER_CODE = 2;

    private Date bizDate;
    private Short type;
    private Integer num;

    public Date getBizDate() {
        return bizDate;
    }

    public void setBizDate(Date bizDate) {
        this.bizDate = bizDate;
    }

    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    /** 用下一个号 */
    public void increaseNum() {
        // num must be set first, because unboxing a null Integer throws NullPointerException. For
        // example, 41 becomes 42, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        num = num + 1;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, BIZDATE, bizDate);
        put(values, TYPE, type);
        put(values, NUM, num);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // BIZDATE is stored as epoch milliseconds. getShort and getInt return 0 for a NULL column.
        bizDate = new Date(cursor.getLong(cursor.getColumnIndex(BIZDATE)));
        // TYPE is expected to hold TYPE_INNER_CODE or TYPE_OUTTER_CODE. A NULL column reads as 0,
        // which matches neither.
        type = cursor.getShort(cursor.getColumnIndex(TYPE));
        num = cursor.getInt(cursor.getColumnIndex(NUM));
    }
}
