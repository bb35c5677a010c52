/*
 * Stores one slot in RESERVETIME: Integer begin and end times, a Short kind and an Integer count.
 * processContentValues writes the four columns, and doInit reads them back after super.doInit.
 */
package com.elnolin.eatery.reserve.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * 预订/外卖时段，时间为当天的分钟数
 */
public class ReserveTime extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "RESERVETIME";

	public static final String BEGINTIME = "BEGINTIME";
	public static final String ENDTIME = "ENDTIME";
	public static final String KIND = "KIND";
	public static final String NUM = "NUM";

	/**
	 * With times held as minutes of the day, 11:30 is stored as 690 (11 × 60 + 30) and 13:00 as
	 * 780. Nothing in this class checks that beginTime is below endTime or that either value stays
	 * under 1440.
	 */
	private Integer beginTime;
	private Integer endTime;
	private Short kind;
	private Integer num;

	public Integer getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Integer beginTime) {
		this.beginTime = beginTime;
	}

	public Integer getEndTime() {
		return endTime;
	}

	public void setEndTime(Integer endTime) {
		this.endTime = endTime;
	}

	public Short getKind() {
		return kind;
	}

	public void setKind(Short kind) {
		this.kind = kind;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, BEGINTIME, beginTime);
		put(values, ENDTIME, endTime);
		put(values, KIND, kind);
		put(values, NUM, num);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		beginTime = cursor.getInt(cursor.getColumnIndex(BEGINTIME));
		endTime = cursor.getInt(cursor.getColumnIndex(ENDTIME));
		kind = cursor.getShort(cursor.getColumnIndex(KIND));
		num = cursor.getInt(cursor.getColumnIndex(NUM));
	}
}
