/*
 * Runs the module's own shell from its launcher entry through the welcome screen into the main
 * screen, then tests the home tab's project and unit choice, its login guard, and the account
 * tab's name and logout. setUp stores a user in the shared preferences a login would leave, and
 * the shell reads it back on start. The last two tests destroy the shell and then send observer
 * notifications, to check that a closed shell neither changes the chosen unit nor fails.
 */
package com.ixvivel.mobilefhys.activity;

import static com.ixvivel.mobilefhys.FhysTestSupport.next;
import static com.ixvivel.mobilefhys.FhysTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilefhys.FhysTestSupport;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The module's own shell: its launcher, the home tab's project choice and the account tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = FhysTestSupport.setUp();
        // the user as a login leaves it stored; the shell's start reads it back
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "张建国").commit();
    }

    @After
    public void tearDown() {
        FhysTestSupport.tearDown();
    }

    /** The user's project with its units, as the host stores them after login. */
    private static void userProject() {
        Project project = new Project();
        project.setId("101");
        project.setParentId("");
        project.setUserId("1");
        project.setProjectName("示例大厦项目");
        Project unit = new Project();
        unit.setId("10101");
        unit.setProjectName("1号楼");
        project.setUnitProject(Collections.singletonList(unit));
        // The shell's project chooser lists projects from this store, so the one group expected
        // later comes from here.
        UserDBOperationXMXTCommom.getInstance().insertProject_netxmxt(project);
    }

    /** From the launcher icon through the welcome screen. */
    private MainActivity launch() throws Exception {
        ResolveInfo icon = null;
        // Picks the launcher entry of this package whose class is the welcome screen.
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            if (r.activityInfo.name.equals(WellcomeActivity.class.getName())) {
                icon = r;
            }
        }
        final WellcomeActivity welcome = Robolectric.buildActivity(WellcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, icon.activityInfo.name)).setup().get();
        // The welcome screen starts the main screen only after a while, so the test waits until a
        // start is recorded.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return next(welcome, MainActivity.class);
    }

    @Test
    public void choosesTheProjectAndUnitToAccept() throws Exception {
        userProject();
        final MainActivity main = launch();
        TextView label = (TextView) main.findViewById(R.id.tv_project_name);
        // Before a choice the label shows the prompt to pick a project.
        assertEquals("选择验收工程", label.getText().toString());

        main.findViewById(R.id.ibtn_select_project).performClick();
        final SwapProjectActivityNew swap = next(main, SwapProjectActivityNew.class);
        final ExpandableListView projects = (ExpandableListView) swap.findViewById(R.id.elv_project);
        // The chooser loads its list in the background; one group is the one project stored.
        waitFor(() -> projects.getExpandableListAdapter() != null && projects.getExpandableListAdapter().getGroupCount() == 1);
        // Tapping the only unit sets the project and unit in Constants and stores the unit under
        // the user id key "1".
        projects.getExpandableListAdapter().getChildView(0, 0, false, null, projects).performClick();

        assertEquals("101", Constants.PROJECT_ID);
        assertEquals("10101", Constants.MONOMER_ID);
        assertEquals("10101", app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("1", ""));
        assertTrue(swap.isFinishing());
        // The label joins the project name and the unit name with a dash.
        assertEquals("示例大厦项目—1号楼", label.getText().toString());
    }

    @Test
    public void choosingAProjectNeedsALogin() throws Exception {
        // An empty stored user id counts as logged out; the chooser is refused with a toast and no
        // screen opens.
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("user_id", "").commit();
        MainActivity main = launch();
        main.findViewById(R.id.ibtn_select_project).performClick();
        assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void showsTheAccountAndLogsOut() throws Exception {
        MainActivity main = launch();
        // The account tab shows the user name stored in setUp.
        main.findViewById(R.id.rb_personal_center).performClick();
        TextView name = (TextView) main.findViewById(R.id.tv_name);
        assertEquals("用户名：张建国", name.getText().toString());

        main.findViewById(R.id.rl_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(com.ixvivel.commonlib.R.id.dialog_btn_sure).performClick();

        // Logout clears the shown name, the user and project in Constants and the stored user id,
        // then opens login.
        assertEquals("未登录", name.getText().toString());
        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.PROJECT_ID);
        assertEquals("", app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "x"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedHomeLeavesTheChosenUnitAlone() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        // Taken through its full teardown before any notification, so a listener left registered
        // would act on a dead screen.
        shell.pause().stop().destroy();
        // a unit chosen elsewhere after the module closed, then a login telling the screens
        Constants.MONOMER_ID = "10101";
        AppObserverUtils.notifyDataChange(17, null, null);
        // A notification sent after the shell closed is expected to leave the unit just set
        // untouched.
        assertEquals("10101", Constants.MONOMER_ID);
    }

    @Test
    public void aLoginAfterTheShellClosedDoesNotReachItsAccountTab() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        // The account tab is opened first so its views exist before the shell is destroyed.
        shell.get().findViewById(R.id.rb_personal_center).performClick();
        shell.pause().stop().destroy();
        // No assertion: the test passes if this notification raises nothing after the shell is
        // gone.
        AppObserverUtils.notifyDataChange(33, null, null);
    }
}
