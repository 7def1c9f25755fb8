/*
 * Keeps one shared toast: each call cancels the previous one, then makes and shows a new short
 * toast from the application context.
 */
package com.ixvivel.mobile_xmxt.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast：新的提示替换正在显示的那个
 */
public class SingleToast {

	private static Toast mToast;

	public static void show(Context context, String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
