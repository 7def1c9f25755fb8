package com.ixvivel.mobilejzqy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.JzqyTestSupport;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.molilejzqy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shell's own tabs: "my project" (keep one's project list) and "personal" (the session).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        JzqyTestSupport.prepare();
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "张建国").putString("1", JzqyTestSupport.PROJECT).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void deletingAProjectFromMyProjectsRemovesItsSamplingRecords() throws Exception {
        JzqyTestSupport.record("r1", "ms-rb", "热轧带肋钢筋", "2026-12-02", 0);
        ((RadioButton) main.findViewById(R.id.rb_my_project)).setChecked(true);
        ListView list = (ListView) main.findViewById(R.id.lv_project);
        JzqyTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例大厦项目", ((TextView) row.findViewById(R.id.tv_project_name)).getText().toString());

        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(HzDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(JzqyTestSupport.PROJECT, open.getStringExtra("project_id"));

        new FrameLayout(main).addView(row);
        row.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
        assertNull(udb.getProjectById(JzqyTestSupport.PROJECT));
        assertNull(udb.getCheckrecordsById("r1").getId());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void loggingOutClearsTheSession() throws Exception {
        ((RadioButton) main.findViewById(R.id.rb_personal_center)).setChecked(true);
        assertEquals("张建国", ((TextView) main.findViewById(R.id.tv_name)).getText().toString().replaceAll(".*：", ""));
        main.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();

        assertEquals("", Constants.USER_ID);
        assertEquals("", Constants.PROJECT_ID);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE)
                .getString("user_id", null));
        assertEquals(main.getString(R.string.login), ((TextView) main.findViewById(R.id.tv_logout)).getText().toString());
    }

    @Test
    public void checkingForAnUpdateAsksForTheModulesAppCode() throws Exception {
        StubServer s = JzqyTestSupport.server();
        try {
            ((RadioButton) main.findViewById(R.id.rb_personal_center)).setChecked(true);
            main.findViewById(R.id.rl_update).performClick();
            JzqyTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("已是最新版本 v1.0", ShadowToast.getTextOfLatestToast()); // the server's "31" is 1.0 too
        } finally {
            JzqyTestSupport.stop(s);
        }
    }
}
