package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.ixvivel.mobilejlpz.bean.PlanCount;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The supervision plan by month (PlanActivity, from the home tile "计划") and one month's plan
 * (MonthPlanActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        JlpzTestSupport.prepare();
        for (String[] p : new String[][]{{"101", "", "示例大厦项目"}, {"10101", "101", "1号楼"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setUserId("1");
            project.setProjectName(p[2]);
            udb.insertProject(project);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("project_id", "101").putString("monmer_id", "10101").commit();
    }

    @Test
    public void pullingSyncsTheUsersPlansAndCountsThemByMonth() throws Exception {
        StubServer s = JlpzTestSupport.server();
        try {
            PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
            a.onRefresh();
            JlpzTestSupport.waitUntil(() -> udb.getSamplingplanId("10101", "2026-12", "1") != null);
            List<PlanCount> counts = udb.getPlanNums("10101", 2026, "1");
            assertEquals(6, counts.get(11).getPlanNum());
            assertEquals(0, counts.get(10).getPlanNum()); // another user's plan is not sent
        } finally {
            JlpzTestSupport.stop(s);
        }
    }

    @Test
    public void syncingNeedsALogin() throws Exception {
        Constants.USER_ID = "";
        PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        a.onRefresh();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        assertNull(udb.getSamplingplanId("10101", "2026-12", ""));
    }

    @Test
    public void aMonthsPlanIsUploadedAndThenLocked() throws Exception {
        SamplingPlan plan = new SamplingPlan();
        plan.setId("plan-9");
        plan.setProjectId("10101");
        plan.setPlanTime("2026-10");
        plan.setUserId("1");
        udb.insertSamplingPlan(plan);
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
            JlpzTestSupport.waitUntil(() -> udb.getPlanUploaded("plan-9") == 1);
            assertEquals(1, udb.getPlanUploaded("plan-9"));
            Map<String, Object> sent = s.store.find("jlpz_plans", "planId", "plan-9");
            assertEquals("混凝土浇筑", ((Map<?, ?>) ((List<?>) sent.get("planDetails")).get(0)).get("name"));

            MonthPlanActivity again = Robolectric.buildActivity(MonthPlanActivity.class, intent).setup().get();
            again.findViewById(R.id.btn_alter).performClick();
            assertEquals("计划已经上传,不可编辑！", ShadowToast.getTextOfLatestToast());
        } finally {
            JlpzTestSupport.stop(s);
        }
    }
}
