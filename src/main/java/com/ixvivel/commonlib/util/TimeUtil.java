package com.ixvivel.commonlib.util;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts as the server and the module databases hold them: "yyyy-MM-dd HH:mm:ss" for
 * moments, "yyyy-MM-dd" for days. Texts that do not parse give 0 (to a long) or come back as given.
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static Date parse(String pattern, String text) throws ParseException {
        // Server dates may come as "2018-05-06T10:20:30".
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim().replace('T', ' '));
    }

    /** Now, e.g. "2018-05-06 10:20:30". */
    public static String getStringDate() {
        return format(DATE_TIME, System.currentTimeMillis());
    }

    /** Today, e.g. "2018-05-06". */
    public static String getStringDateShort() {
        return format(DATE, System.currentTimeMillis());
    }

    /** The time of day, e.g. "10:20:30". */
    public static String getStringTimeShort() {
        return format("HH:mm:ss", System.currentTimeMillis());
    }

    public static String getCurDateStr() {
        return format(DATE_TIME, System.currentTimeMillis());
    }

    public static String longToDate1(long millis) {
        return format(DATE_TIME, millis);
    }

    /** e.g. "2018-05-06 10:20" (photo take times). */
    public static String longToDate3(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** e.g. "20180506102030" (photo names). */
    public static String longToDate8(long millis) {
        return format("yyyyMMddHHmmss", millis);
    }

    public static long dateToLong3(String date) {
        try {
            return parse(DATE_TIME, date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Seconds are optional. */
    public static long dateToLong4(String date) {
        try {
            return parse("yyyy-MM-dd HH:mm", date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The day of a moment: "2018-05-06 10:20:30" gives "2018-05-06". */
    public static String dateToDate2(String date) {
        try {
            return new SimpleDateFormat(DATE, Locale.CHINA).format(parse(DATE, date));
        } catch (Exception e) {
            return date;
        }
    }

    /** A server moment in the local form: "2018-05-06T10:20:30.5" gives "2018-05-06 10:20:30". */
    public static String dateToDate3(String date) {
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(parse(DATE_TIME, date));
        } catch (Exception e) {
            return date;
        }
    }

    /** The day without leading zeros: "2018-05-06 10:20" gives "2018-5-6". */
    public static String simplify(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(parse(DATE, date));
        } catch (Exception e) {
            return date;
        }
    }

    /** The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits. */
    public static String md5Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
