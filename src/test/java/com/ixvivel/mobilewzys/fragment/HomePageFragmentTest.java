package com.ixvivel.mobilewzys.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_PersonalTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shell's home tab with no project chosen prompts on each refresh, and each prompt's button closes it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, showing());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.findViewById(R.id.tv_buy).performClick();
        }
        assertEquals(0, showing());
    }

    private static int showing() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_buy) != null) n++;
        }
        return n;
    }
}
