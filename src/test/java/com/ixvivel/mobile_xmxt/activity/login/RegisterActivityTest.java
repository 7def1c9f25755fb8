package com.ixvivel.mobile_xmxt.activity.login;

import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen: the entries are checked on the phone (number format, password equal to the number). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void checksTheNumberAndThePassword() {
        LoginActivity_Xmxt login = Robolectric.buildActivity(LoginActivity_Xmxt.class).setup().get();
        login.findViewById(R.id.et_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone_num, "1350013");
        type(register, R.id.et_verify_code, "123456");
        type(register, R.id.et_new_pwd, "abcdef");
        type(register, R.id.et_again_pwd, "abcdef");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone_num, "13500135000");
        type(register, R.id.et_new_pwd, "13500135000");
        type(register, R.id.et_again_pwd, "13500135000");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("用户名和密码不能相同", ShadowToast.getTextOfLatestToast());
    }
}
