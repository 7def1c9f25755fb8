/*
 * Exercises the app and database update checks against a StubServer. Each check is started on its
 * own thread, and the tests wait for its visible outcome: an AlertDialog for an offer, or a toast
 * when nothing is newer. The installed version is set by editing the package info Robolectric
 * holds for the test package. The server's record for app code 20 supplies the version compared
 * against; the database test raises that record's DbVersion and expects confirming the dialog to
 * store it under db_version.
 */
package com.ixvivel.xmxtcommonlib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.ixvivel.commonlib.R;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check of a Me or Setting screen: a newer server version is offered, the same one is
 * "newest" when the user asked.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckAppUpdateTest {
    private StubServer server;
    /**
     * A bare Activity is the host: it supplies the context for the dialogs, the toast, the package
     * manager and the version preferences read below.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        XmxtTestSupport.stop(server);
    }

    /**
     * Sets the installed versionName first, since the compared value must be in place before the
     * thread starts.
     */
    private void check(String installed) throws Exception {
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).versionName = installed;
        new Thread(new CheckAppUpdate(screen, ServerConst.getNewFullURL("/api/SYS/Update"), "20", true, 1)).start();
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        // With 0.9 installed and the server's version shown as v1.0, an upgrade dialog titled with
        // v1.0 is expected.
        check("0.9");
        XmxtTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级 v1.0", ((TextView) dialog.findViewById(R.id.dialog_tv_title)).getText().toString());
    }

    @Test
    public void theSameVersionIsNewest() throws Exception {
        // Equal versions are not an upgrade: 1.0 against 1.0 gives the newest-version toast naming
        // v1.0, and no dialog at all.
        check("1.0");
        XmxtTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本 v1.0", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aNewerDatabaseIsOfferedAndItsVersionKeptOnceDownloaded() throws Exception {
        // Raises the stored app record's database version to 1.06, ahead of the 1.05 passed to the
        // check below.
        server.store.find("apps", "AppCode", "20").put("DbVersion", "1.06");
        // as the home screen checks, with no database version stored yet
        new Thread(new CheckAppUpdateDb(screen, ServerConst.getNewFullURL("/api/SYS/Update"), "20", false, 2, "1.05", Constants.APP_FOLDER)).start();
        XmxtTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("数据库有新版本 v1.06，是否下载？", ((TextView) dialog.findViewById(R.id.dialog_tv_content)).getText().toString());
        // Confirming starts the download, and db_version in the version preferences is written
        // afterwards, so the test waits for it rather than asserting at once.
        dialog.findViewById(R.id.dialog_btn_sure).performClick();
        XmxtTestSupport.waitUntil(() -> "1.06".equals(screen.getSharedPreferences("version", Context.MODE_PRIVATE).getString("db_version", null)));
        assertEquals("1.06", screen.getSharedPreferences("version", Context.MODE_PRIVATE).getString("db_version", null));
    }
}
