/*
 * Checks that opening the materials screen records, per project, where that project's supplier
 * list lives. The preferences for projects 101 and 102 are seeded with "-" as a not-yet-written
 * marker. The project sync must succeed first so the screen has both projects to query. The test
 * then waits until both keys change, and expects project 101's key to hold the server URL with
 * projectId=101 and project 102's to be empty.
 */
package com.ixvivel.xmxtcommonlib.net;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.mobilewzys.activity.GoodsYsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A project's material suppliers, as the materials module fetches them on opening for each of the
 * user's synced projects: the address of the project's supplier list is kept per project.
 */
@RunWith(RobolectricTestRunner.class)
public class MeteralProviderTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WzysTestSupport.setUp();
        // "-" differs from every value the test accepts, so a change away from it shows the key
        // was written, including when it becomes empty.
        PreferenceUtil.putString("wzys_detail_url_101", "-");
        PreferenceUtil.putString("wzys_detail_url_102", "-");
    }

    @After
    public void tearDown() {
        WzysTestSupport.tearDown();
    }

    @Test
    public void eachProjectsSupplierListAddressIsKept() throws Exception {
        boolean[] synced = new boolean[1];
        GetProjectUtil sync = new GetProjectUtil(app);
        // The listener is set through setOnSuccessListener, so a failed sync leaves the flag false
        // and the assertTrue below reports it.
        sync.setOnSuccessListener(() -> synced[0] = true);
        sync.getProject();
        waitFor(() -> synced[0]);
        assertTrue(synced[0]);

        Robolectric.buildActivity(GoodsYsActivity.class, new Intent("com.ixvivel.mobilewzys.activity.GoodsYsActivity")).setup();
        waitFor(() -> !"-".equals(PreferenceUtil.getString("wzys_detail_url_101", "-"))
                && !"-".equals(PreferenceUtil.getString("wzys_detail_url_102", "-")));

        // server.url is read when the assertion runs, so the expected address follows whatever
        // port the running server got.
        assertEquals(System.getProperty("server.url") + "/API/WZ/MaterialUserPage?projectId=101",
                PreferenceUtil.getString("wzys_detail_url_101", "-"));
        // project 102 has no suppliers
        assertEquals("", PreferenceUtil.getString("wzys_detail_url_102", "-"));
    }
}
