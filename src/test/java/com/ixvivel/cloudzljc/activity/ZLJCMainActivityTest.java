package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.fragment.MyProjectFragment;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The module's way in from the host's grid (module 9): its action opens the project pages
 * (daily, quality standardization, special) with the user's projects and units.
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
        ZljcTestSupport.waitFor(() -> daily.getExpandableListAdapter() != null && daily.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof MyProjectFragment);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, daily.getExpandableListAdapter().getGroupCount());
        assertEquals(1, daily.getExpandableListAdapter().getChildrenCount(0));
    }
}
