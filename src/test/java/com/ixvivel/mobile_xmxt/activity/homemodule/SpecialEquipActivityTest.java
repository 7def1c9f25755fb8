/*
 * Opens SpecialEquipActivity with modeNum 34 for a crane or 37 for a lift and waits for that
 * device's readings to fill the screen from the stub server. Both tests go through open, which
 * always passes modeName "塔吊", so only modeNum differs between them. Each test waits on one field
 * and then reads the others, which are expected to have filled by then.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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

/** Check tower cranes (module 34) or lifts (module 37): the device tabs, then the device's readings. */
@RunWith(RobolectricTestRunner.class)
public class SpecialEquipActivityTest {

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

    private static Activity open(int modeNum) {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.SpecialEquipActivity").putExtra("modeNum", modeNum).putExtra("modeName", "塔吊");
        return Robolectric.buildActivity(SpecialEquipActivity.class, entry).setup().get();
    }

    /**
     * Yields null when the current layout has no view with that id, so a waitFor condition stays
     * false and keeps polling instead of failing.
     */
    private static String text(Activity a, int id) {
        TextView v = (TextView) a.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void showsTheCranesReadings() throws Exception {
        Activity screen = open(34);
        waitFor(() -> "42m".equals(text(screen, R.id.torque_tv)));
        assertEquals("正常", text(screen, R.id.operating_state_tv));
        assertEquals("36m", text(screen, R.id.height_tv));
    }

    @Test
    public void showsTheLiftsReadings() throws Exception {
        Activity screen = open(37);
        // The lift uses the same height_tv id as the crane, here expected to show 24m.
        waitFor(() -> "24m".equals(text(screen, R.id.height_tv)));
        assertEquals("6", text(screen, R.id.people_num_tv));
        assertEquals("SC200-2026-03", text(screen, R.id.lift_number_tv));
    }
}
