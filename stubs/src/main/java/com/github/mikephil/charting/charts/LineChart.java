/* Stand-in for MPAndroidChart's line chart (a chart renderer, not served here): each set as a line with point circles. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * density);
            Path path = new Path();
            for (int j = 0; j < set.getValues().size(); j++) {
                PointF p = point(set.getValues().get(j).getX(), set.getValues().get(j).getY());
                if (j == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : set.getValues()) {
                PointF p = point(e.getX(), e.getY());
                paint.setColor(set.getColor(0));
                // Circles are filled solid in the set's first colour with no hole, whereas
                // MPAndroidChart uses the set's circle colours and by default punches a hole in
                // each.
                canvas.drawCircle(p.x, p.y, set.getCircleRadius() * density, paint);
                drawValue(canvas, i, e, p.x, p.y - (set.getCircleRadius() + 3) * density);
            }
        }
    }
}
