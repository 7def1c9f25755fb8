/* Stand-in for MPAndroidChart's bar chart (a chart renderer, not served here): plain bars with their values above. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Each bar runs from zero, or from the axis minimum when that is higher, to its value, and the
 * value is always drawn above it; the shadow and value-above switches are empty here, unlike
 * MPAndroidChart, which can draw shadows and put values inside bars.
 */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean draw) {
    }

    public void setDrawValueAboveBar(boolean above) {
    }

    /** Bars always fit: the x range leaves half a bar on each side. */
    public void setFitBars(boolean fit) {
    }

    @Override
    protected float xSpace() {
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        float base = Math.max(minY, Math.min(0f, maxY));
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getSet(i);
            for (int j = 0; j < set.getValues().size(); j++) {
                Entry e = set.getValues().get(j);
                PointF a = point(e.getX() - half, base);
                PointF b = point(e.getX() + half, Math.max(e.getY(), minY));
                paint.setColor(set.getColor(j));
                canvas.drawRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y), paint);
                PointF top = point(e.getX(), Math.max(e.getY(), minY));
                if (isHorizontal()) {
                    drawValue(canvas, i, e, top.x + 16 * density, top.y + 4 * density);
                } else {
                    drawValue(canvas, i, e, top.x, top.y - 3 * density);
                }
            }
        }
    }
}
