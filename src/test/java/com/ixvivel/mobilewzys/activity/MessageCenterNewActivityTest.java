package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        waitFor(() -> udb.messageIsExist("wzm2"));
        SendStaff staff = new SendStaff();
        staff.setId("3");
        staff.setName("王工");
        staff.setProjectId("101");
        udb.insertOrUpdateSendStaff(staff);

        GoodsYsActivity home = Robolectric.buildActivity(GoodsYsActivity.class).setup().get();
        home.iv_img_msg.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("flag", 0));
        MessageCenterNewActivity center = Robolectric.buildActivity(MessageCenterNewActivity.class, open).setup().get();
        ListView list = ((PullToRefreshListView) center.findViewById(R.id.plv_pulltorefresh)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(0, udb.getMessageNum("1", "2026-12-01"));

        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog send = ShadowDialog.getLatestDialog();
        ListView staffList = (ListView) send.findViewById(R.id.lv_send_to);
        shadowOf(staffList).populateItems();
        ((CheckBox) staffList.getChildAt(0).findViewById(R.id.checkbox)).performClick();
        send.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "消息转发成功".equals(ShadowToast.getTextOfLatestToast()));

        assertNotNull(WzysTestSupport.server.store.find("wz_sent", "staffId", "3"));
    }

    @Test
    public void todaysCentreShowsOnlyTodaysNotices() throws Exception {
        WzysTestSupport.startNoticeService();
        waitFor(() -> udb.messageIsExist("wzm2"));

        MessageCenterNewActivity center = Robolectric.buildActivity(MessageCenterNewActivity.class).setup().get();
        waitFor(() -> center.findViewById(R.id.no_data_view).getVisibility() == android.view.View.VISIBLE);
        assertEquals("暂无消息", ((TextView) center.findViewById(R.id.no_data_tv)).getText().toString());
    }
}
