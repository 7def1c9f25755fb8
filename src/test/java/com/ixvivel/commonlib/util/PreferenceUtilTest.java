/*
 * Checks that after init names a SharedPreferences file, PreferenceUtil writes strings, ints and
 * booleans to that file, so its own getters and a direct read of the file both see them. It also
 * checks that a later init sends all following calls to a different file.
 */
package com.ixvivel.commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void valuesRoundTripAndAreInTheNamedFileAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.init(context, "sp_Mobile_XMXT");

        PreferenceUtil.putString("user_id", "u-17");
        PreferenceUtil.putInt("user_type", 2);
        PreferenceUtil.putBoolean("SP_REMEMBER_PSD", true);

        assertEquals("u-17", PreferenceUtil.getString("user_id", ""));
        assertEquals(2, PreferenceUtil.getInt("user_type", 0));
        assertTrue(PreferenceUtil.getBool("SP_REMEMBER_PSD", false));
        // An absent key yields the default that was passed in.
        assertEquals("none", PreferenceUtil.getString("missing", "none"));
        // Screens read the same file directly.
        SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        // The direct read of the file agrees with the getters on the values just put.
        assertEquals("u-17", sp.getString("user_id", ""));
        assertEquals(2, sp.getInt("user_type", 0));
    }

    @Test
    public void initSwitchesTheFileForLaterCalls() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.init(context, "sp_Mobile_XMXT");
        PreferenceUtil.putString("plan", "main");

        PreferenceUtil.init(context, "checkplan");
        PreferenceUtil.putString("plan", "check");

        assertEquals("check", PreferenceUtil.getString("plan", ""));
        // The first file keeps its value, so the second put went only to the file named by the
        // latest init.
        assertEquals("main", context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("plan", ""));
        assertFalse(context.getSharedPreferences("checkplan", Context.MODE_PRIVATE).getString("plan", "").isEmpty());
    }
}
