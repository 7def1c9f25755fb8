/*
 * Turns a millisecond timestamp into a short chat-style label relative to the current time
 * reported by JCoreInterface. The message time and the current time are both formatted with the
 * same resource pattern. Each result is then cut at fixed offsets, so the pattern must put year,
 * month, day, hour and minute at positions 0-4, 5-7, 8-10, 11-13 and 14-16. getTime and
 * getDetailTime walk the same tree of year, month and day comparisons, and the detailed one
 * appends the clock time to its labels. febDays supplies February's length for month-boundary
 * cases.
 */
package com.ixvivel.mobile_xmxt.jmessage.utils.zxing;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import com.ixvivel.mobile_xmxt.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class TimeFormat {

    /**
     * Used only to read string resources: the date pattern and the weekday names.
     */
    private Context mContext;
    /**
     * Milliseconds since the epoch, since it goes straight into the Date constructor. It stays
     * fixed, and each call compares it with a freshly read current time.
     */
    private long mTimeStamp;

    public TimeFormat(Context context, long mTimeStamp) {
        this.mContext = context;
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * Distance is judged by calendar fields, not elapsed time, so a message at 23:59 read at 00:01
     * already counts as yesterday. Only same-day messages show a clock time, HH:mm. Other labels
     * are the yesterday or day-before words, a weekday name for 3 to 7 days back in the same
     * month, month-day, or year-month-day.
     */
    public String getTime() {
        // The current time below comes from getReportTime in seconds and is multiplied by 1000 to
        // match the millisecond Date constructor.
        Date docdatetemp = new Date(mTimeStamp);
        // 消息时间
        String docdatetime = format(docdatetemp, mContext.getString(R.string.jmui_time_format_accuracy));
        // 消息的年
        String Mon_year = docdatetime.substring(0, 4);
        // 消息的月
        int Mon_month = Integer.parseInt(docdatetime.substring(5, 7));
        // 消息的日
        int Mon_day = Integer.parseInt(docdatetime.substring(8, 10));
        // 消息的小时
        String Mon_hour = docdatetime.substring(11, 13);
        // 消息的分钟
        String Mon_minute = docdatetime.substring(14, 16);
        //当前时间 秒
        long now_Time_in_second = JCoreInterface.getReportTime();
        //当前时间
        Date nowtimetemp = new Date(now_Time_in_second * 1000);
        //将时间转换见成格式化的时间
        String nowtimetime = format(nowtimetemp, mContext.getString(R.string.jmui_time_format_accuracy));
        // 当前时间的年
        String now_year = nowtimetime.substring(0, 4);
        // 当前时间的月
        int now_month = Integer.parseInt(nowtimetime.substring(5, 7));
        // 当前时间的日
        int now_day = Integer.parseInt(nowtimetime.substring(8, 10));
        // 当前时间的小时
        String now_hour = nowtimetime.substring(11, 13);
        // 当前时间的分钟
        String now_minute = nowtimetime.substring(14, 16);
        String str = "";
        // Splits elapsed milliseconds into days, hours, minutes and seconds. For example,
        // 90,061,000 ms gives day 1, hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1, and s 90061 -
        // 86400 - 3600 - 60 = 1. The int product 86,400,000 fits in int before widening.
        long lDate = now_Time_in_second * 1000 - mTimeStamp;
        long day = lDate / (24 * 60 * 60 * 1000);
        long hour = (lDate / (60 * 60 * 1000) - day * 24);
        long min = ((lDate / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (lDate / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        // Years are compared as four-character strings. Month and day were parsed to int, so
        // leading zeros vanish: 2023-03-05 becomes 2023-3-5.
        if (!Mon_year.equals(now_year)) {
            str = Mon_year + "-" + (Mon_month) + "-" + Mon_day;
        } else {
            //同年
            if (Mon_month != now_month) //月份不同
            {
                //同年不同月
                if (now_month != Mon_month + 1) {
                    // Reached when the message month is not directly before the current month,
                    // e.g. a message in March read in June.
                    str = (Mon_month) + "-" + Mon_day;
                } else if (Mon_month == 1 || Mon_month == 3 || Mon_month == 5
                        || Mon_month == 7 || Mon_month == 8 || Mon_month == 10
                        || Mon_month == 12) { // 大月
                    // Here the previous month had 31 days. So day 1 after the 30th is two days
                    // later, day 1 after the 31st is one day later, and day 2 after the 31st is
                    // two days later. Every other pair falls back to month-day.
                    if (now_day == 1 && Mon_day == 30) {
                        str = "前天";
                    } else if (now_day == 1 && Mon_day == 31) {
                        str = "昨天";
                    } else if (now_day == 2 && Mon_day == 31) {
                        str = "前天";
                    } else {
                        str = (Mon_month) + "-" + Mon_day;
                    }

                } else if (Mon_month == 2) { // 2月份特殊对待
                    // With a 29-day February, March 1 after Feb 28 and March 2 after Feb 29 give
                    // the two-days-ago word. March 1 after Feb 29 gives yesterday.
                    if ((now_day == 1 && Mon_day == febDays(Mon_year) - 1) || (now_day == 2 && Mon_day == febDays(Mon_year))) {
                        str = "前天";
                    } else if (now_day == 1 && Mon_day == febDays(Mon_year)) {
                        str = "昨天";
                    } else {
                        str = (Mon_month) + "-" + Mon_day;
                    }
                } else if (Mon_month == 4 || Mon_month == 6 || Mon_month == 9 || Mon_month == 11) {// 小月
                    // The same checks as for 31-day months, shifted so that the 30th is the last
                    // day.
                    if (now_day == 1 && Mon_day == 29) {
                        str = "前天";
                    } else if (now_day == 1 && Mon_day == 30) {
                        str = "昨天";
                    } else if (now_day == 2 && Mon_day == 30) {
                        str = "前天";
                    } else {
                        str = (Mon_month) + "-" + Mon_day;
                    }
                }
            } else // 同年同月
            {
                // Hour and minute are raw substrings, so they keep the pattern's zero padding,
                // e.g. 09:05.
                if (Mon_day == now_day)//  同天
                    str = Mon_hour + ":" + Mon_minute;
                else if ((now_day - Mon_day) == 1) // 昨天
                {
                    str = "昨天";
                } else if ((now_day - Mon_day) == 2) {// 前天
                    str = "前天";
                } else if (now_day - Mon_day > 2 && now_day - Mon_day < 8) {// 一周内
                    // getDay returns 0 for Sunday through 6 for Saturday, so 1 to 6 map to Monday
                    // to Saturday and the final else covers 0.
                    int week = docdatetemp.getDay();
                    if (week == 1) {
                        str = mContext.getString(R.string.jmui_monday);
                    } else if (week == 2) {
                        str = mContext.getString(R.string.jmui_tuesday);
                    } else if (week == 3) {
                        str = mContext.getString(R.string.jmui_wednesday);
                    } else if (week == 4) {
                        str = mContext.getString(R.string.jmui_thursday);
                    } else if (week == 5) {
                        str = mContext.getString(R.string.jmui_friday);
                    } else if (week == 6) {
                        str = mContext.getString(R.string.jmui_saturday);
                    } else {
                        str = mContext.getString(R.string.jmui_sunday);
                    }
                } else// 在一周之前
                {
                    // Covers gaps of 8 or more days, and also a message day later than the current
                    // day, where the difference is negative.
                    str = (Mon_month) + "-" + Mon_day;
                }
            }
        }
        return str;
    }

    /**
     * Follows the same tree as getTime, but every label except the same-day one gets a space and
     * the message's HH:mm. Another year yields, e.g., 2023-3-5 09:05.
     */
    public String getDetailTime() {
        Date docdatetemp = new Date(mTimeStamp);
        // 消息时间
        String docdatetime = format(docdatetemp, mContext.getString(R.string.jmui_time_format_accuracy));
        // 消息的年
        String Mon_year = docdatetime.substring(0, 4);
        // 消息的月
        int Mon_month = Integer.parseInt(docdatetime.substring(5, 7));
        // 消息的日
        int Mon_day = Integer.parseInt(docdatetime.substring(8, 10));
        // 消息的小时
        String Mon_hour = docdatetime.substring(11, 13);
        // 消息的分钟
        String Mon_minute = docdatetime.substring(14, 16);
        //当前时间 秒
        long now_Time_in_second = JCoreInterface.getReportTime();
        //当前时间
        Date nowtimetemp = new Date(now_Time_in_second * 1000);
        //将时间转换见成格式化的时间
        String nowtimetime = format(nowtimetemp, mContext.getString(R.string.jmui_time_format_accuracy));
        // 当前时间的年
        String now_year = nowtimetime.substring(0, 4);
        // 当前时间的月
        int now_month = Integer.parseInt(nowtimetime.substring(5, 7));
        // 当前时间的日
        int now_day = Integer.parseInt(nowtimetime.substring(8, 10));
        // 当前时间的小时
        String now_hour = nowtimetime.substring(11, 13);
        // 当前时间的分钟
        String now_minute = nowtimetime.substring(14, 16);
        String str = "";
        long lDate = now_Time_in_second * 1000 - mTimeStamp;
        long day = lDate / (24 * 60 * 60 * 1000);
        long hour = (lDate / (60 * 60 * 1000) - day * 24);
        long min = ((lDate / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (lDate / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        if (!Mon_year.equals(now_year)) {
            str = Mon_year + "-" + (Mon_month) + "-" + Mon_day + " " + Mon_hour + ":" + Mon_minute;// 每天的时间精确到分
        } else {
            //同年
            if (Mon_month != now_month) //月份不同
            {
                //同年不同月
                if (now_month != Mon_month + 1) {
                    str = (Mon_month) + "-" + Mon_day + " " + Mon_hour + ":" + Mon_minute;
                } else if (Mon_month == 1 || Mon_month == 3 || Mon_month == 5
                        || Mon_month == 7 || Mon_month == 8 || Mon_month == 10
                        || Mon_month == 12) { // 大月
                    if (now_day == 1 && Mon_day == 30) {
                        str = "前天" + " " + Mon_hour + ":" + Mon_minute;
                    } else if (now_day == 1 && Mon_day == 31) {
                        str = "昨天" + " " + Mon_hour + ":" + Mon_minute;
                    } else if (now_day == 2 && Mon_day == 31) {
                        str = "前天" + " " + Mon_hour + ":" + Mon_minute;
                    } else {
                        str = (Mon_month) + "-" + Mon_day + " " + Mon_hour + ":" + Mon_minute;
                    }

                } else if (Mon_month == 2) { // 2月份特殊对待
                    // Uses the same February rule as getTime; febDays re-parses the year string on
                    // each call.
                    if ((now_day == 1 && Mon_day == febDays(Mon_year) - 1) || (now_day == 2 && Mon_day == febDays(Mon_year))) {
                        str = "前天" + " " + Mon_hour + ":" + Mon_minute;
                    } else if (now_day == 1 && Mon_day == febDays(Mon_year)) {
                        str = "昨天" + " " + Mon_hour + ":" + Mon_minute;
                    } else {
                        str = (Mon_month) + "-" + Mon_day + " " + Mon_hour + ":" + Mon_minute;
                    }
                } else if (Mon_month == 4 || Mon_month == 6 || Mon_month == 9 || Mon_month == 11) {// 小月
                    if (now_day == 1 && Mon_day == 29) {
                        str = "前天" + " " + Mon_hour + ":" + Mon_minute;
                    } else if (now_day == 1 && Mon_day == 30) {
                        str = "昨天" + " " + Mon_hour + ":" + Mon_minute;
                    } else if (now_day == 2 && Mon_day == 30) {
                        str = "前天" + " " + Mon_hour + ":" + Mon_minute;
                    } else {
                        str = (Mon_month) + "-" + Mon_day + " " + Mon_hour + ":" + Mon_minute;
                    }
                }
            } else // 同年同月
            {
                // Today shows only the time, with no day word.
                if (Mon_day == now_day)//  同天
                    str = Mon_hour + ":" + Mon_minute;
                else if ((now_day - Mon_day) == 1) // 昨天
                {
                    str = "昨天" + " " + Mon_hour + ":" + Mon_minute;
                } else if ((now_day - Mon_day) == 2) {// 前天
                    str = "前天" + " " + Mon_hour + ":" + Mon_minute;
                } else if (now_day - Mon_day > 2 && now_day - Mon_day < 8) {// 一周内
                    int week = docdatetemp.getDay();
                    if (week == 1) {
                        str = mContext.getString(R.string.jmui_monday) + " " + Mon_hour + ":" + Mon_minute;
                    } else if (week == 2) {
                        str = mContext.getString(R.string.jmui_tuesday) + " " + Mon_hour + ":" + Mon_minute;
                    } else if (week == 3) {
                        str = mContext.getString(R.string.jmui_wednesday) + " " + Mon_hour + ":" + Mon_minute;
                    } else if (week == 4) {
                        str = mContext.getString(R.string.jmui_thursday) + " " + Mon_hour + ":" + Mon_minute;
                    } else if (week == 5) {
                        str = mContext.getString(R.string.jmui_friday) + " " + Mon_hour + ":" + Mon_minute;
                    } else if (week == 6) {
                        str = mContext.getString(R.string.jmui_saturday) + " " + Mon_hour + ":" + Mon_minute;
                    } else {
                        str = mContext.getString(R.string.jmui_sunday) + " " + Mon_hour + ":" + Mon_minute;
                    }
                } else// 在一周之前
                {
                    // Also reached when the message day lies after the current day.
                    str = (Mon_month) + "-" + Mon_day + " " + Mon_hour + ":" + Mon_minute;
                }
            }
        }
        return str;
    }

    /**
     * Applies the Gregorian leap-year rule: 2024 gives 29, 1900 gives 28 as a century not
     * divisible by 400, and 2000 gives 29. Non-numeric year text throws NumberFormatException.
     */
    private static int febDays(String year) {
        int y = Integer.parseInt(year);
        return ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 29 : 28;
    }

    /**
     * A new SimpleDateFormat per call means no formatter instance is shared between calls. It uses
     * the default locale and time zone, which decide the calendar fields that the callers slice.
     */
    public static String format (Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

}
