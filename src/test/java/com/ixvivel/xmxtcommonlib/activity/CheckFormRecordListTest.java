/*
 * Exercises the construction-record screens of module 7 with Robolectric and native graphics.
 * CheckFormRecordList loads its rows from the user database in the background. FormListActivity
 * and CommonFormViewActivity fill and save a form, a popup on each row offers edit and delete, and
 * a sign dialog stores one signature per slot. Records are also written straight through
 * GdjtUserDataDBOperation and read back by records(), so screen actions and database contents are
 * checked against each other. XmxtTestSupport.prepare must run first, because it rebuilds the
 * databases and sets user "1" on project 101, which records() queries.
 */
package com.ixvivel.xmxtcommonlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Construction records (module 7): start a check from the record list, fill a form, see it listed, edit it from its row;
 * sign slots come from the form, each signer signs from the row, and a deleted record leaves the list
 * with its photos and signatures; a ticked record goes to the server with its photo and signatures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckFormRecordListTest {

    /**
     * Every test rebuilds the databases and sets MODULE_TYPE to 7, which records() filters by:
     * with 8 the same query returns nothing.
     */
    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        Constants.MODULE_TYPE = 7;
    }

    private static List<CheckInfoDetail> records() {
        // Reads page 1, at most 20 records, for project "101" and user "1"; the module comes from
        // Constants.MODULE_TYPE, not from an argument.
        return GdjtUserDataDBOperation.getInstance().getFormListInfo("101", "1", 1, 20);
    }

    @Test
    public void aNewRecordIsFilledSavedAndListed() throws Exception {
        Intent start = new Intent().putExtra("RULEID", Constants.FORM_GD);
        ActivityController<CheckFormRecordList> list = Robolectric.buildActivity(CheckFormRecordList.class, start).setup();
        // The list loads asynchronously, so the empty view becoming visible marks a finished load
        // of an empty database.
        XmxtTestSupport.waitUntil(() -> list.get().findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.start_btn).performClick();

        Intent toForms = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(FormListActivity.class.getName(), toForms.getComponent().getClassName());
        FormListActivity forms = Robolectric.buildActivity(FormListActivity.class, toForms).setup().get();
        ListView lv = (ListView) forms.findViewById(R.id.lv_forms);
        // Two forms are offered for FORM_GD, and the first one is opened.
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);

        Intent toForm = shadowOf(forms).getNextStartedActivity();
        CommonFormViewActivity form = Robolectric.buildActivity(CommonFormViewActivity.class, toForm).setup().get();
        // Child 1 of the rows layout is an editable field; its text becomes the first detail
        // entry's uValue.
        LinearLayout rows = (LinearLayout) form.findViewById(R.id.ll_form_rows);
        ((EditText) rows.getChildAt(1)).setText("3号楼二层梁");
        form.findViewById(R.id.btn_save).performClick();
        // Saving closes the form screen.
        assertTrue(form.isFinishing());

        // Restarting the list activity reloads it, and the empty view hiding marks the new row.
        list.restart();
        XmxtTestSupport.waitUntil(() -> list.get().findViewById(R.id.no_data_view).getVisibility() == View.GONE);
        List<CheckInfoDetail> saved = records();
        assertEquals(1, saved.size());
        assertEquals("钢筋隐蔽工程检查记录", saved.get(0).getuTableName());
        JSONArray detail = new JSONArray(saved.get(0).getJsonStr());
        assertEquals("D-SG-01-1", detail.getJSONObject(0).getString("TableDetailID"));
        assertEquals("3号楼二层梁", detail.getJSONObject(0).getString("uValue"));
        // The third entry holds a value the test never typed, so the form fills it by itself;
        // together with the typed row and one more, that makes 3 entries.
        assertEquals("合格", detail.getJSONObject(2).getString("uValue"));
        assertEquals(3, detail.length());
    }

    @Test
    public void aRecordEditedFromItsRowKeepsItsIdWithTheNewValue() throws Exception {
        CheckInfoDetail r = new CheckInfoDetail();
        r.setuTableID("rec-4");
        r.setTableID("T-SG-01");
        r.setuTableName("钢筋隐蔽工程检查记录");
        r.setCreateTime("2026-12-17 07:00:00");
        r.setModuleType(7);
        r.setJsonStr("[{\"TableDetailID\":\"D-SG-01-1\",\"uValue\":\"3号楼二层梁\"}]");
        GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
        CheckFormRecordList list = Robolectric.buildActivity(CheckFormRecordList.class, new Intent().putExtra("RULEID", Constants.FORM_GD)).setup().get();
        XmxtTestSupport.waitUntil(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.GONE);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.check_plv)).getRefreshableView();
        // Builds the first row past the list's header views from the adapter; clicking its
        // container opens a popup, whose edit entry is then found by its text.
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.ll_check_list).performClick();
        java.util.ArrayList<View> edit = new java.util.ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(edit, "修改", View.FIND_VIEWS_WITH_TEXT);
        edit.get(0).performClick();

        // Edit opens the form with the record's stored values, so the field shows the saved text
        // before it is changed.
        CommonFormViewActivity form = Robolectric.buildActivity(CommonFormViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        EditText field = (EditText) ((LinearLayout) form.findViewById(R.id.ll_form_rows)).getChildAt(1);
        assertEquals("3号楼二层梁", field.getText().toString());
        field.setText("3号楼三层梁");
        form.findViewById(R.id.btn_save).performClick();

        List<CheckInfoDetail> saved = records();
        // Only one record remains and it keeps id rec-4: saving an edited record replaces its
        // value instead of adding a second record.
        assertEquals(1, saved.size());
        assertEquals("rec-4", saved.get(0).getuTableID());
        assertEquals("3号楼三层梁", new JSONArray(saved.get(0).getJsonStr()).getJSONObject(0).getString("uValue"));
    }

    @Test
    public void aTickDoesNotPassToTheRecordListedInItsPlace() throws Exception {
        CheckInfoDetail r = new CheckInfoDetail();
        r.setuTableID("rec-5");
        r.setTableID("T-SG-01");
        r.setuTableName("钢筋隐蔽工程检查记录");
        r.setCreateTime("2026-12-17 06:00:00");
        r.setModuleType(7);
        r.setJsonStr("[]");
        GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
        ActivityController<CheckFormRecordList> list = Robolectric.buildActivity(CheckFormRecordList.class, new Intent().putExtra("RULEID", Constants.FORM_GD)).setup();
        XmxtTestSupport.waitUntil(() -> list.get().findViewById(R.id.no_data_view).getVisibility() == View.GONE);
        ListView lv = ((PullToRefreshListView) list.get().findViewById(R.id.check_plv)).getRefreshableView();
        // Rebuilds the first row from the adapter on each call, so it reflects the adapter's
        // current data rather than a view kept from before.
        java.util.function.Supplier<View> first = () -> lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        ((CheckBox) first.get().findViewById(R.id.cb_select)).setChecked(true);

        r.setuTableID("rec-6");
        r.setCreateTime("2026-12-17 07:00:00");
        // The same bean saved as rec-6 with a later time makes a second record that is listed
        // ahead of rec-5.
        GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
        // Cycling the activity makes the list reload with both records.
        list.pause().stop().restart().resume();
        // the newer record now heads the list, where the ticked one was
        XmxtTestSupport.waitUntil(() -> "2026-12-17 07:00:00".equals(((TextView) first.get().findViewById(R.id.tv_create_time)).getText().toString()));
        // The tick belongs to rec-5, so the row that now holds rec-6 must be unticked.
        assertFalse(((CheckBox) first.get().findViewById(R.id.cb_select)).isChecked());
    }

    /** Waits for the screens' background work queued so far. */
    private static void background() throws InterruptedException {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the countdown runs only after
        // every task queued before it; await returns then, or after 10 s.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    @Test
    public void signSlotsFollowTheFormAndDeletingRemovesTheRecord() throws Exception {
        CheckInfoDetail r = new CheckInfoDetail();
        r.setuTableID("rec-1");
        r.setTableID("T-SG-01");
        r.setuTableName("钢筋隐蔽工程检查记录");
        r.setCreateTime("2026-12-17 08:00:00");
        r.setModuleType(7);
        r.setJsonStr("[]");
        GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
        // The form's first sign slot gets an id and an image path and is stored as signed; the
        // second slot stays unsigned.
        SignNameSGJLXCSY signed = GdjtFormDBOperation.getInstance().getSingNameType(r).get(0);
        signed.setId("sign-1");
        signed.setPath("/sdcard/sign.jpg");
        GdjtUserDataDBOperation.getInstance().insertSignNamePhoto(signed);
        GdUploadPhoto photo = new GdUploadPhoto();
        photo.setID("photo-1");
        photo.setCheckID("rec-1");
        photo.setPath("/sdcard/p.jpg");
        GdjtUserDataDBOperation.getInstance().insertFormPhoto(photo);
        // The stored photo whose checkID is rec-1 makes the record report that it has a photo.
        assertEquals(1, records().get(0).getIsHavePhoto());

        List<SignNameSGJLXCSY> slots = GdjtFormDBOperation.getInstance().getSingNameType(records().get(0));
        // The form defines two sign slots, and only the first carries the stored signature path.
        assertEquals(2, slots.size());
        assertEquals("施工员", slots.get(0).getDefaultValue());
        assertEquals("/sdcard/sign.jpg", slots.get(0).getPath());
        assertEquals(null, slots.get(1).getPath());

        // Switching the module hides every module-7 record; the module is set back before the
        // screen opens.
        Constants.MODULE_TYPE = 8;
        assertTrue(records().isEmpty());
        Constants.MODULE_TYPE = 7;
        CheckFormRecordList list = Robolectric.buildActivity(CheckFormRecordList.class, new Intent().putExtra("RULEID", Constants.FORM_GD)).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.check_plv)).getRefreshableView();
        // Waits until a real row past the header views has been laid out, so it can be clicked.
        XmxtTestSupport.waitUntil(() -> lv.getChildCount() > lv.getHeaderViewsCount());
        lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.ll_check_list).performClick();
        java.util.ArrayList<View> delete = new java.util.ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewsWithText(delete, "删除", View.FIND_VIEWS_WITH_TEXT);
        delete.get(0).performClick();
        // Confirms the deletion in the dialog that the delete entry opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // once the record is deleted, the list's reload is read while the row is still shown, and
        // the screen is drawn before the rows read are handed to the list
        background();
        // Holds the serial executor on a latch so the main looper's pending work runs while no
        // later background task can finish; releasing it lets the queued reload complete in the
        // order described above.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        gate.countDown();
        background();
        View screen = list.getWindow().getDecorView();
        // Draws the whole window into a bitmap the size of the decor view, which forces a draw
        // pass before the rows read are handed to the list.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        XmxtTestSupport.waitUntil(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_view).getVisibility());
        // Deletion also removes the record's photo rows and its signature, so the first slot's
        // path reads null again.
        assertTrue(records().isEmpty());
        assertTrue(GdjtUserDataDBOperation.getInstance().getUploadPhotosData(java.util.Collections.singletonList(r)).isEmpty());
        assertTrue(GdjtFormDBOperation.getInstance().getSingNameType(r).get(0).getPath() == null);
    }

    @Test
    public void eachSignerSignsTheRecordFromItsRow() throws Exception {
        CheckInfoDetail r = new CheckInfoDetail();
        r.setuTableID("rec-2");
        r.setTableID("T-SG-01");
        r.setuTableName("钢筋隐蔽工程检查记录");
        r.setCreateTime("2026-12-17 09:00:00");
        r.setModuleType(7);
        r.setJsonStr("[]");
        GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
        // Marks rec-2 as uploaded so the test can show that signing resets this state.
        GdjtUserDataDBOperation.getInstance().updateUpLoadState("rec-2", 1);
        CheckFormRecordList list = Robolectric.buildActivity(CheckFormRecordList.class, new Intent().putExtra("RULEID", Constants.FORM_GD)).setup().get();
        XmxtTestSupport.waitUntil(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.GONE);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.check_plv)).getRefreshableView();
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.btn_sign).performClick();

        // One dialog serves both signers, one after the other.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int signer = 0; signer < 2; signer++) {
            // The condition is already true, so the wait loop never runs and only the final idle
            // of the main looper happens before the pad is read.
            XmxtTestSupport.waitUntil(() -> true);
            SignatureView pad = (SignatureView) dialog.findViewById(R.id.sv_sign_view);
            long t = SystemClock.uptimeMillis();
            // One down, move and up sequence, 20 ms apart, draws a single stroke from (10,10)
            // through (60,40) to (90,50).
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
            // Confirming saves the current signer's strokes and moves on to the next signer; after
            // the second signer the dialog closes.
            dialog.findViewById(R.id.dialog_btn_sure).performClick();
        }

        assertTrue(!dialog.isShowing());
        List<SignNameSGJLXCSY> slots = GdjtFormDBOperation.getInstance().getSingNameType(records().get(0));
        assertEquals(2, slots.size());
        // Every slot's path must name a non-empty file; the assertion message is the path itself.
        for (SignNameSGJLXCSY slot : slots) assertTrue(slot.getPath(), new File(slot.getPath()).length() > 0);
        // A new signature sets the upload state back to 0, so the signed record has to be uploaded
        // again.
        assertEquals(0, records().get(0).getIsUpload());
    }

    @Test
    public void strokesClearedByPickingAnotherSignerAreNotSavedForHim() throws Exception {
        CheckInfoDetail r = new CheckInfoDetail();
        r.setuTableID("rec-4");
        r.setTableID("T-SG-01");
        r.setCreateTime("2026-12-17 09:30:00");
        r.setModuleType(7);
        r.setJsonStr("[]");
        GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
        CheckFormRecordList list = Robolectric.buildActivity(CheckFormRecordList.class, new Intent().putExtra("RULEID", Constants.FORM_GD)).setup().get();
        XmxtTestSupport.waitUntil(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.GONE);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.check_plv)).getRefreshableView();
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.btn_sign).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        XmxtTestSupport.waitUntil(() -> true);
        View pad = dialog.findViewById(R.id.sv_sign_view);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
        ((android.widget.GridView) dialog.findViewById(R.id.gridview_title)).performItemClick(null, 1, 1);
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        // No slot receives a path, neither the first signer's nor the picked one's.
        for (SignNameSGJLXCSY slot : GdjtFormDBOperation.getInstance().getSingNameType(records().get(0))) assertEquals(null, slot.getPath());
    }

    @Test
    public void aTickedRecordIsUploadedWithItsPhotoAndSignatures() throws Exception {
        // Starts the stub server on a free port and points server.url at it; the finally block
        // stops it and clears the property.
        StubServer server = XmxtTestSupport.server();
        try {
            CheckInfoDetail r = new CheckInfoDetail();
            r.setuTableID("rec-3");
            r.setTableID("T-SG-01");
            r.setuTableName("钢筋隐蔽工程检查记录");
            r.setCreateTime("2026-12-17 10:00:00");
            r.setModuleType(7);
            r.setJsonStr("[{\"TableDetailID\":\"D-SG-01-1\",\"uValue\":\"3号楼二层梁\"}]");
            GdjtUserDataDBOperation.getInstance().saveFormRecord(r);
            // One three-byte file in the image folder serves as the record's photo and as every
            // signature image.
            File jpg = new File(FileUtil.getImgPath(), "rec-3.jpg");
            try (FileOutputStream out = new FileOutputStream(jpg)) {
                out.write(new byte[]{1, 2, 3});
            }
            for (SignNameSGJLXCSY slot : GdjtFormDBOperation.getInstance().getSingNameType(r)) {
                // Each slot id is "sign-" plus the slot's TableDetailID, so the two slots get
                // distinct ids.
                slot.setId("sign-" + slot.getTableDetailID());
                slot.setPath(jpg.getPath());
                slot.setCreateDate("2026-12-17 10:05:00");
                GdjtUserDataDBOperation.getInstance().insertSignNamePhoto(slot);
            }
            GdUploadPhoto photo = new GdUploadPhoto();
            photo.setID("photo-3");
            photo.setCheckID("rec-3");
            photo.setPath(jpg.getPath());
            photo.setExtension("jpg");
            photo.setModuleType(7);
            GdjtUserDataDBOperation.getInstance().insertFormPhoto(photo);

            CheckFormRecordList list = Robolectric.buildActivity(CheckFormRecordList.class, new Intent().putExtra("RULEID", Constants.FORM_GD)).setup().get();
            XmxtTestSupport.waitUntil(() -> list.findViewById(R.id.no_data_view).getVisibility() == View.GONE);
            ListView lv = ((PullToRefreshListView) list.findViewById(R.id.check_plv)).getRefreshableView();
            // The row is built from the adapter, ticked, and its upload button clicked; the upload
            // goes over the network, and waitUntil idles the main looper where the replies arrive.
            View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
            ((CheckBox) row.findViewById(R.id.cb_select)).setChecked(true);
            row.findViewById(R.id.ibtn_upload).performClick();
            // the list is refilled after the upload: the row is read once it is there again
            XmxtTestSupport.waitUntil(() -> lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_upload_state) != null
                    && "已上传".equals(((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
                    .findViewById(R.id.tv_upload_state)).getText().toString())
                    && server.store.where("signphotos", "RecordID", "rec-3").size() == 2 && server.store.find("photos", "checkID", "rec-3") != null);

            // After the list is refilled, the row shows the uploaded label.
            assertEquals("已上传", ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.tv_upload_state)).getText().toString());
            java.util.Map<String, Object> sent = server.store.find("formrecords", "ID", "rec-3");
            // Module 7 is sent to the server as "SG", together with the project id that prepare
            // set.
            assertEquals("SG", sent.get("Module"));
            assertEquals("101", sent.get("ProjectID"));
            // both slots signed: one empty entry per slot follows the filled row
            assertEquals(3, new JSONArray((String) sent.get("DataDetail")).length());
            // Both slot signatures and the one photo reach the server, keyed by the record id.
            assertEquals(2, server.store.where("signphotos", "RecordID", "rec-3").size());
            assertEquals("photo-3", server.store.find("photos", "checkID", "rec-3").get("ID"));
        } finally {
            XmxtTestSupport.stop(server);
        }
    }
}
