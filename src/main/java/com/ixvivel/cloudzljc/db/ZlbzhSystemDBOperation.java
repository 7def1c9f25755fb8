/*
 * Reads construction-document reference data from a local SQLite file and turns rows into bean
 * objects for a checking workflow. One shared instance holds the connection, and every public
 * query calls openDB first, so callers need no setup step. getZlbzhDeps builds a tree: each
 * division row triggers a query for its subdivisions, and each of those queries its subentries,
 * marking them selected when their ID is in the caller's list. getAllZbsMap gathers the item IDs
 * of the given subdivisions and collects each item's dynamic indicators through the link table. It
 * then adds stage-filtered ordinary indicators under the fixed key "index_zb_key". Indicator
 * objects come back pre-filled with default check values from getZb, and each cursor is closed
 * after its query while the connection stays open.
 */
package com.ixvivel.cloudzljc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.Stage;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ZlbzhSystemDBOperation {

    /**
     * Created lazily by getInstance; the connection that all queries share lives on this one
     * object.
     */
    private static ZlbzhSystemDBOperation instance = null;

    /**
     * Opened on demand by openDB and not closed in this class; it is reused across calls for as
     * long as isOpen() is true.
     */
    private SQLiteDatabase mDB;
    /**
     * Computed once when the class loads, so a later change in the path FileUtil reports is not
     * picked up.
     */
    private static String dbPath = FileUtil.getDBpath() + "Zlbzh.db";

    // 阶段数据
    private static final String T_SYS_STAGE = "T_SYS_Stage";
    // 施工资料分部
    private static final String T_SYS_DIVISION = "T_SYS_Division";
    // 子分部
    private static final String T_SYS_SUBDIVISION = "T_SYS_Subdivision";
    // 子分项
    private static final String T_SYS_SUBENTRY = "T_SYS_Subentry";

    // 动态检测指标
    private static final String T_SYS_DYNAMIC = "T_SYS_Dynamic";
    // 动态检测纬度与指标的关联
    private static final String T_SYS_DYNAMICLINK = "T_SYS_DynamicLink";

    private static final String T_SYS_INDEX = "T_SYS_Index";


    private ZlbzhSystemDBOperation() {
    }


    /**
     * Creates the object on the first call and returns the same one afterwards; the null check has
     * no locking.
     */
    public static ZlbzhSystemDBOperation getInstance() {
        if (instance == null) {
            instance = new ZlbzhSystemDBOperation();
        }
        return instance;
    }


    // 获取 string
    private String getString(Cursor cursor, String columnName) {
        // getColumnIndex gives -1 when the result lacks the named column, so every name passed in
        // below must match a column the query returns.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    // 获取 int
    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    // 获取 blob
    private byte[] getBlob(Cursor cursor, String columnName) {
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    /**
     * 关闭 cursor 查询
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * 打开 db
     */
    private void openDB() {

        // The work folder falls back to internal storage when external storage is not mounted, so
        // the connection is opened either way, and it is reused for as long as it stays open.
        if (null == mDB || !mDB.isOpen()) {
            mDB = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * 判断是否存在 sd 卡
     * <p>
     * 存在返回 true，不存在返回 false
     */
    private boolean isSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取阶段数据列表
     * <p>
     * projectType     当前项目的项目类型
     */
    public List<Stage> getStages(String projectType) {

        openDB();
        List<Stage> datas = new ArrayList<Stage>();
        String sql = "select * from " + T_SYS_STAGE + " where PrjType = ? order by OrderNum";

        Cursor cursor = mDB.rawQuery(sql, new String[]{projectType});

        // The count check guards the do-while, which would otherwise read a row before knowing one
        // exists; an empty result simply yields an empty list. The same pattern repeats in the
        // queries below.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Stage item = new Stage();
                item.setBuildDate(getString(cursor, "BuildDate"));
                item.setID(getString(cursor, "ID"));
                item.setIsSelect(getString(cursor, "IsSelect"));
                item.setOrderNum(getString(cursor, "OrderNum"));
                item.setPrjType(getString(cursor, "PrjType"));
                item.setStageName(getString(cursor, "StageName"));
                item.setStageValue(getString(cursor, "StageValue"));

                datas.add(item);
            } while (cursor.moveToNext());
        }

        closeCursor(cursor);
        return datas;
    }


    /**
     * 获取施工资料分部：ZLBZH_Dep
     */
    public List<ZLBZH_Dep> getZlbzhDeps(String prjType, List<String> monomerTypes, List<String> mSubentryIDs) {
        openDB();
        List<ZLBZH_Dep> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        args.add(prjType);
        // The WHERE clause ends with an open parenthesis that the loop fills with OR-ed TypeID
        // tests and the order string then closes.
        String sql = "select * from " + T_SYS_DIVISION
                + " where  IsValid = '1' and PrjType = ? and ( ";
        String order = " ) order by OrderNum ";
        for (int i = 0; i < monomerTypes.size(); i++) {
            String monomerType = monomerTypes.get(i).toString();
            // An empty monomer type adds no bind argument and matches rows whose TypeID is empty,
            // SQL NULL or the text 'NULL'; any other value binds one '?'. For ["", "A"] the group
            // becomes "( TypeID = '' or TypeID is NULL or TypeID = 'NULL' or TypeID = ? )" with
            // args [prjType, "A"].
            if (i == 0) {
                if (TextUtils.isEmpty(monomerType))
                    sql += " TypeID = '' or TypeID is NULL or TypeID = 'NULL' ";
                else {
                    sql += " TypeID = ? ";
                    args.add(monomerType);
                }
            } else {
                if (TextUtils.isEmpty(monomerType))
                    sql += " or TypeID = '' or TypeID is NULL or TypeID = 'NULL' ";
                else {
                    sql += " or  TypeID = ? ";
                    args.add(monomerType);
                }
            }
        }

        sql += order;
        Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ZLBZH_Dep item = new ZLBZH_Dep();
                item.setBuildDate(getString(cursor, "BuildDate"));
                item.setID(getString(cursor, "ID"));
                item.setIsValid(getString(cursor, "IsValid"));
                item.setOrderNum(getString(cursor, "OrderNum"));
                item.setPrjType(getString(cursor, "PrjType"));
                item.setDivisionName(getString(cursor, "DivisionName"));
                item.setTypeID(getString(cursor, "TypeID"));

                // Loads the whole subtree per division: one subdivision query per division, then
                // one subentry query per subdivision, all passing the same selected-ID list down.
                List<ZLBZH_SubDep> subdeps = getZlbzhSubDeps(item.getID(), mSubentryIDs);
                item.setSubDeps(subdeps);
                list.add(item);
            } while (cursor.moveToNext());

        }
        closeCursor(cursor);
        return list;
    }


    public List<ZLBZH_SubDep> getZlbzhSubDeps(String divisionID, List<String> mSubentryIDs) {

        List<ZLBZH_SubDep> list = new ArrayList<>();
        openDB();
        String sql = "select * from " + T_SYS_SUBDIVISION + " where DivisionID = ? and IsValid = '1' order by OrderNum";
        Cursor cursor = mDB.rawQuery(sql, new String[]{divisionID});
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ZLBZH_SubDep item = new ZLBZH_SubDep();
                item.setBuildDate(getString(cursor, "BuildDate"));
                item.setID(getString(cursor, "ID"));
                item.setIsValid(getString(cursor, "IsValid"));
                item.setOrderNum(getString(cursor, "OrderNum"));
                item.setPrjType(getString(cursor, "PrjType"));
                item.setDivisionID(getString(cursor, "DivisionID"));
                item.setSubdivisionName(getString(cursor, "SubdivisionName"));
                item.setTypeID(getString(cursor, "TypeID"));

                // mSubentryIDs is only passed on here, to mark which subentries are selected.
                List<ZLBZH_Item> items = getZlbzhItems(item.getID(), mSubentryIDs);
                item.setItems(items);

                list.add(item);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return list;
    }


    public List<ZLBZH_Item> getZlbzhItems(String SubdivisionID, List<String> mSubentryIDs) {

        List<ZLBZH_Item> list = new ArrayList<>();
        openDB();
        String sql = "select * from " + T_SYS_SUBENTRY + " where SubdivisionID = ? and IsValid = '1' order by OrderNum";
        Cursor cursor = mDB.rawQuery(sql, new String[]{SubdivisionID});
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ZLBZH_Item item = new ZLBZH_Item();
                item.setBuildDate(getString(cursor, "BuildDate"));
                item.setID(getString(cursor, "ID"));
                item.setIsValid(getString(cursor, "IsValid"));
                item.setOrderNum(getString(cursor, "OrderNum"));
                item.setPrjType(getString(cursor, "PrjType"));

                // Selection comes from the caller's ID list, not from any table column.
                boolean isSelected = zlbzhItemSelected(item.getID(), mSubentryIDs);
                item.setSelected(isSelected);

                item.setSubdivisionID(getString(cursor, "SubdivisionID"));
                item.setSubentryName(getString(cursor, "SubentryName"));
                item.setTypeID(getString(cursor, "TypeID"));

                list.add(item);

            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * 判断 附录的 子分项 是否被选中
     */
    private boolean zlbzhItemSelected(String itemID, List<String> mSubentryIDs) {

        // Linear scan over the list, which must not be null; TextUtils.equals treats two nulls as
        // equal, so a null item ID matches a null entry.
        boolean selected = false;
        for (String id : mSubentryIDs) {
            if (TextUtils.equals(itemID, id)) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * 动态指标获取 获取动态检测指标 map
     */
    public Map<String, List<ZLBZH_zb>> getDynamicZb(List<String> list, String recordId) {

        // One map entry per distinct item ID holding its indicators; an item with no linked or
        // matching indicator still gets an empty list, and a repeated input ID overwrites its own
        // key.
        Map<String, List<ZLBZH_zb>> map = new HashMap<String, List<ZLBZH_zb>>();
        openDB();
        ZLBZH_zb checkIndexItem = null;
        List<ZLBZH_zb> zbList;
        for (String itemId : list) {
            zbList = new ArrayList<ZLBZH_zb>();

            // The link table can list an indicator more than once for one item, so the IDs are
            // de-duplicated before querying; their order then follows HashSet iteration rather
            // than link order.
            List<String> zbIds = getZbIds(itemId);

            List<String> zbIdsNoDup = removeDuplicate(zbIds);

            for (String zbId : zbIdsNoDup) {
                // One query per indicator ID, and only its first matching row is used; an ID whose
                // indicator is not role 5, ITID 1 and valid adds nothing to the list.
                String sql = " select * from T_SYS_Dynamic where ID = ? and RoleID = '5' and ITID = '1' and IsValid = '1' order by OrderNum ";
                Cursor cursor = mDB.rawQuery(sql, new String[]{zbId});
                if (null != cursor && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // checkIndexItem stays null here; getZb builds a fresh object on each
                        // call.
                        ZLBZH_zb zb = getZb(checkIndexItem, cursor, itemId, recordId);
                        zbList.add(zb);
                    }
                }
                closeCursor(cursor);
            }
            map.put(itemId, zbList);
        }
        return map;
    }

    /**
     * 根据 cursor 当前行 生成 指标对象，并填入默认检查数据
     */
    private ZLBZH_zb getZb(ZLBZH_zb checkIndexItem, Cursor cursor, String itemId, String recordId) {

        // The passed argument is replaced at once, so its value is never read.
        checkIndexItem = new ZLBZH_zb();
        checkIndexItem.setActionString(getString(cursor, "ActionString"));
        checkIndexItem.setBuildDate(getString(cursor, "BuildDate"));
        checkIndexItem.setID(getString(cursor, "ID"));
        checkIndexItem.setIndexMark(getString(cursor, "IndexMark"));
        checkIndexItem.setIndexNum(getString(cursor, "IndexNum"));
        checkIndexItem.setIndexStandard(getString(cursor, "IndexStandard"));
        checkIndexItem.setIndexTitle(getString(cursor, "IndexTitle"));
        checkIndexItem.setIsMust(getString(cursor, "IsMust"));
        checkIndexItem.setIsValid(getString(cursor, "IsValid"));
        checkIndexItem.setITID(getString(cursor, "ITID"));
        checkIndexItem.setLawID(getString(cursor, "LawID"));
        checkIndexItem.setMajorType(getString(cursor, "MajorType"));
        checkIndexItem.setOrderNum(getString(cursor, "OrderNum"));
        checkIndexItem.setRoleID(getString(cursor, "RoleID"));
        checkIndexItem.setStageString(getString(cursor, "StageString"));
        checkIndexItem.setTypeString(getString(cursor, "TypeString"));
        checkIndexItem.setScoreList(getString(cursor, "ScoreList"));

        // The remaining fields are default values for an entry not yet checked: involved "1",
        // result "0", recheck result "0", uploaded "0", score starting at the full IndexMark,
        // today's date, and the user and project IDs taken from Constants.
        checkIndexItem.setUserId(Constants.USER_ID);
        checkIndexItem.setPhotos(new ArrayList<>());
        checkIndexItem.setInvolve("1");
        checkIndexItem.setProblemDescription("");
        checkIndexItem.setScore(checkIndexItem.getIndexMark());
        checkIndexItem.setRecheckTime("");
        checkIndexItem.setResult("0");
        // Ties the indicator back to its map key: a subentry ID for dynamic indicators, or
        // "index_zb_key" for ordinary ones.
        checkIndexItem.setItemId(itemId);
        checkIndexItem.setRecordId(recordId);
        checkIndexItem.setReCheckResult("0");

        checkIndexItem.setProjectId(Constants.PROJECT_ID);
        checkIndexItem.setCheckDate(TimeUtil.getCurDateStr());
        checkIndexItem.setCheckAgain(new Bean_CheckAgain());

        checkIndexItem.setUploaded("0");
        return checkIndexItem;
    }

    /**
     * 根据 子分项id 获取 相关联的 指标id 列表
     *
     * @return 指标id List
     */
    public List<String> getZbIds(String itemId) {
        List<String> list = new ArrayList<String>();
        openDB();
        // The result can hold duplicates or be empty; getDynamicZb de-duplicates it before use.
        String sql = " select IndexID from T_SYS_DynamicLink where FXID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{itemId});

        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String indexId = getString(cursor, "IndexID");
                    list.add(indexId);
                } while (cursor.moveToNext());
            }
        }

        closeCursor(cursor);
        return list;
    }


    /**
     * 获取 普通分类的指标
     */
    public Map<String, List<ZLBZH_zb>> getIndexZb(Map<String, List<ZLBZH_zb>> mMap, Project project, List<String> mStageValues, String mRecordId) {

        // The project type is matched against TypeString as a substring via LIKE, and each stage
        // value is matched the same way against StageString.
        String prjType = project.ItemType;

        List<ZLBZH_zb> checkIndexItems = new ArrayList<ZLBZH_zb>();
        ZLBZH_zb checkIndexItem = null;

        openDB();
        List<String> args = new ArrayList<>();
        args.add("%" + prjType + "%");
        String sql = " select * from T_SYS_Index "
                + " where  RoleID = '5' and ITID = '1' and IsValid = '1' " +
                " and TypeString like ? and ( ";
        String order = " ) order by OrderNum ";
        // Builds "( StageString like ? or StageString like ? ... )" with one bind argument per
        // stage. For project type "T" and stages ["1","2"], args become ["%T%", "%1%", "%2%"].
        // Because matching is by substring, stage "1" also matches a StageString holding "10".
        // getAllZbsMap calls this only with a non-empty stage list.
        for (int i = 0; i < mStageValues.size(); i++) {
            String stageValue = mStageValues.get(i);
            if (i == 0) {
                sql += " StageString like ? ";
            } else {
                sql += " or StageString like ? ";
            }
            args.add("%" + stageValue + "%");
        }
        sql += order;
        Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));
        if (null != cursor && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ZLBZH_zb zb = getZb(checkIndexItem, cursor, "index_zb_key", mRecordId);
                    checkIndexItems.add(zb);
                } while (cursor.moveToNext());
            }
        }
        // Writes into the caller's map under the fixed key, replacing any list already stored
        // there, and returns that same map.
        mMap.put("index_zb_key", checkIndexItems);
        closeCursor(cursor);
        return mMap;
    }


    /**
     * 获取 动态检测指标 与 普通分类指标 的 map
     */
    public Map<String, List<ZLBZH_zb>> getAllZbsMap(List<ZLBZH_SubDep> mSubDeps, Project project, List<String> mStageValues, String recordId) {

        // Stays empty when there are no subdivisions and no stage values.
        Map<String, List<ZLBZH_zb>> mMap = new HashMap<>();
        if (null != mSubDeps && mSubDeps.size() > 0) {
            List<ZLBZH_Item> allItems = new ArrayList<>();
            for (ZLBZH_SubDep subDep : mSubDeps) {
                // Each subdivision's item list must be non-null, since addAll throws on null.
                List<ZLBZH_Item> items = subDep.getItems();
                allItems.addAll(items);
            }
            List<String> itemIds = new ArrayList<>();
            for (ZLBZH_Item item : allItems) {
                String id = item.getID();
                itemIds.add(id);
            }
            // 大附录 所有的 动态指标
            itemIds = removeDuplicate(itemIds);
            // Replaces the empty map with a new one keyed by subentry ID.
            mMap = getDynamicZb(itemIds, recordId);
        }
        if (null != mStageValues && mStageValues.size() > 0) {
            // Ordinary indicators are added afterwards, under "index_zb_key" in the same map.
            mMap = getIndexZb(mMap, project, mStageValues, recordId);
        }

        return mMap;
    }


    /**
     * List元素去重
     */
    public static List removeDuplicate(List list) {
        // Modifies and returns the same list object: it is emptied and refilled from a HashSet, so
        // duplicates by equals are dropped and the original order is lost. For example, [a, b, a]
        // becomes a and b in hash order.
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }
}
