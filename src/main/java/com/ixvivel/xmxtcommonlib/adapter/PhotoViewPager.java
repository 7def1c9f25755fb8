/*
 * A ViewPager for full-size photos that catches the IllegalArgumentException its touch
 * interception can throw during a zoom gesture. Such an event is treated as not intercepted, so
 * the child view keeps it.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：缩放手势越界时不抛出异常
 */
public class PhotoViewPager extends ViewPager {

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
