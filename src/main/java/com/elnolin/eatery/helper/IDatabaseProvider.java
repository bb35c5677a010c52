/*
 * Declares the single source of the SQLite connection, which DBHelper implements by opening its
 * file on first use.
 */
package com.elnolin.eatery.helper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库提供者
 */
public interface IDatabaseProvider {
	SQLiteDatabase getDatabase();
}
