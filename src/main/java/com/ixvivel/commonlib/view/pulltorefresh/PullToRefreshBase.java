package com.ixvivel.commonlib.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps a scrollable view (the refreshable view) between a header and a footer label. Pulling
 * down at the top or up at the bottom, as far as the mode allows, and letting go past the
 * threshold starts a refresh: the label shows the loading text and the listener is called. The
 * caller ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeaderView, mFooterView;
	private Mode mMode = Mode.PULL_FROM_START;
	/** The direction of the refresh under way; getMode reports it until onRefreshComplete. */
	private Mode mCurrentMode;
	private boolean mPullEnabled = true;
	private boolean mRefreshing = false;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	private float mInitY;
	private Mode mPullDirection;
	private int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		mHeaderView = createLabel(context);
		mFooterView = createLabel(context);
		// The layout's attributes (divider, columns, ...) reach the inner view; its id and
		// visibility stay with this wrapper.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);

		if (mRefreshableView instanceof ListView) {
			// In a list the labels are its first and last rows, so item positions count the
			// header row as 0.
			((ListView) mRefreshableView).addHeaderView(wrap(mHeaderView), null, false);
			((ListView) mRefreshableView).addFooterView(wrap(mFooterView), null, false);
			super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else {
			super.addView(mHeaderView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
			super.addView(mFooterView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private View wrap(TextView label) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = mThreshold / 4;
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF666666);
		label.setVisibility(View.GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first row at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last row at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullEnd();

	/** Children written inside this view in a layout go into a refreshable view that holds views. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/** The set mode; while a refresh is under way, the direction it was pulled in. */
	public Mode getMode() {
		return mRefreshing && mCurrentMode != null ? mCurrentMode : mMode;
	}

	public void setPullToRefreshEnabled(boolean enable) {
		mPullEnabled = enable;
	}

	public boolean isPullToRefreshEnabled() {
		return mPullEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Shows the refreshing state at the top without calling the listener. */
	public void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			mRefreshing = true;
			mCurrentMode = startMode();
			showLabel(mHeaderView, "正在刷新...");
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mCurrentMode = null;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	private Mode startMode() {
		return mMode == Mode.PULL_FROM_START ? Mode.PULL_FROM_START : Mode.PULL_DOWN_TO_REFRESH;
	}

	private Mode effectiveMode() {
		return mPullEnabled ? mMode : Mode.DISABLED;
	}

	private void showLabel(TextView label, String text) {
		label.setText(text);
		label.setVisibility(View.VISIBLE);
	}

	private void refresh(Mode direction) {
		mRefreshing = true;
		mCurrentMode = direction;
		if (direction == Mode.PULL_UP_TO_REFRESH) {
			showLabel(mFooterView, "正在加载...");
		} else {
			showLabel(mHeaderView, "正在刷新...");
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (direction == Mode.PULL_UP_TO_REFRESH) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || effectiveMode() == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			mPullDirection = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitY;
			if (dy > mTouchSlop && effectiveMode().canPullStart() && isReadyForPullStart()) {
				mPullDirection = startMode();
			} else if (dy < -mTouchSlop && effectiveMode().canPullEnd() && isReadyForPullEnd()) {
				mPullDirection = Mode.PULL_UP_TO_REFRESH;
			}
			break;
		default:
			break;
		}
		return mPullDirection != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || effectiveMode() == Mode.DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitY = ev.getY();
			mPullDirection = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitY;
			if (mPullDirection == null) {
				onInterceptTouchEvent(ev);
			}
			if (mPullDirection == Mode.PULL_UP_TO_REFRESH) {
				showLabel(mFooterView, -dy > mThreshold ? "松开加载" : "上拉加载更多");
			} else if (mPullDirection != null) {
				showLabel(mHeaderView, dy > mThreshold ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Mode direction = mPullDirection;
			float distance = direction == Mode.PULL_UP_TO_REFRESH ? mInitY - ev.getY() : ev.getY() - mInitY;
			mPullDirection = null;
			mHeaderView.setVisibility(View.GONE);
			mFooterView.setVisibility(View.GONE);
			if (direction != null && distance > mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
				refresh(direction);
			}
			return true;
		default:
			return true;
		}
	}

	protected static boolean isFirstItemVisible(AbsListView view) {
		if (view.getCount() == 0 || view.getChildCount() == 0) {
			return true;
		}
		return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
	}

	protected static boolean isLastItemVisible(AbsListView view) {
		int count = view.getCount();
		if (count == 0 || view.getChildCount() == 0) {
			return true;
		}
		View last = view.getChildAt(view.getChildCount() - 1);
		return view.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
