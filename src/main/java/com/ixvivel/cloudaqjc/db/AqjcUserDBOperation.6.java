package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the user-side scoring and recheck tables. Every method except
 * updatePictureShouldUP calls openDB before using mdb.
 */
public class AqjcUserDBOperation {

    private static String CSYNSIGN = "syn";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";

    private static String CHECK_RESULT = "aqjc_check_result";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";

    private static String SCORE_CHECK = "aqjc_score_check";
    private static String SCORE_ITEM = "aqjc_score_item";
    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
    private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
    private SQLiteDatabase mdb;

    public void updateScoreItemScore(String _id, String score) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("ischeck", 1);
        // Any new item score marks the item as checked and resets uploaded to 0.
        cv.put("uploaded", 0);
        mdb.update(SCORE_ITEM, cv, "_id = ?", new String[]{_id});
    }

    public void updateScoreCheckScore(String score_check_id, String score) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("uploaded", 0);
        // The same score and uploaded=0 go to both score check tables under the same _id.
        mdb.update(SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
        mdb.update(AQJC_LIST_SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
    }

    public void updateScoreCheckUploaded(String score_check_id) {
        // A null or empty id leaves both tables untouched.
        if (!TextUtils.isEmpty(score_check_id)) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", 0);
            mdb.update(SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
            mdb.update(AQJC_LIST_SCORE_CHECK, cv, "_id = ?", new String[]{score_check_id});
        }
    }

    /**
     * The state value is written into the uploaded column as given.
     */
    public void updateScoreCheckState(String id, int state) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", state);
        mdb.update(SCORE_CHECK, cv, "_id = ?", new String[]{id});
    }

    /**
     * The state value is written into the uploaded column as given.
     */
    public void updateScoreItemState(String id, int state) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", state);
        mdb.update(SCORE_ITEM, cv, "_id = ?", new String[]{id});
    }

    /**
     * 大项每一条评分规则
     *
     * @param item
     */
    public void insertScoreItemDetailBig(ScoreItemDetailBig item) {
        openDB();

        // Upsert by _id: a matching row is updated, otherwise a new row is inserted.
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ?";

        ContentValues cv = new ContentValues();
        cv.put("_id", item.getId());
        cv.put("score_item_id", item.getScoreItemId());
        cv.put("item_content_id", item.getItemContentId());
        cv.put("con_score", item.getConScore());
        cv.put("chosen", item.getChosen());
        cv.put("state", item.getState());

        Cursor cursor = mdb.rawQuery(sql, new String[]{item.getId()});
        if (cursor != null && cursor.getCount() > 0) {
            // 更新评分结果
            mdb.update(SCORE_ITEM_DETAIL_BIG, cv,
                    " _id = ? ", new String[]{item.getId()});
            cursor.close();
        } else {
            //插入评分结果
            mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
        }
    }

    /**
     * 大项每一条评分规则
     *
     * @param item
     */
    public void insertScoreItemDetailBig_old(ScoreItemDetailBig item) {
        // This version always inserts without an existence check and writes no state column.
        openDB();

        ContentValues cv = new ContentValues();
        cv.put("_id", item.getId());
        cv.put("score_item_id", item.getScoreItemId());
        cv.put("item_content_id", item.getItemContentId());
        cv.put("con_score", item.getConScore());
        cv.put("chosen", item.getChosen());

        mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
    }

    public void updateScoreItemDetailBigScore(String id, float conScore, String state) {
        ContentValues cv = new ContentValues();
        // The float is stored in its Java text form, so 2.5f becomes "2.5" and 3f becomes "3.0".
        cv.put("con_score", conScore + "");
        cv.put("state", state);
        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{id});
    }

    public void updateScoreItemDetailBigChosen(String id, int chosen, String conScore) {
        ContentValues cv = new ContentValues();
        cv.put("chosen", chosen);
        // con_score is only written when the row becomes chosen with a caller score of "0". For
        // example, chosen=1 and "0" stores "0.0". chosen=0 changes only the chosen column.
        if ("0".equals(conScore) && chosen == 1) {
            cv.put("con_score", "0.0");
        }
        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{id});
    }

    /**
     * 根据评分项和项目内容id获取评分结果数据
     *
     * @param score_item_id
     * @param item_content_id
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String score_item_id, String item_content_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, item_content_id});
        // A bean is always returned, never null. When no row matches, its ids and values are left
        // unset, so callers must not treat a non-null result as found.
        ScoreItemDetailBig bean = new ScoreItemDetailBig();
        if (cursor.moveToFirst()) {
            bean.setChosen( cursor.getInt(cursor.getColumnIndex("chosen")));
            bean.setConScore( cursor.getString(cursor.getColumnIndex("con_score")));

            bean.setItemContentId(item_content_id);
            bean.setScoreItemId(score_item_id);
            bean.setState(cursor.getString(cursor.getColumnIndex("state")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        return bean;
    }

    /**
     * Lists the big rule rows of one score item together with each row's should-score and must
     * flags.
     */
    public List<ScoreItemDetailBig> getScoreItemDetailBigs(String score_item_id, int str_TableType) {

        String sql = "select _id, con_score, item_content_id, chosen,state from " + SCORE_ITEM_DETAIL_BIG +
                " where score_item_id = ? and ((chosen = '1' and con_score != '0') or chosen = '0') ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id});
        List<ScoreItemDetailBig> resut = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            AqjcSystemDBOperation sDB = null;
            // A table type of 1 reads from system instance 2. Any other value reads from instance
            // 1.
            if (str_TableType == 1){
                sDB = AqjcSystemDBOperation.getInstance(2);
            }else{
                sDB = AqjcSystemDBOperation.getInstance(1);
            }
            if (cursor.moveToFirst()) {
                do {
                    ScoreItemDetailBig bean = new ScoreItemDetailBig();
                    bean.setConScore(cursor.getString(1));

                    bean.setScoreItemId(score_item_id);
                    bean.setId(cursor.getString(0));
                    bean.setItemContentId(cursor.getString(2));
                    bean.setChosen(cursor.getInt(3));
                    bean.setState(cursor.getString(4));
                    /** 劳务或服务的应检数和否必检项*/
                    int[] scoreArr = sDB.getShouldScore(cursor.getString(2));
                    bean.setShouldScore(scoreArr[0]);
                    bean.setIsMust(scoreArr[1]);
                    resut.add(bean);
                } while (cursor.moveToNext());
            }
        }
        return resut;
    }

    public String[] getConScore(String score_item_id, String item_content_id) {

        String sql = "select con_score, chosen ,state from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, item_content_id});
        Float result = 0F;
        int chosen = 0;
        String state = "";
        if (cursor.moveToFirst()) {
            result = cursor.getFloat(0);
            chosen = cursor.getInt(1);
            state = cursor.getString(2);
        }
        // All three values come back as strings. With no matching row the result is {"0.0", "0",
        // ""}. A row with 2.5, 1 and "a" gives {"2.5", "1", "a"}.
        return new String[]{result + "", chosen + "", state};

    }

    public float[] getConScore_old(String score_item_id, String item_content_id) {

        String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, item_content_id});
        Float result = 0F;
        Float chosen = 1F;
        if (cursor.moveToFirst()) {
            result = cursor.getFloat(0);
            chosen = cursor.getFloat(1);
        }
        // With no matching row the result is {0, 1}, so chosen defaults to 1 here but to 0 in
        // getConScore.
        return new float[]{result, chosen};

    }

    /**
     * 根据id查询评分表大项表数据
     *
     * @param id
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        // Returns null when no row has this id.
        if (cursor.moveToFirst()) {
            ScoreItemDetailBig bean = new ScoreItemDetailBig();
            bean.setChosen( cursor.getInt(cursor.getColumnIndex("chosen")));
            bean.setConScore( cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            bean.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setState(cursor.getString(cursor.getColumnIndex("state")));
            return bean;
        }
        return null;
    }

    public String getCheckResultId(String scoreItemId, String itemContentDetailId, String itemContentId) {
        // The nested subqueries go from big item to small item to check result. When nothing
        // matches at any level, the empty string is returned.
        String sql = "select _id from " + CHECK_RESULT + " where check_detail_id = (select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id =  (select _id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?)  and item_content_detail_id = ?)";
        openDB();
        // The arguments follow placeholder order: score item id for the small table, score item id
        // and content id for the big table, then content detail id.
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, scoreItemId, itemContentId, itemContentDetailId});
        String id = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getString(0);
            cursor.close();
        }
        return id;
    }

    public List<CheckAgain> getCheckAgains(String checkResultID) {
        List<CheckAgain> list = new ArrayList<CheckAgain>();
        // Only rechecks that have an actual check time are listed.
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        while (cursor.moveToNext()) {
            CheckAgain bean = new CheckAgain();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            bean.setId(id);
            bean.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
            bean.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
            bean.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
            // Pictures are loaded with one extra query per recheck row.
            bean.setPhotos(getCheckPictures(id));
            list.add(bean);
        }
        return list;
    }

    public CheckAgain getCheckAgain(String checkResultID) {
        CheckAgain bean = null;
        // Picks the recheck still lacking an actual time. A bean is always returned. Its id stays
        // unset when no such row exists.
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        bean = new CheckAgain();
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            bean.setId(id);
            bean.setCheckResultId(checkResultID);
            bean.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
        }
        return bean;
    }

    /**
     * Returns the first recheck id for the result, or null when there is none.
     */
    public String hasCheckAgain(String checkResultID) {
        String id = null;
        String sql = "select _id from " + CHECK_AGAIN + " where check_result_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultID});
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
            cursor.close();
        }
        return id;
    }

    public List<CheckAgain> getUploadCheckAgain(String normal_check_id) {
        // Joins recheck to result by check_result_id, and result to normal detail by
        // check_detail_id. Only rechecks with uploaded = 0 are returned.
        String sql = "select c.* from " + CHECK_AGAIN + " c, " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL + " b where b.normal_check_id = ? and b._id = a.check_detail_id and c.uploaded = 0 and c.check_result_id = a._id";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id});
        List<CheckAgain> list = new ArrayList<CheckAgain>();
        while (cursor.moveToNext()) {
            CheckAgain bean = new CheckAgain();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            bean.setId(id);
            bean.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            bean.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
            bean.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
            bean.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
            bean.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));

            list.add(bean);
        }
        return list;
    }

    /**
     * 评分复查判断，始终返回false
     *
     * @param resultID
     * @return
     */
    public boolean needReCheck(String resultID) {
        return false;
    }

    /**
     * 小项
     *
     * @param item
     */
    public void insertScoreItemDetailSamll(ScoreItemDetailSmall item) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score_item_detail_big_id", item.getScoreItemDetailBigId());
        cv.put("score_item_id", item.getScoreItemId());
        cv.put("item_content_detail_id", item.getItemContentDetailId());
        cv.put("con_score", item.getConScore());
        cv.put("check_part", item.getCheckPart());
        cv.put("check_result_id", item.getCheckResultId());
        cv.put("recheck_time", item.getRecheckTime());
        cv.put("has_recheck", item.getHasRecheck());
        cv.put("has_picture", item.getHasPicture());
        // _id is added only on insert, so an update never rewrites the key.
        if (hasScoreItemDetailSmall(item.getId())) {
            mdb.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{item.getId()});
        } else {
            cv.put("_id", item.getId());
            mdb.insert(SCORE_ITEM_DETAIL_SMALL, null, cv);
        }
    }

    public boolean hasScoreItemDetailSmall(String id) {
        // Defaults to true and turns false only when no row has this id.
        boolean result = true;
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            cursor.close();
        } else {
            result = false;
        }
        return result;
    }

    public String getCheckedItemIds(String score_check_id) {
        openDB();
        String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id, Constants.USER_ID});
        StringBuilder sb = new StringBuilder();
        while (cursor.moveToNext()) {
            // Builds a quoted, comma-separated list. Items a and b give 'a','b'. No rows give an
            // empty string.
            sb.append("'").append(cursor.getString(0)).append("',");
        }
        String result = sb.toString();
        // Drops the trailing comma left by the loop.
        if (!TextUtils.isEmpty(result) && result.length() > 1) {
            result = result.substring(0, result.length() - 1);
        }
        System.out.println("itemIds = " + result);
        return result;
    }

    public ScoreItemDetailSmall getScoreItemDetailSamll(String score_item_id, String score_item_detail_big_id, String item_content_detail_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = ?  and item_content_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_item_id, score_item_detail_big_id, item_content_detail_id});
        // Returns null when no small item matches all three ids.
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
            bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            bean.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            bean.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            bean.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setItemContentDetailId(item_content_detail_id);
            bean.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            bean.setScoreItemDetailBigId(score_item_detail_big_id);
            bean.setScoreItemId(score_item_id);
            return bean;
        }
        return null;
    }

    public ScoreItemDetailSmall getScoreItemDetailSamll(String check_result_id) {

        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{check_result_id});
        // Returns null when no small item refers to this check result.
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
            bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            bean.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            bean.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            bean.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            return bean;
        }
        return null;
    }


    public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(String score_check_id) {

        // Only small items whose parent score item is still marked uploaded = 0 are returned.
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0)";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
        List<ScoreItemDetailSmall> resut = new ArrayList<ScoreItemDetailSmall>();
        while (cursor.moveToNext()) {
            ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
            bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            bean.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setItemContentDetailId(cursor.getString(cursor.getColumnIndex("item_content_detail_id")));
            bean.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            resut.add(bean);
        }
        return resut;
    }



    public void updatePictureShouldUP(Bean_CheckPicture bean) {
        // The lock is the interned "syn" literal, so it is shared by every instance of this class.
        synchronized (CSYNSIGN) {
            ContentValues cv = new ContentValues();
            // Sets State to 1 for the picture row matching PictureID.
            cv.put("State", 1);
            // This method does not call openDB. The update is skipped when the database is not
            // open.
            if (mdb.isOpen()) {
                mdb.update("Bean_CheckPicture", cv, "PictureID = ?", new String[]{bean.getPictureID()});
            }
        }
    }

    /**
     * 根据用户ID、安全检查ID 和 项目信息ID 查询特殊检查指标
     * @param userID
     * @param specialCheckID
     * @param projectD
     * @return
     */
    public List<SpecialCheckDetail> getSpecialCheckDetailBySpId(String userID, String specialCheckID, String projectD) {
        synchronized (CSYNSIGN) {

            List<SpecialCheckDetail> aqDetailList = new ArrayList<SpecialCheckDetail>();
            // Rows with check_type 0 are excluded.
            String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and user_id = ? and special_check_id = ? and project_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{
                    userID, specialCheckID, projectD
            });
            // The count check keeps the do/while from reading an empty cursor.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SpecialCheckDetail bean = new SpecialCheckDetail();
                    bean.setID(cursor.getString(cursor.getColumnIndex("_id")));
                    bean.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                    bean.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
                    bean.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
                    bean.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));

                    bean.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    bean.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
                    bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    bean.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
                    bean.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                    bean.setUserID(userID);
                    bean.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
                    bean.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
                    bean.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
                    bean.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));

                    aqDetailList.add(bean);

                }while(cursor.moveToNext());
            }
            cursor.close();
            return aqDetailList;
        }
    }

}
