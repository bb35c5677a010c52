/*
 * Maps one USEREXTRAACTION row, which links a user id and an action id and holds a string value
 * for that pair, between a cursor and ContentValues.
 */
package com.elnolin.eatery.security.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 用户扩展权限
 */
public class UserExtraAction extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "USEREXTRAACTION";

	public static final String USERID = "USERID";
	public static final String ACTIONID = "ACTIONID";
	public static final String VAL = "VAL";

	private String userId;
	private String actionId;
	/**
	 * Held as a string, whatever type the value stands for; it is read and written as is.
	 */
	private String val;

	public String getUserId() {
		return userId;
	}

	public String getActionId() {
		return actionId;
	}

	public String getVal() {
		return val;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// Writes the same three columns that doInit reads, in the same names.
		put(values, USERID, userId);
		put(values, ACTIONID, actionId);
		put(values, VAL, val);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit before reading the three columns by name.
		super.doInit(cursor);
		userId = cursor.getString(cursor.getColumnIndex(USERID));
		actionId = cursor.getString(cursor.getColumnIndex(ACTIONID));
		val = cursor.getString(cursor.getColumnIndex(VAL));
	}
}
