/*
 * Tests the shell's personal tab under Robolectric. The password row starts the edit-password
 * screen. Logout takes effect only after its confirmation dialog, and it clears the user and
 * project in Constants and the stored user_id. A second test destroys the shell with this tab
 * selected, then sends notices, and passes as long as nothing throws.
 */
package com.ixvivel.mobilewzys.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.activity.MainActivity;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_PersonalTest;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The shell's personal tab: password change for the signed-in user, and a confirmed logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void logoutAfterConfirmClearsTheUserAndProject() throws Exception {
        MainActivity main = ManualTakeInActivity_PersonalTest.startShell(app);
        // Selects the personal tab so its rows are in the view tree before they are clicked.
        main.check(R.id.rb_personal_center);
        main.findViewById(R.id.rl_edit_pw).performClick();
        Intent editPw = shadowOf(main).getNextStartedActivity();
        // The started screen is matched by its class name as a string.
        assertEquals("com.ixvivel.activity.login.EditPwActivity", editPw.getComponent().getClassName());

        main.findViewById(R.id.rl_logout).performClick();
        // Before confirming, the user is still signed in: clicking logout only opens the dialog.
        assertEquals("1", Constants.USER_ID);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.PROJECT_ID);
        // Reads the same preference file that PreferenceUtil was set up with; the default "x"
        // tells a missing key apart from the empty string logout stores.
        assertEquals("", app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "x"));
        assertEquals("登录", ((TextView) main.findViewById(R.id.tv_logout)).getText().toString());
    }

    @Test
    public void aNoticeAfterTheShellClosedDoesNotReachItsAccountTab() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab is picked before the shell is destroyed, so the account tab exists when the
        // notices arrive later.
        shell.get().check(R.id.rb_personal_center);
        shell.pause().stop().destroy();
        AppObserverUtils.notifyDataChange(33, null, null); // as the login tells the screens
        // No assertion follows: the test fails only if either notice throws when it reaches the
        // destroyed shell.
        AppObserverUtils.notifyDataChange(49, null, null); // the phone-binding notice
    }
}
