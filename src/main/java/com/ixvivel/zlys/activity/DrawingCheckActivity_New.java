/*
 * Picks the item from a serialized list by group and optional child position and opens the drawing
 * through the native DWG layer. It then replays any saved points from the item record as native
 * shapes. points and marks are parallel lists kept index-aligned by addPoint and by the paired
 * removal in the touch handler. save serialises them into pipe-separated strings. The native setup
 * in onCreate (init, open) is paired with close and finit in onDestroy.
 */
package com.ixvivel.zlys.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.MarkerPoint;
import com.ixvivel.zlys.db.UserDBOperation;
import com.opendesign.android.TeighaDWGJni;
import com.opendesign.android.TeighaDwgView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Checks an item on the lot's drawing: each tap on the drawing marks a checked point as passed or
 * failed (by the chosen result), a tap on a mark removes it. Saving stores the points in the item
 * record: passed when every point passed, failed when any failed. Only while the record is not
 * confirmed (checkResult 0) can points be changed.
 */
public class DrawingCheckActivity_New extends BaseActivity {

    private UserDBOperation udb;
    private JypItem jypItem;
    private String jypRecordId;
    private String drawingPath;
    private JypItemRecord jypItemRecord;
    /**
     * True only when the lot record exists and its checkResult is 0. It gates both the touch
     * handler and the confirm button.
     */
    private boolean editable;
    /**
     * Each MarkerPoint holds the shape id returned by addShape plus its drawing coordinates.
     * marks.get(i) is "1" (passed) or "2" (failed) for points.get(i).
     */
    private final List<MarkerPoint> points = new ArrayList<MarkerPoint>();
    private final List<String> marks = new ArrayList<String>();
    private TeighaDwgView dwgView;
    private RadioButton rb_yes;
    private TextView tv_point_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_check_new);
        udb = UserDBOperation.getInstance();
        Bundle bundle = getIntent().getExtras();
        List<JypItem> firstItems = (List<JypItem>) bundle.getSerializable("firstItems");
        int childPosition = bundle.getInt("childPosition", -1);
        jypItem = firstItems.get(bundle.getInt("groupPosition"));
        // A missing childPosition (-1) means the group item itself is checked. Otherwise the
        // sub-item at that position is used.
        if (childPosition >= 0) {
            jypItem = jypItem.getSubItems().get(childPosition);
        }
        jypRecordId = bundle.getString("jypRecordId");
        drawingPath = bundle.getString("drawingPath");
        mEditTitle.setText(jypItem.getName());
        dwgView = (TeighaDwgView) findViewById(R.id.dwg_view);
        rb_yes = (RadioButton) findViewById(R.id.rdb_yes);
        tv_point_count = (TextView) findViewById(R.id.tv_point_count);
        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);

        JypRecord jypRecord = udb.getJypRecord(jypRecordId);
        editable = jypRecord != null && jypRecord.getCheckResult() == 0;
        bt_confirm.setVisibility(editable ? View.VISIBLE : View.GONE);
        TeighaDWGJni.init();
        // A missing path or a failed open does not stop the screen. A toast is shown and marking
        // still works.
        if (TextUtils.isEmpty(drawingPath) || !TeighaDWGJni.open(drawingPath)) {
            showShortToast("图纸无法显示，检查点按屏幕位置标注");
        }
        jypItemRecord = udb.getJypItemRecord(jypRecordId, jypItem.getId());
        if (jypItemRecord != null && !TextUtils.isEmpty(jypItemRecord.getPointXY())) {
            // Stored as pointXY like "1,2|3,4" and point_pass like "2". The pipe is escaped
            // because split takes a regex. In that example the first point gets "2" and the
            // second, having no pass entry, defaults to "1". Entries without exactly two
            // coordinates are skipped.
            String[] xy = jypItemRecord.getPointXY().split("\\|");
            String[] pass = TextUtils.isEmpty(jypItemRecord.getPoint_pass()) ? new String[0] : jypItemRecord.getPoint_pass().split("\\|");
            for (int i = 0; i < xy.length; i++) {
                String[] p = xy[i].split(",");
                if (p.length == 2) {
                    addPoint(Float.parseFloat(p[0]), Float.parseFloat(p[1]), i < pass.length ? pass[i] : "1");
                }
            }
        }
        showCount();
        dwgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up is handled, so a drag counts as a tap where the finger lifts.
                if (editable && event.getAction() == MotionEvent.ACTION_UP) {
                    float[] world = TeighaDWGJni.screenToWorld(event.getX(), event.getY());
                    // A nonzero id means a shape lies under the touch, so the tap removes that
                    // shape. A zero id means no shape is there, so a new point is added with the
                    // currently chosen result.
                    int picked = TeighaDWGJni.pickShapeByCursor(world[0], world[1]);
                    if (picked != 0) {
                        int i = indexOf(picked);
                        TeighaDWGJni.deleteShape(picked);
                        // The same index is removed from both lists to keep them aligned.
                        points.remove(i);
                        marks.remove(i);
                    } else {
                        addPoint(world[0], world[1], rb_yes.isChecked() ? "1" : "2");
                    }
                    showCount();
                    // The view is redrawn because the native shape set changed.
                    dwgView.invalidate();
                }
                // Returning true on every action keeps the later events of the gesture, including
                // ACTION_UP, coming to this listener.
                return true;
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void addPoint(float x, float y, String mark) {
        // The shape's label follows the mark. The returned id is what pickShapeByCursor later
        // reports for this shape, and indexOf matches on it.
        int id = TeighaDWGJni.addShape(x, y, null, mark.equals("1") ? "合格" : "不合格", true);
        points.add(new MarkerPoint(id, x, y));
        marks.add(mark);
    }

    /**
     * Linear search by shape id, returning -1 when no point has it. The int from the picker widens
     * to long here.
     */
    private int indexOf(long id) {
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).getlId() == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * e.g. marks "1","2","1" show 3 points with 2 passed.
     */
    private void showCount() {
        int passed = 0;
        for (String m : marks) {
            if (m.equals("1")) {
                passed++;
            }
        }
        tv_point_count.setText("检查点：" + points.size() + "，合格：" + passed);
    }

    private void save() {
        // With no points nothing is written and the screen stays open.
        if (points.isEmpty()) {
            showShortToast("请在图纸上标注检查点");
            return;
        }
        StringBuilder xy = new StringBuilder(), pass = new StringBuilder(), content = new StringBuilder();
        int passed = 0;
        for (int i = 0; i < points.size(); i++) {
            // The separator goes only between entries, e.g. two points give "x1,y1|x2,y2", "1|2"
            // and "√|×".
            String sep = i == 0 ? "" : "|";
            xy.append(sep).append(points.get(i).getxDocPoint()).append(",").append(points.get(i).getyDocPoint());
            pass.append(sep).append(marks.get(i));
            content.append(sep).append(marks.get(i).equals("1") ? "√" : "×");
            if (marks.get(i).equals("1")) {
                passed++;
            }
        }
        // A new record gets a random UUID and is inserted. An existing one keeps its id and is
        // updated.
        boolean isNew = jypItemRecord == null;
        if (isNew) {
            jypItemRecord = new JypItemRecord();
            jypItemRecord.setId(UUID.randomUUID().toString());
        }
        jypItemRecord.setJypPosition_id(jypRecordId);
        jypItemRecord.setItem_id(jypItem.getId());
        // The item's row, column, radio position and page index are copied into the record on
        // every save, not only on insert.
        jypItemRecord.setCheck_begin_row(jypItem.getRow());
        jypItemRecord.setCheck_begin_col(jypItem.getCol());
        jypItemRecord.setX_radio_position(jypItem.getRadioPosition());
        jypItemRecord.setPageIndex(jypItem.getPageIndex());
        jypItemRecord.setDrawingPath(drawingPath);
        jypItemRecord.setPointXY(xy.toString());
        jypItemRecord.setPoint_pass(pass.toString());
        jypItemRecord.setCheck_content(content.toString());
        jypItemRecord.setPassPointNum(passed);
        jypItemRecord.setTotalPointNum(points.size());
        // e.g. 3 points with 2 passed gives 2.
        jypItemRecord.setPass(passed == points.size() ? 1 : 2);
        // The screen closes only when the database call reports success. Otherwise it stays open
        // with the points intact.
        if (isNew ? udb.insertJypItemRecord(jypItemRecord) : udb.updateJypItemRecord(jypItemRecord)) {
            showShortToast("保存成功！");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the drawing and releases the native layer set up in onCreate, before the base
        // class teardown.
        TeighaDWGJni.close();
        TeighaDWGJni.finit();
        super.onDestroy();
    }
}
