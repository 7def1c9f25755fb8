/*
 * Asks the server whether a newer app or offline database version exists and reacts on the main
 * thread. run() only posts check() to the main Looper. check() posts appCode and type with Volley,
 * and compares the returned version with currentVersion(). When the remote version is newer it
 * calls onNewVersion(). Subclasses override currentVersion() and onNewVersion(), which is how
 * CheckAppUpdateDb reuses the request and the comparison.
 */
package com.ixvivel.xmxtcommonlib.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查应用（type 1）或离线数据库（type 2）的新版本：new Thread(new CheckAppUpdate(...)).start()。
 * 有新版本时提示更新；showWarn 时也提示“已是最新版本”或检查失败。
 */
public class CheckAppUpdate implements Runnable {
	protected Context context;
	private String url;
	private String appCode;
	/**
	 * When false, failures and "already latest" stay silent, and only a newer version produces UI.
	 */
	protected boolean showWarn;
	private int type;

	/**
	 * @param appCode 应用编号（如 "20" 项目协同）
	 * @param type    1 应用，2 离线数据库
	 */
	public CheckAppUpdate(Context context, String url, String appCode, boolean showWarn, int type) {
		this.context = context;
		this.url = url;
		this.appCode = appCode;
		this.showWarn = showWarn;
		this.type = type;
	}

	@Override
	public void run() {
		// Posting to the main Looper lets the caller start this on any thread, while the request
		// callbacks, toasts and dialog are set up from the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				check();
			}
		});
	}

	private void check() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Type", appCode);
		params.put("UpdateType", String.valueOf(type));
		// The request tag includes the type, so app and database checks get different tags.
		VolleyRequest.getInstance(context).volleyPost(url, params, new RequestCallBackModel() {
			@Override
			public void onSuccess(String result, String tag) {
				super.onSuccess(result, tag);
				UpdataInfo info = null;
				try {
					// data is parsed only when code is 0. A parse exception leaves info null,
					// which is then handled the same way as a failed request.
					info = code == 0 ? new Gson().fromJson(data, UpdataInfo.class) : null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A missing or empty version counts as failure, so isNewer never receives a null
				// remote string.
				if (info == null || TextUtils.isEmpty(info.getVersion())) {
					if (showWarn) {
						ToastUtil.showToast(context, "获取更新信息失败，请检查网络");
					}
				} else if (isNewer(info.getVersion(), currentVersion())) {
					onNewVersion(info);
				} else if (showWarn) {
					ToastUtil.showToast(context, "已是最新版本 v" + currentVersion());
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				if (showWarn) {
					ToastUtil.showToast(context, "获取更新信息失败，请检查网络");
				}
			}
		}, "CheckAppUpdate" + type);
	}

	/**
	 * 本地的版本
	 */
	protected String currentVersion() {
		// CheckAppUpdate uses the installed app's version name here, and CheckAppUpdateDb
		// overrides this to return the stored database version.
		return PhoneUtil.getVerName(context);
	}

	/**
	 * 按点分的各段数字比较，remote 大于 local 时为 true
	 */
	static boolean isNewer(String remote, String local) {
		// The parts are compared as numbers and missing parts count as 0. For example, "1.10"
		// against "1.9" compares 1=1 and then 10>9, so the result is true. "1.2" against "1.2.0"
		// pads to 0=0 and returns false. A null local version becomes "", which splits to one part
		// read as 0.
		String[] r = remote.split("\\."), l = (local == null ? "" : local).split("\\.");
		for (int i = 0; i < Math.max(r.length, l.length); i++) {
			int a = i < r.length ? toInt(r[i]) : 0, b = i < l.length ? toInt(l[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	/**
	 * Parts that are not numbers, including empty ones, count as 0, so "1.a" compares like "1.0".
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 提示更新，确定后交给系统下载安装包
	 */
	protected void onNewVersion(final UpdataInfo info) {
		new SimpleDialog(context, "版本升级 v" + info.getVersion(), info.getDescription(), "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						// The package address is opened through ACTION_VIEW.
						// FLAG_ACTIVITY_NEW_TASK allows startActivity when the context is not an
						// Activity.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					@Override
					public void onMyCancle() {
					}
				});
	}
}
