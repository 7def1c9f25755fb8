/*
 * Converts dp to pixels with a density that stays 1 until init is called.
 */
package com.ixvivel.mobile_xmxt.jmessage.pickerimage.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算；密度由 MyApplication 启动时 init 给出
 */
public class ScreenUtil {

	public static float density = 1f;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dipValue) {
		// Adds 0.5 before the cast to round to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dipValue * density + 0.5f);
	}
}
