/*
 * Robolectric tests for SwapProjectActivityNew's expandable project list, where groups hold
 * projects and children hold units. Each test waits until the list has the rows it needs before
 * acting, because the adapter may be missing or short just after setup. The tests then either sync
 * with a simulated pull-down and wait for the sync toast, tap a unit child and check the chosen
 * unit is kept, or long-press a project, choose menu entry 1 and confirm the dialog. The tests
 * that talk to the StubServer start it themselves and stop it in finally.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Choosing the current project and unit (opened from the project title on Home), and pulling
 * down to sync the organisation account's projects with their special checks and owners.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapProjectActivityNewTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    /**
     * Sends a press, a move and a release directly to onTouchEvent, dragging 590 pixels down
     * within 100 ms. The sync test relies on this drag starting the list's refresh.
     */
    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    private static ExpandableListAdapter projects(SwapProjectActivityNew a) {
        // May return null before the adapter is set, so the waits check for null first.
        return ((PullToRefreshExpandableListView) a.findViewById(R.id.elv_project)).getRefreshableView().getExpandableListAdapter();
    }

    @Test
    public void pullDownSyncsTheSpecialChecksAndOwners() {
        StubServer s = ZljcTestSupport.server();
        try {
            SwapProjectActivityNew a = Robolectric.buildActivity(SwapProjectActivityNew.class).setup().get();
            ZljcTestSupport.waitFor(() -> projects(a) != null && projects(a).getGroupCount() > 0);
            pullDown(a.findViewById(R.id.elv_project));
            // A toast starting with this prefix marks the end of the sync.
            ZljcTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("工程获取"));
            Bean_SpecialCheckList p101 = null;
            // The loop keeps the last list for project 101. If none is found, p101 stays null and
            // the next line throws.
            for (Bean_SpecialCheckList l : UserDBHelperZLJC.getInstance().getSpecialCheckLists("1")) {
                if ("101".equals(l.getProjectId())) p101 = l;
            }
            assertEquals("模板工程专项检查", p101.getCheckItems().get(0).getName());
            // The sync stores two owners for project 101.
            assertEquals(2, UserDBHelperZLJC.getInstance().getOwnerMans("101").size());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    @Test
    public void tappingAUnitMakesItCurrentAndRemembersIt() {
        // Adds unit 10102 so that project 101's group has a second child. The wait below needs
        // more than one child.
        ZljcTestSupport.project("10102", "101", "2号楼");
        SwapProjectActivityNew a = Robolectric.buildActivity(SwapProjectActivityNew.class).setup().get();
        ZljcTestSupport.waitFor(() -> projects(a) != null && projects(a).getGroupCount() > 0 && projects(a).getChildrenCount(0) > 1);
        ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(R.id.elv_project)).getRefreshableView();
        // Child 1 of group 0 is the added unit. Clicking it makes it current and closes the
        // screen.
        lv.getExpandableListAdapter().getChildView(0, 1, false, null, lv).performClick();
        assertEquals("10102", Constants.MONOMER_ID);
        assertEquals("2号楼", Constants.MONOMER_NAME);
        // The chosen unit id is kept in sp_Mobile_XMXT under key "1".
        assertEquals("10102", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("1", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void longPressingAProjectDeletesThatProject() {
        ZljcTestSupport.project("102", "", "滨江花园项目");
        StubServer s = ZljcTestSupport.server();
        try {
            SwapProjectActivityNew a = Robolectric.buildActivity(SwapProjectActivityNew.class).setup().get();
            ExpandableListView lv = ((PullToRefreshExpandableListView) a.findViewById(R.id.elv_project)).getRefreshableView();
            ArrayList<View> found = new ArrayList<>();
            ZljcTestSupport.waitFor(() -> {
                // findViewsWithText appends to the list, so it is cleared before each poll.
                found.clear();
                lv.findViewsWithText(found, "滨江花园项目", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            });
            View row = found.get(0);
            // Climbs from the matching text view to the list's direct child, the row that owns the
            // long-press.
            while (row.getParent() != lv) {
                row = (View) row.getParent();
            }
            row.performLongClick();
            ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Menu entry 1 opens a confirm dialog, and the project is deleted only after the sure
            // button.
            menu.getChildAt(1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
            ZljcTestSupport.idle(1);
            assertNull(UserDBOperationXMXTCommom.getInstance().getProjectById("102"));
            // Only project 102 is removed, and project 101 stays.
            assertNotNull(UserDBOperationXMXTCommom.getInstance().getProjectById("101"));
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
