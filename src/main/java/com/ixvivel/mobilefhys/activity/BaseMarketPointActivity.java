/*
 * Base screen for placing and editing marker points on a drawing opened through TeighaDWGJni.
 * onCreate reads the drawing path, the list of check records and the readOnly and recheck flags
 * from the intent, then picks the record whose id matches clickRecordId. When a subclass calls
 * setContentView, init wires up the buttons and opens the drawing on a worker thread; a delayed
 * message then loads the saved points and closes the progress dialog. Point touches reach mHandler
 * and open the subclass popup, previous and next move clickPosition through mCheckRecords and
 * redraw, and save copies the view's points into the current record.
 */
package com.ixvivel.mobilefhys.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.bean.BaseMarkerPoint;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.views.TeighaDwgViewFHYS;
import com.ixvivel.mobilefhyslib.R;
import com.opendesign.android.TeighaDWGJni;

import java.util.List;
import java.util.Map;

/**
 * 图纸标记点的基类
 */
public abstract class BaseMarketPointActivity<T extends TeighaDwgViewFHYS<K>, K extends BaseMarkerPoint> extends
        BaseActivity implements TeighaDwgViewFHYS.DrawPointListener {

    /**
     * Message code that mHandler receives when a point is touched; arg1 carries the point id.
     */
    protected static final int IS_MARKER = 1;
    protected T mView;

    protected Button btn_save;

    protected LinearLayout ly_last_one, ly_reset, ly_fuys_mark, ly_next_item;
    protected ImageView img_fuys_mark;


    /**
     * Id of the record whose points are shown; save resets it to the current record's id, so it
     * follows previous and next.
     */
    protected String clickRecordId = "";

    /**
     * Index of currentRecord in mCheckRecords; if no id matches, it stays 0 while currentRecord
     * stays null.
     */
    protected int clickPosition;
    protected FhysCheckRecord currentRecord;
    protected List<FhysCheckRecord> mCheckRecords;

    /**
     * 图纸路径
     */
    protected String mDrawingPath;
    protected int mOptType;
    protected int mCheckType;

    /**
     * 是否只读档
     */
    protected int readOnly;

    /**
     * Passed to saveMarkerPoints as given in the intent, 0 when absent.
     */
    protected int recheck;
    private ProgressDialog mPd;

    public interface QueryComplete {
        void onComplete(String error);
    }


    /**
     * Created while the activity is being built, so its messages are handled on the main thread,
     * where popups and views may be touched.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == IS_MARKER) {
                // 弹出编辑点对话框
                if (readOnly != 1) {
                    // Only when readOnly is not 1 does the popup allow editing, with save shown
                    // and marking enabled.
                    btn_save.setVisibility(View.VISIBLE);
                    ly_fuys_mark.setEnabled(true);
                    initPopuptWindow(msg.arg1, true);
                } else {
                    btn_save.setVisibility(View.GONE);
                    ly_fuys_mark.setEnabled(false);
                    initPopuptWindow(msg.arg1, false);
                }
            }

            // 图纸加载完成
            if (msg.what == 34952) {
                // Runs 2 seconds after the drawing has loaded, then draws the points saved for
                // clickRecordId and closes the progress dialog.
                mView.loadLastTimePoints(clickRecordId);
                mPd.dismiss();
                // Drawings whose path does not end in .dwg or .DWG also get zoomExtents, queued on
                // the view's event queue rather than called from the main thread.
                if (!mDrawingPath.endsWith(".dwg") && !mDrawingPath.endsWith(".DWG")) {
                    mView.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            TeighaDWGJni.zoomExtents();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawingPath = getIntent().getStringExtra("drawingPath");
        mCheckRecords = (List<FhysCheckRecord>) getIntent().getSerializableExtra(
                "checkRecords");
        recheck = getIntent().getIntExtra("recheck", 0);
        readOnly = getIntent().getIntExtra("readOnly", 0);
        clickRecordId = getIntent().getStringExtra("clickRecordId");

        if (mCheckRecords != null && mCheckRecords.size() > 0) {
            for (int i = 0; i < mCheckRecords.size(); i++) {
                String id = mCheckRecords.get(i).get_id().toString().trim();
                // Both ids are trimmed before comparing, so " 12" matches "12"; the first match
                // wins.
                if (TextUtils.equals(clickRecordId.toString().trim(), id)) {
                    clickPosition = i;
                    currentRecord = mCheckRecords.get(i);
                    break;
                }
            }
        }
        Log.i("tester_one", String.valueOf(mCheckRecords));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Native cleanup runs only when the activity is really finishing, and only if a drawing
        // path and view exist.
        if (isFinishing()) {
            if (mDrawingPath != null && mView != null) {
                mView.onDestroy();
                TeighaDWGJni.close();
                TeighaDWGJni.finit();
            }
        }
    }

    private void init() {

        // Titles longer than 10 characters are cut to their first 10, so a 14-character name shows
        // 10.
        if (currentRecord.getName().length() > 10) {
            setTitle(currentRecord.getName().substring(0, 10));
        } else {
            setTitle(currentRecord.getName());
        }

        /** 加点视图 */
        mView = (T) findViewById(R.id.view_cad);
        mView.setCheckID(clickRecordId);
        mView.setOnAddPointFinish(this);

        mView.readOnly = readOnly;
        findViewById(R.id.iv_common_classify).setVisibility(View.GONE);

        ly_last_one = (LinearLayout) findViewById(R.id.ly_last_one);
        ly_reset = (LinearLayout) findViewById(R.id.ly_reset);
        ly_fuys_mark = (LinearLayout) findViewById(R.id.ly_fuys_mark);
        ly_next_item = (LinearLayout) findViewById(R.id.ly_next_item);

        btn_save = (Button) findViewById(R.id.btn_recheck);
        btn_save.setVisibility(View.VISIBLE);
        btn_save.setText("保存");

        //恢复选项
        ly_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        TeighaDWGJni.zoomExtents();
                    }
                });
            }
        });

        img_fuys_mark = (ImageView) findViewById(R.id.img_fuys_mark);

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickRecordId = currentRecord.get_id();
                // Points are saved under the id of the record shown now, which can differ from the
                // one first opened.
                boolean save = mView.saveMarkerPoints(clickRecordId, recheck);
                if (save) {

                    // The record's in-memory list is replaced by the view's current points; each
                    // is cast to FhysMarkerPoint, so the view must hold that type.
                    if (currentRecord != null && currentRecord.getMarkerPoints() != null) {
                        currentRecord.getMarkerPoints().clear();
                    }

                    for (Map.Entry<Integer, K> entry : mView.markerPonits.entrySet()) {
                        FhysMarkerPoint markerPoint = (FhysMarkerPoint) entry.getValue();
                        if (currentRecord.getMarkerPoints() == null) {
                            currentRecord.initList();
                        }
                        ((List) currentRecord.getMarkerPoints()).add(markerPoint);
                    }
                    showShortToast("恭喜你， 保存记录成功！");
                    // Observers registered for CHECK_ITEM_CHANGE are told the record's points
                    // changed.
                    AppObserverUtils.notifyDataChange(FhysApplication.CHECK_ITEM_CHANGE, null, null);
                }
            }
        });

        ly_last_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves back only when clickPosition is from 1 to size-1; with 5 records at
                // position 0 it shows the first-record toast.
                if (clickPosition > 0 && clickPosition <= (mCheckRecords.size() - 1)) {
                    clickPosition--;
                    drawPoints();
                    showShortToast("已进入上一条！");

                } else {
                    showShortToast("已经是第一条数据了！");
                }
            }
        });

        ly_fuys_mark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles adding mode on the view; onAddPointFinish turns it off again after one
                // point is added.
                if (mView.marker_mode) {
                    mView.marker_mode = false;
                    setDrawable(R.drawable.location_on);
                } else {
                    mView.marker_mode = true;
                    setDrawable(R.drawable.loaction_normal);
                }
            }
        });

        ly_next_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves forward only while clickPosition is below size-1; with 5 records at
                // position 4 it shows the last-record toast.
                if (clickPosition >= 0 && clickPosition < (mCheckRecords.size() - 1)) {
                    clickPosition++;
                    drawPoints();
                    showShortToast("已进入下一条！");
                } else {
                    showShortToast("已经是最后一条数据了！");
                }
            }
        });

        // The native library is initialised here on the main thread before the worker thread opens
        // the drawing; onLoad then runs back on the UI thread before the delayed message is sent.
        TeighaDWGJni.init();

        // Indeterminate and not cancelable, so it stays up until the 34952 message closes it.
        mPd = ProgressDialog.show(this, "请稍等 ", "正在打开图纸", true, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                TeighaDWGJni.open(mDrawingPath);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mView.onLoad();
                        mHandler.sendEmptyMessageDelayed(34952, 2000);
                    }

                });
            }
        }).start();

        // Applied after setup, overriding the visible save button set above when readOnly is 1.
        if (readOnly == 1) {
            btn_save.setVisibility(View.GONE);
            ly_fuys_mark.setEnabled(false);
        } else {
            btn_save.setVisibility(View.VISIBLE);
            ly_fuys_mark.setEnabled(true);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Subclasses get all the wiring by setting their layout, which must contain every view id
        // init looks up; currentRecord must already be set by onCreate.
        init();
    }

    public abstract Class<?> getChildClass();

    /**
     * The popup is 4/5 of the screen width with integer division first: a 1080-pixel screen gives
     * 1080/5*4 = 864.
     */
    protected PopupWindow showButtonPopWindow(int layoutID, int pointID) {
        View popupWindow_view = LayoutInflater.from(this).inflate(
                layoutID, null, false);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point outSize = new Point();
        display.getSize(outSize);

        // 创建PopupWindow对象，指定宽度和高度
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
                outSize.x / 5 * 4, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.Dialog);
        popupWindow.setOutsideTouchable(true);

        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

        Button cancelBtn = (Button) popupWindow_view
                .findViewById(R.id.dialog_btn_cancel);
        // A layout without dialog_btn_cancel is allowed; it simply has no cancel handler.
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        return popupWindow;
    }

    public abstract void initPopuptWindow(final int pointID, final boolean canEdit);


    @Override
    public void onAddPointFinish() {
        mView.marker_mode = false;
        setDrawable(R.drawable.location_on);
    }

    @Override
    public void onTouchPoint(int pointID) {
        // Posting through mHandler makes the popup open on the main thread whatever thread reports
        // the touch.
        Message msg = mHandler.obtainMessage(IS_MARKER);
        msg.arg1 = pointID;
        mHandler.sendMessage(msg);
    }

    private void setDrawable(int resId) {
        img_fuys_mark.setImageResource(resId);
    }

    /**
     * 绘制点
     */
    private void drawPoints() {
        // Reloads currentRecord from clickPosition, resets the view's point count, tells
        // ADDNEWPAGE observers, clears the view and redraws the record's stored points.
        currentRecord = mCheckRecords.get(clickPosition);
        if (currentRecord.getName().length() > 10) {
            setTitle(currentRecord.getName().substring(0, 10));
        } else {
            setTitle(currentRecord.getName());
        }
        mView.points = 0;
        // 取消屏幕上标记的点
        AppObserverUtils.notifyDataChange(FhysApplication.ADDNEWPAGE, null, null);
        mView.clearAllPoint();
        List<? extends BaseMarkerPoint> list = currentRecord.getMarkerPoints();
        mView.drawPoints(list);
    }
}
