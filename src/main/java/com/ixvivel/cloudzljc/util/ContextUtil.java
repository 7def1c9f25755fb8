/*
 * Returns the given Context, or the application instance when it is null, so callers may pass
 * null.
 */
package com.ixvivel.cloudzljc.util;

import android.content.Context;

import com.ixvivel.cloudzljc.MobileZljcApplication;

public class ContextUtil {

	/**
	 * 若context为null，赋值Application对象
	 */
	public static Context getContext(Context context) {
		if (null == context) {
			context = MobileZljcApplication.getInstance();
		}
		return context;
	}
}
