package com.ixvivel.mobilejzqy.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the witness-sampling tables hold them: the shared formats, plus plan months "yyyy-MM".
 */
public class TimeUtil extends com.ixvivel.commonlib.util.TimeUtil {

    /** This month, e.g. "2018-05" (jzqy_samplingplan.plan_time). */
    public static String getStringDateShort2() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    /** e.g. "2018-05-06". */
    public static String longToDate2(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
