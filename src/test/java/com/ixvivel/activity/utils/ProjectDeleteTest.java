/*
 * Opens the cloud module's project list against a StubServer prepared by ZljcTestSupport and waits
 * until the list has groups. It long-presses the first project, taps 删除 in the popup, then
 * confirms in the dialog. It checks that project 101 and its units are gone from the local
 * database and from the server's projects, and that no project is current.
 */
package com.ixvivel.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.activity.SwapProjectActivityNew;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Deleting a project from a module's project list (NewProjectUtils' confirm): after 删除 and 确定
 * the project and its units leave the phone and the server, and it is no longer the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectDeleteTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
        server = ZljcTestSupport.server();
    }

    @After
    public void tearDown() {
        ZljcTestSupport.stop(server);
    }

    @Test
    public void theConfirmedProjectIsDeletedHereAndOnTheServer() throws Exception {
        SwapProjectActivityNew list = Robolectric.buildActivity(SwapProjectActivityNew.class).setup().get();
        ExpandableListView lv = ((PullToRefreshExpandableListView) list.findViewById(com.ixvivel.mobilecloudzljc.R.id.elv_project)).getRefreshableView();
        // The adapter fills only after the project list loads, so the test waits for at least one
        // group first.
        XmxtTestSupport.waitUntil(() -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        // the first project's row, which comes after the list's pull-down row
        int row = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        // The long-click listener is called directly with a null view; only the flat position
        // picks the project.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, 0);
        ArrayList<View> found = new ArrayList<>();
        // The menu is found in the last popup window shown, by its visible text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The confirm dialog's sure button starts the deletion.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();
        // Waits for the success toast, which comes after both the server and the local deletion.
        XmxtTestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(UserDBOperationXMXTCommom.getInstance().getProjectById("101"));
        // The units of 101 must be gone as well as the project itself.
        assertTrue(UserDBOperationXMXTCommom.getInstance().getProjectsByPid("101").isEmpty());
        assertNull(server.store.find("projects", "ID", "101"));
        // The deleted project was current, so PROJECT_ID is cleared.
        assertEquals("", Constants.PROJECT_ID);
    }
}
