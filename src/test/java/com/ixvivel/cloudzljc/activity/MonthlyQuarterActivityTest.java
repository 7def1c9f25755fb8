/*
 * Opens the month grid against the stub server, waits for the pager's first page to be a filled
 * grid, and checks it holds twelve months. The current month must have state "3" and start
 * ConstructionStageActivity with type "1" and an id built from the year and the one-based month. A
 * neighbouring month must be refused with a toast that depends on whether it lies before or after
 * the current one.
 */
package com.ixvivel.cloudzljc.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Starting a quality-standardization assessment: the year's months come from the server with
 * their state; the open month leads on to the construction stages, an ended one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthlyQuarterActivityTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    @Test
    public void theOpenMonthLeadsToTheStagesAndAnEndedOneIsRefused() {
        StubServer s = ZljcTestSupport.server();
        try {
            MonthlyQuarterActivity a = Robolectric.buildActivity(MonthlyQuarterActivity.class).setup().get();
            ViewPager vp = (ViewPager) a.findViewById(R.id.vp_monthly);
            // Both the page view and its adapter's contents appear later, so both are checked
            // before the grid is read.
            ZljcTestSupport.waitFor(() -> vp.getChildCount() > 0 && ((GridView) vp.getChildAt(0)).getAdapter().getCount() > 0);
            GridView grid = (GridView) vp.getChildAt(0);
            ListAdapter months = grid.getAdapter();
            assertEquals(12, months.getCount());
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based like the grid positions, so item m is the current
            // month, while its id uses m + 1.
            int m = now.get(Calendar.MONTH);
            ScoreInfoListBean.ScoreInfoBean current = (ScoreInfoListBean.ScoreInfoBean) months.getItem(m);
            assertEquals("3", current.getState());
            months.getView(m, null, grid).performClick();
            Intent stages = ZljcTestSupport.nextStarted(a);
            assertEquals(ConstructionStageActivity.class.getName(), stages.getComponent().getClassName());
            assertEquals("1", stages.getStringExtra("type"));
            assertEquals("M101-" + now.get(Calendar.YEAR) + "-" + (m + 1), stages.getStringExtra("monthOrSeasonId"));
            // an ended month with no record on this phone
            int other = m == 0 ? 1 : m - 1;
            months.getView(other, null, grid).performClick();
            assertEquals(m == 0 ? "测评未开始" : "没有本地数据", ShadowToast.getTextOfLatestToast());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
