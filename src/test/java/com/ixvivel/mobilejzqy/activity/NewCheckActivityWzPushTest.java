/*
 * Completes a witness task that goods acceptance pushed, using a stored record with progress 4 and
 * source 1 and its attached delivery data. The test opens the task from the entry's first row and
 * checks that the screen is prefilled from the stored record. A save without a use position leaves
 * progress at 4. After a position comes back from the part picker, the same record moves to
 * progress 0, keeps its source, and drops out of the pending count.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Completing a witness task pushed from goods acceptance: the push has stored the delivered
 * goods as a record awaiting witness (progress 4, source 1), as the host's push receiver does.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCheckActivityWzPushTest {
    /**
     * The shared database singleton that the push setup and the activity both use.
     */
    private final UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
        Checkrecords c = new Checkrecords();
        c.setId("push-1");
        c.setSampling_name("热轧带肋钢筋");
        c.setProjectID(JzqyTestSupport.PROJECT);
        c.setT_chapterID("ms-rb");
        c.setDbUnit("t");
        c.setTest_period("3");
        c.setQyr("王五");
        c.setJzr("赵六");
        // Progress 4 together with source type 1 is what marks the record as a pushed task that
        // still awaits witness.
        c.setReportprogress(4);
        c.setSreportentrytime("2026-12-03");
        c.setSourceType(1);
        udb.insertCheckRecord(c);
        // The attachment is joined to the record by record_id and holds the delivery's quantity,
        // size, maker and arrival date.
        RecordsAttached att = new RecordsAttached();
        att.set_id("att-1");
        att.setRecord_id("push-1");
        att.setApproach_number("120");
        att.setSpecimen_size("Φ25");
        att.setManufacture_factory("示例钢厂");
        att.setApproach_time("2026-12-03");
        udb.insertRecordsattached(att);
    }

    @Test
    public void theCompletedTaskAwaitsItsTestAndLeavesThePendingCount() throws Exception {
        // Before the screen runs, this record is the project's only pending witness task.
        assertEquals(1, udb.getJzqyDJZNum(JzqyTestSupport.PROJECT));
        HzDetailActivity entry = JzqyTestSupport.entry();
        // Row 0 is the pushed record; tapping it starts NewCheckActivityWzPush rather than a new
        // record screen.
        JzqyTestSupport.row(entry, 0).performClick();
        NewCheckActivityWzPush a = Robolectric.buildActivity(NewCheckActivityWzPush.class, shadowOf(entry).getNextStartedActivity())
                .setup().get();
        EditText unit = (EditText) a.findViewById(R.id.edit_db_unit);
        // The fields are filled from the stored record asynchronously, so the test waits for the
        // unit first.
        JzqyTestSupport.waitUntil(() -> unit.getText().length() > 0);
        assertEquals("t", unit.getText().toString());
        assertEquals("王五", ((EditText) a.findViewById(R.id.edit_qy_user)).getText().toString());

        a.findViewById(R.id.btn_ok).performClick();
        assertEquals("使用部位不能为空！", ShadowToast.getTextOfLatestToast());
        // A refused save must not touch the stored record, so its progress is still 4.
        assertEquals(4, udb.getCheckrecordsById("push-1").getReportprogress());

        a.findViewById(R.id.iv_use_position_add).performClick();
        Intent part = shadowOf(a).getNextStartedActivity();
        Simplingpoint point = new Simplingpoint();
        point.setId("sp-1");
        point.setProjectId("10101");
        point.setCheckpoint("1号楼基础");
        shadowOf(a).receiveResult(part, 111, new Intent().putExtra("simplingpoint", point)
                .putExtra("mfbfxlist", (Serializable) new ArrayList<Fbfxgl>()));
        a.findViewById(R.id.btn_ok).performClick();

        // The save updates the pushed record in place under its own id and does not create another
        // one.
        Checkrecords r = udb.getCheckrecordsById("push-1");
        assertEquals(0, r.getReportprogress());
        assertEquals(1, r.getSourceType());
        assertEquals("1号楼基础;", udb.getUsePart("push-1"));
        // Progress 0 takes the record out of the pending count, so the count drops from 1 to 0.
        assertEquals(0, udb.getJzqyDJZNum(JzqyTestSupport.PROJECT));
        // The screen closes itself after a successful save.
        assertEquals(true, a.isFinishing());
    }
}
