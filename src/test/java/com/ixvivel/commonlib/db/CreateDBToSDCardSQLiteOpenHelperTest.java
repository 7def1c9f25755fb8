/*
 * Checks the lifecycle of a SQLite helper that keeps its file in a given folder instead of the
 * app's database directory. An anonymous subclass records each onCreate and onUpgrade call in one
 * list shared by all helpers in the test. The test opens the file at version 3 three times, the
 * last time at version 4. It then checks that creation ran once and the upgrade once, and that the
 * stored row survived.
 */
package com.ixvivel.commonlib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateDBToSDCardSQLiteOpenHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by all helpers in the test, so it records calls from several opens of the same file
     * in order.
     */
    private final List<String> calls = new ArrayList<>();

    private CreateDBToSDCardSQLiteOpenHelper helper(String path, int version) {
        return new CreateDBToSDCardSQLiteOpenHelper(path, "XMXT_user.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                calls.add("create");
                // Creates the table that the insert and the final count rely on.
                db.execSQL("create table project (_id TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                calls.add("upgrade " + oldVersion + "->" + newVersion);
            }
        };
    }

    @Test
    public void createsOnceInTheGivenFolderAndUpgradesLater() {
        // A fresh temporary folder per test, so onCreate runs on the first open.
        String path = folder.getRoot() + "/database/";
        CreateDBToSDCardSQLiteOpenHelper first = helper(path, 3);
        SQLiteDatabase db = first.getWritableDatabase();
        db.execSQL("insert into project values ('p1')");

        // A second getWritableDatabase on the same helper returns the same open database.
        assertSame(db, first.getWritableDatabase());
        assertEquals(true, new File(path, "XMXT_user.db").exists());
        // Closed before reopening, so the next helpers open the file anew.
        db.close();
        // Same version 3, so neither callback runs.
        helper(path, 3).getWritableDatabase().close();
        SQLiteDatabase upgraded = helper(path, 4).getWritableDatabase();

        // Three opens give one create and one upgrade from 3 to 4, in that order.
        assertEquals("[create, upgrade 3->4]", calls.toString());
        assertEquals(4, upgraded.getVersion());
        // The row inserted before the upgrade is still there.
        assertEquals(1, upgraded.rawQuery("select * from project", null).getCount());
    }
}
