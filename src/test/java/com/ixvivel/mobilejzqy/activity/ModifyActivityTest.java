/*
 * Tests the long-press menu on a record row: deleting a record and editing one that was set for
 * second sampling. The first test builds a plan with a detail for the same material, so saving the
 * record raises its actual count to 1, and the deletion must bring that count back to 0 and empty
 * the list. The second test edits through ModifyActivity and reads its private views list by
 * reflection. Ending the record there must remove the second-round record that points to it by
 * pid.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Correcting or deleting a saved record: the long-press menu of a record row ("修改" / "删除").
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyActivityTest {
    /**
     * Database instance shared by the test methods, fetched when the test instance is built,
     * before setUp runs.
     */
    private final UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    @Test
    public void deletingARecordRemovesItsRowsAndLowersThisMonthsPlanCount() throws Exception {
        SamplingPlan plan = new SamplingPlan();
        plan.setId("plan-now");
        plan.setProjectId(JzqyTestSupport.PROJECT);
        // The plan is dated by TimeUtil's current short date; its detail for ms-rb asks for 6
        // samples.
        plan.setPlanTime(TimeUtil.getStringDateShort2());
        plan.setUserId("1");
        udb.insertSamplingPlan(plan);
        PlanDetail d = new PlanDetail();
        d.setId("pd-rb");
        d.setPid("plan-now");
        d.setDetailId("ms-rb");
        d.setPlanNumber(6);
        udb.insertPlanDetail(d);
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        // After one record for ms-rb is saved, the plan detail's actual number is 1.
        assertEquals(1, udb.getHzPlanDetails("plan-now").get(0).getActualNumber());

        HzDetailActivity a = JzqyTestSupport.<HzDetailActivity>startByAction("com.ixvivel.mobilejzqy.activity.HzDetailActivity",
                new Intent().putExtra("project_id", JzqyTestSupport.PROJECT)).get();
        ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
        JzqyTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(row.performLongClick()); // taken: lifting the finger then opens nothing
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 1 of the popup is the delete entry, checked by its text before the click.
        View delete = ((ViewGroup) menu.getContentView()).getChildAt(1);
        assertEquals("删除", ((TextView) delete).getText().toString());
        delete.performClick();
        // Confirming the dialog starts the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // the record is deleted on a worker thread; the plan count is lowered after it, on the main thread
        JzqyTestSupport.waitUntil(() -> udb.getCheckrecordsById("r1").getId() == null
                && udb.getHzPlanDetails("plan-now").get(0).getActualNumber() == 0 && list.getAdapter().getCount() == 0);

        assertNull(udb.getCheckrecordsById("r1").getId());
        assertEquals(0, udb.getHzPlanDetails("plan-now").get(0).getActualNumber());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void droppingSecondSamplingEndsTheRecordAndRemovesTheSecondRound() throws Exception {
        // A progress-2 record with an unqualified first result, second sampling as its treatment
        // and uploaded set to 1, inserted again with these fields.
        Checkrecords r = JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-01", 2);
        r.setDbUnit("t");
        r.setReportentrytime("2026-12-05");
        r.setOnecheckresult(1);
        r.setPrimarytreatment("进行二次取样");
        r.setUploaded(1);
        udb.insertCheckRecord(r);
        // The second-round record points to r1 through its pid.
        Checkrecords second = new Checkrecords();
        second.setId("r1-2");
        second.setPid("r1");
        second.setProjectID(JzqyTestSupport.PROJECT);
        second.setT_chapterID("ms-rb");
        second.setSampling_name("热轧带肋钢筋");
        second.setReportprogress(2);
        udb.insertCheckRecord(second);

        HzDetailActivity entry = JzqyTestSupport.entry();
        JzqyTestSupport.row(entry, 0).performLongClick();
        // Item 0 of the long-press menu is the edit entry, and clicking it starts ModifyActivity.
        View edit = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("修改", ((TextView) edit).getText().toString());
        edit.performClick();
        ModifyActivity m = Robolectric.buildActivity(ModifyActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        // views is private, so reflection reads it, and the wait covers it being filled
        // asynchronously.
        Field f = ModifyActivity.class.getDeclaredField("views");
        f.setAccessible(true);
        JzqyTestSupport.waitUntil(() -> !((List<?>) f.get(m)).isEmpty());
        View first = (View) ((List<?>) f.get(m)).get(0);
        ((TextView) first.findViewById(R.id.tv_suggestion_twice)).setText("退场");
        first.findViewById(R.id.btn_ok_twice).performClick();
        // The save is taken as done once no record has r1 as its pid.
        JzqyTestSupport.waitUntil(() -> udb.getCheckrecordsByPid("r1").getId() == null);

        Checkrecords edited = udb.getCheckrecordsById("r1");
        // The edited record ends at progress 3 with the new treatment, and its uploaded flag goes
        // back to 0.
        assertEquals(3, edited.getReportprogress());
        assertEquals("退场", edited.getPrimarytreatment());
        assertEquals(0, edited.getUploaded());
        assertNull(udb.getCheckrecordsByPid("r1").getId());
    }
}
