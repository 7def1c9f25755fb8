/*
 * Tests of CheckNoPicActivity, the item screen reached by clicking the first main-control item of
 * lot j1 on the record screen for r1. They cover the standard-clause dialog filled from a stub
 * server, the refusal to edit items of an already confirmed record, and the prompt when a stored
 * item has no conclusion. Each test seeds r1 itself before calling open.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.stubserver.StubServer;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckNoPicActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    /** The first main-control item of lot j1, opened from the record screen. */
    private CheckNoPicActivity open() throws Exception {
        // Reuses the record screen helper, so the item screen gets exactly the intent the record
        // screen starts.
        AcceptanceRecordActivity a = AcceptanceRecordActivityTest.open("r1", 0);
        ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_jyp_item);
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        CheckNoPicActivity c = Robolectric.buildActivity(CheckNoPicActivity.class, next).setup().get();
        ZlysTestSupport.waitUntil(() -> true);
        return c;
    }

    @Test
    public void theStandardButtonShowsTheClauseFromTheServer() throws Exception {
        // The stub server is stopped in finally, so a failed assertion doesn't leave it running
        // for later tests.
        StubServer s = ZlysTestSupport.server();
        try {
            ZlysTestSupport.record("r1", "j1", 0, -1);
            CheckNoPicActivity c = open();
            c.iv_standard.performClick();
            // The dialog and its serial number view appear only after the server answers, so the
            // test waits for both before reading them.
            ZlysTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_serialnumber) != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("GB 50204-2015", ((TextView) d.findViewById(R.id.tv_serialnumber)).getText().toString());
            String url = shadowOf((WebView) d.findViewById(R.id.wv_guifan)).getLastLoadedUrl();
            // Only the path and query are checked, since the host is whatever address the stub
            // server took. c501 is the chapter id the stub serves for this item.
            assertTrue(url, url.endsWith("/api/ChapterPage?chapterId=c501"));
        } finally {
            ZlysTestSupport.stop(s);
        }
    }

    @Test
    public void itemsOfAConfirmedRecordCannotBeChanged() throws Exception {
        // r1 is seeded already checked. Confirming an item shows the refusal toast and writes no
        // item record, so the lookup for i102 stays null.
        ZlysTestSupport.record("r1", "j1", 1, -1);
        CheckNoPicActivity c = open();
        c.findViewById(R.id.bt_confirm).performClick();
        assertEquals("记录已检查，不能修改检查项数据", ShadowToast.getTextOfLatestToast());
        assertNull(UserDBOperation.getInstance().getJypItemRecord("r1", "i102"));
    }

    @Test
    public void anItemStoredWithoutAConclusionAsksForOne() throws Exception {
        ZlysTestSupport.record("r1", "j1", 0, -1);
        JypItemRecord item = new JypItemRecord();
        item.setId("ir1");
        item.setJypPosition_id("r1");
        item.setItem_id("i102");
        item.setPass(0); // e.g. checked with no points yet
        // The item is stored with pass 0. Confirming without picking yes or no shows the prompt
        // and keeps pass at 0.
        UserDBOperation.getInstance().insertJypItemRecord(item);
        CheckNoPicActivity c = open();
        c.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择验收结论！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserDBOperation.getInstance().getJypItemRecord("r1", "i102").getPass());
    }
}
