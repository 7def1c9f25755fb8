/*
 * Drives the shell's home tab under Robolectric while no project is chosen. Each test starts the
 * shell through ManualTakeInActivity_PersonalTest.startShell and sends notices through
 * AppObserverUtils. WzysTestSupport builds the app before each test and tears it down after. A
 * no-project prompt is recognised by the tv_buy view it carries. Two of the tests only check that
 * a notice reaching a destroyed screen raises nothing.
 */
package com.ixvivel.mobilewzys.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.activity.GoodsRecordsActivity;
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
import org.robolectric.shadows.ShadowToast;

/** The shell's home tab with no project chosen prompts on each refresh, and each prompt's button closes it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
        // Empties key "1", which the stored-project test fills with "101", so each test starts
        // with no project chosen.
        PreferenceUtil.putString("1", null);
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void eachNoProjectPromptClosesByItsOwnButton() throws Exception {
        ManualTakeInActivity_PersonalTest.startShell(app);
        AppObserverUtils.notifyDataChange(2002, null, null);
        // Runs the work the notice posted on the main looper; without this the second prompt may
        // not be shown yet when the prompts are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Two prompts are expected here: one from the shell's start and one from the 2002 notice.
        assertEquals(2, showing());
        // Clicks tv_buy on every dialog shown so far, so each prompt must close on its own button;
        // a button that closed only the latest prompt would leave one showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.findViewById(R.id.tv_buy).performClick();
        }
        assertEquals(0, showing());
    }

    @Test
    public void aStoredProjectThatIsGoneStartsNoAcceptance() throws Exception {
        PreferenceUtil.putString("1", "101"); // no project row 101 on the phone
        MainActivity main = ManualTakeInActivity_PersonalTest.startShell(app);
        main.findViewById(R.id.rll_start_ys).performClick();
        assertEquals("请选择工程！", ShadowToast.getTextOfLatestToast());
        // A stored project id with no row behind it shows the toast and starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aProjectChosenAfterTheShellClosedDoesNotReachItsHome() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        shell.pause().stop().destroy();
        AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null); // as the project list tells the screens
        // There is no assertion: the test passes as long as delivering the notice to the destroyed
        // shell throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLogoutAfterTheRecordsClosedPromptsNothingOnThem() throws Exception {
        MainActivity main = ManualTakeInActivity_PersonalTest.startShell(app);
        // The records row starts the records screen, which is then built from the intent the shell
        // started.
        main.findViewById(R.id.rll_ys_record).performClick();
        ActivityController<GoodsRecordsActivity> records =
                Robolectric.buildActivity(GoodsRecordsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().cancel(); // its no-project prompt, closed by back
        records.pause().stop().destroy();
        Constants.USER_ID = ""; // as the personal tab's logout leaves it, before it tells the screens
        AppObserverUtils.notifyDataChange(WZYSApplication.LOGOUT, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog carrying dialog_tv_content may be showing after the logout notice, so the
        // destroyed records screen must not prompt.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && d.findViewById(R.id.dialog_tv_content) != null);
        }
    }

    /**
     * Counts dialogs that are still showing and hold a tv_buy view; dialogs closed earlier stay in
     * getShownDialogs but fail isShowing.
     */
    private static int showing() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_buy) != null) n++;
        }
        return n;
    }
}
