/*
 * Covers the construction-stage screen for the open month of an assessment, against the stub
 * server. The screen is built with the same extras the month grid passes, and the test waits for
 * its single unit row. It then waits for the serial executor to drain, checks that "next" refuses
 * a unit without a photo, picks a stage and a gallery photo, and presses "next" again. The result
 * is checked in three places: the intent to ItemsSelectActivity, the stage stored locally under
 * the passed recordId, and the row the stub server received.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The construction stages of an assessment: each unit needs a stage and a photo; "next" stores
 * them with the record, sends them to the server and goes on to the item selection.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstructionStageActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    @Test
    public void aStageWithAPhotoIsStoredSentAndLeadsToTheItems() throws Exception {
        StubServer s = ZljcTestSupport.server();
        try {
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1, so in March the id ends in -3. This
            // is the same id MonthlyQuarterActivityTest expects the open month to pass.
            String period = "M101-" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
            // as the open month of MonthlyQuarterActivity opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructionStageActivity.class)
                    .putExtra("type", "1").putExtra("monthOrSeasonId", period);
            // windowFocusChanged(true) is delivered after setup, and nothing is driven until
            // exactly one unit row is shown.
            ConstructionStageActivity a = Robolectric.buildActivity(ConstructionStageActivity.class, intent).setup().windowFocusChanged(true).get();
            RecyclerView units = (RecyclerView) a.findViewById(R.id.recyclerView);
            ZljcTestSupport.waitFor(() -> units.getChildCount() == 1);
            // the list is read again for each unit the server sent: the user waits for the last
            CountDownLatch read = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in submission order. Once this queued
            // countDown has run, every task queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
            ZljcTestSupport.waitFor(() -> read.getCount() == 0);
            ZljcTestSupport.idle(1);
            View row = units.getChildAt(0);
            assertEquals("1号楼：", ((TextView) row.findViewById(R.id.tv_monomer_name)).getText().toString());

            TextView next = (TextView) a.findViewById(R.id.btn_next);
            assertEquals("下一步", next.getText().toString());
            next.performClick();
            // Next with no photo on the unit is refused with this toast.
            assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());

            // 主体结构施工阶段, then a photo from the gallery
            ((Spinner) row.findViewById(R.id.sp_state)).setSelection(2);
            ZljcTestSupport.idle(1);
            units.getChildAt(0).findViewById(R.id.tv_monomer_take_photo).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ArrayList<View> found = new ArrayList<>();
            // The popup's choices are text views, and the gallery entry is found by its label.
            pop.getContentView().findViewsWithText(found, "从图库中选择", View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            assertEquals(Intent.ACTION_PICK, ZljcTestSupport.nextStarted(a).getAction());
            File picked = new File(a.getCacheDir(), "stage.png");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                // A real 40x30 PNG is written to the cache dir so that the picked URI points at a
                // decodable image.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The gallery result is delivered by hand with request code 321 and the file URI as
            // data. The photo view only becomes visible once the screen has handled it.
            shadowOf(a).callOnActivityResult(321, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            ZljcTestSupport.waitFor(() -> units.getChildAt(0).findViewById(R.id.iv_monomer_photo).getVisibility() == View.VISIBLE);

            next.performClick();
            // The next screen is not recorded at once after the click, so the test polls until one
            // is.
            ZljcTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent items = ZljcTestSupport.nextStarted(a);
            assertEquals(ItemsSelectActivity.class.getName(), items.getComponent().getClassName());
            // Spinner index 2 is expected to become stage value "3" in the intent, in local
            // storage and on the server.
            assertEquals(Collections.singletonList("3"), items.getStringArrayListExtra("stageValues"));
            String record = items.getStringExtra("recordId");
            // stored with the record, and sent
            MonomerStage stored = UserDBHelperZLJC.getInstance().getMonomerStageByPid(record).get(0);
            assertEquals("10101", stored.getMonomerId());
            assertEquals("3", stored.getStageValue());
            assertEquals(1, stored.getMonomerPhotos().size());
            // The stub store keeps what was sent, looked up here by the unit ID. Images is only
            // checked for being longer than 100 characters, which shows the photo went with it.
            Map<String, Object> sent = s.store.find("zljc_stages", "ID", "10101");
            assertEquals("3", sent.get("ConstructState"));
            assertTrue(String.valueOf(sent.get("Images")).length() > 100);
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
