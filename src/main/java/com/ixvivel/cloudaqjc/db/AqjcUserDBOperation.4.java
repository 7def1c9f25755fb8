package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local check tables through mdb. Only the methods wrapped in synchronized
 * (CSYNSIGN) are serialized against each other; the rest take no lock.
 */
public class AqjcUserDBOperation {
	/**
	 * Lock shared by the synchronized methods below. Its value is an interned string literal, so
	 * any other code that synchronizes on the same literal contends for this lock. The field is
	 * not final, so reassigning it would split the lock.
	 */
	private static String CSYNSIGN = "syn";
    /**
	 * 检查结果
	 */
	private static String CHECK_RESULT = "aqjc_check_result";
	/**
	 * 检查照片
	 */
	private static String CHECK_PICTURE = "aqjc_check_picture";
	/**
	 * 复查
	 */
	private static String CHECK_AGAIN = "aqjc_check_again";
	/**
	 * 常规检查表详细
	 */
	private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
	private static String SCORE_CHECK = "aqjc_score_check";
	/*检查打分项*/
	private static String SCORE_ITEM = "aqjc_score_item";

    /**检查打分项问题表**/
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
	/**
	 * 安全检查记录表
	 */
	private static String SAFERECODE = "aqjc_safe_recode";
	/**
	 * 安全隐患
	 */
	private static String AQYS_ITEM = "aqys_item";
	/**
	 * 安全隐患复查表
	 */
	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	/**
	 *安全检查安全隐患表
	 */
	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	/**
	 *安全检查安全隐患复查表
	 */
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
	/*检查项对应的照片表*/
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
	
	/**日常检查记录表**/
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
	
	/**
	 * Every method calls openDB() before its first use of this handle.
	 */
	private SQLiteDatabase mdb;

    /**
     * Placeholders bind in order: date, project, user. Returns the first matching _id, or null
     * when none matches.
     */
    public String getListScoreCheckID(String date,String projectid,String userid){
        openDB();
        String sql_term_dangerous = "select _id from " + AQJC_LIST_SCORE_CHECK + " where check_date = ? and project_id = ? and user_id = ?";
        Cursor cur_term_dangerous = mdb.rawQuery(sql_term_dangerous, new String[] {date, projectid, userid});
        String id = null;
        if (cur_term_dangerous.moveToFirst()) {
            id = cur_term_dangerous.getString(0);
            cur_term_dangerous.close();
        }

        return id;
    }
    /**
     * Returns 0 both when the row is missing and when its score is 0, so callers cannot tell these
     * apart.
     */
    public int getScoreCheckScore(String score_check_id) {
        openDB();
        String sql_term_dangerous = "select score from "+SCORE_CHECK+" where _id = ?";
        Cursor cur_term_dangerous = mdb.rawQuery(sql_term_dangerous, new String[] {score_check_id});
        int score = 0;
        if (cur_term_dangerous.moveToFirst()) {
            score = cur_term_dangerous.getInt(0);
            cur_term_dangerous.close();
        }

        return score;
    }
    /**
     * Returns -1 when no row has this check_detail_id, and otherwise the first row's check_result.
     * A stored 2 is replaced by the newest recheck: recheck -1 gives 2, recheck 0 or 1 gives 3,
     * and any other recheck value is returned as it is. For example, stored 2 with a newest
     * recheck of 1 gives 3. With no recheck rows, 2 stays 2.
     */
    public int getCheckResult(String id) {
		int result = -1;
		String sql = "select  _id, check_result" + " from " + CHECK_RESULT ;
		sql += " where check_detail_id = ?";

		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
            String checkResultId = cursor.getString(0);
			result = cursor.getInt(1);
            if (result == 2 && !TextUtils.isEmpty(checkResultId)) {
                // Descending order puts NULL check_time_actual rows last in SQLite, so a recheck
                // with no actual time only decides the result when no recheck with a time exists.
                String recheck_sql = "select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc";
                Cursor recheck_c = mdb.rawQuery(recheck_sql, new String[] { checkResultId });
                if (recheck_c.moveToFirst()) {
                    result = recheck_c.getInt(0);
                    if (result == -1) {
                        result = 2;
                    } else if (result == 0 || result == 1) {
                        result = 3;
                    }
                }
            }
			cursor.close();
		}
		return result;
	}
    /**
     * Same lookup as getCheckResult, but a recheck of 0 or 1 is passed through instead of becoming
     * 3. For example, stored 2 with a newest recheck of 1 gives 1 here and 3 there. Only a recheck
     * of -1 maps back to 2.
     */
    public int getCheckAgainResult(String id) {
        int result = -1;
        String sql = "select  _id, check_result" + " from " + CHECK_RESULT ;
        sql += " where check_detail_id = ?";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String checkResultId = cursor.getString(0);
            result = cursor.getInt(1);
            if (result == 2 && !TextUtils.isEmpty(checkResultId)) {
                String recheck_sql = "select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc";
                Cursor recheck_c = mdb.rawQuery(recheck_sql, new String[] { checkResultId });
                if (recheck_c.moveToFirst()) {
                    result = recheck_c.getInt(0);
                    if (result == -1) {
                        result = 2;
                    }
                }
            }
            cursor.close();
        }
        return result;
    }
	/**
	 * True when at least one picture row belongs to a result whose check_detail_id equals id.
	 */
	public boolean hasPhoto(String id) {
		String sql = "select *" + " from " + CHECK_PICTURE + " p, " + CHECK_RESULT;
		sql += " r where check_detail_id = ? and p.check_id = r._id";

		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		boolean hasPhoto = false;
		if (cursor.moveToFirst()) {
			hasPhoto = true;
			cursor.close();
		}
		return hasPhoto;
	}
	
	/**
	 * Uses getCheckResult as the existence test. -1 inserts a row under result.getId(), while any
	 * other value updates the row whose _id is result.getId(), not the row matched by
	 * check_detail_id. Only five columns are written either way.
	 */
	public void insetCheckResult(CheckResult result) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("check_detail_id", result.getCheckDetailId());
		values.put("check_description", result.getCheckDescription());
		values.put("check_result", result.getCheckResult());
		values.put("check_time", result.getCheckTime());
		values.put("owner_man_name", result.getOwnerManName());
		// This must run before the write, because its answer alone picks insert or update.
		int keyresult = getCheckResult(result.getCheckDetailId());
		if (keyresult == -1) {
			values.put("_id", result.getId());
			mdb.insert(CHECK_RESULT, null, values);
		} else {
			mdb.update(CHECK_RESULT, values, "_id = ?", new String[] { result.getId() });
		}
	}

	/**
	 * Changes only check_result; the other columns keep their values.
	 */
	public void updateCheckResult(String checkResultId, int check_result) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("check_result", check_result);
		mdb.update(CHECK_RESULT, values, "_id = ?", new String[] { checkResultId });
	}
	
    /**
     * Writes every recheck column, _id included, to the row with the same _id. Returns true only
     * when at least one row changed. A missing row is not inserted and gives false.
     */
    public boolean updateCheckAgain(CheckAgain checkAgain) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("_id", checkAgain.getId());
            values.put("check_result_id", checkAgain.getCheckResultId());
            values.put("check_time_plan", checkAgain.getCheckTimePlan());
            values.put("check_time_actual", checkAgain.getCheckTimeActual());
            values.put("result_description", checkAgain.getResultDescription());
            values.put("check_result", checkAgain.getCheckResult());
            values.put("uploaded", checkAgain.getUploaded());
            values.put("drawing_id", checkAgain.getDrawingId());
            values.put("drawing_path", checkAgain.getDrawingPath());
            values.put("point_xy", checkAgain.getPointXy());
            values.put("audio_path", checkAgain.getAudioPath());
            long x = mdb.update(CHECK_AGAIN, values, "_id = ?", new String[]{checkAgain.getId()});
            if (x > 0) {
                result = true;
            }
            return result;
        }
    }
	public void deleteCheckAgain(String checkAgainId) {
		openDB();
		mdb.delete(CHECK_AGAIN, "_id = ?", new String[] { checkAgainId });
	}

	/**
	 * Editing is blocked once the result row has uploaded == 1, or once any recheck for it has a
	 * non-null check_time_actual. An empty string counts as set in that test. A missing result row
	 * skips the upload test and falls through to the recheck test.
	 */
	public boolean canAlterNormalCheck(String checkResultId) {
		openDB();
		String sql = "select uploaded from " + CHECK_RESULT + " where _id = ?";
		String sqlagain = "select _id from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
		Cursor cur = mdb.rawQuery(sql, new String[] { checkResultId });
		if (cur.moveToFirst()) {
			int upload = cur.getInt(0);
			if (upload == 1) {
				return false;
			}
		}
		cur = mdb.rawQuery(sqlagain, new String[] { checkResultId });
		if (cur.moveToFirst()) {
			return false;
		}
		return true;
	}

    /**
     * Returns null when no row has this _id. isNeedFeedBack and pushed are not read into the bean
     * here.
     */
    public CheckResult getCheckResultByID(String checkResultId) {
        synchronized (CSYNSIGN){
            openDB();
            CheckResult checkResult = null;
            String sql = "select * from " + CHECK_RESULT + " where _id = ?";

            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkResult = new CheckResult();
                checkResult.setId(getString(cursor, "_id"));
                checkResult.setCheckDetailId(getString(cursor, "check_detail_id"));
                checkResult.setCheckDescription(getString(cursor, "check_description"));
                checkResult.setCheckResult(getInt(cursor, "check_result"));
                checkResult.setCheckTime(getString(cursor, "check_time"));
                checkResult.setOwnerManId(getString(cursor, "owner_man_id"));
                checkResult.setOwnerManName(getString(cursor, "owner_man_name"));
                checkResult.setUploaded(getInt(cursor, "uploaded"));
                checkResult.setItemId(getString(cursor, "item_id"));
                checkResult.setCheckAccordingTo(getString(cursor, "check_according_to"));
                checkResult.setForced(getString(cursor, "forced"));
                checkResult.setStandardId(getString(cursor, "standard_id"));
                checkResult.setStandardName(getString(cursor, "standard_name"));
                checkResult.setStandardItem(getString(cursor, "standard_item"));
                checkResult.setRecheckRequire(getString(cursor, "recheck_require"));
                checkResult.setDrawingId(getString(cursor, "drawing_id"));
                checkResult.setDrawingPath(getString(cursor, "drawing_path"));
                checkResult.setPointXY(getString(cursor, "point_xy"));
                checkResult.setAudioPath(getString(cursor, "audio_path"));
                checkResult.setFinalRiskID(getString(cursor, "FinalRiskID"));
            }
            if (cursor != null) {
                cursor.close();
            }
            return checkResult;
        }

    }

	/**
	 * Only results still marked uploaded = 0 are returned, joined through the details of this
	 * normal check. The list is empty when nothing matches.
	 */
	public List<CheckResult> getCheckResultsByNormalCheckId(String normal_check_id) {
		openDB();
		String sql = "select a.* from " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL 
		        + " b where b.normal_check_id = ? and b._id = a.check_detail_id and a.uploaded = 0";
		
		Cursor cursor = mdb.rawQuery(sql, new String[] { normal_check_id });
		List<CheckResult> resultList = new ArrayList<CheckResult>();
		while (cursor.moveToNext()) {
			CheckResult checkResult = new CheckResult();
            checkResult.setId(getString(cursor, "_id"));
            checkResult.setCheckDetailId(getString(cursor, "check_detail_id"));
            checkResult.setCheckDescription(getString(cursor, "check_description"));
            checkResult.setCheckResult(getInt(cursor, "check_result"));
            checkResult.setCheckTime(getString(cursor, "check_time"));
            checkResult.setOwnerManId(getString(cursor, "owner_man_id"));
            checkResult.setOwnerManName(getString(cursor, "owner_man_name"));
            checkResult.setUploaded(getInt(cursor, "uploaded"));
            checkResult.setItemId(getString(cursor, "item_id"));
            checkResult.setCheckAccordingTo(getString(cursor, "check_according_to"));
            checkResult.setForced(getString(cursor, "forced"));
            checkResult.setStandardId(getString(cursor, "standard_id"));
            checkResult.setStandardName(getString(cursor, "standard_name"));
            checkResult.setStandardItem(getString(cursor, "standard_item"));
            checkResult.setRecheckRequire(getString(cursor, "recheck_require"));
            checkResult.setDrawingId(getString(cursor, "drawing_id"));
            checkResult.setDrawingPath(getString(cursor, "drawing_path"));
            checkResult.setPointXY(getString(cursor, "point_xy"));
            checkResult.setAudioPath(getString(cursor, "audio_path"));
            checkResult.setFinalRiskID(getString(cursor, "FinalRiskID"));
			resultList.add(checkResult);
		}
		if (cursor != null) {
			cursor.close();
		}
		return resultList;
	}
	
	/**
	 * Returns an empty string when the result or its detail row is missing.
	 */
	public String getCheckPart(String checkResultId) {
	    synchronized (CSYNSIGN) {
	        openDB();
            String checkPart = "";
            String sql = "select A.check_part" + " from " + NORMAL_CHECK_DETAIL
                    + " A, " + CHECK_RESULT + " B where A._id = B.check_detail_id "
                    + " and B._id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultId });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkPart = getString(cursor, "check_part");
            }
            if (cursor != null) {
                cursor.close();
            }
            return checkPart;
        }
	}

    /**
     * flag must be -1, 0 or 1. -1 returns every recheck of the result. 0 returns rows whose
     * check_time_actual is non-null. 1 returns rows where it is null or empty. The list is empty
     * when nothing matches, never null.
     */
    public List<CheckAgain> getCheckAgains(String checkResultId, int flag) {
        synchronized (CSYNSIGN) {
            openDB();
            List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
            String sql = "";
            if (flag == -1) {
                sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? ";
            }else if (flag == 0){
                sql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is not null or check_time_actual <> '')";
            }else if (flag == 1){
                sql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is null or check_time_actual = '')";
            }

            Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultId });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain checkAgain = new CheckAgain();
                    checkAgain.setId(getString(cursor, "_id"));
                    checkAgain.setCheckResultId(getString(cursor, "check_result_id"));
                    checkAgain.setCheckTimePlan(getString(cursor, "check_time_plan"));
                    checkAgain.setCheckTimeActual(getString(cursor, "check_time_actual"));
                    checkAgain.setResultDescription(getString(cursor, "result_description"));
                    checkAgain.setCheckResult(getInt(cursor, "check_result"));
                    checkAgain.setUploaded(getInt(cursor, "uploaded"));
                    checkAgain.setDrawingId(getString(cursor, "drawing_id"));
                    checkAgain.setDrawingPath(getString(cursor, "drawing_path"));
                    checkAgain.setPointXy(getString(cursor, "point_xy"));
                    checkAgain.setAudioPath(getString(cursor, "audio_path"));
                    checkAgains.add(checkAgain);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return checkAgains;
        }
    }

	/**
	 * Returns false only when insert reports -1, for example on a duplicate _id or another
	 * constraint failure.
	 */
	public boolean insertCheckAgain(CheckAgain checkAgain) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("_id", checkAgain.getId());
            values.put("check_result_id", checkAgain.getCheckResultId());
            values.put("check_time_plan", checkAgain.getCheckTimePlan());
            values.put("check_time_actual", checkAgain.getCheckTimeActual());
            values.put("result_description", checkAgain.getResultDescription());
            values.put("check_result", checkAgain.getCheckResult());
            values.put("uploaded", checkAgain.getUploaded());
            values.put("drawing_id", checkAgain.getDrawingId());
            values.put("drawing_path", checkAgain.getDrawingPath());
            values.put("point_xy", checkAgain.getPointXy());
            values.put("audio_path", checkAgain.getAudioPath());
            long x = mdb.insert(CHECK_AGAIN, null, values);
            if (x != -1) {
                result = true;
            }
            return result;
        }
	}

    /**
     * Upsert keyed on check_detail_id, not _id. When a row already exists, the update also
     * rewrites its _id to checkResult.getId(). It writes every column, including isNeedFeedBack,
     * pushed and FinalRiskID.
     */
    public boolean insertCheckResult(CheckResult checkResult) {
        synchronized (CSYNSIGN) {
            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResult.getCheckDetailId()});
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("_id", checkResult.getId());
            values.put("check_detail_id", checkResult.getCheckDetailId());
            values.put("check_description", checkResult.getCheckDescription());
            values.put("check_result", checkResult.getCheckResult());
            values.put("check_time", checkResult.getCheckTime());
            values.put("owner_man_id", checkResult.getOwnerManId());
            values.put("owner_man_name", checkResult.getOwnerManName());
            values.put("uploaded", checkResult.getUploaded());
            values.put("item_id", checkResult.getItemId());
            values.put("check_according_to", checkResult.getCheckAccordingTo());
            values.put("forced", checkResult.getForced());
            values.put("standard_id", checkResult.getStandardId());
            values.put("standard_name", checkResult.getStandardName());
            values.put("standard_item", checkResult.getStandardItem());
            values.put("recheck_require", checkResult.getRecheckRequire());
            values.put("drawing_id", checkResult.getDrawingId());
            values.put("drawing_path", checkResult.getDrawingPath());
            values.put("point_xy", checkResult.getPointXY());
            values.put("audio_path", checkResult.getAudioPath());
            values.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
            values.put("pushed", checkResult.getPushed());
            values.put("FinalRiskID", checkResult.getFinalRiskID());
            // The cursor only serves as the existence test; its rows are never read.
            if (cursor != null && cursor.getCount() > 0) {
                mdb.update(CHECK_RESULT, values, "check_detail_id = ?", new String[]{checkResult.getCheckDetailId()});
                // an existing row counts as success whatever the update returns
                result = true;
            } else {
                long x = mdb.insert(CHECK_RESULT, null, values);
                if (x != -1) {
                    result = true;
                }
            }
            return result;
        }

    }

    public void updatePushState(String checkResultId, int state) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("pushed", state);
        mdb.update(CHECK_RESULT, values, "_id = ?", new String[]{checkResultId});
    }
    public void updateAqysRecordState(String recordId, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(SAFERECODE, values, "_id = ?", new String[]{recordId});
    }

    /**
     * Marks the record and all of its item, recheck and photo rows with the same uploaded value.
     * The first two tables key on record_id, while the three aqjc tables use a column named
     * recordId.
     */
    public void updateAqysItemState(String recordId, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(AQYS_ITEM, values, "record_id = ?", new String[]{recordId});
        mdb.update(AQYS_ITEM_RECHECK, values, "record_id = ?", new String[]{recordId});
        mdb.update(AQJC_AQYS_ITEM, values, "recordId = ?", new String[]{recordId});
        mdb.update(AQJC_AQYS_ITEM_RECHECK, values, "recordId = ?", new String[]{recordId});
        mdb.update(AQJC_PHOTO_ITEM, values, "recordId = ?", new String[]{recordId});
    }
    public boolean updateCheckResult(CheckResult checkResult) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("check_detail_id", checkResult.getCheckDetailId());
            values.put("check_description", checkResult.getCheckDescription());
            values.put("check_result", checkResult.getCheckResult());
            values.put("check_time", checkResult.getCheckTime());
            values.put("owner_man_id", checkResult.getOwnerManId());
            values.put("owner_man_name", checkResult.getOwnerManName());
            values.put("uploaded", checkResult.getUploaded());
            values.put("item_id", checkResult.getItemId());
            values.put("check_according_to", checkResult.getCheckAccordingTo());
            values.put("forced", checkResult.getForced());
            values.put("standard_id", checkResult.getStandardId());
            values.put("standard_name", checkResult.getStandardName());
            values.put("standard_item", checkResult.getStandardItem());
            values.put("recheck_require", checkResult.getRecheckRequire());
            values.put("drawing_id", checkResult.getDrawingId());
            values.put("drawing_path", checkResult.getDrawingPath());
            values.put("point_xy", checkResult.getPointXY());
            values.put("audio_path", checkResult.getAudioPath());
            values.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
            values.put("pushed", checkResult.getPushed());
            values.put("FinalRiskID", checkResult.getFinalRiskID());
            long x = mdb.update(CHECK_RESULT, values, "_id = ?", new String[]{checkResult.getId()});
            if (x != -1) {
                result = true;
            }
            return result;
        }
    }


    /**
     * Never returns null. When no row matches, the result is a fresh CheckResult with nothing set.
     * The first matching row wins.
     */
    public CheckResult getCheckResultInfo(String checkDetailId){
        CheckResult checkResult = new CheckResult();
        String sql = "select _id, check_detail_id, check_result, check_description, owner_man_name, audio_path, " +
                " owner_man_id, uploaded, drawing_path, point_xy, drawing_id, check_time, recheck_require " +
                ", forced , check_according_to , FinalRiskID from " + CHECK_RESULT + " where check_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkDetailId});
        if (cursor.moveToFirst()){
            checkResult.setId(cursor.getString(0));
            checkResult.setCheckDetailId(cursor.getString(1));
            checkResult.setCheckResult(cursor.getInt(2));
            checkResult.setCheckDescription(cursor.getString(3));
            checkResult.setOwnerManName(cursor.getString(4));
            checkResult.setAudioPath(cursor.getString(5));
            checkResult.setOwnerManId(cursor.getString(6));
            checkResult.setUploaded(cursor.getInt(7));
            // The index reads follow the select list, not the order of the setters: drawing_path
            // is 8, point_xy is 9 and drawing_id is 10. Any change to the column list must
            // renumber these reads.
            checkResult.setDrawingId(cursor.getString(10));
            checkResult.setDrawingPath(cursor.getString(8));
            checkResult.setPointXY(cursor.getString(9));
            checkResult.setCheckTime(cursor.getString(11));
            checkResult.setRecheckRequire(cursor.getString(12));
            checkResult.setForced(cursor.getString(13));
            checkResult.setCheckAccordingTo(cursor.getString(14));
            checkResult.setFinalRiskID(cursor.getString(15));
        }
        return checkResult;
    }
    /**
     * Walks score_check_id to aqjc_score_item (uploaded = 0), then to
     * aqjc_score_item_detail_small, then to results that are themselves uploaded = 0. Only seven
     * fields of each CheckResult are filled. The list is empty when nothing matches.
     */
    public List<CheckResult> getCheckResultInfos(String score_check_id){
        List<CheckResult> checkResult = new ArrayList<>();
        String sql = "select _id, check_detail_id, check_result,  check_description, owner_man_name, owner_man_id, check_time" +
                " from " + CHECK_RESULT + " where check_detail_id in( select _id  from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id "+
                " in( select _id from "+SCORE_ITEM+" where score_check_id = ? and uploaded = 0)) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
        while (cursor.moveToNext()){
            CheckResult result = new CheckResult();
            result.setId(cursor.getString(0));
            result.setCheckDetailId(cursor.getString(1));
            result.setCheckResult(cursor.getInt(2));
            result.setCheckDescription(cursor.getString(3));
            result.setOwnerManName(cursor.getString(4));
            result.setOwnerManId(cursor.getString(5));
            result.setCheckTime(cursor.getString(6));
            checkResult.add(result);
        }
        return checkResult;
    }

}
