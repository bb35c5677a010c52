/*
 * Maps one ATTACHMENT row, a file path plus a server string, between a cursor and ContentValues,
 * with both fields read and written under the same column names.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 附件(图片等文件)
 */
public class Attachment extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "ATTACHMENT";

	public static final String PATH = "PATH";
	public static final String SERVER = "SERVER";

	/**
	 * Stored and returned as is; the shown code does not join it with server.
	 */
	private String path;
	private String server;

	public String getPath() {
		return path;
	}

	public String getServer() {
		return server;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, PATH, path);
		put(values, SERVER, server);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading PATH and SERVER.
		super.doInit(cursor);
		path = cursor.getString(cursor.getColumnIndex(PATH));
		server = cursor.getString(cursor.getColumnIndex(SERVER));
	}
}
