/*
 * Logs errors under one tag, writing a null message as "null".
 */
package com.ixvivel.commonlib.db.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void e(String msg) {
		Log.e(TAG, msg == null ? "null" : msg);
	}
}
