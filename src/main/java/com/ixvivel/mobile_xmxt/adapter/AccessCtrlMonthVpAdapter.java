/*
 * Pager whose pages are each a new seven-column GridView bound to the same day adapter. Every live
 * page therefore shows that adapter's current content, and a change to the adapter redraws them
 * all.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 月份翻页：每页是同一个按星期排的日子网格，页码离中间的距离就是离本月的月数
 */
public class AccessCtrlMonthVpAdapter extends PagerAdapter {

	private AccessCtrlMonthAdapter mDayAdapter;
	private Context mContext;

	public AccessCtrlMonthVpAdapter(AccessCtrlMonthAdapter dayAdapter, Context context) {
		mDayAdapter = dayAdapter;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Gives effectively endless paging: the middle index is Integer.MAX_VALUE / 2 =
		// 1073741823, leaving about a billion pages each way.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position is ignored here, so mapping a page to a month is left to the caller.
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(7);
		gridView.setAdapter(mDayAdapter);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
