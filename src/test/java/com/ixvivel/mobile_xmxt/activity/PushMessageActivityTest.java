/*
 * Tests the push-message screens against one notice that setUp delivers through
 * MyReceiverTest.push, with user "1" set and storage permissions granted. The first test follows
 * the notice from the all-messages list to PushMessageActivity and opens the new problem as a web
 * page. It saves a rectification through NewFeedBackActivity and resumes the message screen, so
 * the message appears in group 1 with a push button. Pressing that button must leave the
 * description on the server and put the done text in group 2. The second test gives the saved
 * rectification a photo record whose file does not exist and expects the push to fail and the push
 * button to stay visible.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.server;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.receiver.MyReceiverTest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Read site messages and answer a pushed problem: the message is listed among all messages and with the checks to
 * handle, read on its page, answered with a rectification kept on the phone, then pushed back to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constants.USER_ID = "1";
        // The notice is delivered before any screen is built, so each test starts with one new
        // message stored for user "1".
        MyReceiverTest.push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", MyReceiverTest.NOTICE);
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    /** The row of the message in the list's group of this state (0 new, 1 rectified, 2 done). */
    private static View row(PushMessageActivity screen, int state) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_push_message);
        // The child view is built straight from the adapter with a null convertView, so it is read
        // whether or not the group is expanded. The view is not attached to the list, and clicks
        // on it work only through the listeners the adapter sets on it.
        return list.getExpandableListAdapter().getChildView(state, 0, true, null, list);
    }

    @Test
    public void readsTheProblemThenRectifiesAndPushesItBack() throws Exception {
        AllMessageActivity all = Robolectric.buildActivity(AllMessageActivity.class).setup().get();
        ListView allList = (ListView) all.findViewById(R.id.lv_message);
        // Row 0 is built from the adapter in the same way, without a layout pass over the list.
        View notice = allList.getAdapter().getView(0, null, allList);
        assertEquals("收到一条质量检查信息。请及时处理！", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
        notice.findViewById(R.id.ll_content).performClick();
        // getNextStartedActivity only returns the intent. The test builds PushMessageActivity
        // itself from that intent, so whatever extras the list put in it are kept.
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<PushMessageActivity> messages = Robolectric.buildActivity(PushMessageActivity.class, opened).setup();
        PushMessageActivity screen = messages.get();
        // Idling the main looper runs the work posted while the activity started, so the list is
        // filled before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView shown = (ExpandableListView) screen.findViewById(R.id.elv_push_message);
        // The list must have a visible area on the window and more than one laid-out child view,
        // so a filled adapter alone does not pass.
        assertTrue("the list is drawn on screen", shown.getGlobalVisibleRect(new Rect()) && shown.getChildCount() > 1);
        // One problem is waiting to be checked because setUp delivered one notice.
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_check_num)).getText().toString());
        View row = row(screen, 0);
        assertEquals("给您推送一条质量检查信息，请及时处理！", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.ll_child).performClick();

        WebActivity page = next(screen, WebActivity.class);
        // Opening the message must mark it as read in the local database: the first entry of the
        // first group for user "1" has isReaded 1.
        assertEquals(1, UserDBOperationXMXTCommom.getInstance().getPushMessages("1").get(0).get(0).getIsReaded());
        page.findViewById(R.id.btn_tzgl_add).performClick();
        NewFeedBackActivity answer = next(page, NewFeedBackActivity.class);
        ((EditText) answer.findViewById(R.id.et_check_des)).setText("已更换破损的安全网");
        ((EditText) answer.findViewById(R.id.set_recheck_time)).setText("2026-12-20 09:00");
        answer.findViewById(R.id.btn_save).performClick();
        // Saving finishes the rectification screen. The toast is read afterwards, because the wait
        // returns once the screen is finishing.
        waitFor(answer::isFinishing);
        assertEquals("新建反馈数据保存成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the controller gives the screen the chance to reread its messages;
        // the test relies on this to find the rectified message in group 1.
        messages.pause().resume();
        View rectified = row(screen, 1);
        assertEquals(View.VISIBLE, rectified.findViewById(R.id.btn_push).getVisibility());
        rectified.findViewById(R.id.btn_push).performClick();
        waitFor(() -> "推送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The pushed rectification is the first record in the server's "correctives" table, and it
        // must carry the typed description.
        assertEquals("已更换破损的安全网", server.store.all("correctives").get(0).get("descriptions"));
        assertEquals("给您推送的质量检查信息已处理完毕", ((TextView) row(screen, 2).findViewById(R.id.tv_content)).getText().toString());
    }
    @Test
    public void aRectificationWhosePhotoIsGoneIsNotPushedAsDone() throws Exception {
        UserDBOperationXMXTCommom db = UserDBOperationXMXTCommom.getInstance();
        // The message id is read before any screen opens, and it is later used to find the
        // rectification saved for this message.
        String messageId = db.getPushMessages("1").get(0).get(0).getID();
        ActivityController<PushMessageActivity> messages = Robolectric.buildActivity(PushMessageActivity.class).setup();
        PushMessageActivity screen = messages.get();
        shadowOf(Looper.getMainLooper()).idle();
        row(screen, 0).findViewById(R.id.ll_child).performClick();
        WebActivity page = next(screen, WebActivity.class);
        page.findViewById(R.id.btn_tzgl_add).performClick();
        NewFeedBackActivity answer = next(page, NewFeedBackActivity.class);
        ((EditText) answer.findViewById(R.id.et_check_des)).setText("已更换破损的安全网");
        ((EditText) answer.findViewById(R.id.set_recheck_time)).setText("2026-12-20 09:00");
        answer.findViewById(R.id.btn_save).performClick();
        waitFor(answer::isFinishing);
        PushPhoto photo = new PushPhoto();
        photo.setId("p1");
        // This path has no file behind it, so a push that has to read the photo cannot succeed.
        photo.setPath("/sdcard/none/gone.jpg"); // the photo was deleted from the phone
        String recordId = db.getFeedRecordListByCKID(messageId).get(0).getID();
        // The photo list is linked to the record id of the rectification that was just saved.
        db.insertFeedBackPhoto(Collections.singletonList(photo), recordId);
        try {
            messages.pause().resume();
            row(screen, 1).findViewById(R.id.btn_push).performClick();
            // The failure is reported only as a toast, so that toast is what the test polls for.
            waitFor(() -> "推送失败,请重试！".equals(ShadowToast.getTextOfLatestToast()));
            // A second pause and resume rebuilds the rows after the failure, so the check below
            // sees the state the failed push left behind.
            messages.pause().resume();
            assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.btn_push).getVisibility());
        } finally {
            db.insertFeedBackPhoto(Collections.<PushPhoto>emptyList(), recordId); // the phone's database outlives a test
        }
    }
}
