/*
 * Feeds MyReceiver the broadcasts the push service would send, and checks what is stored and what
 * opens. The push helper calls onReceive directly with an action and the JSON extra. A received
 * notice is stored for user 1, and an opened notice starts PushMessageActivity without storing a
 * second copy. An opened notice whose Type is changed only asks for an upgrade and stores nothing,
 * and one without an ID is reported as wrong.
 */
package com.ixvivel.mobile_xmxt.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A pushed notice: the push service's broadcast stores the message, and opening the notification shows the messages. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /** A quality problem pushed to user 1, to be answered with a rectification. */
    public static final String NOTICE = "{\"ID\":\"M-1\",\"ModuleType\":\"2\",\"Type\":\"1\",\"UserID\":\"1\",\"PushManID\":\"3\","
            + "\"PushManName\":\"王强\",\"DepName\":\"安全部\",\"dateTime\":\"2026-12-16 10:20:30\",\"PushOrBack\":\"1\","
            + "\"isNeedFeedback\":\"1\",\"checkID\":\"C-9\",\"url\":\"http://127.0.0.1/appview/msg?id=M-1\"}";

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Matches the notice's UserID, and the stored messages are read back under the same id
        // "1".
        Constants.USER_ID = "1";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    /** What the push service broadcasts for a notification with these extras. */
    public static void push(String action, String extra) {
        // Calls onReceive on a new receiver with the application context, so nothing goes through
        // the system's broadcast delivery; only the action and the JSON extra vary between calls.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(action).putExtra("cn.jpush.android.ALERT", "新消息").putExtra("cn.jpush.android.EXTRA", extra));
    }

    @Test
    public void theNoticeIsStoredAndOpensTheMessages() {
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", NOTICE);
        // The first list returned by getPushMessages holds user 1's stored messages, and a single
        // receipt must leave exactly one message there.
        List<PushMessage> stored = UserDBOperationXMXTCommom.getInstance().getPushMessages("1").get(0);
        assertEquals(1, stored.size());
        assertEquals("王强", stored.get(0).getPushManName());

        // Opening the same notice must not add a copy, so the count from getAllPushMessages stays
        // at one.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", NOTICE);
        Application app = RuntimeEnvironment.getApplication();
        // The receiver starts the message screen from the application context, so the started
        // intent is looked up on the application.
        assertEquals(PushMessageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, UserDBOperationXMXTCommom.getInstance().getAllPushMessages("1").size());
    }

    @Test
    public void aNoticeOfANewerVersionOnlyAsksToUpgrade() {
        // Type "9" replaces "1", and M-2 replaces M-1 so that this message can be told apart from
        // any stored one.
        String later = NOTICE.replace("\"Type\":\"1\"", "\"Type\":\"9\"").replace("M-1", "M-2");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", later);
        assertEquals("请升级最新版本享用此功能！", ShadowToast.getTextOfLatestToast());
        // No stored message may carry M-2: a notice needing an upgrade is only refused.
        for (PushMessage m : UserDBOperationXMXTCommom.getInstance().getAllPushMessages("1")) {
            assertNotEquals("M-2", m.getID());
        }
    }

    @Test
    public void aNoticeWithoutAnIdIsReportedAsWrong() {
        // Removing the whole ID pair, trailing comma included, keeps the JSON valid, so only the
        // missing ID is tested.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", NOTICE.replace("\"ID\":\"M-1\",", ""));
        assertEquals("消息有误，请联系开发人员！", ShadowToast.getTextOfLatestToast());
    }
}
