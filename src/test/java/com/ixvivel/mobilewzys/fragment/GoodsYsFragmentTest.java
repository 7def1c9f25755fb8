/*
 * A Robolectric test of the shell's project tab after its activity has been destroyed. It sets up
 * MainActivity, switches to the project tab and takes the activity through pause, stop and
 * destroy. It then sends the CHANGE_PROJECT notification and runs the pending main-looper work.
 * The test has no assertions, so it passes as long as that work throws nothing.
 */
package com.ixvivel.mobilewzys.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shell's project tab: its acceptance records of the current project. */
@RunWith(RobolectricTestRunner.class)
public class GoodsYsFragmentTest {

    @Before
    public void setUp() throws Exception {
        WzysTestSupport.setUp();
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void aProjectChosenAfterTheShellClosedDoesNotReachItsList() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        // Switching to the project tab first makes its list part of the shell before the shell
        // closes.
        shell.get().check(R.id.rb_my_project);
        shell.pause().stop().destroy();
        AppObserverUtils.notifyDataChange(WZYSApplication.CHANGE_PROJECT, null, null); // as the project list tells the screens
        // Runs whatever the notification posted to the main thread; any exception there fails the
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
