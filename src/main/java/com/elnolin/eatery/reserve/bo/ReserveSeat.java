/*
 * Maps RESERVESEAT rows, whose one column of their own is a RESERVETIMEID string reference.
 * processContentValues writes it, and doInit reads it back after super.doInit has loaded the Base
 * columns.
 */
package com.elnolin.eatery.reserve.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 预订时段的桌位
 */
public class ReserveSeat extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "RESERVESEAT";

	public static final String RESERVETIMEID = "RESERVETIMEID";

	private String reserveTimeId;

	public String getReserveTimeId() {
		return reserveTimeId;
	}

	public void setReserveTimeId(String reserveTimeId) {
		this.reserveTimeId = reserveTimeId;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, RESERVETIMEID, reserveTimeId);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// getString gives null for a NULL column, so a seat loaded without a time reference has a
		// null reserveTimeId.
		reserveTimeId = cursor.getString(cursor.getColumnIndex(RESERVETIMEID));
	}
}
