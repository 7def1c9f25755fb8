/*
 * Tests the settings screen with user "1" and project "101" held in Constants, and the user id
 * also saved in preferences. Logging out through the confirmation dialog must open login, finish
 * settings and empty both constants and the saved user id. Clearing a cache that holds a written
 * file must hide the size label and toast the done message. The about page must show the version
 * and open the agreement page. The update check first reports the current version; after the test
 * raises the server's app version, it offers an upgrade whose confirmation starts a VIEW intent
 * for the apk.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.findText;
import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static com.ixvivel.mobile_xmxt.HostTestSupport.server;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Look after the app: clear the cache, see the version and the service agreement, check for a new version; and log out:
 * after the confirmation the session is gone, here and in what the next start reads, and the login shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        // The user id is seeded in preferences as well as in Constants, so logout is checked for
        // clearing what the next start reads.
        PreferenceUtil.putString("user_id", "1");
        Constants.USER_ID = "1";
        Constants.PROJECT_ID = "101";
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogin() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_logout).performClick();
        // This presses the confirmation dialog's "确定" button; without it the logout does not go
        // ahead.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        next(setting, LoginActivity_Xmxt.class);
        assertTrue(setting.isFinishing());
        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.PROJECT_ID);
        // With "x" as the default, this passes only if an empty string is found for the key, not
        // if the lookup falls back to the default.
        assertEquals("", PreferenceUtil.getString("user_id", "x"));
    }

    @Test
    public void clearsTheCacheAndShowsAboutUs() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.tmp"))) {
            // 4096 bytes make the cache non-empty, so the size label starts visible; the bytes'
            // content does not matter.
            out.write(new byte[4096]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) setting.findViewById(R.id.clear_cache_tv);
        assertEquals(View.VISIBLE, size.getVisibility());
        setting.findViewById(R.id.rl_clear_cache).performClick();
        // Clearing is asynchronous, and the label turning GONE marks that it has ended, before the
        // toast is read.
        waitFor(() -> size.getVisibility() == View.GONE);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertEquals("当前版本 V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.sevice_ll).performClick();
        WebViewActivity agreement = next(about, WebViewActivity.class);
        assertEquals("服务协议", agreement.getIntent().getStringExtra("title"));
    }

    @Test
    public void checksForANewVersion() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_update).performClick();
        // The check answers asynchronously, so the test waits for any toast before comparing its
        // text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本 v1.0", ShadowToast.getTextOfLatestToast());

        // the server gets a newer build of the app
        server.store.find("apps", "AppCode", "20").put("Version", "1.1");
        // After the server's app record is raised to version 1.1, the same button must show the
        // upgrade dialog instead of a toast.
        setting.findViewById(R.id.rl_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "版本升级 v1.1") != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The download intent is only recorded by the shadow and not resolved, so the test can
        // read its action and URI.
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().endsWith("MobileXMXT.apk"));
    }
}
