/*
 * Robolectric tests of the module entry screen, opened as the host does through its implicit
 * action with project 101 and mode 2. A delivery key typed into CaptureActivity leads to a record
 * screen with flag 0. That screen fetches the delivery from the test server and saves it
 * unfinished. Giving received quantities and pressing finish moves the record to state 1, and the
 * list's upload button moves it to state 2 once the server stores it. The tests read the results
 * from UserDBOperation and from the test server's store. Two further tests cover a refused upload
 * and an unknown key.
 */
package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** The module entry as the host's module grid opens it: scanning a delivery, finishing it and uploading it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsYsActivityTest {
    /**
     * Key the test server resolves to record wzg1 with two items, wzd1 and one other.
     */
    private static final String KEY = "WZ20261201001";
    private Application app;
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    /** Module 2's action, resolved through the manifest as the host's implicit intent is. */
    private GoodsYsActivity openModule() {
        Intent intent = new Intent("com.ixvivel.mobilewzys.activity.GoodsYsActivity");
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(GoodsYsActivity.class.getName(), ri.activityInfo.name);
        intent.setClassName(app, ri.activityInfo.name);
        intent.putExtra("project_id", "101");
        intent.putExtra("modeNum", 2);
        return Robolectric.buildActivity(GoodsYsActivity.class, intent).setup().get();
    }

    /**
     * Clicks start, builds the capture screen from the started intent, types the key instead of
     * scanning and confirms. The intent that opens the record must carry flag 0, for a new scan,
     * as opposed to 1 or 2 for saved records.
     */
    private GoodsMessageActivity scan(GoodsYsActivity home, String key) {
        home.findViewById(R.id.btn_start_ys).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) capture.findViewById(R.id.et_scan_code)).setText(key);
        capture.findViewById(R.id.btn_scan_ok).performClick();
        Intent open = shadowOf(capture).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("flag", -1));
        return Robolectric.buildActivity(GoodsMessageActivity.class, open).setup().get();
    }

    @Test
    public void scannedDeliveryIsSavedUnfinishedThenFinishedAndUploaded() throws Exception {
        GoodsYsActivity home = openModule();
        GoodsMessageActivity record = scan(home, KEY);
        // The record is fetched from the server and saved asynchronously, so the test waits until
        // its id is set.
        waitFor(() -> udb.getGoodBuyKey(KEY).getId() != null);

        GoodsList saved = udb.getGoodBuyKey(KEY);
        // A fresh record is unfinished, belongs to project 101, and each item has an empty
        // received number. The plan numbers are 30 for wzd1 and 15 for the other item.
        assertEquals(0, saved.getState());
        assertEquals("101", saved.getProject_id());
        List<GoodsDetail> details = saved.getGoodsDetails();
        assertEquals(2, details.size());
        for (GoodsDetail d : details) {
            assertEquals("", d.getNumber());
            assertEquals("wzd1".equals(d.getId()) ? "30" : "15", d.getPlannumber());
        }

        // finishing without the received quantities keeps it unfinished
        record.findViewById(R.id.btn_finish).performClick();
        // Without received numbers, finish leaves the state at 0.
        assertEquals(0, udb.getGood("wzg1").getState());

        // received quantities given: finished
        record = Robolectric.buildActivity(GoodsMessageActivity.class,
                new Intent(app, GoodsMessageActivity.class).putExtra("goodsId", "wzg1").putExtra("flag", 1)).setup().get();
        ListView rows = (ListView) record.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() > 0);
        // Both rows get 29, which differs from both plan numbers (30 and 15), so finishing here
        // does not depend on matching the plan.
        for (int i = 0; i < 2; i++) {
            ((EditText) record.getViewByPosition(i, rows).findViewById(R.id.et_number)).setText("29");
        }
        record.findViewById(R.id.btn_finish).performClick();
        assertEquals(1, udb.getGood("wzg1").getState());

        // upload with one quality-proof photo
        File photo = new File(app.getFilesDir(), "proof.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        GoodsPicture pic = new GoodsPicture();
        pic.setId("p1");
        pic.setPath(photo.getPath());
        pic.setPicture_type(1);
        pic.setGoods_detail_id("wzd1");
        udb.insertOrUpdateGoodsPicture(pic);
        // A freshly built home lists the one finished record.
        home = openModule();
        ListView list = (ListView) home.findViewById(R.id.lv_record);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_upload).performClick();
        // The upload is asynchronous; state 2 is set once it has gone through.
        waitFor(() -> udb.getGood("wzg1").getState() == 2);

        assertEquals(2, udb.getGood("wzg1").getState());
        // The server received the record with material_name "501" and userId "1", and the photo
        // with its type as the string "1" and its item id.
        Map<String, Object> sent = WzysTestSupport.server.store.find("wz_records", "id", "wzg1");
        assertEquals("501", sent.get("material_name"));
        assertEquals("1", sent.get("userId"));
        Map<String, Object> sentPhoto = WzysTestSupport.server.store.find("wz_photos", "id", "p1");
        assertEquals("1", sentPhoto.get("picture_type"));
        assertEquals("wzd1", sentPhoto.get("goods_detail_id"));
    }

    @Test
    public void refusedUploadLeavesTheRecordFinished() throws Exception {
        // Seeds a finished record with one item directly, without the server lookup.
        GoodsList g = new GoodsList();
        g.setId("wzg1");
        g.setKey(KEY);
        g.setProject_id("101");
        g.setState(1);
        g.setDate("2026-12-01");
        udb.insertOrUpdateGoods(g);
        GoodsDetail d = new GoodsDetail();
        d.setId("wzd1");
        d.setGoods_List_id("wzg1");
        udb.insertOrUpdateGoodsDetail(d);
        // With user id "999", the test server refuses the upload.
        Constants.USER_ID = "999";

        GoodsYsActivity home = openModule();
        ListView list = (ListView) home.findViewById(R.id.lv_record);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.img_upload).performClick();
        waitFor(() -> "上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("上传失败，请重试！", ShadowToast.getTextOfLatestToast());
        // A refused upload leaves state 1 and nothing in the server's wz_records.
        assertEquals(1, udb.getGood("wzg1").getState());
        assertNull(WzysTestSupport.server.store.find("wz_records", "id", "wzg1"));
    }

    @Test
    public void unknownKeyClosesTheRecordScreenAndStoresNothing() throws Exception {
        // For a key the server does not know, the record screen closes itself.
        GoodsMessageActivity record = scan(openModule(), "NO-SUCH-KEY");
        waitFor(record::isFinishing);

        assertTrue(record.isFinishing());
        assertEquals("获取失败，请重试！", ShadowToast.getTextOfLatestToast());
        // Nothing was saved under project 101.
        assertTrue(udb.getGoodsList("101").isEmpty());
    }
}
