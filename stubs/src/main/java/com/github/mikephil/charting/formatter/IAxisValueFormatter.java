/* Stand-in for MPAndroidChart's axis label formatter (a chart renderer, not served here). */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
