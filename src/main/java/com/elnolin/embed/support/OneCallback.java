/*
 * Shared callbacks that read column 0 of the cursor's current row as an int or a double.
 */
package com.elnolin.embed.support;

import android.database.Cursor;

/**
 * 取第一列的单值回调, SQL的NULL取为0
 */
public class OneCallback {

    public static final IExecuteCallback INT_EXECUTE_CALLBACK = new IExecuteCallback() {
        @Override
        public Object execute(Cursor cursor) {
            // Returned boxed as an Integer, so callers must cast the Object result to Integer, not
            // Long.
            return cursor.getInt(0);
        }
    };

    public static final IExecuteCallback DOUBLE_EXECUTE_CALLBACK = new IExecuteCallback() {
        @Override
        public Object execute(Cursor cursor) {
            return cursor.getDouble(0);
        }
    };
}
