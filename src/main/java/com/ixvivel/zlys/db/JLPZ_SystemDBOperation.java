/*
 * Lazily created singleton that gives access to a read-write SQLite database at a fixed path under
 * Constants.SD_PATH. openDB opens it only while external storage reports mounted and no open
 * handle is held. getDB exposes that shared handle. getCheckSideItemDetails joins item_details
 * with side_items and builds ItemDetail objects through the two column-by-name helpers.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.bean.ItemDetail;

import java.util.ArrayList;
import java.util.List;

public class JLPZ_SystemDBOperation {
    // 数据库表
    public static final String MATERIAL_STANDARD = "material_standard";
    public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";
    private static final String CHECK_SIDE = "check_side";// 验收侧项
    private static JLPZ_SystemDBOperation instance = null;

    private SQLiteDatabase mDB;

    /**
     * Built from Constants.SD_PATH once, when the class is initialised.
     */
    private static String dbPath = Constants.SD_PATH + "/JKY/Mobile_XMXT/database/jlpzsystemdb.db";

    private JLPZ_SystemDBOperation() {
    }

    public static JLPZ_SystemDBOperation getInstance() {
        if (instance == null) {
            instance = new JLPZ_SystemDBOperation();
        }
        return instance;
    }

    /**
     * Looks the column up by name on each call; the parameter is a column name, not SQL.
     */
    private String getString(Cursor cursor, String sql) {
        return cursor.getString(cursor.getColumnIndex(sql));
    }

    private int getInt(Cursor cursor, String sql) {
        return cursor.getInt(cursor.getColumnIndex(sql));
    }

    private void openDB() {
        // Both conditions are checked on every call, so an existing open handle is reused and a
        // closed one is replaced.
        if (isSDCard() && (mDB == null || !mDB.isOpen())) {
            mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * Hands out the shared connection itself; if a caller closes it, the next openDB sees it is
     * not open and reopens it.
     */
    public SQLiteDatabase getDB() {
        openDB();
        return mDB;
    }

    private boolean isSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public List<ItemDetail> getCheckSideItemDetails(String checkItemDetailId, int sideCategoryId) {
        openDB();
        // Keeps detail rows whose side item matches both the check item id and the category,
        // ordered first by the side item's sort and then by the detail's own sort.
        String sql = "select a.* from item_details a, side_items b" + " where a.side_items_id = b._id"
                + " and b.check_item_id = ? and b.item_category = ?" + " order by b.sort, a.sort";
        // Bind arguments must be strings, so the int category is turned into text; for example, id
        // "5" and category 2 bind as {"5", "2"}.
        Cursor cursor = mDB.rawQuery(
                sql, new String[]{checkItemDetailId, sideCategoryId + ""});
        List<ItemDetail> sides = new ArrayList<ItemDetail>();
        // moveToFirst returns false for an empty result, which leaves the list empty rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                ItemDetail side = new ItemDetail();
                side.setId(getString(cursor, "_id"));
                side.setName(getString(cursor, "name"));
                side.setOptionsIds(getString(cursor, "options_ids"));
                side.setSideItemId(getString(cursor, "side_items_id"));
                side.setItemCategory(getInt(cursor, "item_category"));
                sides.add(side);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Writes the query, its arguments and the built list to standard output on every call.
        System.out.println("sql = " + sql + "\nside_id = " + checkItemDetailId +
                " flag = " + sideCategoryId);
        System.out.println(sides.toString());
        return sides;
    }
}
