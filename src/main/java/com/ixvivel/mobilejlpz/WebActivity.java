/*
 * Shows the page named by the "url" extra in a WebView and picks the title text from the "tag"
 * extra. The WebView runs JavaScript, skips the cache and zooms by gesture without on-screen
 * buttons. Links open inside the same view. Tapping the title or pressing back steps through the
 * page history first and closes the screen only when no history is left.
 */
package com.ixvivel.mobilejlpz;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;

public class WebActivity extends BaseActivity {

    private WebView wv_content;  //内容
    private TextView tv_news_title;  //标题
    private String url;  //地址
    private int mTag;   //0 行业动态   3 应用软件   4 服务协议   其他 推荐

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        init();
    }

    private void init() {
        url = getIntent().getStringExtra("url");
        mTag = getIntent().getIntExtra("tag", 0);

        findView();
        setListener();
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void findView() {
        tv_news_title = (TextView)findViewById(R.id.tv_title);
        tv_news_title.setVisibility(View.VISIBLE);

        wv_content = (WebView) findViewById(R.id.wv_content);

        if (mTag == 0) {
            tv_news_title.setText("行业动态");
        } else if (mTag == 3) {
            // If the "appName" extra is absent, getStringExtra returns null and the title reads
            // "null" followed by the suffix.
            String name = getIntent().getStringExtra("appName");
            tv_news_title.setText(name + "应用软件");
        } else if (mTag == 4){
            // Tag 4 shows the service agreement title in tv_news_title.
            tv_news_title.setText("服务协议");
        }else {
            tv_news_title.setText("推荐");
        }


        WebSettings set = wv_content.getSettings();
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        set.setAllowFileAccessFromFileURLs(false);
        set.setAllowUniversalAccessFromFileURLs(false);
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setSupportZoom(true);  //  支持缩放功能
        set.setBuiltInZoomControls(true);  // 支持手势
        set.setDisplayZoomControls(false);  //  不支持+ -
        wv_content.loadUrl(url);
        wv_content.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation in this WebView instead of
            // passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        System.out.println("url = "+url);

    }

    private void setListener() {
        tv_news_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as the back key: use the page history first, then close the screen.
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

        boolean mReturn = false;

        // Back with history goes back and consumes the key. Back with no history finishes and
        // returns false. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack();
            mReturn = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            mReturn = false;
        } else {
            mReturn = super.onKeyDown(keyCode, event);
        }
        return mReturn;
    }

}
