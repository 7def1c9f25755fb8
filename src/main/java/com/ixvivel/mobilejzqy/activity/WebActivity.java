/*
 * Shows the page named by the "url" intent extra in a WebView, titled according to the integer
 * "tag" extra. onCreate calls init, which reads both extras before findView uses them and then
 * attaches the return listener. Links followed inside the page load in the same WebView. Both the
 * return icon and the Back key step back through the WebView history and close the activity only
 * when there is none left.
 */
package com.ixvivel.mobilejzqy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.DensityUtils;
import com.ixvivel.molilejzqy.R;

public class WebActivity extends BaseActivity {

    private WebView wv_content;
    private String url;
    private ImageView iv_return;
    private TextView tv_news_title;
    private Context context;
    /**
     * Title selector: 0 (also the default when the extra is missing) and 3 have their own titles,
     * with 3 built from the "appName" extra; any other value gets a third title.
     */
    private int mTag;
    private View mTitleBarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        context = this;
        init();
    }

    private void init() {
        context = this;
        url = getIntent().getStringExtra("url");
        mTag = getIntent().getIntExtra("tag",0);
        findView();
        setListener();
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void findView() {
        iv_return = (ImageView) findViewById(R.id.iv_return);
        tv_news_title = (TextView) findViewById(R.id.tv_advanced_search);
        iv_return.setVisibility(View.VISIBLE);
        tv_news_title.setVisibility(View.VISIBLE);
        wv_content = (WebView) findViewById(R.id.wv_content);
        if(mTag==0){
            tv_news_title.setText("行业动态");
        } else if(mTag==3){
            String name = getIntent().getStringExtra("appName");
            tv_news_title.setText(name+"应用软件");
        }else {
            tv_news_title.setText("推荐");
        }
        WebSettings settings = wv_content.getSettings();
        // JavaScript runs, but file access and cross-origin access from file URLs are switched
        // off, and LOAD_NO_CACHE makes pages load without using the cache.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works through the built-in controls while their on-screen buttons stay
        // hidden.
        settings.setDisplayZoomControls(false);
       
        wv_content.loadUrl(url);
        // Loading every requested URL in this view and returning true keeps followed links inside
        // this activity rather than handing them to another app.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        System.out.println("url = " + url);
        
        mTitleBarView = findViewById(R.id.ry_base_widget_title_bar);
		// Below KitKat the title bar gets a fixed height of 47 dp converted to pixels; on later
		// versions the layout's own parameters are kept.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, DensityUtils.dip2px(this, 47));
			mTitleBarView.setLayoutParams(lp);
		}
    }

    private void setListener() {

        iv_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wv_content.canGoBack()) {
                    wv_content.goBack();
                } else {
                    WebActivity.this.finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With WebView history the key goes back a page and is consumed; without history Back
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && wv_content.canGoBack()) {
            wv_content.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
