/*
 * Robolectric tests for the monthly sampling-plan screens, run against the shared local database
 * and, when syncing or uploading, a stub server. setUp inserts project 101 with its unit 10101 and
 * stores both ids in the preferences the screens read, so every plan in these tests belongs to
 * unit 10101. The tests pull plans and read the per-month grid, open a month, add a process in
 * edit mode through the selection screen and start a session from it, and upload a month and
 * expect it to be locked.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The supervision plan by month (PlanActivity, from the home tile "计划") and one month's plan
 * (MonthPlanActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    /**
     * Same singleton the activities read, so rows inserted here are the rows the screens show.
     */
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        JlpzTestSupport.prepare();
        // Each triple is id, parent id and name; the empty parent makes 101 the top-level project
        // and 10101 a unit beneath it.
        for (String[] p : new String[][]{{"101", "", "示例大厦项目"}, {"10101", "101", "1号楼"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setUserId("1");
            project.setProjectName(p[2]);
            udb.insertProject(project);
        }
        // commit writes synchronously, so the activity built next already sees project 101 and
        // unit 10101 chosen; the expected planId "plan-10101-2026-12" carries this unit id.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("project_id", "101").putString("monmer_id", "10101").commit();
    }

    /**
     * Inflates a fresh cell from the grid's adapter instead of reading laid-out children; position
     * is 0-based, so 11 is December and 10 November.
     */
    private static String month(GridView months, int position) {
        return ((TextView) months.getAdapter().getView(position, null, months).findViewById(R.id.textview1)).getText().toString();
    }

    @Test
    public void pullingSyncsTheUsersPlansAndCountsThemByMonth() throws Exception {
        StubServer s = JlpzTestSupport.server();
        try {
            PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
            // Triggers the pull directly instead of simulating the swipe gesture.
            a.onRefresh();
            // the user swipes to 2026, whose December plan the server holds
            ViewPager years = (ViewPager) a.findViewById(R.id.viewpager);
            // The pager starts on the current year, so adding 2026 minus that year lands on 2026
            // whenever the test runs; run in 2025, it moves one page forward.
            years.setCurrentItem(years.getCurrentItem() + 2026 - Calendar.getInstance().get(Calendar.YEAR));
            final GridView months = (GridView) years.findViewById(R.id.gv_plan);
            // The synced counts arrive asynchronously, so the looper is run until December's label
            // changes before asserting.
            JlpzTestSupport.waitUntil(() -> "0/6次数".equals(month(months, 11)));
            assertEquals("0/6次数", month(months, 11));
            assertEquals("暂无计划", month(months, 10)); // another user's plan is not sent
            // Tapping a month cell should start MonthPlanActivity with the plan id built from unit
            // and year-month.
            months.getAdapter().getView(11, null, months).performClick();
            Intent next = JlpzTestSupport.nextStarted(a);
            assertEquals(MonthPlanActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("plan-10101-2026-12", next.getStringExtra("planId"));
        } finally {
            JlpzTestSupport.stop(s);
        }
    }

    @Test
    public void syncingNeedsALogin() throws Exception {
        // An empty user id counts as not logged in; the refresh should stop with a toast and store
        // no plan for unit 10101 in 2026-12.
        Constants.USER_ID = "";
        PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        a.onRefresh();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        assertNull(udb.getSamplingplanId("10101", "2026-12", ""));
    }

    @Test
    public void aProcessAddedInEditModeJoinsTheMonthsPlanAndStartsSessionsForTheUnit() throws Exception {
        SamplingPlan plan = new SamplingPlan();
        plan.setId("plan-8");
        plan.setProjectId("10101");
        plan.setPlanTime("2026-10");
        plan.setUserId("1");
        // Inserted directly so the month screen has a plan id to attach new details to; it starts
        // with no details.
        udb.insertSamplingPlan(plan);
        ActivityController<MonthPlanActivity> month = Robolectric.buildActivity(MonthPlanActivity.class,
                new Intent().putExtra("planId", "plan-8").putExtra("date", "2026-10")).setup();
        // btn_alter switches to edit mode, which btn_add needs; the selection screen is then built
        // from the intent the month screen started.
        month.get().findViewById(R.id.btn_alter).performClick();
        month.get().findViewById(R.id.btn_add).performClick();
        SelectSubItemActivity select = Robolectric.buildActivity(SelectSubItemActivity.class, JlpzTestSupport.nextStarted(month.get())).setup().get();
        // Sends the month screen to the background as the selection screen would, so the later
        // restart and resume make it reload its details.
        month.pause().stop();
        // 主体结构 / 混凝土结构, then its item's process 混凝土浇筑 at the offered count
        ExpandableListView subDeps = (ExpandableListView) select.findViewById(R.id.elv_material);
        subDeps.expandGroup(1);
        // The packed child position is turned into the flat index performItemClick needs; with
        // group 0 collapsed and group 1 expanded, child 0 of group 1 sits at flat index 2.
        subDeps.performItemClick(null, subDeps.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        ExpandableListView processes = (ExpandableListView) select.findViewById(R.id.elv_item_material);
        processes.expandGroup(0);
        processes.performItemClick(null, processes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // Choosing a process opens a dialog with an offered count; OK accepts it, and the
        // selection screen's own OK saves and finishes.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        select.findViewById(R.id.btn_ok).performClick();
        assertTrue(select.isFinishing());

        month.restart().resume();
        ListView details = (ListView) month.get().findViewById(R.id.lv_details);
        assertEquals(1, details.getAdapter().getCount());
        View row = details.getAdapter().getView(0, null, details);
        // 5 is the count accepted in the dialog.
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_plan_num)).getText().toString());
        // A plan row starts a session with the catalogue id, the unit and the plan id as extras.
        details.performItemClick(row, 0, 0);
        Intent session = JlpzTestSupport.nextStarted(month.get());
        assertEquals("cs-hnt", session.getStringExtra("side_id"));
        assertEquals("10101", session.getStringExtra("projectId"));
        assertEquals("plan-8", session.getStringExtra("planid"));
    }

    @Test
    public void aMonthsPlanIsUploadedAndThenLocked() throws Exception {
        SamplingPlan plan = new SamplingPlan();
        plan.setId("plan-9");
        plan.setProjectId("10101");
        plan.setPlanTime("2026-10");
        plan.setUserId("1");
        udb.insertSamplingPlan(plan);
        // The detail holds only ids and a planned count, so the name expected in the upload shows
        // cs-hnt being resolved to its process name.
        PlanDetail pd = new PlanDetail();
        pd.setId("pd-9");
        pd.setPid("plan-9");
        pd.setDetailId("cs-hnt");
        pd.setItemId("item-hnt");
        pd.setPlanNumber(5);
        pd.setSetTime("2026-09-30 10:00:00");
        udb.insertPlanDetail(pd);
        StubServer s = JlpzTestSupport.server();
        try {
            Intent intent = new Intent().putExtra("planId", "plan-9").putExtra("date", "2026-10");
            MonthPlanActivity a = Robolectric.buildActivity(MonthPlanActivity.class, intent).setup().get();
            a.findViewById(R.id.ibtn_upload).performClick();
            // The upload runs in the background; the uploaded flag turning 1 marks its end.
            JlpzTestSupport.waitUntil(() -> udb.getPlanUploaded("plan-9") == 1);
            assertEquals(1, udb.getPlanUploaded("plan-9"));
            Map<String, Object> sent = s.store.find("jlpz_plans", "planId", "plan-9");
            assertEquals("混凝土浇筑", ((Map<?, ?>) ((List<?>) sent.get("planDetails")).get(0)).get("name"));
            // A second upload is refused with a toast.
            a.findViewById(R.id.ibtn_upload).performClick();
            assertEquals("计划已经上传！", ShadowToast.getTextOfLatestToast());

            // A new instance reads the uploaded flag from the database, so the lock outlives the
            // screen that uploaded.
            MonthPlanActivity again = Robolectric.buildActivity(MonthPlanActivity.class, intent).setup().get();
            again.findViewById(R.id.btn_alter).performClick();
            assertEquals("计划已经上传,不可编辑！", ShadowToast.getTextOfLatestToast());
        } finally {
            JlpzTestSupport.stop(s);
        }
    }
}
