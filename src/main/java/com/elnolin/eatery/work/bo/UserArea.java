/*
 * Links one user to one area through a USERAREA row, which doInit reads from a cursor and
 * processContentValues writes back. The class has getters only, so the pair changes only through
 * doInit.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 用户负责的区域
 */
public class UserArea extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "USERAREA";

    public static final String USERID = "USERID";
    /**
     * Seat uses the same column name and the same String type for its area id.
     */
    public static final String AREAID = "AREAID";

    private String userId;
    private String areaId;

    public String getUserId() {
        return userId;
    }

    public String getAreaId() {
        return areaId;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, USERID, userId);
        put(values, AREAID, areaId);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        super.doInit(cursor);
        userId = cursor.getString(cursor.getColumnIndex(USERID));
        areaId = cursor.getString(cursor.getColumnIndex(AREAID));
    }
}
