/*
 * Drives the daily-check list screen end to end against a local stub server, then checks both the
 * server's stored records and the local user database. The page, list, rows and row helpers reach
 * into the ViewPager's tab pages, whose lists are filled by background work, so page waits for
 * rows before handing a list back. A server hazard moves from state "2" to "3" after a
 * rectification and to "4" after a recheck. The stub is stopped in a finally block in all three
 * tests, so the server.url property does not carry over into the next test.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * "日常检查" of module 6: the pending local checks are uploaded ("未上传"), and the hazards held on
 * the server ("待处理") are rectified and rechecked.
 */
@RunWith(RobolectricTestRunner.class)
public class AqjcDataListActivityTest {

    /**
     * Runs before every test, so each one starts from freshly copied databases with user "1"
     * signed in on project 101.
     */
    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /**
     * Selects the tab, then waits until the pager has a child at that index whose list holds at
     * least one data row. The lookup uses the pager child with the same index as the page, so it
     * relies on the pages being laid out in tab order.
     */
    private static ListView page(AqjcDataListActivity a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        AqjcTestSupport.idleUntil(() -> pager.getChildAt(index) != null && rows(list(pager, index)) > 0);
        return list(pager, index);
    }

    /**
     * Unwraps the pull-to-refresh wrapper inside a page to the plain ListView that holds the rows.
     */
    private static ListView list(ViewPager pager, int index) {
        return ((PullToRefreshListView) pager.getChildAt(index).findViewById(R.id.record_pull_lv)).getRefreshableView();
    }

    /**
     * Counts only data rows, because the pull-to-refresh list adds header and footer views: a
     * count of 3 with one header and one footer gives 1 row.
     */
    private static int rows(ListView lv) {
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Builds a fresh row view from the adapter rather than reading a laid-out child. Positions
     * include headers, so the position 1 the tests pass reaches the first record only while the
     * list carries a single header view.
     */
    private static View row(ListView lv, int position) {
        ListAdapter la = lv.getAdapter();
        return la.getView(position, null, lv);
    }

    @Test
    public void anUploadedCheckReachesTheServerAndLeavesThePhone() throws Exception {
        // Logs a local failed check through the same flow NewCheckActivityTest uses, so the 未上传
        // tab has a row before the server starts.
        NewCheckActivityTest.logFailed("脚手架未设扫地杆");
        StubServer s = AqjcTestSupport.server();
        try {
            // setup() takes the screen through create, start and resume, so its tabs begin loading
            // at once.
            AqjcDataListActivity a = Robolectric.buildActivity(AqjcDataListActivity.class).setup().get();
            ListView lv = page(a, 0);
            row(lv, 1).findViewById(R.id.upload_view).performClick();
            // The upload runs in the background, so the test waits for the success toast before it
            // reads the server and the database.
            AqjcTestSupport.idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            // The first stored record must carry the logged description with state "1", and the
            // local aqjc_check_result table must then be empty, which shows the upload removed the
            // row from the phone.
            Map<String, Object> record = s.store.all("aqjc_records").get(0);
            assertEquals("脚手架未设扫地杆", record.get("description"));
            assertEquals("1", record.get("state"));
            Cursor c = UserDBHelper.getInstance().open().rawQuery("select * from aqjc_check_result", null);
            assertEquals(0, c.getCount());
            c.close();
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void aHazardIsRectifiedThenRecheckedByItsChecker() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            // Seeds one hazard in state 2 whose checker is user "1", the id prepare gives the
            // signed-in user, so the same user can rectify it and later recheck it.
            s.store.add("aqjc_records", AqjcTestSupport.hazard("r1", "101", "1", "临边防护缺失"));
            AqjcDataListActivity a = Robolectric.buildActivity(AqjcDataListActivity.class).setup().get();
            // Tab index 1 is the 待处理 list, which is filled from the server.
            ListView lv = page(a, 1);
            assertEquals(1, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
            // Position 1 skips the header, so the click lands on the single hazard and starts
            // CheckDetailActivity, which follow then builds.
            lv.performItemClick(null, 1, 0);
            CheckDetailActivity detail = AqjcTestSupport.follow(a);
            // The detail screen loads the record in the background, so the test waits for the
            // ll_new_check bar to become visible before it presses the bar's button.
            AqjcTestSupport.idleUntil(() -> detail.findViewById(R.id.ll_new_check).getVisibility() == View.VISIBLE);
            detail.findViewById(R.id.btn_new).performClick();
            NewRectificationActivity rect = AqjcTestSupport.follow(detail);
            ((EditText) rect.findViewById(R.id.et_check_des)).setText("已补设防护栏杆");
            ((EditText) rect.findViewById(R.id.set_recheck_time)).setText("2026-12-17 10:00");
            // Saving asks for confirmation in a dialog, and pressing the dialog's sure button is
            // what sends the rectification.
            rect.findViewById(R.id.btn_save).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();
            // The rectification must raise the server state from 2 to 3 and leave a row in
            // aqjc_rectifications for r1.
            AqjcTestSupport.idleUntil(() -> "3".equals(s.store.find("aqjc_records", "resultId", "r1").get("state")));
            assertEquals("3", s.store.find("aqjc_records", "resultId", "r1").get("state"));
            assertNotNull(s.store.find("aqjc_rectifications", "resultId", "r1"));

            // Rebuilds the detail screen from the first one's intent, so it reloads the record,
            // now in state 3, and btn_new leads on to NewReCheckActivity.
            CheckDetailActivity again = Robolectric.buildActivity(CheckDetailActivity.class, detail.getIntent()).setup().get();
            AqjcTestSupport.idleUntil(() -> again.findViewById(R.id.ll_new_check).getVisibility() == View.VISIBLE);
            again.findViewById(R.id.btn_new).performClick();
            NewReCheckActivity recheck = AqjcTestSupport.follow(again);
            // rb_eligibility marks the recheck as passed; after the confirmed save, the state must
            // move from 3 to 4.
            recheck.findViewById(R.id.rb_eligibility).performClick();
            ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("复查合格");
            recheck.findViewById(R.id.btn_save).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();
            AqjcTestSupport.idleUntil(() -> "4".equals(s.store.find("aqjc_records", "resultId", "r1").get("state")));
            assertEquals("4", s.store.find("aqjc_records", "resultId", "r1").get("state"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }

    @Test
    public void aRecordNotYetRectifiedCannotBeRechecked() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            s.store.add("aqjc_records", AqjcTestSupport.hazard("r2", "101", "1", "配电箱无门"));
            // Opens the detail screen directly with the extras the list passes, checkResultId and
            // flag 1, without going through the list.
            CheckDetailActivity detail = Robolectric.buildActivity(CheckDetailActivity.class,
                    new android.content.Intent().putExtra("checkResultId", "r2").putExtra("flag", 1)).setup().get();
            AqjcTestSupport.idleUntil(() -> detail.findViewById(R.id.ll_new_check).getVisibility() == View.VISIBLE);
            // While the hazard is still in state 2, the bar offers only 整改, the recheck button
            // stays gone and no recheck reaches the server.
            assertEquals("整改", ((android.widget.Button) detail.findViewById(R.id.btn_new)).getText().toString());
            assertEquals(View.GONE, detail.findViewById(R.id.btn_new_recheck).getVisibility());
            assertNull(s.store.find("aqjc_rechecks", "resultId", "r2"));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
