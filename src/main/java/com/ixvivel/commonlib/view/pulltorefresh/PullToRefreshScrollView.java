/*
 * Supplies a plain ScrollView, built from the same attributes, as the pull-to-refresh content, and
 * reports whether it sits at an edge where a pull may begin.
 */
package com.ixvivel.commonlib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// canScrollVertically(-1) is false only when the view cannot move further up; content that
		// fits entirely makes both edges ready at once.
		return !getRefreshableView().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().canScrollVertically(1);
	}
}
