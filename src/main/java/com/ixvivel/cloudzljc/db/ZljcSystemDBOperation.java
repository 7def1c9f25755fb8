/*
 * Reads the scoring-standard SQLite database and turns rows of T_SYS_CheckScore, a tree linked by
 * Pid, into bean lists for the columns of a score sheet: top-level rows (empty Pid), their child
 * check items, the contents under those, and the scoring details under each content. Every query
 * method first calls openDB, which opens or reuses a cached read-write handle, so callers need no
 * setup order; connections stay open and only cursors are closed. Comma-separated lists of quoted
 * IDs are turned into bound arguments by toIdArgs and placeholders. A single shared instance also
 * keeps the ids list that the recursive leaf walk fills, so that walk's result is shared state.
 */
package com.ixvivel.cloudzljc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.B_T_CheckItem;
import com.ixvivel.cloudzljc.bean.B_T_ItemContent;
import com.ixvivel.cloudzljc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudzljc.bean.ShouldScore;
import com.ixvivel.cloudzljc.bean.StandardItem;
import com.ixvivel.cloudzljc.util.DecodeUtil;
import com.ixvivel.commonlib.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要对系统数据库的操作
 * <p>
 * 该工具类不具备线程安全性，若要考虑线程安全性应在外部实现
 *
 */
public class ZljcSystemDBOperation {

    /**
     * 383的版本
     */
    public static final int DB383 = 2;
    /**
     * 592的版本
     */
    public static final int DB592 = 1;

    /**
     * Created lazily by getInstance and never reset, so every caller shares the cached handles and
     * the ids list.
     */
    private static ZljcSystemDBOperation instance = null;
    /**
     * Only the file-name suffix matters to openDB: a path ending in zljc.db uses the mDB383
     * handle, any other uses mDB592.
     */
    private static String dbPath = FileUtil.getDBpath() + "bzt.db";

    /**
     * mDB is the handle every query uses; openDB points it at whichever of the two cached
     * connections matches dbPath.
     */
    private SQLiteDatabase mDB, mDB592, mDB383;
    /**
     * Accumulator filled by isContainItem across its recursive calls and returned by reference, so
     * a later clearing call replaces it rather than emptying the list a caller already holds.
     */
    private List<String> ids = new ArrayList<String>();//用于存储所有条件细则的ID

    private static final String T_SYS_CHECKSCORE = "T_SYS_CheckScore";

    /**
     * 不允许其他类实例化该类
     */
    private ZljcSystemDBOperation() {

    }

    /**
     * 用于获取该类对象实例
     *
     * @param DB_VERSION 本地数据库版本{@link #DB383}/{@link #DB592}（当前未使用）
     * @return 该工具类的实例
     */
    public static ZljcSystemDBOperation getInstance(int DB_VERSION) {
        // With no locking, two threads reaching this check at the same time can each build an
        // instance.
        if (instance == null) {
            instance = new ZljcSystemDBOperation();
        }
        return instance;
    }

    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    private byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Turns a string like "'ab', 'c''d'" into bound values: each comma-separated token is trimmed,
     * its outer single quotes are stripped and doubled quotes are collapsed, so with upperCase it
     * yields ["AB", "C'D"]. A null string throws NullPointerException at split, and an unquoted
     * token is passed through as it is.
     */
    private static String[] toIdArgs(String ids, boolean upperCase) {
        String[] parts = ids.split(",");
        String[] args = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String s = parts[i].trim();
            // The length check keeps a lone quote character from being treated as a quoted empty
            // value.
            if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
                s = s.substring(1, s.length() - 1).replace("''", "'");
            }
            // IDs are upper-cased so they match IDs stored in upper case; the callers in this
            // class always pass true.
            args[i] = upperCase ? s.toUpperCase() : s;
        }
        return args;
    }

    /**
     * Builds the "?,?,?" list for an IN clause; a count of 3 gives "?,?,?" and 0 gives an empty
     * string. The count must equal the number of bound values.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * 打开数据库
     */
    private void openDB() {
        // A handle is reopened only when it is missing or was closed elsewhere, so repeated calls
        // reuse one connection per database file.
        if (dbPath.endsWith("zljc.db")) {
            if (mDB383 == null || !mDB383.isOpen()) {
                mDB383 = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            mDB = mDB383;
        } else {
            if (mDB592 == null || !mDB592.isOpen()) {
                mDB592 = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            mDB = mDB592;
        }
    }

    /**
     * sd卡是否存在
     *
     * @return
     */
    private boolean isSDCard() {
        // Returns true only when the state string is exactly MEDIA_MOUNTED; read-only mounts and
        // all other states give false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /*******************************
     * 第一栏、第二栏、第三栏  用于出评分表
     ***********************************/

    /**
     * 根据条件来获取第二栏所需要的条目
     *
     * @return
     */
    public List<B_T_CheckItem> getCheckItems() {
        openDB();
        List<B_T_CheckItem> b_T_CheckItems = new ArrayList<B_T_CheckItem>();
        // Top-level rows are those whose Pid is NULL or an empty string, ordered by Sort.
        String sql = "select * from " + T_SYS_CHECKSCORE + " where (" + "Pid" + " is null or " + "Pid" + "= '') order by " + "Sort";
        Cursor cursor = mDB.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_CheckItem b_T_CheckItem = new B_T_CheckItem();
                b_T_CheckItem.setId(getString(cursor, "ID"));
                b_T_CheckItem.setItemName(getString(cursor, "ItemContent"));
                b_T_CheckItem.setSort(getInt(cursor, "Sort"));
                // Runs one extra query per top-level row to load all of its children, with no ID
                // filter.
                b_T_CheckItem.setSubCheckItems(getSubCheckItems(b_T_CheckItem.getId()));
                b_T_CheckItems.add(b_T_CheckItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return b_T_CheckItems;
    }

    /**
     * 根据条件来获取第二栏所需要的条目，运用于评分表上
     *
     * @return
     */
    public List<B_T_CheckItem> getCheckItems(String itemIds) {
        openDB();

        // 统计所输入检查项中属于以下4个特定检查项的数量，作为权重
        String newitemIds = getItemIds(itemIds);
        // Empty or null itemIds make getItemIds return null, so this split throws
        // NullPointerException. Tokens are compared with their quotes and without trimming, so
        // only tokens written exactly as 'GUID' with no spaces are counted.
        String[] itemIDS = newitemIds.split(",");
        int count = 0;
        for (int i = 0; i < itemIDS.length; i++) {
            // Each token matching one of the four fixed IDs adds one to count; with two of them in
            // the list every returned parent gets weight 2.
            if (itemIDS[i].toUpperCase().equals("'295D7B0D-CB53-4FCC-9D98-D03349281AC7'") ||
                    itemIDS[i].toUpperCase().equals("'40421F54-B651-4B67-BC26-8ED164DCDA80'") ||
                    itemIDS[i].toUpperCase().equals("'119B29DD-8ABC-4E1E-9F8A-8A67DC8FDBAD'") ||
                    itemIDS[i].toUpperCase().equals("'418FB93C-B16C-4A2B-9691-414191FC1A85'")) {
                ++count;
            }
        }

        List<B_T_CheckItem> b_T_CheckItems = new ArrayList<B_T_CheckItem>();
        // The list with parents added is used here, so a parent that was missing from itemIds is
        // still returned as a top-level row.
        String[] idArgs = toIdArgs(newitemIds, true);
        String sql = "select * from " + T_SYS_CHECKSCORE + " where (" + "Pid" + " is null or " + "Pid" + "= '') and "
                + "ID" + " in(" + placeholders(idArgs.length) + ")" + " order by " + "Sort";
        Cursor cursor = mDB.rawQuery(sql, idArgs);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_CheckItem b_T_CheckItem = new B_T_CheckItem();
                b_T_CheckItem.setId(getString(cursor, "ID"));
                b_T_CheckItem.setItemName(getString(cursor, "ItemContent"));
                b_T_CheckItem.setSort(getInt(cursor, "Sort"));
                // The same count goes to every parent in the result, not a per-parent value.
                b_T_CheckItem.setWeight(count);
                // Children are filtered by the original itemIds, not the list with parents added.
                // These IDs are bound upper-cased, like the top-level query.
                b_T_CheckItem.setSubCheckItems(getSubCheckItems(b_T_CheckItem.getId(), itemIds));
                b_T_CheckItems.add(b_T_CheckItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return b_T_CheckItems;
    }

    /**
     * 若所输入的检查项有父项，且所输入的检查项列表中没有该父项，则直接添加该父项ID
     *
     * @param itemIds
     * @return 输入为空时返回null
     */
    public String getItemIds(String itemIds) {
        // Stays null for null or empty input, and callers that split the result must allow for
        // that.
        String s = null;
        if (!TextUtils.isEmpty(itemIds)) {
            openDB();
            String[] idArgs = toIdArgs(itemIds, true);
            // Finds the parents of the given IDs so that a child selected without its parent still
            // brings the parent onto the score sheet.
            String sql = "select distinct pid from T_SYS_CheckScore where id in (" + placeholders(idArgs.length) + ") and pid is not null";
            Cursor cursor = mDB.rawQuery(sql, idArgs);
            StringBuilder sb = new StringBuilder();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String pid = cursor.getString(0);
                    System.out.println("pid = " + pid);
                    // The presence check is a case-sensitive substring test on the raw input,
                    // while the query above bound upper-cased IDs; a parent written in another
                    // case is appended again.
                    boolean flag = itemIds.contains("'" + pid + "'");
                    if (!flag) {
                        sb.append("\'").append(pid).append("\',");
                    }
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            String str = sb.toString();
            // Drops the trailing comma left by the append loop; for input "'A'" whose parent is P
            // the result is "'A','P'".
            if (!TextUtils.isEmpty(str) && str.length() > 1) {
                str = str.substring(0, str.length() - 1);
                itemIds += "," + str;
            }
            s = itemIds;
        }
        return s;
    }

    public List<B_T_CheckItem> getSubCheckItems(String pid, String itemIds) {
        openDB();
        List<B_T_CheckItem> b_T_CheckItems = new ArrayList<B_T_CheckItem>();
        String[] idArgs = toIdArgs(itemIds, true);
        // The pid argument goes first to fill the Pid placeholder, then the ID list fills the IN
        // placeholders in order; pid itself is not upper-cased.
        String[] args = new String[idArgs.length + 1];
        args[0] = pid;
        System.arraycopy(idArgs, 0, args, 1, idArgs.length);
        String sql = "select * from " + T_SYS_CHECKSCORE + " where " + "Pid" + " = ? and "
                + "ID" + " in (" + placeholders(idArgs.length) + ") order by "
                + "Sort";
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_CheckItem b_T_CheckItem = new B_T_CheckItem();
                b_T_CheckItem.setId(getString(cursor, "ID"));
                b_T_CheckItem.setItemName(getString(cursor, "ItemContent"));
                b_T_CheckItem.setSort(getInt(cursor, "Sort"));
                b_T_CheckItem.setPid(getString(cursor, "Pid"));
                b_T_CheckItems.add(b_T_CheckItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return b_T_CheckItems;
    }

    /**
     * 获取第三栏
     *
     * @param pid
     * @return
     */
    public List<B_T_CheckItem> getSubCheckItems(String pid) {
        openDB();
        List<B_T_CheckItem> b_T_CheckItems = new ArrayList<B_T_CheckItem>();
        String sql = "select * from " + T_SYS_CHECKSCORE + " where pid = ? order by sort";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_CheckItem b_T_CheckItem = new B_T_CheckItem();
                b_T_CheckItem.setId(getString(cursor, "ID"));
                b_T_CheckItem.setItemName(getString(cursor, "ItemContent"));
                b_T_CheckItem.setSort(getInt(cursor, "Sort"));
                // Pid is taken from the argument rather than the row; the query guarantees they
                // are equal.
                b_T_CheckItem.setPid(pid);
                b_T_CheckItems.add(b_T_CheckItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return b_T_CheckItems;
    }

    /**
     * 根据检查项id获取条目内容 获取第四栏 小标题
     *
     * @param checkItemId
     * @return
     */

    public List<B_T_ItemContent> getItemContentsByCheckItemId(String checkItemId) {
        openDB();
        List<B_T_ItemContent> itemContents = new ArrayList<B_T_ItemContent>();
        // Each returned content triggers another query in getItemContentDetails, so one call costs
        // one query plus one per child row.
        String sql = "select * from " + T_SYS_CHECKSCORE + " where PID = ? order by sort";
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkItemId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_ItemContent itemContent = new B_T_ItemContent();
                itemContent.setId(getString(cursor, "ID"));
                itemContent.set_id(getString(cursor, "ID"));
                itemContent.setItemId(getString(cursor, "PID"));

                isEncrypt(cursor);

                itemContent.setTitle(getString(cursor, "ItemContent"));
                itemContent.setSort(getInt(cursor, "Sort"));
                itemContent.setShouldScore(getInt(cursor, "StandardScore"));
                // Only an ItemType of exactly 1 becomes true; NULL reads as 0 and gives false.
                itemContent.setItemType(getInt(cursor, "ItemType") == 1 ? true : false);
                // checkItemId is handed down so each detail records the check item two levels
                // above it, not just its direct parent.
                itemContent.setItemContentDetails(getItemContentDetails(itemContent.getId(), checkItemId));
                itemContents.add(itemContent);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemContents;
    }

    /**
     * 获取第四栏 应得分数列表
     *
     * @param checkItemId
     * @return
     */
    public List<ShouldScore> getShouldScores(String checkItemId, String score_item_id) {
        openDB();
        List<ShouldScore> itemContents = new ArrayList<ShouldScore>();
        // The four columns are read by position below: 0 id, 1 StandardScore, 2 itemType, 3
        // Forcibly. Changing this list means changing those indexes.
        String sql = "select " + "id" + ", " + "StandardScore" + ", " + "itemType" + " , " + "Forcibly" + " from " + T_SYS_CHECKSCORE + " where " + "Pid" + " = ? order by " + "sort";
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkItemId});
        UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ShouldScore itemContent = new ShouldScore();
                itemContent.setShouldScore(cursor.getFloat(1));
                itemContent.setItemType(cursor.getInt(2));
                itemContent.setForcibly(cursor.getString(3));
                // The user database helper returns a score pair for this sheet and standard row:
                // index 0 is stored as the con score and index 1, truncated to int, as the chosen
                // flag, so the array must hold at least two values.
                float[] scores = udb.getConScore(score_item_id, cursor.getString(0));
                itemContent.setChosen((int) scores[1]);
                itemContent.setConScore(scores[0]);
                itemContents.add(itemContent);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return itemContents;
    }

    /**
     * 根据小题目Id查询分数类型和算分方式
     *
     * @param id 标准表ID
     * @return int[]{应得分数,算分方式}
     */
    public int[] getShouldScore(String id) {
        openDB();
        String sql = "select " + "StandardScore" + ", " + "ItemType" + " from " + T_SYS_CHECKSCORE + " where " + "ID" + " = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        int shouldScore = 0;
        int itemType = 0;
        // When no row has this ID the method returns {0, 0}.
        if (cursor.moveToFirst()) {
            shouldScore = cursor.getInt(0);
            itemType = cursor.getInt(1);
        }
        if (null != cursor) {
            cursor.close();
        }
        return new int[]{shouldScore, itemType};
    }

    public List<B_T_ItemContent_Detail> getItemContentDetails(String itemContentId, String checkItemId) {
        openDB();
        List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
        // There is no ORDER BY here, so details come back in whatever order SQLite returns them.
        String sql = "select * from " + T_SYS_CHECKSCORE + " where PID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{itemContentId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
                detail.setId(getString(cursor, "ID"));
                detail.setPid(getString(cursor, "PID"));
                // The content's parent ID is recorded separately through setPid, while this field
                // holds the check item passed in by the caller.
                detail.setItemID(checkItemId);
                detail.setContentTitle(getString(cursor, "ItemContent"));
                detail.setShouldScore(getInt(cursor, "StandardScore"));
                detail.setMinScore(getInt(cursor, "MinScore"));
                detail.setMaxScore(getInt(cursor, "MaxScore"));
                detail.setItemType(getString(cursor, "ItemType"));
                detail.setConNote(getString(cursor, "ConNote"));
                details.add(detail);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return details;
    }

    /**
     * Walks the tree depth first in Sort order: a child whose ContainItem is exactly "TRUE" is
     * collected, any other child is searched further. For P with children A (TRUE) and B, where B
     * has child C (TRUE), the result is [A, C]. A NULL ContainItem throws NullPointerException.
     */
    public List<String> isContainItem(String pid, boolean clear) {
        if (clear) {
            // Only the outermost call clears; recursive calls pass false so deeper leaves land in
            // the same list.
            ids = new ArrayList<String>();
        }
        openDB();
        String sql = "select " + "ContainItem" + ", " + "ID" + " from " + T_SYS_CHECKSCORE + " where " + "Pid" + " = ? order by Sort";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String isContainItem = cursor.getString(0);
                String ID = cursor.getString(1);
                // Comparison is case-sensitive, so "true" is treated as a branch to descend into.
                if (isContainItem.equals("TRUE")) {
                    ids.add(ID);
                } else {
                    // Recursion depth equals the depth of the tree below pid.
                    isContainItem(ID, false);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return ids;
    }

    /**
     * 根据检查项的ID来获取所有的条件细则。
     */

    public List<B_T_ItemContent_Detail> getItemContentDetail(String pid) {
        openDB();
        // The returned list is the shared ids field, and any later isContainItem call with clear
        // set replaces that field.
        List<String> ids = isContainItem(pid, true);
        List<B_T_ItemContent_Detail> details = new ArrayList<B_T_ItemContent_Detail>();
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                String sql = "select " + "ID" + ", " + "UnitType" + ", " + "StandardScore" + ", " + "MinScore" + ", " + "MaxScore" + ", " + "ItemContent" + ", " + "ScoreType" + " from " + T_SYS_CHECKSCORE + " where " + "ID" + " = ? order by " + "Sort";
                // An ID of "-1" is skipped and produces no detail.
                if (!ids.get(i).equals("-1")) {
                    Cursor cursor = mDB.rawQuery(sql, new String[]{ids.get(i)});
                    while (cursor.moveToNext()) {
                        B_T_ItemContent_Detail detail = new B_T_ItemContent_Detail();
                        detail.setId(cursor.getString(0));
                        // The UnitType column is stored as the content rule; scores here are read
                        // as floats, unlike getItemContentDetails, which reads them as ints.
                        detail.setContentRule(cursor.getString(1));
                        detail.setShouldScore(cursor.getFloat(2));
                        detail.setMinScore(cursor.getFloat(3));
                        detail.setMaxScore(cursor.getFloat(4));
                        detail.setContentTitle(cursor.getString(5));
                        detail.setScoreType(cursor.getInt(6));
                        details.add(detail);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }
        }
        return details;
    }

    /**
     * 获取相应评分细则的满分
     */
    public int getEvaluateTotalScore(String id) {
        String sql = "select StandardScore from T_SYS_CheckScore where id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        int standardScore = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            standardScore = cursor.getInt(0);
            cursor.close();
        }
        closeCursor(cursor);
        return standardScore;
    }

    //根据评分表Id查询是否一票否决
    public boolean isForcibly(String id) {
        boolean result = false;
        String sql = "select Forcibly from T_SYS_CheckScore where id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        // A missing row or a NULL column both end up as "FALSE" and so as false.
        String Forcibly = "FALSE";
        if (cursor.moveToFirst()) {
            Forcibly = cursor.getString(0);
        }
        closeCursor(cursor);
        if (Forcibly == null)
            Forcibly = "FALSE";
        // Only the exact string "FALSE" means false; "TRUE", "false" or any other text counts as a
        // veto.
        if (Forcibly.equals("FALSE"))
            result = false;
        else
            result = true;

        return result;
    }

    /*******************************
     * 第一栏、第二栏、第三栏 结束
     ***********************************/

    private boolean isEncrypt(Cursor cursor) {
        boolean flag = false;
        // Only the value 1 means encrypted; NULL reads as 0.
        if (getInt(cursor, "EncryptState") == 1) {
            flag = true;
        }
        return flag;
    }


    public List<B_T_ItemContent> getScoreCheckItems(String itemId) {
        List<B_T_ItemContent> items = new ArrayList<B_T_ItemContent>();

        String sql = "select " + "ID" + ", " + "StandardScore" + ", " + "ItemContent" + ", " + "ItemType" + ", " + "ScoreType" + " from " + T_SYS_CHECKSCORE + " where " + "Pid" + " = ? order by " + "Sort";

        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{itemId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                B_T_ItemContent item = new B_T_ItemContent();

                String id = cursor.getString(cursor.getColumnIndex("ID"));
                item.setId(id);

                item.setShouldScore(cursor.getFloat(cursor.getColumnIndex("StandardScore")));
                // ItemType is compared as text, so only "1" gives true and a NULL value throws
                // NullPointerException.
                item.setItemType(cursor.getString(cursor.getColumnIndex("ItemType")).equals("1"));
                item.setTitle(cursor.getString(cursor.getColumnIndex("ItemContent")));
                item.setScoreType(cursor.getInt(cursor.getColumnIndex("ScoreType")));

                // Each item runs a full leaf walk plus one query per leaf, and the walk resets the
                // shared ids list each time.
                List<B_T_ItemContent_Detail> details = getItemContentDetail(id);
                item.setItemContentDetails(details);

                items.add(item);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return items;
    }

    /**
     * 获取标准册章节相关信息
     */
    public ArrayList<StandardItem> getRelaStandard(String itemID) {
        // Follows the chain check item _id to strGUID, then T_Chapter_Item to chapter, then
        // T_Chapter to standard, and returns each distinct standard once, ordered by its ordered
        // column.
        String sql = "select _id, serialnumber, name, EncryptState from T_Standard where _id in (select distinct standard_id from T_Chapter where _id in (select chapter_id from T_Chapter_Item where item_id in (select strGUID from T_CheckItem where _id = ?))) order by ordered";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{itemID});
        ArrayList<StandardItem> result = new ArrayList<StandardItem>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                boolean isEncrypt = cursor.getInt(3) == 1;

                StandardItem tempBean = new StandardItem();

                tempBean.setId(cursor.getString(0));
                tempBean.setSerialnumber(cursor.getString(1));
                // Encrypted names are stored as blobs and decoded by DecodeUtil; plain ones are
                // read as text.
                tempBean.setName(isEncrypt ? DecodeUtil.decode(cursor.getBlob(2)) : cursor.getString(2));
                result.add(tempBean);
            } while (cursor.moveToNext());
            cursor.close();
            // Clearing the reference keeps the close below from running a second time on a cursor
            // already closed here.
            cursor = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

}
