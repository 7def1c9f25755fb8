/*
 * Tests the drawing check screen, opened from the first item of lot j4 on the record screen for
 * r1. Points are tapped onto the drawing view, the yes/no choice sets each new point's result, and
 * a tap on an existing mark removes it. Confirm stores coordinates, per-point results, counts and
 * the item result. A record already confirmed accepts no points and hides confirm.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawingCheckActivity_NewTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    /**
     * A tap is a down and an up at the same point, 50 ms apart, so the view sees a click and not a
     * drag.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private DrawingCheckActivity_New open() throws Exception {
        // Lot j4's first item opens the drawing screen, not the no-picture screen.
        AcceptanceRecordActivity a = AcceptanceRecordActivityTest.open("j4", "r1", 0);
        ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_jyp_item);
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DrawingCheckActivity_New.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DrawingCheckActivity_New.class, next).setup().get();
    }

    @Test
    public void pointsMarkedOnTheDrawingAreSavedAndOneFailedPointFailsTheItem() throws Exception {
        ZlysTestSupport.record("r1", "j4", 0, -1);
        DrawingCheckActivity_New d = open();
        View dwg = d.findViewById(R.id.dwg_view);
        // The first point, placed before "no" is chosen, is stored as 1. The next two are stored
        // as 2, and the tap at 502,198 lands on the mark at 500,200 and removes it. That leaves
        // "100.0,100.0|300.0,300.0" with results "1|2", 1 of 2 points passed, and item pass 2,
        // since one failed point fails the item.
        tap(dwg, 100, 100);
        d.findViewById(R.id.rdb_no).performClick();
        tap(dwg, 300, 300);
        tap(dwg, 500, 200);
        tap(dwg, 502, 198); // on the last mark: removes it
        d.findViewById(R.id.bt_confirm).performClick();
        JypItemRecord r = UserDBOperation.getInstance().getJypItemRecord("r1", "i402");
        assertEquals("100.0,100.0|300.0,300.0", r.getPointXY());
        assertEquals("1|2", r.getPoint_pass());
        assertEquals(1, r.getPassPointNum());
        assertEquals(2, r.getTotalPointNum());
        assertEquals(2, r.getPass());
    }

    @Test
    public void aConfirmedRecordsPointsCannotBeChanged() throws Exception {
        // r1 is already confirmed (1). The tap adds nothing, confirm stays hidden, and no item
        // record for i402 is written.
        ZlysTestSupport.record("r1", "j4", 1, -1);
        DrawingCheckActivity_New d = open();
        tap(d.findViewById(R.id.dwg_view), 100, 100);
        assertEquals(View.GONE, d.findViewById(R.id.bt_confirm).getVisibility());
        assertEquals(null, UserDBOperation.getInstance().getJypItemRecord("r1", "i402"));
    }
}
