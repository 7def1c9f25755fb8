/*
 * Checks SystemDBOperation against the zlys.db that ZlysTestSupport.prepare() puts in place before
 * each test. A Jyp row written straight to the file with EncryptState 1 is read back by its id as
 * the name stored, and the project table is reported as present.
 */
package com.ixvivel.zlys.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.zlys.ZlysTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemDBOperationTest {

    @Before
    public void setUp() throws Exception {
        ZlysTestSupport.prepare();
    }

    @Test
    public void rowsMarkedEncryptedAreNotDecodedButReadAsPlainText() throws Exception {
        // Flags 0 opens the file read-write, and insert or replace keeps a rerun from failing on
        // the existing jx id.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FileUtil.getDBpath() + "zlys.db", null, 0);
        db.execSQL("insert or replace into Jyp (_id, item_id, name, ordered, checkTypeID, EncryptState) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"jx", "111", "模板拆除检验批", 9, "1", 1});
        db.close();
        assertEquals("模板拆除检验批", SystemDBOperation.getInstance().getsubJypName("jx"));
        assertEquals("模板安装检验批", SystemDBOperation.getInstance().getsubJypName("j1"));
    }

    @Test
    public void theTableCheckFindsATableOfTheUserDatabase() throws Exception {
        assertTrue(SystemDBOperation.getInstance().tabIsExist("project"));
    }
}
