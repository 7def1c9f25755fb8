/*
 * Opens the attendance screen for project "101" and waits for its worker list to hold two rows,
 * then checks the header with the total head count. It clicks the first worker's row and, on the
 * month screen, waits for the total duty days. It then checks that the month screen lists two
 * projects and shows the month's days.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AccessCtrlMonthActivity;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** See labour attendance: the project's staff and workers, then one worker's past projects and duty days. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlActivityTest {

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
    public void showsStaffThenAWorkersAttendance() throws Exception {
        // The action string and modeName extra are what the screen is given at start; only the
        // list contents are checked below.
        Intent entry = new Intent("com.ixvivel.mobile_xmxt.activity.homemodule.AccessControlActivity").putExtra("modeName", "劳务管理");
        AccessControlActivity screen = Robolectric.buildActivity(AccessControlActivity.class, entry).setup().get();
        final ListView workers = (ListView) screen.findViewById(R.id.lv_person_lw);
        // The list adapter is set only after an asynchronous load, so both its presence and its
        // count of 2 are polled.
        waitFor(() -> workers.getAdapter() != null && workers.getAdapter().getCount() == 2);
        assertEquals("施工单位人员     总人数：2人", ((TextView) screen.findViewById(R.id.tv_sg_num)).getText().toString());

        // The row comes from getView and is not attached to the list, so the click works only
        // through a listener the adapter sets on the row itself.
        workers.getAdapter().getView(0, null, workers).performClick();
        final AccessCtrlMonthActivity month = next(screen, AccessCtrlMonthActivity.class);
        final TextView total = (TextView) month.findViewById(R.id.tv_total_attendance_days);
        // The total duty days load after the month screen starts, so the label is polled; once it
        // reads "186", the list and month value are checked without a wait.
        waitFor(() -> "186".equals(total.getText().toString()));
        assertEquals(2, ((ListView) month.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("3", ((TextView) month.findViewById(R.id.tv_month_attendance_days)).getText().toString());
    }
}
