/*
 * A chart MarkerView that only passes its layout resource to the library, with no content logic of
 * its own.
 */
package com.ixvivel.mobile_xmxt.view.mpchartview;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * 图表上点选数据时显示的标记
 */
public class MyMarkerView extends MarkerView {

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
	}
}
