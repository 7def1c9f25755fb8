/*
 * Reads the system SQLite database at dbPath and turns its rows into bean objects along the
 * hierarchy T_Dep → T_Sub_Dep → T_Item → Jyp → Jyp_Items, plus Item_Ranges, CheckPart word lists,
 * YbprojectCiKu entries, hidden_content rows and T_Chapter rows. Methods that call openDB reopen
 * the shared mDB handle on demand, while several others read mDB directly and depend on an earlier
 * call having opened it. Text columns may be stored as plain text or as blobs passed through
 * DecodeUtil.decode; the EncryptState column chooses per row, and any failure in that step falls
 * back to reading the column as plain text. Jyp_Items lookups first follow a Jyp row's JypLinkID,
 * so linked Jyp rows share one item set. The project item type and rule id, taken from the
 * user-side helpers, narrow which Jyp rows the listing and search methods return.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.bean.DepInfo;
import com.ixvivel.zlys.bean.HiddenContent;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.YbprojectCiKu;
import com.ixvivel.zlys.util.DecodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared access point to the system database: mDB holds the system handle reused by every
 * query, and mUDB holds the user-database handle last fetched by tabIsExist, so all callers see
 * the same connection state.
 */
public class SystemDBOperation {

    private static SystemDBOperation instance = null;
    // 系统数据库
    private SQLiteDatabase mDB;
    // 用户数据库
    private SQLiteDatabase mUDB;
    /**
     * Resolved once when the class is initialised, because the field is static final; a different
     * directory returned later by FileUtil.getDBpath is not picked up while the process runs, and
     * every openDB call reopens this same file.
     */
    private static final String dbPath = FileUtil.getDBpath() + "zlys.db";

    /**
     * Private so the only instance is the one created by the holder class below.
     */
    private SystemDBOperation() {
    }

    /**
     * The first call triggers initialisation of SystemDBOperationHolder, so the object is built
     * lazily, on first use, and exactly once per class loader.
     */
    public static SystemDBOperation getInstance() {
        return SystemDBOperationHolder.instance;
    }

    /**
     * Class-initialisation holder: the JVM runs this field initialiser once, on first access to
     * the holder, and completes it before any thread can read the field.
     */
    private static class SystemDBOperationHolder {
        private static SystemDBOperation instance = new SystemDBOperation();
    }

    /**
     * Looks the column up by name on every call; a column absent from the result gives index -1,
     * which the cursor cannot read, and that error is what the catch blocks in the decoding code
     * fall back from.
     */
    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Same name lookup as getString, returning the column as an int.
     */
    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * Returns the raw bytes that the encrypted branches hand to DecodeUtil.decode instead of
     * reading the column as text.
     */
    private byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    /**
     * The database is opened whether or not external storage reports MEDIA_MOUNTED, since the work
     * folder falls back to internal storage. A closed handle is
     * reopened here, so callers can run openDB on every query without leaking handles. Flags 0 is
     * SQLiteDatabase.OPEN_READWRITE.
     */
    private void openDB() {
        // isOpen is checked as well as null because a closed handle still leaves the field
        // non-null; only then is a new handle opened and stored, so repeated calls reuse one open
        // connection.
        if (mDB == null || !mDB.isOpen()) {
            mDB = SQLiteDatabase.openDatabase(dbPath, null, 0);
        }
    }

    /**
     * True only when the external storage state string equals MEDIA_MOUNTED; a read-only mount
     * reports a different state and gives false.
     */
    private boolean isSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Counts rows of sqlite_master in the user database with type 'table' and the given name, so a
     * view or index with that name does not count. As a side effect it stores the UserDBHelper
     * handle in mUDB, which getDepInfos later passes on. Null input or any exception gives false,
     * so a failure to open reads the same as a missing table.
     */
    public boolean tabIsExist(String tabName) {
        // returns true if the table exists, false otherwise
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        try {
            mUDB = UserDBHelper.getInstance().open();
            // The name is trimmed before it is placed between quotes, e.g. " T_Chapter " is looked
            // up as 'T_Chapter'.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tabName.trim() + "' ";
            Cursor cursor = mUDB.rawQuery(sql, null);
            // count(*) yields one row whenever the query runs, so moveToNext succeeds and the
            // count alone decides the result.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            
        } catch (Exception e) {
            return false;
        }
        return result;
    }


    /**
     * Table names spliced into the SQL below; several queries also spell table names literally,
     * such as T_Item, Jyp and Jyp_Items, so renaming a table means changing both the constant and
     * those literal strings.
     */
    private static final String SQLITE_SEQUENCE = "sqlite_sequence";

    private static final String CHECKPART = "CheckPart";
    private static final String CHECKTYPE = "checkType";
    private static final String ITEM_RANGES = "Item_Ranges";
    private static final String JYP_ENUPDATE = "Jyp_enupdate";
    private static final String JYP_ITEMS = "Jyp_Items";
    private static final String T_ITEM = "T_Item";
    private static final String T_DEP = "T_Dep";
    private static final String T_SUB_DEP = "T_Sub_Dep";
    private static final String JYP = "Jyp";
    private static final String YB_PROJECT_CIKU = "YbprojectCiKu";
    private static final String HIDDEN_CONTENT = "hidden_content";
    private static final String T_CHAPTER = "T_Chapter";

    /**
     * 得到模块列表
     * 
     * @return
     */
    public List<DepInfo> getDepInfos() {
        // Builds every department with its sub-departments already attached, running one extra
        // getSubDepInfos query per department row. The SELECT text comes from a version-specific
        // helper that receives the project and monomer ids from Constants, so which rows appear
        // and in what order is decided by that SQL.
        openDB();
        List<DepInfo> items = new ArrayList<DepInfo>();
        String sql = "";
        // MobileZLYS uses this module's UserDBOperation and also passes mUDB, the user handle last
        // stored by tabIsExist; every other version builds the SQL through the shared library
        // helper, which takes no handle.
        if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
            sql = UserDBOperation.getInstance().getDepInfoSQL(T_DEP, Constants.PROJECT_ID, mUDB, Constants.MONOMER_ID);
        } else {
            sql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL(T_DEP, Constants.PROJECT_ID, Constants.MONOMER_ID);
        }
        // The helper returns complete SQL, so it runs with no bound arguments.
        Cursor cursor = mDB.rawQuery(sql, null);
        // getCount is checked before moveToFirst so the do-while body, which reads a row before
        // advancing, never runs on an empty result; no matching rows give an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                DepInfo item = new DepInfo();
                item.setId(getString(cursor, "_id"));

                try {
                    // EncryptState 0 means name holds plain text; any other value means it holds a
                    // blob for DecodeUtil.decode. If the column is absent or decoding throws, the
                    // catch reads name as plain text, so every row gets a name, which may be null
                    // when the column itself is null.
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        item.setName(getString(cursor, "name"));
                    } else {
                        item.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                }

                item.setOrdered(getString(cursor, "ordered"));
                // The department's own _id keys the sub-department query, so the result is a
                // two-level tree.
                item.setSubdepList(getSubDepInfos(item.getId()));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * 得到子模块列表
     * 
     * @param depId
     * @return
     */
    public List<DepInfo.SubdepInfo> getSubDepInfos(String depId) {
        // Returns the sub-departments of one department as a flat list, sorted by ordered, with
        // names decoded as in getDepInfos; no deeper level is loaded here.
        openDB();
        List<DepInfo.SubdepInfo> items = new ArrayList<DepInfo.SubdepInfo>();
        // The '?' inside quotes in the name test is a literal character, not a bind slot, so args
        // carries exactly one value, for dep_id.
        String sql = " select * from " + T_SUB_DEP + " where dep_id = ? "
                + " and name != '?'" + " order by ordered ";
        String[] args = new String[] { depId };
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                DepInfo.SubdepInfo item = new DepInfo.SubdepInfo();
                item.setId(getString(cursor, "_id"));

                try {
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        item.setName(getString(cursor, "name"));
                    } else {
                        item.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                }

                item.setOrdered(getString(cursor, "ordered"));

                items.add(item);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * 得到检验批列表
     */

    public List<JypInfo> getJypInfos(String subDepid) {

        // Lists the T_Item rows of one sub-department in ordered order, each carrying its Jyp
        // children from getSubJypInfos, so a call over n rows runs 1 + n queries. The
        // sub-department id stored on each item is copied from the argument rather than read from
        // the row.
        openDB();
        List<JypInfo> items = new ArrayList<JypInfo>();

        String sql = " select * from T_Item where sub_dep_id = ?  order by ordered ";
        String[] args = new String[] { subDepid };
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JypInfo item = new JypInfo();
                item.setId(getString(cursor, "_id"));
                try {
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        item.setName(getString(cursor, "name"));
                    } else {
                        item.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                item.setSubDepid(subDepid);

                item.setOrdered(getString(cursor, "ordered"));
                item.setSubJypList(getSubJypInfos(item.getId()));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
    
    /**
     * Same result shape as getJypInfos, including the nested getSubJypInfos lists, but the query
     * has no order by, so rows come back in no specified order.
     */
    public List<JypInfo> getJypID(String subDepid) {

        openDB();
        List<JypInfo> items = new ArrayList<JypInfo>();

        String sql = " select * from T_Item where sub_dep_id = ? ";
        String[] args = new String[] { subDepid };
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JypInfo item = new JypInfo();
                item.setId(getString(cursor, "_id"));
                try {
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        item.setName(getString(cursor, "name"));
                    } else {
                        item.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                item.setSubDepid(subDepid);

                item.setOrdered(getString(cursor, "ordered"));
                item.setSubJypList(getSubJypInfos(item.getId()));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the Jyp rows linked to one T_Item _id. When the project item type is "3" the rows
     * are also restricted to the current Constants.PROJECT_RULEID, so the same T_Item can list
     * different children under different rule ids; for every other type all linked rows are
     * returned, sorted by ordered.
     */
    public List<JypInfo.SubJypInfo> getSubJypInfos(String jypid) {
        openDB();
        List<JypInfo.SubJypInfo> items = new ArrayList<JypInfo.SubJypInfo>();
        boolean isGd = false;
        // Under MobileXMXT the item type comes from the shared library helper, otherwise from this
        // module's UserDBOperation; either way only the exact string "3" turns the rule filter on,
        // and TextUtils.equals leaves it off for a null type.
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            String itemType = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
            if (TextUtils.equals(itemType, "3"))
                isGd = true;
        } else {
            String itemType = UserDBOperation.getInstance().getProjectItemType();
            if (TextUtils.equals(itemType, "3"))
                isGd = true;
        }
        String sql = " select * from " + JYP + " where item_id = ?  "; 
        String order = " order by ordered ";
        // PROJECT_RULEID is trimmed and spliced in as a quoted literal, e.g. a rule id " 5 "
        // becomes RuleID = '5'; the clause is appended before the order by text because SQL
        // requires the WHERE conditions to come first.
        String oldOrNew = " and RuleID = '"+Constants.PROJECT_RULEID.toString().trim()+"' ";
        if (isGd) {
            sql = sql + oldOrNew + order;
        }else {
            sql = sql + order;
        }
        // Only item_id is bound, since the rule id is already written into the SQL text.
        String[] args = new String[] { jypid };
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JypInfo.SubJypInfo item = new JypInfo.SubJypInfo();
                item.setId(getString(cursor, "_id"));
                try {
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        item.setName(getString(cursor, "name"));
                    } else {
                        item.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                // item_id is stored as the SubJypInfo's Jypid, the id of the parent T_Item row;
                // getSearchJyp later passes it to getCatalogByItemId to build the path text.
                item.setJypid(getString(cursor, "item_id"));
                item.setCheckTypeid(getString(cursor, "checkTypeID"));
                item.setOrdered(getString(cursor, "ordered"));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }
    /**
     * 按名称搜索检验批
     */

    public List<SearchItem> getSearchJyp(List<SearchItem> mResultList,
            String Content, int moduleNumber) {
        // Collects all matching Jyp rows first and closes the search cursor, then converts each
        // into a SearchItem, so the queries that getCatalogByItemId runs per hit start only after
        // the search cursor is closed.
        List<SearchItem> mResultList1 = new ArrayList<SearchItem>();
        openDB();
        List<JypInfo.SubJypInfo> items = new ArrayList<JypInfo.SubJypInfo>();
        boolean isGd = false;
        // ItemType follows isGd: 1 by default and 3 when the project item type is "3". It is
        // compared with the Jyp ItemType column as a quoted literal, so other projects see only
        // rows with ItemType '1'.
        int ItemType = 1;
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            String itemType = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
            if (TextUtils.equals(itemType, "3")) {
               isGd = true;
               ItemType = 3;
            }
        } else {
            String itemType = UserDBOperation.getInstance().getProjectItemType();
            if (TextUtils.equals(itemType, "3")) {
               isGd = true;
               ItemType = 3;
            }
        }
        // Content is bound inside % wildcards, e.g. a search for "wall" binds "%wall%" and matches
        // any name containing it; the pattern is applied to the stored name column, before any
        // DecodeUtil decoding.
        String sql = " select * from " + JYP + " where ItemType = '"+ItemType+"' and name like ?";     
        String order = " order by ordered ";
        String oldOrNew = " and RuleID = '"+Constants.PROJECT_RULEID.toString().trim()+"' ";
        String option = " and ( item_id != null or item_id != '' ) ";
        // With isGd the rule-id clause is added exactly as in getSubJypInfos; both variants keep
        // the item_id clause and sort by ordered.
        if (isGd) {
            sql = sql + option +oldOrNew + order;
        }else {
            sql = sql + option +order;
        }

        Cursor cursor = mDB.rawQuery(sql, new String[] { "%" + Content + "%" });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JypInfo.SubJypInfo item = new JypInfo.SubJypInfo();
                item.setId(getString(cursor, "_id"));
                try {
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        item.setName(getString(cursor, "name"));
                    } else {
                        item.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                item.setJypid(getString(cursor, "item_id"));
                item.setCheckTypeid(getString(cursor, "checkTypeID"));
                item.setOrdered(getString(cursor, "ordered"));
                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        // Every hit gets the given moduleNumber, the fixed module name 质量验收, function number -1
        // and an empty function name, with the SubJypInfo kept as its object. The catalog path
        // costs up to three more queries per hit, so a search with 20 hits runs up to 60 lookups
        // after the main query.
        if(items != null && items.size() > 0){
            for(JypInfo.SubJypInfo jyp : items){
                SearchItem searchItem = new SearchItem();
                searchItem.setSID(jyp.getId());
                searchItem.setModuleNum(moduleNumber);
                searchItem.setName(jyp.getName());
                searchItem.setObject(jyp);
                
                searchItem.setModuleName("质量验收");
                searchItem.setModuleFunctionNum(-1);
                searchItem.setModuleFunctionName("");
                searchItem.setCatalog(getCatalogByItemId(jyp.getJypid()));
                mResultList1.add(searchItem);
            }
        }

        return mResultList1;
    }
    
    /**
     * Walks up the hierarchy T_Item → T_Sub_Dep → T_Dep; each step uses the parent id found by the
     * step before and is skipped when that id is empty. The three names are joined with '/', e.g.
     * department "A", sub-department "B" and item "C" give "A/B/C"; a missing level leaves an
     * empty segment, so an unknown item id yields "//". Names here are read as plain text, without
     * the EncryptState check used elsewhere.
     */
    public String getCatalogByItemId(String itemId){
        openDB();
        String itemName = "",subdepId = "",subdepName = "",firstName = "",firstId = "";
        // An empty or null itemId skips all three queries, because every later step needs an id
        // found here.
        if(!TextUtils.isEmpty(itemId)){
            String sql = " select sub_dep_id , name from T_Item where _id = '"+itemId +"'";
            Cursor cursor = mDB.rawQuery(sql, null);
            if(cursor != null && cursor.getCount() > 0 ){
                if(cursor.moveToFirst()){
                    itemName = getString(cursor, "name");
                    subdepId = getString(cursor, "sub_dep_id");
                }
            }
            cursor.close();
        }
        if(!TextUtils.isEmpty(subdepId)){
            String sql = " select dep_id , name from T_Sub_Dep where _id = '"+subdepId +"'";
            Cursor cursor = mDB.rawQuery(sql, null);
            if(cursor != null && cursor.getCount() > 0 ){
                if(cursor.moveToFirst()){
                    subdepName = getString(cursor, "name");
                    firstId = getString(cursor, "dep_id");
                }
            }
            cursor.close();
        }
        if(!TextUtils.isEmpty(firstId)){
            String sql = " select name from T_Dep where _id = '"+firstId +"'";
            Cursor cursor = mDB.rawQuery(sql, null);
            if(cursor != null && cursor.getCount() > 0 ){
                if(cursor.moveToFirst()){
                    firstName = getString(cursor, "name");
                }
            }
            cursor.close();
        }
        return  firstName + "/" + subdepName + "/" + itemName;
    }

    /**
     * 根据选中的检验批id列表得到检验批信息
     * 
     * @param selectsubjypids
     * @return
     */

    public List<JypInfo.SubJypInfo> getSelectsubjypLists(
            ArrayList<String> selectsubjypids) {
        // Runs one lookup per id in the order of the given list, so the result follows the
        // caller's selection order rather than ordered. An id with no Jyp row adds nothing, a
        // repeated id adds its row again, and an empty list gives an empty result without any
        // query.
        openDB();
        List<JypInfo.SubJypInfo> items = new ArrayList<JypInfo.SubJypInfo>();
        for (String selsubjypid : selectsubjypids) {
            String sql = " select * from " + JYP + " where _id = ? ";
  
            String[] args = new String[] { selsubjypid };
            Cursor cursor = mDB.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    JypInfo.SubJypInfo item = new JypInfo.SubJypInfo();
                    item.setId(getString(cursor, "_id"));
                    try {
                        int encrypt = getInt(cursor, "EncryptState");
                        if (encrypt == 0) {
                            item.setName(getString(cursor, "name"));
                        } else {
                            item.setName(DecodeUtil.decode(getBlob(cursor,
                                    "name")));
                        }
                    } catch (Exception e) {
                        item.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                    }
                    item.setJypid(getString(cursor, "item_id"));
                    item.setCheckTypeid(getString(cursor, "checkTypeID"));
                    item.setOrdered(getString(cursor, "ordered"));
                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Reads the CheckPart names for one check type, decoding each per its EncryptState with the
     * usual plain-text fallback. It does not call openDB, so mDB must already be open from an
     * earlier call; the int id is bound as text, e.g. 12 becomes "12".
     */
    public List<String> getLexicon(int checkTypeId) {
        List<String> mlist = new ArrayList<String>();
        Cursor cursor = mDB
                .rawQuery(
                        "select * from CheckPart where checkTypeID = ?",
                        new String[] { checkTypeId + ""  });
        // On an empty result moveToFirst returns false, the loop is skipped and an empty list is
        // returned.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int encrypt = cursor.getInt(cursor
                                .getColumnIndex("EncryptState"));
                        if (encrypt == 0) {
                            mlist.add(cursor.getString(cursor
                                    .getColumnIndex("name")));
                        } else {
                            mlist.add(DecodeUtil.decode(cursor.getBlob(cursor
                                    .getColumnIndex("name"))));
                        }
                    } catch (Exception e) {
                        mlist.add(cursor.getString(cursor
                                .getColumnIndex("name")));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return mlist;
    }

    /**
     * 获取检验批的unitType
     * 
     * @return
     */
    public int getUnitTypeByJypID(String jypID) {
        // Returns 0 when no Jyp row matches; if several match, the loop keeps the last row's
        // value. Like the other lookups here that skip openDB, it needs mDB already open.
        int unitType = 0;
        Cursor c = mDB.rawQuery("select unitType from Jyp where _id = ?",
                new String[] { jypID });
        while (c.moveToNext()) {
            unitType = c.getInt(0);
        }
        c.close();
        return unitType;
    }

    /**
     * Same pattern as getUnitTypeByJypID: 0 for no match, otherwise the last matching row's
     * checkTypeID, and no openDB call; getcheckTypeID returns the same value as a string.
     */
    public int getCheckTypeIdByJypID(String jypID) {
        int checkTypeID = 0;
        Cursor c = mDB.rawQuery("select checkTypeID from Jyp where _id = ?",
                new String[] { jypID });
        while (c.moveToNext()) {
            checkTypeID = c.getInt(0);
        }
        c.close();
        return checkTypeID;
    }

    /**
     * Reads is_glpz from the first matching row only, and returns 0 when none match.
     */
    public int getIsGlpz(String jypId) {
        int isGlpz = 0;
        openDB();
        Cursor c;
        c = mDB.rawQuery("select is_glpz from " + JYP + " where _id = ?",
                new String[] { jypId });

        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            isGlpz = c.getInt(0);
        }
        c.close();
        return isGlpz;
    }

    /**
     * String form of the check type: "" when no Jyp row matches, otherwise the column's int
     * appended to "", e.g. 7 becomes "7"; the empty string is how a caller tells a missing row
     * from a present one.
     */
    public String getcheckTypeID(String jypID) {
        openDB();
        String checkTypeId = "";
        Cursor c = mDB.rawQuery("select checkTypeID from Jyp where _id = ?",
                new String[] { jypID });
        while (c.moveToNext()) {
            checkTypeId = (c.getInt(0) + "");
        }
        c.close();
        return checkTypeId;
    }

    /**
     * 检验批是否有条目
     * 
     * @param jypID
     * @return
     */
    public boolean hasItems(String jypID) {
        // Loads and builds every Jyp_Items row through findJypItems only to test the count, so it
        // follows JypLinkID the same way and costs as much as a full load.
        boolean result = false;
        List<JypItem> items = findJypItems(jypID);
        if (items.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 通过jyp得到jyp_items
     * 
     * @param jypId
     * @return
     */
    public List<JypItem> findJypItems(String jypId) {
        // Resolves the Jyp row's JypLinkID, then reads all Jyp_Items stored under that id in
        // ordered order and copies every column into a JypItem. If the Jyp row is missing or its
        // JypLinkID is empty, jypId itself is used, e.g. Jyp 17 with JypLinkID 9 reads items whose
        // jyp_ID is 9, while Jyp 18 with no link reads jyp_ID 18.
        List<JypItem> items = new ArrayList<JypItem>();
        openDB();
        String jypLinkID = jypId;
        Cursor c = mDB.rawQuery("select JypLinkID from Jyp where _id = ?",
                new String[] { jypId });
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                // If more than one Jyp row matches, the last non-empty JypLinkID wins; an empty
                // value never overwrites an earlier choice or the default.
                do {
                    if (!TextUtils.isEmpty(c.getString(0))) {
                        jypLinkID = c.getString(0);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }

        c = mDB.rawQuery(
                "select * from " + JYP_ITEMS + " where jyp_ID=? order by ordered",
                new String[] { jypLinkID });
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    JypItem item = new JypItem();

                    item.setId(c.getString(c.getColumnIndex("_id")));
                    item.setPid(c.getString(c.getColumnIndex("pid")));
                    item.setHasChild(c.getInt(c.getColumnIndex("hasChild")));
                    try {
                        
                        // One EncryptState value governs the four text fields name, list_content,
                        // range_name and instruction. In the encrypted branch a null decoded
                        // list_content is stored as "", while the other three keep whatever decode
                        // returns.
                        int encrypt = c.getInt(c.getColumnIndex("EncryptState"));
                        if(encrypt == 0){
                            // 未加密
                            item.setName(c.getString(c.getColumnIndex("name")));
                            item.setListContent(c.getString(c.getColumnIndex("list_content")));
                            item.setRangeName(c.getString(c.getColumnIndex("range_name")));
                            item.setInstruction(c.getString(c.getColumnIndex("instruction")));
                        }else {
                            item.setName(DecodeUtil.decode(c.getBlob(c.getColumnIndex("name"))));
                            item.setRangeName(DecodeUtil.decode(c.getBlob(c.getColumnIndex("range_name"))));
                            item.setInstruction(DecodeUtil.decode(c.getBlob(c.getColumnIndex("instruction"))));
                            String text = DecodeUtil.decode(c.getBlob(c.getColumnIndex("list_content")));
                            if (text != null) {
                                item.setListContent(text);
                            }else {
                                item.setListContent("");
                            }
                        }
                    } catch (Exception e) {
                        // 解密异常
                        item.setListContent(c.getString(c.getColumnIndex("list_content")));
                        // If any read or decode in the try throws, all four text fields are read
                        // again here as plain text, overwriting whatever the encrypted branch had
                        // set before the failure.
                        item.setName(c.getString(c.getColumnIndex("name")));
                        item.setRangeName(c.getString(c.getColumnIndex("range_name")));
                        item.setInstruction(c.getString(c.getColumnIndex("instruction")));
                    }
                    // The remaining columns are read directly whatever EncryptState says, and they
                    // sit outside the try, so an error reading one of them propagates to the
                    // caller.
                    item.setJyp_id(c.getString(c.getColumnIndex("jyp_ID")));
                    item.setRadioName(c.getString(c.getColumnIndex("radio_name")));
                    item.setUiType(c.getInt(c.getColumnIndex("uiType")));
                    item.setRow(c.getInt(c.getColumnIndex("row")));
                    item.setCol(c.getInt(c.getColumnIndex("col")));
                    item.setRangeType(c.getInt(c.getColumnIndex("range_type")));
                    item.setMin(c.getString(c.getColumnIndex("min")));
                    item.setMax(c.getString(c.getColumnIndex("max")));
                    item.setContent_id(c.getString(c.getColumnIndex("content_id")));
                    item.setVariable(c.getString(c.getColumnIndex("variable")));
                    item.setPageIndex(c.getInt(c.getColumnIndex("page_index")));
                    item.setCoefficient(c.getString(c.getColumnIndex("coefficient")));
                    item.setFollowType(c.getInt(c.getColumnIndex("follow_type")));
                    // sample_num is read as a double, while sample_type and min_sample are read as
                    // ints.
                    item.setSampleNum(c.getDouble(c.getColumnIndex("sample_num")));
                    item.setSampleType(c.getInt(c.getColumnIndex("sample_type")));
                    item.setMinSample(c.getInt(c.getColumnIndex("min_sample")));
                    item.setVariableRow(c.getInt(c.getColumnIndex("VariableRow")));
                    item.setVariableCol(c.getInt(c.getColumnIndex("VariableCol")));
                    item.setIsNumber(c.getInt(c.getColumnIndex("isNumber")));

                    items.add(item);

                } while (c.moveToNext());

            }
            c.close();
        }

        return items;
    }

    /**
     * 获取检验批的Range
     * 
     * @param jypID
     * @return
     */
    public int getRangeFromJYP(String jypID) {
        // Range of the first matching Jyp row, or 0 when none match; it relies on mDB having been
        // opened by an earlier call.
        int result = 0;

        Cursor cursor = mDB.rawQuery(
                "select Range from Jyp where _id = ?",
                new String[] { jypID });
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
    
    /**
     * 判断是否需要绘图
     * @param jypID
     * @return
     */
    public boolean getNeedDrawing(String jypID) {
        // True as soon as any item from getJypItems has range_type 1, and the loop stops at that
        // item; an empty item list gives false. The scan covers the whole Jyp_Items set under the
        // resolved JypLinkID, child rows included.
        boolean result = false;

        List<JypItem> items = getJypItems(jypID);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRangeType() == 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 通过jyp得到jyp_items
     * 
     * @param jypId
     * @return
     */
    public List<JypItem> getJypItems(String jypId) {
        // Same JypLinkID resolution and row mapping as findJypItems: a non-empty link replaces
        // jypId, and all Jyp_Items under it are returned sorted by ordered, with items from every
        // level of the pid tree in one flat list.
        openDB();
        String jypLinkID = jypId;
        Cursor cursor = mDB.rawQuery("select JypLinkID from Jyp where _id = ?",
                new String[] { jypId });
        if (cursor != null) {

            // moveToNext from before the first row visits every match; the last non-empty
            // JypLinkID wins.
            while (cursor.moveToNext()) {
                if (!TextUtils.isEmpty(cursor.getString(0)))
                    jypLinkID = cursor.getString(0);
            }
            cursor.close();
        }
        List<JypItem> items = new ArrayList<JypItem>();
        String sql = " select * from " + JYP_ITEMS + " where jyp_ID = ? order by ordered ";
        String[] args = new String[] { jypLinkID };
        cursor = mDB.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    JypItem item = new JypItem();

                    item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    item.setHasChild(cursor.getInt(cursor
                            .getColumnIndex("hasChild")));
                    try {
                        int encrypt = cursor.getInt(cursor
                                .getColumnIndex("EncryptState"));
                        if (encrypt == 0) {
                            item.setName(cursor.getString(cursor.getColumnIndex("name")));
                            item.setListContent(cursor.getString(cursor
                                    .getColumnIndex("list_content")));
                            item.setRangeName(cursor
                                    .getString(cursor.getColumnIndex("range_name")));
                            item.setInstruction(cursor.getString(cursor
                                    .getColumnIndex("instruction")));
                        } else {
                            item.setName(DecodeUtil.decode(cursor.getBlob(cursor
                                    .getColumnIndex("name"))));
                            item.setRangeName(DecodeUtil.decode(cursor
                                    .getBlob(cursor.getColumnIndex("range_name"))));
                            item.setInstruction(DecodeUtil.decode(cursor
                                    .getBlob(cursor.getColumnIndex("instruction"))));
                            String text = DecodeUtil.decode(cursor
                                    .getBlob(cursor.getColumnIndex("list_content")));
                            // A null decode of list_content becomes "" so the encrypted case never
                            // yields null for it; in the plain branch a null column stays null.
                            if (text != null) {
                                item.setListContent(text);
                            } else {
                                item.setListContent("");
                            }
                        }
                    } catch (Exception e) {
                        item.setListContent(cursor.getString(cursor
                                .getColumnIndex("list_content")));
                        item.setName(cursor.getString(cursor.getColumnIndex("name")));
                        item.setRangeName(cursor
                                .getString(cursor.getColumnIndex("range_name")));
                        item.setInstruction(cursor.getString(cursor
                                .getColumnIndex("instruction")));
                    }
                    item.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                    item.setRadioName(cursor.getString(cursor
                            .getColumnIndex("radio_name")));
                    item.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                    item.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    item.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    item.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    item.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    item.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    item.setContent_id(cursor.getString(cursor
                            .getColumnIndex("content_id")));
                    item.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    item.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    item.setCoefficient(cursor
                            .getString(cursor.getColumnIndex("coefficient")));
                    item.setFollowType(cursor.getInt(cursor
                            .getColumnIndex("follow_type")));
                    // 选样数
                    item.setSampleNum(cursor.getDouble(cursor
                            .getColumnIndex("sample_num")));
                    item.setSampleType(cursor.getInt(cursor
                            .getColumnIndex("sample_type")));
                    item.setMinSample(cursor.getInt(cursor
                            .getColumnIndex("min_sample")));

                    item.setVariableRow(cursor.getInt(cursor
                            .getColumnIndex("VariableRow")));
                    item.setVariableCol(cursor.getInt(cursor
                            .getColumnIndex("VariableCol")));
                    item.setIsNumber(cursor.getInt(cursor
                            .getColumnIndex("isNumber")));
                    items.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return items;
    }

    /**
     * Builds the grouped top-level list: a header named 主控项目 with itemType 2 followed by root rows
     * with uiType '1', then a header named 一般项目 with itemType 1 followed by root rows with uiType
     * '0'. Roots are rows whose pid is empty or null. A group with no rows gets no header, e.g. 2
     * and 3 rows give 7 entries. It does not call openDB, so mDB must already be open.
     */
    public ArrayList<JypItem> getRootJypItems(String jypId) {

        ArrayList<JypItem> items = new ArrayList<JypItem>();
        Cursor cursor;

        String jypLinkID = jypId;
        cursor = mDB.rawQuery("select JypLinkID from Jyp where _id = ? ",
                new String[] { jypId });
        // Same JypLinkID resolution as getJypItems: the last non-empty link wins, otherwise jypId
        // is used.
        while (cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(0)))
                jypLinkID = cursor.getString(0);
        }
        cursor.close();

        JypItem item;
        Cursor c = null;

        c = mDB.rawQuery(
                "select * from "
                        + JYP_ITEMS
                        + " where jyp_ID = ? and uiType = '1' " + " and ( pid = '' or pid is null ) order by ordered",
                new String[] { jypLinkID });

        // Headers carry only a name, an itemType and rangeType 0, with no id or jyp_ID; only
        // headers get setItemType in this method, which is how they can be told apart from
        // database rows.
        if (c.getCount() > 0) {
            item = new JypItem();
            item.setName("主控项目");
            item.setItemType(2);
            item.setRangeType(0);
            items.add(item);
        }
        // moveToNext from the position before the first row visits every row, so the loop needs no
        // moveToFirst and an empty result simply skips it.
        while (c.moveToNext()) {
            item = new JypItem();

            item.setId(c.getString(c.getColumnIndex("_id")));
            item.setPid(c.getString(c.getColumnIndex("pid")));
            item.setHasChild(c.getInt(c.getColumnIndex("hasChild")));
            try {
                int encrypt = c.getInt(c.getColumnIndex("EncryptState"));
                if (encrypt == 0) {
                    item.setName(c.getString(c.getColumnIndex("name")));
                    item.setListContent(c.getString(c.getColumnIndex("list_content")));
                    item.setRangeName(c.getString(c.getColumnIndex("range_name")));
                    item.setInstruction(c.getString(c.getColumnIndex("instruction")));
                } else {
                    item.setName(DecodeUtil.decode(c.getBlob(c.getColumnIndex("name"))));
                    item.setRangeName(DecodeUtil.decode(c.getBlob(c
                            .getColumnIndex("range_name"))));
                    item.setInstruction(DecodeUtil.decode(c.getBlob(c
                            .getColumnIndex("instruction"))));
                    String text = DecodeUtil.decode(c.getBlob(c
                            .getColumnIndex("list_content")));
                    if (text != null) {
                        item.setListContent(text);
                    } else {
                        item.setListContent("");
                    }
                }
            } catch (Exception e) {
                item.setListContent(c.getString(c.getColumnIndex("list_content")));
                item.setName(c.getString(c.getColumnIndex("name")));
                item.setRangeName(c.getString(c.getColumnIndex("range_name")));
                item.setInstruction(c.getString(c.getColumnIndex("instruction")));
            }

            item.setJyp_id(c.getString(c.getColumnIndex("jyp_ID")));
            item.setRadioName(c.getString(c.getColumnIndex("radio_name")));
            item.setUiType(c.getInt(c.getColumnIndex("uiType")));
            item.setRow(c.getInt(c.getColumnIndex("row")));
            item.setCol(c.getInt(c.getColumnIndex("col")));
            item.setRangeType(c.getInt(c.getColumnIndex("range_type")));
            item.setMin(c.getString(c.getColumnIndex("min")));
            item.setMax(c.getString(c.getColumnIndex("max")));
            item.setContent_id(c.getString(c.getColumnIndex("content_id")));
            item.setVariable(c.getString(c.getColumnIndex("variable")));
            item.setPageIndex(c.getInt(c.getColumnIndex("page_index")));
            item.setCoefficient(c.getString(c.getColumnIndex("coefficient")));
            item.setFollowType(c.getInt(c.getColumnIndex("follow_type")));
            item.setSampleNum(c.getDouble(c.getColumnIndex("sample_num")));
            item.setSampleType(c.getInt(c.getColumnIndex("sample_type")));
            item.setMinSample(c.getInt(c.getColumnIndex("min_sample")));
            item.setVariableRow(c.getInt(c.getColumnIndex("VariableRow")));
            item.setVariableCol(c.getInt(c.getColumnIndex("VariableCol")));
            item.setIsNumber(c.getInt(c.getColumnIndex("isNumber")));
            items.add(item);
        }
        if (c != null) {
            c.close();
        }

        // The second group uses the same root filter with uiType '0', and its header follows every
        // first-group row, giving header, first-group rows, header, second-group rows.
        c = mDB.rawQuery(
                "select * from Jyp_Items where jyp_ID=? and uiType = '0' "
                        + " and ( pid = '' or pid is null ) order by ordered",
                new String[] { jypLinkID });
        if (c.getCount() > 0) {
            item = new JypItem();
            item.setName("一般项目");
            item.setItemType(1);
            item.setRangeType(0);
            items.add(item);
        }
        while (c.moveToNext()) {
            item = new JypItem();

            item.setId(c.getString(c.getColumnIndex("_id")));
            item.setPid(c.getString(c.getColumnIndex("pid")));
            item.setHasChild(c.getInt(c.getColumnIndex("hasChild")));
            try {
                int encrypt = c.getInt(c.getColumnIndex("EncryptState"));
                if (encrypt == 0) {
                    item.setName(c.getString(c.getColumnIndex("name")));
                    item.setListContent(c.getString(c.getColumnIndex("list_content")));
                    item.setRangeName(c.getString(c.getColumnIndex("range_name")));
                    item.setInstruction(c.getString(c.getColumnIndex("instruction")));
                } else {
                    item.setName(DecodeUtil.decode(c.getBlob(c.getColumnIndex("name"))));
                    item.setRangeName(DecodeUtil.decode(c.getBlob(c
                            .getColumnIndex("range_name"))));
                    item.setInstruction(DecodeUtil.decode(c.getBlob(c
                            .getColumnIndex("instruction"))));
                    String text = DecodeUtil.decode(c.getBlob(c
                            .getColumnIndex("list_content")));
                    if (text != null) {
                        item.setListContent(text);
                    } else {
                        item.setListContent("");
                    }
                }
            } catch (Exception e) {
                item.setListContent(c.getString(c.getColumnIndex("list_content")));
                item.setName(c.getString(c.getColumnIndex("name")));
                item.setRangeName(c.getString(c.getColumnIndex("range_name")));
                item.setInstruction(c.getString(c.getColumnIndex("instruction")));
            }

            item.setJyp_id(c.getString(c.getColumnIndex("jyp_ID")));
            item.setRadioName(c.getString(c.getColumnIndex("radio_name")));
            item.setUiType(c.getInt(c.getColumnIndex("uiType")));
            item.setRow(c.getInt(c.getColumnIndex("row")));
            item.setCol(c.getInt(c.getColumnIndex("col")));
            item.setRangeType(c.getInt(c.getColumnIndex("range_type")));
            item.setMin(c.getString(c.getColumnIndex("min")));
            item.setMax(c.getString(c.getColumnIndex("max")));
            item.setContent_id(c.getString(c.getColumnIndex("content_id")));
            item.setVariable(c.getString(c.getColumnIndex("variable")));
            item.setPageIndex(c.getInt(c.getColumnIndex("page_index")));
            item.setCoefficient(c.getString(c.getColumnIndex("coefficient")));
            item.setFollowType(c.getInt(c.getColumnIndex("follow_type")));
            item.setSampleNum(c.getDouble(c.getColumnIndex("sample_num")));
            item.setSampleType(c.getInt(c.getColumnIndex("sample_type")));
            item.setMinSample(c.getInt(c.getColumnIndex("min_sample")));
            item.setVariableRow(c.getInt(c.getColumnIndex("VariableRow")));
            item.setVariableCol(c.getInt(c.getColumnIndex("VariableCol")));
            item.setIsNumber(c.getInt(c.getColumnIndex("isNumber")));
            items.add(item);
        }

        if (c != null) {
            c.close();
        }
        return items;
    }

    /**
     * 获取当前item下的所有子选项
     * 
     * @param pid
     * @return
     */
    public List<JypItem> getJypItemsByPid(String pid) {
        // Returns the direct children of one Jyp_Items row, matched on pid only: no jyp_ID or
        // JypLinkID filter and no order by, so children come in no specified order. Grandchildren
        // are not included; a deeper level needs another call with a child's id.
        openDB();

        List<JypItem> items = new ArrayList<JypItem>();
        String sql = " select * from " + JYP_ITEMS + " where pid = ? ";
        String[] args = new String[] { pid };
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    JypItem item = new JypItem();

                    item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    item.setHasChild(cursor.getInt(cursor
                            .getColumnIndex("hasChild")));
                    try {
                        int encrypt = cursor.getInt(cursor
                                .getColumnIndex("EncryptState"));
                        if (encrypt == 0) {
                            item.setName(cursor.getString(cursor.getColumnIndex("name")));
                            item.setListContent(cursor.getString(cursor
                                    .getColumnIndex("list_content")));
                            item.setRangeName(cursor
                                    .getString(cursor.getColumnIndex("range_name")));
                            item.setInstruction(cursor.getString(cursor
                                    .getColumnIndex("instruction")));
                        } else {
                            item.setName(DecodeUtil.decode(cursor.getBlob(cursor
                                    .getColumnIndex("name"))));
                            item.setRangeName(DecodeUtil.decode(cursor
                                    .getBlob(cursor.getColumnIndex("range_name"))));
                            item.setInstruction(DecodeUtil.decode(cursor
                                    .getBlob(cursor.getColumnIndex("instruction"))));
                            String text = DecodeUtil.decode(cursor
                                    .getBlob(cursor.getColumnIndex("list_content")));
                            if (text != null) {
                                item.setListContent(text);
                            } else {
                                item.setListContent("");
                            }
                        }
                    } catch (Exception e) {
                        item.setListContent(cursor.getString(cursor
                                .getColumnIndex("list_content")));
                        item.setName(cursor.getString(cursor.getColumnIndex("name")));
                        item.setRangeName(cursor
                                .getString(cursor.getColumnIndex("range_name")));
                        item.setInstruction(cursor.getString(cursor
                                .getColumnIndex("instruction")));
                    }

                    item.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                    item.setRadioName(cursor.getString(cursor
                            .getColumnIndex("radio_name")));
                    item.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                    item.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    item.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    item.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    item.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    item.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    item.setContent_id(cursor.getString(cursor
                            .getColumnIndex("content_id")));
                    item.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    item.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    item.setCoefficient(cursor
                            .getString(cursor.getColumnIndex("coefficient")));
                    item.setFollowType(cursor.getInt(cursor
                            .getColumnIndex("follow_type")));
                    // 选样数
                    item.setSampleNum(cursor.getDouble(cursor
                            .getColumnIndex("sample_num")));
                    item.setSampleType(cursor.getInt(cursor
                            .getColumnIndex("sample_type")));
                    item.setMinSample(cursor.getInt(cursor
                            .getColumnIndex("min_sample")));

                    item.setVariableRow(cursor.getInt(cursor
                            .getColumnIndex("VariableRow")));
                    item.setVariableCol(cursor.getInt(cursor
                            .getColumnIndex("VariableCol")));
                    item.setIsNumber(cursor.getInt(cursor
                            .getColumnIndex("isNumber")));
                    items.add(item);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return items;
    }

    /**
     * 获取范围名称与radioName相同的子选项
     * 
     * @param jypID
     * @return
     */
    public ArrayList<JypItem> getChildItemByRange(String radioName, String jypID,
            List<JypItem> items) {
        // For each given item, reads its Item_Ranges rows marked needChecked '1' under the
        // resolved JypLinkID and keeps those whose decoded name equals radioName, mixing range
        // data with the parent item's id, name, radio name, uiType and list content. With items A
        // and B and radioName "X", where A has ranges "X" and "Y" and B has "X", the result has
        // two entries. It skips openDB, and radioName must be non-null since equals is called on
        // it.
        Cursor c;
        String jypLinkID = jypID;
        c = mDB.rawQuery("select JypLinkID from Jyp where _id = ?",
                new String[] { jypID });

        while (c.moveToNext()) {
            if (!TextUtils.isEmpty(c.getString(0)))
                jypLinkID = c.getString(0);
        }
        c.close();

        ArrayList<JypItem> list = new ArrayList<JypItem>();
        Cursor cursor;
        // One Item_Ranges query per input item, so n items cost n queries after the JypLinkID
        // lookup.
        for (int i = 0; i < items.size(); i++) {
            cursor = mDB.rawQuery(
                    "select * from "
                            + ITEM_RANGES
                            + " where needChecked = '1' and jyp_ID = ? "
                            + " and Jyp_Items_id = ? ",
                    new String[] { jypLinkID, items.get(i).getId() });

            while (cursor.moveToNext()) {
                JypItem item = new JypItem();
                item.setRangeId(cursor.getString(cursor.getColumnIndex("_id")));
                // In Item_Ranges the name column becomes the item's rangeName, which is what gets
                // compared with radioName, while the range_name column becomes rangeNum below.
                try {
                    int encrypt = cursor.getInt(cursor
                            .getColumnIndex("EncryptState"));
                    if (encrypt == 0) {
                        item.setRangeName(cursor.getString(cursor.getColumnIndex("name")));
                    } else {
                        item.setRangeName(DecodeUtil.decode(cursor.getBlob(cursor
                                .getColumnIndex("name"))));
                    }
                } catch (Exception e) {
                    item.setRangeName(cursor.getString(cursor.getColumnIndex("name")));
                }
                // Rows whose decoded name differs from radioName are read but dropped, so only the
                // matching ranges of each item reach the result.
                if (radioName.equals(item.getRangeName())) {
                    // EncryptState is read again for range_name; a failure here falls back to
                    // plain text for this one field, regardless of how name was read.
                    try {
                        int encrypt = cursor.getInt(cursor
                                .getColumnIndex("EncryptState"));
                        if (encrypt == 0) {
                            item.setRangeNum(cursor.getString(cursor
                                    .getColumnIndex("range_name")));
                        } else {
                            item.setRangeNum(DecodeUtil.decode(cursor.getBlob(cursor
                                    .getColumnIndex("range_name"))));
                        }
                    } catch (Exception e) {
                        item.setRangeNum(cursor.getString(cursor
                                .getColumnIndex("range_name")));
                    }
                    item.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    item.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    item.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    item.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    item.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    item.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    item.setCoefficient(cursor
                            .getString(cursor.getColumnIndex("coefficient")));
                    item.setRadioPosition(cursor.getString(cursor
                            .getColumnIndex("radio_position")));
                    item.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    item.setFollowType(cursor.getInt(cursor
                            .getColumnIndex("follow_type")));
                    item.setSampleNum(cursor.getDouble(cursor
                            .getColumnIndex("sample_num")));
                    item.setSampleType(cursor.getInt(cursor
                            .getColumnIndex("sample_type")));
                    item.setMinSample(cursor.getInt(cursor
                            .getColumnIndex("min_sample")));
                    item.setIsNumber(cursor.getInt(cursor
                            .getColumnIndex("isNumber")));

                    item.setName(items.get(i).getName());
                    item.setRadioName(items.get(i).getRadioName());
                    item.setUiType(items.get(i).getUiType());
                    item.setListContent(items.get(i).getListContent());
                    item.setId(items.get(i).getId());
                    // The range row's _id goes to rangeId and the parent's id to id, so several
                    // results can share one id. A parent with an empty radio name takes the
                    // radioName argument, so every result has a non-empty radio name when the
                    // argument is non-empty.
                    if(TextUtils.isEmpty(item.getRadioName())){
                        item.setRadioName(radioName);
                    }
                    list.add(item);
                }

            }
            if(cursor != null ){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据ID 获得检验批的名字
     * 
     * @param jypId
     * @return
     */
    public String getJypName(String jypId) {
        // Name of the first matching Jyp row, decoded per EncryptState with the plain-text
        // fallback; null when no row matches.
        openDB();
        String name = null;

        Cursor cursor = mDB.rawQuery("select * from " + JYP + " where _id = ?",
                new String[] { jypId });
        // moveToNext on a fresh cursor lands on the first row, so only that row is read.
        if (cursor.moveToNext()) {
            try {
                int encrypt = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                if (encrypt == 0) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                } else {
                    name = DecodeUtil.decode(cursor.getBlob(cursor
                            .getColumnIndex("name")));
                }
            } catch (Exception e) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        if(cursor != null){
            cursor.close();
        }
        return name;
    }

    /**
     * 通过jyp_items的_id获取到jyp_items的信息
     * 
     * @param id
     * @return
     */
    public JypItem getJypItemById(String id) {
        // Maps one Jyp_Items row found by its own _id, with the same field decoding as
        // findJypItems; null when no row matches. No JypLinkID step is needed because the id names
        // the row directly.
        openDB();
        JypItem item = null;
        String sql = "select * from Jyp_Items where _id = ?" ;
        Cursor cursor = mDB.rawQuery(sql, new String[] { id });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new JypItem();
                item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                item.setHasChild(cursor.getInt(cursor
                        .getColumnIndex("hasChild")));
                try {
                    int encrypt = cursor.getInt(cursor
                            .getColumnIndex("EncryptState"));
                    if (encrypt == 0) {
                        item.setName(cursor.getString(cursor.getColumnIndex("name")));
                        item.setListContent(cursor.getString(cursor
                                .getColumnIndex("list_content")));
                        item.setRangeName(cursor
                                .getString(cursor.getColumnIndex("range_name")));
                        item.setInstruction(cursor.getString(cursor
                                .getColumnIndex("instruction")));
                    } else {
                        item.setName(DecodeUtil.decode(cursor.getBlob(cursor
                                .getColumnIndex("name"))));
                        item.setRangeName(DecodeUtil.decode(cursor
                                .getBlob(cursor.getColumnIndex("range_name"))));
                        item.setInstruction(DecodeUtil.decode(cursor
                                .getBlob(cursor.getColumnIndex("instruction"))));
                        String text = DecodeUtil.decode(cursor
                                .getBlob(cursor.getColumnIndex("list_content")));
                        if (text != null) {
                            item.setListContent(text);
                        } else {
                            item.setListContent("");
                        }
                    }
                } catch (Exception e) {
                    item.setListContent(cursor.getString(cursor
                            .getColumnIndex("list_content")));
                    item.setName(cursor.getString(cursor.getColumnIndex("name")));
                    item.setRangeName(cursor
                            .getString(cursor.getColumnIndex("range_name")));
                    item.setInstruction(cursor.getString(cursor
                            .getColumnIndex("instruction")));
                }

                item.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                item.setRadioName(cursor.getString(cursor.getColumnIndex("radio_name")));
                item.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                item.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                item.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                item.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                item.setMin(cursor.getString(cursor.getColumnIndex("min")));
                item.setMax(cursor.getString(cursor.getColumnIndex("max")));
                item.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
                item.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                item.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                item.setCoefficient(cursor
                        .getString(cursor.getColumnIndex("coefficient")));
                item.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
                // 选样数
                item.setSampleNum(cursor.getDouble(cursor
                        .getColumnIndex("sample_num")));
                item.setSampleType(cursor.getInt(cursor
                        .getColumnIndex("sample_type")));
                item.setMinSample(cursor.getInt(cursor
                        .getColumnIndex("min_sample")));

                item.setVariableRow(cursor.getInt(cursor
                        .getColumnIndex("VariableRow")));
                item.setVariableCol(cursor.getInt(cursor
                        .getColumnIndex("VariableCol")));
                item.setIsNumber(cursor.getInt(cursor
                        .getColumnIndex("isNumber")));
            }
            cursor.close();
        }
        return item;
    }

    /**
     * 通过SUBJYPiD，得到检验批名字
     * 
     * @param subjypId
     * @return
     */
    public String getsubJypName(String subjypId) {
        // Same query and decoding as getJypName, returning null when the id is not found.
        openDB();
        String name = null;
        String sql = "select * from " + JYP + " where _id = ?";
        String[] args = new String[] { subjypId };
         Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor.moveToNext()) {
            try {
                int encrypt = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                if (encrypt == 0) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                } else {
                    name = DecodeUtil.decode(cursor.getBlob(cursor
                            .getColumnIndex("name")));
                }
            } catch (Exception e) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        }

        if(cursor != null){
            cursor.close();
        }
        return name;
    }

    /**
     * 通过id得到JYP信息
     * 
     * @param id
     * @return
     */
    public JypInfo.SubJypInfo getSubJypInfo(String id) {
        // Builds the full single-row view of a Jyp, adding unitType, hidden_works,
        // hidden_content_id and jyp_capacity to the fields the list queries read; null when
        // absent. The id is taken from the argument, not from the row.
        openDB();
        JypInfo.SubJypInfo info = null;
        String sql = "select * from " + JYP + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[] { id });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = new JypInfo.SubJypInfo();
                info.setId(id);
                try {
                    int encrypt = getInt(cursor, "EncryptState");
                    if (encrypt == 0) {
                        info.setName(getString(cursor, "name"));
                    } else {
                        info.setName(DecodeUtil.decode(getBlob(cursor, "name")));
                    }
                } catch (Exception e) {
                    info.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                }
                info.setJypid(getString(cursor, "item_id"));
                info.setCheckTypeid(getString(cursor, "checkTypeID"));
                info.setOrdered(getString(cursor, "ordered"));
                info.setUnitType(getInt(cursor, "unitType"));
                info.setHiddenWorks(getInt(cursor, "hidden_works"));
                // hidden_content_id is kept as a string; getHContent and findybtw look up
                // hidden_content rows by _id.
                info.setHiddenContentId(getString(cursor, "hidden_content_id"));
                info.setJypCapacity(getString(cursor, "jyp_capacity"));
            }
            cursor.close();
        }
        return info;
    }

    /**
     * 通过 id 得到 hidden_content
     * 
     * @param id
     * @return
     */
    public HiddenContent getHContent(String id) {
        // First hidden_content row with the given _id, with id, type and content read as plain
        // text; null when none matches.
        openDB();
        HiddenContent hContent = null;
        String sql = " select * from " + HIDDEN_CONTENT + " where _id = ? ";
        String[] args = new String[] { id };
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                hContent = new HiddenContent();
                hContent.setId(getString(cursor, "_id"));
                hContent.setType(getString(cursor, "type"));
                hContent.setContent(getString(cursor, "content"));
            }
            cursor.close();
        }
        return hContent;
    }

    /**
     * 得到一级词库及其子词库
     * 
     * @return
     */
    public List<YbprojectCiKu> findgroupciku() {
        // Loads the YbprojectCiKu tree two levels deep: rows whose p_id is "0" form the top level
        // and each gets its direct children from findchildciku, one extra query per top-level row.
        // Entries below the second level are not loaded, and ybproname is read as plain text.
        List<YbprojectCiKu> yblist = new ArrayList<YbprojectCiKu>();
        openDB();
        String sql = "select * from " + YB_PROJECT_CIKU + " where p_id = ?";
        String args = "0";
        // "0" is the p_id of top-level entries and is bound as a string like every other argument
        // here.
        Cursor cursor = mDB.rawQuery(sql, new String[] { args });
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    YbprojectCiKu yjkk = new YbprojectCiKu();
                    yjkk.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    yjkk.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
                    yjkk.setYbproname(cursor.getString(cursor
                            .getColumnIndex("ybproname")));
                    yjkk.setList(findchildciku(yjkk.getId()));
                    yblist.add(yjkk);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return yblist;
    }

    /**
     * 得到子词库
     * 
     * @param id
     * @return
     */
    public List<YbprojectCiKu> findchildciku(String id) {
        // Direct children of one entry, matched on p_id with no ordering clause; setList is not
        // called on them, so their own lists stay as the bean's default.
        List<YbprojectCiKu> yblist = new ArrayList<YbprojectCiKu>();
        openDB();
        String sql = "select * from " + YB_PROJECT_CIKU + " where p_id = ? ";
        String args = id;
        Cursor cursor = mDB.rawQuery(sql, new String[] { args });
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    YbprojectCiKu yjkk = new YbprojectCiKu();
                    yjkk.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    yjkk.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
                    yjkk.setYbproname(cursor.getString(cursor
                            .getColumnIndex("ybproname")));
                    yblist.add(yjkk);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return yblist;
    }

    /**
     * 根据jyp _id 得到 item_id
     * 
     * @param _id
     * @return */
    public String getItemIdByJyp_Id(String _id) {
        // First step of an id chain that places a Jyp in the hierarchy: Jyp _id to item_id. With
        // the next two lookups it maps Jyp → T_Item → T_Sub_Dep → T_Dep, each step returning null
        // when its row is missing.
        openDB();
        String string;
        Cursor cur = mDB
                .rawQuery(
                        "select item_id from " + JYP + " where _id = ?",
                        new String[] { _id });

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            string = cur.getString(cur.getColumnIndex("item_id"));
        } else {
            string = null;
        }
        cur.close();
        return string;
    }

    /**
     * 通过 item_id 得到 sub_dep_id
     * 
     * @param _id
     * @return
     */
    public String getsub_dep_idByJyp_Id(String _id) {
        // The argument is a T_Item _id, such as the value returned by getItemIdByJyp_Id; the
        // result is that item's sub_dep_id, or null.
        openDB();
        String string;
        Cursor cur = mDB.rawQuery("select sub_dep_id from "
                + T_ITEM + " where _id = ?", new String[] { _id });
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            string = cur.getString(cur.getColumnIndex("sub_dep_id"));
        } else {
            string = null;
        }
        cur.close();
        return string;
    }

    /**
     * 通过 sub_dep_id 得到 dep_id
     * 
     * @param _id
     * @return
     */
    public String getdep_idByJyp_Id(String _id) {
        // Takes a T_Sub_Dep _id and returns its dep_id, or null; passing the output of
        // getsub_dep_idByJyp_Id completes the chain from a Jyp to its department.
        openDB();
        String string;
        Cursor cur = mDB.rawQuery(
                "select dep_id from " + T_SUB_DEP + " where _id = ?",
                new String[] { _id });
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            string = cur.getString(cur.getColumnIndex("dep_id"));
        } else {
            string = null;
        }
        cur.close();
        return string;
    }

    /**
     * 通过 id 得到 hidden_content 的内容
     * 
     * @param ybtwId
     * @return
     */
    public String findybtw(String ybtwId) {
        // Uses query() with a bound selection instead of rawQuery; every matching row is visited
        // and the last content wins, null when there is none. Unlike getHContent it returns only
        // the content string.
        openDB();
        String content = null;
        Cursor cursor = mDB.query(HIDDEN_CONTENT, null, " _id = ? ",
                new String[] { ybtwId }, null, null, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                content = cursor.getString(cursor.getColumnIndex("content"));

            } while (cursor.moveToNext());
        }
        if(cursor != null){
            cursor.close();
        }
        return content;

    }

    /**
     * 通过chapter得到章
     * 
     * @param chapterId
     */
    public Chapter getChapterByID(String chapterId) {
        // Returns null only when the T_Chapter existence check fails; when the table exists but no
        // row matches, the empty Chapter created here is returned. tabIsExist checks the user
        // database from UserDBHelper and refreshes mUDB, while the query below reads mDB.
        Chapter ch = new Chapter();
        openDB();
        if (tabIsExist(T_CHAPTER)) {
            Cursor cursor = mDB.rawQuery(
                    "select * from T_Chapter where _id = ?",
                    new String[] { chapterId });
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // If several rows share the id, each pass overwrites the same Chapter, so the
                    // last row's values remain.
                    do {
                        ch.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        ch.setStandard_id(cursor.getString(cursor
                                .getColumnIndex("standard_id")));
                        ch.setSerialNumber(cursor.getString(cursor
                                .getColumnIndex("serialnumber")));
                        ch.setName(cursor.getString(cursor.getColumnIndex("name")));
                        ch.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
                        // caption and content are kept on the Chapter as raw bytes; only brief is
                        // turned into a string here.
                        ch.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
                        ch.setContent(cursor.getBlob(cursor.getColumnIndex("content")));

                       
                        try {
                            int encrypt = cursor.getInt(cursor
                                    .getColumnIndex("EncryptState"));
                            // A plain brief holds bytes in the GBK charset and is decoded with it;
                            // an encrypted brief goes through DecodeUtil.decode and the result is
                            // wrapped in a new String.
                            if (encrypt == 0) {
                                try {
                                    ch.setBrief(new String(cursor.getBlob(cursor
                                            .getColumnIndex("brief")), "gbk"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ch.setBrief(new String(DecodeUtil.decode((cursor
                                        .getBlob(cursor.getColumnIndex("brief"))))));
                            }
                        } catch (Exception e) {
                           
                            // On any exception in the try the brief is read again as GBK text; an
                            // unsupported charset is only printed, leaving brief unset on the
                            // Chapter.
                            try {
                                ch.setBrief(new String(cursor.getBlob(cursor
                                        .getColumnIndex("brief")), "gbk"));
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            }
                        }
                       

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } else {
            ch = null;
        }
        return ch;
    }
}
