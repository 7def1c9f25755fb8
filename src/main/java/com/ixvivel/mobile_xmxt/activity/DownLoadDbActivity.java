/*
 * Asks the server for download entries matching the requested database numbers, keeps those with a
 * path, and lists them. Tapping a row hands its URL, a prompt and a target file in the database
 * directory to DownLoadUtil. On success the listener starts the unzip task on the downloaded file.
 * The target path and the listener live in fields because the tap, the download callback and the
 * unzip step run at different times.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.DownLoadAdapter;
import com.ixvivel.mobile_xmxt.bean.DownLoadDbInfo;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载离线数据库：列出缺少的系统数据库（extra needDownLoadDb 为其编号），逐个下载到数据库目录并解压
 */
public class DownLoadDbActivity extends BaseActivity {

	private List<UpdataInfo> mInfoList = new ArrayList<UpdataInfo>();
	private DownLoadAdapter mAdapter;
	/**
	 * Holds the target file of the most recent tap; each new tap overwrites it.
	 */
	private String mZipDbPath;
	private DownLoadUtil.OnDownLoadListerer mDownLoadListerer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_db);
		setTitle("下载离线数据");
		ListView listView = (ListView) findViewById(R.id.lv_download_db);
		mAdapter = new DownLoadAdapter(this, mInfoList, new DownLoadAdapter.MyClickListener() {
			@Override
			public void myOnClick(int position, View v) {
				String url = mInfoList.get(position).getPath();
				// Keeps only the file name from the URL, so ".../db/sys.zip" becomes the database
				// path plus "sys.zip". A URL with no slash is used whole, since lastIndexOf gives
				// -1 and substring(0) returns the full string.
				mZipDbPath = FileUtil.getDBpath() + url.substring(url.lastIndexOf("/") + 1);
				// mDownLoadListerer is assigned later in onCreate, but a tap can only happen after
				// that, so the field is set by the time this line reads it.
				DownLoadUtil.setOnDownLoadListerer(mDownLoadListerer);
				DownLoadUtil.downLoadFile(DownLoadDbActivity.this, "是否下载离线数据？", url, mZipDbPath);
			}
		});
		listView.setAdapter(mAdapter);
		mDownLoadListerer = new DownLoadUtil.OnDownLoadListerer() {
			@Override
			public void onDownSuccess(File file) {
				// Passes the downloaded file's path to the unzip task; the failure and
				// existing-file callbacks below do nothing.
				new DownLoadUtil.JieYa(DownLoadDbActivity.this, file.getPath(), true).execute();
			}

			@Override
			public void onDownFail(String info) {
			}

			@Override
			public void onFileExis() {
			}
		};
		getDbInfo(getIntent().getStringExtra("needDownLoadDb"));
	}

	private void getDbInfo(String needDownLoadDb) {
		// With no requested numbers, no request is sent and the list stays empty.
		if (TextUtils.isEmpty(needDownLoadDb)) {
			return;
		}
		MobileEduService.getInstance(this).getDownLoadDbInfo("2", needDownLoadDb, new RequestCallBackBase<GsonObjModel<DownLoadDbInfo>>() {
			@Override
			public void onSuccess(String response, String tag) {
				// The base onSuccess fills code and data, which the lines below read, so it has to
				// run first.
				super.onSuccess(response, tag);
				if (code == 0) {
					// Wraps the raw data under an "infoList" key so Gson can parse a JSON array in
					// data into DownLoadDbInfo.infoList.
					DownLoadDbInfo info = new Gson().fromJson("{\"infoList\": " + data + "}", DownLoadDbInfo.class);
					if (info != null && info.infoList != null) {
						mInfoList.clear();
						for (UpdataInfo updataInfo : info.infoList) {
							// Entries without a path are skipped, because a tap downloads from
							// that path.
							if (!TextUtils.isEmpty(updataInfo.getPath())) {
								mInfoList.add(updataInfo);
							}
						}
						mAdapter.setData(mInfoList);
					}
				} else {
					showShortToast("获取离线数据失败");
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				showShortToast("获取离线数据失败");
			}
		}, "getDownLoadDbInfo");
	}
}
