/*
 * Builds one clickable tab per entity and gives all tabs equal widths; each tab is a frame holding
 * an icon above a title, plus a hidden count badge. Each tab stores its three child views in its
 * tag, so updateTabs, showMsg, hideMsg and setMsgMargin reach them by position through parts().
 * Clicks and setCurrentTab share one selected index, and every change repaints all tabs, taking
 * the selected or unselected icon and title color from the entity list. setTabData must run before
 * any call that takes a position, because those calls index into the tabs it builds.
 */
package com.ixvivel.commonlib.view.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.view.tablayout.listener.CustomTabEntity;
import com.ixvivel.commonlib.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon over a title, with a red count badge that can be shown on a
 * tab. Tapping a tab makes it current and tells the listener.
 */
public class CommonTabLayout extends LinearLayout {

	private static final int SELECTED_COLOR = 0xFF2E7BE6;
	private static final int UNSELECTED_COLOR = 0xFF666666;

	/**
	 * The caller's list itself is stored. updateTabs reads it by the same indices as mTabs, so it
	 * must keep the size it had when the tabs were built.
	 */
	private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<CustomTabEntity>();
	private ArrayList<View> mTabs = new ArrayList<View>();
	/**
	 * setTabData does not reset this, so a new, shorter list can leave it past the last tab, and
	 * then no tab is drawn as selected.
	 */
	private int mCurrentTab = 0;
	private OnTabSelectListener mListener;
	private float mDensity;

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
		mTabEntitys = tabEntitys;
		removeAllViews();
		mTabs.clear();
		// Each listener captures its own final position. A tap on the current tab only reports a
		// reselect, while a tap elsewhere first repaints the selection and then reports it.
		for (int i = 0; i < tabEntitys.size(); i++) {
			View tab = createTab(tabEntitys.get(i).getTabTitle());
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == mCurrentTab) {
						if (mListener != null) {
							mListener.onTabReselect(position);
						}
					} else {
						setCurrentTab(position);
						if (mListener != null) {
							mListener.onTabSelect(position);
						}
					}
				}
			});
			mTabs.add(tab);
			// Zero width with weight 1 gives every tab an equal share of the row's width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabs();
	}

	private View createTab(String title) {
		FrameLayout tab = new FrameLayout(getContext());
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(VERTICAL);
		box.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(getContext());
		int iconSize = dp(24);
		box.addView(icon, new LayoutParams(iconSize, iconSize));
		TextView titleTv = new TextView(getContext());
		titleTv.setText(title);
		titleTv.setTextSize(12);
		box.addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tab.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		TextView msg = new TextView(getContext());
		msg.setTextSize(10);
		msg.setTextColor(0xFFFFFFFF);
		msg.setGravity(Gravity.CENTER);
		msg.setPadding(dp(4), 0, dp(4), 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFF23030);
		bg.setCornerRadius(dp(8));
		msg.setBackground(bg);
		msg.setVisibility(GONE);
		FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		msgParams.leftMargin = dp(24);
		tab.addView(msg, msgParams);
		// The order is fixed: index 0 is the icon, 1 the title and 2 the badge, as parts() callers
		// read them.
		tab.setTag(new View[] { icon, titleTv, msg });
		return tab;
	}

	/**
	 * Adding 0.5 before truncation rounds positive values to the nearest pixel; at density 2.625,
	 * dp(4) is 10.5 + 0.5 = 11.
	 */
	private int dp(float value) {
		return (int) (value * mDensity + 0.5f);
	}

	private View[] parts(int position) {
		return (View[]) mTabs.get(position).getTag();
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.size(); i++) {
			boolean selected = i == mCurrentTab;
			View[] parts = parts(i);
			CustomTabEntity entity = mTabEntitys.get(i);
			((ImageView) parts[0]).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
			((TextView) parts[1]).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
		}
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mListener = listener;
	}

	/** Makes the tab current without calling the listener. */
	public void setCurrentTab(int currentTab) {
		// There is no range check, so an index outside the tabs leaves every tab unselected rather
		// than failing.
		mCurrentTab = currentTab;
		updateTabs();
	}

	/** Shows num on the tab's badge. */
	public void showMsg(int position, int num) {
		// A position with no tab throws IndexOutOfBoundsException; the number is shown exactly as
		// given, including zero or negatives.
		TextView msg = (TextView) parts(position)[2];
		msg.setText(String.valueOf(num));
		msg.setVisibility(VISIBLE);
	}

	public void hideMsg(int position) {
		parts(position)[2].setVisibility(GONE);
	}

	/** Moves the badge by leftPadding dp to the right of the icon and bottomPadding dp down. */
	public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
		View msg = parts(position)[2];
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) msg.getLayoutParams();
		// The 24 dp base equals the default margin from createTab, so passing 0 and 0 puts the
		// badge back where it started; bottomPadding becomes the top margin, pushing the badge
		// down from the top edge.
		params.leftMargin = dp(24 + leftPadding);
		params.topMargin = dp(bottomPadding);
		msg.setLayoutParams(params);
	}
}
