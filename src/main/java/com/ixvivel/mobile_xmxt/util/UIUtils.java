/*
 * Shows short toasts from string resources and one static, non-cancelable loading dialog.
 * showLoadingProgressDialog first dismisses any earlier dialog, and cancelProgressDialog dismisses
 * it and clears the static reference.
 */
package com.ixvivel.mobile_xmxt.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 视频页面用的提示与等待框
 */
public class UIUtils {

	private static ProgressDialog mProgressDialog;

	public static void showToast(Context context, int resId) {
		// A null context shows nothing instead of failing.
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLoadingProgressDialog(Activity activity, int resId) {
		cancelProgressDialog();
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getString(resId));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public static void cancelProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
	}
}
