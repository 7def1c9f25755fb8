package com.ixvivel.mobilejzqy.util;

import android.app.Activity;

/**
 * The shared date picker, writing days as "yyyy-MM-dd" (sampling, arrival, submission and report
 * dates).
 */
public class DateTimePickDialogUtil extends com.ixvivel.commonlib.util.DateTimePickDialogUtil {

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        super(activity, initDateTime);
        pattern = "yyyy-MM-dd";
    }
}
