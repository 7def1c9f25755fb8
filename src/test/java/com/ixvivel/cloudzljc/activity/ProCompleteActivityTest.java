/*
 * Robolectric test for ProCompleteActivity with initFlag 0. It writes a small JPEG into the app's
 * image folder, then presses confirm three times. The first two presses are refused in a fixed
 * order, explanation first and photo second, and nothing is stored. Between the second and third
 * press, the photo path is delivered as the result of the preview screen. The last press is
 * expected to store the report, send it to the StubServer, set its upload flag and finish the
 * activity. The server is stopped in finally.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reporting a project stop: an explanation and a photo of the stop order are required; then the
 * report is stored, sent with the photo and marked uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProCompleteActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    @Test
    public void stopReportNeedsTextAndPhotoThenIsSent() throws Exception {
        File photo = new File(FileUtil.getImgPath(), "stop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 bitmap compressed to JPEG at quality 80 gives a real, decodable image file at
            // the path the preview will return.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        StubServer s = ZljcTestSupport.server();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProCompleteActivity.class).putExtra("initFlag", 0);
            ProCompleteActivity a = Robolectric.buildActivity(ProCompleteActivity.class, intent).setup().get();
            a.findViewById(R.id.button_comfirm).performClick();
            assertEquals("请输入停工说明", ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(R.id.edit_exposition)).setText("资金未到位，暂停施工");
            a.findViewById(R.id.button_comfirm).performClick();
            assertEquals("请添加停工说明照片", ShadowToast.getTextOfLatestToast());
            // After both refused confirms, no report exists for project 101, the id the stored and
            // sent report uses later.
            assertNull(UserDBHelperZLJC.getInstance().getProCompleteInfo("101"));

            // the photo comes back from the preview screen
            a.findViewById(R.id.iv_photos).performClick();
            // The photo click starts the preview for a result. Its recorded intent is kept so that
            // receiveResult below answers that same request.
            Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.getPath());
            // The activity takes result code 200 with a "paths" string list as the chosen photos,
            // here the one file.
            shadowOf(a).receiveResult(preview, 200, new Intent().putStringArrayListExtra("paths", paths));
            ZljcTestSupport.idle(1);
            a.findViewById(R.id.button_comfirm).performClick();
            // String.valueOf turns a missing toast into the text "null", so polling does not throw
            // before any toast exists.
            ZljcTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传"));
            Map<String, Object> sent = s.store.find("zljc_project_stops", "ID", "101");
            assertEquals("资金未到位，暂停施工", sent.get("StopDescription"));
            // A non-empty StopDescripPics shows that the photo reference went with the report.
            assertFalse(String.valueOf(sent.get("StopDescripPics")).isEmpty());
            assertEquals("1", UserDBHelperZLJC.getInstance().getProCompleteInfo("101").getUpload());
            // The activity finishes once the upload is done.
            assertTrue(a.isFinishing());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
