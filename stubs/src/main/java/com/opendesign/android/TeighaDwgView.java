/*
 * Stand-in for the Teigha DWG drawing view (a CAD renderer's GL view, not served here): a plain
 * view that says the drawing cannot be shown and marks each marker kept by TeighaDWGJni.
 * queueEvent runs the job on the UI thread, where the real view's render thread would.
 */
package com.opendesign.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TeighaDwgView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TeighaDwgView(Context context) {
        this(context, null);
    }

    public TeighaDwgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeighaDwgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.rgb(40, 44, 52));
    }

    public void onLoad() {
        invalidate();
    }

    public void onDestroy() {
    }

    /** The real view pauses and resumes its render thread; this one has none. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void queueEvent(final Runnable job) {
        post(new Runnable() {
            @Override
            public void run() {
                job.run();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("图纸预览不可用", getWidth() / 2f, getHeight() / 2f, paint);
        paint.setColor(Color.RED);
        synchronized (TeighaDWGJni.class) {
            for (float[] p : TeighaDWGJni.shapes.values()) {
                canvas.drawCircle(p[0], p[1], 8 * density, paint);
            }
        }
    }
}
