/*
 * Maps an AREA row to a sort code and a name. The class is read-only from outside: doInit fills
 * both fields from a Cursor, and processContentValues writes them back under the same column
 * constants.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 区域
 */
public class Area extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "AREA";

    public static final String SORTCODE = "SORTCODE";
    public static final String NAME = "NAME";

    private Integer sortCode;
    private String name;

    public Integer getSortCode() {
        return sortCode;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, SORTCODE, sortCode);
        put(values, NAME, name);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // super.doInit runs before SORTCODE and NAME are read, and the query must select both,
        // since each is located by name.
        super.doInit(cursor);
        // getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
        sortCode = cursor.getInt(cursor.getColumnIndex(SORTCODE));
        name = cursor.getString(cursor.getColumnIndex(NAME));
    }
}
