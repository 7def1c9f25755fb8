/*
 * Reads inspection-side records, their pictures and per-item check results from a user SQLite file
 * on external storage. The file path depends on ZlysApplication.mVerEnum. A lazily created
 * singleton holds one SQLiteDatabase handle that all query methods share. Each query method calls
 * openDB first and returns an empty result when the file is absent. Records are found in two
 * steps: the link table maps section ids to record ids, then each id is loaded from the record
 * table. Item lists from JLPZ_SystemDBOperation are filled with stored results, filtered and
 * grouped by category.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.zlys.bean.ItemDetail;
import com.ixvivel.zlys.bean.PzPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JLPZ_UserDBOperation {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller works through
     * the same mdb handle.
     */
    private static JLPZ_UserDBOperation instance = null;
    /**
     * Stays null until openDB first finds the file; it is reopened only when it is null or has
     * been closed.
     */
    private SQLiteDatabase mdb;

    // 非 MobileZLYS 版本的数据库存放地址
    private static final String dbPath = Constants.SD_PATH + "/JKY/Mobile_XMXT/database/XMXT_user.db";
    // MobileZLYS 版本的数据库存放地址
    private static final String djdbPath = Constants.SD_PATH + "/JKY/Mobile_JLPZ/database/XMXT_user.db";

    private String CHECK_SIDE = "jlpz_check_side"; // 巡检记录表
    private String CHECK_SIDE_DETAIL = "jlpz_check_side_detail";   // 巡检记录详细表

    private static final String FBFXGL = "jlpz_fbfxgl";   // 分部分项巡检关联表
    private static final String PLAN_DETAIL = "jlpz_samplingplandatial";   // 巡检计划明细表
    private static final String SAMPLINGPLAN ="jlpz_samplingplan";     // 巡检计划表

    private String PICTURE = "jlpz_pictures"; // 旁站图片表

    private String PROJECT = "project";

    private static final String CUSTOM_SIDE = "jlpz_custom_side";   // 自定义巡检记录

    private JLPZ_UserDBOperation(){

    }

    public static JLPZ_UserDBOperation getInstance() {
        if (instance == null) {
            instance = new JLPZ_UserDBOperation();
        }
        return instance;
    }

    /**
     * 开启表的方法
     *
     * @return
     */
    private boolean openDB() {
        // Stays false when the file is missing, so callers return empty lists or blank beans
        // instead of opening a nonexistent database.
        boolean has = false;
        if (hasDB()) {
            // Both branches differ only in the path they open, matching the path hasDB checked.
            if(ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
                if(mdb == null || !mdb.isOpen()) {
                    mdb = SQLiteDatabase.openDatabase(djdbPath, null, SQLiteDatabase.OPEN_READWRITE);
                }
                has = true;
            }else{
                if(mdb == null || !mdb.isOpen()) {
                    mdb = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
                }
                has = true;
            }
        }
        return has;
    }

    private boolean hasDB(){
        boolean has = false;
        if(ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
            File file = new File(djdbPath);
            has = file.exists();
        }else{
            File file = new File(dbPath);
            has = file.exists();
        }
        return has;
    }

    /**
     * getColumnIndex gives -1 for a name absent from the query's columns, so column names here
     * must match the table schema exactly.
     */
    private String getString(Cursor c, String s) {
        return c.getString(c.getColumnIndex(s));
    }

    private int getInt(Cursor c, String s) {
        return c.getInt(c.getColumnIndex(s));
    }


    /**
     * 通过分部id、子分部id、分项id和projectid 获取到巡检记录Id，再从巡检记录Id获取巡检记录
     *
     * @param fb_id
     * @param zfb_id
     * @param fx_id
     * @param unitProjectId
     * @return
     */
    public List<CheckSide> getPzCheckSideRecords(String fb_id, String zfb_id, String fx_id, String unitProjectId) {
        if (openDB()) {
            List<CheckSide> checkSides;
            List<String> recordIds = new ArrayList<>();
            // Step one collects every record id linked to all four ids; duplicate link rows
            // produce duplicate ids and therefore duplicate CheckSide entries.
            String sqlFbFxgl = " select checkrecord_id from " + FBFXGL + " where fb_id = ? and zfb_id = ? and fx_id = ? and unitproject_id = ? ";
            Cursor cursor = mdb.rawQuery(sqlFbFxgl, new String[]{fb_id, zfb_id, fx_id, unitProjectId});
            if (cursor!=null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                     recordIds.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            checkSides = new ArrayList<>();
            if (recordIds != null && recordIds.size() > 0) {
                String sql = " select * from " + CHECK_SIDE + " where _id = ? ";
                CheckSide checkSide;
                for (int i = 0; i < recordIds.size(); i++) {
                     // One query per id: three linked ids give three lookups, and an id with no
                     // row in the record table is skipped, so the result can be shorter than
                     // recordIds.
                     cursor = mdb.rawQuery(sql, new String[]{recordIds.get(i)});
                     if (cursor != null && cursor.getCount() > 0) {
                        // Only the first matching row is turned into a bean.
                        cursor.moveToFirst();
                        checkSide = new CheckSide();
                        checkSide.setId(getString(cursor, "_id"));
                        checkSide.setProjectId(getString(cursor, "project_id"));
                        checkSide.setSideName(getString(cursor, "side_name"));
                        checkSide.setSideId(getString(cursor, "side_id"));
                        checkSide.setPart(getString(cursor, "side_part"));
                        checkSide.setCheckDate(getString(cursor, "side_date"));
                        checkSide.setWeather(getString(cursor, "side_weather"));
                        checkSide.setStartTime(getString(cursor, "start_time"));
                        checkSide.setEndTime(getString(cursor, "end_time"));
                        checkSide.setProblem(getString(cursor, "problem"));
                        checkSide.setSuggestion(getString(cursor, "feedback"));
                        checkSide.setGlFbfxName(getString(cursor,"ssfx_name"));
                        checkSide.setCreatTime(getString(cursor, "create_time"));
                        // The upload flag is stored as an integer column, read with getInt rather
                        // than as text.
                        checkSide.setUploaded(getInt(cursor, "isUpload"));
                        checkSides.add(checkSide);
                     }
                     cursor.close();
                }
            }
            return checkSides;
        }
        // A missing database file gives the same empty list as a query with no matches.
        return new ArrayList<>();
    }

    /**
     * 根据 分部分项的id 以及 unitProjectId 查询 jlpz_fbfxgl表中是否存在记录
     * @param fx_id
     * @param unitProjectId
     * @return
     */
    public boolean isExistsPzRecord(String fx_id, String unitProjectId){
        if (openDB()) {
            // Matches on fx_id and unitproject_id only, so this can return true for a pair for
            // which getPzCheckSideRecords, which also requires fb_id and zfb_id, finds nothing.
            String sqlFbFxgl = " select * from " + FBFXGL + " where fx_id = ? and unitproject_id = ? ";
            Cursor cursor = mdb.rawQuery(sqlFbFxgl, new String[]{fx_id, unitProjectId});
            boolean exists = cursor!=null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            return exists;
        }else {
            return false;
        }
    }

    /**
     * 通过巡检记录Id查询单个巡检记录
     *
     * @param id
     * @return
     */
    public CheckSide getCheckSide(String id) {
        // Never returns null: a missing file or an unknown id both yield a fresh CheckSide with no
        // fields set.
        CheckSide cs;
        if (openDB()) {
            String sql = "select * from " + CHECK_SIDE + " where _id = ?";
            Cursor c = mdb.rawQuery(sql, new String[]{id});
            cs = new CheckSide();
            // Unlike getPzCheckSideRecords, this copy does not set the creation time.
            if (c.moveToFirst()) {
                cs.setId(getString(c, "_id"));
                cs.setSideName(getString(c, "side_name"));
                cs.setCheckDate(getString(c, "side_date"));
                cs.setEndTime(getString(c, "end_time"));
                cs.setPart(getString(c, "side_part"));
                cs.setProjectId(getString(c, "project_id"));
                cs.setProblem(getString(c, "problem"));
                cs.setSuggestion(getString(c, "feedback"));
                cs.setStartTime(getString(c, "start_time"));
                cs.setWeather(getString(c, "side_weather"));
                cs.setUploaded(getInt(c,"isUpload"));
                cs.setSideId(getString(c,"side_id"));
                cs.setGlFbfxName(getString(c,"ssfx_name"));
            }
            c.close();
        } else {
            cs = new CheckSide();
        }
        return cs;
    }

    /**
     * 查询记录对应的图片，只返回文件存在的图片
     *
     * @return
     */
    public List<PzPicture> getPictures(String record_id) {
        List<PzPicture> pictures = new ArrayList<>();
        if (openDB()) {
            String sql = "select * from " + PICTURE + " where record_id = ?";
            Cursor c = mdb.rawQuery(sql, new String[]{record_id});
            if (c.moveToFirst()) {
                do {
                    PzPicture pz = new PzPicture();
                    pz.setId(getString(c, "_id"));
                    pz.setPath(getString(c, "pic_path"));
                    pz.setRecordId(record_id);
                    // The picture table keeps create_time as a number, read with getLong, while
                    // the record table's create_time is read as a string.
                    pz.setTime(c.getLong(c.getColumnIndex("create_time")));
                    // Rows whose file has been removed from storage are left out of the result but
                    // remain in the table.
                    boolean isExist = isPictureExist(pz.getPath());
                    if (isExist) {
                        pictures.add(pz);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        return pictures;
    }

    /**
     * 判断查询出来的图片是否存在
     *
     * @param name
     * @return
     */
    public boolean isPictureExist(String name) {
        // new File never yields null, so the result is simply file.exists(); a null path makes the
        // File constructor throw NullPointerException.
        File file = new File(name);
        if (file != null) {
            if (file.exists()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 从db文件中获取每个分类的旁站记录信息
     * @param checkside_id
     * @param side_id
     * @return
     */
    public Map<Integer,List<ItemDetail>> getAllCheckSideDetails(String checkside_id, String side_id){
        Map<Integer,List<ItemDetail>> allCheckSideMap = new HashMap<>();
        // j runs from 1 to 5, so the returned map always has exactly these five keys, each
        // possibly mapped to an empty list.
        for (int j = 1; j < 6; j++) {
            List<ItemDetail> itemDetails_02 = new ArrayList<>();
            // Fetches the item definitions for this side and category j from the system database;
            // the empty list created just above is replaced.
            itemDetails_02 = JLPZ_SystemDBOperation.getInstance().getCheckSideItemDetails(side_id,j);
            // Writes stored results into the same item objects in place, before the filter below
            // reads them.
            setCheckResult(itemDetails_02,checkside_id);
            List<ItemDetail> allItemDetails = new ArrayList<>();
            for (int i = 0; i < itemDetails_02.size(); i++) {
                // Items with an empty or null result name are dropped, so a category with no
                // recorded results maps to an empty list.
                if (!TextUtils.isEmpty(itemDetails_02.get(i).getResultName())) {
                    // 有检查结果时，才加到allItemDetails
                    allItemDetails.add(itemDetails_02.get(i));
                }
            }
            allCheckSideMap.put(j,allItemDetails);
        }
        Log.i("devuser", allCheckSideMap.toString());
        return allCheckSideMap;
    }

    /**
     * 验收方法详细表查询
     *
     * @param itemDetails
     * @param check_side_id
     */
    public void setCheckResult(List<ItemDetail> itemDetails, String check_side_id) {
        // A null or empty list, or an empty record id, leaves the items untouched without opening
        // the database.
        if (itemDetails != null && itemDetails.size() > 0 && !TextUtils.isEmpty(check_side_id)) {
            if (openDB()) {
                String sql_result = "select check_result from " + CHECK_SIDE_DETAIL + " where check_side_id = ? and item_details_id = ?";
                Cursor c_result = null;
                for (int i = 0; i < itemDetails.size(); i++) {
                    // One query per item: four items with ids a to d run four lookups, each keyed
                    // by the record id and one item id.
                    c_result = mdb.rawQuery(sql_result, new String[]{check_side_id, itemDetails.get(i).getId()});
                    if (c_result.moveToFirst()) {
                        String result = c_result.getString(0);
                        // An empty stored result leaves the item's existing result name as it was
                        // rather than clearing it.
                        if (!TextUtils.isEmpty(result)) {
                            itemDetails.get(i).setResultName(result);
                        }
                    }
                    c_result.close();
                }
                if (c_result != null && !c_result.isClosed())
                    c_result.close();
            }
        }
    }

}
