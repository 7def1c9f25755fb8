/*
 * Checks that records from two other modules can be linked to an acceptance record:
 * witness-sampling records are ticked for an item and listed under it on the item screen, and
 * side-station records are picked from the record screen on a project whose ItemType is 3. setUp
 * prepares the shared storage so the modules' databases are found, copies a jzqy.db asset into the
 * database directory when none is there, and seeds record r1; tearDown closes the sampling
 * database. Seed rows go straight into UserDBHelper's database through insert, the screens are
 * then driven by clicks, and the links are read back through UserDBOperation.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.bean.Samplingdetial;
import com.ixvivel.zlys.db.JZQY_UserDBHelp;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Witness-sampling (mobilejzqy) and side-station (mobilejlpz) records of unit 10101, item 111
 * (division 2, sub-division 21), linked to record r1 of lot j1.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedRecordsTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
        // the phone's shared storage ignores case: the modules' /JKY/Mobile_XMXT is the host's jky/Mobile_XMXT
        File host = new File(FileUtil.getDBpath()).getParentFile().getParentFile();
        File upper = new File(Constants.SD_PATH, "JKY");
        // The link is made only when the uppercase path does not exist, so a folder or link
        // already there from an earlier test is left as it is.
        if (!upper.exists()) {
            upper.getParentFile().mkdirs();
            Files.createSymbolicLink(upper.toPath(), host.toPath());
        }
        // The asset is copied only when jzqy.db is missing, so a file already in place is never
        // overwritten.
        File jzqy = new File(FileUtil.getDBpath(), "jzqy.db");
        if (!jzqy.exists()) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("jzqy.db")) {
                Files.copy(in, jzqy.toPath());
            }
        }
        ZlysTestSupport.record("r1", "j1", 0, -1);
    }

    @After
    public void tearDown() {
        JZQY_UserDBHelp.getInstance().closeDatabase(); // its file is made anew by the next test
    }

    /**
     * pairs must have an even length, alternating column name then value, and every value is
     * stored as a string.
     */
    private static void insert(String table, String... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(pairs[i], pairs[i + 1]);
        // Rows are inserted directly, bypassing the app's own operations, and the returned row id
        // is not checked.
        UserDBHelper.getInstance().open().insert(table, null, v);
    }

    /** A witness-sampling record taken at part, filed under item 111 of the unit. */
    private static void sampling(String id, String name, String part, String time) {
        // Each record gets three rows keyed from its id: the record itself, its sampling point (id
        // + "p") and its division link (id + "f"), and it is the link that files it under item 111
        // of unit 10101.
        insert("jzqy_checkrecords", "_id", id, "pid", "", "project_id", "10101", "simpling_name", name,
                "qy_num", "3", "qyr_user_name", "张取样", "jzr_user_name", "李见证", "sreportentrytime", time,
                "reportentrytime", time);
        insert("jzqy_simplingpoint", "_id", id + "p", "checkrecords_id", id, "checkpoint", part);
        insert("jzqy_fbfxgl", "_id", id + "f", "checkrecord_id", id, "unitproject_id", "10101",
                "fb_id", "2", "zfb_id", "21", "fx_id", "111");
    }

    /** The first main-control item of r1, opened from the record screen. */
    private static CheckNoPicActivity openItem() throws Exception {
        AcceptanceRecordActivity a = AcceptanceRecordActivityTest.open("r1", 0);
        ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_jyp_item);
        // Clicking the header of group 1 starts the item screen, which is built here from the
        // recorded intent.
        elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        CheckNoPicActivity c = Robolectric.buildActivity(CheckNoPicActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ZlysTestSupport.waitUntil(() -> true);
        return c;
    }

    /** The list of the dialog just opened, once it holds count rows. */
    private static ListView dialogList(int listId, int count) throws Exception {
        // The list is taken from the latest dialog at call time, so this must be called after the
        // click that opens the dialog.
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
        // Rows load asynchronously; asserting again after the wait makes a timeout fail with the
        // real count shown.
        ZlysTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void witnessSamplingRecordsTickedForAnItemAreListedUnderIt() throws Exception {
        // Two records with different names let the name filter cut the list from 2 rows to 1.
        sampling("ck1", "钢筋原材", "1层柱", "2026-12-02");
        sampling("ck2", "水泥", "2层板", "2026-12-01");
        CheckNoPicActivity c = openItem();
        // The sampling button shows here only because sampling rows exist; the next test opens the
        // same item without them.
        assertTrue(c.findViewById(R.id.bt_selectcheckrecords).isShown());

        // filtered by name, the one record left opens read-only
        c.findViewById(R.id.bt_selectcheckrecords).performClick();
        ListView list = dialogList(R.id.dialog_listview, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_edit_name)).setText("水泥");
        // The search filters the list in place, so the list fetched earlier now reports a single
        // row.
        d.findViewById(R.id.dialog_serch).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 of the filtered list is ck2, which reaches the detail screen as the ckr_id extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals("ck2", detail.getStringExtra("ckr_id"));
        EditText name = (EditText) Robolectric.buildActivity(SelectCheckedDetailActivity.class, detail).setup().get()
                .findViewById(R.id.name_edit);
        // The detail screen fills its name field after setup, so the test waits for text before
        // comparing it.
        ZlysTestSupport.waitUntil(() -> name.length() > 0);
        assertEquals("水泥", name.getText().toString());

        // ticked and confirmed
        c.findViewById(R.id.bt_selectcheckrecords).performClick();
        // The dialog is opened anew, so the list is unfiltered again with both rows, and row 1 is
        // the one whose checkbox ticks ck2.
        list = dialogList(R.id.dialog_listview, 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quding_btn).performClick();

        // The link is stored under unit 10101, item id i102 and record r1, and ck2 is the only
        // record there.
        List<Samplingdetial> stored = UserDBOperation.getInstance().getAllSaplingdetial("10101", "i102", "r1");
        assertEquals(1, stored.size());
        assertEquals("ck2", stored.get(0).getCk_id());
        // The item screen's own list shows the linked record right after confirming, with the
        // name, part, count 3 and witness taken from the seed rows.
        ListView under = (ListView) c.findViewById(R.id.lvcheckrecords);
        assertEquals(1, under.getAdapter().getCount());
        View row = under.getAdapter().getView(0, null, under);
        assertEquals("水泥", text(row, R.id.itme1));
        assertEquals("2层板", text(row, R.id.itme2));
        assertEquals("3", text(row, R.id.itme3));
        assertEquals("李见证", text(row, R.id.itme5));
    }

    @Test
    public void withoutSamplingRecordsTheSamplingButtonIsNotShown() throws Exception {
        CheckNoPicActivity c = openItem();
        // No sampling rows were seeded for this test, so the button stays hidden.
        assertFalse(c.findViewById(R.id.bt_selectcheckrecords).isShown());
    }

    @Test
    public void sideStationRecordsTickedOnARailProjectAreLinkedToTheRecord() throws Exception {
        // Project 101's ItemType is set to 3 before the record screen opens; the side-station
        // linking in this test depends on it.
        ContentValues rail = new ContentValues();
        rail.put("ItemType", "3");
        UserDBHelper.getInstance().open().update("project", rail, "_id = ?", new String[]{"101"});
        // Two side-station records, each with a division row keyed s + "f" under item 111, so the
        // dialog starts with two rows.
        for (String[] s : new String[][]{{"s1", "混凝土浇筑", "1层柱"}, {"s2", "钢筋焊接", "2层梁"}}) {
            insert("jlpz_check_side", "_id", s[0], "project_id", "10101", "side_name", s[1], "side_id", "sd" + s[0],
                    "side_part", s[2], "side_date", "2026-12-01", "start_time", "09:00", "end_time", "11:00");
            insert("jlpz_fbfxgl", "_id", s[0] + "f", "checkrecord_id", s[0], "unitproject_id", "10101",
                    "fb_id", "2", "zfb_id", "21", "fx_id", "111");
        }
        AcceptanceRecordActivity a = AcceptanceRecordActivityTest.open("r1", 0);
        a.findViewById(R.id.btn_glpz).performClick();
        ListView list = dialogList(R.id.lv_pz_listview, 2);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_edit_sidename)).setText("钢筋");
        // Searching for the name leaves only s2, whose checkbox is ticked before the row itself is
        // clicked.
        d.findViewById(R.id.iv_sideserch).performClick();
        ListAdapter found = list.getAdapter();
        assertEquals(1, found.getCount());
        View row = found.getView(0, null, list);
        assertEquals("2层梁", text(row, R.id.itme_side_part));
        row.findViewById(R.id.item_cb_pz).performClick();

        // the row itself opens the record
        row.performClick();
        // The row click starts PreviewActivit_Zlys; its title is set after setup, so the test
        // waits for it, and the spaces and suffix are part of the expected text.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PreviewActivit_Zlys.class.getName(), preview.getComponent().getClassName());
        PreviewActivit_Zlys p = Robolectric.buildActivity(PreviewActivit_Zlys.class, preview).setup().get();
        ZlysTestSupport.waitUntil(() -> p.mEditTitle.getText().length() > 0);
        assertEquals("钢筋焊接   详情", p.mEditTitle.getText().toString());

        // Confirm is clicked on the same dialog after the preview was opened, so the earlier tick
        // must have survived, and s2 alone is stored for r1.
        d.findViewById(R.id.tv_pz_quding).performClick();
        assertEquals(Collections.singletonList("s2"), UserDBOperation.getInstance().getSelectSideIds("r1"));
    }
}
