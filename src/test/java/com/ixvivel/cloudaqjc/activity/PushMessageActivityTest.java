/*
 * Checks that pushing a message's feedback from PushMessageActivity sends the feedback text to the
 * server and moves the local message from state 1 to state 2. setUp seeds one push_message row and
 * one feedback_record row that points at it through message_id and check_id. The test finds the
 * visible push button in the expandable list, clicks it, and waits for the success toast. It then
 * reads the result both from the server's store and from the local database.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The shell's pushed messages: a rectified message's feedback is pushed and the message is done.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
        // The rows are inserted after prepare(), so they are in place before any activity is built
        // from them.
        ContentValues m = new ContentValues();
        m.put("_id", "m1");
        m.put("user_id", "1");
        m.put("push_or_back", "1");
        // State 1 is the starting value; the test expects the push to change it to 2.
        m.put("state", 1);
        m.put("module_type", "6");
        m.put("dep_name", "安全部");
        m.put("push_man_name", "王强");
        m.put("check_id", "r1");
        m.put("date_time", "2026-12-16 09:30:00");
        UserDBHelper.getInstance().open().insert("push_message", null, m);
        ContentValues f = new ContentValues();
        f.put("_id", "f1");
        // message_id and check_id tie this feedback to message m1 and check r1, and its
        // descriptions text is what the test expects to reach the server.
        f.put("message_id", "m1");
        f.put("check_id", "r1");
        f.put("user_id", "1");
        f.put("descriptions", "已补设防护栏杆");
        UserDBHelper.getInstance().open().insert("feedback_record", null, f);
    }

    @Test
    public void aRectifiedMessageIsPushedAndDone() throws Exception {
        StubServer s = AqjcTestSupport.server();
        try {
            PushMessageActivity a = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
            ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.elv_push_message);
            // The adapter may not be set right after setup, so the test idles until it appears
            // before reading groups.
            AqjcTestSupport.idleUntil(() -> elv.getExpandableListAdapter() != null);
            ExpandableListAdapter adapter = elv.getExpandableListAdapter();
            View push = null;
            // Every child of every group is scanned and the last visible btn_push is kept; if none
            // is visible, push stays null and the click below throws.
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    View b = adapter.getChildView(g, c, false, null, elv).findViewById(R.id.btn_push);
                    if (b.getVisibility() == View.VISIBLE) push = b;
                }
            }
            push.performClick();
            // The push finishes asynchronously, so the server store is read only after the success
            // toast shows.
            AqjcTestSupport.idleUntil(() -> "推送成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("已补设防护栏杆", s.store.all("correctives").get(0).get("descriptions"));
            Cursor cur = UserDBHelper.getInstance().open().rawQuery("select state from push_message where _id = 'm1'", null);
            cur.moveToFirst();
            assertEquals(2, cur.getInt(0));
            cur.close();
        } finally {
            // The server is stopped in finally, so it stops even when an assertion fails.
            AqjcTestSupport.stop(s);
        }
    }
}
