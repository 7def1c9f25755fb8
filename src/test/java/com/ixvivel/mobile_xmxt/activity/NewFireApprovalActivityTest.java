/*
 * Tests the hot-work report screen with user "1" and project "101" set in Constants. fill types
 * the place, the worker and the watcher. confirm presses the confirm button and then the "确定"
 * button of the newest dialog. One test writes a small JPEG into the image folder and returns it
 * as the result of the gallery pick started from the photo grid's first cell. It then confirms and
 * checks the record stored on the test server. After that it closes the success dialog and expects
 * RESULT_OK and a finishing screen. The other test confirms with no photo and expects the refusal
 * toast.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.findText;
import static com.ixvivel.mobile_xmxt.HostTestSupport.server;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Report hot work: place, workers and a gallery photo are sent to the server; a report without a photo is refused. */
@RunWith(RobolectricTestRunner.class)
public class NewFireApprovalActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    private static void fill(Activity a) {
        ((EditText) a.findViewById(R.id.fire_address_et)).setText("5号楼屋面");
        ((EditText) a.findViewById(R.id.fire_person_et)).setText("赵焊工");
        ((EditText) a.findViewById(R.id.see_person_et)).setText("钱看护");
    }

    private static void confirm(Activity a) {
        a.findViewById(R.id.btn_confirm).performClick();
        // If no dialog has been shown, getLatestDialog() returns null and this line throws.
        // confirm therefore relies on the screen showing its question as soon as the button is
        // clicked.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void sendsTheReportWithItsPhoto() throws Exception {
        File photo = new File(FileUtil.getImgPath(), "fire.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 20x20 ARGB bitmap compressed as JPEG at quality 90 gives a real, decodable image
            // file, so the screen can load it like a photo picked from the gallery.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        NewFireApprovalActivity screen = Robolectric.buildActivity(NewFireApprovalActivity.class).setup().get();
        fill(screen);
        GridView photos = (GridView) screen.findViewById(R.id.gv_scene_photo);
        // Clicking position 0 opens the photo-source popup; performItemClick accepts a null item
        // view and an id of 0.
        photos.performItemClick(null, 0, 0);
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从图库中选择").performClick();
        // The shadow records the intent started for a result instead of opening a gallery. Passing
        // that same intent to receiveResult returns the file URI with the request code the screen
        // used.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The grid is expected to hold two cells once the picked photo has been added, and the
        // wait covers the screen's loading of the file.
        waitFor(() -> photos.getAdapter().getCount() == 2);

        confirm(screen);
        // The upload runs asynchronously, so the store is polled for exactly one report with the
        // typed address before any of its fields are read.
        waitFor(() -> server.store.where("fireapprovals", "address", "5号楼屋面").size() == 1);
        Map<String, Object> report = server.store.where("fireapprovals", "address", "5号楼屋面").get(0);
        assertEquals("101", report.get("projectid"));
        assertEquals("钱看护", report.get("seeFire"));
        // Only the extension is checked, because the stored picture name is produced during the
        // upload.
        assertTrue(String.valueOf(report.get("picUrl")).endsWith(".jpg"));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "数据上传成功") != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // RESULT_OK and finishing are expected only after the success dialog's button has been
        // pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReportWithoutPhotoIsRefused() {
        NewFireApprovalActivity screen = Robolectric.buildActivity(NewFireApprovalActivity.class).setup().get();
        fill(screen);
        confirm(screen);
        // No wait is used: the refusal toast must already be showing when confirm returns.
        assertEquals("现场照片不能为空", ShadowToast.getTextOfLatestToast());
    }
}
