/*
 * Tests the witness-sampling record list opened by its intent action. It covers grouping rows by
 * date, state labels and the pending-witness badge, where each kind of row leads, and per-date
 * upload of records and photos to a stub server. It also covers the login check before an upload
 * and a closed screen that must ignore a later change notice. The open helper starts the screen
 * with project extras and waits for the asynchronous load to fill the list. The row helper builds
 * a fresh view for each position. Each upload test creates its data first, then starts the server,
 * and stops it in finally.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Reviewing the project's witness-sampling records: the host module grid's entry "见证取样",
 * resolved by its action.
 */
@RunWith(RobolectricTestRunner.class)
public class HzDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    /**
     * Starting by action checks that the action resolves to this activity; the wait is needed
     * because the adapter fills after setup returns.
     */
    private HzDetailActivity open() throws Exception {
        Intent extras = new Intent().putExtra("project_id", JzqyTestSupport.PROJECT).putExtra("projectName", "示例大厦项目");
        HzDetailActivity a = JzqyTestSupport.<HzDetailActivity>startByAction(
                "com.ixvivel.mobilejzqy.activity.HzDetailActivity", extras).get();
        ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
        JzqyTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * A null convertView forces a new view, so what is read does not depend on recycled rows.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void recordsAreGroupedByDateWithTheirStateAndThePendingWitnessBadge() throws Exception {
        // r1 and r3 have progress 0 and r2 has 4; the badge below counts the single progress-4
        // record.
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        JzqyTestSupport.record("r2", "ms-sn", "通用硅酸盐水泥", "2026-12-02", 4);
        JzqyTestSupport.record("r3", "ms-hnt", "混凝土试块", "2026-12-01", 0);
        HzDetailActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);

        // One row per record, with the later date's rows first.
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0), second = row(list, 1), third = row(list, 2);
        assertEquals("2026-12-02", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        // A date header is visible only on the first row of its date, so the second row of the
        // same day hides it and the third, from an earlier day, shows it.
        assertEquals(View.GONE, second.findViewById(R.id.title).getVisibility()); // same date, one header
        assertEquals(View.VISIBLE, third.findViewById(R.id.title).getVisibility());
        // The two same-day rows have no fixed order, so both state labels are collected and
        // checked as a set.
        String[] states = {((TextView) first.findViewById(R.id.tv_reportentrytime)).getText().toString(),
                ((TextView) second.findViewById(R.id.tv_reportentrytime)).getText().toString()};
        assertTrue(java.util.Arrays.asList(states).contains("待见证"));
        assertTrue(java.util.Arrays.asList(states).contains("待试验"));
        TextView badge = (TextView) a.findViewById(R.id.tv_djz_num_main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge is visible and shows 1, the number of progress-4 records.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aPendingWitnessRowOpensThePushedTaskAndAnyOtherRowTheReport() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 4);
        JzqyTestSupport.record("r2", "ms-sn", "通用硅酸盐水泥", "2026-12-01", 0);
        HzDetailActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);

        // A progress-4 row opens the pushed-task screen with jzqyRecordId set to its record.
        row(list, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewCheckActivityWzPush.class.getName(), next.getComponent().getClassName());
        assertEquals("r1", next.getStringExtra("jzqyRecordId"));

        // A progress-0 row opens report input with its record as checkrecordId and flag set to
        // false.
        row(list, 1).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r2", next.getStringExtra("checkrecordId"));
        assertFalse(next.getBooleanExtra("flag", true));
    }

    /**
     * Writes the bytes to a jpg in the cache dir and stores a photo of type 1 that points at that
     * file for the given record.
     */
    private static void photo(String id, String recordId, byte[] content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), id + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        Photo p = new Photo();
        p.setId(id);
        p.setCheckrecordsID(recordId);
        p.setPath(f.getPath());
        p.setPhotoType(1);
        UserDBOperation_JZQY.getInstance().insertPhoto(p);
    }

    @Test
    public void aDatesRecordsGoUpWithTheirPhotosAndAreMarkedOnlyThen() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        JzqyTestSupport.record("r2", "ms-sn", "通用硅酸盐水泥", "2026-12-02", 0);
        photo("ph1", "r1", new byte[]{1, 2, 3});
        photo("ph2", "r2", new byte[]{4, 5});
        // The server starts after the data exists, and finally stops it even if an assertion
        // fails.
        StubServer s = JzqyTestSupport.server();
        try {
            HzDetailActivity a = open();
            ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
            View upload = row(list, 0).findViewById(R.id.ibtn_upload);
            // The upload button on a date's first row is enabled while that date still has records
            // not uploaded.
            assertTrue(upload.isEnabled());
            upload.performClick();
            UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
            // The upload runs off the main thread; the wait ends when no record of that day is
            // left unuploaded for the project.
            JzqyTestSupport.waitUntil(() -> !udb.HasUploadCheckRecordsByproId(JzqyTestSupport.PROJECT, "2026-12-02"));
            assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
            // Both records of the day and both of their photos reach the server.
            assertEquals(2, s.store.all("jzqy_records").size());
            assertEquals(2, s.store.all("jzqy_photos").size());
            assertEquals(1, udb.getCheckrecordsById("r1").getUploaded());
            // A row rebuilt after the upload shows its button disabled.
            assertFalse(row(list, 0).findViewById(R.id.ibtn_upload).isEnabled());
        } finally {
            JzqyTestSupport.stop(s);
        }
    }

    @Test
    public void aRecycledRowUploadsItsOwnDate() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        JzqyTestSupport.record("r2", "ms-sn", "通用硅酸盐水泥", "2026-12-02", 0);
        JzqyTestSupport.record("r3", "ms-hnt", "混凝土试块", "2026-12-01", 0);
        StubServer s = JzqyTestSupport.server();
        try {
            HzDetailActivity a = open();
            ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
            // the 12-01 row's view scrolled off and reused for the second 12-02 row, whose header is hidden
            View reused = list.getAdapter().getView(1, row(list, 2), list);
            // The rebound view must upload the date of position 1, so only that day's records
            // become uploaded and the other day's record stays at 0.
            reused.findViewById(R.id.ibtn_upload).performClick();
            UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
            JzqyTestSupport.waitUntil(() -> !udb.HasUploadCheckRecordsByproId(JzqyTestSupport.PROJECT, "2026-12-02"));
            assertEquals(1, udb.getCheckrecordsById("r2").getUploaded());
            assertEquals(0, udb.getCheckrecordsById("r3").getUploaded());
        } finally {
            JzqyTestSupport.stop(s);
        }
    }

    @Test
    public void aRefusedPhotoLeavesTheWholeDateNotUploaded() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        photo("ph1", "r1", new byte[0]); // the server refuses an empty photo
        StubServer s = JzqyTestSupport.server();
        try {
            HzDetailActivity a = open();
            ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
            row(list, 0).findViewById(R.id.ibtn_upload).performClick();
            // The failure toast ends with a space, and the wait compares the whole text.
            JzqyTestSupport.waitUntil(() -> "上传失败 ".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上传失败 ", ShadowToast.getTextOfLatestToast());
            // The record itself reached the server, yet the day still counts as not uploaded
            // because its photo was refused.
            assertEquals(1, s.store.all("jzqy_records").size());
            assertTrue(UserDBOperation_JZQY.getInstance().HasUploadCheckRecordsByproId(JzqyTestSupport.PROJECT, "2026-12-02"));
        } finally {
            JzqyTestSupport.stop(s);
        }
    }

    @Test
    public void uploadingNeedsALogin() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        // Clearing the user id leaves no logged-in user, so the upload click shows the login toast
        // and starts LoginActivity instead of uploading.
        Constants.USER_ID = "";
        HzDetailActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.lv_hz_detail);
        row(list, 0).findViewById(R.id.ibtn_upload).performClick();
        assertEquals("您还没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenClosedByStartIsNotReloadedWhenARecordChanges() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        ActivityController<HzDetailActivity> screen = JzqyTestSupport.startByAction(HzDetailActivity.class.getName(),
                new Intent().putExtra("project_id", JzqyTestSupport.PROJECT));
        ListView list = (ListView) screen.get().findViewById(R.id.lv_hz_detail);
        JzqyTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        // The start button is pressed, then the screen is destroyed, and only then is a record
        // added and the change notice for HZ_DETAIL sent.
        screen.get().findViewById(R.id.btn_start_jz).performClick();
        screen.pause().stop().destroy();
        JzqyTestSupport.record("r2", "ms-sn", "通用硅酸盐水泥", "2026-12-02", 0);
        AppObserverUtils.notifyDataChange(JzqyApplication.HZ_DETAIL, null, null); // as a saved record tells the screens
        // The wait only gives a reload time to happen; the test passes only if the list of the
        // destroyed screen still has its single row afterwards.
        JzqyTestSupport.waitUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
