/*
 * Pager whose pages are each a new six-column GridView bound to the same month adapter, so twelve
 * items fill two rows. Every live page shows that adapter's current content, and a change to it
 * redraws them all.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * 年份翻页：每页是同一个 12 个月的网格，页码离中间的距离就是离今年的年数
 */
public class AccessCtrlYearVpAdapter extends PagerAdapter {

	private AccessCtrlYearAdapter mMonthAdapter;
	private Context mContext;

	public AccessCtrlYearVpAdapter(AccessCtrlYearAdapter monthAdapter, Context context) {
		mMonthAdapter = monthAdapter;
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
		GridView gridView = new GridView(mContext);
		gridView.setNumColumns(6);
		gridView.setAdapter(mMonthAdapter);
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
