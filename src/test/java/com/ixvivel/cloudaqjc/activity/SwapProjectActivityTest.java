package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        SwapProjectActivity swap = Robolectric.buildActivity(SwapProjectActivity.class).setup().get();
        AqjcTestSupport.idle(1);
        AqjcTestSupport.pullDown(swap.findViewById(R.id.lv_project_list));
        AqjcTestSupport.idleUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefreshBringsTheAssignedSpecialCheckWithItsItems() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            SafeSpecialCheckActivity before = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            assertEquals(View.VISIBLE, before.findViewById(R.id.no_data_view).getVisibility());

            syncProjects();

            SafeSpecialCheckActivity after = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
            ExpandableListView elv = (ExpandableListView) after.findViewById(R.id.elv_special);
            AqjcTestSupport.idleUntil(() -> elv.getExpandableListAdapter().getGroupCount() > 0);
            ExpandableListAdapter adapter = elv.getExpandableListAdapter();
            assertTrue(adapter.getGroupCount() > 0);
            int checks = 0;
            for (int g = 0; g < adapter.getGroupCount(); g++) checks += adapter.getChildrenCount(g);
            assertEquals(1, checks);
            elv.expandGroup(0);
            elv.performItemClick(null, 1, 0);
            SpecialCheckActivity items = AqjcTestSupport.follow(after);
            android.widget.ListView tops = (android.widget.ListView) items.findViewById(R.id.lv_projects);
            AqjcTestSupport.idleUntil(() -> tops.getAdapter().getCount() > 0);
            assertEquals(2, tops.getAdapter().getCount());
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
