/*
 * Abstract base for the RESERVE table. It carries a reservation date, a source code, status,
 * link-status and pay-status codes, an alarm time, a cause, a code, a RESERVETIMEARRANGEID
 * reference and three table counts. processContentValues writes the twelve fields under their
 * column constants. doInit reads the same twelve back after super.doInit has loaded the Base
 * columns.
 */
package com.elnolin.eatery.reserve.bo.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

/**
 * Declared abstract and used through subclasses. A subclass that adds columns has to override
 * processContentValues and doInit and call super in each, or these twelve columns are no longer
 * written or read.
 */
public abstract class BaseReserve extends Base {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "RESERVE";

	public static final String RESERVEDATE = "RESERVEDATE";
	public static final String RESERVEFROM = "RESERVEFROM";
	public static final String STATUS = "STATUS";
	public static final String ALARMTIME = "ALARMTIME";
	public static final String CAUSE = "CAUSE";
	public static final String CODE = "CODE";
	public static final String LINKSTATUS = "LINKSTATUS";
	public static final String PAYSTATUS = "PAYSTATUS";
	public static final String RESERVETIMEARRANGEID = "RESERVETIMEARRANGEID";
	public static final String TABLENUM = "TABLENUM";
	public static final String TABLENUM1 = "TABLENUM1";
	public static final String TABLENUM2 = "TABLENUM2";

	/**
	 * reserveDate is a Long read with getLong; its unit and epoch are not fixed by this class.
	 */
	private Long reserveDate;
	private Short reserveFrom;
	private Short status;
	private Integer alarmTime;
	private String cause;
	private String code;
	private Short linkStatus;
	private Short payStatus;
	/**
	 * The field name is all lower case, so its accessors are getReservetimearrangeid and
	 * setReservetimearrangeid, and bean-style tools see the property as reservetimearrangeid.
	 */
	private String reservetimearrangeid;
	/**
	 * tableNum, tableNum1 and tableNum2 are three separate columns, with no sum or ordering rule
	 * between them here.
	 */
	private Integer tableNum;
	private Integer tableNum1;
	private Integer tableNum2;

	public Long getReserveDate() {
		return reserveDate;
	}

	public void setReserveDate(Long reserveDate) {
		this.reserveDate = reserveDate;
	}

	public Short getReserveFrom() {
		return reserveFrom;
	}

	public void setReserveFrom(Short reserveFrom) {
		this.reserveFrom = reserveFrom;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Integer getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(Integer alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Short getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(Short linkStatus) {
		this.linkStatus = linkStatus;
	}

	public Short getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(Short payStatus) {
		this.payStatus = payStatus;
	}

	public String getReservetimearrangeid() {
		return reservetimearrangeid;
	}

	public void setReservetimearrangeid(String reservetimearrangeid) {
		this.reservetimearrangeid = reservetimearrangeid;
	}

	public Integer getTableNum() {
		return tableNum;
	}

	public void setTableNum(Integer tableNum) {
		this.tableNum = tableNum;
	}

	public Integer getTableNum1() {
		return tableNum1;
	}

	public void setTableNum1(Integer tableNum1) {
		this.tableNum1 = tableNum1;
	}

	public Integer getTableNum2() {
		return tableNum2;
	}

	public void setTableNum2(Integer tableNum2) {
		this.tableNum2 = tableNum2;
	}

	@Override
	protected void processContentValues(ContentValues values) {
		// The same columns are read back in doInit; keep both lists in step.
		put(values, RESERVEDATE, reserveDate);
		put(values, RESERVEFROM, reserveFrom);
		put(values, STATUS, status);
		put(values, ALARMTIME, alarmTime);
		put(values, CAUSE, cause);
		put(values, CODE, code);
		put(values, LINKSTATUS, linkStatus);
		put(values, PAYSTATUS, payStatus);
		put(values, RESERVETIMEARRANGEID, reservetimearrangeid);
		put(values, TABLENUM, tableNum);
		put(values, TABLENUM1, tableNum1);
		put(values, TABLENUM2, tableNum2);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected void doInit(Cursor cursor) {
		// Base columns load first. The cursor must sit on a row and select all twelve columns
		// below, because getColumnIndex returns -1 for a column it lacks.
		super.doInit(cursor);
		// Numeric columns that hold NULL load as 0, not null.
		reserveDate = cursor.getLong(cursor.getColumnIndex(RESERVEDATE));
		reserveFrom = cursor.getShort(cursor.getColumnIndex(RESERVEFROM));
		// status, linkStatus and payStatus are separate Short codes read with getShort, and each
		// is non-null after a load.
		status = cursor.getShort(cursor.getColumnIndex(STATUS));
		alarmTime = cursor.getInt(cursor.getColumnIndex(ALARMTIME));
		cause = cursor.getString(cursor.getColumnIndex(CAUSE));
		code = cursor.getString(cursor.getColumnIndex(CODE));
		linkStatus = cursor.getShort(cursor.getColumnIndex(LINKSTATUS));
		payStatus = cursor.getShort(cursor.getColumnIndex(PAYSTATUS));
		reservetimearrangeid = cursor.getString(cursor.getColumnIndex(RESERVETIMEARRANGEID));
		tableNum = cursor.getInt(cursor.getColumnIndex(TABLENUM));
		tableNum1 = cursor.getInt(cursor.getColumnIndex(TABLENUM1));
		tableNum2 = cursor.getInt(cursor.getColumnIndex(TABLENUM2));
	}
}
