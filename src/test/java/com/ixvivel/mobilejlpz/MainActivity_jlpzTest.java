/*
 * Exercises the module's own shell, opened from its launcher entry: choosing the unit, deleting a
 * project, the recommended-apps tab, and logging out. Each test resets the databases and starts a
 * local StubServer that the app is pointed at through the "server.url" property, and stops it
 * afterwards. openShell starts the splash screen the way the launcher does and builds the home
 * screen from the intent the splash queues. Projects and the logged-in user are seeded directly
 * into the database and the "sp_Mobile_XMXT" preferences before the screens open.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The module's own shell, from its launcher entry: the recommended apps tab and the account tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivity_jlpzTest {
    /**
     * A new server is started for each test; its "apps" store is what the apps tab is expected to
     * list.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        JlpzTestSupport.prepare();
        // Runs after prepare, so the app's server address is set before any screen is built.
        server = JlpzTestSupport.server();
    }

    @After
    public void tearDown() {
        JlpzTestSupport.stop(server);
    }

    /**
     * The splash queues the home screen only after looper work, so the looper runs until an intent
     * is queued. peek leaves the intent in the queue, and the later get takes it.
     */
    private MainActivity_jlpz openShell() throws Exception {
        final WellcomeActivity_jlpz splash = JlpzTestSupport.startShell();
        JlpzTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity_jlpz.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theHomeTabsSwitchChoosesTheUnitToSupervise() throws Exception {
        // Project 101 has an empty parent, so it becomes a group, and unit 10101 sits under it.
        for (String[] p : new String[][]{{"101", "", "示例大厦项目"}, {"10101", "101", "1号楼"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setUserId("1");
            project.setProjectName(p[2]);
            UserDBOperation.getInstance().insertProject(project);
        }
        // The user id is written to the same preferences file prepare gives PreferenceUtil, so the
        // shell sees a logged-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").commit();
        MainActivity_jlpz main = openShell();
        assertEquals("请选择工程", ((TextView) main.findViewById(R.id.tv_project_name)).getText().toString());
        main.findViewById(R.id.ibtn_select_project).performClick();
        SwapProjectActivity swap = Robolectric.buildActivity(SwapProjectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final ExpandableListView projects = (ExpandableListView) swap.findViewById(R.id.elv_projects);
        JlpzTestSupport.waitUntil(() -> projects.getExpandableListAdapter() != null && projects.getExpandableListAdapter().getGroupCount() > 0);
        projects.expandGroup(0);
        // Idling lays out the expanded group: flat row 0 is project 101 and flat row 1 is its unit
        // 10101, which is the row clicked.
        shadowOf(Looper.getMainLooper()).idle();
        projects.performItemClick(null, 1, 0);
        assertTrue(swap.isFinishing());
        // The chosen unit is stored under the key spelled "monmer_id".
        assertEquals("10101", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("monmer_id", null));
        shadowOf(Looper.getMainLooper()).idle();
        // The home title joins the project and unit names with "-".
        assertEquals("示例大厦项目-1号楼", ((TextView) main.findViewById(R.id.tv_project_name)).getText().toString());
        // with a unit chosen the home tiles open, the plan's among them
        main.findViewById(R.id.rl_plan).performClick();
        assertEquals(PlanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressingAProjectBelowAnOpenOneDeletesThatProject() throws Exception {
        // Project 101 has one unit under it; 102 is a second top-level project, so two groups are
        // expected.
        for (String[] p : new String[][]{{"101", "", "示例大厦项目"}, {"10101", "101", "1号楼"}, {"102", "", "滨江花园项目"}}) {
            Project project = new Project();
            project.setId(p[0]);
            project.setParentId(p[1]);
            project.setUserId("1");
            project.setProjectName(p[2]);
            UserDBOperation.getInstance().insertProject(project);
        }
        SwapProjectActivity swap = Robolectric.buildActivity(SwapProjectActivity.class).setup().get();
        final ExpandableListView projects = (ExpandableListView) swap.findViewById(R.id.elv_projects);
        JlpzTestSupport.waitUntil(() -> projects.getExpandableListAdapter() != null && projects.getExpandableListAdapter().getGroupCount() == 2);
        projects.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // With group 0 expanded, rows are 0 = 101, 1 = 10101, 2 = 102, so group 1 maps to flat row
        // 2, not 1.
        int row = projects.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        // The long-click listener is called directly with that flat row. The popup's second child
        // is then clicked and the confirmation dialog accepted.
        projects.getOnItemLongClickListener().onItemLongClick(projects, null, row, 0);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_sure).performClick();
        // Only 102 is deleted; the unit of the expanded project above it remains.
        assertNull(UserDBOperationXMXTCommom.getInstance().getProjectById("102"));
        assertEquals("1号楼", UserDBOperationXMXTCommom.getInstance().getProjectById("10101").getProjectName());
    }

    @Test
    public void theAppsTabListsTheRecommendedApps() throws Exception {
        MainActivity_jlpz main = openShell();
        ((RadioGroup) main.findViewById(R.id.tab_group)).check(R.id.rb_app_market);
        final ListView apps = (ListView) main.findViewById(R.id.lv_app);
        JlpzTestSupport.waitUntil(() -> apps.getAdapter().getCount() > 0);
        // The tab should show one row per app in the server's store.
        assertEquals(server.store.all("apps").size(), apps.getAdapter().getCount());
        // Row 3 opens a web page whose title is then checked.
        apps.performItemClick(null, 3, 0);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("监理旁站应用软件", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loggingOutClearsTheSession() throws Exception {
        // A user name is stored as well, because the account tab is expected to display it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "xmxt_admin").commit();
        MainActivity_jlpz main = openShell();
        ((RadioGroup) main.findViewById(R.id.tab_group)).check(R.id.rb_personal_center);
        assertTrue(((TextView) main.findViewById(R.id.tv_name)).getText().toString().contains("xmxt_admin"));
        main.findViewById(R.id.rl_logout).performClick();
        // Confirming the logout clears Constants.USER_ID and the stored user id to empty strings,
        // and the tab's button text changes to "登录".
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertEquals("", Constants.USER_ID);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", null));
        assertEquals("登录", ((TextView) main.findViewById(R.id.tv_logout)).getText().toString());
    }
}
