/*
 * Sets FileUtil's work path on the test Application and checks that the database, image, temp and
 * drawing folders exist beneath it. It then runs copySystemdb and waits until each listed database
 * matches its asset in byte length, and opens one of them with SQLite. A second test asks which
 * databases a module list needs when the folder is empty.
 */
package com.ixvivel.commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.xmxtcommonlib.XmxtTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * The work folders and bundled databases as an Application prepares them: the folders under the
 * work path, and every system database copied from the app's assets, whole and readable.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /**
     * Counts an asset's bytes by reading it to the end in 8192-byte chunks; try-with-resources
     * closes the stream.
     */
    private static long size(Application app, String asset) throws Exception {
        try (InputStream in = app.getAssets().open(asset)) {
            long n = 0;
            for (int r; (r = in.read(new byte[8192])) > 0; ) n += r;
            return n;
        }
    }

    @Test
    public void theWorkFoldersHoldTheBundledDatabases() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        FileUtil.setWorkPath(app, "jky/Mobile_X/");
        assertTrue(FileUtil.getWorkPath().endsWith("jky/Mobile_X/"));
        for (String dir : new String[]{FileUtil.getDBpath(), FileUtil.getImgPath(), FileUtil.getTmpPath(), FileUtil.getDrawingPath()}) {
            assertTrue(dir, dir.startsWith(FileUtil.getWorkPath()) && new File(dir).isDirectory());
        }

        FileUtil.copySystemdb(app);
        String[] names = {"bzt.db", "wzys.db", "zlys.db", "jlpzsystemdb.db", "aqjc.db", "aqjc383.db", "jzqy.db", "zljc.db", "fhys_system_db.db"};
        // The copy is polled rather than assumed finished. A file counts as done only once its
        // length equals its asset's, so a part-written file keeps the wait going.
        XmxtTestSupport.waitUntil(() -> {
            for (String name : names) {
                if (new File(FileUtil.getDBpath(), name).length() != size(app, name)) return false;
            }
            return true;
        });
        // Asserted per name, so any mismatch reports which database differs.
        for (String name : names) assertEquals(name, size(app, name), new File(FileUtil.getDBpath(), name).length());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtil.getDBpath() + "aqjc.db", null, SQLiteDatabase.OPEN_READONLY);
        // A positive table count shows the copy is a readable SQLite file, not just bytes of the
        // right length.
        Cursor tables = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table'", null);
        tables.moveToFirst();
        assertTrue(tables.getInt(0) > 0);
        tables.close();
        db.close();
    }

    @Test
    public void anEmptyDatabaseFolderNeedsEveryDatabaseOfTheModules() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "no_db");
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(dir.mkdirs() || dir.isDirectory());

        // With no files present, module 2 needs wzys.db, and through the Zljc variant module 9
        // needs bzt.db.
        assertEquals(Collections.singletonList("wzys.db"), FileUtil.getNeedDownLoadDBs(Arrays.asList(2), dir.getPath()));
        assertEquals(Collections.singletonList("bzt.db"), FileUtil.getNeedDownLoadDBsZljc(Arrays.asList(9), dir.getPath()));
    }
}
