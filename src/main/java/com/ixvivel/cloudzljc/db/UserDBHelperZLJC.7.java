package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper for check results, pictures, scores and drawings.
 */
public class UserDBHelperZLJC {

    /**
     * Monitor for the writes in insertCheckAgain, updateCheckAgain, insertCheckPicture and
     * insertCheckResult. A string literal is interned, so every instance of this helper shares
     * this one lock.
     */
    private static String CSYNSIGN = "syn";
    private static String PROJECT = "project";
    private static String CHECK_RESULT = "zljc_checkresult";
    private static String CHECK_PICTURE = "zljc_checkpicture";
    private static String CHECK_AGAIN = "zljc_checkagain";
    private static String NORMAL_CHECK = "zljc_normalcheck";
    private static String SCORE_CHECK = "zljc_score_check";
    private static String SCORE_ITEM = "zljc_score_item";
    private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
    private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";
    private static String DWGING = "zljc_drawing";

    public SQLiteDatabase mDB;

    /**
     * 插入详情一级分项数据
     */
    public void insertScoreItemDetailBig(ScoreItemDetailBig itemDetailBig) {
        openDB();

        ContentValues cv = new ContentValues();
        // The caller supplies _id, so the same id must not be inserted twice. The return of insert
        // is not read.
        cv.put("_id", itemDetailBig.getId());
        cv.put("score_item_id", itemDetailBig.getScoreItemId());
        cv.put("item_content_id", itemDetailBig.getItemContentId());
        cv.put("con_score", itemDetailBig.getConScore());
        cv.put("chosen", itemDetailBig.getChosen());

        mDB.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
    }

    /**
     * 更改评分项一级目录明细分项选中状态
     */
    public void updateScoreItemDetailBigChosen(String id, int chosen) {
        // chosen is stored as given. An unknown id updates no row.
        ContentValues values = new ContentValues();
        values.put("chosen", chosen);
        openDB();
        mDB.update(SCORE_ITEM_DETAIL_BIG, values, "_id = ?", new String[]{id});
    }

    public int getCheckAgainResult(String scoreItemDetailSamllId) {
        // Returns -1 when check_detail_id has no row in the check result table.
        int reuslt = -1;

        String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT +
                " where check_detail_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemDetailSamllId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String checkresult_id = cursor.getString(0);
            reuslt = cursor.getInt(1);
            // A stored result of 2 is replaced by the newest recheck. Any other value, or a
            // missing checkresult_id, is returned as stored.
            if (reuslt == 2 && !TextUtils.isEmpty(checkresult_id)) {
                Cursor againCursor = mDB.rawQuery("select checkresult from " + CHECK_AGAIN +
                        " where checkresult_id = ? order by checktimeactual desc", new String[]{checkresult_id});
                if (againCursor != null && againCursor.getCount() > 0) {
                    againCursor.moveToFirst();
                    reuslt = againCursor.getInt(0);
                    // A -1 on the newest recheck is reported as 2. This keeps the result apart
                    // from the method's own -1, which means no check result row was found.
                    if (reuslt == -1) {
                        reuslt = 2;
                    }
                }

                closeCursor(againCursor);
            }
        }

        closeCursor(cursor);

        return reuslt;
    }

    /**
     * 插入检查项补检信息
     */
    public boolean insertCheckAgain(CheckAgain checkAgain) {
        synchronized (CSYNSIGN) {
            openDB();

            boolean isSuccess = false;
            ContentValues values = new ContentValues();
            values.put("checkagain_id", checkAgain.getId());
            values.put("checkresult_id", checkAgain.getCheckResultId());
            values.put("checktimeplan", checkAgain.getCheckTimePlan());
            values.put("checktimeactual", checkAgain.getCheckTimeActual());
            values.put("resultdescription", checkAgain.getResultDescription());
            values.put("checkresult", checkAgain.getCheckResult());
            values.put("uploaded", checkAgain.getUploaded());
            values.put("drawingId", checkAgain.getDrawingId());
            values.put("drawingPath", checkAgain.getDrawingPath());
            values.put("pointXy", checkAgain.getPointXy());
            values.put("audioPath", checkAgain.getAudioPath());
            long result = mDB.insert(CHECK_AGAIN, null, values);
            // SQLiteDatabase.insert returns -1 on failure. Any other row id counts as success.
            if (result != -1) {
                isSuccess = true;
            }
            return isSuccess;
        }


    }

    public List<Bean_CheckAgain> getCheckAgains(String checkResultID) {
        List<Bean_CheckAgain> checkAgainList = new ArrayList<>();
        // Only completed rechecks are listed, that is, rows with checktimeactual set. The list is
        // empty, never null, when there are none.
        String sql = "select * from " + CHECK_AGAIN + " where checkresult_id = ? and checktimeactual is not null";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_CheckAgain ca = new Bean_CheckAgain();
                String checkagainid = cursor.getString(cursor.getColumnIndex("checkagain_id"));
                ca.setCheckAgainID(checkagainid);
                ca.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("checktimeplan")));
                ca.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("checktimeactual")));
                ca.setCheckResult(cursor.getInt(cursor.getColumnIndex("checkresult")));
                // Photos are looked up by the recheck's own checkagain_id, not by checkresult_id.
                List<Bean_CheckPicture> bean_checkPictures = getCheckPictures(checkagainid);
                ca.setPhotos(bean_checkPictures);
                checkAgainList.add(ca);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return checkAgainList;
    }

    public CheckAgain getCheckAgain(String checkResultID) {
        // Reads the pending recheck, the one with checktimeactual null. If there are several, the
        // first row wins. With no row, an empty CheckAgain is returned rather than null.
        String sql = "select * from " + CHECK_AGAIN + " where checkresult_id = ? and checktimeactual is null";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
        CheckAgain ca = new CheckAgain();
        if (cursor.moveToFirst()) {
            String checkagainid = cursor.getString(cursor.getColumnIndex("checkagain_id"));
            ca.setId(checkagainid);
            ca.setCheckResultId(checkResultID);
            ca.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("checktimeplan")));
        }
        return ca;
    }

    /**
     * 通过检查结果ID，获取三级详情数据
     */
    public ScoreItemDetailSmall getScoreItemDetailSamll(String checkResultId) {
        ScoreItemDetailSmall itemDetailSmall = null;
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";

        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
        if (cursor.moveToFirst()) {
            itemDetailSmall = new ScoreItemDetailSmall();
            itemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            itemDetailSmall.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            itemDetailSmall.setConScore(cursor.getFloat(cursor.getColumnIndex("con_score")));
            itemDetailSmall.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            itemDetailSmall.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            itemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            itemDetailSmall.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
        }
        return itemDetailSmall;
    }

    /**
     * Returns an empty list when nothing matches parentItemId, score_item_id and userId together.
     */
    public List<String> getScoreItemDetailID(String parentItemId, String score_item_id, String userId) {
        String sql = "select item_content_detail_id from " + SCORE_ITEM_DETAIL_SMALL +
                " where parentItemId = ? and score_item_id = ? and userId = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{parentItemId, score_item_id, userId});
        List<String> itemContentDetailIds = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String itemContentDetailId = getString(cursor, "item_content_detail_id");
                itemContentDetailIds.add(itemContentDetailId);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        return itemContentDetailIds;
    }

    public String getCheckResultId(String score_item_id, String item_content_detail_id, String item_content_id) {
        // The two inner selects compare with "=", so only the first matching _id of each one is
        // used. The bound arguments follow placeholder order: score_item_id twice, then
        // item_content_id, then item_content_detail_id.
        String sql = "select checkresult_id from " + CHECK_RESULT + " where check_detail_id = " +
                "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = " +
                " (select _id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?) " +
                " and item_content_detail_id = ?)";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{score_item_id, score_item_id, item_content_id, item_content_detail_id});
        String checkResultId = null;
        // Returns null when any level of the chain has no match.
        if (cursor.moveToFirst()) {
            checkResultId = cursor.getString(0);
            cursor.close();
        }
        return checkResultId;
    }

    /**
     * 更新逐条复查信息
     */
    public boolean updateCheckAgain(CheckAgain checkAgain) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean isSuccess = false;
            ContentValues values = new ContentValues();
            values.put("checkagain_id", checkAgain.getId());
            values.put("checkresult_id", checkAgain.getCheckResultId());
            values.put("checktimeplan", checkAgain.getCheckTimePlan());
            values.put("checktimeactual", checkAgain.getCheckTimeActual());
            values.put("resultdescription", checkAgain.getResultDescription());
            values.put("checkresult", checkAgain.getCheckResult());
            values.put("uploaded", checkAgain.getUploaded());
            values.put("drawingId", checkAgain.getDrawingId());
            values.put("drawingPath", checkAgain.getDrawingPath());
            values.put("pointXy", checkAgain.getPointXy());
            values.put("audioPath", checkAgain.getAudioPath());
            long result = mDB.update(CHECK_AGAIN, values, "checkagain_id = ?", new String[]{checkAgain.getId()});
            // Success needs at least one row with this checkagain_id. An unknown id returns false
            // and changes nothing.
            if (result > 0) {
                isSuccess = true;
            }
            return isSuccess;
        }
    }

    public void updateAQNotUploaded(String checkResultId) {

        //更新资格审查没有上传
        String sql = "select score_check_id, i._id from " + SCORE_ITEM + " i, " + SCORE_ITEM_DETAIL_SMALL + " s" +
                " where s.check_result_id = ? and s.score_item_id = i._id";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
        // Only the first joined row is used. Its score check and its score item are both set back
        // to uploaded 0, so they can be sent again.
        if (cursor.moveToFirst()) {
            String scoreCheckID = cursor.getString(0);
            //更新评分检查表状态
            updateScoreCheckState(scoreCheckID, 0);

            String scoreItemID = cursor.getString(1);
            //更新评分项状态
            updateScoreItemState(scoreItemID, 0);
        }
    }

    /**
     * 更新评分项状态
     */
    public void updateScoreItemState(String id, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mDB.update(SCORE_ITEM, values, "_id = ?", new String[]{id});
    }

    /**
     * 将图片存入SQL
     */
    public boolean insertCheckPicture(CheckPicture checkPicture) {
        boolean result = false;
        // An id that is already stored counts as success and nothing is written.
        if (hasPicture(checkPicture.getId())) {
            result = true;
        } else {
            synchronized (CSYNSIGN) {
                openDB();

                ContentValues cv = new ContentValues();
                cv.put("picture_id", checkPicture.getId());
                cv.put("check_id", checkPicture.getCheckId());
                cv.put("picture_name", checkPicture.getPictureName());
                cv.put("Picture_path", checkPicture.getPicturePath());
                cv.put("take_time", checkPicture.getTakeTime());
                cv.put("description", checkPicture.getDescription());
                cv.put("uploaded", checkPicture.getUploaded());
                cv.put("project_type", checkPicture.getProjectType());
                cv.put("state", checkPicture.getState());
                // This second put replaces the value from getUploaded(), so a newly stored picture
                // always starts with uploaded 0.
                cv.put("uploaded", 0);
                long r = mDB.insert(CHECK_PICTURE, null, cv);
                if (r != -1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断数据库中是否有这张图片
     */
    public boolean hasPicture(String id) {
        // True when any row has this picture_id.
        boolean result = true;
        openDB();
        String sql = "select * from " + CHECK_PICTURE + " where picture_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * 获取下级评分分项
     */
    public ScoreItemDetailSmall getScoreItemDetailSamll(String score_item_id, String score_item_detail_big_id, String item_content_detail_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = ?" +
                "  and item_content_detail_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{score_item_id, score_item_detail_big_id, item_content_detail_id});
        ScoreItemDetailSmall itemDetailSmall = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemDetailSmall = new ScoreItemDetailSmall();
            itemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            itemDetailSmall.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            itemDetailSmall.setConScore(cursor.getFloat(cursor.getColumnIndex("con_score")));
            itemDetailSmall.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            itemDetailSmall.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            itemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            itemDetailSmall.setItemContentDetailId(item_content_detail_id);
            itemDetailSmall.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            itemDetailSmall.setScoreItemDetailBigId(score_item_detail_big_id);
            itemDetailSmall.setScoreItemId(score_item_id);
        }
        if (cursor != null)
            cursor.close();
        return itemDetailSmall;
    }

    /**
     * 插入照片
     */
    public void insertPhoto(Bean_CheckPicture photo) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("picture_id", photo.getPictureID());
        cv.put("check_id", photo.getCheckID());
        cv.put("Picture_path", photo.getPicturePath());
        cv.put("take_time", photo.getTakeTime());
        // Photos inserted here always start with uploaded 0. Name, description, type and state are
        // left unset.
        cv.put("uploaded", 0);
        mDB.insert(CHECK_PICTURE, null, cv);
    }

    /**
     * 更新正常项，把上传改成没有上传
     */
    public void updateNormalCheckNoUpload(String check_id) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", 0);
        // Only the uploaded flag changes. A check_id that matches no row is a no-op.
        mDB.update(NORMAL_CHECK, cv, " normalcheck_id = ?", new String[]{check_id});
    }

    /**
     * 根据日期和项目id获取资格审查ID
     */
    public String getScoreCheckID(String date, String projectId) {
        openDB();
        String sql = "select _id from " + SCORE_CHECK + " where check_date = ? and project_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{date, projectId});
        String deduction = null;
        // Returns the first matching score check _id, or null when none exists for that date and
        // project.
        if (cursor.moveToFirst()) {
            deduction = cursor.getString(0);
            cursor.close();
        }
        return deduction;
    }

    /**
     * 获取已经扣过分的条目的itemId
     */
    public String getCheckedItemIds(String scoreCheckId) {
        openDB();
        // Only rows of the current Constants.USER_ID are counted. distinct keeps each item_id
        // once.
        String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, Constants.USER_ID});
        StringBuilder sb = new StringBuilder();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Each id is quoted and followed by a comma. The last comma is cut below, so ids a
                // and b give 'a','b'. With no rows the result is the empty string.
                sb.append("'").append(cursor.getString(0)).append("',");
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        String str = sb.toString();
        if (!TextUtils.isEmpty(str) && str.length() > 1) {
            str = str.substring(0, str.length() - 1);
        }
        System.out.println("itemIds = " + str);
        return str;
    }

    /**
     * 根据项目ID查找项目名称
     */
    public String getProjectName(String id) {
        String result = null;
        openDB();
        // Projects whose is_delete is not 0 are treated as absent and give null.
        String sql = " select project_name from " + PROJECT + " where _id = ? and is_delete = 0";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 增加检查结果，已存在时更新
     */
    public boolean insertCheckResult(CheckResult checkResult) {
        boolean isSuccess = true;
        synchronized (CSYNSIGN) {
            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ? ";
            openDB();
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResult.getCheckDetailId()});
            ContentValues values = new ContentValues();
            values.put("_id", checkResult.getId());
            values.put("check_detail_id", checkResult.getCheckDetailId());
            values.put("resultdescription", checkResult.getCheckDescription());
            values.put("checkresult", checkResult.getCheckResult());
            values.put("checktime", checkResult.getCheckTime());
            values.put("ownerman_id", checkResult.getOwnerManId());
            values.put("ownerman", checkResult.getOwnerManName());
            values.put("uploaded", checkResult.getUploaded());
            values.put("fbfxid", checkResult.getItemId());
            values.put("checkaccordingto", checkResult.getCheckAccordingTo());
            values.put("forced", checkResult.getForced());
            values.put("stand_id", checkResult.getStandardId());
            values.put("standardname", checkResult.getStandardName());
            values.put("standarditem", checkResult.getStandardItem());
            values.put("reckeckrequire", checkResult.getRecheckRequire());
            values.put("drawingId", checkResult.getDrawingId());
            values.put("drawingPath", checkResult.getDrawingPath());
            values.put("pointXy", checkResult.getPointXY());
            values.put("audioPath", checkResult.getAudioPath());

            // This is an upsert keyed by check_detail_id, not _id. On the update path the row also
            // takes the incoming _id, and isSuccess stays true because the update count is not
            // read.
            if (cursor != null && cursor.getCount() > 0) {
                mDB.update(CHECK_RESULT, values, "check_detail_id = ?", new String[]{checkResult.getCheckDetailId()});
            } else {
                long result = mDB.insert(CHECK_RESULT, null, values);
                isSuccess = result != -1;
            }
        }

        return isSuccess;
    }

    /**
     * 插入图纸
     */
    public void insertDwging(Dwging dwging) {
        openDB();

        ContentValues cv = new ContentValues();

        cv.put("_id", dwging.getId());
        cv.put("drawing_name", dwging.getDrawingName());
        cv.put("drawing_path", dwging.getDrawingPath());
        cv.put("project_id", dwging.getProjectId());
        cv.put("user_id", dwging.getUserId());
        cv.put("uploaded", dwging.getUploaded());

        mDB.insert(DWGING, null, cv);
    }

    /**
     * 更新图纸地址和图纸名称
     */
    public void updateDwging(String drawingId, String drawingPath, String drawingName) {

        // Renaming or moving a drawing marks it not uploaded and assigns it to the current
        // Constants.USER_ID.
        ContentValues values = new ContentValues();
        values.put("drawing_name", drawingName);
        values.put("drawing_path", drawingPath);
        values.put("uploaded", 0);
        values.put("user_id", Constants.USER_ID);

        openDB();
        mDB.update(DWGING, values, "_id = ?", new String[]{drawingId});
    }

    /**
     * 插入评分项目三级详情
     */
    public void insertScoreItemDetailSamll(ScoreItemDetailSmall itemDetailSmall) {

        openDB();

        ContentValues cv = new ContentValues();
        cv.put("score_item_detail_big_id", itemDetailSmall.getScoreItemDetailBigId());
        cv.put("score_item_id", itemDetailSmall.getScoreItemId());
        cv.put("item_content_detail_id", itemDetailSmall.getItemContentDetailId());
        cv.put("con_score", itemDetailSmall.getConScore());
        cv.put("check_part", itemDetailSmall.getCheckPart());
        cv.put("check_result_id", itemDetailSmall.getCheckResultId());
        cv.put("recheck_time", itemDetailSmall.getRecheckTime());
        cv.put("has_recheck", itemDetailSmall.getHasRecheck());
        cv.put("has_picture", itemDetailSmall.getHasPicture());
        cv.put("userId", itemDetailSmall.getUserId());
        cv.put("parentItemId", itemDetailSmall.getParentItemId());
        // This is an upsert keyed by _id. _id is added to the values only for the insert, so the
        // update never rewrites the key.
        if (hasScoreItemDetailSmall(itemDetailSmall.getId())) {
            mDB.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{itemDetailSmall.getId()});
        } else {
            cv.put("_id", itemDetailSmall.getId());
            mDB.insert(SCORE_ITEM_DETAIL_SMALL, null, cv);
        }
    }

    /**
     * 判断评分项目中是否包含这个ID的项目
     */
    public boolean hasScoreItemDetailSmall(String id) {
        // True when any row has this _id.
        boolean result = true;
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }
}
