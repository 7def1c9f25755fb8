/*
 * Lazily created singleton that wraps one read-write SQLite connection to a bzt.db file under
 * FileUtil's database directory. Each query first calls openDB, which opens the file only when it
 * exists and no open handle is held, so a missing file yields an empty result rather than an
 * error. getChapterByID maps a T_Chapter row to a Chapter and reads its brief blob either as GBK
 * text or through DecodeUtil, depending on EncryptState. getSerialnumberById reads a single column
 * from T_Standard. closeDatabase drops the shared handle, and the next query reopens it.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.util.DecodeUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class BZT_SystemDBHelp {
    public static final String ALTER_TYPE = "11";
    // 单件
    private static BZT_SystemDBHelp instance = null;

    /**
     * One connection is shared by every query; closeDatabase sets it back to null so that the
     * following openDB opens a fresh one.
     */
    private SQLiteDatabase mDB;
    /**
     * Evaluated once when the class is initialised, so a later change in the directory FileUtil
     * reports does not move this path.
     */
    private static final String dbPath = FileUtil.getDBpath() + "bzt.db";

    private BZT_SystemDBHelp() {
    }

    public static BZT_SystemDBHelp getInstance() {
        if (instance == null) {
            instance = new BZT_SystemDBHelp();
        }
        return instance;
    }

    /**
     * Returns false when the file is absent instead of creating it, and reuses the current handle
     * while it is still open.
     */
    private boolean openDB() {
        boolean result = false;
        if (hasDB()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            result = true;
        }
        return result;
    }

    private boolean hasDB() {
        return new File(dbPath).exists();
    }

    public void closeDatabase() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }

    public void li() {
        if (openDB()) {

        }
    }

    /**
     * 根据 id 获取 Chapter
     */
    public Chapter getChapterByID(String _id) {
        // A new Chapter is returned even when the database is missing or no row matches, so
        // callers get an empty object rather than null.
        Chapter ch = new Chapter();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Chapter where _id = ?", new String[]{_id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Every row with the given id is visited and each one overwrites the same
                    // Chapter, so with duplicate ids the last row wins.
                    do {
                        ch.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        ch.setStandard_id(cursor.getString(cursor.getColumnIndex("standard_id")));
                        ch.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                        ch.setName(cursor.getString(cursor.getColumnIndex("name")));
                        ch.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
                        try {
                            int state = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            // 0 表示未加密
                            if (state == 0) {
                                // An EncryptState of 0 means the brief blob holds GBK-encoded
                                // bytes and is converted directly into a String.
                                try {
                                    ch.setBrief(new String(cursor.getBlob(cursor.getColumnIndex("brief")), "gbk"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                byte[] encryptCtx = cursor.getBlob(cursor.getColumnIndex("brief"));
                                ch.setBrief(DecodeUtil.decode(encryptCtx));
                            }
                        } catch (Exception e) {
                            // Any exception from reading the state column or from DecodeUtil falls
                            // back to reading brief as plain GBK text.
                            try {
                                ch.setBrief(new String(cursor.getBlob(cursor.getColumnIndex("brief")), "gbk"));
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return ch;
    }

    /**
     * 根据 id 获取 Standard serialnumber
     */
    public String getSerialnumberById(String _id) {
        // Defaults to an empty string when the database is missing or no T_Standard row matches;
        // otherwise only the first row's serialnumber is used.
        String serialnumber = "";
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select serialnumber from T_Standard where _id = ?", new String[]{_id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    serialnumber = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return serialnumber;
    }
}
