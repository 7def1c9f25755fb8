/*
 * Backs a ViewPager with an effectively endless row of pages. Each page is a three-column grid
 * bound to one shared QuarterMonthlyAdapter, so every page shows whatever that adapter holds at
 * the time.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 年份翻页：页数不限（中间页为当年），每页都是同一份月度或季度列表，翻页时由页面按年份重新取数据
 */
public class MonthlyQuarterPagerAdapter extends PagerAdapter {

	private QuarterMonthlyAdapter mAdapter;
	private Context mContext;

	public MonthlyQuarterPagerAdapter(QuarterMonthlyAdapter adapter, Context context) {
		this.mAdapter = adapter;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE pages lets the user swipe far in both directions once the pager starts
		// near the middle.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new grid is built for each page and removed in destroyItem, so only the pages the
		// pager keeps alive exist at once.
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(3);
		// All pages share one adapter; changing its data changes every page built from it.
		gridView.setAdapter(mAdapter);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
