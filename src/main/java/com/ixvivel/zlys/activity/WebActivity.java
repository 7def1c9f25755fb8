/*
 * Shows the page named by the "url" extra in a WebView, with a title chosen from the "tag" extra.
 * init reads both extras, then findView sets the title, configures the WebView and loads the page,
 * and setListener wires the back view. The on-screen back view and the hardware Back key both step
 * back through page history first and finish the activity only when there is no history left.
 */
package com.ixvivel.zlys.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyWebViewClient;
import com.ixvivel.zlys.R;

/**
 * [功能描述]：网页
 */
public class WebActivity extends BaseActivity {

	private WebView wv_content;
	private int mTag;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		context = this;

		init();
	}

    /**
     * Both extras are read before findView, because findView uses mTag for the title and url for
     * loading.
     */
    private void init() {
		url = getIntent().getStringExtra("url");
		mTag = getIntent().getIntExtra("tag", 0);
        findView();
		setListener();
    }

	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private void findView() {
		wv_content = (WebView) findViewById(R.id.wv_content);
		
		// Tag 0 (also the value used when the extra is missing), 3 and 4 each have their own
		// title; tag 3 adds the "appName" extra as a prefix; any other tag gets "推荐".
		if(mTag == 0){
			setTitle("行业动态");
		}else if(mTag == 3){
			String name = getIntent().getStringExtra("appName");
			setTitle(name+"应用软件");
		}else if (mTag == 4) {
			setTitle("服务协议");
		}else{
			setTitle("推荐");
		}
		WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);//与js交互
        settings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);//设置可以缩放
        settings.setBuiltInZoomControls(true);//设置缩放按钮
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);//设置缩放控件是否显示
        wv_content.loadUrl(url);
		// The client receives the base class's animationLoadingDialog together with this WebView.
		wv_content.setWebViewClient(new MyWebViewClient(this, wv_content, animationLoadingDialog));
	}
	
	private void setListener() {
		findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the Back key in onKeyDown: go back in page history if possible,
				// otherwise close.
				if(wv_content.canGoBack()){
					wv_content.goBack();
				}else{
					finish();
				}
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history goes back and consumes the event. Back without history
        // finishes the activity and returns false; other keys get the default handling.
        boolean flag;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && wv_content.canGoBack()) {
        	wv_content.goBack();
            flag = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = false;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
}
