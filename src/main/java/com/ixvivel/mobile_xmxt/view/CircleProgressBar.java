/*
 * Draws a 270-degree gauge: a light gray track, a coloured arc for the current value's share of
 * the maximum, and the value with its caption in the middle. update stores the value and caption,
 * and picks a colour from a six-entry resource table by the numeric state. It then requests a
 * redraw, and onDraw reads only these fields.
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
 * 空气指数圆环：弧长为指数占最大值的比例，颜色按空气质量等级（degreeState 0 优 … 5 严重），中间写指数与说明
 */
public class CircleProgressBar extends View {

	private static final int[] DEGREE_COLORS = {R.color.color_environment_excellent, R.color.color_environment_good,
			R.color.color_environment_mild, R.color.color_environment_moderate, R.color.color_environment_serious,
			R.color.color_environment_severe};

	protected int mMaxStepNum = 100;
	protected int mCurrentNum;
	protected String mDegree = "";
	protected int mColor = Color.GREEN;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxStepNum(int maxStepNum) {
		mMaxStepNum = maxStepNum;
	}

	/** duration 为动画时长，这里直接画出终值 */
	public void update(int currentNum, int duration, String degree, String degreeState) {
		mCurrentNum = currentNum;
		mDegree = degree == null ? "" : degree;
		int state = 0;
		try {
			state = Integer.parseInt(degreeState);
		} catch (NumberFormatException e) {
			state = 0;
		}
		// Clamps the state into the colour table: "7" gives 5 and "-2" gives 0. Text that is not a
		// number has already fallen back to 0 above.
		state = Math.min(Math.max(state, 0), DEGREE_COLORS.length - 1);
		mColor = getResources().getColor(DEGREE_COLORS[state]);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is one fourteenth of the shorter side but never under 8 px; for example, 280
		// px gives 20. The oval is inset by the full stroke so the thick line stays inside the
		// view.
		float stroke = Math.max(8f, Math.min(getWidth(), getHeight()) / 14f);
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		// Starting at 135 degrees and sweeping 270 leaves a 90-degree gap centred at the bottom.
		canvas.drawArc(oval, 135, 270, false, mPaint);
		mPaint.setColor(mColor);
		// For example, 150 of 300 sweeps 135 degrees. Values above the maximum fill all 270
		// degrees, and a zero or negative maximum draws no coloured arc rather than dividing by
		// zero.
		float sweep = mMaxStepNum <= 0 ? 0 : 270f * Math.min(mCurrentNum, mMaxStepNum) / mMaxStepNum;
		canvas.drawArc(oval, 135, sweep, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getHeight() / 5f);
		canvas.drawText(String.valueOf(mCurrentNum), getWidth() / 2f, getHeight() / 2f, mPaint);
		mPaint.setTextSize(getHeight() / 10f);
		canvas.drawText(mDegree, getWidth() / 2f, getHeight() * 0.7f, mPaint);
	}
}
