/*
 * Tests the record list screen the host grid opens by action name: what statuses it shows, how a
 * long-press delete clears an item's data, how ticked items upload and when upload is refused, and
 * how the unit label switches units. Items and records are put straight into the database through
 * the shared test helpers, then the screen is started and read through its list adapter. Rows are
 * read by building each view from the adapter, and statuses maps titles to the shown status so
 * tests find rows by title. Uploads are checked against what the in-process server stored.
 */
package com.ixvivel.mobilefhys.activity;

import static com.ixvivel.mobilefhys.FhysTestSupport.findText;
import static com.ixvivel.mobilefhys.FhysTestSupport.item;
import static com.ixvivel.mobilefhys.FhysTestSupport.record;
import static com.ixvivel.mobilefhys.FhysTestSupport.server;
import static com.ixvivel.mobilefhys.FhysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.db.DBbean;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.db.sqlite.Selector;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilefhys.FhysTestSupport;
import com.ixvivel.mobilefhys.bean.CheckItemInfo;
import com.ixvivel.mobilefhys.bean.FhysCheckRecord;
import com.ixvivel.mobilefhys.bean.FhysMarkerPoint;
import com.ixvivel.mobilefhys.bean.PhotoFHYS;
import com.ixvivel.mobilefhys.bean.RecheckFhysCheckRecord;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Look over, delete and upload acceptance records, from the module grid's entry. */
@RunWith(RobolectricTestRunner.class)
public class FhysRecordActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FhysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        FhysTestSupport.tearDown();
    }

    /** Started as the host grid starts it: by its action, with the host's extras. */
    private FhysRecordActivity start() {
        // Resolves the action as the host would and checks it lands on this screen; buildActivity
        // then needs the explicit class, so the resolved name is set on the intent.
        Intent intent = new Intent("com.ixvivel.mobilefhys.activity.FhysRecordActivity");
        intent.putExtra("project_id", Constants.PROJECT_ID);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(FhysRecordActivity.class.getName(), target.activityInfo.name);
        return Robolectric.buildActivity(FhysRecordActivity.class, intent.setClassName(app, target.activityInfo.name)).setup().get();
    }

    private static ListView list(FhysRecordActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.ptrLv_record)).getRefreshableView();
    }

    /** The record adapter (the pull-to-refresh list wraps it with its loading rows). */
    private static ListAdapter adapter(FhysRecordActivity a) {
        // Positions here count records only, without the header and footer rows.
        return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    private static View row(FhysRecordActivity a, int position) {
        // A null convert view builds a new row each call, so a click on it goes to the listeners
        // the adapter sets; state must live in the adapter, not in any one row view.
        return adapter(a).getView(position, null, list(a));
    }

    /** Title → shown status, for every row. */
    private static Map<String, String> statuses(FhysRecordActivity a) {
        // Kept in row order so indexOf yields adapter positions; titles must be unique, as a
        // repeated title would overwrite the earlier row.
        Map<String, String> out = new LinkedHashMap<String, String>();
        ListAdapter adapter = adapter(a);
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(a, i);
            out.put(((TextView) row.findViewById(R.id.tv_item)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_check_result)).getText().toString());
        }
        return out;
    }

    @Test
    public void listsTheUsersItemsWithTheirStatus() throws Exception {
        // Each item is titled with the status the list should show for it, so the check at the end
        // compares each title with its shown text.
        item("验收中", 0, 1);
        CheckItemInfo item1 = item("合格", 1, 1, 1);
        item("未复查", 1, 1, 2);
        record(RecheckFhysCheckRecord.class, item("复查合格", 3, 2), 1);
        CheckItemInfo failedAgain = item("复查不合格", 3, 2);
        record(RecheckFhysCheckRecord.class, failedAgain, 1);
        record(RecheckFhysCheckRecord.class, failedAgain, 2);
        record(RecheckFhysCheckRecord.class, item("复查中", 2, 2), 2);
        // One item is made under another user; seven items exist but six rows are expected.
        Constants.USER_ID = "3";
        item("别人的", 1, 1);
        Constants.USER_ID = "1";

        final FhysRecordActivity a = start();
        // a saved check tells the list to reload (observer 1); the reload recomputes and stores each status
        AppObserverUtils.notifyDataChange(1, null, null);
        // The reload runs in the background; one correct row is taken as the sign it finished.
        waitFor(() -> "合格".equals(statuses(a).get("合格")));
        Map<String, String> shown = statuses(a);

        assertEquals(6, shown.size());
        for (Map.Entry<String, String> e : shown.entrySet()) {
            assertEquals(e.getKey(), e.getValue());
        }
        // The status is not only shown but stored: the item shown as passed has checkResult 1.
        assertEquals(1, new DBbean<CheckItemInfo>(app, CheckItemInfo.class).selectByID(item1._id).checkResult);
    }

    @Test
    public void deletingAnItemDeletesItsRecordsPointsAndPhotos() throws Exception {
        // The kept item guards against a delete that clears too much: its one check record must
        // survive.
        CheckItemInfo kept = item("保留", 1, 1);
        CheckItemInfo gone = item("删除", 3, 2);
        FhysCheckRecord first = record(FhysCheckRecord.class, gone, 2);
        RecheckFhysCheckRecord again = record(RecheckFhysCheckRecord.class, gone, 1);
        // Points and photos are hung on both the first check record and the recheck record, so the
        // delete must reach through both tables.
        point(first.get_id(), "p1");
        point(again.get_id(), "p2");
        final FhysRecordActivity a = start();
        int position = indexOf(a, "删除");

        // A long press on the row opens a popup with the delete option; the confirm dialog then
        // does the delete.
        row(a, position).findViewById(R.id.ll_check_list).performLongClick();
        findText(shadowOf(app).getLatestPopupWindow().getContentView(), "删除").performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();
        waitFor(() -> adapter(a).getCount() == 1);

        assertNotNull(new DBbean<CheckItemInfo>(app, CheckItemInfo.class).selectByID(kept._id));
        assertEquals(1, new DBbean<Object>(app, FhysCheckRecord.class).select("parentId", "=", kept._id).size());
        assertTrue(new DBbean<Object>(app, FhysCheckRecord.class).select("parentId", "=", gone._id).isEmpty());
        assertTrue(new DBbean<Object>(app, RecheckFhysCheckRecord.class).select("parentId", "=", gone._id).isEmpty());
        // Only the deleted item had points and photos, so both tables are expected to be empty,
        // not just filtered by parent.
        assertTrue(new DBbean<Object>(app, FhysMarkerPoint.class).select(Selector.from(FhysMarkerPoint.class)).isEmpty());
        assertTrue(new DBbean<Object>(app, PhotoFHYS.class).select(Selector.from(PhotoFHYS.class)).isEmpty());
    }

    @Test
    public void uploadsTickedItemsOnceAsCheckedAndOnceAsRechecked() throws Exception {
        CheckItemInfo info = item("上传", 3);
        FhysCheckRecord first = record(FhysCheckRecord.class, info, 2);
        point(first.get_id(), "photo1");
        record(RecheckFhysCheckRecord.class, info, 1);
        item("不上传", 1, 1);
        final FhysRecordActivity a = start();
        final int position = indexOf(a, "上传");

        // The tick and the upload click go to two different row views built from the adapter, so
        // the tick must be kept by the adapter.
        row(a, position).findViewById(R.id.ckb_upload).performClick();
        row(a, position).findViewById(R.id.ibtn_upload).performClick();
        // One item with a check and a recheck yields two record posts and its one photo.
        waitFor(() -> server.store.all("fhys_records").size() == 2 && server.store.all("fhys_photos").size() == 1);
        waitFor(() -> new DBbean<CheckItemInfo>(app, CheckItemInfo.class).selectByID(info._id).upload == 1);

        List<Map<String, Object>> sent = server.store.all("fhys_records");
        assertEquals(info._id, sent.get(0).get("ID"));
        // The first-check record is sent before the recheck record.
        assertEquals(false, sent.get(0).get("isRecheck"));
        assertEquals(true, sent.get(1).get("isRecheck"));
        assertEquals("101", sent.get(0).get("projectID"));
        List<?> records = (List<?>) sent.get(0).get("checkRecords");
        assertEquals(1, records.size());
        // The one point made by point() is nested under the one check record sent.
        assertEquals(1, ((List<?>) ((Map<?, ?>) records.get(0)).get("markerPoints")).size());
        // point() ids the marker point as the record id plus "-pt", and the photo is sent under
        // that id.
        assertEquals(first.get_id() + "-pt", server.store.all("fhys_photos").get(0).get("checkID"));
        // the photo is sent and marked uploaded, so a second upload does not send it again
        waitFor(() -> "1".equals(((PhotoFHYS) new DBbean<Object>(app, PhotoFHYS.class).select(Selector.from(PhotoFHYS.class)).get(0)).isUpload));
        // The row's uploaded mark becomes visible once the item is stored as uploaded.
        assertEquals(View.VISIBLE, row(a, position).findViewById(R.id.ys_iv_upload).getVisibility());
    }

    @Test
    public void uploadRefusesWithNothingTickedOrNoUser() throws Exception {
        item("上传", 1, 1);
        FhysRecordActivity a = start();

        row(a, 0).findViewById(R.id.ibtn_upload).performClick();
        // The empty-selection toast comes from the upload path, so the test waits for it.
        waitFor(() -> "请选择上传数据".equals(ShadowToast.getTextOfLatestToast()));

        // With no user the screen sends the user to login and nothing reaches the server.
        Constants.USER_ID = "";
        row(a, 0).findViewById(R.id.ibtn_upload).performClick();
        assertEquals("您还没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store.all("fhys_records").isEmpty());
    }

    @Test
    public void theUnitLabelSwitchesTheUnit() throws Exception {
        Project project = new Project();
        project.setId("101");
        project.setParentId("");
        project.setUserId("1");
        project.setProjectName("示例大厦项目");
        Project unit = new Project();
        unit.setId("10102");
        unit.setProjectName("2号楼");
        project.setUnitProject(Collections.singletonList(unit));
        // One project with a single unit, stored as the host stores it; the unit list shown by the
        // label comes from it.
        UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(project);
        FhysRecordActivity a = start();

        a.findViewById(R.id.tv_monomer_name).performClick();
        ShadowAlertDialog units = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Clicks by the unit's position in the dialog's items, found by its name.
        units.clickOnItem(java.util.Arrays.asList(units.getItems()).indexOf("2号楼"));

        assertEquals("10102", Constants.MONOMER_ID);
        assertEquals("2号楼", ((TextView) a.findViewById(R.id.tv_monomer_name)).getText().toString());
    }

    /**
     * Position of the row with this title in adapter order; an AssertionError naming the title if
     * no row has it.
     */
    private static int indexOf(FhysRecordActivity a, String title) {
        int i = 0;
        for (String t : statuses(a).keySet()) {
            if (t.equals(title)) {
                return i;
            }
            i++;
        }
        throw new AssertionError(title);
    }

    /** A measured point of the record, with one photo file not yet uploaded. */
    private void point(String recordId, String photoId) throws Exception {
        // Coordinates, input "12" and result 2 are fixed; the id is derived from the record id so
        // the upload test can predict the photo's checkID.
        FhysMarkerPoint p = new FhysMarkerPoint(10f, 20f);
        p.set_id(recordId + "-pt");
        p.setPid(recordId);
        p.setYs_input("12");
        p.setYs_point_result(2);
        new DBbean<FhysMarkerPoint>(app, FhysMarkerPoint.class).insert(p);
        // A real three-byte file under the app's files dir, so the upload has something to read
        // and send.
        File file = new File(app.getFilesDir(), photoId + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        PhotoFHYS photo = new PhotoFHYS();
        photo.ID = photoId;
        photo.path = file.getPath();
        photo.takeTime = "2026-06-01 10:00:00";
        // "0" marks the photo as not yet uploaded, which makes it eligible for the upload test.
        photo.isUpload = "0";
        photo.parent = p;
        new DBbean<PhotoFHYS>(app, PhotoFHYS.class).insert(photo);
    }
}
