/*
 * Callback that turns the Cursor's current row into one result object.
 */
package com.elnolin.embed.support;

import android.database.Cursor;

/**
 * 将结果集的当前行转换为对象
 */
public interface IExecuteCallback {

    Object execute(Cursor cursor);
}
