package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudzljc.bean.NormalCheckDetail;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database helper for projects, normal checks, score checks and their pictures and re-checks.
 */
public class UserDBHelperZLJC {

    // 项目表
    private static String PROJECT = "project";
    // 正常检查项触发的检查结果表（其实就是不合格点表）
    private static String CHECK_RESULT = "zljc_checkresult";
    // 整改照片表
    private static String CHECK_PICTURE = "zljc_checkpicture";
    // 复查信息表
    private static String CHECK_AGAIN = "zljc_checkagain";
    // 日常检查表
    private static String NORMAL_CHECK = "zljc_normalcheck";
    // 日常检查详情表
    private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
    // 质量抽检表
    private static String SCORE_CHECK = "zljc_score_check";
    // 质量检查项目
    private static String SCORE_ITEM = "zljc_score_item";
    // 每个检查项的大项内容明细
    private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
    // 每个检查项的小项内容明细
    private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";

    private static String CSYNSIGN = "syn";
    public SQLiteDatabase mDB;

    /**
     * 获取当前用户的顶级项目列表
     *
     * @return 项目列表
     */
    public List<Project> getProjects() {
        // All methods that lock on CSYNSIGN run one at a time against each other; methods here
        // that skip the lock are not serialized with them.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> projects = new ArrayList<Project>();
            String sql;
            Cursor cursor;
            // In personal mode, projects with an empty or null user_id count as the user's own.
            // With no USER_ID set, only those unowned projects are listed.
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    cursor = mDB.rawQuery(sql, null);
                } else {
                    sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                    cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
                }
            } else {
                // Outside personal mode the user_id must match exactly, and only projects with
                // current_checked = '1' are listed.
                sql = "select * from " + PROJECT
                        + " where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
                cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
            }
            // With no matching rows the result is an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Project project = new Project();
                    project.setId(getString(cursor, "_id"));
                    project.setParentId(getString(cursor, "parent_id"));
                    project.setCompanyId(getString(cursor, "company_id"));
                    project.setUserId(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setCurrentChecked(getInt(cursor, "current_checked"));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return projects;
        }
    }

    /**
     * 删除一条复查信息
     *
     * @param id checkagain_id
     */
    public void deleteCheckAgain(String id) {
        openDB();
        mDB.delete(CHECK_AGAIN, "checkagain_id = ?", new String[]{id});
    }

    //******************************************************************************
    //例行检查详情表
    public NormalCheckDetail getNormalCheckDetail0(String normalCheckId) {
        // This method does not call openDB, so mDB must already be open. Only the first matching
        // row is read, and null is returned when none match.
        NormalCheckDetail normalCheckDetail0 = null;
        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{normalCheckId});
        if (cursor.moveToFirst()) {
            normalCheckDetail0 = new NormalCheckDetail();
            normalCheckDetail0.setId(cursor.getString(cursor
                    .getColumnIndex("_id")));
            normalCheckDetail0.setCheckPart(cursor.getString(cursor
                    .getColumnIndex("check_part")));
            normalCheckDetail0.setFbfxName(cursor.getString(cursor
                    .getColumnIndex("fbfxName")));
            normalCheckDetail0.setItemContentId(cursor.getString(cursor
                    .getColumnIndex("item_content_id")));
            normalCheckDetail0.setNormalCheckId(cursor.getString(cursor
                    .getColumnIndex("normal_check_id")));
            // The user id comes from Constants.USER_ID, not from the row.
            normalCheckDetail0.setUserId(Constants.USER_ID);
        }
        return normalCheckDetail0;
    }

    /**
     * 获取日常检查信息
     *
     * @param currentDate
     * @param project_id
     * @return 日常检查对象  返回null为没有该记录
     */
    public NormalCheck getNormalCheck_N(String currentDate, String project_id) {
        synchronized (CSYNSIGN) {
            openDB();
            NormalCheck normalCheck = null;
            String sql = "select * from "
                    + NORMAL_CHECK
                    + " where check_date = ? and project_id = ? order by check_date";
            Cursor cursor = mDB.rawQuery(sql, new String[]{currentDate,
                    project_id});

            // Only the first matching row is used. Check date and project id are taken from the
            // arguments, not read back from the row.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                normalCheck = new NormalCheck();

                normalCheck.setId(getString(cursor, "_id"));
                normalCheck.setCheckDate(currentDate);
                normalCheck.setProjectId(project_id);
                normalCheck.setUploaded(getInt(cursor, "uploaded"));
            }
            if (cursor != null) {
                cursor.close();// 关闭游标
            }
            return normalCheck;
        }
    }

    /**
     * 插入日常检查表中的一条记录
     *
     * @param normalCheck
     * @return 操作成功true，失败false
     */
    public boolean insertNormalCheck(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();

            values.put("_id", normalCheck.getId());
            values.put("project_id", normalCheck.getProjectId());
            values.put("check_date", normalCheck.getCheckDate());
            values.put("uploaded", normalCheck.getUploaded());
            // insert returns -1 when the row could not be written, which becomes false here.
            long insertID = mDB.insert(NORMAL_CHECK, null, values);
            if (insertID != -1) {
                result = true;
            }
            return result;
        }
    }

    public boolean updateNormalCheck(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            // _id is written with the same value used in the where clause.
            values.put("_id", normalCheck.getId());
            values.put("project_id", normalCheck.getProjectId());
            values.put("check_date", normalCheck.getCheckDate());
            values.put("uploaded", normalCheck.getUploaded());
            int updateID = mDB.update(NORMAL_CHECK, values, "_id = ?",
                    new String[]{normalCheck.getId()});
            // update returns the number of rows changed. 0 means no row has this _id, so the
            // result is false.
            if (updateID > 0) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }
    }

    /**
     * 添加日常检查详情表中的一条记录
     *
     * @param normalCheckDetail
     * @return 添加成功返回true，否则返回false
     */
    public boolean insertNcDetail(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();

            values.put("_id", normalCheckDetail.getId());
            values.put("normal_check_id", normalCheckDetail.getNormalCheckId());
            values.put("check_part", normalCheckDetail.getCheckPart());
            // fbfx可能存在空格
            values.put("fbfxName", normalCheckDetail.getFbfxName().toString()
                    .trim());
            values.put("item_content_id", normalCheckDetail.getItemContentId());
            values.put("user_id", normalCheckDetail.getUserId());
            long insertID = mDB.insert(NORMAL_CHECK_DETAIL, null, values);
            if (insertID != -1) {
                result = true;
            }
            return result;
        }
    }

    public boolean updateNcDetail_N(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("normal_check_id", normalCheckDetail.getNormalCheckId());
            values.put("check_part", normalCheckDetail.getCheckPart());
            // fbfx可能存在空格
            values.put("fbfxName", normalCheckDetail.getFbfxName().toString()
                    .trim());
            values.put("item_content_id", normalCheckDetail.getItemContentId());
            values.put("user_id", normalCheckDetail.getUserId());
            int updateID = mDB.update(NORMAL_CHECK_DETAIL, values, "_id = ?",
                    new String[]{normalCheckDetail.getId()});
            if (updateID != -1) {
                result = true;
            }
            return result;
        }
    }

    /**
     * 更新日常检查详情表中的一条记录
     *
     * @param normalCheckDetail
     * @return 更新成功返回true，否则返回false
     */
    public boolean updateNcDetail(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("normal_check_id", normalCheckDetail.getNormalCheckId());
            values.put("check_part", normalCheckDetail.getCheckPart());
            // fbfx可能存在空格
            values.put("fbfxName", normalCheckDetail.getFbfxName().toString()
                    .trim());
            values.put("item_content_id", normalCheckDetail.getItemContentId());
            values.put("user_id", normalCheckDetail.getUserId());
            int updateID = mDB.update(NORMAL_CHECK_DETAIL, values, "_id = ?",
                    new String[]{normalCheckDetail.getId()});
            if (updateID != -1) {
                result = true;
            }
            return result;
        }
    }
    //**************************************************************

    /**
     * 查询给定抽检检查项的大项明细
     *
     * @param detailId 检查项明细id
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String detailId) {
        ScoreItemDetailBig detailBigItem = null;
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG
                + " where _id = ? ";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{detailId});
        // Only the first row with this _id is read, and null is returned when none exists.
        if (cursor.moveToFirst()) {
            detailBigItem = new ScoreItemDetailBig();
            detailBigItem.setChosen(cursor.getInt(cursor
                    .getColumnIndex("chosen")));
            detailBigItem.setConScore(cursor.getFloat(cursor
                    .getColumnIndex("con_score")));
            detailBigItem.setItemContentId(cursor.getString(cursor
                    .getColumnIndex("item_content_id")));
            detailBigItem.setScoreItemId(cursor.getString(cursor
                    .getColumnIndex("score_item_id")));
            detailBigItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        return detailBigItem;
    }

    /**
     * 抽检中更新大项得分
     *
     * @param id    _id
     * @param score con_score
     */
    public void updateScoreItemDetailBigScore(String id, float score) {
        ContentValues values = new ContentValues();
        values.put("con_score", score);
        openDB();
        mDB.update(SCORE_ITEM_DETAIL_BIG, values, "_id = ?", new String[]{id});
    }

    /**
     * 获取检查结果对应的抽检部位
     *
     * @param checkResultId 检查结果id
     * @return 检查部位，没有记录返回null
     */
    public String getScoreCheckPart(String checkResultId) {
        String sql = "select check_part from " + SCORE_ITEM_DETAIL_SMALL
                + " where check_result_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
        String checkPart = null;
        // Reads column 0, which is check_part because only that column is selected. It stays null
        // when no small detail has this check result.
        if (cursor.moveToFirst()) {
            checkPart = cursor.getString(0);
        }
        return checkPart;
    }

    /**
     * 抽检是否已上传
     *
     * @param score_check_id 抽检id
     * @return 已上传返回true
     */
    public boolean isAQPJUploaded(String score_check_id) {
        openDB();
        String sql = "select uploaded from " + SCORE_CHECK + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{score_check_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int uploaded = cursor.getInt(0);
            // Only the value 1 counts as uploaded. Any other value, or no row, returns false.
            if (uploaded == 1) {
                closeCursor(cursor);// 关闭游标
                return true;
            }
        }
        closeCursor(cursor);// 关闭游标
        return false;
    }

    /**
     * 抽检中是否还有未完成的复查
     *
     * @param score_check_id 抽检id
     * @return 存在未复查的记录返回true
     */
    public boolean hasAQCheckAgain(String score_check_id) {
        openDB();
        // This counts re-checks whose check result belongs to a small detail of an item under this
        // score check. A re-check with checktimeactual still null is one that has not been done
        // yet.
        String sql = "select count(*) from " + CHECK_AGAIN
                + " where checkresult_id in(select checkresult_id from "
                + CHECK_RESULT + " where check_detail_id in( select _id from "
                + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from "
                + SCORE_ITEM + " where score_check_id = ?))) and checktimeactual is null";
        Cursor cursor = mDB.rawQuery(sql, new String[]{score_check_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if (count > 0) {
                closeCursor(cursor);// 关闭游标
                return true;
            }
        }
        closeCursor(cursor);// 关闭游标
        return false;
    }

    /**
     * 获取某项目的子项目
     *
     * @param pid 父项目id
     * @return 子项目列表
     */
    public List<Project> getProjectsByPid(String pid) {
        openDB();
        List<Project> projects = new ArrayList<Project>();
        String sql = "select * from " + PROJECT + " where parent_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(getString(cursor, "_id"));
                project.setParentId(getString(cursor, "parent_id"));
                project.setCompanyId(getString(cursor, "company_id"));
                project.setUserId(getString(cursor, "user_id"));
                project.setProjectName(getString(cursor, "project_name"));
                project.setProjectType(getInt(cursor, "project_type"));
                project.setStructureType(getString(cursor, "structure_type"));
                project.setUploaded(getInt(cursor, "uploaded"));
                project.setMyOrder(getInt(cursor, "my_order"));
                project.setMyVersion(getInt(cursor, "my_version"));
                project.setProjectState(getInt(cursor, "project_state"));
                project.setCurrentChecked(getInt(cursor, "current_checked"));
                projects.add(project);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);// 关闭游标
        return projects;
    }

    //**************************************************************
    // 质量抽检

    /**
     * 查询抽检中未上传检查项的小项明细
     *
     * @return 小项明细列表
     */
    public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(
            String scoreCheckId) {
        List<ScoreItemDetailSmall> scoreItemDetailList = new ArrayList<ScoreItemDetailSmall>();
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where "
                + "score_item_id in(select _id from " + SCORE_ITEM
                + " where score_check_id = ? and uploaded = 0)";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId});
        // moveToNext starts before the first row, so every row is visited, and an empty cursor
        // gives an empty list.
        while (cursor.moveToNext()) {
            ScoreItemDetailSmall item = new ScoreItemDetailSmall();
            item.setCheckPart(cursor.getString(cursor
                    .getColumnIndex("check_part")));
            // con_score is read as an int here, while the big-detail query reads it as a float.
            item.setConScore(cursor.getInt(cursor.getColumnIndex("con_score")));
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            item.setItemContentDetailId(cursor.getString(cursor
                    .getColumnIndex("item_content_detail_id")));
            item.setScoreItemId(cursor.getString(cursor
                    .getColumnIndex("score_item_id")));

            scoreItemDetailList.add(item);
        }
        closeCursor(cursor);// 关闭游标
        return scoreItemDetailList;
    }

    /**
     * 获取抽检中的检查项
     *
     * @param scoreCheckId 抽检任务id
     * @param userId       用户id
     * @param areaId       城市代码
     * @return 质量检查项的列表
     */
    public List<ScoreItem> getScoreItems(String scoreCheckId, String userId,
                                         int areaId) {
        List<ScoreItem> scoreItemList = new ArrayList<ScoreItem>();
        String sql = "select * from " + SCORE_ITEM
                + " where score_check_id = ? and user_id = ?"
                + " and uploaded = 0 and ischeck = 1";
        openDB();
        // A null userId becomes the text "null" here, so no row matches it.
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, String.valueOf(userId)});
        while (cursor.moveToNext()) {
            ScoreItem item = new ScoreItem();
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            item.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
            String score = cursor.getString(cursor.getColumnIndex("score"));
            String weightScore = cursor.getString(cursor
                    .getColumnIndex("WeightScore"));
            // If either value is empty, the raw score is kept unchanged. Otherwise score is
            // weighted as WeightScore * score / 100. For example, weight 20 and score 85 gives
            // "17.0". Non-numeric text in either column makes parseDouble throw.
            if (TextUtils.isEmpty(score) || TextUtils.isEmpty(weightScore)) {
                item.setScore(score);
            } else {
                item.setScore(Double.parseDouble(weightScore)
                        * Double.parseDouble(score) / 100 + "");
            }

            item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            item.setUserId(userId);
            item.setScoreCheckId(scoreCheckId);
            // Each item runs its own query for its chosen big details.
            item.setItemBigs(this.getScoreItemDetailBigs(item.getId(), areaId));
            scoreItemList.add(item);
        }
        closeCursor(cursor);// 关闭游标
        return scoreItemList;
    }

    /**
     * 查询抽检检查项的大项明细
     *
     * @param scoreItemId 检查项id
     * @return 质量大项
     */
    public List<ScoreItemDetailBig> getScoreItemDetailBigs(String scoreItemId,
                                                           int areaId) {
        String sql = "select _id, con_score, item_content_id from "
                + SCORE_ITEM_DETAIL_BIG
                + " where score_item_id = ? and chosen = '1'";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemId});
        List<ScoreItemDetailBig> detailBigs = new ArrayList<ScoreItemDetailBig>();
        ZljcSystemDBOperation sDB;
        // SCOREChECKDB == 1 selects instance 2; every other value selects instance 1.
        if (DbDistinguish.SCOREChECKDB == 1) {
            sDB = ZljcSystemDBOperation.getInstance(2);
        } else {
            sDB = ZljcSystemDBOperation.getInstance(1);
        }
        // This is an if, not a loop, so at most one chosen big detail is returned per item, even
        // when several match.
        if (cursor.moveToFirst()) {
            ScoreItemDetailBig detailBigItem = new ScoreItemDetailBig();
            detailBigItem.setConScore(cursor.getFloat(1));
            detailBigItem.setScoreItemId(scoreItemId);
            detailBigItem.setId(cursor.getString(0));

            detailBigItem.setItemContentId(cursor.getString(2));
            // [0] 应得分，[1] 是否必查项
            int[] shouldScore = sDB.getShouldScore(cursor.getString(2));
            detailBigItem.setShouldScore(shouldScore[0]);
            detailBigItem.setIsMust(shouldScore[1]);
            detailBigs.add(detailBigItem);
        }
        closeCursor(cursor);// 关闭游标
        return detailBigs;
    }

    /**
     * 获取要上传的质量抽检信息的json
     *
     * @param scoreCheckId 质量抽检id
     * @return 上传的json
     */
    public Map<String, String> getUploadScoreCheckJson_new(String projectId,
                                                           String scoreCheckId) {
        Map<String, String> map = new HashMap<String, String>();
        // items, detail_s and checkAgains only include records from items still marked uploaded =
        // 0.
        int areaId = getAreaId(projectId);
        // 获取item_s
        List<ScoreItem> items = this.getScoreItems(scoreCheckId,
                Constants.USER_ID, areaId);
        // 获取detail_s
        List<ScoreItemDetailSmall> detail_s = this
                .getScoreItemDetailSamlls(scoreCheckId);
        // 获取checkResults
        List<Bean_CheckResult> checkResults = new ArrayList<Bean_CheckResult>();
        // Details whose check result is already uploaded are dropped. The rest stay in step with
        // checkResults, so detail_s[i] pairs with checkResults[i].
        for (int i = 0; i < detail_s.size(); i++) {
            Bean_CheckResult checkResult = getCheckResultInfo(detail_s.get(i)
                    .getId());
            if (checkResult.getUploaded() == 1) {
                // After removing, i-- makes the next pass look at the element that moved down into
                // slot i. For example, with 3 details, removing index 1 shifts the old index 2 to
                // 1, and the loop checks index 1 again.
                detail_s.remove(i);
                i--;
            } else {
                checkResults.add(checkResult);
            }
        }
        // 获取checkAgains
        List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);
        // 获取未上传的整改照片
        List<CheckPicture> pictures = new ArrayList<CheckPicture>();
        // 获取整改照片
        for (int i = 0; i < checkResults.size(); i++) {
            // Pictures of check results are added first, then pictures of re-checks, each with
            // uploaded = 0 only.
            List<CheckPicture> resultPictures = getPicturesByCheckId(checkResults
                    .get(i).getCheckResultID());
            if (resultPictures != null && resultPictures.size() > 0) {
                pictures.addAll(resultPictures);
            }
        }
        // 获取复查照片
        for (int i = 0; i < checkAgains.size(); i++) {
            List<CheckPicture> againPictures = getPicturesByCheckId(checkAgains
                    .get(i).getId());
            if (againPictures != null && againPictures.size() > 0) {
                pictures.addAll(againPictures);
            }
        }
        // The XML is written before the JSON is built. The returned map is the one from
        // createScoreCheckJson, replacing the empty map made above.
        CreateXmlUtil.createScoreCheckXML(projectId, items, detail_s,
                checkResults, checkAgains);
        map = CreateJsonUtil.createScoreCheckJson(items, detail_s,
                checkResults, checkAgains, pictures);
        return map;
    }

    /**
     * 获取要上传的检查结果的复查信息
     *
     * @param scoreCheckId 检查id
     * @return
     */
    public List<CheckAgain> getUploadCheckAgains(String scoreCheckId) {
        // Only re-checks that have been done (checktimeactual set) are collected. This is the
        // opposite condition from hasAQCheckAgain, which counts the ones still open.
        String sql = "select a.* from " + CHECK_AGAIN + " a, "
                + SCORE_ITEM + " b, " + SCORE_ITEM_DETAIL_SMALL
                + " c where c.check_result_id = a.checkresult_id"
                + " and c.score_item_id = b._id" + " and b.score_check_id = ?"
                + " and b.uploaded = 0" + " and a.checktimeactual is not null";
        List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CheckAgain again = new CheckAgain();
                again.setId(cursor.getString(cursor
                        .getColumnIndex("checkagain_id")));
                again.setCheckResultId(cursor.getString(cursor
                        .getColumnIndex("checkresult_id")));
                again.setCheckResult(cursor.getInt(cursor
                        .getColumnIndex("checkresult")));
                again.setCheckTimeActual(cursor.getString(cursor
                        .getColumnIndex("checktimeactual")));
                again.setCheckTimePlan(cursor.getString(cursor
                        .getColumnIndex("checktimeplan")));
                again.setResultDescription(cursor.getString(cursor
                        .getColumnIndex("resultdescription")));
                checkAgains.add(again);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);// 关闭游标

        return checkAgains;
    }

    /**
     * 通过 检查项id 获取检查项未上传的照片
     */
    public List<CheckPicture> getPicturesByCheckId(String checkId) {
        List<CheckPicture> pictures = new ArrayList<CheckPicture>();
        // A null or empty checkId returns an empty list without querying.
        if (!TextUtils.isEmpty(checkId)) {
            String sql = "select * from " + CHECK_PICTURE
                    + " where check_id = ? and uploaded = 0";
            openDB();
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckPicture picture = new CheckPicture();
                    picture.setCheckId(cursor.getString(cursor
                            .getColumnIndex("check_id")));
                    picture.setId(cursor.getString(cursor
                            .getColumnIndex("picture_id")));
                    picture.setPicturePath(cursor.getString(cursor
                            .getColumnIndex("Picture_path")));
                    pictures.add(picture);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);// 关闭游标
        }
        return pictures;
    }

    /**
     * 通过 检查项id 获取检查项的所有照片路径
     */
    public ArrayList<String> getPicturesPathByCheckId(String checkId) {
        // Unlike getPicturesByCheckId, this returns paths of every picture for the id, uploaded or
        // not.
        ArrayList<String> pictures = new ArrayList<String>();
        if (!TextUtils.isEmpty(checkId)) {
            String sql = "select * from " + CHECK_PICTURE
                    + " where check_id = ?";
            openDB();
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // 实体照片路径
                    String path = cursor.getString(cursor
                            .getColumnIndex("Picture_path"));
                    pictures.add(path);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);// 关闭游标
        }
        return pictures;
    }


}
