/*
 * Checks the upload gate for a quality-standardization record on the main screen's record list.
 * The first click on the first child's upload icon is refused while indicators are unscored, and
 * nothing reaches the stub server. scoreEveryIndicator then writes a full-mark detail for every
 * indicator of sub-item se2 at stage 3. A second click sends the record, and the stub store and
 * the local uploaded flag are checked.
 */
package com.ixvivel.cloudzljc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Uploading a finished assessment from the quality-standardization page: refused while an
 * indicator of the chosen sub-items and stage is unscored, then the record is sent and marked.
 */
@RunWith(RobolectricTestRunner.class)
public class ZlbzhRecordFragmentTest {

    /**
     * The same database singleton is used to write the scored details and to read back the
     * uploaded flag.
     */
    private final UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
        ZljcTestSupport.assessment();
    }

    /**
     * Builds child 0 of group 0 afresh (the convertView is null) and returns its upload icon; the
     * test calls this again after scoring instead of reusing the first view.
     */
    private static View uploadIcon(ZLJCMainActivity a) {
        ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.elv_zlbzh_record);
        return lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).findViewById(R.id.iv_uploaded);
    }

    private void scoreEveryIndicator() {
        ZlbzhSystemDBOperation sdb = ZlbzhSystemDBOperation.getInstance();
        // Loads the indicators of sub-item se2 for record rec1, keyed by group; getIndexZb then
        // fills that same map for project 101 at stage 3.
        Map<String, List<ZLBZH_zb>> zbs = sdb.getDynamicZb(new ArrayList<>(Arrays.asList("se2")), "rec1");
        sdb.getIndexZb(zbs, UserDBOperationXMXTCommom.getInstance().getProjectById("101"), Arrays.asList("3"), "rec1");
        for (List<ZLBZH_zb> list : zbs.values()) {
            for (ZLBZH_zb zb : list) {
                zb.setUserId("1");
                zb.setRecordId("rec1");
                zb.setProjectId("101");
                // Each indicator is marked involved with result 1 and its full index mark as the
                // score, not yet uploaded, and tied to user 1, rec1 and project 101. This is what
                // the upload check must find.
                zb.setInvolve("1");
                zb.setResult("1");
                zb.setScore(zb.getIndexMark());
                zb.setUploaded("0");
                udb.insertOrUpdateZbDetail(zb);
            }
        }
    }

    @Test
    public void uploadIsRefusedUntilEveryIndicatorIsScoredThenSendsTheRecord() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            ZLJCMainActivity a = ZljcTestSupport.<ZLJCMainActivity>startByAction("com.ixvivel.cloudzljc.activity.ZLJCMainActivity").get();
            ZljcTestSupport.waitFor(() -> ((ExpandableListView) a.findViewById(R.id.elv_zlbzh_record)).getExpandableListAdapter() != null);
            uploadIcon(a).performClick();
            assertEquals("指标未检查完，不能上传", ShadowToast.getTextOfLatestToast());
            // The refusal happens before any request, so the stub store has no rec1 row.
            assertNull(s.store.find("zljc_records", "ID", "rec1"));

            scoreEveryIndicator();
            uploadIcon(a).performClick();
            // The upload runs in the background, so this waits for a toast starting with "记录上传"
            // before checking for the success text.
            ZljcTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("记录上传"));
            assertEquals("记录上传成功", ShadowToast.getTextOfLatestToast());
            // The stub server stored rec1 with the RecordID shown.
            assertEquals("M101-2026-12", s.store.find("zljc_records", "ID", "rec1").get("RecordID"));
            // After success the local record's uploaded flag reads 1.
            assertEquals(1, udb.getzlbzhRecords("101", "1").get(0).getCheckRecords().get(0).getUploaded());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
