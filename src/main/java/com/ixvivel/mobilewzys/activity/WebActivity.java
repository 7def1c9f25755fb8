/*
 * Embedded browser page. It reads the "url" and "tag" extras, picks the title from the tag,
 * configures the WebView and loads the URL. Both the back arrow and the back key step back through
 * the web history before closing the page.
 */
package com.ixvivel.mobilewzys.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;
import com.ixvivel.mobilewzys.R;

/**
 * 内嵌浏览器页面
 */
public class WebActivity extends BaseActivity {

    private WebView wv_content;
    /**
     * mTag defaults to 0 when the "tag" extra is absent, which selects the first title.
     */
    private int mTag ;


    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The inherited context field is pointed at this activity before init uses it.
        context = this;
        init();

    }

    private void init() {
        url = getIntent().getStringExtra("url");
        mTag = getIntent().getIntExtra("tag",0);
        findView();
        setListener();
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void findView() {
        wv_content = (WebView) findViewById(R.id.wv_content);
        if(mTag == 0) {
            setTitle("行业动态");
        }else if(mTag == 3) {
            String title = getIntent().getStringExtra("appName");
            // A missing appName extra concatenates as the text "null" before the suffix.
            setTitle(title+"应用软件");
        }else {
        	if (mTag == 4) {
        		setTitle("服务协议");
			}else {
				setTitle("推荐");
			}
        }


        WebSettings ws = wv_content.getSettings();
        // 支持javascript
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        ws.setDisplayZoomControls(false);

        wv_content.loadUrl(url);
        wv_content.setWebViewClient(new MyWebViewClient(this,wv_content,animationLoadingDialog));
    }

    private void setListener() {
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() { //此处为title监听

            @Override
            public void onClick(View view) {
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
        // When the WebView has history, the key press is consumed after going back; at the first
        // page the activity finishes instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_content.canGoBack()) {
            wv_content.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
