/*
 * Account-module helpers: a network check passed on to PhoneUtil, and the status bar height.
 */
package com.ixvivel.activity.utils;

import android.app.Activity;
import android.content.Context;

import com.ixvivel.commonlib.util.PhoneUtil;

/**
 * 登录库工具：网络状态、状态栏高度
 */
public class Utils {

	public static boolean checkNetInfo(Context context) {
		return PhoneUtil.checkNetInfo(context);
	}

	/**
	 * 状态栏高度（像素），用作沉浸式标题栏的上边距
	 */
	public static int getStatusHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The framework's status_bar_height dimension is looked up by name, and 0 is returned when
		// it cannot be found.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
