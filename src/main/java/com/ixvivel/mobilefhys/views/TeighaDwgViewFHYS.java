package com.ixvivel.mobilefhys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.bean.BaseMarkerPoint;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图纸标记点控件的基类: shows the drawing through the Teigha view and keeps the marker points
 * placed on it, keyed by their shape id. In marker mode a tap on empty paper adds a point; a tap
 * on a point hands its id to the listener; a drag pans the drawing. Subclasses load and save the
 * points.
 */
public abstract class TeighaDwgViewFHYS<K extends BaseMarkerPoint> extends TeighaDwgView {

	public interface DrawPointListener {
		void onAddPointFinish();

		void onTouchPoint(int pointID);
	}

	protected Context dwgViewCtx;
	protected String mCheckID;
	private DrawPointListener listener;
	/** 1: points can be looked at but not added. */
	public int readOnly;
	public boolean marker_mode = false;
	/** Points added on this screen since the last drawPoints. */
	public int points = 0;
	public Map<Integer, K> markerPonits = new LinkedHashMap<Integer, K>();
	private float downX, downY, lastX, lastY;

	public TeighaDwgViewFHYS(Context context) {
		super(context);
		dwgViewCtx = context;
	}

	public TeighaDwgViewFHYS(Context context, AttributeSet attrs) {
		super(context, attrs);
		dwgViewCtx = context;
	}

	public abstract K newMarkerPoint(float x, float y);

	public abstract boolean saveMarkerPoints(String pid, int recheck);

	public abstract void loadLastTimePoints(String pid);

	public abstract List<String> getAllCreateTime();

	public void setCheckID(String checkID) {
		mCheckID = checkID;
	}

	public void setOnAddPointFinish(DrawPointListener listener) {
		this.listener = listener;
	}

	public void setActualCount(TextView tv, int count) {
		tv.setText("实际抽样数：" + count);
	}

	private String markerPath() {
		return FhysApplication.DEFAULT_MARKER_PATH + "/marker.png";
	}

	@SuppressWarnings("unchecked")
	public void drawPoints(List<? extends BaseMarkerPoint> list) {
		if (list == null) {
			return;
		}
		for (BaseMarkerPoint point : list) {
			int id = TeighaDWGJni.addShape(point.getxDocPoint(), point.getyDocPoint(), markerPath(), point.getShowData(), true);
			markerPonits.put(id, (K) point);
		}
		invalidate();
	}

	public void clearAllPoint() {
		for (Integer id : markerPonits.keySet()) {
			TeighaDWGJni.deleteShape(id);
		}
		markerPonits.clear();
		invalidate();
	}

	/** Keeps the entered point and redraws its shape with the value it shows. */
	public void verifyPoint(K point, int pointID, int passOrNot, int photoCount) {
		TeighaDWGJni.deleteShape(pointID);
		markerPonits.remove(pointID);
		int id = TeighaDWGJni.addShape(point.getxDocPoint(), point.getyDocPoint(), markerPath(), point.getShowData(), true);
		markerPonits.put(id, point);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			final float dx = event.getX() - lastX, dy = event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			queueEvent(new Runnable() {
				@Override
				public void run() {
					TeighaDWGJni.viewTranslate(dx, dy);
				}
			});
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
				onTap(downX, downY);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void onTap(float x, float y) {
		int id = TeighaDWGJni.pickShapeByCursor(x, y);
		if (id != 0 && markerPonits.containsKey(id)) {
			if (listener != null) {
				listener.onTouchPoint(id);
			}
		} else if (marker_mode && readOnly != 1) {
			float[] doc = TeighaDWGJni.screenToWorld(x, y);
			K point = newMarkerPoint(doc[0], doc[1]);
			markerPonits.put(TeighaDWGJni.addShape(doc[0], doc[1], markerPath(), "", true), point);
			points++;
			AppObserverUtils.notifyDataChange(FhysApplication.SETACTYAlCOUNT, null, null);
			invalidate();
			if (listener != null) {
				listener.onAddPointFinish();
			}
		}
	}
}
