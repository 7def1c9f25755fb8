package com.ixvivel.commonlib.util;

import android.app.Activity;

/**
 * The date picker for a planned recheck: the day only, written as "yyyy-MM-dd".
 */
public class DateTimePickDialogUtil_Review extends DateTimePickDialogUtil {

    public DateTimePickDialogUtil_Review(Activity activity, String initDateTime) {
        super(activity, initDateTime);
        pattern = "yyyy-MM-dd";
    }

    /** The day of a stored recheck time: "2018-05-06 00:00:00" gives "2018-05-06". */
    public static String getRecheckTime(String time) {
        if (time != null && time.length() > 10) {
            return time.substring(0, 10);
        }
        return time;
    }
}
