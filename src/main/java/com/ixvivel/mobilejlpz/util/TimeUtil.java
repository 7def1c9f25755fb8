/*
 * Formats millisecond times and the current time into fixed patterns, and reformats the check-date
 * and start-time text for display.
 */
package com.ixvivel.mobilejlpz.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式。旁站日期 "yyyy年MM月dd日"，开始/结束时间 "yyyy-MM-dd HH:mm"，记录与计划的修改时间
 * "yyyy-MM-dd HH:mm:ss"（按文本比较先后）。
 */
public class TimeUtil {

	private static String format(String pattern, Date date) {
		// Builds a new SimpleDateFormat on each call, since that class is not thread-safe and no
		// instance is shared.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String longToDate(long time) {
		return format("yyyy-MM-dd HH:mm:ss", new Date(time));
	}

	/** yyyy-MM-dd HH:mm */
	public static String longToDate3(long time) {
		return format("yyyy-MM-dd HH:mm", new Date(time));
	}

	/** yyyy年MM月dd日 */
	public static String longToDate4(long time) {
		return format("yyyy年MM月dd日", new Date(time));
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return longToDate(System.currentTimeMillis());
	}

	/** 当前时间 yyyy-MM-dd HH:mm */
	public static String getStringDate1() {
		return longToDate3(System.currentTimeMillis());
	}

	/** 当前时间 HH:mm */
	public static String getStringTime() {
		return format("HH:mm", new Date());
	}

	/** 旁站日期 "yyyy年MM月dd日" 加星期，如 "2024年05月06日 星期一"；无法解析时原样返回 */
	public static String dateToDate100(String date) {
		try {
			Date d = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(date);
			// With Locale.CHINA, EEEE gives the full weekday name, such as 星期一, added after one
			// space.
			return date + " " + format("EEEE", d);
		} catch (Exception e) {
			// Catches every exception, so a null date comes back as null.
			return date;
		}
	}

	/** "yyyy-MM-dd HH:mm" 取时分 "HH:mm"；无法解析时原样返回 */
	public static String dateToDate101(String time) {
		try {
			// Parsing "yyyy-MM-dd HH:mm" and printing "HH:mm" keeps only the time, so text ending
			// in "08:30" gives "08:30".
			return format("HH:mm", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
		} catch (ParseException e) {
			// Only parse failures and null input come back unchanged; any other exception still
			// propagates.
			return time;
		} catch (NullPointerException e) {
			return time;
		}
	}
}
