/*
 * Reads a project breakdown from a local SQLite file, zlys.db in the app's database directory.
 * Rows from three tables become BeanT_Dep objects that hold an id and, only when the row is marked
 * unencrypted, a name. One lazily created instance owns a read-write handle, which openDB opens on
 * demand and reuses until closeDatabase releases it. Each query returns a list that is empty when
 * the file is absent or no row matches, so callers never receive null. findAllDep's SQL comes from
 * a user-database helper chosen by the app variant and scoped by Constants.PROJECT_ID, while
 * findSubDeps and findItems filter by a parent id column.
 */
package com.ixvivel.mobilejzqy.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejzqy.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsSystemDBHelp {
    /**
     * Lazily filled by getInstance; every caller shares this one object and therefore one mDB
     * handle.
     */
    private static YsSystemDBHelp jzqySdb = null;
    /**
     * Opened at class load and again on each findAllDep call, only in the MobileJZQY variant,
     * where findAllDep passes it to the SQL builder.
     */
    private static SQLiteDatabase mUDB;

    private static final String dbPath = FileUtil.getDBpath() + "zlys.db";

    private SQLiteDatabase mDB;

    static {
        if (Constants.mVerEnum == VerEnum.MobileJZQY) {
            mUDB = UserDBHelper.getInstance().open();
        }
    }

    private YsSystemDBHelp() {
    }

    public static YsSystemDBHelp getInstance() {
        if (jzqySdb == null) {
            jzqySdb = new YsSystemDBHelp();
        }
        return jzqySdb;
    }

    /**
     * Returns false without touching mDB when zlys.db does not exist, so no empty database file is
     * created; otherwise opens the file once and reuses the handle while it stays open.
     */
    private boolean openDB() {
        if (hasDB()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            return true;
        }
        return false;
    }

    private boolean hasDB() {
        File file = new File(dbPath);
        return file.exists();
    }
    public void closeDatabase() {
        // After this, the next query reopens the file through openDB.
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }
    /**
     * 查询所有项目
     */
    public List<BeanT_Dep> findItems(String subDepID) {
        // A row whose EncryptState is nonzero still yields a bean with its id but no name, e.g.
        // EncryptState 1 gives a bean with only setId called. If reading EncryptState throws, as
        // when the column is missing and getColumnIndex gives -1, the name is read
        // unconditionally.
        List<BeanT_Dep> mList = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Item where sub_dep_id=?", new String[]{subDepID});
            if (cursor != null) {
                // Checked first because the do/while reads a row before it ever tests moveToNext,
                // which an empty cursor cannot supply.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        BeanT_Dep t_Item = new BeanT_Dep();
                        String item_id = cursor.getString(cursor.getColumnIndex("_id"));
                        t_Item.setId(item_id);
                        try {
                            int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            if (EncryptState == 0) {
                                String item_name = cursor.getString(cursor.getColumnIndex("name"));
                                t_Item.setName(item_name);
                            }
                        } catch (Exception e) {
                            String item_name = cursor.getString(cursor.getColumnIndex("name"));
                            t_Item.setName(item_name);
                        }
                        mList.add(t_Item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return mList;
    }


    /**
     * 查询子单位工程
     *
     * @param depID 分部工程的id
     */
    public List<BeanT_Dep> findSubDeps(String depID) {
        // Same row mapping as findItems, applied to T_Sub_Dep rows whose dep_id equals depID.
        List<BeanT_Dep> list = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Sub_Dep where dep_id=?", new String[]{depID});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        BeanT_Dep sub_dep = new BeanT_Dep();
                        String sub_dep_id = cursor.getString(cursor.getColumnIndex("_id"));
                        sub_dep.setId(sub_dep_id);
                        sub_dep_id = sub_dep.getId();
                        try {
                            int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            if (EncryptState == 0) {
                                String sub_dep_name = cursor.getString(cursor.getColumnIndex("name"));
                                sub_dep.setName(sub_dep_name);
                            }
                        } catch (Exception e) {
                            String sub_dep_name = cursor.getString(cursor.getColumnIndex("name"));
                            sub_dep.setName(sub_dep_name);
                        }
                        list.add(sub_dep);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Holds the SQL built by the latest findAllDep call and is overwritten on each call.
     */
    String strsql;

    /**
     * 查询分部工程
     *
     * @param unitProjectId 单位工程的id
     */
    public List<BeanT_Dep> findAllDep(String unitProjectId) {

        // The MobileJZQY variant builds the query for table T_DEP using the user database handle,
        // while other variants use the common helper with T_Dep. Both take Constants.PROJECT_ID,
        // which HomePageFragment sets once a main project is confirmed, plus the unit project id.
        if (Constants.mVerEnum == VerEnum.MobileJZQY) {
            mUDB = UserDBHelper.getInstance().open();
            strsql = UserDBOperation_JZQY.getInstance().getDepInfoSQL("T_DEP", Constants.PROJECT_ID, mUDB, unitProjectId);
        } else {
            strsql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL("T_Dep",Constants.PROJECT_ID, unitProjectId);
        }


        List<BeanT_Dep> list = new ArrayList<>();
        if (openDB()) {
            // The built SQL already carries its filters, so no arguments are bound.
            Cursor cursor = mDB.rawQuery(strsql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        BeanT_Dep dep = new BeanT_Dep();
                        String dep_id = cursor.getString(cursor.getColumnIndex("_id"));
                        dep.setId(dep_id);
                        try {
                            int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            if (EncryptState == 0) {
                                String dep_name = cursor.getString(cursor.getColumnIndex("name"));
                                dep.setName(dep_name);
                            }
                        } catch (Exception e) {
                            String dep_name = cursor.getString(cursor.getColumnIndex("name"));
                            dep.setName(dep_name);
                        }
                        list.add(dep);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

}
