/*
 * Opens the meter screen with the module number taken from the intent. For electricity it waits
 * for the first meter's values, then picks the second meter from the popup list and expects the
 * name, today and total values to change with no wait. For water it expects the first meter's name
 * and its month value. open always passes the same modeName, so only modeNum decides which meters
 * are shown.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Watch electricity (module 38) or water (39) use: the first meter's values, another meter picked from the popup. */
@RunWith(RobolectricTestRunner.class)
public class SaveWaterElectricityActivityTest {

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

    private static SaveWaterElectricityActivity open(int modeNum) {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.SaveWaterElectricityActivity").putExtra("modeNum", modeNum).putExtra("modeName", "用电");
        return Robolectric.buildActivity(SaveWaterElectricityActivity.class, entry).setup().get();
    }

    private static String text(SaveWaterElectricityActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFirstMeterThenThePickedOne() throws Exception {
        SaveWaterElectricityActivity screen = open(38);
        // Meter data arrives after setup, so the today value is polled; once it is "210", the name
        // check needs no wait.
        waitFor(() -> "210".equals(text(screen, R.id.tv_today_value)));
        assertEquals("生活区电表", text(screen, R.id.tv_document_list));

        screen.findViewById(R.id.tv_document_list).performClick();
        // The popup is not part of the activity's view tree, so it is taken from the application
        // shadow as the latest popup shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView meters = (ListView) pop.getContentView().findViewById(R.id.lv_type);
        // The popup's list has no child views until it is measured and laid out. Measuring with 0
        // (UNSPECIFIED) and laying out in a 400x400 box creates the rows, so getChildAt(1) is not
        // null.
        meters.measure(0, 0);
        meters.layout(0, 0, 400, 400);
        // Child 1 is the second meter; its row click is what changes the meter on screen.
        meters.getChildAt(1).performClick();
        assertEquals("办公区电表", text(screen, R.id.tv_document_list));
        // Switching meter must update the values at once: they are asserted straight after the
        // click, with no wait.
        assertEquals("88", text(screen, R.id.tv_today_value));
        assertEquals("20300", text(screen, R.id.tv_total_value));
    }

    @Test
    public void waterAsksForTheWaterMeters() throws Exception {
        SaveWaterElectricityActivity screen = open(39);
        // Module 39 must lead to the water meters, shown by the first meter's name once loading
        // ends.
        waitFor(() -> "施工区水表".equals(text(screen, R.id.tv_document_list)));
        assertEquals("560", text(screen, R.id.tv_month_value));
    }
}
