/*
 * Shows a two-tab pager of lists, with titles and ids taken from the parallel arrays mTitleArr and
 * mIdArr, in an activity whose window uses a translucent status bar. onCreate sets the layout and
 * window flags. initView then builds AqjcDataListAdapter, attaches it to the ViewPager, links the
 * PagerSlidingTabStrip and styles it through setTabsValue.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.AqjcDataListAdapter;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;

public class AqjcDataListActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Index i of mTitleArr is the tab title for the id mIdArr[i], so both arrays must stay the
	 * same length.
	 */
	private static String[] mTitleArr = {"未上传","待处理"};
	private static String[] mIdArr = {"1","2"};
	/**
	 * Used as the off-screen page limit, so with two pages both stay alive when the user switches
	 * tabs.
	 */
	private static int VIEW_PAGE_SIZE = 2;
	private PagerSlidingTabStrip mSlideTabs;
	private FragmentPagerAdapter mPagerAdapter;
	private DisplayMetrics mDm;
	private TextView mTitleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aqjc_data_list);
		// Below KitKat the window goes full screen instead of using a translucent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		else
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mTitleTv = (TextView)findViewById(R.id.tv_title);
		findViewById(R.id.iv_common_back).setOnClickListener(this);
	    initView();
	}
	private void initView() {
		setTitle("日常檢查");
		mPagerAdapter = new AqjcDataListAdapter(getSupportFragmentManager(),mTitleArr,mIdArr);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is set only when none is attached, so an existing one is never replaced.
		if (mViewPager.getAdapter() == null) {
			mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			mViewPager.setAdapter(mPagerAdapter);
		}
		// This replaces the listener set in onCreate; the back button finishes the activity either
		// way.
		findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSlideTabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mSlideTabs.setViewPager(mViewPager);
		setTabsValue();
	}
	private void setTabsValue() {
		// Sizes are converted to pixels for this screen's density. For example, at density 2.0 the
		// 2 dp underline is 4 px and the 1 dp indicator is 2 px. The 14 sp text size also scales
		// with the user's font scale.
		mDm = getResources().getDisplayMetrics();
		mSlideTabs.setShouldExpand(true);
		mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));// 设置tab底部线高
		mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));// 设置tab indecator 高
		mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));// 设置tab名称大小
		mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_blue));// 设置indecator颜色
		mSlideTabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));// 选中的时候字体颜色
		mSlideTabs.setTabBackground(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_common_back) {
			finish();
		}
	}
}
