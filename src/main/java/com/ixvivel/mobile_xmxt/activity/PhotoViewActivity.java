/*
 * Shows a list of image URL strings, taken from the intent extra "image_urls", in a swipeable
 * pager with an "n/total" indicator. It starts at "image_index" (default 0), a saved instance
 * state overrides that start page, and onSaveInstanceState stores the current page so it survives
 * re-creation.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.MyImageAdapter;
import com.ixvivel.xmxtcommonlib.adapter.PhotoViewPager;

import java.util.ArrayList;

public class PhotoViewActivity extends FragmentActivity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	private static final String STATE_POSITION = "STATE_POSITION";

	private PhotoViewPager mPager;
	private int pagerPosition;
	private MyImageAdapter mAdapter;
	private TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		mPager = (PhotoViewPager) findViewById(R.id.pager);
		mAdapter = new MyImageAdapter(getSupportFragmentManager(),urls);
		mPager.setAdapter(mAdapter);
		
		indicator = (TextView) findViewById(R.id.indicator);
		// The index is zero-based and the label is one-based; index 2 of 5 images shows "3/5".
		indicator.setText((pagerPosition +1)+"/" + mAdapter.getCount());
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				indicator.setText((arg0 +1)+"/" + mAdapter.getCount());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The saved page takes priority over the intent index, so rotation keeps the page the user
		// was on.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
		// The label is set again because pagerPosition may have changed to the restored value.
		indicator.setText((pagerPosition +1)+"/" + mAdapter.getCount());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}


}
