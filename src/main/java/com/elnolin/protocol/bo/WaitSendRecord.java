package com.elnolin.protocol.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 待上传记录: 表名和记录ID. ID is an INTEGER PRIMARY KEY AUTOINCREMENT column,
 * filled by SQLite; rows come from WAITSENDRECORD2 by SQL
 */
public class WaitSendRecord extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "WAITSENDRECORD";

	public static final String NAME = "NAME";
	public static final String SOURCEID = "SOURCEID";
	public static final String UPDATETIME = "UPDATETIME";

	/** 表名 */
	private String name;

	/** 记录ID */
	private String sourceId;

	/** 转入时间 */
	private Long updateTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Same columns as doInit; keep both lists in step.
		put(values, NAME, name);
		put(values, SOURCEID, sourceId);
		put(values, UPDATETIME, updateTime);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric getters read a stored null as 0.
		name = cursor.getString(cursor.getColumnIndex(NAME));
		sourceId = cursor.getString(cursor.getColumnIndex(SOURCEID));
		updateTime = cursor.getLong(cursor.getColumnIndex(UPDATETIME));
	}
}
