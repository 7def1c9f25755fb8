/*
 * Tests the filter popup of the summary record list. Four records with different results and
 * progress are stored, and the list is opened from the intent that the shell's summary tile
 * starts. Each of three filter labels must leave exactly the one record it names. The helper opens
 * the popup from the select button and clicks a label, and the loop waits for the reload before
 * asserting.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shell's "summary" record list: its filter labels select the records they name.
 */
@RunWith(RobolectricTestRunner.class)
public class HzRecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
    }

    /**
     * The latest popup window shown in the application is the one the select button just opened,
     * and the label inside it is clicked by id.
     */
    private static void filter(HzRecordsActivity a, int label) {
        a.findViewById(R.id.btn_select).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(label).performClick();
    }

    @Test
    public void qualifiedUnqualifiedAndNotEnteredShowThoseRecords() throws Exception {
        // The record returned by record() gets a report time and is inserted again with it.
        Checkrecords pass = JzqyTestSupport.record("pass", "ms-rb", "热轧带肋钢筋", "2026-12-01", 3);
        pass.setReportentrytime("2026-12-04");
        UserDBOperation_JZQY.getInstance().insertCheckRecord(pass);
        Checkrecords fail = JzqyTestSupport.record("fail", "ms-sn", "通用硅酸盐水泥", "2026-12-01", 3);
        fail.setReportentrytime("2026-12-04");
        // This record differs from pass only by a one-check result of 1, which the unqualified
        // filter picks.
        fail.setOnecheckresult(1);
        UserDBOperation_JZQY.getInstance().insertCheckRecord(fail);
        JzqyTestSupport.record("open", "ms-hnt", "混凝土试块", "2026-12-02", 0);
        // The progress-4 record fits none of the three filters, so each filter must leave it out.
        JzqyTestSupport.record("push", "ms-zj", "钢筋直螺纹连接接头", "2026-12-02", 4);

        MainActivity home = JzqyTestSupport.shell();
        home.findViewById(R.id.rl_summary).performClick();
        HzRecordsActivity a = Robolectric.buildActivity(HzRecordsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_remind_list);
        int[] labels = {R.id.tv_select_hege, R.id.tv_select_buhege, R.id.tv_select_weiluru};
        String[] expected = {"pass", "fail", "open"};
        for (int i = 0; i < labels.length; i++) {
            filter(a, labels[i]);
            String want = expected[i];
            // Both the count and the id are waited for, because the list from the previous filter
            // also has one row until the reload lands.
            JzqyTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1
                    && want.equals(((Checkrecords) list.getAdapter().getItem(0)).getId()));
            assertEquals(1, list.getAdapter().getCount());
            assertEquals(want, ((Checkrecords) list.getAdapter().getItem(0)).getId());
        }
    }
}
