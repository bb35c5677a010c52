/*
 * Maps one USERROLE row, a link from a user id to a role id stored as strings, between a cursor
 * and ContentValues.
 */
package com.elnolin.eatery.security.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 用户角色
 */
public class UserRole extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "USERROLE";

	public static final String USERID = "USERID";
	public static final String ROLEID = "ROLEID";

	/**
	 * Both ids are assigned only in doInit in this class and have no setters.
	 */
	private String userId;
	private String roleId;

	public String getUserId() {
		return userId;
	}

	public String getRoleId() {
		return roleId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, USERID, userId);
		put(values, ROLEID, roleId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit first; each named column must be present in the cursor.
		super.doInit(cursor);
		userId = cursor.getString(cursor.getColumnIndex(USERID));
		roleId = cursor.getString(cursor.getColumnIndex(ROLEID));
	}
}
