/*
 * Fills a horizontal LinearLayout with one TextView per adapter page and keeps the titles in step
 * with the pager by listening for page selection. A title tap only asks the pager to change page.
 * The highlight, underline and scroll then come from onPageSelected, so taps and swipes take the
 * same path through updateTabs.
 */
package com.ixvivel.commonlib.view.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip with one title per page of a ViewPager. Tapping a title turns the pager to
 * that page; the current page's title is highlighted and underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFF2E7BE6;
	private static final int UNSELECTED_COLOR = 0xFF666666;

	private LinearLayout mTabsContainer;
	private ViewPager mViewPager;
	private int mPadding;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		// Gives 12 dp of side padding, truncated rather than rounded: at density 2.625 this is
		// 31.5, stored as 31.
		mPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the titles from the pager's adapter, which must be set first. */
	public void setViewPager(ViewPager vp) {
		if (mViewPager != null) {
			// Detaching from the old pager stops its page changes from repainting titles built for
			// the new one.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = vp;
		vp.addOnPageChangeListener(this);
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = vp.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(mPadding, 0, mPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Fill viewport stretches the container to the visible width when the titles are
			// narrow, and the weight of 1 on each title shares out the extra space.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabs(vp.getCurrentItem());
	}

	private void updateTabs(int current) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == current ? SELECTED_COLOR : UNSELECTED_COLOR);
			// Changing the paint's underline flag does not redraw the view by itself, hence the
			// invalidate that follows.
			tab.getPaint().setUnderlineText(i == current);
			tab.invalidate();
		}
		View tab = mTabsContainer.getChildAt(current);
		// getChildAt gives null when current is out of range, for example when the adapter has no
		// pages.
		if (tab != null) {
			// Scrolls so the tab's center meets the strip's center: with a strip width of 1080 and
			// a tab at left 900 with width 200, the target is 900 − 440 = 460. The target is
			// clamped to the scroll range, so tabs near the start scroll to 0.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
