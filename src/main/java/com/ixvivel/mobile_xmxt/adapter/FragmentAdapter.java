/*
 * Serves the given fragments as pages in list order; the list is kept as passed, and a null list
 * gives zero pages.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 把一组 Fragment 依次作为 ViewPager 的页
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
}
