package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the safety-check tables (projects, special checks, results, pictures, rechecks,
 * score checks) through mdb. Each method calls openDB before touching mdb, except
 * getThreeNumbersBySpeicalCheckID.
 */
public class AqjcUserDBOperation {
    /**
     * This is the lock object for getRecheckCount and getThreeNumbersBySpeicalCheckID. String
     * literals are interned, so any code that locks on "syn" shares this lock. The field is not
     * final, so assigning it would change which lock those methods take.
     */
    private static String CSYNSIGN = "syn";

    private SQLiteDatabase mdb;

    private static String PROJECT = "project";
    private static String SPECIAL_CHECK = "aqjc_special_check";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
    private static String CHECK_RESULT = "aqjc_check_result";
    private static String CHECK_PICTURE = "aqjc_check_picture";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private static String SCORE_CHECK = "aqjc_score_check";
    private static String SCORE_ITEM = "aqjc_score_item";
    // 列表评分表
    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";

    /**
     * Inserts or updates the recheck row for one check result, keyed by check_result_id. An empty
     * answer from getRecheckTime makes a new row with a random UUID and check_result -1. Otherwise
     * only check_time_plan is changed.
     */
    public void insertReCheckResult(String recheck_time, String check_result_id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("check_time_plan", recheck_time);
        if (TextUtils.isEmpty(getRecheckTime(check_result_id))) {
            values.put("_id", UUID.randomUUID().toString());
            values.put("check_result_id", check_result_id);
            values.put("check_result", -1);
            mdb.insert(CHECK_AGAIN, null, values);
        } else {
            mdb.update(CHECK_AGAIN, values, "check_result_id = ?", new String[]{check_result_id});
        }
    }

    public void deleteRecheckResult(String checkResultID) {
        openDB();
        mdb.delete(CHECK_AGAIN, "check_result_id = ?", new String[]{checkResultID});
    }

    /**
     * Returns the planned time of the first recheck for this result that has no check_time_actual
     * yet, or null if there is none.
     */
    public String getReCheckTime(String checkResultID) {
        String result = null;
        String sql = "select check_time_plan from " + CHECK_AGAIN
                + " where check_result_id = ? and check_time_actual is null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        cursor.getCount();
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
            cursor.close();
            cursor = null;
        }
        return result;
    }

    public void insertPhoto(Bean_CheckPicture checkPicture) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", checkPicture.getPictureID());
        values.put("check_id", checkPicture.getCheckID());
        values.put("picture_path", checkPicture.getPicturePath());
        values.put("take_time", checkPicture.getTakeTime());
        mdb.insert(CHECK_PICTURE, null, values);
    }

    public void deletePhoto(String checkPictureID) {
        openDB();
        mdb.delete(CHECK_PICTURE, "_id = ?", new String[]{checkPictureID});
    }

    public void updateSpecialCheckDetail(float score, String checkPart, String specialCheckID) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("check_part", checkPart);
        mdb.update(SPECIAL_CHECK_DETAIL, values, "_id = ?", new String[]{specialCheckID});
    }

    /**
     * The argument is matched against the result's check_detail_id. Only pictures attached to a
     * result of that detail are returned, and an empty list comes back when there are none.
     */
    public List<Bean_CheckPicture> getPhotos(String specialCheckID) {
        List<Bean_CheckPicture> resultlist = new ArrayList<Bean_CheckPicture>();
        String sql = "select p._id, picture_path, take_time from " + CHECK_PICTURE + " p, " + CHECK_RESULT
                + " r  where p.check_id = r._id and r.check_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{specialCheckID});
        while (cursor.moveToNext()) {
            Bean_CheckPicture bean_CheckPicture = new Bean_CheckPicture();
            bean_CheckPicture.setPictureID(cursor.getString(0));
            bean_CheckPicture.setPicturePath(cursor.getString(1));
            bean_CheckPicture.setTakeTime(cursor.getString(2));
            resultlist.add(bean_CheckPicture);
        }
        return resultlist;
    }

    public List<Bean_CheckPicture> getPhotosByCheckID(String checkAgainID) {
        List<Bean_CheckPicture> resultlist = new ArrayList<Bean_CheckPicture>();
        String sql = "select _id, picture_path, take_time from " + CHECK_PICTURE + " where check_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkAgainID});
        while (cursor.moveToNext()) {
            Bean_CheckPicture bean_CheckPicture = new Bean_CheckPicture();
            bean_CheckPicture.setPictureID(cursor.getString(0));
            bean_CheckPicture.setPicturePath(cursor.getString(1));
            bean_CheckPicture.setTakeTime(cursor.getString(2));
            resultlist.add(bean_CheckPicture);
        }
        return resultlist;
    }

    /**
     * Joins the ids of this check's pictures whose uploaded is '0' with commas. For example, rows
     * a, b and c give "a,b,c". No rows give "".
     */
    public String getPhotosIDByCheckID(String checkAgainID) {
        String result = "";

        // 0标识为未完成
        String sql = "select _id from " + CHECK_PICTURE + " where check_id = ? and uploaded = '0' ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkAgainID});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (TextUtils.isEmpty(result)) {
                    result = cursor.getString(0);
                } else {
                    result = result + "," + cursor.getString(0);
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * The left joins still drop unmatched rows, because the where clause tests c. The count covers
     * open rechecks (no check_time_actual) under this special check and project only.
     */
    public int getRecheckCount(String specialCheckID, String projectid) {
        synchronized (CSYNSIGN) {

            openDB();
            int count = 0;
            String sql = "select * from " + CHECK_AGAIN + " a left join " + CHECK_RESULT
                    + " b on b._id = a.check_result_id left join " + SPECIAL_CHECK_DETAIL
                    + " c on c._id = b.check_detail_id where c.special_check_id = ? and c.project_id = ? and a.check_time_actual is null";
            Cursor cursor = mdb.rawQuery(sql, new String[]{specialCheckID, projectid});
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
            cursor = null;
            return count;
        }
    }

    /**
     * Returns three display strings. [0] is the number of detail rows with check_type <> 0 for
     * this project. [1] is the number of details with at least one result whose check_result <> 0.
     * [2] is "str4/str3", for example "1/3".
     */
    public String[] getThreeNumbersBySpeicalCheckID(String specialCheckID, String projectid) {
        synchronized (CSYNSIGN) {

            String[] finallstr = new String[3];
            String str1, str2, str3, str4;
            // The left join yields one row even when no detail matches, with cnt null. Zero rows
            // come back only when the special check id itself is absent.
            String sql = "select  b.cnt from " + SPECIAL_CHECK
                    + " a left join (select count(*) as cnt, special_check_id from " + SPECIAL_CHECK_DETAIL
                    + " where check_type <> 0 and project_id = ? group by special_check_id) b on a.id = b.special_check_id where a.id = ?";
            Cursor cursor1 = mdb.rawQuery(sql, new String[]{projectid, specialCheckID});
            if (cursor1 != null && cursor1.getCount() > 0) {
                cursor1.moveToFirst();
                str1 = String.valueOf(cursor1.getInt(0));
            } else {
                str1 = "0";
            }
            if (cursor1 != null)
                cursor1.close();

            // Rows are grouped per check_detail_id, so getCount below counts details, not results.
            // For example, three qualifying results on two details give "2".
            String sql2 = "select count(*) from " + CHECK_RESULT + " c  left join " + SPECIAL_CHECK_DETAIL
                    + " b on b.project_id = ? and b.special_check_id = ?  where b._id = c.check_detail_id and check_result <> 0 group by check_detail_id ";
            Cursor cursor2 = mdb.rawQuery(sql2, new String[]{projectid, specialCheckID});
            if (cursor2 != null && cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                str2 = String.valueOf(cursor2.getCount());
            } else {
                str2 = "0";
            }
            if (cursor2 != null)
                cursor2.close();

            // Same grouping as sql2, restricted to check_result = 2. This gives the denominator of
            // finallstr[2].
            String sql3 = "select count(*) from " + CHECK_RESULT + " c  left join " + SPECIAL_CHECK_DETAIL
                    + " b on b.project_id = ? and b.special_check_id = ?  where b._id = c.check_detail_id and check_result = 2 group by check_detail_id ";
            Cursor cursor3 = mdb.rawQuery(sql3, new String[]{projectid, specialCheckID});
            if (cursor3 != null && cursor3.getCount() > 0) {
                cursor3.moveToFirst();
                str3 = String.valueOf(cursor3.getCount());
            } else {
                str3 = "0";
            }
            if (cursor3 != null) {
                cursor3.close();
            }

            // Counts recheck rows whose check_result is 0 and whose result belongs to this special
            // check and project with check_result <> 0. insertReCheckResult writes -1 when it
            // creates a row, so those rows are not counted until the value is changed.
            String sql4 = "select count(*) from " + CHECK_AGAIN
                    + " where check_result == 0 and check_result_id in ( select c._id from " + SPECIAL_CHECK
                    + " a left join " + SPECIAL_CHECK_DETAIL
                    + " b on a.id = b.special_check_id and b.project_id = ?" + "left join " + CHECK_RESULT
                    + " c on c.check_detail_id = b._id and c.check_result <> 0 where a.id = ? )";
            Cursor cursor4 = mdb.rawQuery(sql4, new String[]{projectid, specialCheckID});
            if (!cursor4.moveToFirst()) {
                str4 = "0";
            } else {
                str4 = String.valueOf(cursor4.getInt(0));
            }
            if (cursor4 != null) {
                cursor4.close();
            }
            finallstr[0] = str1;
            finallstr[1] = str2;
            finallstr[2] = str4 + "/" + str3;
            return finallstr;
        }
    }

    /**
     * An empty userid returns only unowned score checks. Otherwise it returns unowned ones plus
     * the user's own. In both cases deleted rows are skipped and the newest check_date comes
     * first.
     */
    public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userid) {
        openDB();
        String sql;
        Cursor cursor;

        if (TextUtils.isEmpty(userid)) {
            sql = "select _id, score, check_date, uploaded, pid, type, create_time  from " + SCORE_CHECK
                    + " where project_id = ? and (user_id is null or user_id = '') and is_delete = 0 order by check_date desc";
            cursor = mdb.rawQuery(sql, new String[]{projectId});
        } else {
            sql = "select _id, score, check_date, uploaded, pid, type, create_time from " + SCORE_CHECK
                    + " where project_id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0 order by check_date desc";
            cursor = mdb.rawQuery(sql, new String[]{projectId, userid});
        }

        List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ScoreCheckItem scoreCheckItem = new ScoreCheckItem();
                scoreCheckItem.setId(cursor.getString(0));
                scoreCheckItem.setScore(cursor.getFloat(1));
                scoreCheckItem.setCheckDate(cursor.getString(2));
                scoreCheckItem.setUploaded(cursor.getInt(3));
                scoreCheckItem.setPid(cursor.getString(4));
                scoreCheckItem.setType(cursor.getString(5));
                scoreCheckItem.setCreate_time(cursor.getString(6));
                list.add(scoreCheckItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * In personal mode with no USER_ID, only unowned top-level projects are listed. With a
     * USER_ID, unowned and own projects are listed. Outside personal mode, only projects whose
     * user_id equals USER_ID are listed, which matches no NULL column.
     */
    public List<Project> getSimpleProjects() {
        List<Project> ret = new ArrayList<Project>();
        Cursor cursor;
        String sql;
        openDB();
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = "select _id, project_name, structure_type from " + PROJECT +
                        " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, null);
            } else {
                sql = "select _id, project_name, structure_type from " + PROJECT +
                        " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }
        } else {
            sql = "select _id, project_name, structure_type from " + PROJECT +
                    " where user_id = ?  and (parent_id = '' or parent_id is null)  and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(cursor.getString(0));
                // The returned project carries the current USER_ID whatever the stored user_id
                // was.
                project.setUserId(Constants.USER_ID);
                project.setProjectName(cursor.getString(1));
                project.setStructureType(cursor.getString(2));
                ret.add(project);
                // 已登录时更新project表的user_id
                if (!TextUtils.isEmpty(Constants.USER_ID))
                    updateProjectUserId(project.getId());
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return ret;
    }

    /**
     * Top-level projects owned by USER_ID that have at least one non-deleted score check by the
     * same user.
     */
    public List<Project> getSimpleProjects2() {
        String sql = "select _id, project_name, structure_type from " + PROJECT
                + " where user_id = ?  and (parent_id = '' or parent_id is null)    and _id in( select distinct project_id from " + SCORE_CHECK + " where user_id = ? and is_delete = 0) and is_delete = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, Constants.USER_ID});
        List<Project> ret = new ArrayList<Project>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(cursor.getString(0));
                project.setUserId(Constants.USER_ID);
                project.setProjectName(cursor.getString(1));
                project.setStructureType(cursor.getString(2));
                ret.add(project);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return ret;

    }

    // 列表评分表
    public void insertListScoreCheck(String id, String project_id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", project_id);
        values.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(Constants.USER_ID))
            values.put("user_id", Constants.USER_ID);
        // 上传的字段未0代表未上传
        values.put("uploaded", 0);
        mdb.insert(AQJC_LIST_SCORE_CHECK, null, values);
    }

    /**
     * If getScoreCheckID finds an id for today's check_date, project and USER_ID, that row is
     * overwritten. This includes its _id, which becomes the given id. Otherwise a new row is
     * inserted.
     */
    public void insertScoreCheck_new(String id, String project_id, String mMonthOrSeasonId, String type) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", project_id);
        values.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(Constants.USER_ID))
            values.put("user_id", Constants.USER_ID);
        // 上传的字段未0代表未上传
        values.put("uploaded", 0);
        values.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));
        // year holds the current calendar year. getScoreCheckData filters on it.
        values.put("year", Calendar.getInstance().get(Calendar.YEAR));
        values.put("pid", mMonthOrSeasonId);
        values.put("type", type);
        String crate_date = TimeUtil.longToDate2(System.currentTimeMillis());
        String lastId = getScoreCheckID(crate_date, project_id,
                Constants.USER_ID);
        if (TextUtils.isEmpty(lastId)) {
            mdb.insert(SCORE_CHECK, null, values);
        } else {
            mdb.update(SCORE_CHECK, values, " _id = ? ", new String[]{lastId});
        }
    }

    /**
     * Only rows of the current calendar year, owned exactly by userId and not deleted. A null or
     * empty score reads as 0, and a non-numeric score throws NumberFormatException.
     */
    public List<ScoreCheckItem> getScoreCheckData(String projectId, String userId) {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
        openDB();
        String sql = "select * from  " + SCORE_CHECK + "  where project_id = ? and year = ? and user_id = ? and is_delete = '0'";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, year, userId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ScoreCheckItem safeRecode = new ScoreCheckItem();
                safeRecode.setId(getString(cursor, "_id"));
                safeRecode.setPid(getString(cursor, "pid"));
                safeRecode.setCheckDate(getString(cursor, "check_date"));
                String score = getString(cursor, "score");
                if (TextUtils.isEmpty(score)) {
                    safeRecode.setScore(0);
                } else {
                    safeRecode.setScore(Float.parseFloat(score));
                }
                safeRecode.setTitle(getString(cursor, "title"));
                safeRecode.setType(getString(cursor, "type"));
                safeRecode.setUploaded(getInt(cursor, "uploaded"));
                safeRecode.setCreate_time(getString(cursor, "create_time"));
                list.add(safeRecode);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Unlike getScoreCheckData, this has no year or user filter and reads only id, date, score and
     * uploaded.
     */
    public List<ScoreCheckItem> getListScoreCheckData(String projectId) {
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
        openDB();
        String sql = "select * from  " + AQJC_LIST_SCORE_CHECK + "  where project_id = ?  and is_delete = '0'";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ScoreCheckItem safeRecode = new ScoreCheckItem();
                safeRecode.setId(getString(cursor, "_id"));
                safeRecode.setCheckDate(getString(cursor, "check_date"));
                String score = getString(cursor, "score");
                if (TextUtils.isEmpty(score)) {
                    safeRecode.setScore(0);
                } else {
                    safeRecode.setScore(Float.parseFloat(score));
                }
                safeRecode.setUploaded(getInt(cursor, "uploaded"));
                list.add(safeRecode);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Returns null for an empty checkID or when no row matches. If several rows matched, the last
     * one read would win.
     */
    public ScoreCheckItem getScoreCheckByID(String checkID) {
        openDB();
        String sql = "select * from  " + SCORE_CHECK + "  where _id = ?";
        ScoreCheckItem safeRecode = null;
        if (!TextUtils.isEmpty(checkID)) {
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    safeRecode = new ScoreCheckItem();
                    safeRecode.setId(getString(cursor, "_id"));
                    safeRecode.setPid(getString(cursor, "pid"));
                    safeRecode.setCheckDate(getString(cursor, "check_date"));
                    String score = getString(cursor, "score");
                    if (TextUtils.isEmpty(score)) {
                        safeRecode.setScore(0);
                    } else {
                        safeRecode.setScore(Float.parseFloat(score));
                    }
                    safeRecode.setTitle(getString(cursor, "title"));
                    safeRecode.setType(getString(cursor, "type"));
                    safeRecode.setUploaded(getInt(cursor, "uploaded"));
                    safeRecode.setCreate_time(getString(cursor, "create_time"));

                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        }
        return safeRecode;

    }

    /**
     * Upsert by _id. Either way, uploaded is reset to 0 so the record is treated as not uploaded
     * again.
     */
    public void insertScoreCheck(ScoreCheckItem scoreCheck) {
        // 判断是否存在相同记录
        boolean isHave = false;
        if (isScoreCheckExist(scoreCheck.getId())) {
            Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
            isHave = true;
        }

        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", scoreCheck.getId());
        values.put("project_id", scoreCheck.getProjectId());
        values.put("check_date", scoreCheck.getCheckDate());
        if (!TextUtils.isEmpty(scoreCheck.getUserID()))
            values.put("user_id", scoreCheck.getUserID());
        // 上传的字段未0代表未上传
        values.put("uploaded", 0);
        values.put("my_version", scoreCheck.getMyVersion());
        values.put("score_check_state", scoreCheck.getScoreCheckState());
        values.put("user_id", Constants.USER_ID);
        if (isHave) {
            mdb.update(SCORE_CHECK, values, " _id = ? ", new String[]{scoreCheck.getId()});
        } else {
            mdb.insert(SCORE_CHECK, null, values);
        }
    }

    /**
     * An existing _id is left untouched and only logged. The parent score check's state is set to
     * 0 only after a new item is inserted.
     */
    public void insertScoreItem(ScoreItem scoreItem) {
        // 判断是否存在相同记录
        if (isScoreItemExist(scoreItem.getId())) {
            Log.e("insertScoreItem", "insertScoreItem failed : record exist");
            return;
        }

        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", scoreItem.getId());
        values.put("score_check_id", scoreItem.getScoreCheckId());
        values.put("item_id", scoreItem.getItemId());
        values.put("score", scoreItem.getScore());
        values.put("ischeck", scoreItem.getIscheck());
        values.put("user_id", scoreItem.getUserId());
        values.put("uploaded", scoreItem.getUploaded());
        mdb.insert(SCORE_ITEM, null, values);
        updateScoreCheckState(scoreItem.getScoreCheckId(), 0);

    }

    /**
     * True when a score item with this _id exists.
     */
    public boolean isScoreItemExist(String id) {
        openDB();
        String sql = "select * from " + SCORE_ITEM + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when a score check with this _id exists.
     */
    public boolean isScoreCheckExist(String id) {
        openDB();
        String sql = "select * from " + SCORE_CHECK + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * In personal mode, an empty userId matches only unowned items, while a given userId also
     * matches unowned ones. Otherwise user_id must equal String.valueOf(userId), so a null userId
     * matches only the text "null".
     */
    public ScoreItem getScoreItem(String scoreCheckId, String itemId, String userId) {
        ScoreItem scoreItem = null;
        String sql = null;
        String[] args;

        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(userId)) {
                sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
                args = new String[]{scoreCheckId, itemId};
            } else {
                sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
                args = new String[]{scoreCheckId, itemId, userId};
            }
        } else {
            sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ? and user_id = ?";
            args = new String[]{scoreCheckId, itemId, String.valueOf(userId)};
        }

        openDB();
        Cursor cursor = mdb.rawQuery(sql, args);
        // Only the first matching row is used. The returned item takes itemId, userId and
        // scoreCheckId from the arguments, not from the row.
        if (cursor.moveToFirst()) {
            scoreItem = new ScoreItem();
            scoreItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItem.setItemId(itemId);
            scoreItem.setScore(cursor.getString(cursor.getColumnIndex("score")));
            scoreItem.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            scoreItem.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            scoreItem.setUserId(userId);
            scoreItem.setScoreCheckId(scoreCheckId);
            cursor.close();
        }

        return scoreItem;
    }

}
