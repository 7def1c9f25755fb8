/*
 * Answers whether networking is available, as decided by PhoneUtil.checkNetInfo for the given
 * context.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;

import com.ixvivel.commonlib.util.PhoneUtil;

/**
 * 网络状态
 */
public class NetUtil {

	public static boolean isNetWorkEnable(Context context) {
		return PhoneUtil.checkNetInfo(context);
	}
}
