/*
 * Reaches the supervision module the way a user does in the full host app: login, choosing a unit
 * on the home screen, then the module's grid tile. It logs in, waits for the project list to sync,
 * and chooses the first unit on the project screen. It then seeds one session for that unit and
 * waits for the module's databases to be copied into place. It checks that the tile passes the
 * unit's id and that the list resolved for the tile's intent shows the seeded session.
 * HostTestSupport prepares the host before each test and tears it down after.
 */
package com.ixvivel.mobilejlpz;

import static com.ixvivel.mobile_xmxt.HostTestSupport.findText;
import static com.ixvivel.mobile_xmxt.HostTestSupport.next;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The module as a user reaches it in the whole app: login, the unit chosen on the home, the
 * module grid's "监理旁站" tile (module 5), the unit's sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class HostGridEntryTest {

    @Before
    public void setUp() throws Exception {
        HostTestSupport.setUp();
        // Both storage permissions are granted before any screen starts, so screens that check
        // them proceed without prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
    }

    @Test
    public void theGridTileOpensTheChosenUnitsSessions() throws Exception {
        final LoginActivity_Xmxt login = Robolectric.buildActivity(LoginActivity_Xmxt.class).setup().get();
        ((EditText) login.findViewById(com.ixvivel.mobile_xmxt.R.id.edt_user_name)).setText("xmxt_admin");
        ((EditText) login.findViewById(com.ixvivel.mobile_xmxt.R.id.edt_pass_word)).setText("123456");
        login.findViewById(com.ixvivel.mobile_xmxt.R.id.btn_login).performClick();
        // The login screen finishing is the sign that login succeeded.
        waitFor(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        // The home can offer units only after the project list has reached the shared database.
        waitFor(() -> UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null).size() > 0);
        // Each call removes one queued start intent, so emptying the queue leaves the tile's
        // intent as the next one read.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the camera and microphone requests the home makes at start
        }
        main.findViewById(com.ixvivel.mobile_xmxt.R.id.ibtn_select_project).performClick();
        SwapProjectActivityNew swap = next(main, SwapProjectActivityNew.class);
        final ExpandableListView units = ((PullToRefreshExpandableListView) swap.findViewById(com.ixvivel.mobile_xmxt.R.id.elv_project)).getRefreshableView();
        waitFor(() -> units.getExpandableListAdapter() != null && units.getExpandableListAdapter().getGroupCount() > 0);
        units.expandGroup(0);
        // The first unit of the first project is the one the tile is expected to pass on as
        // "10101".
        units.getExpandableListAdapter().getChildView(0, 0, false, null, units).performClick();
        // Seeded for unit 10101, the unit just chosen, so the session list has exactly one row to
        // show.
        JlpzTestSupport.record("r1", "cs-hnt", "混凝土浇筑", "2026年12月01日", 0);
        // the module's system databases, which the app copies at start
        waitFor(() -> new File(FileUtil.getDBpath(), "jlpzsystemdb.db").exists() && new File(FileUtil.getDBpath(), "zlys.db").exists());

        ((View) findText(main.getWindow().getDecorView(), "监理旁站").getParent()).performClick();
        // The intent the tile queued, carrying the chosen unit as "monomer_id".
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("10101", started.getStringExtra("monomer_id"));
        // Resolving the tile's intent through the manifest keeps its extras, so the list opens for
        // that unit.
        SideListActivity list = JlpzTestSupport.<SideListActivity>startByAction(started).get();
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        waitFor(() -> HostTestSupport.dataRows(rows) == 1);
        // The data row is fetched at index getHeaderViewsCount(), which skips the list's header
        // rows.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertNotNull(findText(row, "混凝土浇筑"));
    }
}
