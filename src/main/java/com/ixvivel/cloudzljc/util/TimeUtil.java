/*
 * Converts between epoch milliseconds and the stored text formats, and between those formats. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads; reformat reads
 * stored text by trying the three known patterns and writes it in the target pattern.
 */
package com.ixvivel.cloudzljc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换。库中时间存为 "yyyy-MM-dd HH:mm:ss"，日期存为 "yyyy-MM-dd"，
 * 时间选择框的文字为 "yyyy-MM-dd HH:mm"。
 */
public class TimeUtil {

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String PICK = "yyyy-MM-dd HH:mm";
	private static final String DAY = "yyyy-MM-dd";

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	private static Date parse(String pattern, String date) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** 库中的时间换成另一种格式；无法解析时原样返回 */
	private static String reformat(String date, String to) {
		if (date == null || date.length() == 0) {
			return "";
		}
		// The longest pattern is tried first because parse accepts a matching prefix, so DAY alone
		// would read "2020-03-05 08:30:00" and drop the time. E.g. "2020-03-05 08:30" fails FULL,
		// matches PICK, and formatTime gives "08:30".
		Date d = parse(FULL, date);
		if (d == null) {
			d = parse(PICK, date);
		}
		if (d == null) {
			d = parse(DAY, date);
		}
		return d == null ? date : new SimpleDateFormat(to, Locale.CHINA).format(d);
	}

	public static String longToDate(long millis) {
		return format(FULL, millis);
	}

	public static String longToDate1(long millis) {
		return format(PICK, millis);
	}

	/** 检查日期 */
	public static String longToDate2(long millis) {
		return format(DAY, millis);
	}

	/** 拍照时间 */
	public static String longToDate3(long millis) {
		return format(FULL, millis);
	}

	/** 当天，用于匹配复查时间 */
	public static String longToDate4(long millis) {
		return format(DAY, millis);
	}

	public static String longToDate5(long millis) {
		return format(FULL, millis);
	}

	/** 照片名 */
	public static String longToDate6(long millis) {
		return format("yyyyMMddHHmmss", millis);
	}

	/** 月份（1-12），与季度号（1-4）一样不补零 */
	public static String longToDate7(long millis) {
		return format("M", millis);
	}

	/** 时间选择框的文字换成毫秒，无法解析时为当前时间 */
	public static long dateToLong2(String date) {
		// A null text also yields the current time, so callers always get a usable value.
		Date d = date == null ? null : parse(PICK, date);
		return d == null ? System.currentTimeMillis() : d.getTime();
	}

	/** 时间选择框的文字换成库中的时间 */
	public static String getCalendarByInintData(String initDateTime) {
		return reformat(initDateTime, FULL);
	}

	/** 列表中的检查时刻 */
	public static String formatTime(String date) {
		return reformat(date, "HH:mm");
	}

	/** 库中的时间换成时间选择框的文字 */
	public static String formatTime1(String date) {
		return reformat(date, PICK);
	}

	public static String formatTime2(String date) {
		return reformat(date, DAY);
	}

	/** 上传给服务器的时间 */
	public static String convertNativeTimeToCloudTime(String date) {
		// E.g. "2020-03-05 08:30:00" becomes "2020-03-05T08:30:00"; the quoted T is written
		// literally.
		return reformat(date, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public static String getStringDate() {
		return format(FULL, System.currentTimeMillis());
	}

	public static String getStringDateShort() {
		return format(DAY, System.currentTimeMillis());
	}
}
