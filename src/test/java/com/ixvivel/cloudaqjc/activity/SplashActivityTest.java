/*
 * Drives SplashActivity under Robolectric in two ways. With no user in the "sp_Mobile_XMXT"
 * preferences, a tap on goto_main starts the login screen, and a login against a stub server then
 * starts this module's MainActivity. With a stored user, the splash goes straight to MainActivity,
 * and the personal-centre tab logs that user out. Each test starts from AqjcTestSupport.prepare().
 * The stub server is stopped in a finally block, so a failed step does not leave it running into
 * the next test.
 */
package com.ixvivel.cloudaqjc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.ixvivel.cloudaqjc.AqjcTestSupport;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's own shell from its launcher entry: the splash leads to login, or to the tabs once a
 * user is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        AqjcTestSupport.prepare();
    }

    @Test
    public void withoutAStoredUserTheSplashOpensLoginWhichLandsOnTheShellsOwnMain() throws Exception {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        a.findViewById(R.id.goto_main).performClick();
        // The started intent is only peeked here, not taken off the queue, so the assertion below
        // and AqjcTestSupport.follow can still read the same intent.
        AqjcTestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("com.ixvivel.activity.login.LoginActivity", shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
        Activity login = AqjcTestSupport.follow(a);
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_name)).setText("xmxt_admin");
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_password)).setText("123456");
        // The server runs only around the login tap. The splash and the login screen above opened
        // without it.
        StubServer server = AqjcTestSupport.server();
        try {
            login.findViewById(com.example.mobileloginlib.R.id.tv_confirm_psd_login).performClick();
            AqjcTestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        } finally {
            AqjcTestSupport.stop(server);
        }
        // getNextStartedActivity takes the intent off the queue, unlike the peek the loop above
        // waited on.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredUserGoesToTheTabsAndLogsOutFromThePersonalCentre() throws Exception {
        // commit() writes synchronously, so the stored user is in place before SplashActivity is
        // created on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "xmxt_admin").putBoolean("u_isperson", false).commit();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AqjcTestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        MainActivity main = AqjcTestSupport.follow(a);
        // The home fragment is added asynchronously, so the test waits for its tag first; the
        // assertion below only records that it appeared.
        AqjcTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("home_page_name") != null);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("home_page_name"));
        main.findViewById(R.id.rb_personal_center).performClick();
        AqjcTestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("personal_center_name") != null);
        android.view.View personal = main.getSupportFragmentManager().findFragmentByTag("personal_center_name").getView();
        personal.findViewById(R.id.rl_logout).performClick();
        // The logout row opens a confirmation dialog, and the user is cleared only after its sure
        // button is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();
        // Logout leaves the static USER_ID and the stored user_id as empty strings, not null,
        // which is why both are compared with "".
        assertEquals("", com.ixvivel.xmxtcommonlib.Constants.USER_ID);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", null));
        assertEquals("com.ixvivel.activity.login.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
