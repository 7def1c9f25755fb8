/*
 * Exercises FireApprovalActivity, opened with modeNum 22, whose pager holds two list fragments:
 * today's reports at index 0 and history at index 1. Both tests wait until both fragments exist,
 * because every view is reached through the fragment manager. One pages to history, expects one
 * data row there and the empty view on today's page, taps the row and checks the detail screen.
 * The other opens the level popup on today's page and picks its second entry.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.dataRows;
import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.FireApprovalDetailActivity;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Review hot-work reports: an earlier report is under "历史上报", not "今日上报"; a row opens its details;
 * a level picked on a page filters that page.
 */
@RunWith(RobolectricTestRunner.class)
public class FireApprovalActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    /**
     * Returns the inner ListView of a page's pull-to-refresh list; page follows getFragments
     * order, so get(page) throws IndexOutOfBoundsException if called before that fragment is
     * added.
     */
    private static ListView rows(FireApprovalActivity screen, int page) {
        Fragment f = screen.getSupportFragmentManager().getFragments().get(page);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.record_pull_lv)).getRefreshableView();
    }

    @Test
    public void historyListsThePastReportAndOpensIt() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.FireApprovalActivity").putExtra("modeNum", 22).putExtra("modeName", "动火审批");
        FireApprovalActivity screen = Robolectric.buildActivity(FireApprovalActivity.class, entry).setup().get();
        // Fragments attach after setup returns, so both pages are awaited before either is
        // touched.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        ListView history = rows(screen, 1);
        // dataRows leaves out header and footer views, so 1 means exactly one report.
        waitFor(() -> dataRows(history) == 1);
        assertEquals(View.VISIBLE, screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.no_data_view).getVisibility());
        // Item positions count the header views placed before the data, so the single report is
        // clicked at position 2, not 0.
        history.performItemClick(null, 2, 0);

        // next throws AssertionError unless the screen started FireApprovalDetailActivity, then
        // builds it from that intent.
        FireApprovalDetailActivity detail = next(screen, FireApprovalDetailActivity.class);
        TextView place = (TextView) detail.findViewById(R.id.fire_address_et);
        // The details fill in after the screen is built, so the place field is awaited before the
        // level is read.
        waitFor(() -> "3号楼地下室".equals(place.getText().toString()));
        assertEquals("二级动火", ((TextView) detail.findViewById(R.id.tv_level_name)).getText().toString());
    }

    @Test
    public void aLevelPickedOnTodaysReportsReachesThatPage() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.FireApprovalActivity").putExtra("modeNum", 22).putExtra("modeName", "动火审批");
        FireApprovalActivity screen = Robolectric.buildActivity(FireApprovalActivity.class, entry).setup().get();
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        View today = screen.getSupportFragmentManager().getFragments().get(0).getView();
        // The level row opens a PopupWindow, fetched through the application shadow as the latest
        // one shown.
        today.findViewById(R.id.fire_level_ll).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = pop.getContentView().findViewById(R.id.lv_type);
        // The row view for entry 1 is built from the adapter and clicked itself, so its own click
        // listener does the picking, not the ListView's item click.
        levels.getAdapter().getView(1, null, levels).performClick();
        assertEquals("一级动火", ((TextView) today.findViewById(R.id.fire_level_select_tv)).getText().toString());
    }
}
