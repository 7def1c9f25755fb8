/*
 * A Robolectric test of choosing the current project. It starts the shell through startShell,
 * opens the project screen from the home tab and triggers a refresh that syncs projects from the
 * test server. It then clicks project 102 and checks that the screen closes, Constants.PROJECT_ID
 * holds the choice and preferences store it under key "1".
 */
package com.ixvivel.mobilewzys.activity;

import static com.ixvivel.mobilewzys.WzysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WzysTestSupport;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing the current project in the shell: synced from the server, kept per user. */
@RunWith(RobolectricTestRunner.class)
public class SwapProjectActivityNewTest {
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
    public void pulledProjectIsChosenForTheUser() throws Exception {
        MainActivity main = ManualTakeInActivity_PersonalTest.startShell(app);
        main.findViewById(R.id.ibtn_select_project).performClick();
        SwapProjectActivityNew swap = Robolectric.buildActivity(SwapProjectActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // onRefresh is called directly, as a pull on the list would call it.
        swap.onRefresh();
        waitFor(() -> "工程获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) swap.findViewById(R.id.lv_project_list);
        // Waits until the synced list contains 102, since the toast can come before the adapter is
        // filled.
        waitFor(() -> position(list, "102") >= 0);

        int row = position(list, "102");
        // The click passes a null view; only the position matters here.
        list.performItemClick(null, row, 0);

        assertTrue(swap.isFinishing());
        assertEquals("102", Constants.PROJECT_ID);
        // The choice is stored in preferences under the key "1".
        assertEquals("102", PreferenceUtil.getString("1", ""));
    }

    /**
     * Returns the adapter position of the project with that id, or -1. That includes the case
     * where the adapter is still null, so waitFor keeps polling.
     */
    private static int position(ListView list, String projectId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (projectId.equals(((Project) list.getAdapter().getItem(i)).getId())) return i;
        }
        return -1;
    }
}
