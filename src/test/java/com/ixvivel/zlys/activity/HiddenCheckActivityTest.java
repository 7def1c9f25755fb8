/*
 * Drives the hidden works check screen under Robolectric, reaching it as a user would:
 * AcceptanceRecordActivityTest opens a record screen, then the private open helper clicks the
 * first row of that screen's last group and builds the activity from the intent the click started.
 * Tests then fill fields, click buttons or feed onActivityResult calls, and read the outcome back
 * from UserDBOperation, toasts, popups or dialogs. The result helper runs a fresh CreateBmpFactory
 * with a request code and waits on a latch for its callback, so photo cases are checked without
 * going through the screen's own factory. Every test seeds its own record after setUp has run
 * ZlysTestSupport.prepare.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.CreateBmpFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HiddenCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    @Test
    public void aFailedHiddenWorksCheckIsStoredAndFailsTheRecord() throws Exception {
        ZlysTestSupport.record("r1", "j2", 0, -1);
        // The record screen is kept in a variable because the same instance is confirmed at the
        // end, to see how the stored hidden check affects the whole record.
        AcceptanceRecordActivity a = AcceptanceRecordActivityTest.open("j2", "r1", 0);
        HiddenCheckActivity h = open(a);
        ((EditText) h.findViewById(R.id.et_con_drawing_number)).setText("结施-05");
        ((EditText) h.findViewById(R.id.et_hidden_content)).setText("2层梁板钢筋");
        // Choosing the disagree option before confirming is what the check result asserted below
        // depends on.
        h.findViewById(R.id.rb_disagree_hidden).performClick();
        h.findViewById(R.id.tv_confirm).performClick();
        // Confirming writes the check at once, so it is read back straight away by record and lot
        // id with no wait.
        HiddenCheckRecord hc = UserDBOperation.getInstance().getHcRecord("r1", "j2");
        assertEquals("结施-05", hc.getConDrawingNumber());
        // 2 is the check result the disagree choice stores, and the uploaded flag is asserted as 0
        // for this freshly saved check.
        assertEquals(2, hc.getCheckResult());
        assertEquals(0, hc.getUploaded());

        // After item i202 of the record is given value 1 through AcceptanceRecordActivityTest.item
        // and the record is confirmed, the record's own check result is expected to equal the
        // hidden check's 2.
        AcceptanceRecordActivityTest.item("r1", "i202", 1);
        AcceptanceRecordActivityTest.confirm(a);
        assertEquals(2, UserDBOperation.getInstance().getJypRecord("r1").getCheckResult());
    }

    @Test
    public void aCheckWhosePhotoWasRemovedBeforeTheFirstSaveIsStored() throws Exception {
        ZlysTestSupport.record("r1", "j2", 0, -1);
        HiddenCheckActivity h = open(AcceptanceRecordActivityTest.open("j2", "r1", 0));
        // A 40 by 30 PNG is written to the cache directory, so the file URI handed to the screen
        // points at an image that can really be decoded.
        File picked = new File(h.getCacheDir(), "hidden.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 321 delivers the file URI as a gallery result; the photo is handled off the
        // main thread, so the test waits until the first photo slot turns visible before going on.
        shadowOf(h).callOnActivityResult(321, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ZlysTestSupport.waitUntil(() -> h.findViewById(R.id.ll_photo_container_1).getVisibility() == View.VISIBLE);
        // Both the request and the result code are 10086 here, and position 0 is the index of the
        // only photo in the container.
        shadowOf(h).callOnActivityResult(10086, 10086, new Intent().putExtra("position", 0)); // deleted in the viewer
        ((EditText) h.findViewById(R.id.et_hidden_content)).setText("2层梁板钢筋");
        // The first save happens only now, after the photo is gone, and it must still store the
        // content typed above.
        h.findViewById(R.id.tv_confirm).performClick();
        assertEquals("2层梁板钢筋", UserDBOperation.getInstance().getHcRecord("r1", "j2").getHiddenContent());
    }

    @Test
    public void aPickFromAGalleryThatKeepsNoFilePathGivesNoPhoto() throws Exception {
        ZlysTestSupport.record("r1", "j2", 0, -1);
        HiddenCheckActivity h = open(AcceptanceRecordActivityTest.open("j2", "r1", 0));
        // A content URI whose cursor offers only a display-name column and no file path column, so
        // the factory has no path to resolve from it.
        Uri picked = Uri.parse("content://a.gallery/images/1");
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Arrays.asList("_display_name"));
        rows.setResults(new Object[][] {{"IMG_0001.jpg"}});
        // Registering the cursor on the shadow content resolver makes a query of that URI return
        // these rows.
        shadowOf(h.getContentResolver()).setCursor(picked, rows);
        // Null is expected, meaning the factory did call back; a callback that never came would
        // leave "not called" instead.
        assertNull(result(h, 321, new Intent().setData(picked)));
    }

    @Test
    public void aPhotoTakenWhileThePhoneEndedTheScreenGivesNoPhoto() throws Exception {
        ZlysTestSupport.record("r1", "j2", 0, -1);
        // the screen made anew has a new factory, which did not open the camera
        assertNull(result(open(AcceptanceRecordActivityTest.open("j2", "r1", 0)), 320, null));
    }

    @Test
    public void thePhotoButtonOffersCameraAndGalleryWhenThePhoneHasSpace() throws Exception {
        ShadowStatFs.registerStats(FileUtil.SDPATH, 100000, 100000, 100000); // 4 KB blocks: ~400 MB free
        ZlysTestSupport.record("r1", "j2", 0, -1);
        HiddenCheckActivity h = open(AcceptanceRecordActivityTest.open("j2", "r1", 0));
        // With enough free space the photo button shows no toast and opens a popup, which is read
        // through the application shadow's latest popup window.
        h.findViewById(R.id.iv_take_photo).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aPhotoTakenWithoutStorageSaysSo() throws Exception {
        ZlysTestSupport.record("r1", "j2", 0, -1);
        HiddenCheckActivity h = open(AcceptanceRecordActivityTest.open("j2", "r1", 0));
        // Storage is unmounted only after the screen is open, so only the camera result sees the
        // missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // A camera result (320) with no intent data; the toast appears asynchronously, hence the
        // wait before its text is compared.
        shadowOf(h).callOnActivityResult(320, Activity.RESULT_OK, null);
        ZlysTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTermTickedInOneGroupLeavesTheRowsOfTheNextGroupUnticked() throws Exception {
        ZlysTestSupport.record("r1", "j2", 0, -1);
        HiddenCheckActivity h = open(AcceptanceRecordActivityTest.open("j2", "r1", 0));
        // The lexicon button opens a dialog whose expandable list holds the term groups.
        h.findViewById(R.id.btn_lexicon).performClick();
        ExpandableListView elv = (ExpandableListView) ShadowDialog.getLatestDialog().findViewById(R.id.cikuexplist);
        // Flat position 0 is the first group header; clicking it expands that group.
        elv.performItemClick(null, 0, 0); // 钢筋
        ZlysTestSupport.waitUntil(() -> elv.getChildCount() > 2);
        // Index 2 of the visible rows is the open group's second child, and clicking the row ticks
        // that term.
        elv.getChildAt(2).performClick(); // HRB400 Φ16
        // Flat position 3 is the next group header while the first group is still open.
        elv.performItemClick(null, 3, 1); // 混凝土, as 钢筋 closes
        // Once exactly three rows are visible, row 2 is a child of the second group, at the same
        // place as the row ticked before.
        ZlysTestSupport.waitUntil(() -> elv.getChildCount() == 3);
        // List views reuse row views by position, so a tick carried over with the view would show
        // here as a checked box on the other group's term.
        assertFalse(((CheckBox) elv.getChildAt(2).findViewById(R.id.child_checkbox)).isChecked()); // C30商品混凝土
    }

    /** What a new photo factory of the screen hands on for this result of the camera (320) or gallery (321), or "not called". */
    private static String result(HiddenCheckActivity h, int requestCode, Intent data) throws Exception {
        // A one-element array lets the anonymous listener hand back its result, and the starting
        // text tells a missing callback apart from a null path.
        final String[] saved = {"not called"};
        final CountDownLatch done = new CountDownLatch(1);
        // A new factory on the same activity, so no camera was ever opened through it; the result
        // code passed is always RESULT_OK.
        new CreateBmpFactory(h).getBitmapFilePath(requestCode, Activity.RESULT_OK, data,
                new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String path) {
                        saved[0] = path;
                        done.countDown();
                    }
                });
        // The wait is capped at 20 seconds and its outcome is not checked, so a callback that
        // never comes makes the method return "not called".
        done.await(20, TimeUnit.SECONDS);
        return saved[0];
    }

    /** The hidden works check that the record screen opens from its last group. */
    private static HiddenCheckActivity open(AcceptanceRecordActivity a) throws Exception {
        ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_jyp_item);
        int hidden = elv.getExpandableListAdapter().getGroupCount() - 1; // the group 隐检 comes last
        elv.expandGroup(hidden);
        // Expands the last group, then turns the packed position of its child 0 into the flat list
        // position that performItemClick expects.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(hidden, 0)), 0);
        // The click only records a start intent on the shadow; the test checks its target and
        // builds HiddenCheckActivity from it itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HiddenCheckActivity.class.getName(), next.getComponent().getClassName());
        HiddenCheckActivity h = Robolectric.buildActivity(HiddenCheckActivity.class, next).setup().get();
        // The condition is true at once, so any effect here comes from the waiting helper itself,
        // run once after setup.
        ZlysTestSupport.waitUntil(() -> true);
        return h;
    }
}
