/*
 * Formats chart values with one decimal place and digit grouping.
 */
package com.ixvivel.mobile_xmxt.util;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.text.DecimalFormat;

/**
 * 图表数值：保留一位小数
 */
public class MyValueFormatter implements IValueFormatter {

	/**
	 * E.g. 1234.56 gives 1,234.6 and 0 gives 0.0; the 0 before the point keeps a leading zero for
	 * values below one.
	 */
	private DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
		return mFormat.format(value);
	}
}
