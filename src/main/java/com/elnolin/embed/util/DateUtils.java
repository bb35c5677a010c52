package com.elnolin.embed.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * yyyy-MM-dd. A SimpleDateFormat is not thread-safe, so callers use it from one thread.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Epoch milliseconds to a Date; null gives null (callers treat that as today).
	 */
	public static Date timeToDate(Long time) {
		return time == null ? null : new Date(time);
	}

	/**
	 * The date moved by the given number of hours.
	 */
	public static Date changeHour(Date date, int hours) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.HOUR_OF_DAY, hours);
		return c.getTime();
	}

	/**
	 * 00:00:00.000 of the date's day.
	 */
	public static Date getDayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * 23:59:59.999 of the date's day.
	 */
	public static Date getDayEnd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDayStart(date));
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c.getTime();
	}

	public static Date getZeroTime(Date date) {
		return getDayStart(date);
	}

	public static Date getLastTime(Date date) {
		return getDayEnd(date);
	}

	/**
	 * A time of day "HH:mm" as minutes since midnight, e.g. "11:30" gives 690.
	 */
	public static int toTimeMinute(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

}
