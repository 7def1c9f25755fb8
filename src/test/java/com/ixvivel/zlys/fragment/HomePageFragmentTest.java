/*
 * Starts MainActivity with the stub server and checks how the home tab keeps drawings and the
 * chosen unit. Drawing records for a signed-in user are stored per unit id through
 * UserDBOperation, and a drawing file is written. A first start with blank ids and no preferences
 * shows the 新建工程 dialog, a unit picked from the pop-up list becomes default_user, and a destroyed
 * shell sent a change event does not throw.
 */
package com.ixvivel.zlys.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysTestSupport;
import com.ixvivel.zlys.activity.MainActivity;
import com.ixvivel.zlys.bean.BluePrint;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    @Test
    public void afterSignInTheUnitsDrawingsAreListedAndDownloaded() throws Exception {
        StubServer s = ZlysTestSupport.server();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            AppObserverUtils.notifyDataChange(33, null, null); // signed in
            ZlysTestSupport.waitUntil(() -> UserDBOperation.getInstance().getDrawingByUnitID("10101").size() == 2);
            List<BluePrint> prints = UserDBOperation.getInstance().getDrawingByUnitID("10101");
            assertEquals(2, prints.size());

            AppObserverUtils.notifyDataChange(9995, null, null); // the unit is chosen
            // Only the first record's savePath is checked, and the file must also be non-empty, so
            // an empty file left by an unfinished download fails.
            final File first = new File(prints.get(0).getSavePath());
            ZlysTestSupport.waitUntil(() -> first.exists());
            assertTrue(first.getPath(), first.exists() && first.length() > 0);
        } finally {
            ZlysTestSupport.stop(s);
        }
    }

    @Test
    public void eachUnitsDrawingsAreKeptUnderThatUnit() throws Exception {
        StubServer s = ZlysTestSupport.server();
        try {
            // Added to the server's zlys_drawings before the shell starts, so it comes with the
            // sign-in sync; because it is in 10102, 10101 stays at 2 and 10102 gets a count of 1.
            s.store.add("zlys_drawings", StubServer.map("id", "zd3", "projectId", "10102", "imageName", "2号楼基础平面图", "imageFile", "zlys_floor1.png"));
            Robolectric.buildActivity(MainActivity.class).setup();
            AppObserverUtils.notifyDataChange(33, null, null); // signed in
            // Both counts are awaited together, so neither assertion reads a half-done sync.
            ZlysTestSupport.waitUntil(() -> UserDBOperation.getInstance().getDrawingByUnitID("10102").size() == 1
                    && UserDBOperation.getInstance().getDrawingByUnitID("10101").size() == 2);
            assertEquals(1, UserDBOperation.getInstance().getDrawingByUnitID("10102").size());
            assertEquals(2, UserDBOperation.getInstance().getDrawingByUnitID("10101").size());
        } finally {
            ZlysTestSupport.stop(s);
        }
    }

    @Test
    public void aFirstStartWithNobodySignedInAsksForAProject() throws Exception {
        // All of sp_Mobile_XMXT is cleared and the static ids are blanked, so that values set
        // earlier in the same JVM do not count as a chosen project.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().clear().commit();
        Constants.PROJECT_ID = "";
        Constants.MONOMER_ID = "";
        Robolectric.buildActivity(MainActivity.class).setup(); // as the shell's splash opens it
        ZlysTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("新建工程", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void aUnitPickedWhileSignedOutIsKeptForTheNextStart() throws Exception {
        ZlysTestSupport.project("10102", "101", "2号楼", 0);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        // default_user starts at 10101, so finding 10102 later can only come from the pick.
        sp.edit().putString("user_id", "").putString("default_user", "10101").commit(); // signed out
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_project_name).performClick();
        // The picker is the latest pop-up window the application shadow recorded, and its list is
        // found by id.
        ListView units = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_units);
        units.getAdapter().getView(1, null, units).performClick(); // 2号楼
        // Read with no wait, so the pick must write the preference during the click itself.
        assertEquals("10102", sp.getString("default_user", ""));
    }

    @Test
    public void aClosedHomeIsNotToldOfAProjectChange() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        ZlysTestSupport.waitUntil(() -> true);
        // The shell goes through pause, stop and destroy before the change, so only a listener
        // left over from it could react.
        shell.pause().stop().destroy();
        UserDBOperationXMXTCommom.getInstance().deleteProjectAndUnit("101"); // the chosen unit's project deleted elsewhere
        AppObserverUtils.notifyDataChange(17, null, null); // as that screen tells the others
        // No assertion: the test passes when deleting, notifying and running the main looper's
        // queued work throw nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
