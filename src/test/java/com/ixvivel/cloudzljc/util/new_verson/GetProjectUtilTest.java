/*
 * Runs GetProjectUtil.synProjects for the current user against the stub server and waits for a
 * callback. The RequestListener writes "ok" or "failed" into a shared one-element array, and the
 * test polls that array. The one test runs as a personal account and checks that no special-check
 * list is stored for user 1.
 */
package com.ixvivel.cloudzljc.util.new_verson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The project sync that the project chooser's pull-down and the login (event 33) run: a personal
 * account gets its projects but no special checks (those are for organisation accounts; see
 * SwapProjectActivityNewTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GetProjectUtilTest {

    /**
     * Written by the sync callback and polled by sync(); null means neither callback has run yet.
     */
    private final String[] outcome = new String[1];

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    private void sync() {
        // The sync uses whatever Constants.USER_ID holds after prepare, and the special checks are
        // then read back for user "1".
        new GetProjectUtil(Constants.USER_ID, RuntimeEnvironment.getApplication()).synProjects(new RequestListener() {
            @Override
            public void onSuccess(String result, String tag) {
                outcome[0] = "ok";
            }

            @Override
            public void onFailed(VolleyError error) {
                outcome[0] = "failed";
            }
        });
        // This returns once either callback has run, so a failed sync is caught by the assertion
        // that follows instead of hanging.
        ZljcTestSupport.waitFor(() -> outcome[0] != null);
    }

    @Test
    public void personalSyncFetchesNoSpecialChecks() {
        Constants.IS_PERSONAL = true;
        StubServer s = ZljcTestSupport.server();
        try {
            sync();
            assertEquals("ok", outcome[0]);
            // A personal sync succeeds but stores no special-check list for user 1.
            assertTrue(UserDBHelperZLJC.getInstance().getSpecialCheckLists("1").isEmpty());
        } finally {
            ZljcTestSupport.stop(s);
        }
    }
}
