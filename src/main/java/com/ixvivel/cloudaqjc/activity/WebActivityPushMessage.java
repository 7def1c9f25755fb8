/*
 * Shows the web page of a push message in a WebView and records on the local database that the
 * message was opened. It also sets up an action button whose label and target depend on the
 * message's push/pushback type and feedback flag. onCreate sets up the window and then calls init.
 * init reads the intent extras and updates the message, then calls findView and setListener, which
 * both depend on intentMessage and mTitle being set first. A load error, from onReceivedError or
 * from a page title containing "error", sets loadError, and onPageFinished uses that flag to
 * choose between the page and the empty view.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

public class WebActivityPushMessage extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mPb;
    private String mTitle;
    private View empty_tv;
    private boolean loadError;
    private PushMessage intentMessage;
    private String mMsgType;
    private UserDBOperationXMXTCommom udb;
    private Context context;

    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;
        udb = UserDBOperationXMXTCommom.getInstance();

        // From KitKat on, the status bar is made translucent; older devices get a full-screen
        // window instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_web_push_message);
        context = this;
        init();
    }

    private void init() {
        context = this;
        btn_tzgl_add.setVisibility(View.VISIBLE);
        btn_tzgl_add.setText("整改");

        // The launching intent must carry extras holding a PushMessage under "positionMessage";
        // both the bundle and the message are dereferenced without a null check.
        Bundle bunlde = getIntent().getExtras();
        intentMessage = (PushMessage) bunlde.get("positionMessage");
        mTitle = bunlde.getString("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "标题";
        }
        // A message with an ID is marked read (value 1) as soon as the page is opened.
        if (!TextUtils.isEmpty(intentMessage.getID())) {
            udb.updateMessageIsRead(intentMessage.getID(), 1);
        }
        // When no feedback is needed ("0"), the message state is also set to 2 on opening, because
        // no feedback step will follow.
        if (TextUtils.equals("0",intentMessage.getIsNeedFeedback())) {
            udb.updateMessageState(intentMessage.getID(), 2);
        }


//        PushOrBack:推送类型（1：推送类消息； 2：回推类消息；）
//        是否需要反馈（0不需要反馈 1需要反馈 ）
//        原记录(检查结果ID，模块类型，检查类型)

        if (TextUtils.equals(intentMessage.getPushOrBack(),"1")) {//推送类消息
            // Push-type messages keep the "整改" label set above, and the button appears only when
            // feedback is required.
            if (TextUtils.equals(intentMessage.getIsNeedFeedback(),"0")) {//不需要反馈
                btn_tzgl_add.setVisibility(View.GONE);
            } else {
                btn_tzgl_add.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(intentMessage.getPushOrBack(),"2")){//回推类消息
            // Pushback messages always show the button, relabelled to open the original record.
            btn_tzgl_add.setVisibility(View.VISIBLE);
            btn_tzgl_add.setText("原记录");
        } else {
            // Any other or missing PushOrBack value hides the button, and its click handler would
            // build no intent.
            btn_tzgl_add.setVisibility(View.GONE);
        }
        findView();
        setListener();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void findView() {
        empty_tv = findViewById(R.id.empty_tv);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebView.setVerticalScrollBarEnabled(false);

        WebSettings settings = mWebView.getSettings();
        // JavaScript is on while all file-URL access is switched off.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        // LOAD_NO_CACHE makes every load, including back navigation reloads, go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Because this later call overrides the earlier setSupportZoom(false), pinch zoom ends up
        // enabled with the on-screen controls hidden.
        settings.setSupportZoom(true);  //允许zoom控件放大缩小的支持
        settings.setBuiltInZoomControls(true);  //设置显示zoom控件
        settings.setDisplayZoomControls(false); //禁止android系统自带的放大缩小控件显示
        settings.setUseWideViewPort(true);  //支持html标签<meta>中的viewport属性
        settings.setLoadWithOverviewMode(true);  //设置页面是否为全视图装载

        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        setTitle(mTitle);
        // Loading starts here, before the progress bar and the clients below are attached.
        mWebView.loadUrl(intentMessage.getUrl());
        mPb = (ProgressBar) findViewById(R.id.pb);
        mPb.setMax(100);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The match is case-insensitive, so a page titled "404 Error" sets loadError.
                // Nothing in this class clears the flag, so once it is set every later page finish
                // shows the empty view.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    WebActivityPushMessage.this.loadError = true;
                }

            }

        public void onProgressChanged(WebView view, int newProgress) {
            //把进度更新给 Progressbar
            mPb.setProgress(newProgress);
            // The bar is hidden at 100% and nothing sets it visible again, so later loads show no
            // progress.
            if (newProgress == 100) {
                mPb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);

        }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // 在现在的WebView中打开
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // 页面加载完毕响应事件
            @Override
            public void onPageFinished(WebView view, String url) {

                // loadError, set by either callback before the page finishes, decides whether the
                // page or the empty view is shown.
                if (!loadError) {
                    empty_tv.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    //这里填写界面无数据时需要显示的内容
                    empty_tv.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
            }

            // 网页加载异常的响应
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older onReceivedError signature sets the flag that onPageFinished reads.
                WebActivityPushMessage.this.loadError = true;
            }
        });
    }

    public boolean inCustomView() {

        return (xCustomView != null);
    }

    private View xCustomView;

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for all WebViews in the process, and onResume
        // undoes it.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        // The teardown blanks the page, stops loading, detaches both clients so no callback
        // reaches this finished activity, and then destroys the WebView.
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key first walks back through the WebView history and finishes the activity only
        // when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

            mWebView.goBack(); // goBack()表示返回WebView的上一页面

            return true;

        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    private void setListener() {
        // The toolbar back button follows the same history-first rule as the hardware back key.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack())
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                else
                    finish();
            }

        });
        btn_tzgl_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Push-type messages open the feedback screen with the whole message passed as a
                // Serializable.
                if (TextUtils.equals(intentMessage.getPushOrBack(), "1")){
                    intent = new Intent(WebActivityPushMessage.this, NewFeedBackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("positionMessage", intentMessage);
                    intent.putExtras(bundle);
                } else if (TextUtils.equals(intentMessage.getPushOrBack(), "2")){
                    // For pushback messages, the original record is opened only when both module
                    // type and type are "1". Other combinations leave intent null, so the click
                    // does nothing.
                    if (TextUtils.equals(intentMessage.getModuleType(), "1") && TextUtils.equals(intentMessage.getType(),"1")) {
                        String checkResultId = intentMessage.getCheckID();
                        String checkIdDetialId = AqjcUserDBOperation.getInstance().getCheckDitailId(checkResultId);
                        // An empty detail ID means the check result has no local detail record, so
                        // the user gets a toast and no screen opens.
                        if (TextUtils.isEmpty(checkIdDetialId)) {
                            Toast.makeText(context, "原记录不在此设备上，请去其他设备查看！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        intent = new Intent(WebActivityPushMessage.this, CheckDetailAndAgainActivity.class);
                        intent.putExtra("checkResultId", checkResultId);
                        intent.putExtra("checkIdDetialId", checkIdDetialId);
                    }


                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
