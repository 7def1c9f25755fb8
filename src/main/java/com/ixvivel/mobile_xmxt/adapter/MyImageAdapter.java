/*
 * Makes one ImageDetailFragment per URL. As a FragmentStatePagerAdapter it drops fragments for
 * pages far off screen and keeps only their saved state, so getItem builds a fresh fragment
 * whenever such a page comes back.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.xmxtcommonlib.fragment.ImageDetailFragment;

import java.util.List;

/**
 * 看大图：一张图片一页
 */
public class MyImageAdapter extends FragmentStatePagerAdapter {

	private List<String> mUrls;

	public MyImageAdapter(FragmentManager fm, List<String> urls) {
		super(fm);
		mUrls = urls;
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(mUrls.get(position));
	}

	@Override
	public int getCount() {
		return mUrls == null ? 0 : mUrls.size();
	}
}
