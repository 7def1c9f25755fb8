/* Stand-in for MPAndroidChart's line data set type (a chart renderer, not served here); LineDataSet is the one kind. */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
