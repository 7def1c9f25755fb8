/*
 * Tests the monthly safety assessment screens and their data-change listener. The first test walks
 * from the home screen into ScoreSummaryActivity and waits for the twelve-month grid loaded from
 * the server. It opens the current month and, except in January, taps the month before it to check
 * the refusal toast. The second test builds SafetyAssessmentActivity and destroys it, then inserts
 * a score row and broadcasts a TO_AQPJ change, showing that the destroyed screen's list stays
 * empty.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * "安全测评" of module 6: the year's months and quarters come from the server; the current month
 * opens its records, an ended one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyAssessmentActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    @Test
    public void theCurrentMonthOpensAndAnEndedOneIsRefused() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            AqjcHomeActivity home = AqjcTestSupport.<AqjcHomeActivity>startByAction("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity").get();
            home.findViewById(R.id.safety_assessment_tv).performClick();
            SafetyAssessmentActivity list = AqjcTestSupport.follow(home);
            list.findViewById(R.id.btn_start_ys).performClick();
            ScoreSummaryActivity summary = AqjcTestSupport.follow(list);
            GridView months = (GridView) summary.findViewById(R.id.month_gridview);
            // The grid fills asynchronously from the server, so the count is read only once it is
            // above zero.
            AqjcTestSupport.idleUntil(() -> months.getAdapter().getCount() > 0);
            assertEquals(12, months.getAdapter().getCount());
            // Calendar.MONTH counts from 0, so it is the grid position directly, while the record
            // ID uses month + 1; in May, MONTH is 4, the tap hits position 4, and the ID expected
            // is "M101-<year>-5".
            int month = Calendar.getInstance().get(Calendar.MONTH);
            months.performItemClick(null, month, 0);
            Intent open = shadowOf(summary).getNextStartedActivity();
            assertEquals(MonthCheckRecordActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("M101-" + Calendar.getInstance().get(Calendar.YEAR) + "-" + (month + 1), open.getStringExtra("ID"));
            // In January there is no earlier month in the grid to tap.
            if (month > 0) {
                months.performItemClick(null, month - 1, 0);
                // The 0-based current month equals the 1-based number of the month before it; in
                // May the tap hits position 3 and the toast reads "4月评估已结束！".
                assertEquals(month + "月评估已结束！", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void aClosedScreenIsNotReloadedWhenARecordChanges() throws Exception {
        ActivityController<SafetyAssessmentActivity> screen = Robolectric.buildActivity(SafetyAssessmentActivity.class).setup();
        AqjcTestSupport.idle(1);
        // The screen is destroyed before the data changes, so any reload could only come from a
        // listener that is still registered.
        screen.pause().stop().destroy();
        // The row carries the current year as a bound argument, so it would appear in the list if
        // the screen reloaded.
        UserDBHelper.getInstance().open().execSQL("insert into aqjc_score_check (_id, project_id, user_id, pid, type, year) values ('sc1', '101', '1', 'm1', '2', ?)",
                new Object[] { String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) });
        AppObserverUtils.notifyDataChange(AqjcApplication.TO_AQPJ, null, null);
        // One idle pass gives any observer that is still registered the chance to run before the
        // list is checked.
        AqjcTestSupport.idle(1);
        ExpandableListView records = ((PullToRefreshExpandableListView) screen.get().findViewById(R.id.pelv_score_check_project)).getRefreshableView();
        // Zero groups shows that the destroyed screen did not reload.
        assertEquals(0, records.getExpandableListAdapter().getGroupCount());
    }
}
