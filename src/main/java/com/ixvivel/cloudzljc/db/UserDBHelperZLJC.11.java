package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserDBHelperZLJC {

	private static String CHECK_PICTURE = "zljc_checkpicture";// 检查图片
	private static String CHECK_AGAIN = "zljc_checkagain";// 复验
	private static String SCORE_CHECK = "zljc_score_check";// 考评记录表
	private static String CONSTRUCTION_STAGE = "zljc_construction_stage";// 验收批对应的施工阶段表
	private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";// 每日质量管理指标记录
	private static String ZLJC_PRO_COMPLETE_INFO = "zljc_proCompleteInfo";// 项目竣工信息
	private static String ZLJC_ZLBZH_SUBENTRYID = "zljc_zlbzh_SubentryID";// 动态指标的分部分项表

	public SQLiteDatabase mDB;

	/***
	 * 获取指标对应的未通过的复验记录
	 * 
	 * @param userId
	 * @param projectId
	 * @param recordId
	 * @param zbID
	 * @return
	 */
	private Bean_CheckAgain getCheckAgain(String userId, String projectId, String recordId, String zbID) {
		// Never returns null. When no failed recheck exists, an empty bean is returned, so callers
		// must check its fields.
		Bean_CheckAgain checkAgain = new Bean_CheckAgain();
		openDB();
		String sql = " select * from " + CHECK_AGAIN
				+ " where userId = ? and projectId = ? and scoreCheckId = ? and checkresult_id = ? and CheckResult = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { userId, projectId, recordId, zbID });
		if (cursor != null && cursor.getCount() > 0) {
			// Only the first not-passed recheck row is used if several match.
			if (cursor.moveToFirst()) {
				checkAgain.setAudioPath(getString(cursor, "audioPath"));
				checkAgain.setCheckAgainID(getString(cursor, "checkagain_id"));
				checkAgain.setCheckResult(getInt(cursor, "checkresult"));
				checkAgain.setCheckResultID(getString(cursor, "checkresult_id"));
				checkAgain.setCheckTimeActual(getString(cursor, "checktimeactual"));
				checkAgain.setCheckTimePlan(getString(cursor, "checktimeplan"));
				checkAgain.setDrawingId(getString(cursor, "drawingId"));
				checkAgain.setDrawingPath(getString(cursor, "drawingPath"));
				// Photos are looked up by the recheck's own ID, so this must run after the ID is
				// read into checkAgain.
				checkAgain.setPhotos(getCheckPictures(checkAgain.getCheckAgainID()));
				checkAgain.setPointXy(getString(cursor, "pointXy"));
				checkAgain.setProjectId(getString(cursor, "projectId"));
				checkAgain.setResultDescription(getString(cursor, "resultdescription"));
				checkAgain.setScoreCheckId(getString(cursor, "scoreCheckId"));
				checkAgain.setUploaded(getInt(cursor, "uploaded"));
				checkAgain.setUserId(getString(cursor, "userId"));
			}
		}
		closeCursor(cursor);
		return checkAgain;
	}

	/***
	 * 获取指标的照片
	 * 
	 * @param recordId
	 * @param zbID
	 * @return
	 */
	public List<Bean_CheckPicture> getUserZbPhotos(String recordId, String zbID) {
		openDB();
		List<Bean_CheckPicture> zbPhotos = new ArrayList<Bean_CheckPicture>();
		String sql = " select * from " + CHECK_PICTURE + " where check_id = ? and zlbzh_zb_ID = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId, zbID });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					Bean_CheckPicture photo = new Bean_CheckPicture();
					photo.setCheckID(getString(cursor, "check_id"));
					photo.setDescription(getString(cursor, "description"));
					photo.setPictureID(getString(cursor, "picture_id"));
					photo.setPictureName(getString(cursor, "picture_name"));
					photo.setPicturePath(getString(cursor, "Picture_path"));
					photo.setProjectType(getInt(cursor, "project_type"));
					photo.setState(getInt(cursor, "state"));
					photo.setTakeTime(getString(cursor, "take_time"));
					photo.setUploaded(getInt(cursor, "uploaded"));
					photo.setZbID(getString(cursor, "zlbzh_zb_ID"));
					zbPhotos.add(photo);
				} while (cursor.moveToNext());
			}
		}
		closeCursor(cursor);
		return zbPhotos;
	}

	/***
	 * 删除指标的照片
	 * 
	 * @param recordId
	 * @param zbID
	 */
	public void deleteUserZbPhotos(String recordId, String zbID) {
		openDB();
		// Only the picture rows are deleted; the image files at Picture_path are not touched here.
		mDB.delete(CHECK_PICTURE, " check_id = ? and zlbzh_zb_ID = ? ", new String[] { recordId, zbID });
	}

	/***
	 * 插入项目竣工信息
	 * 
	 * @param completeInfo
	 */
	public void insertProComplete(ProCompleteInfo completeInfo) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", completeInfo.get_id());
		values.put("projectID", completeInfo.getProjectID());
		values.put("exposition", completeInfo.getExposition());
		values.put("state", completeInfo.getState());
		values.put("upload", completeInfo.getUpload());
		mDB.insert(ZLJC_PRO_COMPLETE_INFO, null, values);
	}

	/***
	 * 更新项目竣工信息的状态
	 * 
	 * @param projectID
	 * @param state
	 */
	public void updateProCompleteState(String projectID, String state) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Updates every completion row of the project, not only the one with state '0'.
		mDB.update(ZLJC_PRO_COMPLETE_INFO, values, " projectID = ? ", new String[] { projectID });
	}

	/***
	 * 更新项目竣工信息的上传状态
	 * 
	 * @param projectID
	 * @param upload
	 */
	public void updateProCompleteUpload(String projectID, String upload) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("upload", upload);
		mDB.update(ZLJC_PRO_COMPLETE_INFO, values, " projectID = ? ", new String[] { projectID });
	}

	/***
	 * 删除项目的竣工信息
	 * 
	 * @param projectID
	 */
	public void deleteProCompleteByProId(String projectID) {
		openDB();
		mDB.delete(ZLJC_PRO_COMPLETE_INFO, "projectID = ? ", new String[] { projectID });
	}

	/***
	 * 获取项目状态为0的竣工信息，没有时返回null
	 * 
	 * @param projectID
	 * @return
	 */
	public ProCompleteInfo getProCompleteInfo(String projectID) {
		// Only rows with state '0' count. If several match, the first one is returned.
		ProCompleteInfo proCompleteInfo = null;
		openDB();
		String sql = " select * from  " + ZLJC_PRO_COMPLETE_INFO + " where projectID = ? and state = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectID });
		if (cursor != null && cursor.getCount() > 0) {
			proCompleteInfo = new ProCompleteInfo();
			cursor.moveToFirst();
			proCompleteInfo.set_id(getString(cursor, "_id"));
			// projectID comes from the argument, not the row; the WHERE clause makes them equal.
			proCompleteInfo.setProjectID(projectID);
			proCompleteInfo.setExposition(getString(cursor, "exposition"));
			proCompleteInfo.setState(getString(cursor, "state"));
			proCompleteInfo.setUpload(getString(cursor, "upload"));
		}
		closeCursor(cursor);
		return proCompleteInfo;
	}

	/***
	 * 获取动态指标的分部分项
	 * 
	 * @param user_id
	 * @param recordId
	 * @return
	 */
	public List<String> zlbzhGetSelectSubentryIDs(String user_id, String recordId) {
		List<String> subentryID = new ArrayList<>();
		String sql;
		openDB();
		sql = " select subentry_ID from " + ZLJC_ZLBZH_SUBENTRYID + " where user_id = ? and recordId = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{user_id, recordId});
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					subentryID.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		}
		closeCursor(cursor);
		return subentryID;
	}

	/***
	 * 获取考评记录列表
	 * 
	 * @param project_id
	 * @param user_id
	 * @return
	 */
	public List<ZlbzhCheckRecord> getzlbzhRecords(String project_id, String user_id) {
		openDB();
		String sql = "select * from " + SCORE_CHECK + " where project_id = ? and user_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { project_id, user_id });

		List<ZlbzhCheckRecord> mRecords = new ArrayList<ZlbzhCheckRecord>();
		List<ScoreCheckItem> monthRecords = new ArrayList<ScoreCheckItem>();
		List<ScoreCheckItem> quarterRecords = new ArrayList<ScoreCheckItem>();

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ScoreCheckItem checkRecord;
					String type = getString(cursor, "type");
					checkRecord = new ScoreCheckItem();
					checkRecord.setCheckDate(getString(cursor, "check_date"));
					checkRecord.setCreate_time(getString(cursor, "create_time"));
					checkRecord.setId(getString(cursor, "_id"));
					checkRecord.setMyVersion(getInt(cursor, "my_version"));
					checkRecord.setPid(getString(cursor, "pid"));
					checkRecord.setProjectId(getString(cursor, "project_id"));
					checkRecord.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
					checkRecord.setScoreCheckState(getInt(cursor, "score_check_state"));
					checkRecord.setTitle(getString(cursor, "title"));
					checkRecord.setType(type);
					checkRecord.setUploaded(getInt(cursor, "uploaded"));
					checkRecord.setUserID(getString(cursor, "user_id"));
					checkRecord.setYear(getString(cursor, "year"));
					// Rows whose type is neither "1" nor "2" are dropped from the result.
					if (TextUtils.equals("2", type)) // type:1表示月份; 2表示季度
					{
						quarterRecords.add(checkRecord);
					} else if (TextUtils.equals("1", type)) {
						monthRecords.add(checkRecord);
					}
				} while (cursor.moveToNext());

			}
		}
		// The quarterly group always comes before the monthly one. A group with no rows is left
		// out, so the result may hold 0, 1 or 2 groups.
		if (quarterRecords != null && quarterRecords.size() > 0) {
			ZlbzhCheckRecord checkTitle = new ZlbzhCheckRecord();
			checkTitle.setType("2");
			checkTitle.setTypeName("季度考评");
			checkTitle.setCheckRecords(quarterRecords);
			mRecords.add(checkTitle);
		}
		if (monthRecords != null && monthRecords.size() > 0) {
			ZlbzhCheckRecord checkTitle = new ZlbzhCheckRecord();
			checkTitle.setType("1");
			checkTitle.setTypeName("月度考评");
			checkTitle.setCheckRecords(monthRecords);
			mRecords.add(checkTitle);
		}
		closeCursor(cursor);
		return mRecords;
	}

	/***
	 * 获取考评记录列表
	 * 
	 * @param pid
	 * @return
	 */
	public List<ZlbzhCheckRecord> getzlbzhRecordsByPid(String pid) {
		openDB();
		String sql = "select * from " + SCORE_CHECK + " where pid = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });

		List<ZlbzhCheckRecord> mRecords = new ArrayList<ZlbzhCheckRecord>();
		List<ScoreCheckItem> monthRecords = new ArrayList<ScoreCheckItem>();
		List<ScoreCheckItem> quarterRecords = new ArrayList<ScoreCheckItem>();

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					ScoreCheckItem checkRecord;
					String type = getString(cursor, "type");
					checkRecord = new ScoreCheckItem();
					checkRecord.setCheckDate(getString(cursor, "check_date"));
					checkRecord.setCreate_time(getString(cursor, "create_time"));
					checkRecord.setId(getString(cursor, "_id"));
					checkRecord.setMyVersion(getInt(cursor, "my_version"));
					checkRecord.setPid(getString(cursor, "pid"));
					checkRecord.setProjectId(getString(cursor, "project_id"));
					checkRecord.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
					checkRecord.setScoreCheckState(getInt(cursor, "score_check_state"));
					checkRecord.setTitle(getString(cursor, "title"));
					checkRecord.setType(type);
					checkRecord.setUploaded(getInt(cursor, "uploaded"));
					checkRecord.setUserID(getString(cursor, "user_id"));
					checkRecord.setYear(getString(cursor, "year"));
					// Same grouping as getzlbzhRecords, but selected by pid instead of project and
					// user.
					if (TextUtils.equals("2", type)) // type:1表示月份; 2表示季度
					{
						quarterRecords.add(checkRecord);
					} else if (TextUtils.equals("1", type)) {
						monthRecords.add(checkRecord);
					}
				} while (cursor.moveToNext());

			}
		}
		if (quarterRecords != null && quarterRecords.size() > 0) {
			ZlbzhCheckRecord checkTitle = new ZlbzhCheckRecord();
			checkTitle.setType("2");
			checkTitle.setTypeName("季度考评");
			checkTitle.setCheckRecords(quarterRecords);
			mRecords.add(checkTitle);
		}
		if (monthRecords != null && monthRecords.size() > 0) {
			ZlbzhCheckRecord checkTitle = new ZlbzhCheckRecord();
			checkTitle.setType("1");
			checkTitle.setTypeName("月度考评");
			checkTitle.setCheckRecords(monthRecords);
			mRecords.add(checkTitle);
		}
		closeCursor(cursor);
		return mRecords;
	}

	/***
	 * 删除指定的动态指标记录表
	 * 
	 * @param user_id
	 * @param recordId
	 */
	private void zlbzhDeleteSubentryIDs(String user_id, String recordId) {

		// Unlike the other methods here, this one skips the delete when openDB reports failure.
		if (openDB()) {
			mDB.delete(ZLJC_ZLBZH_SUBENTRYID, " user_id = ? and  recordId = ? ", new String[] { user_id, recordId });
		}
	}

	/***
	 * 插入动态指标数据
	 * 
	 * @param user_id
	 * @param recordId
	 * @param subentryID
	 */
	public void zlbzhInsertSubentryIDs(String user_id, String recordId, List<String> subentryID) {
		openDB();
		// Delete then insert, so the stored set is replaced, not merged. An empty list just clears
		// the record's sub-items.
		zlbzhDeleteSubentryIDs(user_id, recordId);
		ContentValues contentValues = new ContentValues();
		contentValues.put("user_id", user_id);
		contentValues.put("recordId", recordId);

		// One ContentValues is reused; only subentry_ID changes per row. Duplicates in the list
		// are inserted as duplicate rows.
		for (String ids : subentryID) {
			contentValues.put("subentry_ID", ids);
			mDB.insert(ZLJC_ZLBZH_SUBENTRYID, null, contentValues);
		}
	}

	/***
	 * 更新考评的分数
	 * 
	 * @param recordID
	 * @param recordScore
	 * @param uploaded
	 */
	public void updateZlbzhScore(String recordID, String recordScore, String uploaded) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("score", recordScore);
		values.put("uploaded", uploaded);
		// Saving a score always marks the record with score_check_state "2", whatever state it was
		// in.
		values.put("score_check_state", "2");
		mDB.update(SCORE_CHECK, values, "_id = ?", new String[] { recordID });
	}

	/***
	 * 获取今日要复验的质量保证体系指标数量
	 * 
	 * @return
	 */
	public int getZlbzhTodayRecheckNum(String userId, String projectId) {
		openDB();
		int todayReviewNum = 0;

		String sql;
		String recheckTime = TimeUtil.longToDate4(System.currentTimeMillis());
		// Rows with a NULL reCheckResult never match, because "<> '1'" against NULL is not true in
		// SQL. The LIKE matches any recheckTime containing today's date as formatted by
		// longToDate4. This filter must stay identical to the one in getNeedReviewCheckZb, or the
		// count and the list will disagree.
		sql = " select count(*) from " + ZLJC_ZLBZH_ZB_DETAIL + " where user_id = ? and project_id = ? and involve = '1' and result = '2' and reCheckResult <> '1' and recheckTime like ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { userId, projectId, "%" + recheckTime + "%" });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				todayReviewNum = cursor.getInt(0);
			}
		}
		closeCursor(cursor);
		return todayReviewNum;
	}

	/***
	 * 获取本次考评中的复验指标
	 * 
	 * @param userId
	 * @param projectId
	 * @return
	 */
	public List<ZLBZH_zb> getNeedReviewCheckZb(String userId, String projectId) {
		openDB();
		String sql;
		List<ZLBZH_zb> list = new ArrayList<ZLBZH_zb>();
		ZLBZH_zb zb = null;
		String recheckTime = TimeUtil.longToDate4(System.currentTimeMillis());
		// Same filter as getZlbzhTodayRecheckNum: involved indexes whose result is '2', whose
		// recheck has not passed, and whose recheckTime falls on today.
		sql = " select * from " + ZLJC_ZLBZH_ZB_DETAIL
				+ " where user_id = ? and project_id = ? and involve = '1' and result = '2' and reCheckResult != '1' and recheckTime like ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { userId, projectId, "%" + recheckTime + "%" });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					list.add(getUserZb(zb, cursor));
				} while (cursor.moveToNext());
			}
		}
		closeCursor(cursor);
		return list;
	}

	/***
	 * 质量保证体系,获取今日要复验的指标列表
	 * 
	 * @return
	 */
	public List<ZLBZH_zb> getZlbzhTodayRecheckList(String user_id, String projectId) {
		List<ZLBZH_zb> zbUserAllShow = new ArrayList<ZLBZH_zb>(); // 最后需要展示的指标
		List<ZLBZH_zb> zb_selected = getNeedReviewCheckZb(user_id, projectId); // 此项目复验的指标总和，用来和系统识别的指标进行匹配
		// 1、获取动态指标
		if (zb_selected != null && zb_selected.size() > 0) {
			// The record and project are taken from the first selected index only, so every index
			// in zb_selected is expected to belong to the same record and project.
			String recordId = zb_selected.get(0).getRecordId();
			// (1)获取此考评记录下创建的施工阶段
			List<String> stageValues = UserDBHelperZLJC.getInstance().getStageValue(recordId);
			Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(zb_selected.get(0).getProjectId());
			// (2)获取此考评记录下选择的分部分项
			List<String> subentryIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, recordId);

			// Both flags start true and can only be cleared. With no stage rows, or an ItemType
			// other than "1" or "2", both stay true and the dynamic lookup below is skipped.
			boolean isAllStop = true;
			boolean isAllEnd = true;
			// 判断此考评记录中的施工阶段是否全部停工或全部竣工
			for (String stage : stageValues) {
				// Per the comment above, "-1" is the stopped stage for either type. The completed
				// stage is "7" for ItemType "1" and "4" for ItemType "2".
				if (TextUtils.equals("1", project.ItemType)) {

					if (!TextUtils.equals("-1", stage)) {
						isAllStop = false;
					}
					if (!TextUtils.equals("7", stage)) {
						isAllEnd = false;
					}
				} else if (TextUtils.equals("2", project.ItemType)) {
					if (!TextUtils.equals("-1", stage)) {
						isAllStop = false;
					}
					if (!TextUtils.equals("4", stage)) {
						isAllEnd = false;
					}
				}

			}

			Map<String, List<ZLBZH_zb>> zbMap_sys = new HashMap<String, List<ZLBZH_zb>>();

			// 表明不为停工和竣工
			if ((null != subentryIDs && subentryIDs.size() > 0) && !isAllStop && !isAllEnd) {
				ZlbzhSystemDBOperation.getInstance();
				List<String> ids = ZlbzhSystemDBOperation.removeDuplicate(subentryIDs);
				zbMap_sys = ZlbzhSystemDBOperation.getInstance().getDynamicZb(ids, recordId);
			}

			ZlbzhSystemDBOperation.getInstance().getIndexZb(zbMap_sys, project, stageValues, recordId);

			List<ZLBZH_zb> zb_all = new ArrayList<ZLBZH_zb>();
			Set<String> get = zbMap_sys.keySet();
			for (String string : get) {
				List<ZLBZH_zb> listzb = zbMap_sys.get(string);
				zb_all.addAll(listzb);
			}

			// 去重
			List<ZLBZH_zb> zb_showList = new ArrayList<ZLBZH_zb>();
			// The first occurrence of each ID wins, so the order from zbMap_sys's key iteration
			// decides which duplicate is kept.
			for (ZLBZH_zb checkIndexItem : zb_all) {
				boolean bFind = true;
				for (ZLBZH_zb zb_show : zb_showList) {
					if (TextUtils.equals(checkIndexItem.getID(), zb_show.getID())) {
						bFind = false; // 找到了就不添加了
						break;
					}
				}
				if (bFind) {
					zb_showList.add(checkIndexItem);
				}
			}

			// 组合复验的指标

			zbUserAllShow = new ArrayList<ZLBZH_zb>();
			// The result is the intersection of the system-recognised indexes and the user's
			// recheck indexes. It keeps the system order and returns the user's objects, which
			// carry the recorded results.
			for (ZLBZH_zb zb_sys : zb_showList) {// 根据对应关系，获取今日复验的指标
				for (ZLBZH_zb zb_user : zb_selected) {
					if (TextUtils.equals(zb_sys.getID(), zb_user.getID())) {
						zbUserAllShow.add(zb_user);
						break;
					}
				}
			}
		}

		return zbUserAllShow;
	}

	/***
	 * 通过id获取考评记录的pid
	 * 
	 * @param id
	 * @return
	 */
	public String getScoreCheckPID(String id) {
		openDB();
		String sql;
		// Returns "" when no record has this _id.
		String pid = "";
		sql = "select pid from " + SCORE_CHECK + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (null != cursor && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				pid = cursor.getString(0);
			}
		}
		closeCursor(cursor);
		return pid;
	}

	/***
	 * 更新指标的上传状态
	 * 
	 * @param uploaded
	 * @param zb
	 */
	public void updateZbUpload(int uploaded, ZLBZH_zb zb) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("uploaded", uploaded);
		mDB.update(ZLJC_ZLBZH_ZB_DETAIL, values, " user_id = ? and recordId = ? and ID = ? ",
				new String[] { zb.getUserId(), zb.getRecordId(), zb.getID() });
	}

	/***
	 * 通过recordId获取施工阶段值
	 * 
	 * @param recordId
	 * @return
	 */
	public List<String> getStageValue(String recordId) {
		openDB();
		String sql;
		List<String> list = new ArrayList<String>();
		sql = " select stageValue from " + CONSTRUCTION_STAGE + " where scoreCheckId = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String stage = cursor.getString(0);
					boolean bExist = false;
					// 判断重复
					for (String stage_id : list) {
						if (TextUtils.equals(stage_id, stage)) {
							bExist = true;
							break;
						}
					}
					if (!bExist) {
						list.add(stage);
					}
				} while (cursor.moveToNext());
			}
		}
		closeCursor(cursor);
		return list;
	}

}
