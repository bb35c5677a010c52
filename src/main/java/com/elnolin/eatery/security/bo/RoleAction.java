/*
 * Maps one ROLEACTION row, a link from a role id to an action id stored as strings, between a
 * cursor and ContentValues.
 */
package com.elnolin.eatery.security.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 角色权限
 */
public class RoleAction extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "ROLEACTION";

	public static final String ROLEID = "ROLEID";
	public static final String ACTIONID = "ACTIONID";

	/**
	 * Both ids are assigned only in doInit in this class, so an object not loaded from a cursor
	 * holds null for each.
	 */
	private String roleId;
	private String actionId;

	public String getRoleId() {
		return roleId;
	}

	public String getActionId() {
		return actionId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, ROLEID, roleId);
		put(values, ACTIONID, actionId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit first, then reads the two link columns by name.
		super.doInit(cursor);
		roleId = cursor.getString(cursor.getColumnIndex(ROLEID));
		actionId = cursor.getString(cursor.getColumnIndex(ACTIONID));
	}
}
