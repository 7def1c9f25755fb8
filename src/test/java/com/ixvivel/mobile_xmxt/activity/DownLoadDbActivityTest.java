/*
 * Runs DownLoadDbActivity for module 2 with wzys.db missing, against the local server that
 * HostTestSupport.setUp starts. It waits for the one-row list, taps the row's download button,
 * confirms the dialog, and waits until a non-empty wzys.db appears.
 */
package com.ixvivel.mobile_xmxt.activity;

import static com.ixvivel.mobile_xmxt.HostTestSupport.findText;
import static com.ixvivel.mobile_xmxt.HostTestSupport.waitFor;

import android.content.Intent;
import android.widget.ListView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/** Get a module's offline database: the missing one is listed, downloaded on confirmation and unpacked. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadDbActivityTest {

    @Before
    public void setUp() throws Exception {
        // the server packs the databases the build made, where Robolectric reads the app's assets
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        System.setProperty("stubserver.assets", config.getProperty("android_merged_assets"));
        HostTestSupport.setUp();
        // Set after HostTestSupport.setUp, which clears USER_ID to an empty string.
        Constants.USER_ID = "1";
        // Module 2 needs wzys.db, so deleting it makes it the one row to download.
        new File(FileUtil.getDBpath(), "wzys.db").delete();
    }

    @After
    public void tearDown() {
        HostTestSupport.tearDown();
        System.clearProperty("stubserver.assets");
    }

    @Test
    public void downloadsAndUnpacksTheMissingDatabase() throws Exception {
        Intent intent = new Intent().putExtra("needDownLoadDb", "2");
        DownLoadDbActivity screen = Robolectric.buildActivity(DownLoadDbActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_download_db);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // The row view is made through the adapter and its button is tapped directly; the confirm
        // dialog that follows is then the latest dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_download).performClick();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        final File db = new File(FileUtil.getDBpath(), "wzys.db");
        // waitFor keeps idling the main looper and throws after 200 rounds if the file stays
        // empty.
        waitFor(() -> db.length() > 0);
    }
}
