/*
 * Drives the software tab of a real MainActivity against the stub server: it counts catalogue
 * rows, fakes finger pulls on the pull-to-refresh list and checks the activity that a tapped row
 * starts. Each step waits on a condition, because the rows arrive only after the app has talked to
 * the server.
 */
package com.ixvivel.zlys.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.activity.MainActivity;
import com.ixvivel.zlys.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The shell's software tab: the catalogue comes four entries a page, a pull down at the top loads
 * page 1 again, a pull up at the end brings the next page, and a tapped entry opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMarketFragmentTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    /**
     * Catalogue rows only: the list's count also includes header and footer rows, so for example 6
     * rows with one header and one footer gives 4.
     */
    private static int entries(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * The three events share the down time t and are 100 ms apart at x 10: down at from, a move to
     * to, and up at to. Going from 0 to 600 drags down, and 600 to 0 drags up.
     */
    private static void pull(PullToRefreshListView refresh, float from, float to) {
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void theCataloguePagesAndATappedEntryOpensItsPage() throws Exception {
        StubServer s = ZlysTestSupport.server();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.rb_app_market).performClick();
            PullToRefreshListView refresh = (PullToRefreshListView) main.findViewById(R.id.lv_app);
            final ListView lv = refresh.getRefreshableView();
            ZlysTestSupport.waitUntil(() -> entries(lv) == 4);
            assertEquals(4, entries(lv));

            pull(refresh, 0, 600); // down: page 1 again
            // Reading the row count before the mode is back could see the list in the middle of a
            // refresh.
            ZlysTestSupport.waitUntil(() -> refresh.getMode() == PullToRefreshBase.Mode.BOTH); // done
            assertEquals(4, entries(lv));
            lv.setSelection(lv.getCount() - 2); // the last entry
            // Lets the list lay out at its end before the pull up starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pull(refresh, 600, 0); // up: the next page
            ZlysTestSupport.waitUntil(() -> entries(lv) == 8);
            assertEquals(8, entries(lv));

            shadowOf(main).clearNextStartedActivities();
            // Position getHeaderViewsCount() is the first catalogue row, whatever headers sit
            // above it.
            lv.performItemClick(null, lv.getHeaderViewsCount(), 0); // the first entry
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("智慧巡检", next.getStringExtra("appName"));
            WebActivity page = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            assertEquals("智慧巡检应用软件", page.getTitle().toString());
            ZlysTestSupport.waitUntil(() -> true);
        } finally {
            // Stopped in finally, so a failing assertion still shuts the stub server down.
            ZlysTestSupport.stop(s);
        }
    }
}
