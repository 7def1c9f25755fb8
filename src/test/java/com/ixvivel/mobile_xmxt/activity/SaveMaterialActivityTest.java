/*
 * Opens the material-use screen for project "101" and checks three pages, each showing its own bar
 * values. Page 0 shows at start, page 1 is reached by setting the pager, and page 2 by tapping its
 * radio button. volumes takes the y values of the first data set in a page's bar chart, sorts them
 * and returns the list as text, so the checks do not depend on bar order. It returns null until
 * the fragment and its chart data exist, which lets waitFor poll it.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.github.mikephil.charting.charts.HorizontalBarChart;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Watch material use: the steel tab first, then each tab, swiped to or tapped, shows its own material's volumes. */
@RunWith(RobolectricTestRunner.class)
public class SaveMaterialActivityTest {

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
    public void eachTabShowsItsMaterialsVolumes() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.SaveMaterialActivity").putExtra("modeNum", 40).putExtra("modeName", "节材");
        SaveMaterialActivity screen = Robolectric.buildActivity(SaveMaterialActivity.class, entry).setup().get();
        // For example, bars of 150, 90 and 120 sort to "[90.0, 120.0, 150.0]". Float.toString adds
        // the ".0", so the expected text must include it.
        waitFor(() -> "[90.0, 120.0, 150.0]".equals(volumes(screen, 0)));

        // a swipe to concrete, then a tap on timber
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Setting the pager item stands in for a swipe, and the concrete page's values are awaited
        // because its chart fills after the switch.
        waitFor(() -> "[400.0, 800.0, 950.0]".equals(volumes(screen, 1)));
        // Tapping this radio button is expected to move the pager to page 2, which is why the next
        // wait reads page 2.
        screen.findViewById(R.id.rbtn_mc).performClick();
        waitFor(() -> "[20.0, 35.0, 40.0]".equals(volumes(screen, 2)));
    }

    private static String volumes(SaveMaterialActivity screen, int page) {
        // Fragments are indexed in page order; a page without a fragment yet reads as null, and
        // waitFor keeps polling.
        if (screen.getSupportFragmentManager().getFragments().size() <= page) return null;
        HorizontalBarChart chart = (HorizontalBarChart) screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.chart);
        if (chart.getData() == null) return null;
        List<Float> ys = new ArrayList<>();
        for (Entry e : chart.getData().getSet(0).getValues()) ys.add(e.getY());
        // Sorting in place makes the result independent of the order the entries were added in.
        Collections.sort(ys);
        return ys.toString();
    }
}
