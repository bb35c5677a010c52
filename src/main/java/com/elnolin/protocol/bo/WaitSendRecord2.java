package com.elnolin.protocol.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 本地保存后排队的待上传记录: 表名和记录ID. ID is an INTEGER PRIMARY KEY
 * AUTOINCREMENT column, filled by SQLite
 */
public class WaitSendRecord2 extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITSENDRECORD2";

	public static final String NAME = "NAME";
	public static final String SOURCEID = "SOURCEID";

	/** 表名 */
	private String name;

	/** 记录ID */
	private String sourceId;

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, NAME, name);
		put(values, SOURCEID, sourceId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		name = cursor.getString(cursor.getColumnIndex(NAME));
		sourceId = cursor.getString(cursor.getColumnIndex(SOURCEID));
	}
}
