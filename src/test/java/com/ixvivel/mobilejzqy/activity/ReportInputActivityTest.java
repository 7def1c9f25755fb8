/*
 * Enters lab reports for a single stored record and follows its progress codes through the report
 * screen, which is opened again from the entry's first row at each step. The open helper returns
 * the screen's pages once loading has filled its private views field: page 0 is the first report,
 * and page 1 is the resampling and second report. chooseTreatment answers the treatment dialog
 * that an unqualified result raises. One test runs an unqualified first report through second
 * sampling to progress 3, and the other shows that a qualified first report ends the record at
 * once and that an empty unit is refused.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Entering the lab report of a sample (a row of the record list), with a second sampling round:
 * progress 0 → 1 (second sampling due) → 2 (second sample stored under the first) → 3.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportInputActivityTest {
    /**
     * The shared database singleton that the report screen writes to.
     */
    private final UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
        // Record r1 starts at progress 0, waiting for its first report.
        Checkrecords c = JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-01", 0);
        c.setDbUnit("t");
        udb.insertCheckRecord(c);
    }

    /** The screen as a tap on the record's row in the module's entry opens it, and its pages once loaded. */
    @SuppressWarnings("unchecked")
    private List<View> open() throws Exception {
        HzDetailActivity entry = JzqyTestSupport.entry();
        JzqyTestSupport.row(entry, 0).performClick();
        ReportInputActivity a = Robolectric.buildActivity(ReportInputActivity.class, shadowOf(entry).getNextStartedActivity())
                .setup().get();
        // views is private and filled only after loading, so it is read through reflection and
        // polled until it is non-null.
        Field f = ReportInputActivity.class.getDeclaredField("views");
        f.setAccessible(true);
        JzqyTestSupport.waitUntil(() -> f.get(a) != null);
        return (List<View>) f.get(a);
    }

    private static void chooseTreatment(int radio) {
        // Takes the dialog shown last, which is the treatment choice raised by the unqualified
        // tap.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(radio).performClick();
        d.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void anUnqualifiedReportWithSecondSamplingRunsBothRoundsToDone() throws Exception {
        View first = open().get(0);
        ((EditText) first.findViewById(R.id.edit_checkreportcode_twice)).setText("BG-001");
        ((TextView) first.findViewById(R.id.tv_reportentrytime_twice)).setText("2026-12-05");
        first.findViewById(R.id.rb_input_twice_bhg).performClick(); // as a user taps 不合格
        // The third treatment option is the one stored as "进行二次取样", which sets progress 1.
        chooseTreatment(R.id.rb_suggestion_3);
        first.findViewById(R.id.btn_ok_twice).performClick();
        Checkrecords r = udb.getCheckrecordsById("r1");
        assertEquals(1, r.getReportprogress());
        // An unqualified first result is stored as 1.
        assertEquals(1, r.getOnecheckresult());
        assertEquals("进行二次取样", r.getPrimarytreatment());
        assertEquals("BG-001", r.getCheckreportcode());

        View resample = open().get(1);
        // Confirming the resampling page stores a second sample with r1 as its pid and moves r1 to
        // progress 2.
        resample.findViewById(R.id.btn_ok_twice).performClick();
        assertEquals(2, udb.getCheckrecordsById("r1").getReportprogress());
        Checkrecords second = udb.getCheckrecordsByPid("r1");
        assertEquals("r1", second.getPid());
        assertEquals(1, udb.getAllCheckRecords(JzqyTestSupport.PROJECT, "0", 0).size()); // the child is not a row of its own

        View secondReport = open().get(1);
        ((TextView) secondReport.findViewById(R.id.tv_reportentrytime_twice)).setText("");
        secondReport.findViewById(R.id.btn_ok_twice).performClick();
        assertEquals("请输入报告录入时间", ShadowToast.getTextOfLatestToast());
        assertEquals(2, udb.getCheckrecordsById("r1").getReportprogress());
        ((TextView) secondReport.findViewById(R.id.tv_reportentrytime_twice)).setText("2026-12-12");
        ((RadioGroup) secondReport.findViewById(R.id.rg_input_twice)).check(R.id.rb_input_twice_hg);
        secondReport.findViewById(R.id.btn_ok_twice).performClick();
        r = udb.getCheckrecordsById("r1");
        assertEquals(3, r.getReportprogress());
        assertEquals(0, r.getOnecheckresult()); // a qualified second result clears the first
        // The second sample reaches progress 3 together with its parent.
        assertEquals(3, udb.getCheckrecordsByPid("r1").getReportprogress());
        // A changed record is marked as not uploaded, so it is due for the next upload.
        assertEquals(0, r.getUploaded());
    }

    @Test
    public void aQualifiedReportEndsTheRecordAndAReportNeedsItsUnit() throws Exception {
        View first = open().get(0);
        ((EditText) first.findViewById(R.id.edit_db_unit_twice)).setText("");
        first.findViewById(R.id.btn_ok_twice).performClick();
        assertEquals("代表数量不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) first.findViewById(R.id.edit_db_unit_twice)).setText("t");
        ((TextView) first.findViewById(R.id.tv_reportentrytime_twice)).setText("2026-12-05");
        ((RadioGroup) first.findViewById(R.id.rg_input_twice)).check(R.id.rb_input_twice_hg);
        first.findViewById(R.id.btn_ok_twice).performClick();
        Checkrecords r = udb.getCheckrecordsById("r1");
        assertEquals(3, r.getReportprogress());
        assertEquals(0, r.getOnecheckresult());
        // Without second sampling no child is stored; the lookup returns an object with a null id.
        assertNull(udb.getCheckrecordsByPid("r1").getId());
    }
}
