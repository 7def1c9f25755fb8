/*
 * Robolectric tests of the screen for one saved record, run against records seeded with
 * WzysTestSupport.saveRecord and a test server that WzysTestSupport provides. Each test opens
 * GoodsMessageActivity in one of two ways: through the module list's only row, or with a
 * hand-built intent carrying goodsId and flag. It then clicks views inside the rows of that
 * screen's ListView. Results are read back from the activity's finishing state, the latest dialog
 * or toast, and UserDBOperation. WzysTestSupport.setUp and tearDown wrap every test.
 */
package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.db.UserDBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A saved record opened from the module's list: continued, deleted, looked over, its quality files read. */
@RunWith(RobolectricTestRunner.class)
public class GoodsMessageActivityTest {
    /**
     * Singleton handle used here only to read back what the screen wrote.
     */
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    /** Taps the only row of the module's list and opens what it starts. */
    private GoodsMessageActivity openFromList() throws Exception {
        GoodsYsActivity home = Robolectric.buildActivity(GoodsYsActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_record);
        // The rows are not there right after setup, so the click has to wait for the single row to
        // appear.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_detail).performClick();
        return Robolectric.buildActivity(GoodsMessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void deletingTheLastItemDeletesTheRecord() throws Exception {
        // One record g1 in state 0 with an empty third argument; its single item is the one the
        // row list shows.
        WzysTestSupport.saveRecord("g1", 0, "");
        GoodsMessageActivity record = openFromList();
        // A saved but unfinished record opens with flag 1.
        assertEquals(1, record.getIntent().getIntExtra("flag", -1));

        ListView rows = (ListView) record.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        // Deleting asks first; the item is removed only after the dialog's confirm button is
        // clicked.
        rows.getChildAt(0).findViewById(R.id.ibtn_delete_good).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        // Removing the only item removes the whole record and closes the screen. getGood then
        // returns an object whose id is null rather than null itself.
        assertTrue(record.isFinishing());
        assertNull(udb.getGood("g1").getId());
        assertTrue(udb.getGoodsDetail("g1").isEmpty());
    }

    @Test
    public void backKeyOnAnUnfinishedRecordAsksBeforeClosing() throws Exception {
        WzysTestSupport.saveRecord("g1", 0, "");
        // Opened directly with flag 1, skipping the list, because only the back-key handling is
        // under test.
        GoodsMessageActivity record = Robolectric.buildActivity(GoodsMessageActivity.class,
                new Intent().putExtra("goodsId", "g1").putExtra("flag", 1)).setup().get();
        // A down and an up event are both dispatched, as a real key press sends them.
        record.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        record.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // On a flag-1 record, back shows a dialog instead of closing.
        assertFalse(record.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick(); // 继续验收
        // Confirming in that dialog keeps the screen open.
        assertFalse(record.isFinishing());
    }

    @Test
    public void uploadedRecordOpensReadOnly() throws Exception {
        // State 2 is the uploaded record; the list opens it with flag 2.
        WzysTestSupport.saveRecord("g1", 2, "");
        GoodsMessageActivity record = openFromList();

        assertEquals(2, record.getIntent().getIntExtra("flag", -1));
        ListView rows = (ListView) record.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        // Read-only means the finish button and each row's delete button are gone, not just
        // disabled.
        assertEquals(View.GONE, record.findViewById(R.id.btn_finish).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.ibtn_delete_good).getVisibility());
    }

    @Test
    public void qualityFileIsDownloadedOnceThenOpened() throws Exception {
        // Base address of the test server, read from a system property.
        String base = System.getProperty("server.url");
        // The third argument is the item's quality-file address. g1 points at a file the server
        // serves; g2 points at one it does not have.
        WzysTestSupport.saveRecord("g1", 0, base + "/files/wzys_cert.png");
        WzysTestSupport.saveRecord("g2", 0, base + "/files/no_such_cert.png");
        GoodsMessageActivity record = Robolectric.buildActivity(GoodsMessageActivity.class,
                new Intent().putExtra("goodsId", "g1").putExtra("flag", 1)).setup().get();
        ListView rows = (ListView) record.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.btn_view_quality_file).performClick();
        // The download runs off the main thread, so the test waits until the viewer has been
        // started.
        waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);

        // After the download, the local path is stored on item g1d and the file there is not
        // empty.
        String path = udb.getAGoodsDetail("g1d").getQuality_file_path();
        assertTrue(new File(path).length() > 0);
        Intent viewer = shadowOf(record).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the local path, not the server address, as the first entry of "paths".
        assertEquals(path, viewer.getStringArrayListExtra("paths").get(0));

        GoodsMessageActivity missing = Robolectric.buildActivity(GoodsMessageActivity.class,
                new Intent().putExtra("goodsId", "g2").putExtra("flag", 1)).setup().get();
        ListView rows2 = (ListView) missing.findViewById(R.id.listview);
        waitFor(() -> rows2.getChildCount() == 1);
        rows2.getChildAt(0).findViewById(R.id.btn_view_quality_file).performClick();
        // For a file the server lacks, a toast is shown and no local path is stored on g2d.
        waitFor(() -> "文件不存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("文件不存在！", ShadowToast.getTextOfLatestToast());
        assertNull(udb.getAGoodsDetail("g2d").getQuality_file_path());
    }
}
