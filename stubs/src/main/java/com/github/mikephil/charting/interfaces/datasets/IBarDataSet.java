/* Stand-in for MPAndroidChart's bar data set type (a chart renderer, not served here); BarDataSet is the one kind. */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
