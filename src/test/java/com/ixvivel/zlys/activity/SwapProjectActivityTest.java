/*
 * Tests the project list screen, reached from MainActivity's select button, against
 * ZlysTestSupport's stub server. setUp adds unit 10102 (2号楼) under project 101 and starts the
 * server; tearDown waits once, then stops it. open builds MainActivity, keeps it in main, clears
 * the intents its setup started, clicks the select button and builds SwapProjectActivity from the
 * resulting intent, waiting until group 0 is expanded. Tests tap, long-press or pull the list and
 * then check Constants, shared preferences, the local database and the server's store.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The shell's project list, opened from the home page's select button: a tapped unit becomes the
 * current one, a deleted project leaves the phone with its records and the server, and a pull
 * fetches the user's projects.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapProjectActivityTest {
    /**
     * Started in setUp; tests read its store to see what a delete removed on the server side.
     */
    private StubServer server;
    /**
     * Set only by open, so tests that check the home page's title must call open first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
        ZlysTestSupport.project("10102", "101", "2号楼", 0);
        server = ZlysTestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        ZlysTestSupport.waitUntil(() -> true);
        ZlysTestSupport.stop(server);
    }

    private SwapProjectActivity open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ZlysTestSupport.waitUntil(() -> true);
        // Intents MainActivity started during its own setup are cleared, so the next one read is
        // the select button's.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.sel_project_imgbtn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        final SwapProjectActivity swap = Robolectric.buildActivity(SwapProjectActivity.class, next).setup().get();
        // the current project's group opens on its own
        ZlysTestSupport.waitUntil(() -> units(swap).isGroupExpanded(0));
        return swap;
    }

    /** The project list (the shared layout leaves it a few pixels high here: rows below the first come from its adapter). */
    private static ExpandableListView units(SwapProjectActivity swap) {
        // getRefreshableView returns the ExpandableListView wrapped by the pull-to-refresh view.
        return ((PullToRefreshExpandableListView) swap.findViewById(R.id.elv_project)).getRefreshableView();
    }

    @Test
    public void aTappedUnitBecomesTheCurrentOne() throws Exception {
        SwapProjectActivity swap = open();
        ExpandableListView lv = units(swap);
        // The row view is built through the adapter, as the note on units explains, child 1 of
        // group 0 being that unit, and it is clicked directly.
        lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv).performClick(); // 2号楼

        // Choosing a unit finishes the screen and sets project 101 and unit 10102 in Constants,
        // the unit id under key "1" in preferences, and the project and unit name in main's title.
        assertTrue(swap.isFinishing());
        assertEquals("101", Constants.PROJECT_ID);
        assertEquals("10102", Constants.MONOMER_ID);
        assertEquals("10102", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("1", null));
        assertEquals("示例大厦项目—2号楼", ((TextView) main.findViewById(R.id.tv_project_name)).getText().toString());
    }

    @Test
    public void aDeletedProjectLeavesWithItsRecords() throws Exception {
        // Record r1 is seeded so that the delete can be seen to remove it as well.
        ZlysTestSupport.record("r1", "j1", 1, -1);
        final SwapProjectActivity swap = open();
        ArrayList<View> found = new ArrayList<>();
        units(swap).findViewsWithText(found, "示例大厦项目", View.FIND_VIEWS_WITH_TEXT);
        // The row holding the project's name is found by its text and long-pressed, which opens a
        // popup; its 删除 entry is clicked, then the confirm dialog's sure button.
        CheckRecordActivity_NewTest.rowOf(found.get(0)).performLongClick();
        found.clear();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // The delete finishes asynchronously, so the wait needs both the toast and the hidden
        // list.
        ZlysTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && units(swap).getVisibility() == View.GONE);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.PROJECT_ID);
        assertNull(UserDBOperationXMXTCommom.getInstance().getProjectById("10101"));
        // Once r1 is gone, getJypRecord returns a record with an empty id rather than null.
        assertEquals("", UserDBOperation.getInstance().getJypRecord("r1").getId());
        // The server's projects table no longer has a row with ID 101.
        assertNull(server.store.find("projects", "ID", "101"));
        assertEquals(View.GONE, units(swap).getVisibility()); // the list gives way to "暂无工程"
    }

    @Test
    public void aDeletedUnitLeavesItsProject() throws Exception {
        final SwapProjectActivity swap = open();
        ExpandableListView lv = units(swap);
        // Long-pressing child 1 of group 0 targets only that unit, not its project.
        lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv).performLongClick(); // 2号楼
        ArrayList<View> found = new ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        ZlysTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(UserDBOperationXMXTCommom.getInstance().getProjectById("10102"));
        assertEquals("示例大厦项目", UserDBOperationXMXTCommom.getInstance().getProjectById("101").getProjectName());
        assertEquals("101", Constants.PROJECT_ID); // the current unit 1号楼 stays chosen
        assertNull(server.store.find("units", "ID", "10102"));
        // Unit 10101 on the server still belongs to project 101.
        assertEquals("101", server.store.find("units", "ID", "10101").get("ProjectID"));
    }

    @Test
    public void aPullFetchesTheUsersProjects() throws Exception {
        final SwapProjectActivity swap = open();
        // The touches go to the pull-to-refresh view itself rather than the inner list: down at y
        // 0, a move to y 600, then up, all at x 10, a 600-pixel drag downward.
        View refresh = swap.findViewById(R.id.elv_project);
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
        // The adapter is taken before the fetch, and the wait expects this same adapter to gain a
        // second group with one child, so the refresh must update it in place.
        final ExpandableListAdapter fetched = units(swap).getExpandableListAdapter();
        ZlysTestSupport.waitUntil(() -> fetched.getGroupCount() == 2 && fetched.getChildrenCount(1) == 1);

        assertEquals("工程获取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("滨河路市政改造", ((Project) fetched.getGroup(1)).getProjectName());
        assertEquals("一标段", ((Project) fetched.getChild(1, 0)).getProjectName()); // a unit to choose
    }

    @Test
    public void aClosedListIsNotReloadedWhenTheProjectsChange() throws Exception {
        // Built with no intent from MainActivity; setup alone still loads the list and expands
        // group 0.
        final ActivityController<SwapProjectActivity> swap = Robolectric.buildActivity(SwapProjectActivity.class).setup();
        ZlysTestSupport.waitUntil(() -> units(swap.get()).isGroupExpanded(0));
        // The screen is fully destroyed before project 101 is deleted, so only the notification
        // below could reach its list.
        swap.pause().stop().destroy();
        UserDBOperationXMXTCommom.getInstance().deleteProjectAndUnit("101");
        AppObserverUtils.notifyDataChange(17, null, null); // as a login or another screen's delete tells the screens
        ZlysTestSupport.waitUntil(() -> true);
        // Deleting the only project hides the list on a live screen, as in the delete test, so a
        // list still visible shows the destroyed screen did not reload.
        assertEquals(View.VISIBLE, units(swap.get()).getVisibility());
    }
}
