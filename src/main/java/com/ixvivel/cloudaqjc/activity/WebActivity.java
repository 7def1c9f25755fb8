/*
 * Shows a web page whose URL comes from the launching intent's "url" extra, with a title chosen by
 * its "tag" extra. Both the on-screen back button and the Back key step back through the page
 * history before closing the screen. init reads the extras first because findView needs both of
 * them to set the title and load the page.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;

public class WebActivity extends BaseActivity {

	private WebView wv_content;
	private int mTag;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_aqjc);
		context = this;
		init();
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		// A missing tag defaults to 0, which selects the first title below.
		mTag = getIntent().getIntExtra("tag", 0);
		findView();
		setListener();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
		if (mTag == 0) {
			setTitle("行业动态");
		} else if (mTag == 3) {
			// If the appName extra is missing, string concatenation turns it into the text null.
			String name = getIntent().getStringExtra("appName");
			setTitle(name + "应用软件");
		} else if (mTag == 4) {
			setTitle("服务协议");
		} else {
			setTitle("推荐");
		}

		// 启用支持javascript
		WebSettings settings = wv_content.getSettings();
		// JavaScript is enabled, while file-scheme access and access from file URLs are turned
		// off.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		// 不使用缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);// 显示缩放工具
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		wv_content.loadUrl(url);
		wv_content.setWebViewClient(new MyWebViewClient(this,wv_content,animationLoadingDialog));
	}

	private void setListener() {
		findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wv_content.canGoBack()) {
					wv_content.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_content.canGoBack()) {
			wv_content.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
