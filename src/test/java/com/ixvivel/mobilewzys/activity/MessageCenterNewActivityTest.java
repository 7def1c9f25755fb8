/*
 * Robolectric tests of delivery notices. WzysTestSupport.startNoticeService polls the test server
 * until notice wzm2 is stored. The first test also runs the host's project sync and staff fetch so
 * that project 101 has two staff members. It then opens the message centre from the module home
 * with flag 1, clicks a notice and forwards it to both staff members through the dialog. It checks
 * the toast and the server's wz_sent store. The second test opens the centre without extras and
 * expects the empty view.
 */
package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery notices polled by the service, read in the message centre and forwarded to staff. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterNewActivityTest {
    private final UserDBOperation udb = UserDBOperation.getInstance();

    @Before
    public void setUp() throws Exception {
        WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void polledNoticesAreShownReadAndForwarded() throws Exception {
        WzysTestSupport.startNoticeService();
        // Waits for wzm2, the notice the test expects to be stored last.
        waitFor(() -> udb.messageIsExist("wzm2"));
        // the host's project sync, after which its home fetches each project's staff
        new GetProjectUtil(RuntimeEnvironment.getApplication()).getProject();
        // getSendStaff needs the synced projects, so it runs only after they are stored.
        waitFor(() -> !UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null).isEmpty());
        new LoginActivity_Xmxt().getSendStaff();
        // The staff fetch is asynchronous; project 101 ends with two staff members.
        waitFor(() -> udb.getSendStaffsByProjectId("101").size() == 2);

        GoodsYsActivity home = Robolectric.buildActivity(GoodsYsActivity.class).setup().get();
        // The activity's iv_img_msg field is clicked directly; the intent it starts must carry
        // flag 1.
        home.iv_img_msg.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("flag", 0));
        MessageCenterNewActivity center = Robolectric.buildActivity(MessageCenterNewActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.plv_pulltorefresh)).getRefreshableView();
        // The pull-to-refresh list counts header and footer views in its adapter, so two notices
        // appear as 2 plus those counts.
        waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The count getMessageNum reports for "1" and that day is 0 once the notices are shown.
        assertEquals(0, udb.getMessageNum("1", "2026-12-01"));

        // Clicking the row at position 1 opens the forward dialog.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog send = ShadowDialog.getLatestDialog();
        // With staff stored, the dialog's empty view is hidden.
        assertEquals(View.GONE, send.findViewById(R.id.no_data_view).getVisibility());
        ListView staffList = (ListView) send.findViewById(R.id.lv_send_to);
        // Makes the dialog's list build its child views so getChildAt can reach the checkboxes.
        shadowOf(staffList).populateItems();
        ((CheckBox) staffList.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        ((CheckBox) staffList.getChildAt(1).findViewById(R.id.checkbox)).performClick();
        send.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "消息转发成功".equals(ShadowToast.getTextOfLatestToast()));

        // Checking both rows sends the notice to staff 801 and 803.
        assertNotNull(WzysTestSupport.server.store.find("wz_sent", "staffId", "801"));
        assertNotNull(WzysTestSupport.server.store.find("wz_sent", "staffId", "803"));
    }

    @Test
    public void todaysCentreShowsOnlyTodaysNotices() throws Exception {
        WzysTestSupport.startNoticeService();
        waitFor(() -> udb.messageIsExist("wzm2"));

        // Opened without the flag extra, the centre shows only today's notices. The polled ones
        // are not from today, so the empty view with its text appears.
        MessageCenterNewActivity center = Robolectric.buildActivity(MessageCenterNewActivity.class).setup().get();
        waitFor(() -> center.findViewById(R.id.no_data_view).getVisibility() == android.view.View.VISIBLE);
        assertEquals("暂无消息", ((TextView) center.findViewById(R.id.no_data_tv)).getText().toString());
    }
}
