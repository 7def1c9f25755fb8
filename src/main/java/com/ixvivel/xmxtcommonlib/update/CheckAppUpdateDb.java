/*
 * Reuses the update request and version comparison of CheckAppUpdate for the offline database. The
 * local version comes from the constructor instead of the app. When a newer version exists,
 * DownLoadUtil asks before downloading into folder. A successful download records the new version
 * and starts unpacking.
 */
package com.ixvivel.xmxtcommonlib.update;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;

/**
 * 检查离线数据库的新版本：有新版本时提示下载到 folder，下载完解压到数据库目录并记下版本（sp "version" 的 db_version）
 */
public class CheckAppUpdateDb extends CheckAppUpdate {
	private String localVersion;
	private String folder;

	public CheckAppUpdateDb(Context context, String url, String appCode, boolean showWarn, int type, String localVersion, String folder) {
		super(context, url, appCode, showWarn, type);
		this.localVersion = localVersion;
		this.folder = folder;
	}

	@Override
	protected String currentVersion() {
		return localVersion;
	}

	@Override
	protected void onNewVersion(final UpdataInfo info) {
		// Path is preferred, and Url is used only when Path is empty.
		final String url = TextUtils.isEmpty(info.getPath()) ? info.getUrl() : info.getPath();
		// The listener is registered statically on DownLoadUtil before the download starts, so it
		// must be in place first.
		DownLoadUtil.setOnDownLoadListerer(new DownLoadUtil.OnDownLoadListerer() {
			@Override
			public void onDownFail(String msg) {
				ToastUtil.showToast(context, msg);
			}

			@Override
			public void onDownSuccess(File file) {
				// The new version is written with commit() before unpacking starts, so it is
				// already recorded even if unpacking later fails.
				context.getSharedPreferences("version", Context.MODE_PRIVATE).edit()
						.putString("db_version", info.getVersion()).commit();
				new DownLoadUtil.JieYa(context, file.getPath(), true).execute();
			}

			@Override
			public void onFileExis() {
			}
		});
		// The target name is folder plus the last segment of the address, so folder must end with
		// a separator: folder "db/" and address "x/y/data.zip" give "db/data.zip".
		DownLoadUtil.downLoadFile(context, "数据库有新版本 v" + info.getVersion() + "，是否下载？", url,
				folder + url.substring(url.lastIndexOf("/") + 1));
	}
}
