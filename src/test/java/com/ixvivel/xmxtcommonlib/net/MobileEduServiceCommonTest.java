package com.ixvivel.xmxtcommonlib.net;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.activity.AqjcMainNewActivity;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A project's notify contact, as the safety-check screen fetches it on opening: the person the
 * server names for the user's projects becomes the one that checks are pushed to.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileEduServiceCommonTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
        server = AqjcTestSupport.server();
        Constants.PUSHMAN_NAME = "";
    }

    @After
    public void tearDown() {
        AqjcTestSupport.stop(server);
    }

    @Test
    public void theProjectsNotifyContactIsTakenFromTheServer() {
        Robolectric.buildActivity(AqjcMainNewActivity.class, new Intent().putExtra("project_id", "101")).setup();
        AqjcTestSupport.idleUntil(() -> "王强".equals(Constants.PUSHMAN_NAME));

        assertEquals("王强", Constants.PUSHMAN_NAME);
        assertEquals("3", Constants.PUSHMAN);
        assertEquals("13700137000", Constants.PUSHMAN_PHONE);
        assertEquals("示例建设集团", Constants.COMPANY_INFO);
    }
}
