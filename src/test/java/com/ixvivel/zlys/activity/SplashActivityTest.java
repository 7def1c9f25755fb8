/*
 * Checks the app's entry screens: SplashActivity must be a launcher entry of the package and lead
 * to MainActivity, whose bottom tabs switch the visible fragment, and MainActivity must not ask
 * for storage again after a denial the system answers at once. The first test runs against
 * ZlysTestSupport's stub server, stopped in a finally block so a failing assert still stops it.
 */
package com.ixvivel.zlys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ixvivel.zlys.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.zlys.ZlysTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    @Test
    public void theShellsLauncherLeadsToItsHomePage() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        boolean listed = false;
        // Every resolved entry is scanned, since other activities may also answer the launcher
        // intent.
        for (ResolveInfo r : entries) listed |= SplashActivity.class.getName().equals(r.activityInfo.name);
        assertTrue(listed);

        StubServer server = ZlysTestSupport.server();
        try {
            SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
            s.findViewById(R.id.goto_main).performClick();
            Intent next = shadowOf(s).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ZlysTestSupport.waitUntil(() -> true);
            // Pages are found by fragment tag: home_page, my_project and personal_center.
            assertTrue(m.getSupportFragmentManager().findFragmentByTag("home_page").isVisible());

            // the bottom tabs switch the pages
            m.findViewById(R.id.rb_my_project).performClick();
            assertTrue(m.getSupportFragmentManager().findFragmentByTag("my_project").isVisible());
            // The page left behind is hidden, not just covered, so only the chosen tab's page
            // reports itself visible.
            assertFalse(m.getSupportFragmentManager().findFragmentByTag("home_page").isVisible());
            m.findViewById(R.id.rb_personal_center).performClick();
            assertTrue(m.getSupportFragmentManager().findFragmentByTag("personal_center").isVisible());
            m.findViewById(R.id.rb_home_page).performClick();
            assertTrue(m.getSupportFragmentManager().findFragmentByTag("home_page").isVisible());
            ZlysTestSupport.waitUntil(() -> true);
        } finally {
            ZlysTestSupport.stop(server);
        }
    }

    @Test
    public void storageRefusedForGoodIsNotAskedForAgain() throws Exception {
        final MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for storage after setup, so the test waits until a request has been
        // recorded.
        ZlysTestSupport.waitUntil(() -> shadowOf(m).getLastRequestedPermission() != null); // the home asks for storage
        // The request object is kept so it can be compared by identity after the denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        // "don't ask again" ticked: the system answers at once and will show no dialog
        m.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame passes only if no new permission request was recorded after the denied
        // result.
        assertSame(asked, shadowOf(m).getLastRequestedPermission());
    }
}
