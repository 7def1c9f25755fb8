/*
 * Checks a SQLite schema and adds a missing column. The intended order is tabbleIsExist, then
 * checkColumnExist, then updateTable.
 */
package com.ixvivel.commonlib.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema checks used when a module database is upgraded.
 */
public class DbCheckUtil {

    public static boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                new String[]{tableName});
        try {
            // count(*) always yields one row, and a value above 0 means the name matched a table.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // limit 0 returns no rows, but the cursor still reports the column names. A missing table
        // makes the query throw.
        Cursor cursor = db.rawQuery("select * from " + tableName + " limit 0", null);
        try {
            return cursor.getColumnIndex(columnName) != -1;
        } finally {
            cursor.close();
        }
    }

    /** Adds the column: type 0 is TEXT, any other INTEGER. */
    public static void updateTable(SQLiteDatabase db, String tableName, String columnName, int type) {
        // Adding a column that already exists fails, and existing rows get NULL in the new column.
        db.execSQL("alter table " + tableName + " add column " + columnName + (type == 0 ? " TEXT" : " INTEGER"));
    }
}
