/*
 * Stand-in for MPAndroidChart's base of bar and line charts (a chart renderer, not served
 * here): fits all entries into the view, draws the x axis line and its labels (through the
 * axis's value formatter, thinned so they do not overlap), and leaves the entries to the
 * subclass. The left axis's minimum, when set, is the lowest value shown.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

/**
 * Fits all entries into the plot and draws only the x axis; unlike MPAndroidChart, no y axis
 * labels, grid lines or grid background are drawn, and pinch zoom is never on.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected float minX, maxX, minY, maxY;
    protected RectF plot;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Room left on each side of the x range, in x units. */
    protected float xSpace() {
        return 0f;
    }

    /** Horizontal charts run x down the left side and values to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    /** Screen point of an entry position. */
    protected PointF point(float x, float y) {
        float fx = (x - minX) / (maxX - minX);
        float fy = (y - minY) / (maxY - minY);
        if (isHorizontal()) {
            return new PointF(plot.left + fy * plot.width(), plot.top + fx * plot.height());
        }
        return new PointF(plot.left + fx * plot.width(), plot.bottom - fy * plot.height());
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        minY = 0f;
        maxY = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            for (Entry e : mData.getSet(i).getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        minX -= xSpace();
        maxX += xSpace();
        if (maxX - minX < 1f) {
            minX -= 0.5f;
            maxX += 0.5f;
        }
        if (axisLeft.getAxisMinimum() != null) {
            minY = axisLeft.getAxisMinimum();
        }
        if (maxY <= minY) {
            maxY = minY + 1f;
        }
        // A fixed 15% of the y range is added on top and the axis space-top setting is ignored,
        // whereas MPAndroidChart adds 10% by default.
        maxY += (maxY - minY) * 0.15f;

        plot = new RectF(area);
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        int first = (int) Math.ceil(minX), last = (int) Math.floor(maxX);
        paint.setTextSize(xAxis.getTextSize() * density);
        if (labels) {
            if (isHorizontal()) {
                float widest = 0f;
                for (int x = first; x <= last; x++) {
                    widest = Math.max(widest, paint.measureText(xAxis.getFormattedLabel(x)));
                }
                plot.left += widest + 4 * density;
            } else {
                plot.bottom -= paint.getTextSize() + 4 * density;
            }
        }
        drawEntries(canvas);

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(density);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            if (isHorizontal()) {
                canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
            } else {
                canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
            }
        }
        if (labels && last >= first) {
            paint.setTextSize(xAxis.getTextSize() * density);
            paint.setColor(xAxis.getTextColor());
            float room = isHorizontal() ? plot.height() : plot.width();
            float need = isHorizontal() ? paint.getTextSize() * 1.2f
                    : paint.measureText(xAxis.getFormattedLabel(first)) + 6 * density;
            // Labels sit only at whole x values and skip by step so they fit; for example, 20
            // labels that each need 30 px in 300 px give step 2; setLabelCount and setGranularity
            // change nothing here, unlike in MPAndroidChart.
            int step = Math.max(1, (int) Math.ceil(need * (last - first + 1) / Math.max(room, 1f)));
            for (int x = first; x <= last; x += step) {
                String label = xAxis.getFormattedLabel(x);
                PointF p = point(x, minY);
                if (isHorizontal()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, plot.left - 2 * density, p.y + paint.getTextSize() / 3, paint);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, p.x, plot.bottom + paint.getTextSize() + 2 * density, paint);
                }
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    /** Draws the entries inside plot, using point(). */
    protected abstract void drawEntries(Canvas canvas);

    /** Draws an entry's value label centred at x, y when its set shows values. */
    protected void drawValue(Canvas canvas, int setIndex, Entry e, float x, float y) {
        if (!mData.getSet(setIndex).isDrawValuesEnabled()) {
            return;
        }
        paint.setTextSize(mData.getValueTextSize() * density);
        paint.setColor(mData.getValueTextColor(setIndex));
        paint.setTypeface(mData.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mData.formatValue(e.getY(), e, setIndex), x, y, paint);
        paint.setTypeface(null);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
