/*
 * Logs out from the personal-centre tab of the main shell and checks the effects. The test seeds a
 * logged-in session in the "sp_Mobile_XMXT" preferences and registers an observer for event 25. It
 * then opens MainActivity, switches to the tab and confirms the logout dialog. After that it
 * checks the global constants, the cleared preference keys, the observer call and the login
 * intent.
 */
package com.ixvivel.cloudzljc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.ixvivel.cloudzljc.ZljcTestSupport;
import com.ixvivel.cloudzljc.activity.MainActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shell's "me" tab: logging out, after confirming, clears the session and its preferences,
 * tells the other screens (event 25) and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Before
    public void setUp() throws Exception {
        ZljcTestSupport.prepare();
    }

    @Test
    public void confirmedLogoutClearsTheSessionAndOpensLogin() {
        // This is the preferences file the logout is expected to clear.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        // commit() writes at once, so the values exist before the activity starts.
        sp.edit().putString("user_id", "1").putString("user_name", "xmxt_admin").putBoolean("u_isperson", false)
                .putString("project_id", "101").putString("monmer_id", "10101").commit();
        // A one-element array, so the lambda can record that event 25 arrived.
        final boolean[] told = {false};
        AppObserverUtils.registerObserver(25, (bundle, o) -> told[0] = true);
        // the home tab checks for an update when it starts
        StubServer s = ZljcTestSupport.server();
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        try {
            logOutFromTheMeTab(sp, told);
        } finally {
            ZljcTestSupport.stop(s);
        }
    }

    private void logOutFromTheMeTab(SharedPreferences sp, boolean[] told) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.rb_personal_center)).setChecked(true);
        ZljcTestSupport.idle(1);
        a.findViewById(R.id.rl_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn_sure).performClick();
        // After logout USER_ID is empty and IS_PERSONAL is true, whatever the seeded session said.
        assertEquals("", Constants.USER_ID);
        assertTrue(Constants.IS_PERSONAL);
        // The keys are overwritten with empty strings rather than removed; with a null default, a
        // removed key would read back as null.
        assertEquals("", sp.getString("user_id", null));
        assertEquals("", sp.getString("project_id", null));
        assertTrue(told[0]);
        // The next started intent names the login activity by class name.
        assertEquals("com.ixvivel.activity.login.LoginActivity", ZljcTestSupport.nextStarted(a).getComponent().getClassName());
        ZljcTestSupport.idle(2);
    }
}
