/*
 * Drives the measuring screen through the UI alone, reached as a user reaches it: from a checklist
 * opened with a drawing, a check type and a house, by tapping one measured item. The helpers form
 * a chain: measure arms marking, taps the drawing, types on the keypad popup and saves; record
 * reads the item's record back from the database. Each test places points, presses the check
 * button and compares point and record results, where the tests expect 1 for a value in range and
 * 2 for one outside it.
 */
package com.ixvivel.mobilefhys.activity;

import static com.ixvivel.mobilefhys.FhysTestSupport.next;
import static com.ixvivel.mobilefhys.FhysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.mobilefhys.FhysTestSupport;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhyslib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Measure points on the house drawing: place points, enter values, save the item's result. */
@RunWith(RobolectricTestRunner.class)
public class FhysCheckActivityTest {
    private Application app;
    /**
     * Opened once per test in setUp, laid out and ready for taps.
     */
    private FhysCheckActivity screen;

    @Before
    public void setUp() throws Exception {
        app = FhysTestSupport.setUp();
        Intent fromCheckType = new Intent(app, CheckItemActivity.class)
                .putExtra("drawingPath", "/sdcard/JKYDrawing/户型图.dwg")
                .putExtra("checkTypeId", "F1100000-0000-0000-0000-000000000001")
                .putExtra("checkTypeName", "混凝土结构")
                .putExtra("isNewRecord", 1)
                .putExtra("floor_name", "1号楼1单元1层101")
                .putExtra("floor_id", "FH101011101");
        // The checklist fills its groups off the main thread, so the test waits for all three
        // before picking an item.
        final CheckItemActivity list = Robolectric.buildActivity(CheckItemActivity.class, fromCheckType).setup().get();
        final ExpandableListView items = (ExpandableListView) list.findViewById(R.id.exp_listview);
        waitFor(() -> items.getExpandableListAdapter().getGroupCount() == 3);
        // the measured item 墙面平整度 (0 < value <= 8)
        items.getExpandableListAdapter().getChildView(1, 0, false, null, items).performClick();
        // next hands back the screen the checklist started, built from the started intent, so its
        // extras include the record id read in record().
        screen = next(list, FhysCheckActivity.class);
        // Taps before the drawing view has a width would land outside it.
        waitFor(() -> screen.findViewById(R.id.view_cad).getWidth() > 0);
    }

    @After
    public void tearDown() {
        FhysTestSupport.tearDown();
    }

    /**
     * A down and an up at one spot, 50 ms apart, dispatched straight to the drawing view. Idling
     * the main looper then runs whatever the touch posted, so points and popups exist when the
     * caller goes on.
     */
    private void tap(float x, float y) {
        View drawing = screen.findViewById(R.id.view_cad);
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Adds a point at x, y and enters the value on the keypad. */
    private void measure(float x, float y, String keys) throws Exception {
        // The mark button arms placing; after the two taps the keypad is expected as the latest
        // popup window.
        screen.findViewById(R.id.ly_fuys_mark).performClick();
        tap(x, y);
        tap(x, y);
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        for (char k : keys.toCharArray()) {
            // Maps each key to its button: '.' to bt_point, '-' to bt_minus, a digit to the id
            // named "bt_" plus the digit. So "0.5" clicks bt_0, bt_point, bt_5.
            int id = k == '.' ? R.id.bt_point : k == '-' ? R.id.bt_minus
                    : screen.getResources().getIdentifier("bt_" + k, "id", screen.getPackageName());
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.dialog_btn_save).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Read fresh from the database on each call, so it reflects the last save rather than a copy
     * held by the screen.
     */
    private FhysCheckRecord record() {
        String id = screen.getIntent().getStringExtra("clickRecordId");
        return new DBbean<FhysCheckRecord>(app, FhysCheckRecord.class).selectByID(id);
    }

    @Test
    public void placesAndMeasuresPointsThenSavesTheItemResult() throws Exception {
        measure(100, 100, "5");
        assertEquals("实际抽样数：1", ((TextView) screen.findViewById(R.id.tv_actual_count)).getText().toString());
        screen.findViewById(R.id.btn_recheck).performClick();
        // One point at 5, inside 0 < value <= 8, leaves the record at 1.
        assertEquals(1, record().getResult());

        measure(200, 200, "9");
        screen.findViewById(R.id.btn_recheck).performClick();

        List<?> points = new DBbean<Object>(app, FhysMarkerPoint.class).select("pid", "=", record().get_id());
        assertEquals(2, points.size());
        // A second point at 9, above 8, turns that point to 2 and the record with it, though the
        // first point still reads 1.
        assertEquals(2, record().getResult());
        FhysMarkerPoint second = (FhysMarkerPoint) new DBbean<Object>(app, FhysMarkerPoint.class).select("ys_input", "=", "9").get(0);
        assertEquals(2, second.getYs_point_result());
        // The stored document x is expected to equal the screen x tapped, within 0.01.
        assertEquals(200f, second.getxDocPoint(), 0.01f);
    }

    @Test
    public void aValuePassesAboveTheMinimumUpToTheMaximum() throws Exception {
        measure(100, 100, "8");
        measure(200, 200, "0");
        measure(300, 300, "0.5");
        screen.findViewById(R.id.btn_recheck).performClick();

        // 8 is the top bound and passes; 0 is not above the minimum and fails; 0.5 passes.
        assertEquals(1, result("8"));
        assertEquals(2, result("0"));
        assertEquals(1, result("0.5"));
    }

    @Test
    public void aSignAloneIsRefused() throws Exception {
        // A lone minus is refused on save: a toast, and the popup is expected to keep "-" in its
        // field.
        measure(100, 100, "-");
        assertEquals("数字输入有误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.et_check_result);
        assertEquals("-", input.getText().toString());
    }

    /**
     * Finds a point by its input text exactly as typed; each test types distinct values, so the
     * first match is that point.
     */
    private int result(String input) {
        return ((FhysMarkerPoint) new DBbean<Object>(app, FhysMarkerPoint.class).select("ys_input", "=", input).get(0)).getYs_point_result();
    }
}
