/*
 * Shows a DWG drawing in a TeighaDwgView driven by the TeighaDWGJni native calls, lets the user
 * pan, zoom, orbit and rotate it by touch, and lets them place or delete marker shapes. View
 * changes and native loading are queued onto the view's render thread with queueEvent.
 * Cross-thread results come back through mPdHandler: 100 leaves marker mode, 105 asks to delete
 * the marker at list index arg1, 101 shows a toast, 111 closes the progress dialog, and 273
 * rebuilds the view and opens a file. On confirm, the markers' drawing coordinates are returned to
 * the caller with result code 200.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.view.FileSelect;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.util.ArrayList;
import java.util.List;

public class DwgActivityNew extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Flag 1 opens the drawing for viewing only: the delete dialog is skipped, and confirm
	 * finishes without setting a result.
	 */
	private int flag;
	private TeighaDwgView mGLSurfaceView = null;
	private LinearLayout mLayout;
	private Button btn_confirm; // 确认
	
	private RelativeLayout rel_sure;
	private ProgressDialog mPd;


	/**
	 * Created with the activity on the main thread, so each message below is handled there and may
	 * touch views and dialogs.
	 */
	private Handler mPdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				if (marker_mode) {
					marker_mode = false;
					setMarker(marker_mode);
				}
			} else if (msg.what == 105) {
				if (flag != 1) {
					final int i = msg.arg1;
					SimpleDialog dialog = new SimpleDialog(context, "提示", "确定删除标注点吗？", "取消", "确定", false);
					dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

						@Override
						public void onMySure() {
							// The index i comes from hasPoint. The shape id is read before the
							// entry is removed because the runnable needs it after the list has
							// changed.
							final int shapeId = markerPoints.get(i).getlId();
							markerPoints.remove(i);
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									// The list entry is removed on the UI thread, where markers
									// are added and scanned; the native shape is deleted here.
									TeighaDWGJni.deleteShape(shapeId);
								}
							});
						}

						@Override
						public void onMyCancle() {

						}
					});
				}
			} else if (msg.what == 101) {
				showShortToast("请删除已有标注点后再添加");
			} else if (msg.what == 111) {
				if ((mPd != null) && mPd.isShowing()) {
					mPd.dismiss();
				}
				mGLSurfaceView.queueEvent(new Runnable() {
					public void run() {
					}
				});
			} else if (msg.what == 273) {
				// Sent by onOpenDefaultFile after the old drawing was closed. The old view is
				// dropped and a fresh one added before the new file is loaded into it.
				remove();
				addView();
				init((String) msg.obj);
			}
		};
	};

	/**
	 * The weight of 1 with MATCH_PARENT lets the drawing view take all the space left in mLayout.
	 * Touches on it go to onTouch.
	 */
	private void addView() {
		mGLSurfaceView = new TeighaDwgView(this);
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lpt.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpt.height = LinearLayout.LayoutParams.MATCH_PARENT;
		lpt.weight = 1;
		mGLSurfaceView.setLayoutParams(lpt);
		mGLSurfaceView.setOnTouchListener(this);
		mLayout.addView(mGLSurfaceView);
	}

	private void remove() {
		mLayout.removeView(mGLSurfaceView);
	}

	/**
	 * Native init must come before open, and open before the view's onLoad. The progress dialog
	 * shown by the caller is dismissed once loading returns.
	 */
	public void init(String filePath) {
		TeighaDWGJni.init();
		TeighaDWGJni.open(filePath);
		mGLSurfaceView.onLoad();
		mPd.dismiss();
	}

	/**
	 * This tears down in the reverse order of init: the view is released first, then the document
	 * is closed, then the native library is finalized.
	 */
	public void finit() {
		mGLSurfaceView.onDestroy();
		TeighaDWGJni.close();
		TeighaDWGJni.finit();
	}

	private String mFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_common_dwg);
		mEditTitle.setText("图纸");
		Intent intent = getIntent();
		// 获取图纸的文件路径
		mFilePath = intent.getStringExtra("file");
		flag = intent.getIntExtra("flag", 0);
		mLayout = (LinearLayout) findViewById(R.id.linearlayout_tzgl);
        addView();
		// The dialog is created before init is queued, so init always finds mPd to dismiss.
		mPd = ProgressDialog.show(this, "请稍等 ", "正在打开图纸", true, false);
		// Loading runs on the view's render thread, not on the main thread.
		mGLSurfaceView.queueEvent(new Runnable() {
			public void run() {
				init(mFilePath);
			}
		});
	}

	/**
	 * two thirds of the window height below the header, plus the header
	 * 
	 * @return
	 */
	public int getWindowHeight() {
		WindowManager wm = getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int winHeightPx = dm.heightPixels;

		float heardHeight = getResources().getDimension(R.dimen.head_hight);
		// For example, a window 1920 px high with a 120 px header gives (1800 / 3 * 2) + 120 =
		// 1320.
		int canUseHeight = (int) ((winHeightPx - heardHeight) / 3.0f * 2.0f + heardHeight);

		return canUseHeight;
	}

	/**
	 * header height plus a margin
	 * 
	 * @return
	 */
	public int getHeadHeight() {
		int heardHeight = (int) (getResources().getDimension(R.dimen.head_hight) + getResources()
				.getDimension(R.dimen.margin_10));
		return heardHeight;
	}

	public Handler getmPdHandler() {
		return mPdHandler;
	}

	private List<MarkerPoint> markerPoints;

	/**
	 * The list is created lazily. onTouch calls this on every press through hasPoint, so the list
	 * exists after the first touch. saveDatas reads the field directly, and if no list was ever
	 * created it finishes without a result.
	 */
	public List<MarkerPoint> getMarkerPoints() {
		if (markerPoints == null) {
			markerPoints = new ArrayList<MarkerPoint>();
		}
		return markerPoints;
	}

	/**
	 * This is toggled by the add-marker button and read on each press. In marker mode a press on
	 * an empty spot adds a marker; otherwise a press on a marker offers to delete it.
	 */
	private Boolean marker_mode = false; // 标注模式

	public Boolean getMarker_mode() {
		return marker_mode;
	}

	public void setMarker_mode(Boolean marker_mode) {
		this.marker_mode = marker_mode;
	}

	/**
	 * This is the image that addShape draws for each new marker.
	 */
	public String tagPath = FileUtil.getWorkPath()+"marker/marker.png";

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.ibtn_add_marker) {
			if (marker_mode) {
				marker_mode = false;
			} else
				marker_mode = true;
			setMarker(marker_mode);
		} else if (id == R.id.btn_confirm) {
			saveDatas();
		}
	}

	/**
	 * This opens the FileSelect browser. Picking a named file reloads the drawing on the render
	 * thread, and the marker list is cleared because its shapes belonged to the previous drawing.
	 */
	private void alterDrawing() {
		FileSelect chosen = new FileSelect(this);
		chosen.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {

			public void onFileSelected(String filePath, String fileName) {
				if (!TextUtils.isEmpty(fileName)) { // 打开文件
					mFilePath = filePath;
					showProgressDialog();
					mGLSurfaceView.queueEvent(new Runnable() {
						public void run() {
							onOpenDefaultFile(mFilePath);
							if (null != markerPoints && markerPoints.size() > 0) {
								markerPoints.clear();
							}
						}
					});
				}

			}
		});
		chosen.showChosenDialog();

	}

	public void onOpenDefaultFile(String file) {
		if (!TextUtils.isEmpty(file)) {
			// Holding synObject pairs this call with the waiting thread from showProgressDialog.
			// notify wakes that thread, and it then sends 111 to close the dialog. With an empty
			// path nothing happens, and the waiter closes the dialog only after its 60-second
			// timeout.
			synchronized (synObject) {
				try {
					finit();
					// The reopen is posted to the main thread as message 273 because it replaces a
					// view.
					mPdHandler.sendMessage(mPdHandler.obtainMessage(273, file));
				} catch (Exception e) {
					Log.e("MxDw OpenFile Exception", e.getMessage());
				}
				synObject.notify();
			}
		}
	}

	private Object synObject = new Object();

	public void showProgressDialog() {
		mPd = ProgressDialog.show(this, "", "正在加载图纸，请稍候...", true, false);
		new Thread(new Runnable() {
			public void run() {
				synchronized (synObject) {
					try {
						// wait releases the lock while it sleeps, so onOpenDefaultFile can enter
						// and notify. After at most 60 s the dialog is closed anyway.
						synObject.wait(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mPdHandler.sendEmptyMessage(111);
				}
			}
		}).start();
	}

	/**
	 * 保存数据
	 * 
	 */
	private void saveDatas() {
		if (flag == 1 || markerPoints == null) {
			finish();
			return;
		}
		// Each marker is written as "x,y|" and the final bar is cut off. For example, markers at
		// (1.5, 2.0) and (3.0, 4.5) give "1.5,2.0|3.0,4.5". With no markers the string stays
		// empty.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < markerPoints.size(); i++) {
			MarkerPoint mp = markerPoints.get(i);
			float xdoc = mp.getxDocPoint();
			float ydoc = mp.getyDocPoint();
			sb.append(xdoc + "," + ydoc).append("|");
		}
		String point_xy = sb.toString();
		if (!TextUtils.isEmpty(point_xy) && point_xy.length() > 1) {
			point_xy = point_xy.substring(0, point_xy.length() - 1);
		}
		System.out.println("point_xy = " + point_xy);

		Intent intent = getIntent();
		// The caller's own intent is returned with its original extras, plus the points and the
		// drawing path, which alterDrawing may have changed.
		intent.putExtra("point_xy", point_xy);
	    intent.putExtra("file", mFilePath);
		setResult(200, intent);
		finish();
	}

	/**
	 * 是否显示标注点模式
	 * 
	 * @param marker_mode
	 */
	private void setMarker(boolean marker_mode) {
	}

	@Override
	public void finalize() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The GL view has to be paused and resumed together with the activity.
		mGLSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Native resources are released only when the activity is really finishing, not when it is
		// destroyed for recreation.
		if (this.isFinishing()) {
			finit();
		}
	}

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * A drag counts as moved once it goes more than 20 px from the press point on either axis. For
	 * example, a press at (100, 100) moved to (125, 105) gives 25 > 20.
	 */
	private static final int TOUCH_SLOP = 20;
	private static final int ORBIT = 3;
	private int mTouchMode = NONE; // Touch mode
	private PointF mTouchStart = new PointF(); // Touch start point
	private PointF mTouchMid = new PointF(); // Touch mid-point
	private float mTouchOldDist = 1;
	private float mTouchOldRot = 0;
	private float[] mTouchLastEvent = null;
	/**
	 * This holds the time of the last single press, and -1 after an orbit started, so a third
	 * quick tap does not orbit again.
	 */
	private long mTouchLastTime = -1; // For double tap

	/**
	 * This is the straight-line distance between the first two pointers, used as the pinch size.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * This is the angle in degrees of the line from the second pointer to the first. Changes in it
	 * drive rotation.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private float xDown;
	private float yDown;
	private boolean isLongPr = false;
	private int mLastMotionX;
	private int mLastMotionY;
    private boolean isMoved;
	/**
	 * The native pick returns 0 for no shape, which becomes -1. When the picked shape id belongs
	 * to a marker, it is replaced by that marker's list index, which handler message 105 then
	 * removes.
	 */
	private int hasPoint(float x, float y) {
		int lId = TeighaDWGJni.pickShapeByCursor(x, y);
		lId = lId == 0 ? -1 : lId;
		for (int i = 0; i < getMarkerPoints().size(); i++) {
			if (getMarkerPoints().get(i).getlId() == lId) {
				lId = i;
			}
		}
		return lId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventX = (int) event.getX();
		int eventY = (int) event.getY();
		final int pointerNumber = event.getPointerCount();
		int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			isMoved = false;
			mLastMotionX = eventX;
			mLastMotionY = eventY;
			final int touchDevId = event.getPointerId(0);
			xDown = xs[0];
			yDown = ys[0];

			long thisTime = System.currentTimeMillis();

			// Drag begin
			mTouchStart.set(event.getX(), event.getY());
			// Two presses within 250 ms, with no gesture active and a rotatable view, start an
			// orbit. Any other press starts a drag.
			if (thisTime - mTouchLastTime < 250 && mTouchMode == NONE
					&& TeighaDWGJni.viewCanRotate()) {
				mTouchMode = ORBIT;
				mTouchLastTime = -1;
			} else {
				mTouchMode = DRAG;
				mTouchLastTime = thisTime;
			}
			mTouchLastEvent = null;

			int lId = hasPoint(xDown, yDown);
			if (getMarker_mode()) {
				if (lId == -1) {
					final float xPoint = xDown;
					final float yPoint = yDown;
					Log.e("before ", "xDown = " + xDown);
					Log.e("before ", "yDown = " + yDown);

					// The marker is stored in drawing coordinates, not screen pixels, so it stays
					// on the same spot after panning or zooming. These coordinates are what
					// saveDatas returns.
					float[] point = TeighaDWGJni.screenToWorld(xPoint, yPoint);
					Log.w("before:", "图纸坐标   x = " + point[0] + "  图纸坐标    "
							+ "y = " + point[1]);
					int shapeId = TeighaDWGJni.addShape(point[0], point[1],
							tagPath, "", true);
					MarkerPoint mp = new MarkerPoint();
					mp.setlId(shapeId);
					mp.setxDocPoint(point[0]);
					mp.setyDocPoint(point[1]);
					getMarkerPoints().add(mp);
				}
			} else {
				// Outside marker mode, a press on an existing marker asks for deletion through the
				// handler.
				if (lId != -1) {
					Message msg = new Message();
					msg.what = 105;
					msg.arg1 = lId;
					mPdHandler.sendMessage(msg);
				}
			}

		}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mTouchOldDist = spacing(event);
			// Zoom starts only if the two fingers are more than 10 px apart. This avoids dividing
			// by a tiny distance later.
			if (mTouchOldDist > 10f) {
				midPoint(mTouchMid, event);
				mTouchMode = ZOOM;
			}
			mTouchLastEvent = new float[4];
			mTouchLastEvent[0] = event.getX(0);
			mTouchLastEvent[1] = event.getX(1);
			mTouchLastEvent[2] = event.getY(0);
			mTouchLastEvent[3] = event.getY(1);
			mTouchOldRot = rotation(event);
			break;

		case MotionEvent.ACTION_MOVE:
			if (mTouchMode == DRAG) {
				// Only the change since the last move event is sent. mTouchStart then advances, so
				// consecutive translations add up to the total drag.
				float x = event.getX() - mTouchStart.x;
				float y = event.getY() - mTouchStart.y;
				final float dx = x;
				final float dy = y;

				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						TeighaDWGJni.viewTranslate(dx, dy);
					}
				});
				mTouchStart.x += x;
				mTouchStart.y += y;
                if (!isMoved) {
                    if (Math.abs(mLastMotionX - eventX) > TOUCH_SLOP
                            || Math.abs(mLastMotionY - eventY) > TOUCH_SLOP) {
                        isMoved = true;
                    }
                }
			} else if (mTouchMode == ORBIT) {
				float x = event.getX() - mTouchStart.x;
				float y = event.getY() - mTouchStart.y;
				// Pixels are converted to dp with the screen density and halved, and the result is
				// used as degrees. For example, 90 px at density 3 gives 30 dp, then 15°, then
				// about 0.26 rad.
				final float rx = x;
				final float ry = y;
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				final float scale = dm.density;
				mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						TeighaDWGJni.viewOrbit(
								(float) Math.toRadians(rx / scale / 2),
								(float) Math.toRadians(ry / scale / 2));
					}
				});
				mTouchStart.x += x;
				mTouchStart.y += y;
			} else if (mTouchMode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// The scale factor is relative to the previous event. For example, fingers
					// moving from 200 to 220 px apart scale by 1.1. mTouchOldDist is then updated
					// so steps multiply up.
					float tScale = newDist / mTouchOldDist;
					final float scale = tScale;
					mGLSurfaceView.queueEvent(new Runnable() {
						public void run() {
							TeighaDWGJni.viewScale(scale);
						}
					});
					mTouchOldDist = newDist;
				}

				// Rotation happens only while exactly three pointers are down, measured from the
				// angle of the first two.
				if (mTouchLastEvent != null && event.getPointerCount() == 3) {
					float newRot = rotation(event);
					final float r = newRot - mTouchOldRot;
					if (TeighaDWGJni.viewCanRotate()) {
						mGLSurfaceView.queueEvent(new Runnable() {
							public void run() {
								TeighaDWGJni.viewRotate((float) Math
										.toRadians(r));
							}
						});
					}
					mTouchOldRot = newRot;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any pointer ends the gesture, so a pinch does not fall back into a drag.
			mTouchMode = NONE;
			mTouchLastEvent = null;
			break;
		}

		// Every event is consumed, so the view receives the whole gesture stream.
		return true;
	}
}
