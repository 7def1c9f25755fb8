/*
 * Shows the page named by the "url" extra in a WebView, with JavaScript and zoom enabled and
 * caching off. The "tag" extra picks the title. MyWebViewClient receives the view and the loading
 * dialog. Both the toolbar back button and the Back key step through the page history and close
 * the screen only when there is no history left.
 */
package com.ixvivel.mobilefhys.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;
import com.ixvivel.mobilefhyslib.R;

public class WebActivity extends BaseActivity {

	private WebView wv_content;
	private String url;
	private int mTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_fhys);
		context = this;

		init();

	}

	private void init() {
		url=getIntent().getStringExtra("url");
		// A missing "tag" defaults to 0, which gives the "行业动态" title.
		mTag=getIntent().getIntExtra("tag", 0);

		findView();
		setListener();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView() {

		wv_content = (WebView) findViewById(R.id.wv_content);

		// Tag 3 builds its title from the "appName" extra. Tag 4 and tag 0 use fixed titles, and
		// any other value falls through to "推荐".
		if (mTag==0) {
			setTitle("行业动态");
		}else if(mTag==3){
			String name=getIntent().getStringExtra("appName");
			setTitle(name+"应用软件");
		}
		else if(mTag==4){
			setTitle("服务协议");
		}else{

			setTitle("推荐");

		}



		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		WebSettings settings = wv_content.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		wv_content.loadUrl(url);
		wv_content.setWebViewClient(new MyWebViewClient(this, wv_content, animationLoadingDialog));

	}

	private void setListener() {

		findViewById(R.id.iv_common_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Mirrors the Back-key handling in onKeyDown.
						if (wv_content.canGoBack()) {
							wv_content.goBack();

						}else {
							finish();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through history like the toolbar button, and finishes the activity once
		// there is none. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {

			wv_content.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
