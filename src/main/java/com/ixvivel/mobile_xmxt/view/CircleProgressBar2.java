/*
 * Draws a full ring: a light gray circle, and a coloured arc running clockwise from the top for
 * the current value's share of the maximum, with the value and a percent sign in the middle.
 * update stores the value and requests a redraw. onDraw sizes the stroke the same way as the
 * 270-degree gauge.
 */
package com.ixvivel.mobile_xmxt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.mobile_xmxt.R;

/**
 * 节材率圆环：整圆中画出当前值占最大值的比例，中间写百分数
 */
public class CircleProgressBar2 extends View {

	private int mMaxStepNum = 100;
	private int mCurrentNum;
	private int mColor = Color.BLUE;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressBar2(Context context) {
		super(context);
	}

	public CircleProgressBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxStepNum(int maxStepNum) {
		mMaxStepNum = maxStepNum;
	}

	/**
	 * Takes no argument and always switches the arc to the common_blue resource colour. The change
	 * shows at the next redraw.
	 */
	public void setColor() {
		mColor = getResources().getColor(R.color.common_blue);
	}

	/** duration 为动画时长，这里直接画出终值 */
	public void update(int currentNum, int duration) {
		mCurrentNum = currentNum;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = Math.max(8f, Math.min(getWidth(), getHeight()) / 14f);
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setColor(mColor);
		// For example, 45 of 100 sweeps 162 degrees, and values above the maximum close the ring.
		// A start angle of -90 is twelve o'clock.
		float sweep = mMaxStepNum <= 0 ? 0 : 360f * Math.min(mCurrentNum, mMaxStepNum) / mMaxStepNum;
		canvas.drawArc(oval, -90, sweep, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getHeight() / 5f);
		// The baseline is dropped by one fifteenth of the height so the large text sits near the
		// visual centre.
		canvas.drawText(mCurrentNum + "%", getWidth() / 2f, getHeight() / 2f + getHeight() / 15f, mPaint);
	}
}
