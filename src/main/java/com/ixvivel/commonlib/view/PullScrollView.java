/*
 * A ScrollView with an elastic pull at the top. Once the content is scrolled to the top, a
 * downward drag moves the first child by half the finger distance and the header set through
 * setHeader by a quarter, and those moves are consumed. On release or cancel both return to rest,
 * and onTurn is called if the content had moved more than 60 dp. Other touches reach ScrollView as
 * usual.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled down from the top, uncovering more of the header view
 * behind it; letting go springs it back, and a pull past the threshold calls onTurn.
 */
public class PullScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	private View mHeader;
	private OnTurnListener mOnTurnListener;
	/**
	 * A value of -1 means no pull is under way. It is set to the finger's y at the first move that
	 * happens at scroll position 0.
	 */
	private float mStartY = -1;
	private float mOffset;
	private int mThreshold;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	public void setOnTurnListener(OnTurnListener listener) {
		mOnTurnListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mStartY < 0 && getScrollY() == 0) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0 && content != null) {
				// Example: a finger 200 px below the start gives an offset of 100 px, and the
				// header moves 50 px. Dragging back above the start gives 0, and the move falls
				// through to ScrollView.
				mOffset = Math.max(0, (ev.getY() - mStartY) / 2);
				if (mOffset > 0) {
					content.setTranslationY(mOffset);
					if (mHeader != null) {
						mHeader.setTranslationY(mOffset / 2);
					}
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// This is read before the reset below. At density 2 the threshold is 120 px of offset,
			// which takes a drag of more than 240 px.
			boolean turned = mOffset > mThreshold;
			mStartY = -1;
			mOffset = 0;
			if (content != null) {
				content.setTranslationY(0);
			}
			if (mHeader != null) {
				mHeader.setTranslationY(0);
			}
			if (turned && mOnTurnListener != null) {
				mOnTurnListener.onTurn();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
