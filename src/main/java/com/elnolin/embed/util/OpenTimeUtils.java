package com.elnolin.embed.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import com.elnolin.eatery.system.bo.OpenTimePlan;

/**
 * 营业日计算。营业日即自然日(00:00:00.000 至 23:59:59.999)；OpenTimePlan 没有可用的营业时间字段，
 * 也可以为空。
 */
public class OpenTimeUtils {

	/**
	 * The business date (00:00 of the day) of the current business day moved by the given number
	 * of days: 0 is today, -1 the previous business day.
	 */
	public static Date getBizDate(OpenTimePlan openTimePlan, int afterCurrentDay) {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtils.getDayStart(new Date()));
		c.add(Calendar.DAY_OF_MONTH, afterCurrentDay);
		return c.getTime();
	}

	/**
	 * The business date (00:00 of the day) that the given time belongs to.
	 */
	public static Date getBizDate(OpenTimePlan openTimePlan, Date time) {
		return DateUtils.getDayStart(time);
	}

	/**
	 * First moment of the business day, see getBizDate.
	 */
	public static Date getBizDateBeginTime(OpenTimePlan openTimePlan, int afterCurrentDay) {
		return getBizDate(openTimePlan, afterCurrentDay);
	}

	/**
	 * Last moment of the business day (inclusive), see getBizDate.
	 */
	public static Date getBizDateEndTime(OpenTimePlan openTimePlan, int afterCurrentDay) {
		return DateUtils.getDayEnd(getBizDate(openTimePlan, afterCurrentDay));
	}

	/**
	 * Narrows the start of [beginTime, endTime] to a time of day "HH:mm": the first moment at that
	 * time of day not before beginTime. A blank text, or one whose moment falls after endTime,
	 * keeps beginTime.
	 */
	public static Date getBeginTime(Date beginTime, Date endTime, String fromTimeStr) {
		if (StringUtils.isBlank(fromTimeStr)) {
			return beginTime;
		}
		Date time = atMinute(beginTime, DateUtils.toTimeMinute(fromTimeStr));
		if (time.before(beginTime)) {
			time = addDays(time, 1);
		}
		return time.after(endTime) ? beginTime : time;
	}

	/**
	 * Narrows the end of [beginTime, endTime] to a time of day "HH:mm": the last moment at that
	 * time of day not after endTime. A blank text, or one whose moment falls before beginTime,
	 * keeps endTime.
	 */
	public static Date getEndTime(Date beginTime, Date endTime, String endTimeStr) {
		if (StringUtils.isBlank(endTimeStr)) {
			return endTime;
		}
		Date time = atMinute(endTime, DateUtils.toTimeMinute(endTimeStr));
		if (time.after(endTime)) {
			time = addDays(time, -1);
		}
		return time.before(beginTime) ? endTime : time;
	}

	private static Date atMinute(Date day, int minuteOfDay) {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtils.getDayStart(day));
		c.add(Calendar.MINUTE, minuteOfDay);
		return c.getTime();
	}

	private static Date addDays(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

}
