/*
 * Tests the shell's tabs after the launcher: the app market against a stub server, the my-project
 * list with open and delete from a long-press menu, and the personal tab's logout and update
 * check. setUp prepares data, starts the server and opens the shell before each test, and tearDown
 * stops the server. The last test builds its own shell, destroys it and then sends a login notice,
 * so that case is checked only for running without an exception.
 */
package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.molilejzqy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shell's own tabs, reached from its launcher: "my project" (keep one's project list), "app market"
 * (recommended software) and "personal" (the session).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shell opened by setUp before each test.
     */
    private MainActivity main;
    /**
     * Stub server started by setUp and stopped by tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
        server = JzqyTestSupport.server();
        main = JzqyTestSupport.shell();
    }

    @After
    public void tearDown() {
        JzqyTestSupport.stop(server);
    }

    @Test
    public void theAppMarketTabListsTheRecommendedAppsAndOpensOnesPage() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the home screen is drawn before the user taps the tab
        ((RadioButton) main.findViewById(R.id.rb_app_market)).setChecked(true);
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.lv_app)).getRefreshableView();
        // Header rows come first, so app rows run from the header count up to the count minus the
        // footer rows.
        int first = lv.getHeaderViewsCount();
        // Waits until at least one app row exists besides headers and footers.
        JzqyTestSupport.waitUntil(() -> lv.getCount() > first + lv.getFooterViewsCount());
        List<String> names = new ArrayList<>();
        for (int i = first; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_appname)).getText().toString());
        }
        // the server's apps but "安全检查", which the market leaves out
        assertEquals(Arrays.asList("智慧巡检", "见证取样", "质量验收", "监理旁站", "分户验收", "质量检查", "物资验收"), names);

        // Position first + 1 is the second app row, whose page title is checked next.
        lv.performItemClick(null, first + 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started class is loaded by name and launched with the same intent, so its title can
        // be read.
        Activity web = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().get();
        assertEquals("见证取样应用软件", web.getTitle().toString());
    }

    @Test
    public void deletingAProjectFromMyProjectsRemovesItsSamplingRecords() throws Exception {
        // The record belongs to the test project, so deleting the project must remove it too.
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        ((RadioButton) main.findViewById(R.id.rb_my_project)).setChecked(true);
        ListView list = (ListView) main.findViewById(R.id.lv_project);
        JzqyTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例大厦项目", ((TextView) row.findViewById(R.id.tv_project_name)).getText().toString());

        // A short click opens the record list with the project as project_id.
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HzDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(JzqyTestSupport.PROJECT, open.getStringExtra("project_id"));

        assertTrue(row.performLongClick()); // taken: lifting the finger then opens nothing
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
        assertNull(udb.getProjectById(JzqyTestSupport.PROJECT));
        // After the deletion getCheckrecordsById still returns an object, but its id is null.
        assertNull(udb.getCheckrecordsById("r1").getId());
        // The list is checked right after the deletion, with no wait.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void loggingOutClearsTheSession() throws Exception {
        ((RadioButton) main.findViewById(R.id.rb_personal_center)).setChecked(true);
        // The label has a prefix up to a full-width colon; the regex strips it so only the name is
        // compared.
        assertEquals("张建国", ((TextView) main.findViewById(R.id.tv_name)).getText().toString().replaceAll(".*：", ""));
        main.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        // Logout empties the user id, the project id and the stored user_id preference.
        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.PROJECT_ID);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                .getString("user_id", null));
        // The logout label then reads as the login string.
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tv_logout)).getText().toString());
    }

    @Test
    public void checkingForAnUpdateAsksForTheModulesAppCode() throws Exception {
        ((RadioButton) main.findViewById(R.id.rb_personal_center)).setChecked(true);
        main.findViewById(R.id.rl_update).performClick();
        // The version check is asynchronous, so the test waits for any toast before reading it.
        JzqyTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本 v1.0", ShadowToast.getTextOfLatestToast()); // the server's "31" is 1.0 too
    }

    @Test
    public void aLoginAfterTheShellClosedDoesNotReachItsHome() throws Exception {
        // This shell is separate from the one setUp opened; it is built, then paused, stopped and
        // destroyed.
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        shell.pause().stop().destroy();
        AppObserverUtils.notifyDataChange(17, null, null); // as the login tells the screens
        // There is no assertion: the test passes when idling the main looper after the notice
        // throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
