/*
 * Maps one row of the MENUTIME table to typed fields and back. processContentValues copies every
 * field into ContentValues under its column name through the inherited put helper, and doInit
 * fills the fields from a Cursor after the superclass has read its own columns. getTableName gives
 * the superclass the table these rows belong to, and the class is abstract, so only a subclass is
 * instantiated.
 */
package com.elnolin.eatery.menu.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

import java.util.Date;

public abstract class BaseMenuTime extends Base {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned by getTableName, so renaming it moves every read and write of this entity to
	 * another table.
	 */
	public static final String TABLE_NAME = "MENUTIME";

	/**
	 * Each column constant is used both as the ContentValues key and as the Cursor column name, so
	 * the two paths stay in step only while these strings match the schema; the trailing notes
	 * give the column's SQL type.
	 */
	public static final String ISDATE = "ISDATE"; // SHORT
	public static final String ISTIME = "ISTIME"; // SHORT
	public static final String STARTDATE = "STARTDATE"; // DATETIME
	public static final String ENDDATE = "ENDDATE"; // DATETIME
	public static final String STARTTIME = "STARTTIME"; // INT
	public static final String ENDTIME = "ENDTIME"; // INT
	public static final String WEEKDAY = "WEEKDAY"; // VARCHAR
	public static final String NAME = "NAME"; // VARCHAR

	/** 是否指定日期 */
	private Short isDate;
	/** 是否指定时间 */
	private Short isTime;
	/** 开始日期 */
	private Date startDate;
	/** 结束日期 */
	private Date endDate;
	/** 开始时间 */
	private Integer starttime;
	/** 结束时间 */
	private Integer endtime;
	/** 星期 */
	private String weekDay;
	/** 时间策略名 */
	private String name;

	public Short getIsDate() {
		return isDate;
	}

	public void setIsDate(Short isDate) {
		this.isDate = isDate;
	}

	public Short getIsTime() {
		return isTime;
	}

	public void setIsTime(Short isTime) {
		this.isTime = isTime;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getStarttime() {
		return starttime;
	}

	public void setStarttime(Integer starttime) {
		this.starttime = starttime;
	}

	public Integer getEndtime() {
		return endtime;
	}

	public void setEndtime(Integer endtime) {
		this.endtime = endtime;
	}

	public String getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	protected void processContentValues(ContentValues contentValues) {
		// Keys written here must be the same set that doInit reads, or a saved value will not come
		// back on load.
		put(contentValues, ISDATE, isDate);
		put(contentValues, ISTIME, isTime);
		put(contentValues, STARTDATE, startDate);
		put(contentValues, ENDDATE, endDate);
		put(contentValues, STARTTIME, starttime);
		put(contentValues, ENDTIME, endtime);
		put(contentValues, WEEKDAY, weekDay);
		put(contentValues, NAME, name);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// The superclass reads its columns first, so the fields below are layered on top of the
		// shared base state.
		super.doInit(cursor);
		// getColumnIndex returns -1 when the cursor lacks a column, so the query must select all
		// eight columns.
		isDate = cursor.getShort(cursor.getColumnIndex(ISDATE));
		isTime = cursor.getShort(cursor.getColumnIndex(ISTIME));
		// Dates are rebuilt from a millisecond count with new Date(long); for example, 86400000
		// gives 1970-01-02 00:00 UTC.
		startDate = new Date(cursor.getLong(cursor.getColumnIndex(STARTDATE)));
		endDate = new Date(cursor.getLong(cursor.getColumnIndex(ENDDATE)));
		starttime = cursor.getInt(cursor.getColumnIndex(STARTTIME));
		endtime = cursor.getInt(cursor.getColumnIndex(ENDTIME));
		weekDay = cursor.getString(cursor.getColumnIndex(WEEKDAY));
		name = cursor.getString(cursor.getColumnIndex(NAME));
	}
}
