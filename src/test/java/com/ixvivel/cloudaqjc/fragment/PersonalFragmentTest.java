/*
 * Covers the personal centre's rows against a stub server started fresh for each test and stopped
 * after it. tapRow opens MainActivity, switches to the personal tab, clicks a row and returns the
 * screen it starts. The server's user "1" is read back to check the effect of each change. A
 * changed password is stored as lowercase hex MD5 and logs the user out. A wrong old password
 * changes nothing. A new phone number is confirmed with the SMS code the stub server recorded,
 * read back from it by reflection.
 */
package com.ixvivel.cloudaqjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The shell's personal centre: the password and the bound phone are changed on the server through
 * the screens its rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    /**
     * One server per test, started in setUp and stopped in tearDown, so the server's state does
     * not carry over.
     */
    private StubServer s;

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "xmxt_admin").putBoolean("u_isperson", false).commit();
        // The account is set both in preferences and in Constants.USER_ACCOUNT.
        PreferenceUtil.putString("sp_user_account", "xmxt_admin");
        Constants.USER_ACCOUNT = "xmxt_admin";
        s = AqjcTestSupport.server();
    }

    @After
    public void tearDown() {
        // The screens' pending work is let run before the server goes away.
        AqjcTestSupport.idle(1);
        AqjcTestSupport.stop(s);
    }

    /** Opens the personal centre tab and taps one of its rows; returns the screen the row opens. */
    private static <T extends Activity> T tapRow(int rowId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AqjcTestSupport.idle(1);
        // Activities MainActivity started while opening are cleared, so follow returns the screen
        // the row opens.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.rb_personal_center).performClick();
        AqjcTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("personal_center_name") != null);
        View personal = main.getSupportFragmentManager().findFragmentByTag("personal_center_name").getView();
        personal.findViewById(rowId).performClick();
        return AqjcTestSupport.follow(main);
    }

    private static Map<String, Object> user(StubServer s) {
        return s.store.find("users", "ID", "1");
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger(1, d) reads the digest as positive, and %032x pads it to 32 hex digits. A
        // digest whose first byte is 0x0a therefore starts with "0a", not just "a".
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void anOrganisationUserSeesTheirUnit() throws Exception {
        // A stored unit makes the unit row visible with that text.
        PreferenceUtil.putString("user_unit", "一公司");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AqjcTestSupport.idle(1);
        main.findViewById(R.id.rb_personal_center).performClick();
        AqjcTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("personal_center_name") != null);
        View personal = main.getSupportFragmentManager().findFragmentByTag("personal_center_name").getView();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.ll_user_unit).getVisibility());
        assertEquals("一公司", ((android.widget.TextView) personal.findViewById(R.id.tv_user_unit)).getText().toString());
    }

    @Test
    public void aChangedPasswordIsKeptOnTheServerAndTheUserLogsInAgain() throws Exception {
        Activity pw = tapRow(R.id.rl_edit_pw);
        ((EditText) pw.findViewById(R.id.edt_old_psd)).setText("123456");
        ((EditText) pw.findViewById(R.id.edt_new_psd)).setText("654321");
        ((EditText) pw.findViewById(R.id.edt_new_psd_again)).setText("654321");
        pw.findViewById(R.id.btn_alter).performClick();
        // An empty USER_ID marks the forced logout after the change.
        AqjcTestSupport.idleUntil(() -> "".equals(Constants.USER_ID));
        assertEquals("修改成功，请用新密码重新登录", ShadowToast.getTextOfLatestToast());
        // The server's Password is lowercased before it is compared with the hex MD5 of the new
        // password.
        assertEquals(md5("654321"), String.valueOf(user(s).get("Password")).toLowerCase());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", null));
    }

    @Test
    public void aWrongOldPasswordLeavesItUnchanged() throws Exception {
        Activity pw = tapRow(R.id.rl_edit_pw);
        ((EditText) pw.findViewById(R.id.edt_old_psd)).setText("111111");
        ((EditText) pw.findViewById(R.id.edt_new_psd)).setText("654321");
        ((EditText) pw.findViewById(R.id.edt_new_psd_again)).setText("654321");
        pw.findViewById(R.id.btn_alter).performClick();
        AqjcTestSupport.idleUntil(() -> "密码修改错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码修改错误", ShadowToast.getTextOfLatestToast());
        // The server's password is still the MD5 of the old value, and the user stays logged in as
        // "1".
        assertEquals(md5("123456"), String.valueOf(user(s).get("Password")).toLowerCase());
        assertEquals("1", Constants.USER_ID);
    }

    @Test
    public void thePhoneIsReplacedByAVerifiedNumber() throws Exception {
        Activity replace = tapRow(R.id.rl_related_phone);
        ((EditText) replace.findViewById(R.id.edit_new_phone_number)).setText("13500135000");
        replace.findViewById(R.id.tv_verification_code).performClick();
        // smsCodes is a private map in the stub store, keyed by phone number. It is read by
        // reflection to learn the code that was sent.
        java.lang.reflect.Field f = s.store.getClass().getDeclaredField("smsCodes");
        f.setAccessible(true);
        Map<?, ?> sms = (Map<?, ?>) f.get(s.store);
        // The code appears in the map only once the request reaches the server.
        AqjcTestSupport.idleUntil(() -> sms.containsKey("13500135000"));
        ((EditText) replace.findViewById(R.id.et_verification_code)).setText(String.valueOf(sms.get("13500135000")));
        replace.findViewById(R.id.bt_confirm).performClick();
        AqjcTestSupport.idleUntil(() -> "更换成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更换成功！", ShadowToast.getTextOfLatestToast());
        // The server's UserName becomes the new phone, and the stored account follows it.
        assertEquals("13500135000", user(s).get("UserName"));
        assertEquals("13500135000", PreferenceUtil.getString("sp_user_account", ""));
    }
}
