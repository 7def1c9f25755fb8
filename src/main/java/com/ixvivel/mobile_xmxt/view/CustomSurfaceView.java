/*
 * A SurfaceView with only the two standard constructors, so it can be created in code or inflated
 * from layout XML.
 */
package com.ixvivel.mobile_xmxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 实时预览画面
 */
public class CustomSurfaceView extends SurfaceView {

	public CustomSurfaceView(Context context) {
		super(context);
	}

	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
