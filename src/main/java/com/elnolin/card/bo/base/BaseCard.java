package com.elnolin.card.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

public abstract class BaseCard extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "CARD";

	public static final String BALANCE = "BALANCE";
	public static final String CODE = "CODE";

	private Double balance;
	private String code;

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, BALANCE, balance);
		put(values, CODE, code);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		balance = cursor.getDouble(cursor.getColumnIndex(BALANCE));
		code = cursor.getString(cursor.getColumnIndex(CODE));
	}
}
