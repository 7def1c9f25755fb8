/*
 * Converts time strings between the server form, the stored form and milliseconds, and adds to the
 * helpers inherited from the cloudzljc TimeUtil. The date-part helpers go through the inherited
 * formatTime2. Two short wrappers pass straight through to the commonlib TimeUtil.
 */
package com.ixvivel.cloudaqjc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换（见 cloudzljc 的 TimeUtil），另有安全检查用到的几种
 */
public class TimeUtil extends com.ixvivel.cloudzljc.util.TimeUtil {

	/** 服务器时间（"yyyy-MM-ddTHH:mm:ss"）换成库中的时间 */
	public static String convertTime(String date) {
		// Only swaps each 'T' for a space, so "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss".
		// Any other suffix is kept, and null becomes an empty string.
		return date == null ? "" : date.replace('T', ' ');
	}

	/** 库中的时间换成毫秒，无法解析时为当前时间 */
	public static long dateToLongNew(String date) {
		try {
			// A new formatter is built on each call, so no formatter state is shared between
			// callers. A null date ends in the NullPointerException branch, and so does an
			// unparsable one.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
		} catch (ParseException | NullPointerException e) {
			return System.currentTimeMillis();
		}
	}

	/** 检查时间的日期部分 */
	public static String formatTime3(String date) {
		// Gives the same result as formatTime4, because both only return what formatTime2 gives.
		return formatTime2(date);
	}

	/** 复查时间的日期部分 */
	public static String formatTime4(String date) {
		return formatTime2(date);
	}

	public static String getStringTimeShort() {
		return com.ixvivel.commonlib.util.TimeUtil.getStringTimeShort();
	}

	public static String dateToDate3(String date) {
		return com.ixvivel.commonlib.util.TimeUtil.dateToDate3(date);
	}

	/** 当前时间，时间选择框的文字 */
	public static String getStringDate1() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
