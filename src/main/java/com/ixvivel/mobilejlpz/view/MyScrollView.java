package com.ixvivel.mobilejlpz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可左右滑出的侧栏: the code stands in xmxtcommonlib, shared by every module.
 */
public class MyScrollView extends com.ixvivel.xmxtcommonlib.view.MyScrollView {

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}
}
