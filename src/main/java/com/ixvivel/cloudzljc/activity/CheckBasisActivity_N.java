/*
 * Shows the basis for a check chapter as two swipeable web pages: the rule text and its
 * explanation. initView reads flag and t_chapterId from the intent and requests the chapter
 * content over the network. The callback stores ContentUrl and CaptionUrl and posts a message to
 * mHandler. On the UI thread the handler then builds the two WebView pages, or shows a failure
 * toast. The two tab labels jump between the pages, and the page-change listener updates the
 * indicator and label colours. The update button opens ItemSelectActivity for a result, and any
 * non-cancelled result is passed back to this screen's caller under the same code before the
 * screen closes.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看依据，载入网页界面
 * 
 */
public class CheckBasisActivity_N extends BaseActivity implements
		View.OnClickListener {

	private SystemDBHelper sdb;

	private BeanT_Chapter tChapter;

	private String t_chapterId = "";
	/**
	 * Comes from the intent: 1000 hides the update button, 300 makes the picker use request code
	 * 300, and any other value is forwarded to the picker with request code 100.
	 */
	private int flag = 0;
	private int ubFlag = 200;

	private Button btn_updateacc;

	private TextView tv_chapter_rule, tv_chapter_basis;// 规范条文、规范说明
	private View view1, view2;
	private ViewPager viewPager;
	private List<View> views;

	private ChapterPagerAdapter mPagerAdapter;

	/**
	 * Filled by the getChapterContent callback; the pages are built only after message 1, so both
	 * URLs are set by then.
	 */
	private String contentPath = "";
	private String captionPath = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_basis);
		initView();
	}

    private void initView() {
        tv_chapter_rule = (TextView)findViewById(R.id.tv_chapter_rule);
        tv_chapter_basis = (TextView)findViewById(R.id.tv_chapter_basis);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
        view1 = findViewById(R.id.view1);
        view2 =findViewById(R.id.view2);
        btn_updateacc = (Button)findViewById(R.id.btn_updateacc);
        mIvBack.setVisibility(View.VISIBLE);
        mEditTitle.setVisibility(View.VISIBLE);
        mEditTitle.setText("查看依据");

        tv_chapter_rule.setOnClickListener(this);
        tv_chapter_basis.setOnClickListener(this);
        btn_updateacc.setOnClickListener(this);

        sdb = SystemDBHelper.getInstance();
        flag = getIntent().getIntExtra("flag", 0);
        t_chapterId = getIntent().getStringExtra("t_chapterId");
        if (flag == 1000)
            btn_updateacc.setVisibility(View.GONE);
        // The chapter bean is read from the local system database, while the page URLs come from
        // the network request below.
        tChapter = sdb.getBeanT_ChapterById(t_chapterId);
        getChapterContent();
    }

	private void initPagerViewsNew() {
		// Page 0 is the rule text and page 1 the explanation; onClick and getVisibilty both rely
		// on this order.
		views = new ArrayList<>();
		views.add(getView(contentPath)); //规范条目
        views.add(getView(captionPath)); //规范说明

		mPagerAdapter = new ChapterPagerAdapter();

		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				getVisibilty(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	/**
	 * Serves the two prebuilt page views. instantiateItem adds a view to the container and returns
	 * it as the page key, isViewFromObject compares by identity, and destroyItem removes the view
	 * again. getCount is 0 until views is built.
	 */
	class ChapterPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			container.addView(view);

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * 在 UI 线程处理请求结果：1 成功则显示页面，2 失败则提示
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress indicator is closed for every message, including unknown codes.
			closeConnectionProgress();
			switch (msg.what) {
			case 1:
				initPagerViewsNew();
				break;
			case 2:
				showShortToast("条文获取失败，请重试！");
				break;
			default:
				break;
			}
		}

	};

    protected void getChapterContent() {
        showConnectionProgress();
        MobileEduServiceNew.getInstance(this).getChapterContent(t_chapterId, "getChapterContentNet", new RequestCallBackModel() {
            @Override
            public void onSuccess(String result, String tag) {
                super.onSuccess(result, tag);
                Log.i("ChapterBasis", result);
                // Only code 1 counts as success. Any other code, a missing URL key (JSONException)
                // or a Volley failure sends message 2 instead.
                if (code == 1) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        contentPath = jsonObject.getString("ContentUrl");
                        Log.i("ChapterBasis", "net  contentPath: " +contentPath);
                        captionPath = jsonObject.getString("CaptionUrl");
                        // Message 1 is sent only after both URLs have been read without error.
                        mHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        mHandler.sendEmptyMessage(2);
                        e.printStackTrace();
                    }

                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                mHandler.sendEmptyMessage(2);
            }
        });

    }


	@SuppressLint("SetJavaScriptEnabled")
	private View getView(String htmlString) {

		// Inflated with no parent because the pager attaches the view later in instantiateItem.
		View view = LayoutInflater.from(this).inflate(R.layout.item_chapter_basis, null);

			WebView wv = (WebView) view.findViewById(R.id.webView);

			// Each page is its own WebView loading the given URL, with JavaScript, a wide viewport
			// fitted to the screen, and built-in zoom enabled.
			wv.loadUrl(htmlString);
			wv.getSettings().setJavaScriptEnabled(true); // webview加载出来能够支持js
			wv.getSettings().setUseWideViewPort(true); // true：webview使用wide viewport，false：使用默认的viewport
			wv.getSettings().setLoadWithOverviewMode(true); // true：最大限度的使用屏幕，false：按照尺寸适应
			wv.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
			wv.setWebChromeClient(new WebChromeClient());// 设置具体的浏览器
			wv.getSettings().setSupportZoom(true);// 支持缩放

		return view;
	}

	/**
	 * 把 ItemSelectActivity 返回的结果传给上一界面并关闭
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is sent back as the result code when the picker returned a result. A
		// cancelled picker leaves this screen open and reports nothing.
		if (requestCode == 100) {
			if (resultCode != RESULT_CANCELED) {
				setResult(100, data);
				finish();
			}
		}
		if (requestCode == 300) {
			if (resultCode != RESULT_CANCELED) {
				setResult(300, data);
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_updateacc) {
			Intent intent = new Intent(CheckBasisActivity_N.this,
					ItemSelectActivity.class);
			// Request code 300 is used only for flag 300; any other flag uses 100.
			// onActivityResult returns that same code as the result code.
			if (flag != 300) {
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 100);
			} else {
				intent.putExtra("flag", 300);
				startActivityForResult(intent, 300);
			}
		} else if (v.getId() == R.id.tv_chapter_basis) {
            viewPager.setCurrentItem(1);
		} else if (v.getId() == R.id.tv_chapter_rule) {
            viewPager.setCurrentItem(0);
		}
		// After the local handling, BaseActivity's onClick also receives every click.
		super.onClick(v);
	}

	/**
	 * 根据当前页切换指示条的显示和标题的文字颜色
	 *
	 * @param position
	 */
	private void getVisibilty(int position) {
		// Position 0 shows view1 and makes the rule label blue; any other position shows view2 and
		// makes the explanation label blue.
		if (position == 0) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            tv_chapter_basis.setTextColor(getResources().getColor(R.color.black));
            tv_chapter_rule.setTextColor(getResources().getColor(R.color.common_blue));
		} else {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            tv_chapter_basis.setTextColor(getResources().getColor(R.color.common_blue));
            tv_chapter_rule.setTextColor(getResources().getColor(R.color.black));
		}
	}

}
