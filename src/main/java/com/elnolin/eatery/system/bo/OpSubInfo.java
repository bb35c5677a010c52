/*
 * Maps an OPSUBINFO row to three text fields: an operation info id, an object id and a memo. The
 * setters let a caller fill a new record, processContentValues writes each field under its column
 * constant through the inherited put, and doInit reads the same three columns back from a Cursor.
 */
package com.elnolin.eatery.system.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 操作日志明细
 */
public class OpSubInfo extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "OPSUBINFO";

	public static final String OPINFOID = "OPINFOID";
	public static final String OBJECTID = "OBJECTID";
	public static final String MEMO = "MEMO";

	private String opInfoId;
	private String objectId;
	private String memo;

	public String getOpInfoId() {
		return opInfoId;
	}

	public void setOpInfoId(String opInfoId) {
		this.opInfoId = opInfoId;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, OPINFOID, opInfoId);
		put(values, OBJECTID, objectId);
		put(values, MEMO, memo);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// super.doInit runs before this class's columns are read; each column is then found by
		// name, so the query must select OPINFOID, OBJECTID and MEMO, since getColumnIndex returns
		// -1 for an absent one.
		super.doInit(cursor);
		opInfoId = cursor.getString(cursor.getColumnIndex(OPINFOID));
		objectId = cursor.getString(cursor.getColumnIndex(OBJECTID));
		memo = cursor.getString(cursor.getColumnIndex(MEMO));
	}
}
