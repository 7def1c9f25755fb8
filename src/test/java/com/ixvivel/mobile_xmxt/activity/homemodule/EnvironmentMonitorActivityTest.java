package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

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

/** See today's environment readings of the chosen project. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentMonitorActivityTest {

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
    public void showsTheReadingsOfTheProject() throws Exception {
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.homemodule.EnvironmentMonitorActivity").putExtra("modeName", "环境监测");
        EnvironmentMonitorActivity screen = Robolectric.buildActivity(EnvironmentMonitorActivity.class, entry).setup().get();
        final TextView pm25 = (TextView) screen.findViewById(R.id.pm_tpf_tv);
        waitFor(() -> "48".equals(pm25.getText().toString()));
        assertEquals("东北风", ((TextView) screen.findViewById(R.id.wind_direction_tv)).getText().toString());
    }
}
