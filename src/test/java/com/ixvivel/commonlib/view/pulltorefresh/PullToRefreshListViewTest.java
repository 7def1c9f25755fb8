/*
 * Drives PullToRefreshListView with synthetic touch gestures and records the mode each refresh
 * reports. It checks that a pull refreshes only in the directions the mode allows, and that no new
 * refresh starts until onRefreshComplete. It also checks that disabling pull-to-refresh blocks
 * pulls, and that the inner list has one header row ahead of the adapter's items.
 */
package com.ixvivel.commonlib.view.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity, null);
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] { "first", "second" }));
        activity.setContentView(view);
        // The layout pass runs before any touch, so the view has a size when the gestures arrive.
        shadowOf(Looper.getMainLooper()).idle();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add(String.valueOf(refreshView.getMode()));
            }
        });
    }

    /**
     * A gesture is a down at fromY, a move a tenth of the way, a move to toY, and an up there 40
     * ms after the down. For example, pull(20, 400) sends y = 20, 58, 400, 400.
     */
    private void pull(float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float[] ys = { fromY, fromY + (toY - fromY) / 10, toY };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullsRefreshInTheirDirectionUntilCompleted() {
        view.setMode(PullToRefreshBase.Mode.BOTH);

        pull(20, 400);
        // The second pull arrives while the first refresh is still running, and it adds no call.
        pull(20, 400);
        assertEquals("[PULL_DOWN_TO_REFRESH]", calls.toString());
        view.onRefreshComplete();
        // During the refresh the reported mode is the pull direction; completion puts the mode
        // that was set back.
        assertEquals(PullToRefreshBase.Mode.BOTH, view.getMode());

        pull(400, 20);
        assertEquals("[PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH]", calls.toString());
        view.onRefreshComplete();

        // A 20-pixel drag (y = 20, 22, 40) is too short to refresh.
        pull(20, 40);
        assertEquals(2, calls.size());
    }

    @Test
    public void aPullDownDraggedBackAboveItsStartDoesNotRefresh() {
        view.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        long time = SystemClock.uptimeMillis();
        // The finger goes 40 down from 400 and then back up to 20, ending above where it started.
        float[] ys = { 400, 440, 20 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE };
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 50, 20, 0));

        assertEquals("[]", calls.toString());
    }

    @Test
    public void modeAndEnabledFlagLimitThePulls() {
        view.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        // A downward pull is ignored when only pulling up is allowed.
        pull(20, 400);
        view.setPullToRefreshEnabled(false);
        pull(400, 20);
        view.setPullToRefreshEnabled(true);
        pull(400, 20);

        assertEquals("[PULL_UP_TO_REFRESH]", calls.toString());
    }

    @Test
    public void itemPositionsCountTheHeaderRow() {
        ListView list = view.getRefreshableView();

        assertEquals(1, list.getHeaderViewsCount());
        // Adapter item 0 sits at list position 1, behind the header.
        assertEquals("first", list.getItemAtPosition(1));
    }
}
