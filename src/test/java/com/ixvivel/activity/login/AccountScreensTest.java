/*
 * Drives the login library's screens with Robolectric against a StubServer. Each test fills in the
 * fields, clicks the screen's buttons, and waits with XmxtTestSupport.waitUntil for the reply to
 * arrive. It then checks the shared Constants, the toast and the server's stored user rows. The
 * SMS tests also run the resend countdown out afterwards, so no timer outlives the test.
 */
package com.ixvivel.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.example.mobileloginlib.R;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The account screens of the login library against the server stand-in, the SMS code read as the
 * phone receives it: log in by code, a password change refused for a wrong old password, and the
 * account moved to a new number (register, reset and a granted change run through the host's
 * subclasses in its tests).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Serves as the account of user "2" both for code login and as the current number that the
     * move test replaces.
     */
    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
        // Cleared so that a user set by an earlier test cannot pass the user-id checks.
        Constants.USER_ID = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void tearDown() {
        // Removes observer 33, which the move test registers, so its callback cannot fire in a
        // later test.
        AppObserverUtils.unRegisterObserver(33);
        XmxtTestSupport.stop(server);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the screen's resend countdown out, so that none of its ticks reaches the next test. */
    private static void endCountdown(Activity screen, String seconds) throws Exception {
        // Waits until the count is back at 60. While the countdown runs (e.g. 45 left), the count
        // is cut to 1 so the next tick ends the countdown and resets it, which ends the wait.
        XmxtTestSupport.waitUntil(() -> {
            int left = ReflectionHelpers.getField(screen, seconds);
            if (left > 1 && left < 60) {
                ReflectionHelpers.setField(screen, seconds, 1);
            }
            return left == 60;
        });
        // Runs any task still posted on the main looper now, before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String password(String account) {
        // Reads the Password column of the server's user row as text.
        return String.valueOf(server.store.find("users", "UserName", account).get("Password"));
    }

    @Test
    public void theSmsCodeLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_title_verification_code).performClick();
        type(login, R.id.et_name, PHONE);
        // smsCode runs the send click and returns the code that reaches the phone.
        String code = XmxtTestSupport.smsCode(() -> login.findViewById(R.id.tv_send_verify_code).performClick());
        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.tv_confirm_ver_code_login).performClick();
        XmxtTestSupport.waitUntil(login::isFinishing);

        // The server maps PHONE to user "2", a personal account.
        assertEquals("2", Constants.USER_ID);
        assertEquals("李明", Constants.USER_NAME);
        assertTrue(Constants.IS_PERSONAL);
        endCountdown(login, "mValidTime");
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        // The change is made as user "1", the xmxt_admin account named in the intent.
        Constants.USER_ID = "1";
        EditPwActivity edit = Robolectric.buildActivity(EditPwActivity.class,
                new Intent().putExtra("userName", "xmxt_admin")).setup().get();
        type(edit, R.id.edt_old_psd, "654321");
        type(edit, R.id.edt_new_psd, "abc12345");
        type(edit, R.id.edt_new_psd_again, "abc12345");
        edit.findViewById(R.id.btn_alter).performClick();
        XmxtTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("密码修改错误", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("1", Constants.USER_ID);
        // Passes only if the stored hash is still that of the old password "123456". The
        // comparison ignores case so hex letter case does not matter.
        assertTrue(TimeUtil.md5Encrypt("123456").equalsIgnoreCase(password("xmxt_admin")));
    }

    @Test
    public void theAccountMovesToTheNewNumber() throws Exception {
        Constants.USER_ID = "2";
        Constants.USER_ACCOUNT = PHONE;
        final boolean[] told = new boolean[1];
        // Sets the flag when the screen notifies observer 33 of the changed account.
        AppObserverUtils.registerObserver(33, (data, object) -> told[0] = true);
        ReplacePhoneActivity replace = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        type(replace, R.id.edit_new_phone_number, "13500135000");
        String code = XmxtTestSupport.smsCode(() -> replace.findViewById(R.id.tv_verification_code).performClick());
        type(replace, R.id.et_verification_code, code);
        replace.findViewById(R.id.bt_confirm).performClick();
        XmxtTestSupport.waitUntil(replace::isFinishing);

        assertEquals("更换成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13500135000", Constants.USER_ACCOUNT);
        assertTrue(told[0]);
        // The same user row (ID "2") is now found under the new number, so the account was moved
        // and not duplicated.
        assertEquals("2", String.valueOf(server.store.find("users", "UserName", "13500135000").get("ID")));
        endCountdown(replace, "validTime");
    }
}
