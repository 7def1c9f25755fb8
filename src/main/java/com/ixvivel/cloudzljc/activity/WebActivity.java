/*
 * Activity that shows a web page: it reads a url and a tag from the launching intent, picks a
 * title by tag, sets up the WebView and loads the url. Links followed in the page load in the same
 * WebView, and the back key steps back through its history before the activity closes.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilecloudzljc.R;

public class WebActivity extends BaseActivity{

	private WebView wv_content;
	private Context context;
	private String url;
	private int mTag =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;
		init();
	}
	
	private void init(){
		context = this;
		url = getIntent().getStringExtra("url");
		// Without a "tag" extra the value is 0, which selects the first title.
		mTag = getIntent().getIntExtra("tag", 0);
		findView();
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void findView(){
		// KitKat and later get a translucent status bar; older versions run full screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		 {
		 Window window = this.getWindow();
		 window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); }
		 else
		 {
		 this.getWindow()
		 .setFlags(
		 WindowManager.LayoutParams.FLAG_FULLSCREEN,
		 WindowManager.LayoutParams.FLAG_FULLSCREEN); }
		wv_content = (WebView) findViewById(R.id.wv_content);
		// Tag 3 appends the suffix to the "appName" extra, which reads "null" if the extra is
		// missing; tag 4 has its own title and any other tag gets the last one.
		if (mTag == 0) {
			setTitle("行业动态");
		} else if(mTag == 3){
			String name = getIntent().getStringExtra("appName");
			setTitle(name+"应用软件");
		}else if (mTag == 4) {
			setTitle("服务协议");
		}else {
			setTitle("推荐");
		}
		wv_content.getSettings().setJavaScriptEnabled(true); // 启用JS脚本
		wv_content.getSettings().setAllowFileAccess(true); // 允许访问文件
		wv_content.getSettings().setAllowFileAccessFromFileURLs(false);
		wv_content.getSettings().setAllowUniversalAccessFromFileURLs(false);
		wv_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，直接从网络加载
		wv_content.getSettings().setSupportZoom(true); // 支持缩放
		wv_content.getSettings().setBuiltInZoomControls(true); // 使用内置缩放控件
		wv_content.getSettings().setDisplayZoomControls(false); // 不显示缩放按钮
		wv_content.loadUrl(url);
		wv_content.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}          
		}); // 使用webView启动网页
		System.out.println("url = "+url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; with none left it finishes the activity and
		// returns false, leaving the key unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
		wv_content.goBack();
		return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
		finish();
		return false;
		}
		return super.onKeyDown(keyCode, event);
		}
	
	@Override
	public void onClick(View v) {
		// BaseActivity.onClick still runs for every view, including after finish here.
		if(v.getId() == R.id.iv_common_back){
			finish();
		}
		super.onClick(v);
	}
	

}
