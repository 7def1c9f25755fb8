/*
 * Runs EnvironmentMonitorActivity against the stub server that HostTestSupport.setUp starts on a
 * free port and points server.url at, with user 1 and project 101 as the signed-in context. One
 * test waits for today's readings to reach the screen. One stops the server before the screen is
 * built and waits for the loading dialog to close. One pages to the second tab and checks that its
 * history fragment has loaded its chart font.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.frament.EnvironmentalHistoryFragment;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** See today's environment readings of the chosen project. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentMonitorActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        // Set after HostTestSupport.setUp, which blanks USER_ID and PROJECT_ID; in the other order
        // the screen would ask for no project.
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void showsTheReadingsOfTheProject() throws Exception {
        // buildActivity takes the class itself, so the action only labels the intent; the modeName
        // extra is what the screen is opened with.
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity").putExtra("modeName", "环境监测");
        EnvironmentMonitorActivity screen = Robolectric.buildActivity(EnvironmentMonitorActivity.class, entry).setup().get();
        final TextView pm25 = (TextView) screen.findViewById(R.id.pm_tpf_tv);
        // waitFor polls up to 200 rounds of 50 ms looper time plus a 25 ms sleep, then throws
        // "timed out"; pm25 is final so the lambda can read it.
        waitFor(() -> "48".equals(pm25.getText().toString()));
        assertEquals("东北风", ((TextView) screen.findViewById(R.id.wind_direction_tv)).getText().toString());
    }

    /** With the server out of reach the loading dialog closes, so the screen can still be used or left. */
    @Test
    public void anUnreachableServerClosesTheLoadingDialog() throws Exception {
        // Stopped before the screen is built, so the screen's first request cannot connect.
        HostTestSupport.server.stop();
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity").putExtra("modeName", "环境监测");
        Robolectric.buildActivity(EnvironmentMonitorActivity.class, entry).setup();
        // Passes only once AnimationLoadingDialog.isShowing() turns false within waitFor's rounds.
        waitFor(() -> !AnimationLoadingDialog.isShowing());
    }

    /** The history page loads its data file and then the fonts its charts are drawn in, from the app's assets. */
    @Test
    public void theHistoryPageLoadsItsAssets() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity").putExtra("modeName", "环境监测");
        EnvironmentMonitorActivity screen = Robolectric.buildActivity(EnvironmentMonitorActivity.class, entry).setup().get();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        // The second page's fragment is added only after setCurrentItem(1), so index 1 is read
        // only once two fragments exist.
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
        EnvironmentalHistoryFragment history = (EnvironmentalHistoryFragment) screen.getSupportFragmentManager().getFragments().get(1);
        // mTfLight is read by reflection; non-null means the font load that follows the data file
        // has finished.
        assertNotNull(ReflectionHelpers.getField(history, "mTfLight"));
    }
}
