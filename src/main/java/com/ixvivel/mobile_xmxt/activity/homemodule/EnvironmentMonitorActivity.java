/*
 * Shows two pages, real-time data and history, in a pager under a tab strip, with the modeName
 * extra as the title. TITLES supplies both the page count and the titles, so a new page needs an
 * entry there and a case in getItem.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvivel.cloudaqjc.view.PagerSlidingTabStrip;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.frament.EnvironmentalHistoryFragment;
import com.ixvivel.mobile_xmxt.frament.EnvironmentalRealTimeFragment;

/**
 * 首页模块 32“环境监测”：实时数据与历史数据两页
 */
public class EnvironmentMonitorActivity extends BaseFragmentActivity {

	private static final String[] TITLES = {"实时数据", "历史数据"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_environment_monitor);
		setTitle(getIntent().getStringExtra("modeName"));
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Every position other than 0 gets the history page. FragmentPagerAdapter calls
				// getItem only when the fragment manager holds no fragment for that position, so
				// creating a new instance on each call is expected.
				return position == 0 ? new EnvironmentalRealTimeFragment() : new EnvironmentalHistoryFragment();
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabs.setShouldExpand(true);
		tabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
		tabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));
		tabs.setViewPager(viewPager);
	}
}
