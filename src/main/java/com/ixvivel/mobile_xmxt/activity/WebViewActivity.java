/*
 * Loads the intent's url into a WebView under the intent's title.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;

/**
 * 显示一个网页（extras：title 标题，url 地址），页内链接仍在本页打开
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.wv_web_view);
		// Without a WebViewClient, link taps would go to another app; an empty client keeps them
		// in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
