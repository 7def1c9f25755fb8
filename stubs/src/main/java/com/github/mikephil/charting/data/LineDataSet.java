/* Stand-in for MPAndroidChart's line data set (a chart renderer, not served here): line width and point circles. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private float lineWidth = 1f;
    private float circleRadius = 4f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    /** Circles are drawn in the line's colour. */
    public void setCircleColor(int color) {
    }

    public void setCircleColorHole(int color) {
    }

    /** The plain charts do not highlight. */
    public void setHighLightColor(int color) {
    }
}
