/*
 * Walks password recovery from LoginActivity_Xmxt: the forgot link starts ForgetPwdActivity,
 * XmxtTestSupport.smsCode captures the code that the send button leads to, and the reset is
 * confirmed. The new password is then typed into the login screen, which stays built throughout,
 * and the login is expected to be accepted with the device-binding toast. Storage permissions are
 * granted in setUp before any screen is built.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Recover a forgotten password from the login screen: the SMS code resets it, and the new one is accepted at login. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        // Granted after HostTestSupport.setUp and before the login screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void theResetPasswordLogsIn() throws Exception {
        LoginActivity_Xmxt login = Robolectric.buildActivity(LoginActivity_Xmxt.class).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone_num, "13800138000");
        // smsCode is handed the send click to run and returns the code typed into the next field.
        String code = XmxtTestSupport.smsCode(() -> forget.findViewById(R.id.send_verify_code).performClick());
        type(forget, R.id.et_verify_code, code);
        type(forget, R.id.et_new_pwd, "abc12345");
        type(forget, R.id.et_again_pwd, "abc12345");
        forget.findViewById(R.id.tv_confirm).performClick();
        // Finishing the reset screen marks success; the toast is read only after that.
        waitFor(forget::isFinishing);
        assertEquals("密码找回成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_user_name, "13800138000");
        type(login, R.id.edt_pass_word, "abc12345");
        // Cleared so the next wait sees only a toast from the login attempt, not the earlier
        // "密码找回成功".
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Waits for any toast, then checks that it is the first-login binding message, which shows
        // the new password was accepted.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // accepted: this account's first login binds the device
        assertEquals("绑定成功,重新登录", ShadowToast.getTextOfLatestToast());
    }
}
