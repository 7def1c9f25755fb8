/*
 * Robolectric test for rechecking an assessment deduction from today's recheck list and then
 * uploading it. setUp seeds an assessment and sets record rec1 to state 1. It then takes the first
 * dynamic indicator of se2 for rec1, fills it as a deduction due today, marks it not rechecked and
 * not uploaded, and stores it. row() builds and binds a fresh holder for position 0 on each call,
 * so every read shows the adapter's current data. The test walks the refusals in order: upload
 * before recheck, recheck without a description, upload before the record is uploaded again. Only
 * after that does it expect the recheck to be sent.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rechecking an assessment deduction due today, then uploading the recheck from the
 * quality-standardization tab of today's rechecks: refused until the assessment record itself is
 * uploaded again, then sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ZlbzhCheckAgainActivityTest {

    /**
     * This field is filled when the test instance is constructed, before setUp runs.
     */
    private final UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
        // an uploaded assessment whose indicator dy2 lost 4 points, recheck due today
        ZljcTestSupport.assessment();
        // Record state 1 is the value the test sets again when the record counts as uploaded.
        udb.updateScoreCheckState("rec1", 1);
        List<ZLBZH_zb> zbs = ZlbzhSystemDBOperation.getInstance().getDynamicZb(new ArrayList<>(Arrays.asList("se2")), "rec1").get("se2");
        ZLBZH_zb zb = zbs.get(0);
        zb.setUserId("1");
        zb.setRecordId("rec1");
        zb.setProjectId("101");
        zb.setInvolve("1");
        zb.setResult("2");
        zb.setScore("6");
        zb.setProblemDescription("模板支撑间距过大");
        // The recheck date comes from the current time, so the item is due on the day the test
        // runs.
        zb.setRecheckTime(TimeUtil.longToDate5(System.currentTimeMillis()));
        zb.setReCheckResult("0");
        // A recheck result of "0" and an uploaded flag of "0" make the row count as not yet
        // rechecked.
        zb.setUploaded("0");
        udb.insertOrUpdateZbDetail(zb);
    }

    private static View row(ActivityFragmentTodayRecheck a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rlv_zlbzh_review_record);
        // The holder for view type 0 is created and bound directly, so the row can be read without
        // RecyclerView laying it out.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 0);
        return h.itemView;
    }

    private static View uploadIcon(ActivityFragmentTodayRecheck a) {
        return row(a).findViewById(R.id.ibtn_uploaded);
    }

    @Test
    public void recheckIsStoredAndUploadedOnceTheRecordIsUploaded() {
        StubServer s = ZljcTestSupport.server();
        try {
            ActivityFragmentTodayRecheck list = Robolectric.buildActivity(ActivityFragmentTodayRecheck.class).setup().get();
            // The recycler's adapter is set after the activity is set up, so the test waits for
            // it.
            ZljcTestSupport.waitFor(() -> ((RecyclerView) list.findViewById(R.id.rlv_zlbzh_review_record)).getAdapter() != null);
            uploadIcon(list).performClick();
            assertEquals("未复查不能上传！", ShadowToast.getTextOfLatestToast());

            row(list).performClick();
            ZlbzhCheckAgainActivity a = Robolectric.buildActivity(ZlbzhCheckAgainActivity.class, ZljcTestSupport.nextStarted(list)).setup().get();
            ZljcTestSupport.idle(1);
            ((RadioButton) a.findViewById(R.id.rb_not_need_recheck)).setChecked(true);
            a.findViewById(R.id.tv_confirm).performClick();
            // Confirm is refused while the description is empty, even with an option chosen.
            assertEquals("请输入检查描述", ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(R.id.et_check_des_rcr)).setText("已加设立杆");
            a.findViewById(R.id.tv_confirm).performClick();
            // One recheck is stored for user 1, project 101, record rec1 and indicator dy2.
            assertEquals(1, udb.getCheckAgainsZlbzh("1", "101", "rec1", "dy2").size());

            // the recheck put the assessment back to "to upload"
            ZljcTestSupport.waitFor(() -> !"未复查".equals(((TextView) row(list).findViewById(R.id.tv_state)).getText().toString()));
            uploadIcon(list).performClick();
            assertEquals("请先上传记录", ShadowToast.getTextOfLatestToast());

            // the assessment is uploaded again (ZlbzhRecordFragmentTest), then the recheck goes
            udb.updateScoreCheckState("rec1", 1);
            // The stub server also receives the record's row, keyed by rec1, with its RecordID.
            s.store.add("zljc_records", StubServerRows.record("rec1", "M101-2026-12"));
            uploadIcon(list).performClick();
            ZljcTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("记录上传"));
            // The sent recheck carries rec1 as its RecordDetailID.
            assertEquals(1, s.store.where("zljc_rechecks", "RecordDetailID", "rec1").size());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    /** The server's row of an uploaded assessment record. */
    static final class StubServerRows {
        /**
         * LinkedHashMap keeps ID before RecordID in the row.
         */
        static java.util.Map<String, Object> record(String id, String period) {
            java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("ID", id);
            m.put("RecordID", period);
            return m;
        }
    }
}
