/*
 * Drives the drawing screen end to end through one helper. markAt builds the screen with an intent
 * naming the drawing file and lets queued main-looper work run. It then switches to marker mode,
 * taps the drawing container's first child at the given coordinates and confirms. Each test reads
 * the finished activity's result through Robolectric's shadow: flag 0 must return result code 200
 * with the point and the same file path, while flag 1 must finish with RESULT_CANCELED.
 */
package com.ixvivel.xmxtcommonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Marking a point on a drawing, as the check screens open it (over the drawing stand-in): a tap in
 * marker mode places a point that goes back with the file; opened view-only (flag 1), nothing goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DwgActivityNewTest {

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
    }

    private DwgActivityNew markAt(int flag, float x, float y) {
        Intent intent = new Intent().putExtra("file", FileUtil.getDrawingPath() + "1号楼.dwg")
                .putExtra("filename", "1号楼.dwg").putExtra("point_xy", "").putExtra("flag", flag);
        DwgActivityNew dwg = Robolectric.buildActivity(DwgActivityNew.class, intent).setup().get();
        // Idles the main looper so anything the activity posted during setup has run before the
        // button and the touch are sent; getChildAt(0) below relies on the container already
        // holding its view.
        shadowOf(Looper.getMainLooper()).idle();
        dwg.findViewById(R.id.ibtn_add_marker).performClick();
        ViewGroup drawing = dwg.findViewById(R.id.linearlayout_tzgl);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart and sharing one downTime, form a single tap
        // rather than a drag.
        drawing.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawing.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        dwg.findViewById(R.id.btn_confirm).performClick();
        return dwg;
    }

    @Test
    public void theMarkedPointGoesBackWithTheDrawing() {
        DwgActivityNew dwg = markAt(0, 120f, 80f);
        assertTrue(dwg.isFinishing());
        assertEquals(200, shadowOf(dwg).getResultCode());
        Intent result = shadowOf(dwg).getResultIntent();
        // The point comes back as the two float coordinates joined by a comma, so 120f and 80f
        // read "120.0,80.0" rather than "120,80".
        assertEquals("120.0,80.0", result.getStringExtra("point_xy"));
        assertEquals(FileUtil.getDrawingPath() + "1号楼.dwg", result.getStringExtra("file"));
    }

    @Test
    public void aViewOnlyDrawingGivesNothingBack() {
        DwgActivityNew dwg = markAt(1, 300f, 200f);
        assertTrue(dwg.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dwg).getResultCode());
    }
}
