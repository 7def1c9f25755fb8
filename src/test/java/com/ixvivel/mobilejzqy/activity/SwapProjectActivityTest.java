/*
 * Tests the shell's project picker against the stub server. The main test opens the picker from
 * the home screen, pulls the user's projects, finds the row for project 102 and taps it. It then
 * checks that the choice is kept in Constants and in the preferences under the user's id, that the
 * picker closes and that the home title shows the project's name. The second test shows that a
 * refresh without a user id is refused at once.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing the current project (the shell's home project picker): pull the user's projects from the
 * server, tap one; the home screen then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwapProjectActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the shared state before each test, including the signed-in user "1".
        JzqyTestSupport.prepare();
    }

    @Test
    public void theTappedProjectBecomesTheUsersCurrentOne() throws Exception {
        // Starts the stub server; the finally block stops it even when an assertion fails.
        StubServer s = JzqyTestSupport.server();
        try {
            MainActivity home = JzqyTestSupport.shell();
            home.findViewById(R.id.sel_project).performClick();
            SwapProjectActivity a = Robolectric.buildActivity(SwapProjectActivity.class, shadowOf(home).getNextStartedActivity())
                    .setup().get();
            a.onRefresh();
            // The project list is fetched in the background, so the test waits for the success
            // toast and then for the adapter to hold at least two rows.
            JzqyTestSupport.waitUntil(() -> "工程获取成功！".equals(ShadowToast.getTextOfLatestToast()));
            ListView list = (ListView) a.findViewById(R.id.lv_project_list);
            JzqyTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are matched by project id, not by position, because the server's order is
                // not fixed by the test; the last match wins.
                if ("102".equals(((Project) list.getAdapter().getItem(i)).getId())) row = i;
            }
            assertTrue(row >= 0);
            // Clicks through the ListView so its item click listener runs, as a real tap would.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

            assertEquals("102", Constants.PROJECT_ID);
            assertEquals("102", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("1", ""));
            assertTrue(a.isFinishing());
            TextView title = (TextView) home.findViewById(R.id.title_name);
            // The title is updated asynchronously after the picker closes, so the test polls for
            // the name.
            JzqyTestSupport.waitUntil(() -> "滨河路市政改造".equals(title.getText().toString()));
            assertEquals("滨河路市政改造", title.getText().toString());
        } finally {
            JzqyTestSupport.stop(s);
        }
    }

    @Test
    public void refreshingNeedsALogin() throws Exception {
        // An empty user id counts as not logged in.
        Constants.USER_ID = "";
        SwapProjectActivity a = Robolectric.buildActivity(SwapProjectActivity.class).setup().get();
        a.onRefresh();
        // No waiting is needed here: the toast is shown synchronously, before any request is made.
        assertEquals("未登录！", ShadowToast.getTextOfLatestToast());
    }
}
