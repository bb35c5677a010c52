package com.elnolin.protocol.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 已下载文件
 */
public class WaitFileListBack extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITFILELISTBACK";

	public static final String FILENAME = "FILENAME";
	public static final String SERVER = "SERVER";
	public static final String FROMTIME = "FROMTIME";

	/** 文件名 */
	private String fileName;

	/** 文件服务器 */
	private String server;

	/** 加入时间 */
	private Long fromTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public Long getFromTime() {
		return fromTime;
	}

	public void setFromTime(Long fromTime) {
		this.fromTime = fromTime;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, FILENAME, fileName);
		put(values, SERVER, server);
		put(values, FROMTIME, fromTime);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		fileName = cursor.getString(cursor.getColumnIndex(FILENAME));
		server = cursor.getString(cursor.getColumnIndex(SERVER));
		fromTime = cursor.getLong(cursor.getColumnIndex(FROMTIME));
	}
}
