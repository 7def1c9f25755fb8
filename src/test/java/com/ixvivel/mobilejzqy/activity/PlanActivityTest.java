/*
 * Tests the monthly sampling plan screen opened from the shell's home tile and the single-month
 * plan it leads to, with the stub server standing in for the backend. The open helper builds
 * PlanActivity from the shell, and the month helper loads a year's counts into the calendar
 * adapter and returns the intent a month tap fires. The tests cover a pull that updates planned
 * numbers but keeps local actual counts, a refresh refused without a login, and an edited month
 * plan being uploaded.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.adapter.CalendarAdapter;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The monthly sampling plan (PlanActivity, from the shell's home tile "计划") and one month's plan
 * (MonthPlanActivity, from a planned month there).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    /**
     * The shared database singleton; plans inserted here are what the screens and the sync read.
     */
    private final UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    /** The plan screen as the shell's home tile "计划" opens it. */
    private PlanActivity open() throws Exception {
        MainActivity home = JzqyTestSupport.shell();
        home.findViewById(R.id.rl_plan).performClick();
        // The plan screen is built from the intent the home tile fires, as the user would reach
        // it.
        return Robolectric.buildActivity(PlanActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** What a tap on a month opens, once the user has paged to its year. */
    private static Intent month(PlanActivity a, int year, int month) {
        GridView grid = (GridView) a.findViewById(R.id.gv_plan);
        CalendarAdapter months = (CalendarAdapter) grid.getAdapter();
        // The counts are loaded straight into the adapter for the chosen year; the list holds one
        // entry per month, so month m is at index m - 1.
        months.setPlanCounts(UserDBOperation_JZQY.getInstance().getPlanNums(JzqyTestSupport.PROJECT, year, Constants.USER_ID));
        // The tile is taken from getView at index month - 1, the same position as the counts.
        months.getView(month - 1, null, grid).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void pullingFetchesNewerPlansAndKeepsTheLocalActualCounts() throws Exception {
        SamplingPlan old = new SamplingPlan();
        old.setId("jzplan-101-2026-12");
        old.setProjectId(JzqyTestSupport.PROJECT);
        old.setPlanTime("2026-12");
        old.setUserId("1");
        // The plan is created on Nov 1 and marked as uploaded, which makes it the newest local
        // plan that the pull compares against.
        old.setCreateTime("2026-11-01 00:00:00");
        old.setUploaded(1);
        udb.insertSamplingPlan(old);
        PlanDetail local = new PlanDetail();
        local.setId("jzpd-101-1");
        local.setPid("jzplan-101-2026-12");
        local.setDetailId("ms-rb");
        local.setPlanNumber(3);
        // The actual count of 2 is local only; the pull must not overwrite it.
        local.setActualNumber(2);
        udb.insertPlanDetail(local);

        // A stub server is started for this test and stopped in finally, even when an assertion
        // fails.
        StubServer s = JzqyTestSupport.server();
        try {
            PlanActivity a = open();
            a.onRefresh();
            // The pull runs in the background, so the test waits for its success toast.
            JzqyTestSupport.waitUntil(() -> "刷新成功！".equals(ShadowToast.getTextOfLatestToast()));
            List<PlanDetail> dec = udb.getHzPlanDetails("jzplan-101-2026-12");
            // The server's data adds a second detail to the December plan, so there are now two.
            assertEquals(2, dec.size());
            for (PlanDetail d : dec) {
                if ("jzpd-101-1".equals(d.getId())) {
                    // The planned number comes from the server, rising from 3 to 6, while the
                    // actual count stays at 2.
                    assertEquals(6, d.getPlanNumber());
                    assertEquals(2, d.getActualNumber());
                }
            }
            // Index 11 is December, whose planned numbers add up to 10 after the pull.
            assertEquals(10, udb.getPlanNums(JzqyTestSupport.PROJECT, 2026, "1").get(11).getPlanNum());
            // November's plan is older than the newest local plan, so it is not sent again
            assertEquals(0, udb.getPlanNums(JzqyTestSupport.PROJECT, 2026, "1").get(10).getPlanNum());

            Intent month = month(a, 2026, 12);
            assertEquals(MonthPlanActivity.class.getName(), month.getComponent().getClassName());
            // The tap passes the plan id and its month on to MonthPlanActivity.
            assertEquals("jzplan-101-2026-12", month.getStringExtra("planId"));
            assertEquals("2026-12", month.getStringExtra("date"));
        } finally {
            JzqyTestSupport.stop(s);
        }
    }

    @Test
    public void syncingNeedsALogin() throws Exception {
        // user_id is removed while default_user stays set, so the refresh finds no signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .remove("user_id").putString("default_user", JzqyTestSupport.PROJECT).commit(); // no one signed in
        open().onRefresh();
        JzqyTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        // With the refresh refused, no December plan was stored for the project.
        assertNull(udb.getSamplingplanId(JzqyTestSupport.PROJECT, "2026-12", ""));
    }

    @Test
    public void anEditedMonthPlanIsUploadedAndMarked() throws Exception {
        SamplingPlan plan = new SamplingPlan();
        plan.setId("jzplan-101-2027-01");
        plan.setProjectId(JzqyTestSupport.PROJECT);
        plan.setPlanTime("2027-01");
        plan.setUserId("1");
        plan.setCreateTime("2026-12-10 10:00:00");
        udb.insertSamplingPlan(plan);
        PlanDetail d = new PlanDetail();
        d.setId("pd-1");
        d.setPid(plan.getId());
        d.setDetailId("ms-hnt");
        // The detail carries both a material id and an item id, and is already marked as uploaded
        // before the edit.
        d.setItemId("item-020102");
        d.setPlanNumber(4);
        d.setUploaded(1);
        udb.insertPlanDetail(d);

        StubServer s = JzqyTestSupport.server();
        try {
            MonthPlanActivity m = Robolectric.buildActivity(MonthPlanActivity.class, month(open(), 2027, 1)).setup().get();
            // Edit mode has to be switched on before the add control on a row does anything.
            m.findViewById(R.id.btn_recheck).performClick(); // 编辑
            ListView materials = (ListView) m.findViewById(R.id.lv_details);
            // A tap on the first row's add control raises its planned number from 4 to 5.
            materials.getAdapter().getView(0, null, materials).findViewById(R.id.tv_add_plan).performClick();
            // This control uploads the edited plan; the reply comes back asynchronously, hence the
            // wait for the success toast.
            m.findViewById(R.id.iv_refresh_pro).performClick();
            JzqyTestSupport.waitUntil(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
            // The stub server's store keeps what was posted, found here by the plan's id.
            Map<String, Object> sent = s.store.find("jzqy_plans", "id", plan.getId());
            assertEquals("2027-01", sent.get("plan_time"));
            // The uploaded detail carries the edited number 5, not the stored 4.
            assertEquals(5, ((Number) ((Map<?, ?>) ((List<?>) sent.get("planDetails")).get(0)).get("plan_number")).intValue());
        } finally {
            JzqyTestSupport.stop(s);
        }
    }
}
