/*
 * Runs the offline-data download and unpack in two stages against a StubServer. A listener passed
 * to the static setter records the downloaded file and throws an AssertionError on any failure
 * message. downLoadFile shows a confirmation dialog, and only the click on its sure button starts
 * the transfer. Once the zip is on disk, a JieYa task unpacks it, and the result must be an SQLite
 * file at the database path holding at least one table.
 */
package com.ixvivel.xmxtcommonlib.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.stubserver.StubServer;
import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Offline data as the home's module grid fetches it: the user confirms, the zip comes from the server
 * stand-in into the database folder and is unpacked there into a database the module can open.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        XmxtTestSupport.prepare();
        server = XmxtTestSupport.server();
    }

    @After
    public void tearDown() {
        XmxtTestSupport.stop(server);
    }

    @Test
    public void theConfirmedZipIsDownloadedAndUnpacked() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        final File[] got = new File[1];
        // Registered before downLoadFile is called so the success callback, which fills got[0], is
        // in place for the wait below.
        DownLoadUtil.setOnDownLoadListerer(new DownLoadUtil.OnDownLoadListerer() {
            @Override
            public void onDownFail(String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void onDownSuccess(File file) {
                got[0] = file;
            }

            @Override
            public void onFileExis() {
            }
        });
        String zip = FileUtil.getDBpath() + "aqjc.zip";
        // The URL is built from the running server's port, and the target lies in the database
        // folder, where aqjc.db is opened below after unpacking.
        DownLoadUtil.downLoadFile(home, "是否下载离线数据？", "http://127.0.0.1:" + server.getPort() + "/files/aqjc.zip", zip);
        // Nothing is fetched until the dialog's confirm button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btn_sure).performClick();
        XmxtTestSupport.waitUntil(() -> got[0] != null);
        assertTrue(new File(zip).length() > 0);

        // The task is polled until AsyncTask reports FINISHED, because the test has no callback
        // from it to wait on.
        DownLoadUtil.JieYa unzip = new DownLoadUtil.JieYa(home, zip, false);
        unzip.execute();
        XmxtTestSupport.waitUntil(() -> unzip.getStatus() == AsyncTask.Status.FINISHED);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtil.getDBpath() + "aqjc.db", null, SQLiteDatabase.OPEN_READONLY);
        // Any table in sqlite_master shows the unpacked file opens as a database, not merely that
        // a file exists.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        assertTrue(tables.getCount() > 0);
        tables.close();
        db.close();
    }
}
