package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可左右滑出的侧栏（见 mobilejlpz 的 MyScrollView）
 */
public class MyScrollView extends com.ixvivel.mobilejlpz.view.MyScrollView {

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
