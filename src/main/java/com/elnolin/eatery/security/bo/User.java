/*
 * Maps one row of the USERINFO table, whose name differs from the class name, to a user object:
 * doInit reads five columns from a cursor, and processContentValues writes the same five back.
 * Only username and name have setters; the other fields change only through doInit.
 */
package com.elnolin.eatery.security.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 用户
 */
public class User extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "USERINFO";

	public static final String USERNAME = "USERNAME";
	public static final String PWD = "PWD";
	public static final String CARDNO = "CARDNO";
	public static final String NAME = "NAME";
	public static final String ISSUPPER = "ISSUPPER";

	private String username;
	private String pwd;
	private String cardNo;
	private String name;
	private Short isSupper;

	public String getUsername() {
		return username;
	}

	/**
	 * Changes only the in-memory value; it reaches the table only when processContentValues is
	 * used to write the row.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getIsSupper() {
		return isSupper;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		put(values, USERNAME, username);
		put(values, PWD, pwd);
		put(values, CARDNO, cardNo);
		put(values, NAME, name);
		put(values, ISSUPPER, isSupper);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Runs the parent's doInit first; a missing column makes getColumnIndex return -1.
		super.doInit(cursor);
		// getShort, getInt and getDouble return 0 for a NULL column, so numbers never read back as null.
		username = cursor.getString(cursor.getColumnIndex(USERNAME));
		pwd = cursor.getString(cursor.getColumnIndex(PWD));
		cardNo = cursor.getString(cursor.getColumnIndex(CARDNO));
		name = cursor.getString(cursor.getColumnIndex(NAME));
		isSupper = cursor.getShort(cursor.getColumnIndex(ISSUPPER));
	}
}
