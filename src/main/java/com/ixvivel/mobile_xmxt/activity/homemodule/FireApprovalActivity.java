/*
 * Hosts a two-tab ViewPager. FireApprovalAdapter builds the pages from the title and id arrays,
 * and the PagerSlidingTabStrip is bound to the pager and then styled in setTabsValue. On KitKat
 * and later the status bar is made translucent; on older versions the window goes fullscreen
 * instead. The back icon finishes the activity.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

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

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.FireApprovalAdapter;
import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;

/**
 * 动火审批
 * 
 */
public class FireApprovalActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentPagerAdapter mPagerAdapter;
	/**
	 * Both arrays are passed together to FireApprovalAdapter and each has two entries, matching
	 * VIEW_PAGE_SIZE.
	 */
	private static String[] mTitleArr = new String[] {"今日上报","历史上报"};
	private static String[] mIdArr = new String[]{"1","2"};
	private PagerSlidingTabStrip mSlideTabs;
	private DisplayMetrics mDm;
	private TextView mTitleTv;
	/**
	 * The offscreen page limit keeps that many pages on each side of the current one, so with two
	 * pages both fragments stay alive while switching tabs.
	 */
	private static int VIEW_PAGE_SIZE = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fire_approval);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		mTitleTv = (TextView) this.findViewById(R.id.tv_title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mTitleTv.setText("动火审批");
		initView();
	}


	private void initView() {
		mPagerAdapter = new FireApprovalAdapter(getSupportFragmentManager(), mTitleArr, mIdArr);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter and page limit are set only when the pager has none yet, so running initView
		// again does not replace the adapter.
		if(mViewPager.getAdapter() == null) {
			mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
			mViewPager.setAdapter(mPagerAdapter);
		}
		// A view holds a single click listener, so this one replaces the activity registered in
		// onCreate. Either way the back icon calls finish.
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
		// Sizes are converted to pixels through the display metrics and truncated by the int cast.
		// For example, at density 2.0 the 2 dp underline is 4 px, and at density 1.5 the 1 dp
		// indicator is 1.5, cast to 1 px. The 14 sp text also follows the user's font scale.
		mDm = getResources().getDisplayMetrics();
		mSlideTabs.setShouldExpand(true);
		mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
		mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
		mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
		mSlideTabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));
		mSlideTabs.setTabBackground(0);
	}


	@Override
	public void onClick(View v) {
		// The activity listener only reacts to the back icon; other ids fall through.
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
