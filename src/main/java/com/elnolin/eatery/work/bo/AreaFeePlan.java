/*
 * Maps one AREAFEEPLAN row, which ties a fee plan id to an area id together with a time-of-day
 * window, a date window and a weekday string. The isTime and isDate codes sit beside the start and
 * end fields of their windows. The class has no setters, so the values arrive only through doInit,
 * and processContentValues writes all nine columns back. It does no date or time arithmetic
 * itself.
 */
package com.elnolin.eatery.work.bo;

import android.content.ContentValues;
import android.database.Cursor;

import com.elnolin.bo.Base;

import java.util.Date;

/**
 * 区域收费方案; 只由 ConfigServiceImpl.getCurrentFeePlan 的 SQL 读取
 */
public class AreaFeePlan extends Base {

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "AREAFEEPLAN";

    public static final String FEEPLANID = "FEEPLANID";
    public static final String AREAID = "AREAID";
    public static final String ISTIME = "ISTIME";
    public static final String STARTTIME = "STARTTIME";
    public static final String ENDTIME = "ENDTIME";
    public static final String ISDATE = "ISDATE";
    public static final String STARTDATE = "STARTDATE";
    public static final String ENDDATE = "ENDDATE";
    public static final String WEEKDAY = "WEEKDAY";

    private String feePlanId;
    private String areaId;
    /**
     * startTime and endTime are minute counts: for example, 690 is 11:30 and 840 is 14:00.
     */
    private Short isTime;
    private Integer startTime;
    private Integer endTime;
    private Short isDate;
    /**
     * Of the non-string fields, only startDate and endDate can be null after doInit.
     */
    private Date startDate;
    private Date endDate;
    /**
     * weekDay is kept as the raw column text; nothing here parses it.
     */
    private String weekDay;

    public String getFeePlanId() {
        return feePlanId;
    }

    public String getAreaId() {
        return areaId;
    }

    public Short getIsTime() {
        return isTime;
    }

    public Integer getStartTime() {
        return startTime;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public Short getIsDate() {
        return isDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getWeekDay() {
        return weekDay;
    }

    @Override
    protected void processContentValues(ContentValues values) {
        put(values, FEEPLANID, feePlanId);
        put(values, AREAID, areaId);
        put(values, ISTIME, isTime);
        put(values, STARTTIME, startTime);
        put(values, ENDTIME, endTime);
        put(values, ISDATE, isDate);
        put(values, STARTDATE, startDate);
        put(values, ENDDATE, endDate);
        put(values, WEEKDAY, weekDay);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected void doInit(Cursor cursor) {
        // super.doInit runs before the nine columns are read, and each name must be in the cursor,
        // since getColumnIndex returns -1 for an absent one.
        super.doInit(cursor);
        // STARTTIME and ENDTIME are minutes since midnight, STARTDATE and ENDDATE epoch milliseconds.
        // The fee plan SQL tests "endDate is null", so a NULL date stays null instead of becoming the epoch.
        feePlanId = cursor.getString(cursor.getColumnIndex(FEEPLANID));
        areaId = cursor.getString(cursor.getColumnIndex(AREAID));
        isTime = cursor.getShort(cursor.getColumnIndex(ISTIME));
        // getInt gives 0 for a NULL STARTTIME or ENDTIME, which reads as midnight.
        startTime = cursor.getInt(cursor.getColumnIndex(STARTTIME));
        endTime = cursor.getInt(cursor.getColumnIndex(ENDTIME));
        isDate = cursor.getShort(cursor.getColumnIndex(ISDATE));
        startDate = cursor.isNull(cursor.getColumnIndex(STARTDATE)) ? null : new Date(cursor.getLong(cursor.getColumnIndex(STARTDATE)));
        endDate = cursor.isNull(cursor.getColumnIndex(ENDDATE)) ? null : new Date(cursor.getLong(cursor.getColumnIndex(ENDDATE)));
        weekDay = cursor.getString(cursor.getColumnIndex(WEEKDAY));
    }
}
