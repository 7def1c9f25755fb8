package com.ixvivel.zlys.util;

/**
 * The shared date texts, with the day form the module groups its records by.
 */
public class TimeUtil extends com.ixvivel.commonlib.util.TimeUtil {

    /** The day of a "yyyy-MM-dd HH:mm:ss" text, e.g. "2018-05-06"; other texts come back as given. */
    public static String formatTime4(String date) {
        if (date == null) {
            return "";
        }
        date = date.trim();
        return date.length() > 10 ? date.substring(0, 10) : date;
    }
}
