/*
 * Exercises the project list's pull-down sync and what follows from it. One test checks that the
 * special check assigned on the server reaches the "专项检查" screens, which show nothing before the
 * sync. The other deletes a project through a long press and its popup. It holds the list's reload
 * on AsyncTask.SERIAL_EXECUTOR, so the screen is drawn between the reload's background read and
 * the delivery of its rows. The rows helper finds list entries by their text, and syncProjects can
 * be reused wherever a synced local database is needed.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The shell's project refresh: the user's projects and the special checks assigned to them come
 * down, and the special check is then offered in "专项检查".
 */
@RunWith(RobolectricTestRunner.class)
public class SwapProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /** The user's pull-down on the project list, which syncs the projects and their checks. */
    static void syncProjects() {
        // A second of idling lets the screen finish its first load before the pull-down starts a
        // new one.
        SwapProjectActivity swap = Robolectric.buildActivity(SwapProjectActivity.class).setup().get();
        AqjcTestSupport.idle(1);
        AqjcTestSupport.pullDown(swap.findViewById(R.id.lv_project_list));
        // The toast "刷新成功" marks the end of the sync, so the caller can open the next screen on
        // local data.
        AqjcTestSupport.idleUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefreshBringsTheAssignedSpecialCheckWithItsItems() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SafeSpecialCheckActivity before = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            // Before any sync the local database has no special check, so the empty view shows.
            assertEquals(View.VISIBLE, before.findViewById(R.id.no_data_view).getVisibility());

            syncProjects();

            SafeSpecialCheckActivity after = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            ExpandableListView elv = (ExpandableListView) after.findViewById(R.id.elv_special);
            AqjcTestSupport.idleUntil(() -> elv.getExpandableListAdapter().getGroupCount() > 0);
            ExpandableListAdapter adapter = elv.getExpandableListAdapter();
            assertTrue(adapter.getGroupCount() > 0);
            int checks = 0;
            // Children are summed over every group, so the single check is counted whichever group
            // holds it.
            for (int g = 0; g < adapter.getGroupCount(); g++) checks += adapter.getChildrenCount(g);
            assertEquals(1, checks);
            elv.expandGroup(0);
            // Position is a flat list position. With group 0 expanded, position 0 is its header
            // and position 1 is its first child, the one check counted above.
            elv.performItemClick(null, 1, 0);
            SpecialCheckActivity items = AqjcTestSupport.follow(after);
            android.widget.ListView tops = (android.widget.ListView) items.findViewById(R.id.lv_projects);
            AqjcTestSupport.idleUntil(() -> tops.getAdapter().getCount() > 0);
            // The chosen check has exactly two top-level items.
            assertEquals(2, tops.getAdapter().getCount());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    /** The list's rows showing the text. */
    static ArrayList<View> rows(View list, String text) {
        ArrayList<View> out = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the query, ignoring case, and returns
        // the matching text views themselves. Callers that need the row climb the parents, as the
        // loop below does.
        list.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }

    @Test
    public void aProjectDeletedByLongPressLeavesTheListWhileItIsDrawn() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            // the personal account 13800138000, with the project it holds on the server and one more
            Constants.IS_PERSONAL = true;
            // A personal user "2" is set up with two local projects. Only the first is also held
            // by that account on the stub server.
            Constants.USER_ID = "2";
            AqjcTestSupport.project("103", "", "李明的住宅装修");
            AqjcTestSupport.project("104", "", "李明的车库");
            SwapProjectActivity swap = Robolectric.buildActivity(SwapProjectActivity.class).setup().get();
            // The inner ListView is used because its direct children are the rows that take the
            // touch events.
            android.widget.ListView lv = ((PullToRefreshListView) swap.findViewById(R.id.lv_project_list)).getRefreshableView();
            AqjcTestSupport.idleUntil(() -> rows(lv, "李明的住宅装修").size() == 1);
            View row = rows(lv, "李明的住宅装修").get(0);
            while (row.getParent() != lv) row = (View) row.getParent();
            // a finger held on the row past the long-press time, then lifted
            long t = SystemClock.uptimeMillis();
            // The row is a direct child of lv, so its bounds are already in lv's coordinates, and
            // its centre is a valid touch point.
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // The clock advances past both timeouts, so the long-press callback fires while the
            // finger is still down. For example, a 500 ms long-press and a 100 ms tap timeout
            // advance it 700 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
            // The up event keeps the down time t, so the view treats it as the end of the same
            // gesture.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            // The long press opens a popup window, and its "删除" entry is clicked to ask for the
            // delete.
            rows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").get(0).performClick();
            // the list's reload is held back until the delete has answered, then read; the
            // screen is drawn before the rows read are handed to the list
            CountDownLatch gate = new CountDownLatch(1), read = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs one task at a time in queue order. This blocker therefore holds
            // back any AsyncTask queued after it, including the list's reload, until gate opens or
            // 30 s pass.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    gate.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored so the executor's thread can see it.
                    Thread.currentThread().interrupt();
                }
            });
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
            AqjcTestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
            // Opening the gate lets the reload's background work run now that the delete has
            // answered.
            gate.countDown();
            // This task is queued behind the reload, so when it counts down, the reload's
            // background read is done. Its result is only posted to the main looper, which has not
            // run yet.
            AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
            read.await(10, TimeUnit.SECONDS);
            View screen = swap.getWindow().getDecorView();
            // The screen is drawn into an off-screen bitmap the size of the window while the
            // reloaded rows are still waiting on the main looper.
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));

            // Idling now delivers the reloaded rows. Only the deleted project should be gone, with
            // the other still listed once.
            AqjcTestSupport.idleUntil(() -> rows(lv, "李明的住宅装修").isEmpty());
            assertTrue(rows(lv, "李明的住宅装修").isEmpty());
            assertEquals(1, rows(lv, "李明的车库").size());
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
