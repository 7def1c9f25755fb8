/*
 * Drives the app from its launcher intent through its two start-up paths. With an empty preference
 * store, the guide's enter button leads to the login screen. Typing the account and password there
 * must finish login and open the home screen. The user id "1" must then be set both in Constants
 * and in PreferenceUtil. When the preferences already mark the guide as entered and hold a saved
 * user, the same launch goes instead to the splash screen, which finishes itself and opens home.
 * Each test is bracketed by HostTestSupport setUp and tearDown.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.findText;
import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Get into the app as the phone starts it: guide, login with a seeded account, home; later starts go through the splash. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity is built, so any check a screen
        // makes while starting already sees them as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    private static GuideActivity launch() {
        // A MAIN intent in the LAUNCHER category matches the way the phone starts the app. setup()
        // takes the activity through create, start and resume before it is returned.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(GuideActivity.class, main).setup().get();
    }

    @Test
    public void firstStartShowsGuideThenLoginThenHome() throws Exception {
        GuideActivity guide = launch();
        guide.findViewById(R.id.btn_enter).performClick();
        final LoginActivity_Xmxt login = next(guide, LoginActivity_Xmxt.class);

        ((EditText) login.findViewById(R.id.edt_user_name)).setText("xmxt_admin");
        ((EditText) login.findViewById(R.id.edt_pass_word)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The test waits until login has finished itself, and only then asks for the screen it
        // opened.
        waitFor(() -> login.isFinishing());
        MainActivity main = next(login, MainActivity.class);

        // The session is checked in two places, the in-memory constant and the stored preference,
        // because later starts read the stored one.
        assertEquals("1", Constants.USER_ID);
        assertEquals("1", PreferenceUtil.getString("user_id", ""));
        waitFor(() -> findText(main.getWindow().getDecorView(), "图纸管理") != null);
        assertNotNull(findText(main.getWindow().getDecorView(), "通讯录"));
    }

    @Test
    public void laterStartGoesThroughSplashToTheSavedSession() throws Exception {
        // commit() writes synchronously, so the three values are in the "sp_Mobile_XMXT" store
        // before the launch. With them present the launch must lead to the splash rather than the
        // guide.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putBoolean("haveEntered", true).putString("user_id", "1").putString("sp_user_account", "xmxt_admin").commit();
        GuideActivity guide = launch();
        final WellcomeActivity splash = next(guide, WellcomeActivity.class);
        waitFor(() -> splash.isFinishing());
        next(splash, MainActivity.class);
        assertEquals("1", Constants.USER_ID);
    }
}
