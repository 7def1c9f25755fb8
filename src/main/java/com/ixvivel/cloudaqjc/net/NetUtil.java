/*
 * Keeps the two server base URLs as static fields filled once when the class loads, and reports
 * the device's current network kind or availability.
 */
package com.ixvivel.cloudaqjc.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

/**
 * 服务器地址与网络状态
 */
public class NetUtil {

	/** 企业版服务器 */
	public static String HOST = ServerConst.getFullURL(null);
	/** 个人版服务器 */
	public static String HOST_PERSONAL = ServerConst.getNewFullURL(null);

	/** 当前网络：0 无网络，1 WiFi，2 移动网络，3 其他 */
	public static int getCurrentNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null or unavailable active network both give 0 before the type is read.
		if (info == null || !info.isAvailable()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Any type that is neither WiFi nor mobile, Ethernet for example, gives 3.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
	}

	public static boolean isNetWorkEnable(Context context) {
		// Hands the check entirely to PhoneUtil.checkNetInfo.
		return PhoneUtil.checkNetInfo(context);
	}
}
