/*
 * Stand-in for MPAndroidChart's pie chart (a chart renderer, not served here): slices in their
 * colours from the rotation angle, each labelled with its value (or share of the total, in
 * percent, when percent values are on), and the hole in the middle when enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Ignored: no translucent ring is drawn around the hole, whereas MPAndroidChart draws one by
     * default.
     */
    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    /** In degrees, clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * Ignored: the pie cannot be turned by touch, unlike MPAndroidChart, where touch rotation is
     * on by default.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += e.getValue();
        }
        if (total <= 0f) {
            return;
        }
        float r = Math.min(area.width(), area.height()) / 2f;
        RectF oval = new RectF(area.centerX() - r, area.centerY() - r, area.centerX() + r, area.centerY() + r);
        float inner = drawHole ? r * holeRadius / 100f : 0f;
        float labelR = (r + inner) / 2f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getValues().size(); j++) {
            float sweep = set.getValues().get(j).getValue() / total * 360f;
            paint.setColor(set.getColor(j));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(area.centerX(), area.centerY(), inner, paint);
        }
        if (!set.isDrawValuesEnabled()) {
            return;
        }
        paint.setTextSize(mData.getValueTextSize() * density);
        paint.setColor(mData.getValueTextColor(0));
        paint.setTypeface(mData.getValueTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        angle = rotationAngle;
        // Only the values are drawn here; the entries' own labels, which MPAndroidChart draws in
        // each slice by default, are left out.
        for (PieEntry e : set.getValues()) {
            float sweep = e.getValue() / total * 360f;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                canvas.drawText(mData.formatValue(value, e, 0),
                        area.centerX() + (float) Math.cos(mid) * labelR,
                        area.centerY() + (float) Math.sin(mid) * labelR, paint);
            }
            angle += sweep;
        }
        paint.setTypeface(null);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
