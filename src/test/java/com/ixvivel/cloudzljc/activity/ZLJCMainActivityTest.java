/*
 * Robolectric tests that open ZLJCMainActivity by its action, as the host grid does, and check
 * what its project pages show. The first test waits until the daily project list has groups, then
 * checks the fragment in fl_main, the three pager pages, and that exactly one project with one
 * unit is shown. The second test starts a StubServer, finds the special tab by its visible text,
 * and waits until the special list holds the project's check. It stops the server in finally.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.fragment.MyProjectFragment;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The module's way in from the host's grid (module 9): its action opens the project pages
 * (daily, quality standardization, special) with the user's projects and units, and brings the
 * projects' special checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ZLJCMainActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    @Test
    public void gridActionOpensTheProjectPagesWithTheUsersUnits() throws Exception {
        ZLJCMainActivity a = ZljcTestSupport.<ZLJCMainActivity>startByAction("com.ixvivel.cloudzljc.activity.ZLJCMainActivity").get();
        ExpandableListView daily = ((PullToRefreshExpandableListView) a.findViewById(R.id.pelv_normal_check_project)).getRefreshableView();
        // The daily list's adapter may be missing or empty at first, so the test waits for at
        // least one group.
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter() != null && daily.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MyProjectFragment);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, daily.getExpandableListAdapter().getGroupCount());
        // The single project group holds exactly one unit.
        assertEquals(1, daily.getExpandableListAdapter().getChildrenCount(0));
    }

    /** The project's special checks come down on the way in, and the special page lists them. */
    @Test
    public void theProjectsSpecialCheckIsListed() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            ZLJCMainActivity a = ZljcTestSupport.<ZLJCMainActivity>startByAction("com.ixvivel.cloudzljc.activity.ZLJCMainActivity").get();
            ArrayList<View> tab = new ArrayList<>();
            // The tab is found by its visible label, not by id. tab.get(0) takes the first
            // matching view.
            a.getWindow().getDecorView().findViewsWithText(tab, "专项检查", View.FIND_VIEWS_WITH_TEXT);
            tab.get(0).performClick();
            ExpandableListView special = (ExpandableListView) a.findViewById(R.id.elv_special);
            // The special list fills once the check comes from the server, so the test polls its
            // group count.
            ZljcTestSupport.waitFor(() -> special.getExpandableListAdapter().getGroupCount() > 0);
            // The first project group lists exactly one special check.
            assertEquals(1, special.getExpandableListAdapter().getChildrenCount(0));
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
