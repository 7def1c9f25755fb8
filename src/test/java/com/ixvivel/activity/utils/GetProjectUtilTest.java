/*
 * Calls GetProjectUtil.getProject against a StubServer and waits for either of its listeners. It
 * reads the projects back through UserDBOperationXMXTCommom and checks their ids and flags, and
 * that the first project became current both in Constants and in preferences. It then switches the
 * user to show that the stored rows belong to the syncing user only.
 */
package com.ixvivel.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Project sync: the user's projects from the server are stored for that user, read back, and the
 * first becomes the current project under the key its readers use.
 */
@RunWith(RobolectricTestRunner.class)
public class GetProjectUtilTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
        // Cleared so the check that PROJECT_ID equals the first id proves the sync set it.
        Constants.PROJECT_ID = "";
    }

    @After
    public void tearDown() {
        XmxtTestSupport.stop(server);
    }

    @Test
    public void syncedProjectsAreStoredAndTheFirstBecomesCurrent() throws Exception {
        // done[0] is set on success and done[1] on failure.
        final boolean[] done = new boolean[2];
        Context app = RuntimeEnvironment.getApplication();
        GetProjectUtil util = new GetProjectUtil(app);
        util.setOnSuccessListener(() -> done[0] = true);
        util.setOnFailedListener(() -> done[1] = true);
        util.getProject();
        // Either flag ends the wait, so a failed sync fails the next assert at once instead of
        // waiting.
        XmxtTestSupport.waitUntil(() -> done[0] || done[1]);

        assertTrue(done[0]);
        List<String> ids = new ArrayList<>();
        // Passing null reads the top-level projects.
        for (Project p : UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null)) {
            ids.add(p.getId());
            // Every synced row must be flagged as from the network and already uploaded.
            assertEquals(1, p.getFromNet());
            assertEquals(1, p.getUploaded());
        }
        assertTrue(ids.contains("101"));
        assertTrue(ids.contains("102"));
        assertFalse(ids.contains("103"));
        assertEquals("示例大厦项目", UserDBOperationXMXTCommom.getInstance().getProjectById("101").getProjectName());
        assertEquals(ids.get(0), Constants.PROJECT_ID);
        assertEquals(Constants.PROJECT_ID, app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(Constants.SP_PROJECT_ID, ""));

        Constants.USER_ID = "2";
        // With another user set, the same query returns nothing, so rows are read per user.
        assertTrue(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null).isEmpty());
    }
}
