/*
 * Robolectric tests for the unit's session list, opened through its intent action the way the host
 * grid opens it. Records and answers are seeded with the shared record and detail helpers, and a
 * stub server receives uploads. The tests cover which sessions are listed and in what order, which
 * screen reopens each kind, deleting by long press, the login check before uploading, a successful
 * day upload that marks records and the project, and a refused upload that marks nothing. The
 * helpers here read rows through the pull-to-refresh list's inner ListView.
 */
package com.ixvivel.mobilejlpz;

import static com.ixvivel.mobilejlpz.JlpzTestSupport.detail;
import static com.ixvivel.mobilejlpz.JlpzTestSupport.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejlpz.adapter.CheckSideAdapter;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The module's entry from the host grid: a unit's sessions, reopening one, and uploading a day.
 */
@RunWith(RobolectricTestRunner.class)
public class SideListActivityTest {

    @Before
    public void setUp() throws Exception {
        JlpzTestSupport.prepare();
    }

    /**
     * Starts the screen by its action, then advances the main looper two simulated seconds so the
     * rows loaded in the background reach the list.
     */
    private SideListActivity open() throws Exception {
        SideListActivity a = JlpzTestSupport.<SideListActivity>startByAction("com.ixvivel.mobilejlpz.SideListActivity").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return a;
    }

    /**
     * The pull-to-refresh list can wrap its adapter in a HeaderViewListAdapter when it adds header
     * or footer views; unwrapping reaches the CheckSideAdapter whichever way it is set.
     */
    private static CheckSideAdapter adapter(SideListActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        android.widget.ListAdapter la = lv.getAdapter();
        return (CheckSideAdapter) (la instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) la).getWrappedAdapter() : la);
    }

    /**
     * Inflates a fresh row view for the position, which is enough for clicking its child views.
     */
    private static View row(SideListActivity a, int position) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        return adapter(a).getView(position, null, lv);
    }

    @Test
    public void listsTheUnitsSessionsNewestFirstAndReopensEachByKind() throws Exception {
        record("r-old", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        record("r-new", "custom-1", "基坑降水", "2026年12月03日", 0);
        // r-other moves to unit 10102, so only the two records of unit 10101 are expected in the
        // list.
        CheckSide other = record("r-other", "cs-hnt", "混凝土浇筑", "2026年12月02日", 0);
        other.setProjectId("10102");
        UserDBOperation.getInstance().updateCheckSide(other);

        SideListActivity a = open();
        assertEquals(2, adapter(a).getCount());
        // Newest first by date: 12月03日 (r-new) comes before 12月01日 (r-old).
        assertEquals("r-new", ((CheckSide) adapter(a).getItem(0)).getId());

        // Row 0 is the custom-1 session and opens the custom screen; row 1 uses catalogue id
        // cs-hnt, so it opens CheckSideActivity with the record id as pid.
        row(a, 0).findViewById(R.id.ll_item).performClick();
        Intent custom = JlpzTestSupport.nextStarted(a);
        assertEquals(CustomCheckSideActivity.class.getName(), custom.getComponent().getClassName());
        row(a, 1).findViewById(R.id.ll_item).performClick();
        Intent catalogue = JlpzTestSupport.nextStarted(a);
        assertEquals(CheckSideActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals("r-old", catalogue.getStringExtra("pid"));

        // a long press deletes a session with its answers once the user confirms
        detail("r-old", "id-hnt-1a", "现场施工管理人员到岗情况", "符合要求");
        row(a, 1).findViewById(R.id.ll_item).performLongClick();
        ArrayList<View> found = new ArrayList<>();
        // The long press shows a popup menu; its delete entry is found by its text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // Deletion and the reload run in the background, so the looper is advanced before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, adapter(a).getCount());
        assertEquals("r-new", ((CheckSide) adapter(a).getItem(0)).getId());
        assertTrue(UserDBOperation.getInstance().getCheckSideDetailsBySide_id("r-old").isEmpty());
    }

    @Test
    public void uploadWithoutLoginOpensTheLoginScreen() throws Exception {
        record("r1", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        // With no user id, the upload button should open the host's login screen, and the day
        // should still count as not uploaded.
        Constants.USER_ID = "";
        SideListActivity a = open();
        row(a, 0).findViewById(R.id.ibtn_upload).performClick();
        assertEquals("com.ixvivel.activity.login.LoginActivity", JlpzTestSupport.nextStarted(a).getComponent().getClassName());
        assertFalse(UserDBOperation.getInstance().isUploadSide("10101", "2026年12月01日"));
    }

    @Test
    public void uploadSendsTheDaysRecordsAndPhotosThenMarksThem() throws Exception {
        record("r1", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        detail("r1", "id-hnt-1a", "现场施工管理人员到岗情况", "符合要求");
        record("r2", "cs-zj", "灌注桩成孔与浇筑", "2026年12月02日", 0);
        // A real 8x8 JPEG is written to the image folder, so the photo upload has an actual file
        // to read.
        File photo = new File(FileUtil.getImgPath(), "p1.jpg");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        Picture pic = new Picture();
        pic.setId("pic1");
        pic.setPath(photo.getPath());
        // Links the photo to r1, so it goes up with r1's day.
        pic.setRecordId("r1");
        pic.setTime(1L);
        UserDBOperation.getInstance().insertPicture(pic);
        // the unit's project was made on the phone and is not on the server yet
        for (String[] p : new String[][]{{"101", ""}, {"10101", "101"}}) {
            com.ixvivel.mobilejlpz.bean.Project project = new com.ixvivel.mobilejlpz.bean.Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setUserId("1");
            // The empty parent picks the top-level project, named 新建工程; the unit is named 1号楼.
            project.setProjectName(p[1].isEmpty() ? "新建工程" : "1号楼");
            UserDBOperation.getInstance().insertProject(project);
        }

        StubServer s = JlpzTestSupport.server();
        try {
            SideListActivity a = open();
            // Newest first puts r2 (12月02日) at row 0, so row 1 is r1 (12月01日).
            row(a, 1).findViewById(R.id.ibtn_upload).performClick();
            JlpzTestSupport.waitUntil(() -> UserDBOperation.getInstance().getCheckSide("r1").getUploaded() == 1);
            assertEquals(1, UserDBOperation.getInstance().getCheckSide("r1").getUploaded());
            // The upload covers one day only, so r2 on 12月02日 stays unmarked.
            assertEquals(0, UserDBOperation.getInstance().getCheckSide("r2").getUploaded());
            List<Map<String, Object>> sent = s.store.all("jlpz_records");
            assertEquals(1, sent.size());
            // The chosen answer should appear in the sent summary with a check mark before it.
            assertTrue(String.valueOf(sent.get(0).get("records")).contains("√符合要求"));
            assertEquals(1, s.store.where("jlpz_photos", "RecordId", "r1").size());
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            // The upload is also expected to send the phone-made project 101 and mark it uploaded
            // in the common database.
            JlpzTestSupport.waitUntil(() -> com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom.getInstance().getProjectById("101").getUploaded() == 1);
            assertEquals(1, com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom.getInstance().getProjectById("101").getUploaded());
        } finally {
            JlpzTestSupport.stop(s);
        }
    }

    @Test
    public void aRefusedUploadLeavesTheRecordsUnmarked() throws Exception {
        record("r1", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        // User 99 is the user the stub server refuses; the error toast should appear and r1 stay
        // unmarked.
        Constants.USER_ID = "99";
        StubServer s = JlpzTestSupport.server();
        try {
            SideListActivity a = open();
            row(a, 0).findViewById(R.id.ibtn_upload).performClick();
            JlpzTestSupport.waitUntil(() -> "部分数据上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("部分数据上传失败，请重试！", ShadowToast.getTextOfLatestToast());
            assertEquals(0, UserDBOperation.getInstance().getCheckSide("r1").getUploaded());
        } finally {
            JlpzTestSupport.stop(s);
        }
    }
}
