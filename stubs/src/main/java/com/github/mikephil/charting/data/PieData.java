/* Stand-in for MPAndroidChart's pie chart data (a chart renderer, not served here): one set of slices. */
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
