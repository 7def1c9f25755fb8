/*
 * Opens the land-use screen for project "101". It checks that the pager gets two phase tabs, the
 * second titled "主体阶段", and that each page's pie shows its own built-area value: 3200 on page 0,
 * then 4100 on page 1 after switching. builtArea returns -1 until the page's fragment and its
 * chart data exist, which lets waitFor poll it.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Watch land use: a tab for each phase of the project, the phase's land categories in a pie. */
@RunWith(RobolectricTestRunner.class)
public class SaveLandActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void eachPhaseTabShowsItsLandUse() throws Exception {
        // The action string and both extras are what the screen is given at start; modeNum is the
        // number this test passes through unchanged.
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.SaveLandActivity").putExtra("modeNum", 41).putExtra("modeName", "节地");
        SaveLandActivity screen = Robolectric.buildActivity(SaveLandActivity.class, entry).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The tabs come from a load that finishes after setup, so at first the adapter may be null
        // or hold no pages.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals("主体阶段", pager.getAdapter().getPageTitle(1).toString());

        waitFor(() -> builtArea(screen, 0) == 3200f);
        // The second page's value is awaited only after switching to it, since its chart is
        // expected to fill after the switch.
        pager.setCurrentItem(1);
        waitFor(() -> builtArea(screen, 1) == 4100f);
    }

    /** The built-area slice (the last) of the pie on page i, or -1 before it is drawn. */
    private static float builtArea(SaveLandActivity screen, int page) {
        // Indexing the fragment list assumes fragments are added in page order; a page with no
        // fragment yet reads as -1.
        if (screen.getSupportFragmentManager().getFragments().size() <= page) return -1;
        PieChart chart = (PieChart) screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.pie_chart);
        if (chart.getData() == null) return -1;
        List<? extends Entry> slices = chart.getData().getSet(0).getValues();
        // Index 7 assumes the data set holds eight entries; with fewer, get throws
        // IndexOutOfBoundsException rather than returning -1.
        return slices.get(7).getY();
    }
}
