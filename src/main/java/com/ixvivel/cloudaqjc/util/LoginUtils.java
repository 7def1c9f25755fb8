/*
 * Keeps login state in SharedPreferences and mirrors it into static fields on Constants: one call
 * loads the stored values and reports whether a user id is present, another resets both copies,
 * and a helper checks the shape of a mobile number.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvivel.xmxtcommonlib.Constants;

/**
 * 跟登录有关的一些逻辑
 *
 */
 public class LoginUtils {

	/**
	 * 获取登录状态，已登录返回true
	 * @param context
	 * @return
	 */
	public static boolean getLoginState(Context context){
		// As a side effect, this call loads four stored values into Constants, so it also serves
		// to restore the session fields at startup.
		SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		Constants.USER_NAME = sp.getString("user_name", null);
		Constants.USER_ID = sp.getString("user_id", null);
		Constants.IS_PERSONAL = sp.getBoolean("u_isperson", true);
		Constants.USER_TYPE = sp.getInt("u_type", 1);

		// Logged in means only that a non-empty user id is stored.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 清除登录信息
	 * @param context
	 */
	public static void logout(Context context) {
		// Statics are reset first, then the same defaults are committed to preferences.
		Constants.USER_ID = "";
		Constants.USER_NAME = "";
		Constants.IS_PERSONAL = true;
		Constants.USER_TYPE = 1;
		SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// user_name is not overwritten in preferences, so a later getLoginState restores USER_NAME
		// while still returning false.
		e.putString("user_id", "");
		e.putBoolean("u_isperson", true);
		e.putInt("u_type", 1);
		e.commit();
	}

	//正则判断手机号码
	public static boolean isMobileNO(String mobiles){
		// matches() must cover the whole string, so "13812345678" passes while "14812345678" or a
		// 12-digit number fails.
		String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为这几个数字中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}
 }
