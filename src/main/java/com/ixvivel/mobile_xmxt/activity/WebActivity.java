/*
 * Shows the web page of a PushMessage passed in the intent and updates that message in the local
 * database: it is always marked read, and it is set to state 2 when getIsNeedFeedback is "0". The
 * action button (btn_tzgl_add) depends on getPushOrBack. For "1", it opens NewFeedBackActivity
 * when feedback is needed. For "2", it opens the original check record in one of two modules,
 * chosen by getModuleType. loadError is set by a non-web URL, an error title or onReceivedError,
 * and decides in onPageFinished whether the empty view or the WebView is shown. The back key and
 * the back icon step through web history before closing.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudzljc.activity.CheckDetailAndAgainActivity_N;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

/**
 * 推送整改
 *
 */
public class WebActivity extends BaseActivity {
	private Context context;
	private WebView mWebView;
	private View empty_tv;
	private ProgressBar mPb;
	private PushMessage intentMessage;
	private UserDBOperationXMXTCommom udb;
	private View xCustomView;
	private String mTitle;
	private String mMsgType;
	/**
	 * Failure flag read in onPageFinished; nothing in this class sets it back to false.
	 */
	private boolean loadError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before content is set, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		context = this;

		udb = UserDBOperationXMXTCommom.getInstance();
		// KitKat and later get a translucent status bar; older versions go full screen instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_web);

		context = this;
		init();
	}

	/**
	 * Requires a "positionMessage" extra holding a PushMessage. btn_tzgl_add and mIvBack are
	 * declared outside this class.
	 */
	private void init() {
		context = this;
		btn_tzgl_add.setVisibility(View.VISIBLE);
		btn_tzgl_add.setText("整改");
		Bundle bundle = getIntent().getExtras();
		intentMessage = (PushMessage) bundle.get("positionMessage");
		mTitle = bundle.getString("title");
		if (TextUtils.isEmpty(mTitle)) {
			mTitle = "标题";
		}
		if (!TextUtils.isEmpty(intentMessage.getID())) {
			udb.updateMessageIsRead(intentMessage.getID(), 1);
		}
		// A message that needs no feedback is moved straight to state 2 when opened.
		if (TextUtils.equals("0", intentMessage.getIsNeedFeedback())) {
			udb.updateMessageState(intentMessage.getID(), 2);
		}

		// Button rules: "1" shows the button only when feedback is needed; "2" relabels it to open
		// the original record; any other value hides it.
		if (TextUtils.equals(intentMessage.getPushOrBack(), "1")) {
			if (TextUtils.equals(intentMessage.getIsNeedFeedback(), "0")) {
				btn_tzgl_add.setVisibility(View.GONE);
			} else {
				btn_tzgl_add.setVisibility(View.VISIBLE);
			}
		} else if (TextUtils.equals(intentMessage.getPushOrBack(), "2")) {
			btn_tzgl_add.setVisibility(View.VISIBLE);
			btn_tzgl_add.setText("原记录");
		} else {
			btn_tzgl_add.setVisibility(View.GONE);
		}
		// findView reads intentMessage and mTitle, so both must be set first.
		findView();
		setListener();
	}

	/**
	 * 找对象初始化
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
	private void findView() {
		empty_tv = findViewById(R.id.empty_tv);
		mWebView = (WebView) findViewById(R.id.wv_content);
		mWebView.setVerticalScrollBarEnabled(false);// 取消滚动条
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		// Nothing is cached, so each opening fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// This later call overrides the earlier setSupportZoom(false), so pinch zoom is on and the
		// on-screen zoom buttons stay hidden.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		setTitle(mTitle);
		String url = intentMessage.getUrl();
		// A missing or non-http(s) URL is never loaded; the empty view is shown at once.
		if (isWebUrl(url)) {
			mWebView.loadUrl(url);
		} else {
			loadError = true;
			empty_tv.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}

		mPb = (ProgressBar) findViewById(R.id.pb);
		mPb.setMax(100);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!TextUtils.isEmpty(title)) {
					// The check ignores case, so a page titled "404 Error" counts as a failed
					// load.
					if (title.toLowerCase().contains("error")) {
						loadError = true;
					}
				}
			}

			@Override
			public void onProgressChanged(WebView webView, int newProgress) {
				mPb.setProgress(newProgress);
				if (newProgress == 100) {
					mPb.setVisibility(View.GONE);
				}
				super.onProgressChanged(webView, newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from handling links itself: http/https links
				// load in this view, and every other scheme is dropped.
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Because loadError is only ever set to true, after one failure every later page
				// finish shows the empty view.
				if (!loadError) {
					empty_tv.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				} else {
					empty_tv.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;
			}

		});

	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	private static boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
		mWebView.resumeTimers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		// pauseTimers stops JavaScript timers for all WebViews in the process, and onResume turns
		// them back on.
		mWebView.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The page is blanked and loading stopped, then the callbacks are detached before
		// destroy(), so no client is called on a destroyed view.
		mWebView.loadUrl("about:blank");
		mWebView.stopLoading();
		mWebView.setWebChromeClient(null);
		mWebView.setWebViewClient(null);
		mWebView.destroy();
		mWebView = null;
	}

	/**
	 * 点击返回，回到网页上级页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (!mWebView.canGoBack()) {
			finish();
			// After finish() the key is reported as not consumed.
			return false;
		} else {
			mWebView.goBack();
			return true;
		}
	}

	private void setListener() {
		// The toolbar back icon follows the same rule as the back key.
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});

		btn_tzgl_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// intent stays null when no branch matches (for example, type other than "1"), so
				// the tap does nothing.
				Intent intent = null;
				if(TextUtils.equals(intentMessage.getPushOrBack(),"1")) {
					intent = new Intent(WebActivity.this, NewFeedBackActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("positionMessage", intentMessage);
					intent.putExtras(bundle);
				} else if(TextUtils.equals(intentMessage.getPushOrBack(),"2")) {
					if(TextUtils.equals(intentMessage.getModuleType(),"1")) {
						if (TextUtils.equals(intentMessage.getType(), "1")) {
							String checkResultId = intentMessage.getCheckID();
							// The module "1" record is found through AqjcUserDBOperation, and
							// module "2" through UserDBHelperZLJC. An empty result means the
							// record is not on this device, so a toast is shown and nothing opens.
							String checkIdDetialId = AqjcUserDBOperation.getInstance().getCheckDitailId(checkResultId);
							if(TextUtils.isEmpty(checkIdDetialId)) {
								Toast.makeText(context,"原记录不在此设备上，请去其他设备查看！",Toast.LENGTH_SHORT).show();
								return;
							}
							intent = new Intent(WebActivity.this, CheckDetailAndAgainActivity.class);
							intent.putExtra("checkResultId", checkResultId);
							intent.putExtra("checkIdDetialId", checkIdDetialId);
						}
					} else if (TextUtils.equals(intentMessage.getModuleType(), "2")) {
						if (TextUtils.equals(intentMessage.getType(), "1")) {
							String checkResultId = intentMessage.getCheckID();
							String normalCheckId = UserDBHelperZLJC.getInstance().getNormalCheckId(checkResultId);
							if(TextUtils.isEmpty(normalCheckId)) {
								Toast.makeText(context,"原记录不在此设备上，请去其他设备查看！",Toast.LENGTH_SHORT).show();
								return;
							}
							intent = new Intent(WebActivity.this, CheckDetailAndAgainActivity_N.class);
							intent.putExtra("checkResultId", checkResultId);
							intent.putExtra("normalCheckId", normalCheckId);
						}
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
			}
		});
	}

}
