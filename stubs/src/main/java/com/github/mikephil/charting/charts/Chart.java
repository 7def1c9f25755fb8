/*
 * Stand-in for MPAndroidChart's chart view (a chart renderer, not served here): a plain View
 * that holds the data it is given and draws it simply (subclasses draw the data), with the
 * legend as a row underneath when enabled. There is no animation, zoom, highlight or marker
 * on tap; those settings are accepted and change nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

/**
 * Draws a fixed grey text when no set has entries, where MPAndroidChart shows its own no-data
 * text, and keeps a fixed 8 dp padding on every side.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * The description is held but never drawn, whereas MPAndroidChart draws its label in a corner
     * of the chart while it is enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * These offsets are ignored here, so the padding stays at 8 dp, unlike MPAndroidChart, which
     * adds them to the offsets it works out itself.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setExtraLeftOffset(float offset) {
    }

    public void setExtraRightOffset(float offset) {
    }

    public void setExtraTopOffset(float offset) {
    }

    public void setExtraBottomOffset(float offset) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Nothing is ever highlighted; null clears, as callers pass it. */
    public void highlightValues(Object[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * density;
        RectF area = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        if (mData == null || isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", area.centerX(), area.centerY(), paint);
            return;
        }
        if (legend.isEnabled()) {
            area.bottom -= drawLegend(canvas, area);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        drawData(canvas, area);
    }

    private boolean isEmpty() {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            if (!mData.getSet(i).getValues().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** One colour square and label per data set along the bottom; returns the height used. */
    private float drawLegend(Canvas canvas, RectF area) {
        paint.setTextSize(legend.getTextSize() * density);
        paint.setTextAlign(Paint.Align.LEFT);
        float box = paint.getTextSize();
        float y = area.bottom - box;
        float x = area.left;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getSet(i);
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, y, x + box, y + box, paint);
            x += box * 1.4f;
            paint.setColor(legend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, y + box * 0.85f, paint);
            x += paint.measureText(label) + box;
        }
        return box * 1.6f;
    }

    protected abstract void drawData(Canvas canvas, RectF area);
}
