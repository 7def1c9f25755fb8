/*
 * Starts the notice service against the stub server held by WzysTestSupport and waits until its
 * notices reach the user database. It then adds one notice dated today and runs the service again.
 * The NotificationManager shadow counts posted notifications, so the test shows that the first
 * poll posts none and the second posts exactly one.
 */
package com.ixvivel.mobilewzys.service;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The notice poll: every notice is stored, and only a new one dated today notifies. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void onlyANewNoticeOfTodayNotifies() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MessageCenterService service = WzysTestSupport.startNoticeService();
        // wzm2 is waited for, and wzm1 is then expected too, so both notices from the first poll
        // are stored.
        waitFor(() -> UserDBOperation.getInstance().messageIsExist("wzm2"));
        assertTrue(UserDBOperation.getInstance().messageIsExist("wzm1"));
        // The notices stored by the first poll post nothing.
        assertEquals(0, shadowOf(nm).size());

        String today = TimeUtil.getStringDateShort();
        // The new notice carries today's date in TimeUtil's short format, the same string later
        // passed to getMessageNum.
        WzysTestSupport.server.store.add("wz_messages", StubServer.map("id", "wzm3", "userId", "1", "date", today,
                "name", "RT-TODAY", "supplier", "示例钢材有限公司", "DetailList", new ArrayList<>()));
        // Calls onStartCommand directly with start id 2 to run a second poll on the same service
        // instance.
        service.onStartCommand(null, 0, 2);
        waitFor(() -> shadowOf(nm).size() == 1);

        assertEquals(1, shadowOf(nm).size());
        // Only wzm3 counts for user "1" on today's date.
        assertEquals(1, UserDBOperation.getInstance().getMessageNum("1", today));
    }
}
