/*
 * Runs the binding screen's unbind button against a StubServer. It waits until the returned user's
 * name lands in Constants, then checks the toast and the account fields stored from the reply,
 * including the remaining-days preference.
 */
package com.ixvivel.activity.login;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.mobileloginlib.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Unbinding the device of an account that is not a phone number: sent at once, and the user the
 * server returns is stored again as at login.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
        // Cleared so the wait below can only end once the server's user has been stored.
        Constants.USER_NAME = "";
    }

    @After
    public void tearDown() {
        XmxtTestSupport.stop(server);
    }

    @Test
    public void unbindStoresTheReturnedUser() throws Exception {
        BindingPhoneActivity a = Robolectric.buildActivity(BindingPhoneActivity.class).setup().get();
        a.findViewById(R.id.btn_unbundling).performClick();
        // Waits on the stored name rather than the toast, because the name changes only after the
        // reply's user is written.
        XmxtTestSupport.waitUntil(() -> "张建国".equals(Constants.USER_NAME));

        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张建国", Constants.USER_NAME);
        assertEquals("xmxt_admin", Constants.USER_ACCOUNT);
        assertEquals("1", Constants.USER_REMAININGDAYS);
        // The preference is read from the same file the app writes, so a value kept only in memory
        // would not pass.
        assertEquals("10", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_remainingdays", ""));
    }
}
