/*
 * Checks that stepping the month grid of ScoreSummaryActivity back one year shows that year's
 * uploaded scores, while the quarter grid stays on the current year. The test seeds the server's
 * aqjc_bzh_records with a score of 92 for month 5 of last year. It opens the summary from
 * SafetyAssessmentActivity, presses month_left, and compares cells rendered by cell().
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The yearly summary of the safety assessment: the user steps the month grid back a year and reads
 * that year's results, while the quarter grid keeps the current year.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreSummaryActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    /**
     * cell() joins season_tv and sum_point_tv, and adds point_tv only when that view is visible;
     * for January only the first two parts appear, as in "1月 (已结束)".
     */
    private static String cell(GridView grid, int position) {
        View v = grid.getAdapter().getView(position, null, grid);
        TextView point = (TextView) v.findViewById(R.id.point_tv);
        return ((TextView) v.findViewById(R.id.season_tv)).getText() + " "
                + ((TextView) v.findViewById(R.id.sum_point_tv)).getText()
                + (point.getVisibility() == View.VISIBLE ? " " + point.getText() : "");
    }

    @Test
    public void lastYearsMonthsShowTheirScoresAndTheQuartersStay() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            Map<String, Object> uploaded = new LinkedHashMap<>();
            uploaded.put("ID", "r1");
            // RecordID follows the M<project>-<year>-<month> pattern, so month 5 of last year
            // lands at grid position 4.
            uploaded.put("RecordID", "M101-" + (year - 1) + "-5");
            uploaded.put("Score", "92");
            s.store.add("aqjc_bzh_records", uploaded);

            SafetyAssessmentActivity list = Robolectric.buildActivity(SafetyAssessmentActivity.class).setup().get();
            list.findViewById(R.id.btn_start_ys).performClick();
            ScoreSummaryActivity summary = AqjcTestSupport.follow(list);
            GridView months = (GridView) summary.findViewById(R.id.month_gridview);
            GridView quarters = (GridView) summary.findViewById(R.id.season_gridview);
            // The grid fills asynchronously, so the test waits until all twelve months are
            // present.
            AqjcTestSupport.idleUntil(() -> months.getAdapter().getCount() == 12);
            assertEquals(View.VISIBLE, summary.findViewById(R.id.season_ll).getVisibility());
            assertEquals(View.VISIBLE, summary.findViewById(R.id.month_ll).getVisibility());

            summary.findViewById(R.id.month_left).performClick();
            // Reloading after the year step is asynchronous, so the test waits until cell 4 shows
            // 92 before asserting the year label and the cells.
            AqjcTestSupport.idleUntil(() -> cell(months, 4).contains("92"));
            assertEquals((year - 1) + "年", ((TextView) summary.findViewById(R.id.month_year)).getText().toString());
            assertEquals("5月 总分：92 得分：92", cell(months, 4));
            // January of last year has ended and has no uploaded score, so its point_tv stays
            // hidden.
            assertEquals("1月 (已结束)", cell(months, 0));
            // The quarter index is MONTH / 3; in August, MONTH is 7, giving index 2 and the label
            // "第3季度".
            int quarter = Calendar.getInstance().get(Calendar.MONTH) / 3;
            assertEquals("第" + (quarter + 1) + "季度 (待考评)", cell(quarters, quarter));
        } finally {
            AqjcTestSupport.stop(s);
        }
    }
}
