/* Stand-in for the EZOpen SDK's log helper (not served here): Android's log. */
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
