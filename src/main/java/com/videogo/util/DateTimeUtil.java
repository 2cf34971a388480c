/*
 * Date helpers built on Calendar and SimpleDateFormat in the default time zone: day bounds,
 * formatting, parsing and millisecond timestamps. Every formatter uses Locale.US, so digits and
 * month names do not follow the device language.
 */
package com.videogo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	/**
	 * 当前时间
	 */
	public static Date getNow() {
		return new Date();
	}

	/**
	 * 当天的开始时间 00:00:00.000
	 */
	public static Date beginDate(Date date) {
		// Calendar.getInstance uses the default time zone, so the start of the day is local
		// midnight, not UTC midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/**
	 * 当天的结束时间 23:59:59.999
	 */
	public static Date endDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}

	public static String formatDateToString(Date date, String pattern) {
		// A new formatter is built on each call, because a shared SimpleDateFormat is not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * 按格式解析日期，失败时返回null
	 */
	public static Date parseStringToDate(String str, String pattern) {
		try {
			// parse(String) may stop before the end of the text, so trailing characters after a
			// valid prefix can still produce a date.
			return new SimpleDateFormat(pattern, Locale.US).parse(str);
		} catch (ParseException e) {
			LogUtil.errorLog("DateTimeUtil", "parseStringToDate failed: " + str);
			return null;
		}
	}

	/**
	 * 时间戳（毫秒）格式化为yyyy-MM-dd HH:mm:ss.SSS
	 */
	public static String formatTimeStamp(long timeStamp) {
		// For example, 0 gives 1970-01-01 00:00:00.000 only when the default zone is UTC. Other
		// zones shift the output.
		return formatDateToString(new Date(timeStamp), "yyyy-MM-dd HH:mm:ss.SSS");
	}
}
