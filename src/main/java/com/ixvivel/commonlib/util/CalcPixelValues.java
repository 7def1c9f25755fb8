/*
 * Converts dp to pixels and reads the screen width.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;

public class CalcPixelValues {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and then truncating rounds non-negative values to the nearest pixel, so 5dp
        // at density 2.75 gives 14.
        return (int) (dpValue * scale + 0.5f);
    }

    /** The screen width in pixels. */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
