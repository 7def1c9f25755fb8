package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local safety-check tables. Every method calls openDB before using mdb. Most
 * methods serialise on the static CSYNSIGN lock, which is shared by all instances.
 */
public class AqjcUserDBOperation {

	/**
	 * The lock object is static, so it serialises access across every instance of this class.
	 */
	private static String CSYNSIGN = "syn";
	private SQLiteDatabase mdb;
	private static String PROJECT = "project";// 工程项目表
	private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";// 专项检查细节表
	private static String CHECK_RESULT = "aqjc_check_result";// 检查结果表
	private static String CHECK_PICTURE = "aqjc_check_picture";// 检查图片表
	private static String CHECK_AGAIN = "aqjc_check_again";// 检查再检表
	private static String NORMAL_CHECK = "aqjc_normal_check";// 日常安全检查表
	private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";// 日常安全检查细节表
	private static String OWNER_MAN = "aqjc_dic_owner_man";// 点对象字典表
	private static String SCORE_ITEM = "aqjc_score_item";// 预评分项表
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";// 工程目检查类型表
	private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";// 评分细则表

	/**
	 * 获取某工程下今日计划且尚未完成的再检查项数量
	 * 
	 * @param _projectId
	 * @return
	 */
	public int getTDCANums(String _projectId) {
		// This method runs without taking the CSYNSIGN lock.
		openDB();
		int nums = 0;
		String todayStr = TimeUtil.getStringDateShort();
		// This match is a text prefix, so a row counts only if check_time_plan begins with exactly
		// the string TimeUtil.getStringDateShort returns. Rows that already have check_time_actual
		// are left out. The clause ends with an open "in(", which each appended subquery must
		// close.
		String tempSQL1 = "select count(a." + "_id)" + " from " + CHECK_AGAIN
				+ " a, " + CHECK_RESULT + " b where check_time_plan like "
				+ "'" + todayStr + "%' and a." + "check_time_actual is null"
				+ " and a." + "check_result_id = b._id and "
				+ "check_result_id in(select _id from "
				+ CHECK_RESULT + " where check_detail_id in";
		String normalCheckSQL = "(select _id from " + NORMAL_CHECK_DETAIL
				+ " where normal_check_id in(select _id from " + NORMAL_CHECK
				+ " where project_id = ?)";
		// The user rule is the same for all three subqueries. With no user, only unowned rows
		// count. In personal mode, unowned rows and the user's own rows count. Otherwise only the
		// user's own rows count. The user id is escaped inline because the argument array holds
		// only the project id.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			// Each suffix closes every bracket still open in tempSQL1 plus this subquery. Adding
			// or removing a nesting level means changing the count of ")" in all three branches.
			// The user filter applies to NORMAL_CHECK_DETAIL rows.
			normalCheckSQL += " and (user_id is null or user_id = '')))";
		} else {
			if (Constants.IS_PERSONAL) {
				normalCheckSQL += " and (user_id is null or user_id = '' or user_id = "
						+ DatabaseUtils.sqlEscapeString(Constants.USER_ID) + ")))";
			} else {
				normalCheckSQL += " and user_id = " + DatabaseUtils.sqlEscapeString(Constants.USER_ID) + "))";
			}
		}
		String specialCheckSQL = "(select _id from " + SPECIAL_CHECK_DETAIL
				+ " where project_id = ?";
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			specialCheckSQL += " and (user_id is null or user_id = '')))";
		} else {
			if (Constants.IS_PERSONAL) {
				specialCheckSQL += " and (user_id is null or user_id = '' or user_id = "
						+ DatabaseUtils.sqlEscapeString(Constants.USER_ID) + ")))";
			} else {
				specialCheckSQL += " and user_id = " + DatabaseUtils.sqlEscapeString(Constants.USER_ID)
						+ "))";
			}
		}
		Cursor cursor = mdb.rawQuery(tempSQL1 + normalCheckSQL,
				new String[] { _projectId });
		if (cursor.moveToFirst()) {
			nums += cursor.getInt(0);
		}
		cursor.close();
		// 查询预评分中待处理的查项数量
		String normalCheckSQL2 = "(select _id from "
				+ SCORE_ITEM_DETAIL_SMALL + " where score_item_id in"
				+ "(select _id from " + SCORE_ITEM + " where score_check_id in"
				+ "(select _id from " + AQJC_LIST_SCORE_CHECK
				+ " where project_id = ?";
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			// Here the user filter sits on the innermost table, AQJC_LIST_SCORE_CHECK, so five
			// brackets close in the empty and personal branches and four in the other.
			normalCheckSQL2 += " and (user_id is null or user_id = '')))))";
		} else {
			if (Constants.IS_PERSONAL) {
				normalCheckSQL2 += " and (user_id is null or user_id = '' or user_id = "
						+ DatabaseUtils.sqlEscapeString(Constants.USER_ID) + ")))))";
			} else {
				normalCheckSQL2 += " and user_id = " + DatabaseUtils.sqlEscapeString(Constants.USER_ID)
						+ "))))";
			}
		}
		cursor = mdb.rawQuery(tempSQL1 + normalCheckSQL2,
				new String[] { _projectId });
		if (cursor.moveToFirst()) {
			nums += cursor.getInt(0);
		}
		cursor.close();
		cursor = mdb.rawQuery(tempSQL1 + specialCheckSQL,
				new String[] { _projectId });
		if (cursor.moveToFirst()) {
			nums += cursor.getInt(0);
		}
		// Pending rechecks for score items come from getRecheckScore and are added as a plain
		// count on top of the three SQL counts.
		List<CheckAgain> recheckScoreItemList = getRecheckScore(_projectId);
		if (recheckScoreItemList != null && recheckScoreItemList.size() > 0) {
			nums += recheckScoreItemList.size();
		}
		if (cursor != null) {
			cursor.close();
		}
		return nums;
	}

	/**
	 * 通过公司ID查询当前用户的工程项目
	 * 
	 * @param isRecheck
	 *            是否只查询已检查或状态为2的工程
	 * @param compnayId
	 *            公司ID
	 * @return
	 */
	public List<Project> getProjectsByCompanyId(boolean isRecheck, String compnayId) {
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "";
			Cursor cursor = null;
			List<Project> projectList = new ArrayList<Project>();
			// 为空表示查询所有
			
				if (isRecheck) {
					// An empty company id means projects of every company are returned. Only
					// top-level projects (no parent_id) that are not deleted and belong to
					// Constants.USER_ID are included.
					if (!TextUtils.isEmpty(compnayId)) {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and company_id = ? and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								Constants.USER_ID, compnayId });
					} else {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and is_delete = 0";
						cursor = mdb.rawQuery(sql,
								new String[] { Constants.USER_ID });
					}
				} else {
					if (!TextUtils.isEmpty(compnayId)) {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0";
						cursor = mdb.rawQuery(sql, new String[] {
								Constants.USER_ID, compnayId });
					} else {
						sql = "select * from "
								+ PROJECT
								+ " where user_id = ? "
								+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
						cursor = mdb.rawQuery(sql,
								new String[] { Constants.USER_ID });
					}
				}
			// The result is an empty list, never null, when nothing matches.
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
					projectList.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return projectList;
		}
	}

	/**
	 * 通过检查结果ID获取再次检查时间
	 * 
	 * */
	public String getRecheckTime(String checkResultID) {
		synchronized (CSYNSIGN) {
			openDB();
			String recheckTime = "";
			String sql = "select check_time_plan from " + CHECK_AGAIN
					+ " where check_result_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultID });
			if (cursor != null && cursor.getCount() > 0) {
				// The last row of an unordered query is taken, so which plan time wins depends on
				// the order SQLite returns. The result is an empty string when there is no
				// recheck.
				cursor.moveToLast();
				recheckTime = getString(cursor, "check_time_plan");
			}
			if (cursor != null) {
				cursor.close();
			}
			return recheckTime;
		}
	}

	/**
	 * 查询某条日常安全检查下，符合部位和业务的检查项
	 * 
	 * @param _ncId
	 *            日常安全检查主键ID
	 * @param userId
	 *            用户ID
	 * **/
	public List<CheckResult> getNormalCheckListItemByID(String _ncId,
			String userId) {
		synchronized (CSYNSIGN) {
			openDB();
			List<CheckResult> checklist = new ArrayList<CheckResult>();
			String sql = "select A.* from "
					+ CHECK_RESULT
					+ " A,"
					+ NORMAL_CHECK_DETAIL
					+ " B, "
					+ NORMAL_CHECK
					+ " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = ? "
					+ " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
					+ " order by check_time";
			Cursor cursor = mdb.rawQuery(sql, new String[] { _ncId, userId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CheckResult result = new CheckResult();
					result.setId(getString(cursor, "_id"));
					result.setCheckDetailId(getString(cursor, "check_detail_id"));
					result.setCheckDescription(getString(cursor, "check_description"));
					result.setCheckResult(getInt(cursor, "check_result"));
					result.setCheckTime(getString(cursor, "check_time"));
					result.setOwnerManId(getString(cursor, "owner_man_id"));
					result.setOwnerManName(getString(cursor, "owner_man_name"));
					result.setUploaded(getInt(cursor, "uploaded"));
					result.setItemId(getString(cursor, "item_id"));
					result.setCheckAccordingTo(getString(cursor,"check_according_to"));
					result.setForced(getString(cursor, "forced"));
					result.setStandardId(getString(cursor, "standard_id"));
					result.setStandardName(getString(cursor, "standard_name"));
					result.setStandardItem(getString(cursor, "standard_item"));
					result.setRecheckRequire(getString(cursor,"recheck_require"));
					result.setDrawingId(getString(cursor, "drawing_id"));
					result.setDrawingPath(getString(cursor, "drawing_path"));
					result.setPointXY(getString(cursor, "point_xy"));
					result.setAudioPath(getString(cursor, "audio_path"));
					result.setFinalRiskID(getString(cursor, "FinalRiskID"));
					checklist.add(result);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return checklist;
		}
	}

	/**
	 * 查询某项目下的日常安全检查记录
	 * 
	 * @param projectId
	 *            项目ID
	 * @param pager
	 *            第几页
	 * @param pagerCount
	 *            每页记录条目数
	 * @param userId
	 *            用户ID
	 * **/
	public List<CheckResult> getNormalChecks(String projectId, int pager,
			int pagerCount, String userId) {
		synchronized (CSYNSIGN) {
			openDB();
			List<CheckResult> checklist = new ArrayList<CheckResult>();
			// Pages start at 1. For example, pager 3 with pagerCount 20 gives offset 40, which
			// returns rows 41 to 60 of the newest-first order.
			int _pager = (pager - 1) * pagerCount;
			Cursor cursor = null;
			// With no user, only unowned details are listed, uploaded or not. With a user, that
			// user's and unowned details are listed, but only rows with uploaded = 0.
			if(TextUtils.isEmpty(userId)) {
				String sql = "select A.* from " + CHECK_RESULT + " A,"
				+ NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
				+ " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id "
				+ " and (B.user_id is null or B.user_id = '') "
				+ " and C.project_id = ? " + " order by check_time desc limit ? offset ? ";
				cursor = mdb.rawQuery(sql, new String[] { projectId,pagerCount + "", _pager + "" });

			} else {
				String sql = "select A.* from " + CHECK_RESULT + " A,"
						+ NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
						+ " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id "
						+ " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
						+ " and C.project_id = ? " + " and A.uploaded = 0 " + " order by check_time desc limit ? offset ? ";
				cursor = mdb.rawQuery(sql, new String[] { userId, projectId,
						pagerCount + "", _pager + "" });
			}

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CheckResult result = new CheckResult();
					result.setId(getString(cursor, "_id"));
					result.setCheckDetailId(getString(cursor, "check_detail_id"));
					result.setCheckDescription(getString(cursor, "check_description"));
					result.setCheckResult(getInt(cursor, "check_result"));
					result.setCheckTime(getString(cursor, "check_time"));
					result.setOwnerManId(getString(cursor, "owner_man_id"));
					result.setOwnerManName(getString(cursor, "owner_man_name"));
					result.setUploaded(getInt(cursor, "uploaded"));
					result.setItemId(getString(cursor, "item_id"));
					result.setCheckAccordingTo(getString(cursor,"check_according_to"));
					result.setForced(getString(cursor, "forced"));
					result.setStandardId(getString(cursor, "standard_id"));
					result.setStandardName(getString(cursor, "standard_name"));
					result.setStandardItem(getString(cursor, "standard_item"));
					result.setRecheckRequire(getString(cursor,"recheck_require"));
					result.setDrawingId(getString(cursor, "drawing_id"));
					result.setDrawingPath(getString(cursor, "drawing_path"));
					result.setPointXY(getString(cursor, "point_xy"));
					result.setAudioPath(getString(cursor, "audio_path"));
					// Unlike getNormalCheckListItemByID, this method reads isNeedFeedBack and
					// pushed and does not read FinalRiskID.
					result.setIsNeedFeedBack(getInt(cursor, "isNeedFeedBack"));
					result.setPushed(getInt(cursor, "pushed"));
					checklist.add(result);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return checklist;
		}
	}

	/**
	 * 插入一张照片，已存在时直接返回成功
	 * 
	 * @param picture
	 *            检查图片信息对象
	 * */
	public boolean insertCheckPicture(Bean_CheckPicture picture) {
		boolean result = false;
		// The existence check runs before the lock is taken, so the check and the insert are not
		// one atomic step. An existing row is left unchanged, and its fields are not overwritten
		// by the new picture.
		if (hasPicture(picture.getPictureID()))
			return true;
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", picture.getPictureID());
			values.put("check_id", picture.getCheckID());
			values.put("picture_name", picture.getPictureName());
			values.put("picture_path", picture.getPicturePath());
			values.put("take_time", picture.getTakeTime());
			values.put("description", picture.getDescription());
			values.put("uploaded", picture.getUploaded());
			values.put("project_type", picture.getProjectType());
			values.put("state", picture.getState());
			long rowId = mdb.insert(CHECK_PICTURE, null, values);
			if (rowId != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断某项照片是否存在
	 * 
	 * @param picID
	 *            照片ID
	 * */
	public boolean hasPicture(String picID) {
		openDB();
		String sql = "select * from " + CHECK_PICTURE + " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { picID });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * 插入一条日常安全检查记录
	 * 
	 * @param nc
	 *            日常安全检查信息对象
	 * */
	public boolean insertNormalCheck(NormalCheck nc) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", nc.getId());
			values.put("project_id", nc.getProjectId());
			values.put("check_date", nc.getCheckDate());
			values.put("uploaded", nc.getUploaded());
			// insert returns -1 on failure, for example on a constraint conflict, and that gives
			// false.
			long rowId = mdb.insert(NORMAL_CHECK, null, values);
			if (rowId != -1)
				result = true;
			return result;
		}
	}

	/**
	 * 更新日常安全检查记录
	 * 
	 * @param nc
	 *            日常安全检查信息对象
	 * */
	public boolean updateNormalCheck(NormalCheck nc) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", nc.getId());
			values.put("project_id", nc.getProjectId());
			values.put("check_date", nc.getCheckDate());
			values.put("uploaded", nc.getUploaded());
			int rows = mdb.update(NORMAL_CHECK, values, "_id = ?",
					new String[] { nc.getId() });
			if (rows > 0) {
				result = true;
			}
			return result;
		}
	}

	/**
	 * 更新日常安全检查记录
	 * 
	 * @param _nc
	 *            日常安全检查信息对象
	 * */
	public boolean updateCheckDetail(NormalCheck _nc) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", _nc.getId());
			values.put("project_id", _nc.getProjectId());
			values.put("check_date", _nc.getCheckDate());
			values.put("uploaded", _nc.getUploaded());
			// This writes NORMAL_CHECK with the same columns and key as updateNormalCheck. It
			// returns true only when a row with that _id existed.
			int rows = mdb.update(NORMAL_CHECK, values, "_id = ?",
					new String[] { _nc.getId() });
			if (rows > 0) {
				result = true;
			}
			return result;
		}
	}

	/**
	 * 获取业主方人员ID
	 * 
	 * @param _manName
	 * @return
	 */
	public String getOwnerManId(String _manName) {
		synchronized (CSYNSIGN) {
			openDB();
			String manId = null;
			String sql = "select " + "_id" + " from " + OWNER_MAN
					+ " where " + "owner_man" + " = ? and " + "project_id"
					+ " = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { _manName,
					Constants.PROJECT_ID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				manId = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			return manId;
		}
	}

	/**
	 * 获取点对象
	 * 
	 * @param project_id
	 *            项目标识
	 */
	public List<OwnerMan> getOwnerMans(String project_id){

		String sql = "select * from " + OWNER_MAN + " where " + "project_id" + " = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] {project_id});
		
		List<OwnerMan> manlist = new ArrayList<OwnerMan>();
		// moveToNext starts before the first row, so an empty result gives an empty list. This
		// method takes no lock.
		while (cursor.moveToNext()) {
			OwnerMan man = new OwnerMan();
			man.setId(cursor.getString(cursor.getColumnIndex("_id")));
			man.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
			man.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
			man.setOwnerMan(cursor.getString(cursor.getColumnIndex("owner_man")));
			man.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
			man.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			manlist.add(man);
		}
		cursor.close();
		return manlist;
	}
	
	/**
	 * 插入一条日常安全检查细节记录
	 * 
	 * @param ncDetail
	 *            日常安全检查细节信息对象
	 * */
	public boolean insertNcDetail(NormalCheckDetail ncDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("_id", ncDetail.getId());
			values.put("normal_check_id", ncDetail.getNormalCheckId());
			values.put("check_part", ncDetail.getCheckPart());
			// getFbfxName must be non-null, since it is trimmed before storing.
			values.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			values.put("item_content_id", ncDetail.getItemContentId());
			values.put("user_id", ncDetail.getUserId());
			long rowId = mdb.insert(NORMAL_CHECK_DETAIL, null, values);
			if (rowId != -1)
				result = true;
			return result;
		}
	}

	/**
	 * 更新一条日常安全检查细节记录
	 * 
	 * @param ncDetail
	 *            日常安全检查细节信息对象
	 * */
	public boolean updateNcDetail(NormalCheckDetail ncDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			boolean result = false;
			values.put("normal_check_id", ncDetail.getNormalCheckId());
			values.put("check_part", ncDetail.getCheckPart());
			// getFbfxName must be non-null here as well. _id is not written, so the row key never
			// changes.
			values.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			values.put("item_content_id", ncDetail.getItemContentId());
			values.put("user_id", ncDetail.getUserId());
			long rows = mdb.update(NORMAL_CHECK_DETAIL, values, "_id = ?",
					new String[] { ncDetail.getId() });
			if (rows != -1)
				result = true;
			return result;
		}
	}

	/**
	 * 通过日期和项目查询日常安全检查
	 * 
	 * @param checkDate
	 *            检查日期
	 * @param projectId
	 *            项目编号
	 * */
	public NormalCheck getNormalCheck(String checkDate, String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			NormalCheck nc = null;
			String sql = "select * from " + NORMAL_CHECK
					+ " where check_date = ? and project_id = ? order by check_date";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkDate,
					projectId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nc = new NormalCheck();
				nc.setId(getString(cursor, "_id"));
				nc.setCheckDate(checkDate);
				nc.setProjectId(projectId);
				nc.setUploaded(getInt(cursor, "uploaded"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return nc;
		}
	}

	/**
	 * 通过主键ID查询日常安全检查
	 * 
	 * @param uuid
	 *            日常安全检查主键标识
	 * */
	public NormalCheck getNormalCheck(String uuid) {
		synchronized (CSYNSIGN) {
			openDB();
			NormalCheck nc = null;
			String sql = "select * from " + NORMAL_CHECK + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { uuid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				nc = new NormalCheck();
				nc.setId(getString(cursor, "_id"));
				nc.setCheckDate(getString(cursor, "check_date"));
				nc.setProjectId(getString(cursor, "project_id"));
				nc.setUploaded(getInt(cursor, "uploaded"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return nc;
		}
	}

	/** 通过检查结果ID获取再次检查结果列表 */
	public List<Integer> getCheckAgainResultByCheckResultID(
			String checkResultID) {
		synchronized (CSYNSIGN) {
			openDB();
			List<Integer> resultList = new ArrayList<Integer>();
			String sql = "select check_result from " + CHECK_AGAIN
					+ " where check_result_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultID });
			// The result is an empty list when the check result has no rechecks, with one entry
			// per recheck row.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					resultList.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return resultList;
		}
	}

	/** 通过检查结果ID获取再次检查时间 */
	public String getRecheckTimeByCheckResultID(String checkResultID) {
		synchronized (CSYNSIGN) {
			openDB();
			String fristRecheckTime = "";
			String sql = "select check_time_plan from " + CHECK_AGAIN
					+ " where check_result_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResultID });
			if (cursor != null && cursor.getCount() > 0) {
				// This takes the first returned row, where getRecheckTime takes the last. With no
				// row, an empty string is passed to formatTime4.
				cursor.moveToFirst();
				fristRecheckTime = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			String recheckTime = TimeUtil.formatTime4(fristRecheckTime);
			return recheckTime;
		}
	}
}
