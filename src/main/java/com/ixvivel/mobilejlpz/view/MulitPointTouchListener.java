/*
 * Turns one-finger moves into translation and two-finger pinches into scaling of an ImageView's
 * image matrix. Each gesture starts from a saved copy of the matrix, and each move replays from
 * that copy.
 */
package com.ixvivel.mobilejlpz.view;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片的单指拖动与双指缩放（作用于 ImageView 的 image matrix）
 */
public class MulitPointTouchListener implements View.OnTouchListener {
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * NONE ignores moves, DRAG translates and ZOOM scales; only down events move from NONE to
	 * another mode.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private int mode = NONE;
	private float startX, startY, midX, midY, oldDist;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Starts from the view's current matrix, so a new gesture continues from where the
			// last one left the image.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels leave the mode unchanged, which also keeps the later
			// division away from a tiny oldDist.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; the finger still down moves nothing until a new
			// down event.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Each move reapplies the full offset from the saved matrix, so offsets do not
				// pile up between events.
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Fingers going from 100 to 150 pixels apart give a scale of 1.5 about the
					// starting midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, midX, midY);
				}
			}
			break;
		}
		// Set on every event; the view shows it only when its scale type is MATRIX.
		view.setImageMatrix(matrix);
		// Consumes every event so the gesture stream keeps coming here.
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		// The straight-line distance between the first two pointers.
		return (float) Math.sqrt(x * x + y * y);
	}
}
