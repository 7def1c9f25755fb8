/*
 * Displays one local image file in a zoomable WebView with an optional delete button. The caller
 * passes the file path, its list position and whether deletion is allowed. Pressing delete removes
 * nothing here; it finishes with result code 10086 and the position, and the caller does the
 * deletion.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.zlys.R;

public class PictureWebActivity extends BaseActivity {

	private WebView mWebView;
	private Button mDeleteBtn;
	private String mPath;
	/**
	 * Stays -1 when the caller sends no position, and is returned unchanged on delete.
	 */
	private int mPosition = -1;
	private boolean mIsCanDeletePhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_web);
		initView();
		initData();

	}

	@SuppressLint("NewApi")
	private void initView() {
		mWebView = (WebView) findViewById(R.id.picture_show_web);
		mDeleteBtn = (Button) findViewById(R.id.bt_delete);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		setTitle("查看隐蔽工程照片");
		mPath = getIntent().getStringExtra("path");
		mPosition = getIntent().getIntExtra("position", -1);
		mIsCanDeletePhoto = getIntent().getBooleanExtra("isCanDeletePhoto", false);
		if (mIsCanDeletePhoto) {
			mDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			mDeleteBtn.setVisibility(View.GONE);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// A wide viewport with overview mode opens the page zoomed out to fit the screen width;
		// pinch zoom still works because the built-in controls are only hidden.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.loadUrl("file://" + mPath);

		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("position", mPosition);
				setResult(10086, intent);
				finish();
			}
		});
	}
}
