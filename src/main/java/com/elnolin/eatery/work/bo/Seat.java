/*
 * Maps a SEAT row to an object. doInit fills the five fields from a cursor, and
 * processContentValues writes them back under the same column constants. There are getters but no
 * setters, so a seat's values change only when it is read from a cursor again.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 座位
 */
public class Seat extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "SEAT";

    public static final String SORTCODE = "SORTCODE";
    public static final String AREAID = "AREAID";
    public static final String CODE = "CODE";
    public static final String NAME = "NAME";
    public static final String ADVISENUM = "ADVISENUM";

    /**
     * This is an ordering key. A NULL column reads back as 0, so a seat without a sort code orders
     * as if its code were 0.
     */
    private Integer sortCode;
    /**
     * UserArea uses the same AREAID column name and the same String type. This lets seats and user
     * assignments refer to the same area ids.
     */
    private String areaId;
    private String code;
    private String name;
    private Integer adviseNum;

    public Integer getSortCode() {
        return sortCode;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Integer getAdviseNum() {
        return adviseNum;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, SORTCODE, sortCode);
        put(values, AREAID, areaId);
        put(values, CODE, code);
        put(values, NAME, name);
        put(values, ADVISENUM, adviseNum);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
        areaId = cursor.getString(cursor.getColumnIndex(AREAID));
        code = cursor.getString(cursor.getColumnIndex(CODE));
        name = cursor.getString(cursor.getColumnIndex(NAME));
        adviseNum = cursor.getInt(cursor.getColumnIndex(ADVISENUM));
    }
}
