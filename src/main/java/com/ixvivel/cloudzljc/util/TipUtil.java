/*
 * Shows a short Toast with the given text in the given context.
 */
package com.ixvivel.cloudzljc.util;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {

	/**
	 * 弹出简短的Toast
	 * 
	 * @param context
	 * @param tip
	 */
	public static void showShortToast(Context context, String tip) {
		Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	}
}
