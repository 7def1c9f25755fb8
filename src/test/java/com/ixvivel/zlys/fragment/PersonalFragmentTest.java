/*
 * Runs the me tab of MainActivity with the stub server and checks its state after each step. Setup
 * stores user_name 张建国 and grants both storage permissions. The main test confirms logout through
 * the dialog and reads Constants.USER_ID, user_id and the tab's views at once. It then builds
 * LoginActivity from the intent that logout started and waits for sign-in to show the name again.
 * Two tests destroy the shell before sending an event, to check that a closed tab does not react.
 */
package com.ixvivel.zlys.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shell's "me" tab: a confirmed logout clears the session and its preferences and opens the
 * login screen; signing in there shows the user on the tab again.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
        // Written before any activity is built, so the tab shows 用户名：张建国 from the start.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_name", "张建国").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void theUserLogsOutAndBackIn() throws Exception {
        StubServer s = ZlysTestSupport.server();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ZlysTestSupport.waitUntil(() -> true);
            main.findViewById(R.id.rb_personal_center).performClick();
            // The fragment's view is kept and checked after both logout and login, so the same
            // TextView shows each change.
            View me = main.getSupportFragmentManager().findFragmentByTag("personal_center").getView();
            final TextView name = (TextView) me.findViewById(R.id.tv_name);
            assertEquals("用户名：张建国", name.getText().toString());

            // Clears earlier starts, so getNextStartedActivity returns the one that logout opened.
            shadowOf(main).clearNextStartedActivities();
            me.findViewById(R.id.rl_logout).performClick();
            // The checks after the confirm do not wait, so logout must clear the session during
            // the click.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
            SharedPreferences sp = main.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            assertEquals("", Constants.USER_ID);
            assertEquals("", sp.getString("user_id", null));
            assertEquals("未登录", name.getText().toString());
            assertEquals(View.GONE, me.findViewById(R.id.rl_logout).getVisibility());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
            ((EditText) login.findViewById(R.id.et_name)).setText("xmxt_admin");
            ((EditText) login.findViewById(R.id.et_password)).setText("123456");
            login.findViewById(R.id.tv_confirm_psd_login).performClick();
            // Sign-in goes through the stub server, so the name is waited for before the checks.
            ZlysTestSupport.waitUntil(() -> "用户名：张建国".equals(name.getText().toString()));
            assertEquals("用户名：张建国", name.getText().toString());
            assertEquals(View.VISIBLE, me.findViewById(R.id.rl_logout).getVisibility());
            assertEquals("1", sp.getString("user_id", null));
        } finally {
            ZlysTestSupport.stop(s);
        }
    }

    @Test
    public void event9992AfterTheShellIsClosedNeitherCrashesNorSignsOut() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        shell.get().findViewById(R.id.rb_personal_center).performClick();
        // The personal tab is opened first, so its fragment exists before the shell is destroyed.
        shell.pause().stop().destroy();
        AppObserverUtils.notifyDataChange(9992, null, null); // as cloudaqjc says a project changed
        // USER_ID must still read "1" after the event.
        assertEquals("1", Constants.USER_ID);
    }

    @Test
    public void aPhoneBindingAfterTheShellIsClosedDoesNotReachItsAccountTab() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        shell.get().findViewById(R.id.rb_personal_center).performClick();
        shell.pause().stop().destroy();
        // No assertion: passes when the event throws nothing.
        AppObserverUtils.notifyDataChange(49, null, null); // as a login elsewhere asks for the phone to be bound
    }
}
