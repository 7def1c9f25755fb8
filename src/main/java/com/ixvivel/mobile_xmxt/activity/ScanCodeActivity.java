/*
 * Shows a fixed layout with the app's download address as plain text in tv_app_url; nothing is
 * opened or scanned here.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;

/**
 * 个人中心“二维码”：扫码下载项目协同（应用图标与下载地址）
 */
public class ScanCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);
		setTitle("扫码下载");
		((TextView) findViewById(R.id.tv_app_url)).setText("http://sj.qq.com/myapp/detail.htm?apkName=com.ixvivel.mobile_xmxt");
	}
}
