/*
 * A finger-drawing view that keeps two layers: the stroke being drawn, held in a Path, and the
 * finished strokes, painted onto an off-screen white bitmap. onTouchEvent grows the path with
 * smoothed curves and commits it to the bitmap when the finger lifts. onDraw shows the bitmap
 * first, then the live path. The bitmap is created in onSizeChanged, so getCachebBitmap returns
 * null before the first layout, and a later size change replaces the bitmap with a blank one.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad to sign on with a finger. Strokes are drawn onto a white bitmap of the view's size, which
 * getCachebBitmap hands out for saving.
 */
public class SignatureView extends View {

	public interface OnMyMoveListener {
		void onMyMove();
	}

	private Paint mPaint;
	private Path mPath = new Path();
	private Bitmap mCacheBitmap;
	private Canvas mCacheCanvas;
	/**
	 * The previous touch point; each move curves through it.
	 */
	private float mLastX, mLastY;
	private OnMyMoveListener mOnMyMoveListener;

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		// The stroke is 5 dp wide, which is 10 px at density 2.
		mPaint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnMyMoveListener(OnMyMoveListener listener) {
		mOnMyMoveListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCacheBitmap.eraseColor(Color.WHITE);
			mCacheCanvas = new Canvas(mCacheBitmap);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCacheBitmap != null) {
			canvas.drawBitmap(mCacheBitmap, 0, 0, null);
		}
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// The previous point is the control point and the midpoint to the current point is the
			// end, which smooths the line. Example: last (10,10) and now (20,30) gives a curve to
			// (15,20) bent toward (10,10).
			mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
			if (mOnMyMoveListener != null) {
				mOnMyMoveListener.onMyMove();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Committing to the bitmap and then resetting keeps the path to a single stroke, so
			// onDraw redraws only the live stroke over the bitmap.
			mPath.lineTo(x, y);
			if (mCacheCanvas != null) {
				mCacheCanvas.drawPath(mPath, mPaint);
			}
			mPath.reset();
			break;
		default:
			break;
		}
		mLastX = x;
		mLastY = y;
		invalidate();
		// Returning true for every event, the down included, keeps the moves and the up that
		// follow coming to this view.
		return true;
	}

	/** The signature drawn so far, on white. */
	public Bitmap getCachebBitmap() {
		if (mCacheCanvas != null) {
			// Paints any stroke still in progress onto the bitmap so that the returned image
			// includes it; the path itself is kept.
			mCacheCanvas.drawPath(mPath, mPaint);
		}
		return mCacheBitmap;
	}

	public void clear() {
		mPath.reset();
		if (mCacheBitmap != null) {
			// The bitmap is erased in place, so the same object returned earlier by
			// getCachebBitmap turns white too.
			mCacheBitmap.eraseColor(Color.WHITE);
		}
		invalidate();
	}
}
