/*
 * Opens LoginActivity fresh before each test and signs in by typing into the name and password
 * fields and clicking password login. The right-password test waits for observer 33. It then
 * checks the Constants fields and the sp_Mobile_XMXT preferences, and that the screen finishes.
 * The wrong-password test waits for a toast and checks that nothing was stored.
 */
package com.ixvivel.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.mobileloginlib.R;
import com.ixvivel.commonlib.util.AppObserverUtils;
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
 * Password login as a module's screens open it: the right password stores the user and tells the
 * listening screens (33); a wrong one is refused with the server's message and stores nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
        // Reset so that "" at the end of the refused login proves nothing was stored.
        Constants.USER_ID = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Built only after the permissions above are granted, so the screen starts with storage
        // access.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Drops observer 33 so the callback set in one test cannot reach the next.
        AppObserverUtils.unRegisterObserver(33);
        XmxtTestSupport.stop(server);
    }

    private void signIn(String name, String password) {
        ((EditText) login.findViewById(R.id.et_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_confirm_psd_login).performClick();
    }

    @Test
    public void theRightPasswordStoresTheUser() throws Exception {
        final boolean[] told = new boolean[1];
        // The flag is set only when the screen notifies listening screens under 33.
        AppObserverUtils.registerObserver(33, (data, object) -> told[0] = true);
        signIn("xmxt_admin", "123456");
        // Waits on the notification rather than the toast, because it comes after the user has
        // been stored.
        XmxtTestSupport.waitUntil(() -> told[0]);

        assertEquals("1", Constants.USER_ID);
        assertEquals("张建国", Constants.USER_NAME);
        assertEquals("0", Constants.USER_REMAININGDAYS);
        SharedPreferences sp = login.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("user_id", ""));
        assertEquals("xmxt_admin", sp.getString("sp_user_account", ""));
        // The module ids are kept as one comma-separated text.
        assertEquals("1,2,3,4,5,6,7,8,9,10,11", sp.getString("model_id", ""));
        // Read with true as the default, so false proves the flag was written as not personal.
        assertFalse(sp.getBoolean("u_isperson", true));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        signIn("xmxt_admin", "654321");
        XmxtTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constants.USER_ID);
        // The screen stays open so the user can try again.
        assertFalse(login.isFinishing());
    }
}
