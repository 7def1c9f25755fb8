/* Stand-in for MPAndroidChart's value label formatter (a chart renderer, not served here). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {

    /** The label drawn for an entry's value; dataSetIndex is its data set's place in the chart data. */
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
