/*
 * Keeps the app's local SQLite records for construction quality inspections and turns them into
 * entity and bean objects. It covers projects and their unit projects, routine and special
 * inspections, check results, rechecks, pictures, owner dictionaries, score checks with items and
 * two detail levels, construction stages and standardization indexes. Most methods reach the
 * shared mDB through openDB, then run raw SQL or ContentValues writes and map cursor rows by
 * column name or position. Records link to each other by string ids, and upload flows select rows
 * with uploaded = 0 before setting the flag to 1. Several writers synchronize on the CSYNSIGN
 * string, and many filters read the global Constants.USER_ID and Constants.IS_PERSONAL.
 */
package com.ixvivel.cloudzljc.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SPSortList;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import android.util.Log;
import com.ixvivel.cloudzljc.entity.Bean_Company;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.entity.Bean_Login;
import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudzljc.bean.NormalCheckDetail;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import java.util.Calendar;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import java.util.Set;

public class UserDBHelperZLJC{

	/**
	 * Single shared instance, created on the first getInstance call; every caller then works
	 * through the same mDB handle and the same pd field.
	 */
	private static UserDBHelperZLJC zljcudb = null;

	public static UserDBHelperZLJC getInstance(){

		if (zljcudb == null){
			zljcudb = new UserDBHelperZLJC();
		}
		return zljcudb;

	}

	/** 同步标志表 **/
	private static String CSYNSIGN = "syn";
	/**
	 * One table holds both top-level projects and unit projects. Queries treat rows whose
	 * parent_id is null or empty as projects, and rows whose parent_id holds a project _id as that
	 * project's units.
	 */
	private static String PROJECT = "project";

	private static String NORMALCHECK = "zljc_normalcheck";//例行检查结构表（外观检查）
	private static String NORMALCHECKDETAIL = "zljc_normalcheckdetail";//例行检查内容表（外观检查）
	private static String SPECIAL_CHECK = "zljc_special_check"; //专项检查结构表（特种设备）
	/**
	 * Methods that query special-check details declare a local SPECIAL_CHECK_DETAIL set to
	 * zljc_specialcheckdetail, which shadows this field. Their SQL therefore runs against that
	 * local table name, not against the value held here.
	 */
	private static String SPECIAL_CHECK_DETAIL = "zljc_special_check_detail";//专项检查内容表（特种设备）
	/**
	 * Results are keyed by checkresult_id and point at the inspected row through check_detail_id.
	 * Depending on the caller, that column holds a routine detail id, a special detail id or a
	 * score small-detail _id.
	 */
	private static String CHECK_RESULT = "zljc_checkresult";
	/**
	 * Pictures point at their owner through check_id. It holds a check result id, a recheck id, a
	 * completion-record id or a standardization record id; standardization photos also carry
	 * zlbzh_zb_ID to tell their index apart.
	 */
	private static String CHECK_PICTURE = "zljc_checkpicture";
	/**
	 * Rechecks point at a result through checkresult_id. A null checktimeactual marks a recheck
	 * that is still pending, and many queries split pending from finished on that column; some of
	 * them also treat an empty string as pending.
	 */
	private static String CHECK_AGAIN = "zljc_checkagain";
	
	/**
	 * NORMAL_CHECK and NORMAL_CHECK_DETAIL hold the same table names as NORMALCHECK and
	 * NORMALCHECKDETAIL. The NormalCheck methods near the end of the class use them with the
	 * columns _id, project_id, check_date, normal_check_id and check_part. The Bean_NormalCheck
	 * methods instead write literal table names with normalcheck_id, unitproject_id, checkdate and
	 * checkpart.
	 */
	private static String NORMAL_CHECK = "zljc_normalcheck"; //资料表结构表
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";//资料表内容表
	
	/**
	 * The score tables form a chain. An item points at its check through score_check_id, a big
	 * detail points at its item through score_item_id, and a small detail points at both its item
	 * and its big detail. A small detail's _id is then used as the check_detail_id of its check
	 * result.
	 */
	private static String SCORE_CHECK = "zljc_score_check"; //评分表结构表
	private static String SCORE_ITEM = "zljc_score_item";//评分表检查项表
	private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";//评分表检查大类表
	private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";//评分表检查细项表
	
	// 公司信息
		private static String COMPANY = "zljc_company";
		// 图纸标签
		private static String DWGING = "zljc_drawing";
		// 施工阶段
		private static String CONSTRUCTION_STAGE = "zljc_construction_stage";
		/**
		 * Stage photos point at their stage row through pid and at the unit through monomerId.
		 */
		private static String CONSTRUCTION_STAGE_PHOTO = "zljc_construction_stage_photo";
		// 单体施工资料标准化综合检查标准
		private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";
		
		// 综合评级
		private static String ZLJC_PRO_COMPLETE_INFO = "zljc_proCompleteInfo";
		// 缺施工资料检查汇总
		private static String ZLJC_ZLBZH_SUBENTRYID = "zljc_zlbzh_SubentryID";
	
		
		/**
		 * Handle that openDB reopens when it is null or closed. getNormalCheckDetails,
		 * getNormalCheckDetail, getNormalCheckDetail0, getConstructMed and getMonomerStagePhotos
		 * use it without calling openDB, so some earlier call must already have opened it.
		 */
		public SQLiteDatabase mDB;
		
		private static final String PROJECT_FEILD_PROJECT_ID = "_id";// 工程id
		private static final String PROJECT_FEILD_PROJECT_NAME = "project_name";// 工程名称
		private static final String PROJECT_FEILD_PROJECT_TYPE = "project_type";
		private static final String PROJECT_FEILD_PROJECT_STATE = "project_state";
		private static final String PROJECT_FEILD_MY_ORDER = "my_order";
		private static final String PROJECT_FEILD_MY_VERSION = "my_version";
		private static final String PROJECT_FEILD_STRUCTURE_TYPE = "structure_type";
		private static final String USER = "user";
		
		/**
		 * Dialog created by the picture-download task in insertProjectNetGet and passed to the
		 * download call; each task assigns a new dialog to this one field.
		 */
		ProgressDialog pd;

	// --------------------------------------------------------------------------------
	private void closeCursor(Cursor cursor){

		// Null-tolerant close, so callers can pass a cursor variable that was never assigned a
		// query result.
		if (cursor != null){
			cursor.close();
		}

	}
	
	/**
	 * Looks the column up by name on every call. The name must appear in the query's select list,
	 * or in the table when select * is used, because getColumnIndex gives -1 for an unknown name.
	 */
	private String getString(Cursor cursor,String columnName){
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	

	/**
	 * Integer counterpart of getString; a SQL NULL in the column reads as 0.
	 */
	private int getInt(Cursor cursor,String columnName){

		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	
	/**
	 * 判断 数据库
	 * 
	 * @return
	 */
	private boolean openDB(){

		// Reuses mDB while it is open, otherwise takes a handle from UserDBHelper's singleton. The
		// method returns true unconditionally, so the if (openDB()) guards across the class only
		// force the open and never skip their bodies.
		if(mDB == null || !mDB.isOpen()){
			mDB = UserDBHelper.getInstance().open();
		}
		return true;
	}

	
	/**
	 * 得到得分
	 * 
	 * @param id
	 * @return
	 */
	public Bean_SpecialCheckDetail getspcdScore(String id){

		// Looks up one zljc_specialcheckdetail row by its specialcheckdetail_id, not by _id, and
		// copies every column onto a new bean. data stays null when nothing matches, so callers
		// must test for null. If the same detail id exists under more than one project, only the
		// first row the cursor returns is used.
		Bean_SpecialCheckDetail data = null;
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";

		if (openDB()){

			String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where specialcheckdetail_id = ?";

			Cursor cursor = mDB.rawQuery(sql, new String[]{id});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				data = new Bean_SpecialCheckDetail();
				data.setID(getString(cursor, "_id"));// id
				data.setProjectID(getString(cursor, "project_id")); //	工程ID
				data.setSpecialCheckID(getString(cursor, "specialcheck_id")); //  专项检查结构表id
				data.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetailpid")); //父id
				data.setSpecialCheckDetailID(getString(cursor, "specialcheckdetail_id"));// 子id
				data.setLevel(getInt(cursor, "level"));									//级别
				data.setCheckType(getInt(cursor, "checktype"));  // 检查类型 是评分还是内容
				data.setContent(getString(cursor, "content"));   // 内容
				data.setScoreAccordingTo(getString(cursor, "scoreaccordingto")); // 评分依据
				data.setScore(getInt(cursor, "score")); //得分
				data.setUserID(getString(cursor, "user_id"));// 用户id
				data.setNeedPart(getInt(cursor, "needpart")); // 是否需要分部 0 1
				data.setCheckPart(getString(cursor, "checkpart")); // 需要分部的--强条
				data.setShouldScore(getInt(cursor, "shouldscore")); // 应得分
				data.setUpload(getInt(cursor, "uploaded"));
			}

			closeCursor(cursor);
		}
		return data;
	}

	/**
	 * update zljc_specialcheckdetail 更新专项内容 checkType
	 * 
	 * @param score
	 *            分数
	 * @param part
	 *            分部
	 * @param SpecialCheckId
	 *            --该数据对应ID
	 */
	public void updateSpecialCheckDetail(float score, String part, String SpecialCheckId){

		// Writes score and checkpart to every row whose specialcheckdetail_id matches. project_id
		// is not in the where clause, so matching rows in every project change; no other column on
		// the row is touched.
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";

		if (openDB()){
			ContentValues values = new ContentValues();
			values.put("score", score);
			values.put("checkpart", part);
			mDB.update(SPECIAL_CHECK_DETAIL, values, "specialcheckdetail_id = ?", new String[]{SpecialCheckId});
		}

	}

	
	

	/**
	 * 删除--复查情况
	 * @param reCheckResultID
	 */
	public void deleteRecheckResult(String reCheckResultID){
		// Deletes every recheck row linked to the result id. Unlike deleteCheckAgainByCheckID, it
		// does not first remove the pictures whose check_id is one of those recheck ids.
		if (openDB()){
			mDB.delete(CHECK_AGAIN, "checkresult_id = ?", new String[]{reCheckResultID});
		}
	}
	
	
	/**
	 * Takes a detail row id, finds its result through getCheckResultByCheckDetailId and cascades
	 * the removal through deleteCheckResultByID. That lookup returns an empty bean rather than
	 * null when no result exists, so the getCheck_detail_id test is what detects the missing row.
	 */
	public void deleteCheckResultByPID(String checkDetailId){
		if(openDB()){
			
			Bean_CheckResult check = getCheckResultByCheckDetailId(checkDetailId);
			if(check != null && check.getCheck_detail_id() != null){
				//有问题结果
				deleteCheckResultByID(check.getCheckResultID());
			}
		}
	}
	/**
	 * 保存 复查时间
	 * 
	 * @param time
	 *            复查时间
	 * @param checkResultId
	 *            检查结果id
	 */
	public void insertReCheckResult(String time, String checkResultId){

		// Creates a pending recheck with a random UUID as checkagain_id and the planned time.
		// checktimeactual is left unset, so queries filtering on checktimeactual is null count the
		// row as open.
		if (openDB()){
			ContentValues values = new ContentValues();
			values.put("checktimeplan", time);
			values.put("checkagain_id", UUID.randomUUID().toString());
			values.put("checkresult_id", checkResultId);
			// A stored -1 is what getCheckResult maps back to 2 (not yet rechecked) when this is
			// the newest recheck of a hazard result.
			values.put("checkresult", -1);
			mDB.insert(CHECK_AGAIN, null, values);

		}
	}

	/**
	 * zljc_checkpicture 得到图片
	 * 
	 * @param specialCheckDetailId
	 * @return
	 */
	public List<Bean_CheckPicture> getPhotos(String specialCheckDetailId){

		// Joins pictures to results: a picture belongs to the detail row when its check_id equals
		// a result's checkresult_id and that result's check_detail_id is the argument. Columns are
		// read by position 0 to 2 in select-list order, so reordering the select changes the
		// mapping. The list is empty, not null, when there are no photos.
		List<Bean_CheckPicture> photos = new ArrayList<Bean_CheckPicture>();
		String sql = "select p.picture_id, p.Picture_path, p.take_time from " + CHECK_PICTURE + " p, "
				+ CHECK_RESULT + " r " 
				+ " where p.check_id = r.checkresult_id "
				+ "and r.check_detail_id = ?";

		if (openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckDetailId});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					Bean_CheckPicture photo = new Bean_CheckPicture();
					photo.setPictureID(cursor.getString(0));
					photo.setPicturePath(cursor.getString(1));
					photo.setTakeTime(cursor.getString(2));
					photos.add(photo);
				}while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return photos;
	}

	/**
	 * zljc_checkresult 得到 结果信息
	 * 
	 * @param id
	 * @return
	 */
	public Bean_CheckResult getCheckResultInfo(String id){	
		// Returns a new empty bean when the detail has no result row, so absence cannot be tested
		// with null; the upload code reads getUploaded() from it. If several results share the
		// check_detail_id, only the first is mapped.
		Bean_CheckResult checkResult = new Bean_CheckResult();
		String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ?";

		if (openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{id});

			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				
				checkResult.setCheckResultID(getString(cursor,"checkresult_id"));
				checkResult.setCheck_detail_id(getString(cursor,"check_detail_id"));
				checkResult.setResultDescription(getString(cursor,"resultdescription"));
				checkResult.setCheckAccordingDescription(getString(cursor,"checkaccordingdescription"));
				checkResult.setCheckResult(getInt(cursor,"checkresult"));
				checkResult.setCheckTime(getString(cursor,"checktime"));
				checkResult.setOwnerManID(getString(cursor,"ownerman_id"));
				checkResult.setOwnerMan(getString(cursor,"ownerman"));
				checkResult.setUploaded(getInt(cursor,"uploaded"));
				checkResult.setFbfxID(getString(cursor,"fbfxid"));
				checkResult.setCheckAccordingTo(getString(cursor,"checkaccordingto"));
				checkResult.setForced(getInt(cursor,"forced"));
				checkResult.setStandID(getString(cursor,"stand_id"));
				checkResult.setStandardName(getString(cursor,"standardname"));
				checkResult.setStandardItem(getString(cursor,"standarditem"));
				checkResult.setDrawingId(getString(cursor,"drawingId"));
				checkResult.setDrawingPath(getString(cursor,"drawingPath"));
				checkResult.setPointXy(getString(cursor,"pointXy"));
				checkResult.setReckeckrequire(getString(cursor,"reckeckrequire"));
				checkResult.setAudioPath(getString(cursor,"audioPath"));
			}

			closeCursor(cursor);
		}
		return checkResult;
	}

	/**
	 * 是否有图片
	 * 
	 * @param id
	 * @return
	 */
	public boolean hasPhoto(String id){

		// True when at least one picture hangs off any result of the given detail row. It uses the
		// same join as getPhotos but only tests whether a row exists.
		String sql = "select * from " + CHECK_PICTURE + " p, " + CHECK_RESULT + " r"
				+ " where r.check_detail_id = ? and p.check_id = r.checkresult_id";
		boolean ispass = false;

		if (openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{id});
			if (cursor != null && cursor.getCount() > 0){
				ispass = true;
			}
			closeCursor(cursor);
		}
		return ispass;
	}

	/**
	 * 得到 特种设备的 评分检查 列表
	 * 
	 * @param pid
	 *            父id
	 * @param projectID
	 *            工程id
	 * @return
	 */
	public List<SpecialCheck> getScoreCheckList(String pid, String projectID){

		// Lists the children (specialcheckdetailpid = pid) of one special-check node within a
		// project, reading columns by position. Each child triggers getCheckResult and hasPhoto,
		// so a node with n children costs 1 + 2n queries; for example, 10 children take 21
		// queries.
		List<SpecialCheck> scs = new ArrayList<SpecialCheck>();
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
		if (openDB()){
			String sql = "select specialcheckdetail_id, content, scoreaccordingto, score, shouldscore, checkpart, specialcheck_id from "+ SPECIAL_CHECK_DETAIL
					+ " where specialcheckdetailpid = ? and project_id = ?";

			Cursor cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					SpecialCheck sc = new SpecialCheck();
					String id = cursor.getString(0);
					String content = cursor.getString(1);
					sc.setId(id);
					sc.setContent(content);
					sc.setScoreAccordingTo(cursor.getString(2));
					sc.setScore(cursor.getInt(3));
					sc.setShouldScore(cursor.getInt(4));
					sc.setCheckResult(getCheckResult(id));// -1未检查，0表示不通过，1表示通过
					sc.setHasPhoto(hasPhoto(id)); // 是否有图片
					sc.setPart(cursor.getString(5));
					sc.setSpecial_check_id(cursor.getString(6));
					scs.add(sc);
				}while (cursor.moveToNext());
			}

			closeCursor(cursor);
		}

		return scs;

	}

	/**
	 * 得到检查结果 checkresult
	 * 
	 * @param id
	 * @return
	 */
	public int getCheckResult(String id){

		// Derives a display state for one detail row. The stored checkresult is returned unchanged
		// unless it is 2; then the newest recheck decides. A recheck value of -1 keeps 2, 0 or 1
		// becomes 3, and any other value is returned as it is. Example: stored 2 with a finished
		// recheck of 1 gives 3. With no result row the answer stays -1, and with no rechecks a 2
		// stays 2.
		int checkResult = -1; // -1未检查，0表示不通过，1表示通过,2 表示有隐患

		String CHECK_RESULT = "zljc_checkresult";
		String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT + " where check_detail_id = ?";

		if (openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{id});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst(); //zljc_checkresult 有问题
				String checkResultId = cursor.getString(0);
				checkResult  = cursor.getInt(1); // -1未检查，0表示不通过，1表示通过,2 表示有隐患
				
				if(checkResult == 2 && !TextUtils.isEmpty(checkResultId)){
					
					//查询 zljc_checkagain -->复查 表格对应的情况
					Cursor c = mDB.rawQuery("select checkresult from zljc_checkagain where checkresult_id = ? order by checktimeactual desc", new String[]{checkResultId});
					// Only the first row counts. SQLite sorts nulls as the smallest values, so
					// descending order by checktimeactual puts finished rechecks first, and a
					// pending row decides only when no finished one exists.
					if(c.moveToFirst()){
						checkResult = c.getInt(0);
						if(checkResult == -1){
							checkResult = 2;//未复查
						}else if(checkResult == 0 || checkResult == 1){
							// 已复查
							checkResult = 3;
						}
					}
					
					closeCursor(c);
				}
			}
			closeCursor(cursor);
		}
		return checkResult;
	}

	/**
	 * 得到子内容的专项检查对应列表--app显示
	 * 
	 * @param pid
	 *            父id
	 * @param project_id
	 *            工程id
	 * @return
	 */
	public List<SpecialCheck> getContentCheckList(String pid, String project_id){
		// Same child lookup as getScoreCheckList, but for content checks. It skips the score
		// columns and hasPhoto, so each child costs one extra getCheckResult query.
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
		List<SpecialCheck> scs = new ArrayList<SpecialCheck>();
		if (openDB()){
			String sql = "select specialcheckdetail_id, content, scoreaccordingto, checkpart from "+ SPECIAL_CHECK_DETAIL
					+ " where specialcheckdetailpid = ? and project_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[]{pid, project_id});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					SpecialCheck sc = new SpecialCheck();
					String id = cursor.getString(0);
					String content = cursor.getString(1);
					sc.setId(id);
					sc.setContent(content);
					sc.setCheckResult(getCheckResult(id));// -1未检查，0表示不通过，1表示通过
					sc.setScoreAccordingTo(cursor.getString(2));
					sc.setPart(cursor.getString(3));
					scs.add(sc);
				}while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return scs;
	}
	
	
	/**
	 * 判断 评分与否
	 * @param pid 父id
	 * @param projectID 工程ID
	 * @return  true 评分检查，false 内容检查
	 */
	public boolean subIsScoreCheck(String pid, String projectID){
		// Decides the check style of a node's children from the first child only (limit 1).
		// checktype 1 returns true. Checktype 2, any other value, or no children at all returns
		// false, so all children of a node are expected to share one checktype.
		boolean isScoreCheck = false;
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
		if(openDB()){
			
			String sql="select checktype from "+ SPECIAL_CHECK_DETAIL + " where specialcheckdetailpid = ? and project_id = ? limit 1 offset 0";
			
			Cursor cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
			// No null test on this cursor; rawQuery hands back a cursor object, and moveToFirst is
			// false when there are no rows.
			if(cursor.moveToFirst()){
				int type = cursor.getInt(0);
				if(type == 1){
					isScoreCheck = true;
				}else if(type == 2){
					isScoreCheck = false;
				}
			}
			closeCursor(cursor);
			
		}
		return isScoreCheck;
	}

	
	/**
	 * 父布局
	 * 
	 * @param special_check_id
	 *            专项ID
	 * @param projectId
	 *            工程Id
	 * @return
	 */
	public List<Bean_SPSortList> getSpecialCheckSortList(String special_check_id, String projectId){

		// Builds a flattened tree of up to three levels for an expandable list. Top nodes have
		// level = 1 and checktype 0; their checktype-0 children become layer 2, and the
		// checktype-0 children of those become layer 3. Items are appended depth-first, so every
		// child directly follows its parent or earlier siblings. Rows with checktype other than 0,
		// the answerable leaves, are not part of this tree.
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
		String sql1 = "select specialcheckdetail_id, content from " + SPECIAL_CHECK_DETAIL
				+ " where specialcheck_id = ? and level = 1 and checktype = 0 and project_id = ?"; // 父类 没有 检查结果的

		List<Bean_SPSortList> lists = new ArrayList<Bean_SPSortList>();
		if (openDB()){
			Cursor cursor1 = mDB.rawQuery(sql1, new String[]{special_check_id, projectId});
			if (cursor1 != null && cursor1.getCount() > 0){
				cursor1.moveToFirst();
				do{
					String id1 = cursor1.getString(0);
					String name1 = cursor1.getString(1);
					Bean_SPSortList list1 = new Bean_SPSortList();
					list1.setId(id1);
					list1.setDataStr(name1);
					list1.setExpand(false);
					list1.setHasSubDatas(false);
					list1.setLayer(1);
					list1.setPid(null);
					lists.add(list1);

					// 子布局
					String sql2 = "select specialcheckdetail_id, content from " + SPECIAL_CHECK_DETAIL
							+ " where specialcheckdetailpid = ? and checktype = 0 and project_id = ?";
					Cursor cursor2 = mDB.rawQuery(sql2, new String[]{id1, projectId});
					if (cursor2 != null && cursor2.getCount() > 0){
						cursor2.moveToFirst();
						do{
							String id2 = cursor2.getString(0);
							String name2 = cursor2.getString(1);
							Bean_SPSortList list2 = new Bean_SPSortList();
							list2.setId(id2);
							list2.setDataStr(name2);
							// A parent is flagged only after its first child is found, so leaf
							// entries keep the false set when they were created.
							list1.setHasSubDatas(true);
							list2.setExpand(false);
							list2.setLayer(2);
							list2.setPid(id1);
							list2.setHasSubDatas(false);
							lists.add(list2);

							// 子布局
							String sql3 = "select specialcheckdetail_id, content from " + SPECIAL_CHECK_DETAIL
									+ " where specialcheckdetailpid = ? and checktype = 0 and project_id = ?";
							// The third-level query is textually the same as the second-level one;
							// only the bound parent id changes to the layer-2 id.
							Cursor cursor3 = mDB.rawQuery(sql3, new String[]{id2, projectId});
							if (cursor3 != null && cursor3.getCount() > 0){
								cursor3.moveToFirst();
								do{
									String id3 = cursor3.getString(0);
									String name3 = cursor3.getString(1);
									Bean_SPSortList list3 = new Bean_SPSortList();
									list3.setId(id3);
									list3.setDataStr(name3);
									list2.setHasSubDatas(true);
									list3.setHasSubDatas(false);
									list3.setExpand(false);
									list3.setLayer(3);
									list3.setPid(id2);
									lists.add(list3);
								}while (cursor3.moveToNext());
							}
							closeCursor(cursor3);

						}while (cursor2.moveToNext());
					}
					closeCursor(cursor2);

				}while (cursor1.moveToNext());
			}
			closeCursor(cursor1);
		}
		return lists;
	}

	// 得到复查信息
	public List<Bean_CheckAgain> getCheckAgainByCheckResultId(String checkResultId){

		// Only rechecks still waiting for upload (uploaded = 0) are returned, in whatever order
		// SQLite yields them; rechecks that were already uploaded are left out.
		List<Bean_CheckAgain> checkAgains = new ArrayList<Bean_CheckAgain>();
		if (openDB()){

			String sql = "select * from " + CHECK_AGAIN + " where uploaded = 0 and checkresult_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{

					Bean_CheckAgain check = new Bean_CheckAgain();
					check.setCheckAgainID(getString(cursor, "checkagain_id"));
					check.setCheckResultID(getString(cursor, "checkresult_id"));
					check.setCheckTimePlan(getString(cursor, "checktimeplan"));
					check.setCheckTimeActual(getString(cursor, "checktimeactual"));
					check.setResultDescription(getString(cursor, "resultdescription"));
					check.setCheckResult(getInt(cursor, "checkresult"));
					check.setUploaded(getInt(cursor, "uploaded"));
					check.setDrawingId(getString(cursor, "drawingId"));// 图纸表
					check.setDrawingPath(getString(cursor, "drawingPath"));// 图纸路径
					check.setPointXy(getString(cursor, "pointXy"));// 坐标
					check.setAudioPath(getString(cursor, "audioPath"));// 录音

					checkAgains.add(check);
				}while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return checkAgains;
	}

	// 通过 检查内容 表id--- 得到 结果表
	public Bean_CheckResult getCheckResultByCheckDetailId(String checkDetailId){

		// Same mapping as getCheckResultInfo, with the same empty-bean result when nothing
		// matches. deleteCheckResultByPID relies on check_detail_id being unset on that empty
		// bean.
		Bean_CheckResult result = new Bean_CheckResult();
		if (openDB()){
			String sql = "select * from " + CHECK_RESULT + " where  check_detail_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[]{checkDetailId});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				result.setCheckResultID(getString(cursor,"checkresult_id"));
				result.setCheck_detail_id(getString(cursor,"check_detail_id"));
				result.setResultDescription(getString(cursor,"resultdescription"));
				result.setCheckAccordingDescription(getString(cursor,"checkaccordingdescription"));
				result.setCheckResult(getInt(cursor,"checkresult"));
				result.setCheckTime(getString(cursor,"checktime"));
				result.setOwnerManID(getString(cursor,"ownerman_id"));
				result.setOwnerMan(getString(cursor,"ownerman"));
				result.setUploaded(getInt(cursor,"uploaded"));
				result.setFbfxID(getString(cursor,"fbfxid"));
				result.setCheckAccordingTo(getString(cursor,"checkaccordingto"));
				result.setForced(getInt(cursor,"forced"));
				result.setStandID(getString(cursor,"stand_id"));
				result.setStandardName(getString(cursor,"standardname"));
				result.setStandardItem(getString(cursor,"standarditem"));
				result.setDrawingId(getString(cursor,"drawingId")); //图纸
				result.setDrawingPath(getString(cursor,"drawingPath")); // 图纸路径
				result.setPointXy(getString(cursor,"pointXy"));          //坐标
				result.setReckeckrequire(getString(cursor,"reckeckrequire"));  //复查
				result.setAudioPath(getString(cursor,"audioPath")); //录音
			}
			closeCursor(cursor);
		}
		return result;
	}

    public List<Bean_SpecialCheckDetail> getSpecialCheckDetailBySpId(String userID, String specialCheckID, String projectD) {
        // Collects the not-yet-uploaded answerable rows of one special check for one user and
        // project. checktype <> 0 drops the grouping nodes that getSpecialCheckSortList shows as
        // headers. _id is not copied, and the user id is set from the argument, which equals the
        // row value because of the filter.
        List<Bean_SpecialCheckDetail> beans = new ArrayList<>();
        if (openDB()) {
            String sql = "select * from zljc_specialcheckdetail where uploaded = 0 " +
                    "and checktype <> 0 " +
                    "and user_id = ? and specialcheck_id = ? and project_id = ? ";
            Cursor cursor = mDB.rawQuery(sql, new String[]{userID, specialCheckID, projectD});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_SpecialCheckDetail sql2Bean = new Bean_SpecialCheckDetail();
                    sql2Bean.setProjectID(getString(cursor, "project_id"));
                    sql2Bean.setSpecialCheckID(getString(cursor, "specialcheck_id"));
                    sql2Bean.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetailpid"));
                    sql2Bean.setSpecialCheckDetailID(getString(cursor, "specialcheckdetail_id"));
                    sql2Bean.setLevel(getInt(cursor, "level"));
                    sql2Bean.setCheckType(getInt(cursor, "checktype"));
                    sql2Bean.setContent(getString(cursor, "content"));
                    sql2Bean.setScoreAccordingTo(getString(cursor, "scoreaccordingto"));
                    sql2Bean.setScore(getInt(cursor, "score"));
                    sql2Bean.setUserID(userID);
                    sql2Bean.setNeedPart(getInt(cursor, "needpart"));
                    sql2Bean.setCheckPart(getString(cursor, "checkpart"));
                    sql2Bean.setShouldScore(getInt(cursor, "shouldscore"));
                    sql2Bean.setUpload(getInt(cursor, "uploaded"));
                    beans.add(sql2Bean);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return beans;
    }

    /**
     * Sets the flag on the header row in zljc_specialcheck, matched by special check, project and
     * user together.
     */
    public void updateSpecialCheckUploaded(String SpecialCheckID, String projectID, String userID, int uploaded) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_specialcheck", cv, "specialcheck_id = ? and project_id = ? and user_id = ? ",
                    new String[]{SpecialCheckID, projectID, userID});
        }
    }

    /**
     * Sets score_check_state to 1 by _id and leaves uploaded unchanged. updateZlbzhScore writes 2
     * to the same column, and insertScoreCheck copies it from the item.
     */
    public void updateScoreCheck(String id) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("score_check_state", 1);
            mDB.update("zljc_score_check", cv, "_id = ?", new String[]{id});
        }
    }

    //得到未复查的数量
    public int getRecheckCount(String special_check_id, String project_id) {
        // Counts pending rechecks (null checktimeactual) of one special check in one project,
        // walking recheck, then result, then special detail. The where clause on c.specialcheck_id
        // drops rows the left joins could not complete, so the joins behave as inner joins. A
        // recheck whose checktimeactual is an empty string is not counted here.
        int result = 0;
        if (openDB()) {
            String CHECK_AGAIN = "zljc_checkagain";
            String CHECK_RESULT = "zljc_checkresult";
            String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
            Cursor cursor = mDB.rawQuery("select * from " + CHECK_AGAIN + " a left join "+CHECK_RESULT+" b on b.checkresult_id = a.checkresult_id left join "+SPECIAL_CHECK_DETAIL+" c on c.specialcheckdetail_id = b.check_detail_id where c.specialcheck_id = ? and c.project_id = ?" +
                            " and a.checktimeactual is null",
                    new String[]{special_check_id, project_id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getCount();
            }
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * One update per result, without a transaction: if a statement fails midway, the earlier rows
     * keep the new flag. An empty list changes nothing.
     */
    public void updateCheckResultUploaded(List<Bean_CheckResult> checkResults, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < checkResults.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("uploaded", uploaded);
                mDB.update("zljc_checkresult", cv, "checkresult_id = ? ",
                        new String[]{checkResults.get(i).getCheckResultID()});
            }
        }
    }

    /**
     * One update per detail row, matched by specialcheckdetail_id across all projects.
     */
    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> specialCheckDetails, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < specialCheckDetails.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("uploaded", uploaded);
                mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ",
                        new String[]{specialCheckDetails.get(i).getSpecialCheckDetailID()});
            }
        }
    }

    /**
     * Updates only detail rows that have a result in checkResults, compared by exact string
     * equality of check_detail_id; details without a result keep their flag. For d details and r
     * results the loop makes up to d×r comparisons, e.g. 40×40 = 1600. A result whose
     * check_detail_id is null throws a NullPointerException at compareTo.
     */
    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> specialCheckDetails,
                                                 List<Bean_CheckResult> checkResults, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < specialCheckDetails.size(); i++) {
                for (int j = 0; j < checkResults.size(); j++) {
                    if (checkResults.get(j).getCheck_detail_id().compareTo(specialCheckDetails.get(i).getSpecialCheckDetailID()) == 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("uploaded", uploaded);
                        mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ",
                                new String[]{specialCheckDetails.get(i).getSpecialCheckDetailID()});
                        break;
                    }
                }
            }
        }
    }

    /**
     * One update per recheck, keyed by checkagain_id.
     */
    public void updateCheckAgainUploaded(List<Bean_CheckAgain> checkAgains, int uploaded) {
        if (openDB()) {
            for (int i = 0; i < checkAgains.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("uploaded", uploaded);
                mDB.update("zljc_checkagain", cv, "checkagain_id = ? ",
                        new String[]{checkAgains.get(i).getCheckAgainID()});
            }
        }
    }

    /**
     * Groups a user's special checks by project. First it finds the distinct projects that have at
     * least one zljc_specialcheck row for the user, then it runs a second query per project for
     * that project's checks. A project appears once however many checks it has, because of
     * distinct.
     */
    public List<Bean_SpecialCheckList> getSpecialCheckLists(String userID) {
        List<Bean_SpecialCheckList> lists = new ArrayList<>();
        if (openDB()) {
            String sqlPro = "select distinct p._id, p.project_name, p.structure_type from " +
                    "zljc_specialcheck s, project p where s.project_id = p._id and s.user_id = ? ";
            Cursor cursor = mDB.rawQuery(sqlPro, new String[]{userID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_SpecialCheckList list = new Bean_SpecialCheckList();
                    list.setProjectName(cursor.getString(1));
                    String proId = cursor.getString(0);
                    list.setProjectType(cursor.getString(2));
                    list.setProjectId(proId);
                    List<Bean_SpecialCheckList.SpecialCheckItem> items = new ArrayList<>();
                    list.setCheckItems(items);
                    String sqlItem = "select specialcheck_id, begincheckdate, "
                            + "endcheckdate, specialcheckname, "
                            + "uploaded from zljc_specialcheck"
                            + " where project_id = ? and user_id = ?";
                    Cursor cur = mDB.rawQuery(sqlItem, new String[]{proId, userID});
                    if (cur != null && cur.getCount() > 0) {
                        cur.moveToFirst();
                        do {
                            // SpecialCheckItem is an inner class, so each item is created through
                            // list.new on its enclosing list object.
                            Bean_SpecialCheckList.SpecialCheckItem item = list.new SpecialCheckItem();
                            item.setId(cur.getString(0));
                            item.setBeginDate(cur.getString(1));
                            item.setEndDate(cur.getString(2));
                            item.setName(cur.getString(3));
                            item.setProjectID(proId);
                            item.setUploaded(cur.getInt(4));
                            items.add(item);
                        } while (cur.moveToNext());
                    }
                    closeCursor(cur);
                    lists.add(list);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return lists;
    }

    /**
     * Inserts only when no row with the same specialcheckdetail_id and project_id exists. An
     * existing row is left unchanged, not updated, and the detail id is returned in both cases, so
     * the caller cannot tell an insert from a skip.
     */
    public String insertSpecialCheckDetail(Bean_SpecialCheckDetail specialCheckDetail) {
        ContentValues cvBL = new ContentValues();
        if (openDB()) {
            cvBL.put("project_id", specialCheckDetail.getProjectID());
            cvBL.put("specialcheck_id", specialCheckDetail.getSpecialCheckID());
            cvBL.put("specialcheckdetailpid", specialCheckDetail.getSpecialCheckDetailPID());
            cvBL.put("specialcheckdetail_id", specialCheckDetail.getSpecialCheckDetailID());
            cvBL.put("level", specialCheckDetail.getLevel());
            cvBL.put("checktype", specialCheckDetail.getCheckType());
            cvBL.put("content", specialCheckDetail.getContent());
            cvBL.put("scoreaccordingto", specialCheckDetail.getScoreAccordingTo());
            cvBL.put("score", specialCheckDetail.getScore());
            cvBL.put("user_id", specialCheckDetail.getUserID());
            cvBL.put("needpart", specialCheckDetail.isNeedPart());
            cvBL.put("checkpart", specialCheckDetail.getCheckPart());
            cvBL.put("checkaccordingto", specialCheckDetail.getCheckAccordingTo());
            cvBL.put("shouldscore", specialCheckDetail.getShouldScore());
            cvBL.put("uploaded", specialCheckDetail.getUpload());
            Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail where specialcheckdetail_id = ? and " +
                    "project_id = ?", new String[]{specialCheckDetail.getSpecialCheckDetailID(), specialCheckDetail.getProjectID()});
            // The existence query must run before the insert; it is the only thing keeping one
            // detail id from being stored twice for the same project.
            if (cursor == null || cursor.getCount() == 0) {
                mDB.insert("zljc_specialcheckdetail", null, cvBL);
            }
            closeCursor(cursor);
        }
        return specialCheckDetail.getSpecialCheckDetailID();
    }

    /**
     * Returns without writing when openDB is false or the same specialcheck_id already exists for
     * the project. Because openDB returns true unconditionally, only the existence test can stop
     * the insert.
     */
    public void insertSpecialCheck(Bean_SpecialCheck info) {
        if (!openDB() || isSpecialCheckExist(info.getSpecialCheckID(), info.getProjectID()))
            return;
        ContentValues values = new ContentValues();
        values.put("specialcheck_id", info.getSpecialCheckID());
        values.put("project_id", info.getProjectID());
        values.put("begincheckdate", info.getBeginCheckDate());
        values.put("endcheckdate", info.getEndCheckDate());
        values.put("specialcheckname", info.getSpecialCheckName());
        values.put("uploaded", info.getUploaded());
        values.put("my_version", info.getMyVersion());
        values.put("user_id", info.getUserID());
        mDB.insert("zljc_specialcheck", null, values);
    }

    /**
     * True when any zljc_specialcheck row has this id in this project, whoever the user is.
     */
    public boolean isSpecialCheckExist(String id, String projectId) {
        boolean ispass = false;
        if (openDB()) {
            String sql = "select * from zljc_specialcheck where specialcheck_id = ? and project_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{id, projectId});
            if (cursor != null && cursor.getCount() > 0) {
                ispass = true;
            }
            closeCursor(cursor);
        }
        return ispass;
    }

    /**
     * In personal mode no query runs and the list comes back empty. Otherwise every project row
     * owned by the user is mapped; parent_id is not filtered, so unit projects are included.
     */
    public List<Bean_Project> getProListIDByuserID(String userID) {
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = null;
            if (!Constants.IS_PERSONAL) {
                String sql = "select * from project where user_id = ? ";
                cursor = mDB.rawQuery(sql, new String[]{userID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project project = new Bean_Project();
                    project.setProjectID(getString(cursor, "_id"));
                    project.setZljccompany_id(getString(cursor, "company_id"));
                    project.setUserID(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    /**
     * isChecked narrows the list to rows with current_checked = '1'. Each project then triggers
     * getUnitProjectsByProId, which is one extra query per row.
     */
    public List<Bean_Project> getProjectsByCompanyId(boolean isChecked, String companyId) {
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor;
            String sql;
            if (isChecked) {
                sql = "select * from project where user_id = ?  and  current_checked = '1'  ";
            } else {
                sql = "select * from project where user_id = ? ";
            }
            // Rows are selected by the global Constants.USER_ID, and by companyId when one is
            // given; an empty companyId returns the projects of every company.
            if (TextUtils.isEmpty(companyId)) {
                cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
            } else {
                // The company clause is appended after the base where clause, so the placeholders
                // bind in the order Constants.USER_ID, then companyId.
                cursor = mDB.rawQuery(sql + " and company_id = ? ", new String[]{Constants.USER_ID, companyId});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project project = new Bean_Project();
                    project.setProjectID(getString(cursor, "_id"));
                    project.setZljccompany_id(getString(cursor, "company_id"));
                    project.setUserID(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    project.setBean_UnitProject(getUnitProjectsByProId(project.getProjectID()));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    /**
     * 根据项目名称关键字查询项目
     */
    public List<Bean_Project> searchProjects(String key) {
        // Matches project_name with LIKE '%key%'. The key is bound as a parameter but not escaped
        // for LIKE, so % or _ inside it act as wildcards, and a null key becomes the text null
        // inside the pattern. Personal sessions also see unowned rows, and company sessions see
        // only their own rows. parent_id is not filtered, so unit projects can match as well.
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor;
            String sql;
            String likeKey = "%" + key + "%";
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    String sql1 = "select * from project where (user_id = '' or user_id is null)  and project_name like ? ";
                    cursor = mDB.rawQuery(sql1, new String[]{likeKey});
                } else {
                    sql = "select * from project where (user_id = ? or user_id = '' or user_id is null)  and project_name like ? ";
                    cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID, likeKey});
                }
            } else {
                sql = "select * from project where user_id = ?  and project_name like ? ";
                cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID, likeKey});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project project = new Bean_Project();
                    project.setProjectID(getString(cursor, "_id"));
                    project.setZljccompany_id(getString(cursor, "company_id"));
                    project.setUserID(getString(cursor, "user_id"));
                    project.setProjectName(getString(cursor, "project_name"));
                    project.setProjectType(getInt(cursor, "project_type"));
                    project.setStructureType(getString(cursor, "structure_type"));
                    project.setUploaded(getInt(cursor, "uploaded"));
                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor, "my_version"));
                    project.setProjectState(getInt(cursor, "project_state"));
                    project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    project.setBean_UnitProject(getUnitProjectsByProId(project.getProjectID()));
                    projects.add(project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    /**
     * 根据用户id查询公司表
     */
    public List<Bean_Company> getCompanys(String user_id) {
        // Builds a company tree of up to three levels for the user. Top companies are those with a
        // null parent_id; a company whose parent_id is an empty string is not treated as
        // top-level. Children and grandchildren come from the parent_id query that follows.
        List<Bean_Company> companys = new ArrayList<>();
        if (openDB()) {
            //子公司的parentid不为空
            //查顶级公司
            String sql1 = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
            Cursor cursor = mDB.rawQuery(sql1, new String[]{user_id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Company company = new Bean_Company();
                    company.setId(getString(cursor, "company_id"));
                    company.setMyOrder(getInt(cursor, "my_order"));
                    company.setMyVersion(getInt(cursor, "my_version"));
                    company.setName(getString(cursor, "company_name"));
                    company.setPid(getString(cursor, "parent_id"));
                    company.setUserId(user_id);
                    //再通过该companyId查局
                    String sql2 = "select * from  " + COMPANY + "  where parent_id = ? and user_id = ?";
                    List<Bean_Company> sons = new ArrayList<>();
                    company.setSon(sons);
                    companys.add(company);
                    Cursor cursor2 = mDB.rawQuery(sql2, new String[]{company.getId(), user_id});
                    if (cursor2 != null && cursor2.getCount() > 0) {
                        cursor2.moveToFirst();
                        do {
                            Bean_Company com1 = new Bean_Company();
                            com1.setId(getString(cursor2, "company_id"));
                            com1.setMyOrder(getInt(cursor2, "my_order"));
                            com1.setMyVersion(getInt(cursor2, "my_version"));
                            com1.setName(getString(cursor2, "company_name"));
                            com1.setPid(getString(cursor2, "parent_id"));
                            com1.setUserId(user_id);
                            sons.add(com1);
                            //再通过该companyId查下属公司
                            List<Bean_Company> so = new ArrayList<>();
                            com1.setSon(so);
                            // The same child query is reused one level down with the child's id,
                            // which gives the third level; nothing below that is read.
                            Cursor cursor3 = mDB.rawQuery(sql2, new String[]{com1.getId(), user_id});
                            if (cursor3 != null && cursor3.getCount() > 0) {
                                cursor3.moveToFirst();
                                do {
                                    Bean_Company co = new Bean_Company();
                                    co.setId(getString(cursor3, "company_id"));
                                    co.setMyOrder(getInt(cursor3, "my_order"));
                                    co.setMyVersion(getInt(cursor3, "my_version"));
                                    co.setName(getString(cursor3, "company_name"));
                                    co.setPid(getString(cursor3, "parent_id"));
                                    co.setUserId(user_id);
                                    so.add(co);
                                } while (cursor3.moveToNext());
                            }
                            closeCursor(cursor3);
                        } while (cursor2.moveToNext());
                    }
                    closeCursor(cursor2);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return companys;
    }

    public List<Bean_CheckAgain> getTodayCheckAgain(String projectId, int flag) {
        // Lists today's pending rechecks for one unit project when flag is 0 (routine checks) or
        // for one project when flag is 2 (special checks). Any other flag logs and returns null,
        // not an empty list. preSql matches checktimeplan containing today's date from
        // TimeUtil.longToDate2 and a null or empty checktimeactual. It then limits checkresult_id
        // to the results of the detail rows chosen by the branch for the flag.
        String CHECK_AGAIN = "zljc_checkagain";
        String CHECK_RESULT = "zljc_checkresult";
        String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
        String NORMAL_CHECK = "zljc_normalcheck";
        String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
        String preSql = "select a.checkagain_id, b.checkresult_id, b.resultdescription, a.checktimeplan" +
                " from " + CHECK_AGAIN + " a, " + CHECK_RESULT + " b where checktimeplan" +
                " like '%" + TimeUtil.longToDate2(System.currentTimeMillis()) + "%' " + "and " +
                "( a.checktimeactual is null or a.checktimeactual = '' ) " +
                "and a.checkresult_id = b.checkresult_id and a." +
                "checkresult_id in(select checkresult_id from " + CHECK_RESULT + " where " +
                "check_detail_id in";
        String sql;
        // The flag 0 branch filters the routine details by their own user_id. Constants.USER_ID is
        // written into the SQL text rather than bound, which is why only projectId is passed as an
        // argument. The closing parentheses finish both the branch's subquery and the in( left
        // open by preSql; the anonymous and personal variants add one more because their user
        // clause opens its own group.
        if (flag == 0) {
            sql = "(select normalcheckdetail_id from " + NORMAL_CHECK_DETAIL + " where " +
                    "normalcheck_id in(select normalcheck_id from " +
                    NORMAL_CHECK + " where unitproject_id = ?)";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = sql + " and (user_id is null or " +
                        "user_id = '')))";
            } else {
                if (Constants.IS_PERSONAL) {
                    sql = sql + " and (user_id is null or " +
                            "user_id = '' or user_id" +
                            " = '" + Constants.USER_ID + "')))";
                } else {
                    sql = sql + " and user_id" +
                            " = '" + Constants.USER_ID + "'))";
                }
            }
        } else if (flag == 2) {
            // The flag 2 branch selects special details by project_id; its user filter and
            // parenthesis counts follow the flag 0 branch.
            sql = "(select specialcheckdetail_id from " + SPECIAL_CHECK_DETAIL + " where  project_id = ?";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = sql + " and (user_id is null or " +
                        "user_id = '')))";
            } else {
                if (Constants.IS_PERSONAL) {
                    sql = sql + " and (user_id is null or " +
                            "user_id = '' or user_id" +
                            " = '" + Constants.USER_ID + "')))";
                } else {
                    sql = sql + " and user_id" +
                            " = '" + Constants.USER_ID + "'))";
                }
            }
        } else {
            Log.e("今日复查", "参数flag非法");
            return null;
        }
        List<Bean_CheckAgain> list = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery(preSql + sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain checkAgain = new Bean_CheckAgain();
                    checkAgain.setCheckAgainID(cursor.getString(0));
                    checkAgain.setCheckResultID(cursor.getString(1));
                    checkAgain.setCheckTimePlan(cursor.getString(3));
                    checkAgain.setResultDescription(cursor.getString(2));
                    list.add(checkAgain);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }

        return list;
    }

	/** 更新是否上传过的标识zljc_checkpicture */
	public void setPicUploaded(String tCheckPicID, int upload, int state) {
		// execSQL binds every value as a string; in a column with numeric affinity SQLite stores
		// these as integers, so later comparisons with uploaded = 0 still match.
		if (openDB()) {
			mDB.execSQL(
					"update zljc_checkpicture set uploaded = ? , state = ? where picture_id = ?",
					new String[] { String.valueOf(upload), String.valueOf(state),
							tCheckPicID });
		}
	}

	/** 更新是否上传过的标识zljc_normalcheck */
	public void setNormalCheckUploaded(String normalCheckID, int value) {
		if (openDB()) {
			mDB.execSQL(
					"update zljc_normalcheck set uploaded = ? where normalcheck_id = ?",
					new String[] { String.valueOf(value), normalCheckID });
		}
	}

	/** 更新zljc_normalcheckdetail的用户ID */
	public void setnormalCheckDetailUserid(String normalCheckDtailID,
			String userid) {
		// Sets the owner of one routine-check detail; updateUserId does the same for all unowned
		// rows in one statement.
		if (openDB()) {
			mDB.execSQL(
					"update zljc_normalcheckdetail set user_id = ? where normalcheckdetail_id = ?",
					new String[] { userid, normalCheckDtailID });
		}
	}

	/** 更新是否上传过的标识zljc_checkagain */
	public void setCheckAgainUploaded(String checkAgainID, int value) {
		if (openDB()) {
			mDB.execSQL(
					"update zljc_checkagain set uploaded = ? where checkagain_id = ?",
					new String[] { String.valueOf(value), checkAgainID });
		}
	}

	/** 更新是否上传过的标识zljc_checkpicture */
	public void setCheckPictureUploaded(String pictureID, int value) {
		if (openDB()) {
			mDB.execSQL(
					"update zljc_checkpicture set uploaded = ? where picture_id = ?",
					new String[] { String.valueOf(value), pictureID });
		}
	}

	/** 更新是否上传过的标识zljc_checkresult */
	public void setCheckResultUploaded(String checkResultID, int value) {
		if (openDB()) {
			mDB.execSQL(
					"update zljc_checkresult set uploaded = ? where checkresult_id = ?",
					new String[] { String.valueOf(value), checkResultID });
		}
	}

	/** 通过巡检ID获得NormalCheck */
	public Bean_NormalCheck getBean_NormalCheckById(String id) {
		// Returns null when no routine check has this id.
		Bean_NormalCheck bcn = null;
		if (openDB()) {
			Cursor cursor = mDB
					.rawQuery(
							"select * from zljc_normalcheck where normalcheck_id =?",
							new String[] { id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				bcn = new Bean_NormalCheck();
				bcn.setNormalCheckID(getString(cursor, "normalcheck_id"));
				bcn.setUnitProjectID(getString(cursor, "unitproject_id"));
				bcn.setCheckDate(getString(cursor, "checkdate"));
				bcn.setUploaded(getInt(cursor, "uploaded"));
				bcn.setUserID(getString(cursor, "user_id"));
			}
			closeCursor(cursor);
		}
		return bcn;
	}

	/** 根据checkID获得尚未上传的照片列表zljc_checkpicture */
	public List<Bean_CheckPicture> getCheckPictureNeedupByCheckID(
			String checkIDStr) {
		// Pending pictures of one owner id, with every stored column mapped; check_id is taken
		// from the argument.
		List<Bean_CheckPicture> checkPictureList = new ArrayList<Bean_CheckPicture>();
		if (openDB()) {
			Cursor cursor = mDB
					.rawQuery(
							"select * from zljc_checkpicture where check_id = ? and uploaded = '0' ",
							new String[] { checkIDStr });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckPicture checkPicture = new Bean_CheckPicture();
					checkPicture.setPictureID(getString(cursor, "picture_id"));
					checkPicture.setCheckID(checkIDStr);
					checkPicture
							.setPictureName(getString(cursor, "picture_name"));
					checkPicture
							.setPicturePath(getString(cursor, "Picture_path"));
					checkPicture.setTakeTime(getString(cursor, "take_time"));
					checkPicture.setDescription(getString(cursor,
							"description"));
					checkPicture.setUploaded(getInt(cursor, "uploaded"));
					checkPicture
							.setProjectType(getInt(cursor, "project_type"));
					checkPicture.setState(getInt(cursor, "state"));
					checkPictureList.add(checkPicture);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return checkPictureList;
	}

	/**
	 * 根据NormalCheckID获得NormalCheckDetail
	 */
	public List<Bean_NormalCheckDetail> getAllNormalCheckDetailByNormalCheckID(
			String normalCheckID) {

		// All details of one routine check. Unlike getNormalCheckDetails, it reads fbfxName and
		// takes user_id from the row rather than from Constants.USER_ID.
		List<Bean_NormalCheckDetail> finalList = new ArrayList<Bean_NormalCheckDetail>();
		if (openDB()) {
			Cursor cursor = mDB
					.rawQuery(
							"select * from zljc_normalcheckdetail where normalcheck_id = ?",
							new String[] { normalCheckID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_NormalCheckDetail tempBean = new Bean_NormalCheckDetail();
					tempBean.setNormalCheckID(normalCheckID);
					tempBean.setNormalCheckDetailID(getString(cursor,
							"normalcheckdetail_id"));
					tempBean.setCheckPart(getString(cursor, "checkpart"));

					String fbfxname = cursor.getString(cursor
							.getColumnIndex("fbfxName"));
					tempBean.setFbfxName(fbfxname);

					tempBean.setUserID(getString(cursor, "user_id"));
					tempBean.setFlowSectionId(getString(cursor,
							"flow_section_id"));
					tempBean.setFlowSectionName(getString(cursor,
							"flow_section_name"));
					finalList.add(tempBean);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return finalList;
	}

	/** 更新项目的用户ID，并将project的状态设为1 */
	public boolean updateProjectUserID(String projectID, String userid) {
		// Reads the project first only to copy its id into the update, then sets the new owner and
		// project_state 1. Any exception during the read or the update is printed and reported as
		// false. Otherwise the result is true; the number of changed rows is not checked.
		boolean ifsuccess = false;
		if (openDB()) {
			try {
				Bean_Project projectBean = new Bean_Project();
				Cursor cursor = mDB.rawQuery(
						"select * from project where _id = ?",
						new String[] { projectID });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						projectBean.setProjectID(cursor.getString(cursor
								.getColumnIndex("_id")));
						projectBean.setUserID(cursor.getString(cursor
								.getColumnIndex("user_id")));
					} while (cursor.moveToNext());
				}
				closeCursor(cursor);

				ContentValues cv = new ContentValues();
				cv.put("_id", projectBean.getProjectID());
				cv.put("user_id", userid);
				cv.put("project_state", 1);
				mDB.update("project", cv, "_id = ?",
						new String[] { projectBean.getProjectID() });
				ifsuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ifsuccess;
	}

	/** 判断项目是否为project_type为0且project_state为-1 */
	public boolean isUploadProject(String projectId) {
		// True only for a project whose project_type is 0 and project_state is -1; an unknown id
		// gives false.
		boolean ispass = false;
		String sql = "select project_type, project_state from project where _id = ?";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
			if (cursor.moveToFirst()) {
				int projectType = cursor.getInt(0);
				int projectState = cursor.getInt(1);
				if (projectType == 0 && projectState == -1) {
					ispass = true;
				}
			}
			closeCursor(cursor);
		}
		return ispass;
	}

	/** 根据检查结果ID获取巡检ID */
	public String getNormalCheckId(String checkResultId) {
		// Two-step lookup through a subquery, from result to detail and then to the routine check
		// id; null when either link is missing.
		String normalCheckId = null;
		if (openDB()) {
			String sql = "select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = (select check_detail_id from zljc_checkresult where checkresult_id = ?)";
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkResultId });
			if (cursor.moveToFirst()) {
				normalCheckId = cursor.getString(0);
			}
			closeCursor(cursor);
		}
		return normalCheckId;
	}

	/** 更新项目为是否巡检 */
	public boolean updateProjectChecked(String id, int checked) {
		// True when at least one project row was changed.
		boolean flag = false;
		if (openDB()) {
			ContentValues values = new ContentValues();
			values.put("current_checked", checked);
			int rows = mDB.update("project", values, "_id = ?",
					new String[] { id });
			if (rows > 0)
				flag = true;
		}
		return flag;
	}

	/**
	 * 更新或插入业主人员字典表
	 */
	public void insertOwnerManDictionary(Object pro) {
		// Upserts an owner entry by ownerman_id. The argument is cast to Bean_DicOwnerMan, so any
		// other type throws ClassCastException.
		if (openDB()) {
			Bean_DicOwnerMan tempBean = (Bean_DicOwnerMan) pro;

			ContentValues cv = new ContentValues();
			cv.put("project_id", tempBean.getProjectID());
			cv.put("ownerman_id", tempBean.getOwnerManID());
			cv.put("ownerman", tempBean.getOwnerMan());
			cv.put("my_version", tempBean.getMyVersion());

			Cursor cursor = mDB
					.rawQuery(
							"select * from zljc_dictionaryownerman where ownerman_id = ?",
							new String[] { tempBean.getOwnerManID() });
			// A new entry is placed after the entries already in its project: my_order = count +
			// 1, so a project with three owners gives the new one 4.
			if (cursor.getCount() == 0) {
				// 插入业主人员字典
				Cursor c = mDB
						.rawQuery(
								"select count(*) from zljc_dictionaryownerman where project_id = ?",
								new String[] { tempBean.getProjectID() });
				int count = 0;
				if (c.moveToFirst()) {
					count = c.getInt(0);
				}
				cv.put("my_order", count + 1); 
				c.close();
				mDB.insert("zljc_dictionaryownerman", null, cv);
			} else {
				// 更新业主人员字典
				cursor.moveToFirst();
				int oldVersion = cursor.getInt(cursor
						.getColumnIndex("my_version"));
				// An existing entry is rewritten only when the incoming my_version is newer than
				// the stored one, and it keeps its stored my_order so its position in the list
				// does not move.
				if (tempBean.getMyVersion() > oldVersion) {
					cv.put("my_order", cursor.getInt(cursor.getColumnIndex("my_order")));
					mDB.update("zljc_dictionaryownerman", cv,
							"ownerman_id = ?",
							new String[] { tempBean.getOwnerManID() });
				}
			}
			closeCursor(cursor);
		}
	}

	/** 设置照片应该上传标识 */
	public void updatePictureShouldUP(Bean_CheckPicture tempBean) {
		// Marks one picture with state 1 without touching its uploaded flag.
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("state", 1); // 应该上传
			mDB.update("zljc_checkpicture", cv, "picture_id = ?",
					new String[] { tempBean.getPictureID() });
		}
	}

	/**	获取该项目下今天计划复查且尚未复查的条数（巡检和专项检查）	 */
	public int getTDCANums(String projectId){
		// Counts today's pending rechecks for an id in two passes and adds them. sql1 covers
		// routine details whose check belongs to unit project projectId, and sql3 covers special
		// details of project projectId. Today comes from TimeUtil.getStringDateShort and must be a
		// prefix of checktimeplan. The user id is bound, so each argument list grows to two
		// entries whenever Constants.USER_ID is not empty.
		int nums = 0;
		if (openDB()) {
			String CHECK_AGAIN = "zljc_checkagain";
			String CHECK_RESULT = "zljc_checkresult";
			String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
			String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
			String NORMAL_CHECK = "zljc_normalcheck";
			int count;
			
			String today = TimeUtil.getStringDateShort();
			String preSql = "select count(a.checkagain_id) from "+CHECK_AGAIN+" a, "+CHECK_RESULT+" b where checktimeplan like '"+today+"%'" +
					" and ( a.checktimeactual is null or a.checktimeactual = '' )" +
					" and a.checkresult_id = b.checkresult_id and a.checkresult_id in" +
					"(select checkresult_id from "+CHECK_RESULT+" where check_detail_id in";
			List<String> args1 = new ArrayList<String>();
			args1.add(String.valueOf(projectId));
			String sql1 = "(select normalcheckdetail_id from "+NORMAL_CHECK_DETAIL+" where normalcheck_id in" +
					"(select normalcheck_id from "+NORMAL_CHECK+" where unitproject_id = ?)";
			// The closing parentheses finish sql1's own subquery and the in( left open by preSql.
			// The personal and anonymous branches need one more because their user clause opens
			// its own group.
			if(TextUtils.isEmpty(Constants.USER_ID)){
				sql1 += " and (user_id is null or user_id = '')))";
			}else{
				if(Constants.IS_PERSONAL){
					sql1 += " and (user_id is null or user_id = '' or user_id = ?)))";
				}else{
					sql1 += " and user_id = ?))";
				}
				args1.add(Constants.USER_ID);
			}
			List<String> args3 = new ArrayList<String>();
			args3.add(String.valueOf(projectId));
			// Special checks are matched by comparing check_detail_id with specialcheckdetail_id,
			// filtered by project_id instead of unitproject_id. The parenthesis and placeholder
			// rules match sql1.
			String sql3 = "(select specialcheckdetail_id from "+SPECIAL_CHECK_DETAIL+" where project_id = ?";
			if(TextUtils.isEmpty(Constants.USER_ID)){
				sql3 +=  " and (user_id is null or user_id = '')))";
			}else{
				if(Constants.IS_PERSONAL){
					sql3 +=  " and (user_id is null or user_id = '' or user_id = ?)))";
				}else{
					sql3 += " and user_id = ?))";
				}
				args3.add(Constants.USER_ID);
			}
			
			// A count query returns exactly one row, so moveToFirst succeeds whenever the query
			// runs, and the total is the sum of both counts.
			Cursor cursor = mDB.rawQuery(preSql+sql1, args1.toArray(new String[0]));
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
				nums += count;
			}
			
			Cursor cursor1 = mDB.rawQuery(preSql+sql3, args3.toArray(new String[0]));
			if(cursor1.moveToFirst()){
				count = cursor1.getInt(0);
				nums += count;
			}
			closeCursor(cursor);
			closeCursor(cursor1);
		}
		return nums;
	}
	
	/** 设置检查结果的上传标识*/
	public void updateCheckResultUploaded(String checkResultId, int uploaded){
		// Single-row form of the list-based updateCheckResultUploaded.
		if(openDB()){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaded);
			mDB.update("zljc_checkresult", cv, "checkresult_id = ? ", new String[]{checkResultId});
		}
	}
	
	/** 更新检查条目所属巡检的上传标识*/
	public void updateNormalCheckUploade(String checkIdDetialId, int uploaded){
		// Sets the flag on the routine check that owns a detail, found through a subquery. An
		// unknown detail id makes the subquery null, so the comparison matches nothing and no row
		// changes.
		if(openDB()){
			ContentValues values = new ContentValues();
			values.put("uploaded", uploaded);
			mDB.update("zljc_normalcheck", values, 
					" normalcheck_id = (select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = ?)", 
					new String[]{checkIdDetialId});
		}
	}
	/**	根据checkId获取未上传的图片*/
	public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkID){
		// Same query and mapping as getCheckPictureNeedupByCheckID: pictures of one owner id whose
		// uploaded is 0.
		List<Bean_CheckPicture> checkPictures = new ArrayList<Bean_CheckPicture>();
		if(openDB()){
			String sql = "select * from zljc_checkpicture where uploaded = 0 and check_id = ? ";
			Cursor cursor = mDB.rawQuery(sql, new String[]{checkID});
			if(cursor != null && cursor.getCount()>0){
				cursor.moveToFirst();
				do{
					Bean_CheckPicture checkPicture = new Bean_CheckPicture();
					checkPicture.setPictureID(getString(cursor, "picture_id"));
					checkPicture.setCheckID(checkID);
					checkPicture.setPictureName(getString(cursor, "picture_name"));
					checkPicture.setPicturePath(getString(cursor, "Picture_path"));
					checkPicture.setTakeTime(getString(cursor, "take_time"));
					checkPicture.setDescription(getString(cursor, "description"));
					checkPicture.setUploaded(getInt(cursor, "uploaded"));
					checkPicture.setProjectType(getInt(cursor, "project_type"));
					checkPicture.setState(getInt(cursor, "state"));
					checkPictures.add(checkPicture);
				}while(cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return checkPictures;
	}
	
	/** 更新巡检为当前用户所有*/
	public void updateUserId(String userId){
		// Gives every unowned routine detail and routine check, in all projects, to the given
		// user; rows already owned by someone are untouched. Details are updated before headers,
		// and no transaction ties the two statements together.
		openDB();
		String sql = "update zljc_normalcheckdetail  set user_id = ? where (user_id = '' or user_id is null )";
		mDB.execSQL(sql, new String[]{userId});
		
		String sql2 = "update zljc_normalcheck  set user_id = ? where (user_id = '' or user_id is null )";
		mDB.execSQL(sql2, new String[]{userId});
	}
	
	/**	通过normalCheckId获取检查条目*/
	public List<Bean_NormalCheckDetail> getNormalCheckDetails(String normalCheckId){
		// Runs on mDB without calling openDB. Each bean's user id is set from Constants.USER_ID
		// rather than from the row, and fbfxName is not read.
		String sql = "select * from zljc_normalcheckdetail where normalcheck_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{normalCheckId});
		List<Bean_NormalCheckDetail> details = new ArrayList<Bean_NormalCheckDetail>();
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				Bean_NormalCheckDetail detail = new Bean_NormalCheckDetail();
				detail.setNormalCheckDetailID(cursor.getString(cursor.getColumnIndex("normalcheckdetail_id")));
				detail.setCheckPart(cursor.getString(cursor.getColumnIndex("checkpart")));
				detail.setNormalCheckID(normalCheckId);
				detail.setUserID(Constants.USER_ID);
				
				detail.setFlowSectionId(getString(cursor, "flow_section_id"));
				detail.setFlowSectionName(getString(cursor, "flow_section_name"));
				
				details.add(detail);
			}while(cursor.moveToNext());
		}
		closeCursor(cursor);
		return details;
	}
	
	/**	通过NormalCheckDetailId获取检查条目ByID*/
	public Bean_NormalCheckDetail getNormalCheckDetail(String id){
		// Single-detail form of getNormalCheckDetails; it also reads fbfxName and returns null
		// when the id is unknown. Like that method, it uses mDB without calling openDB.
		String sql = "select * from zljc_normalcheckdetail where normalcheckdetail_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{id});
		Bean_NormalCheckDetail detail = null;
		if(cursor.moveToFirst()){
			detail = new Bean_NormalCheckDetail();
			detail.setNormalCheckDetailID(id);
			detail.setCheckPart(getString(cursor, "checkpart"));
			
			String fbfxname = cursor.getString(cursor.getColumnIndex("fbfxName"));
			detail.setFbfxName(fbfxname);
			
			detail.setNormalCheckID(getString(cursor, "normalcheck_id"));
			detail.setUserID(Constants.USER_ID);
			
			detail.setFlowSectionId(getString(cursor, "flow_section_id"));
			detail.setFlowSectionName(getString(cursor, "flow_section_name"));
		}
		closeCursor(cursor);
		return detail;
	}
	
	/**	获取项目的业主人员列表*/
	public List<Bean_DicOwnerMan> getOwnerMans(String projectId){
		// Order is whatever SQLite returns; my_order is copied onto the beans but not used for
		// sorting.
		String sql = "select * from zljc_dictionaryownerman where project_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{projectId});
		List<Bean_DicOwnerMan> ownerMans = new ArrayList<Bean_DicOwnerMan>();
		if(cursor != null && cursor.getCount()>0){
			cursor.moveToFirst();
			do{
				Bean_DicOwnerMan man = new Bean_DicOwnerMan();
				man.setOwnerManID(cursor.getString(cursor.getColumnIndex("ownerman_id")));
				man.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
				man.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
				man.setOwnerMan(cursor.getString(cursor.getColumnIndex("ownerman")));
				man.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
				ownerMans.add(man);
			}while(cursor.moveToNext());
		}
		closeCursor(cursor);
		return ownerMans;
	}
	
	/**	设置检查条目*/
	public boolean updateNcDetail(Bean_NormalCheckDetail detail){
		// Writes the parent check id, part, owner and flow section of the detail with the given
		// id; fbfxName is not written here.
		boolean flag = false;
		if(openDB()){
			ContentValues values = new ContentValues();
			values.put("normalcheck_id", detail.getNormalCheckID());
			values.put("checkpart", detail.getCheckPart());
			values.put("user_id", detail.getUserID());
			
			values.put("flow_section_id", detail.getFlowSectionId());
			values.put("flow_section_name", detail.getFlowSectionName());

			long id = mDB.update("zljc_normalcheckdetail", values, "normalcheckdetail_id = ?", new String[]{detail.getNormalCheckDetailID()});
			if(id != -1)
				flag = true;
		}
		return flag;
	}
	
	/**	获取检查结果对应的整改ID，不存在时返回空字符串*/
	public String hasCheckAgain(String checkResultID){
		// Returns the first recheck id found for the result, or an empty string when there is
		// none, so callers test it with TextUtils.isEmpty rather than against null.
		String sql = "select checkagain_id from zljc_checkagain where checkresult_id = ?";
		String id = "";
		if(openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
			if(cursor != null && cursor.getCount()>0){
				cursor.moveToFirst();
				id = cursor.getString(0);
			}
			closeCursor(cursor);
		}
		return id;
	}
	
	/**	删除图片	*/
	public boolean deleteCheckPicture(String id){
		// True when at least one picture row was deleted.
		boolean flag = false;
		if(openDB()){
			int rows = mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{id});
			if(rows > 0)
				flag = true;
		}
		return flag;
	}
	
	/**	更新项目为已经巡检*/
	public void updateProjectChecked(String projectId){
		// Only rows with project_type 1 move to project_state 2; projects of any other type are
		// left unchanged.
		if(openDB()){
			String sql = "update project set project_state = 2 where _id = ? and project_type = 1";
			mDB.execSQL(sql, new String[]{projectId});
		}
	}

	/** 判断是否可以修改 */
	public boolean canAlterNormalCheck(String checkResultId) {
		// The result stays editable unless it is already uploaded (uploaded == 1) or it has a
		// recheck with a recorded actual time. A result id with no row counts as editable.
		boolean ispass = true;
		if (openDB()) {
			String sql = "select uploaded from zljc_checkresult where checkresult_id = ?";
			String sql1 = "select checkagain_id from zljc_checkagain where checkresult_id = ? and checktimeactual is not null";
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkResultId });
			if (cursor.moveToFirst()) {
				int uploaded = cursor.getInt(0);
				if (uploaded == 1)
					ispass = false;
			}
			closeCursor(cursor);

			// Reusing the variable is why the earlier cursor is closed first; the second query
			// only needs to know whether a finished recheck exists.
			cursor = mDB.rawQuery(sql1, new String[] { checkResultId });
			if (cursor.moveToFirst()) {
				closeCursor(cursor);
				ispass = false;
			}
			closeCursor(cursor);
		}
		return ispass;
	}

	/** 修改整改信息 */
	public boolean updateCheckAgain(Bean_CheckAgain checkAgain) {
		// Rewrites every column of the recheck matched by checkagain_id and reports true when at
		// least one row changed.
		boolean flag = false;
		if (openDB()) {
			ContentValues values = new ContentValues();
			values.put("checkagain_id", checkAgain.getCheckAgainID());
			values.put("checkresult_id", checkAgain.getCheckResultID());
			values.put("checktimeplan", checkAgain.getCheckTimePlan());
			values.put("checktimeactual", checkAgain.getCheckTimeActual());
			values.put("resultdescription", checkAgain.getResultDescription());
			values.put("checkresult", checkAgain.getCheckResult());
			values.put("uploaded", checkAgain.getUploaded());
			values.put("drawingId", checkAgain.getDrawingId());
			values.put("drawingPath", checkAgain.getDrawingPath());
			values.put("pointXy", checkAgain.getPointXy());
			values.put("audioPath", checkAgain.getAudioPath());
			long id = mDB.update("zljc_checkagain", values,
					"checkagain_id = ?",
					new String[] { checkAgain.getCheckAgainID() });
			if (id > 0)
				flag = true;
		}
		return flag;
	}

    /**
     * 根据CheckResultID获取其下所有需上传的复检项目
     * @param CheckResultID
     * @return
     */
    public List<Bean_CheckAgain> getCheckAgainNeedUpByCheckResultID(String CheckResultID) {
    	// Finished rechecks (actual time set) that are still waiting for upload.
    	List<Bean_CheckAgain> finalList=new ArrayList<>();
    	if (openDB()) {
			Cursor cursor=mDB.rawQuery("select * from zljc_checkagain where checkresult_id = ? and checktimeactual is not null and uploaded = '0'", new String[]{CheckResultID});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain baen_CheckAgain= new Bean_CheckAgain();
					baen_CheckAgain.setCheckAgainID(getString(cursor,"checkagain_id"));
					baen_CheckAgain.setCheckResultID(getString(cursor,"checkresult_id"));
					baen_CheckAgain.setCheckTimePlan(getString(cursor,"checktimeplan"));
					baen_CheckAgain.setCheckTimeActual(getString(cursor,"checktimeactual"));
					baen_CheckAgain.setResultDescription(getString(cursor,"resultdescription"));
					baen_CheckAgain.setCheckResult(getInt(cursor, "checkresult"));
					baen_CheckAgain.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckAgain.setDrawingId(getString(cursor, "drawingId"));
					baen_CheckAgain.setDrawingPath(getString(cursor,"drawingPath"));
					baen_CheckAgain.setPointXy(getString(cursor,"pointXy"));
					baen_CheckAgain.setAudioPath(getString(cursor,"audioPath"));
					finalList.add(baen_CheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
    	return finalList;
    }

	/**
	 * flag -1 returns every recheck of the result, 0 only finished ones (actual time set and not
	 * empty), and 1 only pending ones (null or empty). Only these three values build a query. Each
	 * recheck also loads its own pictures, whose check_id is the checkagain_id.
	 */
	public List<Bean_CheckAgain> getCheckAgains(String checkResultId, int flag) {
		List<Bean_CheckAgain> listItem=new ArrayList<>();
		if (openDB()) {
			String sql = "";
			if(flag == -1) {
				sql = "select * from zljc_checkagain where checkresult_id = ? ";
			}else if(flag == 0) {
				sql = "select * from zljc_checkagain where checkresult_id = ?  and checktimeactual is not null and checktimeactual != '' ";
			}else if(flag == 1) {
				sql = "select * from zljc_checkagain where checkresult_id = ?  and (checktimeactual is null or checktimeactual = '')";
			}
			Cursor cursor=mDB.rawQuery(sql, new String[]{checkResultId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain baen_CheckAgain= new Bean_CheckAgain();
					baen_CheckAgain.setCheckAgainID(getString(cursor,"checkagain_id"));
					baen_CheckAgain.setCheckResultID(getString(cursor,"checkresult_id"));
					baen_CheckAgain.setCheckTimePlan(getString(cursor,"checktimeplan"));
					baen_CheckAgain.setCheckTimeActual(getString(cursor,"checktimeactual"));
					baen_CheckAgain.setResultDescription(getString(cursor,"resultdescription"));
					baen_CheckAgain.setCheckResult(getInt(cursor, "checkresult"));
					baen_CheckAgain.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckAgain.setDrawingId(getString(cursor,"drawingId"));
					baen_CheckAgain.setDrawingPath(getString(cursor,"drawingPath"));
					baen_CheckAgain.setPointXy(getString(cursor,"pointXy"));
					baen_CheckAgain.setAudioPath(getString(cursor,"audioPath"));
					baen_CheckAgain.setPhotos(getCheckPictures(baen_CheckAgain.getCheckAgainID()));
					listItem.add(baen_CheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return listItem;
	}

	/**
	 * 按用户、项目、评分检查和检查结果获取已复检的记录
	 * @return
	 */
	public List<Bean_CheckAgain> getCheckAgainsZlbzh(String userId,String projectId,String scoreCheckId,String checkResultId) {
		// Finished rechecks matched on userId, projectId and scoreCheckId as well as
		// checkresult_id. These are columns that only insertCheckAgain(Bean_CheckAgain) fills, so
		// rechecks stored by the CheckAgain overload do not match here.
		List<Bean_CheckAgain> listItem=new ArrayList<>();
		if (openDB()) {
			String sql = "select * from zljc_checkagain where userId = ? and projectId = ? and scoreCheckId = ? and  checkresult_id = ?  and checktimeactual is not null";
			Cursor cursor=mDB.rawQuery(sql, new String[]{userId,projectId,scoreCheckId,checkResultId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain baen_CheckAgain= new Bean_CheckAgain();
					baen_CheckAgain.setCheckAgainID(getString(cursor,"checkagain_id"));
					baen_CheckAgain.setCheckResultID(getString(cursor,"checkresult_id"));
					baen_CheckAgain.setCheckTimePlan(getString(cursor,"checktimeplan"));
					baen_CheckAgain.setCheckTimeActual(getString(cursor,"checktimeactual"));
					baen_CheckAgain.setResultDescription(getString(cursor,"resultdescription"));
					baen_CheckAgain.setCheckResult(getInt(cursor, "checkresult"));
					baen_CheckAgain.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckAgain.setDrawingId(getString(cursor,"drawingId"));
					baen_CheckAgain.setDrawingPath(getString(cursor,"drawingPath"));
					baen_CheckAgain.setPointXy(getString(cursor,"pointXy"));
					baen_CheckAgain.setAudioPath(getString(cursor,"audioPath"));
					baen_CheckAgain.setUserId(getString(cursor,"userId"));
					baen_CheckAgain.setScoreCheckId(getString(cursor,"scoreCheckId"));
					baen_CheckAgain.setProjectId(getString(cursor,"projectId"));
					baen_CheckAgain.setPhotos(getCheckPictures(baen_CheckAgain.getCheckAgainID()));
					listItem.add(baen_CheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return listItem;
	}


	/**
	 * 根据复检id得到复检照片的list
	 *
	 * @param CheckId
	 * @return
	 */
	public List<Bean_CheckPicture> getCheckPictures(String CheckId) {
		// All pictures of one owner id, uploaded or not, with every column mapped.
		List<Bean_CheckPicture> listItem=new ArrayList<>();
		if (openDB()) {
			String sql = "select * from zljc_checkpicture where check_id = ?";
			Cursor cursor=mDB.rawQuery(sql, new String[]{CheckId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckPicture baen_CheckPicture = new Bean_CheckPicture();
					baen_CheckPicture.setPictureID(getString(cursor, "picture_id"));
					baen_CheckPicture.setCheckID(getString(cursor, "check_id"));
					baen_CheckPicture.setPictureName(getString(cursor, "picture_name"));
					baen_CheckPicture.setPicturePath(getString(cursor, "Picture_path"));
					baen_CheckPicture.setTakeTime(getString(cursor, "take_time"));
					baen_CheckPicture.setDescription(getString(cursor, "description"));
					baen_CheckPicture.setUploaded(getInt(cursor, "uploaded"));
					baen_CheckPicture.setProjectType(getInt(cursor, "project_type"));
					baen_CheckPicture.setState(getInt(cursor, "state"));
					listItem.add(baen_CheckPicture);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}

		return listItem;
	}

    /**
     * 获取复检时间
     * @param CheckResultId
     * @return
     */
    public String getRecheckTime(String CheckResultId) {
    	// Returns the checktimeplan of the last row the cursor yields; there is no order by. The
    	// result is an empty string when the result has no recheck.
    	String rechekTime="";
    	if (openDB()) {
			String sql = "select checktimeplan from zljc_checkagain where checkresult_id = ?";
			Cursor cursor=mDB.rawQuery(sql, new String[]{CheckResultId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToLast();
				rechekTime=getString(cursor, "checktimeplan");
			}
			closeCursor(cursor);
		}
    	return rechekTime;
	}

	// 获取检测部位
	public String getCheckPart(String check_detail_id) {
		// An empty id returns an empty string without touching the database.
		String checkPart="";
		if (TextUtils.isEmpty(check_detail_id)) {
			return checkPart;
		}
		if (openDB()) {
			String sql = "select checkpart from zljc_normalcheckdetail where normalcheckdetail_id = ?";
			Cursor cursor=mDB.rawQuery(sql, new String[]{check_detail_id});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				checkPart=getString(cursor, "checkpart");
			}
			closeCursor(cursor);
		}
		return checkPart;
	}

    /**
     * 根据NomalCheckDetailID获取CheckResult
     *
     * @param CheckDetailID
     * @return
     */
    public Bean_CheckResult getCheckResultByNormalCheckDetailID(String CheckDetailID) {
        // Same mapping as getCheckResultByID, plus a recheck time built from getRecheckTime and
        // formatted by TimeUtil.formatTime1.
        Bean_CheckResult item = new Bean_CheckResult();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from zljc_checkresult where check_detail_id = ?", new String[]{CheckDetailID});
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                item.setCheckResultID(getString(cursor, "checkresult_id"));
                item.setCheck_detail_id(getString(cursor, "check_detail_id"));
                item.setResultDescription(getString(cursor, "resultdescription"));
                item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
                item.setCheckResult(getInt(cursor, "checkresult"));
                item.setCheckTime(getString(cursor, "checktime"));
                item.setOwnerManID(getString(cursor, "ownerman_id"));
                item.setOwnerMan(getString(cursor, "ownerman"));
                item.setUploaded(getInt(cursor, "uploaded"));
                item.setFbfxID(getString(cursor, "fbfxid"));
                item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
                item.setForced(getInt(cursor, "forced"));
                item.setStandID(getString(cursor, "stand_id"));
                item.setStandardName(getString(cursor, "standardname"));
                item.setStandardItem(getString(cursor, "standarditem"));
                item.setDrawingId(getString(cursor, "drawingId"));
                item.setDrawingPath(getString(cursor, "drawingPath"));
                item.setPointXy(getString(cursor, "pointXy"));
                item.setReckeckrequire(getString(cursor, "reckeckrequire"));
                item.setAudioPath(getString(cursor, "audioPath"));
                // This extra query runs only when a result was found, because it needs the
                // result's own id.
                item.setRecheck_time(TimeUtil.formatTime1(getRecheckTime(item.getCheckResultID())));
            }
            closeCursor(cursor);
        }
        return item;
    }
    /**
     * 根据ID获取CheckResult
     *
     * @param ID
     * @return
     */
	public Bean_CheckResult getCheckResultByID(String ID) {
        // Keyed by checkresult_id; returns an empty bean, not null, when no row matches.
        Bean_CheckResult item = new Bean_CheckResult();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from zljc_checkresult where checkresult_id = ?", new String[]{ID});
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                item.setCheckResultID(getString(cursor, "checkresult_id"));
                item.setCheck_detail_id(getString(cursor, "check_detail_id"));
                item.setResultDescription(getString(cursor, "resultdescription"));
                item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
                item.setCheckResult(getInt(cursor, "checkresult"));
                item.setCheckTime(getString(cursor, "checktime"));
                item.setOwnerManID(getString(cursor, "ownerman_id"));
                item.setOwnerMan(getString(cursor, "ownerman"));
                item.setUploaded(getInt(cursor, "uploaded"));
                item.setFbfxID(getString(cursor, "fbfxid"));
                item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
                item.setForced(getInt(cursor, "forced"));
                item.setStandID(getString(cursor, "stand_id"));
                item.setStandardName(getString(cursor, "standardname"));
                item.setStandardItem(getString(cursor, "standarditem"));
                item.setDrawingId(getString(cursor, "drawingId"));
                item.setDrawingPath(getString(cursor, "drawingPath"));
                item.setPointXy(getString(cursor, "pointXy"));
                item.setReckeckrequire(getString(cursor, "reckeckrequire"));
                item.setAudioPath(getString(cursor, "audioPath"));
            }
            closeCursor(cursor);
        }
        return item;
    }



    /**
     * 单位工程验收-检查方案
     *
     * @param Id
     *            普通检查参数id
     * @return 根据zljc_normalcheck 普通检查参数id 找到unitproject_id
     * zljc_normalcheck的表中 normalcheck_id 就是 普通检查参数id
     */
    public String getUnitProidBy_zljcNorId(String Id) {
        // Empty string when the routine check is unknown.
        String sr = "";
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select unitproject_id from zljc_normalcheck where normalcheck_id = ?", new String[]{Id});
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                sr = getString(cursor, "unitproject_id");
            }
            closeCursor(cursor);
        }
        return sr;
    }

	/**
     * 查询验收复验结果
     *
     * @param CheckResultID
     * @return
     */
    public List<Integer> getCheckAgainResultByCheckResultID(String CheckResultID) {
    	// Raw checkresult values of all rechecks of the result, in SQLite's row order.
    	List<Integer> list=new ArrayList<>();
    	if (openDB()) {
			Cursor cursor=mDB.rawQuery("select checkresult from zljc_checkagain where checkresult_id = ?", new String[]{CheckResultID});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					list.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
    	return list;
	}

    /**
     * 判断普通抽查母表是否被完整提交
     * 
     * @param checkdetailid
     *            普通抽查明细id "zljc_normalcheckdetail.normalcheckdetail_id"
     * @return 标示这张任务单的完成状态 true 表示已经完成 false表示未完全被提交
     */
    public boolean isNcUploaded(String checkdetailid) {
    	// String.valueOf turns a null id into the text null, which matches no row, so the answer
    	// is false. True only when the parent routine check has uploaded == 1.
    	boolean ispass=false;
    	if (openDB()) {
    		String sql = "select uploaded from zljc_normalcheck where normalcheck_id = (select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = ?)";
    		Cursor cursor=mDB.rawQuery(sql, new String[]{String.valueOf(checkdetailid)});
    		if (cursor.moveToFirst()&&cursor.getInt(0)==1) {
    			ispass=true;
    		}
			closeCursor(cursor);
		}
    	return ispass;
    }


    /**
     * 根据工程ID，页码，每页条目数获取普通检查条目项list
     *
     * @return
     */
    public List<Bean_CheckResult> getNormalChecks(String Project_ID, int pager, int pageNumber, String userid) {
        // Pages through the results of routine checks for one unit project, newest checktime
        // first. Pages are 1-based: offset = (pager - 1) × pageNumber, so pager 3 with 20 per page
        // skips 40 rows and returns rows 41 to 60. limit and offset are written as quoted numbers,
        // which SQLite converts to integers.
        List<Bean_CheckResult> checklist = new ArrayList<Bean_CheckResult>();
        if (openDB()) {
            // 普通检查表
            int offset = (pager - 1) * pageNumber;
            String CHECK_RESULT = "zljc_checkresult";
            String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
            String NORMAL_CHECK = "zljc_normalcheck";
            String sql=null;
            String[] args;
            // With no user, only results whose detail has no owner are listed; with a user, that
            // user's results plus unowned ones. The argument array must match the number of ? in
            // the chosen statement.
            if(TextUtils.isEmpty(userid)){
            	//屏蔽不属于当前人 的复检（过滤掉）
            	sql = "select A.* from "+ CHECK_RESULT + " A,"+ NORMAL_CHECK_DETAIL +" B, " + NORMAL_CHECK + " C where C.normalcheck_id = B.normalcheck_id  and A.check_detail_id = B.normalcheckdetail_id  and B.normalcheck_id = C.normalcheck_id  and (B.user_id is null or B.user_id = '')  and C.unitproject_id = ?  order by checktime desc limit '"+ pageNumber +"' offset '"+ offset +"' ";
            	args = new String[]{String.valueOf(Project_ID)};
            }else{
            	sql = "select A.* from "+ CHECK_RESULT + " A,"+ NORMAL_CHECK_DETAIL +" B, " + NORMAL_CHECK + " C where C.normalcheck_id = B.normalcheck_id  and A.check_detail_id = B.normalcheckdetail_id and B.normalcheck_id = C.normalcheck_id  and (B.user_id = ? or B.user_id is null or B.user_id = '')  and C.unitproject_id = ?  order by checktime desc limit '"+ pageNumber +"' offset '"+ offset +"' ";
            	args = new String[]{userid, String.valueOf(Project_ID)};
            }
            Log.i("TAG",sql);
            Cursor cursor = mDB.rawQuery(sql, args);
            if (cursor!=null&&cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckResult item = new Bean_CheckResult();
                    item.setCheckResultID(getString(cursor, "checkresult_id"));
                    item.setCheck_detail_id(getString(cursor, "check_detail_id"));
                    item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
                    item.setCheckResult(getInt(cursor, "checkresult"));
                    item.setCheckTime(getString(cursor, "checktime"));
                    item.setOwnerManID(getString(cursor, "ownerman_id"));
                    item.setOwnerMan(getString(cursor, "ownerman"));
                    item.setUploaded(getInt(cursor, "uploaded"));
                    item.setFbfxID(getString(cursor, "fbfxid"));
                    item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
                    item.setForced(getInt(cursor, "forced"));
                    item.setStandID(getString(cursor, "stand_id"));
                    item.setStandardName(getString(cursor, "standardname"));
                    item.setStandardItem(getString(cursor, "standarditem"));
                    item.setReckeckrequire(getString(cursor, "reckeckrequire"));
                    item.setAudioPath(getString(cursor, "audioPath"));
                    item.setResultDescription(getString(cursor, "resultdescription"));

                    item.setDrawingId(getString(cursor, "drawingId"));
                    item.setDrawingPath(getString(cursor, "drawingPath"));
                    item.setPointXy(getString(cursor, "pointXy"));
                    item.setAudioPath(getString(cursor, "audioPath"));
                    item.setIsNeedFeedBack(getInt(cursor, "isNeedFeedBack"));
                    item.setPushed(getInt(cursor, "pushed"));
                    checklist.add(item);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return checklist;
    }

	/**
	 * 根据普通抽查单id，查询普通抽查检查项
	 *
	 * @param normalCheckId
	 * @return
	 */
	public List<Bean_CheckResult> getNormalCheckListItemByID(String normalCheckId, String userId) {
		// Results of one routine check for the user plus unowned details, oldest checktime first.
		// The drawing, push and feedback columns are not mapped here.
		List<Bean_CheckResult> checklist = new ArrayList<Bean_CheckResult>();
		if (openDB()) {
			// 普通检查表
			// 判断根据normalCheckId，查询目标普通抽查项list
			String sql = "select A.* from zljc_checkresult A, zljc_normalcheckdetail B, "
					+ "zljc_normalcheck C where C.normalcheck_id = B.normalcheck_id  and A.check_detail_id = B.normalcheckdetail_id "
					+ "and B.normalcheck_id = ?  and (B.user_id = ? or B.user_id is null or B.user_id = '')  order by checktime";
			Cursor cursor = mDB.rawQuery(sql, new String[]{normalCheckId,userId});
			if (cursor!=null&&cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckResult item = new Bean_CheckResult();
					item.setCheckResultID(getString(cursor, "checkresult_id"));
					item.setCheck_detail_id(getString(cursor, "check_detail_id"));
					item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
					item.setCheckResult(getInt(cursor, "checkresult"));
					item.setCheckTime(getString(cursor, "checktime"));
					item.setOwnerManID(getString(cursor, "ownerman_id"));
					item.setOwnerMan(getString(cursor, "ownerman"));
					item.setUploaded(getInt(cursor, "uploaded"));
					item.setFbfxID(getString(cursor, "fbfxid"));
					item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
					item.setForced(getInt(cursor, "forced"));
					item.setStandID(getString(cursor, "stand_id"));
					item.setStandardName(getString(cursor, "standardname"));
					item.setStandardItem(getString(cursor, "standarditem"));
					item.setReckeckrequire(getString(cursor, "reckeckrequire"));
					item.setAudioPath(getString(cursor, "audioPath"));
					item.setResultDescription(getString(cursor, "resultdescription"));
					checklist.add(item);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return checklist;
	}

	/**
	 * 插入复验
	 * @param b
	 * @return
	 */
	public boolean insertCheckAgain(Bean_CheckAgain b) {
		// Unlike insertCheckAgain(CheckAgain), this overload also stores projectId, scoreCheckId
		// and userId. getCheckAgainsZlbzh and the private getCheckAgain filter on those columns.
		boolean flag = false;
		if (openDB()) {
			ContentValues cvBL = new ContentValues();
			cvBL.put("checkagain_id", b.getCheckAgainID());
			cvBL.put("checkresult_id", b.getCheckResultID());
			cvBL.put("checktimeplan", b.getCheckTimePlan());
			cvBL.put("checktimeactual", b.getCheckTimeActual());
			cvBL.put("resultdescription", b.getResultDescription());
			cvBL.put("checkresult", b.getCheckResult());
			cvBL.put("drawingId", b.getDrawingId());
			cvBL.put("drawingPath", b.getDrawingPath());
			cvBL.put("pointXy", b.getPointXy());
			cvBL.put("audioPath", b.getAudioPath());
			cvBL.put("uploaded", b.getUploaded());
			cvBL.put("projectId", b.getProjectId());
			cvBL.put("scoreCheckId", b.getScoreCheckId());
			cvBL.put("userId", b.getUserId());
			long g = mDB.insert("zljc_checkagain", null, cvBL);
			if (g != -1)
				flag = true;
		}
		return flag;
	}

	/**
     * 插入照片
	 * @param picture
	 * @return
	 */
	public String insertCheckPicture(Bean_CheckPicture picture) {
		// Stores a picture and returns its id, whether or not the insert succeeded.
		if (openDB()) {
			ContentValues cvBL = new ContentValues();
			cvBL.put("check_id", picture.getCheckID());
			cvBL.put("picture_id", picture.getPictureID());
			cvBL.put("picture_name", picture.getPictureName());
			cvBL.put("Picture_path", picture.getPicturePath());
			cvBL.put("take_time", picture.getTakeTime());
			cvBL.put("description", picture.getDescription());
			cvBL.put("uploaded", picture.getUploaded());
			cvBL.put("project_type", picture.getProjectType());
			cvBL.put("state", picture.getState());
			// This later put replaces the bean's uploaded value, so every picture stored here
			// starts as not uploaded.
			cvBL.put("uploaded", 0);
			mDB.insert("zljc_checkpicture", null, cvBL);
		}
		return picture.getPictureID();
	}

	public void updatePushState(String id,int isPush) {
		// Sets the pushed column of one result.
		openDB();
		ContentValues values = new ContentValues();
		values.put("pushed", isPush);
		mDB.update(CHECK_RESULT, values, "checkresult_id = ?", new String[]{id});
	}
	  
		/**
		 * 更新检查结果
		 * @param bResult
		 * @return
		 */
		public boolean updateCheckResult(Bean_CheckResult bResult){
			// Rewrites the editable columns of the result matched by checkresult_id.
			// checkresult_id itself is not among the values, so the key stays as it is.
			boolean success = false;
			if(openDB()){
				ContentValues cvBL = new ContentValues();
				cvBL.put("check_detail_id", bResult.getCheck_detail_id());
				cvBL.put("resultdescription", bResult.getResultDescription());
				cvBL.put("checkresult", bResult.getCheckResult());
				cvBL.put("checktime", bResult.getCheckTime());
				cvBL.put("ownerman_id", bResult.getOwnerManID());
				cvBL.put("ownerman", bResult.getOwnerMan());
				cvBL.put("uploaded", bResult.isUploaded());
				cvBL.put("fbfxid", bResult.getFbfxID());				
				cvBL.put("checkaccordingto", bResult.getCheckAccordingTo());
				cvBL.put("forced", bResult.isForced());
				cvBL.put("stand_id", bResult.getStandID());
				cvBL.put("standardname", bResult.getStandardName());
				cvBL.put("standarditem", bResult.getStandardItem());
				cvBL.put("reckeckrequire", bResult.getReckeckrequire());
				cvBL.put("CheckAccordingDescription", bResult.getCheckAccordingDescription());
				// The item name is kept in chapter_id; insertCheckResult and insertCheckResult1
				// use the same mapping.
				cvBL.put("chapter_id", bResult.getItemName()); // 子目名称
				cvBL.put("maincontroled", bResult.isMainControled());
				
				cvBL.put("drawingId", bResult.getDrawingId());
				cvBL.put("drawingPath", bResult.getDrawingPath());
				cvBL.put("pointXy", bResult.getPointXy());
				cvBL.put("isNeedFeedBack", bResult.getIsNeedFeedBack());
				cvBL.put("pushed", bResult.getPushed());
				cvBL.put("audioPath", bResult.getAudioPath());
				
				long result = mDB.update("zljc_checkresult", cvBL, "checkresult_id = ?", new String[]{bResult.getCheckResultID()});	

				if(result!=-1){
					success = true;
				}
			}
			
			return success;
		}
	 
	  /**
		 * 在zljc_checkresult表中插入检查结果
		 * @return
		 */
		public boolean insertCheckResult(Bean_CheckResult bResult){
			// Plain insert with no existence check; insertCheckResult1 is the variant that updates
			// an existing row for the same detail.
			boolean success = false;
			if(openDB()){
				ContentValues cvBL = new ContentValues();
				cvBL.put("check_detail_id", bResult.getCheck_detail_id());
				cvBL.put("checkresult_id", bResult.getCheckResultID());
				cvBL.put("resultdescription", bResult.getResultDescription());
				cvBL.put("checkresult", bResult.getCheckResult());
				cvBL.put("checkaccordingto", bResult.getCheckAccordingTo());
				cvBL.put("CheckAccordingDescription", bResult.getCheckAccordingDescription());
				cvBL.put("stand_id", bResult.getStandID());
				cvBL.put("fbfxid", bResult.getFbfxID());
				cvBL.put("ownerman_id", bResult.getOwnerManID());
				cvBL.put("ownerman", bResult.getOwnerMan());
				cvBL.put("checktime", bResult.getCheckTime());
				cvBL.put("standardname", bResult.getStandardName());
				cvBL.put("standarditem", bResult.getStandardItem());
				cvBL.put("chapter_id", bResult.getItemName()); // 子目名称
				cvBL.put("uploaded", bResult.isUploaded());
				cvBL.put("forced", bResult.isForced());
				cvBL.put("maincontroled", bResult.isMainControled());
				cvBL.put("reckeckrequire", bResult.getReckeckrequire());
				
				cvBL.put("drawingId", bResult.getDrawingId());
				cvBL.put("drawingPath", bResult.getDrawingPath());
				cvBL.put("pointXy", bResult.getPointXy());
				
				cvBL.put("isNeedFeedBack", bResult.getIsNeedFeedBack());
				cvBL.put("pushed", bResult.getPushed());
				cvBL.put("audioPath", bResult.getAudioPath());

				long result = mDB.insert("zljc_checkresult", null, cvBL);

				if(result!=-1){
					success = true;
				}
			}
			
			return success;
		}

		/**
	 * 在zljc_checkresult表中插入检查结果，已存在同一check_detail_id的记录时更新
	 * @return
	 */
	public boolean insertCheckResult1(Bean_CheckResult bResult){
		// Upsert keyed on check_detail_id. The update also writes checkresult_id, so passing an id
		// different from the stored one re-keys the row, and rechecks or pictures linked to the
		// old id stop joining to it. isNeedFeedBack and pushed are not written here.
		boolean success = false;
		if(openDB()){
			ContentValues cvBL = new ContentValues();
			cvBL.put("check_detail_id", bResult.getCheck_detail_id());
			cvBL.put("checkresult_id", bResult.getCheckResultID());
			cvBL.put("resultdescription", bResult.getResultDescription());
			cvBL.put("checkresult", bResult.getCheckResult());
			cvBL.put("checkaccordingto", bResult.getCheckAccordingTo());
			cvBL.put("CheckAccordingDescription", bResult.getCheckAccordingDescription());
			cvBL.put("stand_id", bResult.getStandID());
			cvBL.put("fbfxid", bResult.getFbfxID());
			cvBL.put("ownerman_id", bResult.getOwnerManID());
			cvBL.put("ownerman", bResult.getOwnerMan());
			cvBL.put("checktime", bResult.getCheckTime());
			cvBL.put("standardname", bResult.getStandardName());
			cvBL.put("standarditem", bResult.getStandardItem());
			cvBL.put("chapter_id", bResult.getItemName()); // 子目名称
			cvBL.put("uploaded", bResult.isUploaded());
			cvBL.put("forced", bResult.isForced());
			cvBL.put("maincontroled", bResult.isMainControled());
			cvBL.put("reckeckrequire", bResult.getReckeckrequire());
			
			cvBL.put("drawingId", bResult.getDrawingId());
			cvBL.put("drawingPath", bResult.getDrawingPath());
			cvBL.put("pointXy", bResult.getPointXy());
			cvBL.put("audioPath", bResult.getAudioPath());

			// The existence test decides between update and insert; a detail that has a result row
			// gets it overwritten rather than a second row added.
			String sql = "select * from zljc_checkresult where check_detail_id = ? ";
			Cursor cursor = mDB.rawQuery(sql, new String[]{bResult.getCheck_detail_id()});
			if(cursor != null && cursor.getCount() > 0){
				mDB.update("zljc_checkresult", cvBL, "check_detail_id = ?", new String[]{bResult.getCheck_detail_id()});
				success = true;
			}else{
				long result = mDB.insert("zljc_checkresult", null, cvBL);
				if(result!=-1){
					success = true;
				}
			}
			if(cursor != null){
				cursor.close();
			}
		}
		
		return success;
	}
		/**
		 * 根据名称获取业主单位id
		 * @param OwnerMan
		 * @return
		 */
		public String getOwnerManId(String OwnerMan){
			// Scoped to Constants.MONOMER_ID as project_id rather than to a passed project;
			// returns null when the name is unknown there.
			String strOwnerManId = null;
			if(openDB()){
				Cursor cursor = null;
				String sql = "select ownerman_id from zljc_dictionaryownerman where ownerman = ? and project_id = ? ";
				cursor = mDB.rawQuery(sql, new String[]{OwnerMan, Constants.MONOMER_ID});
				if(cursor != null && cursor.getCount() > 0){
					cursor.moveToFirst();
					strOwnerManId = cursor.getString(0);
				}
				closeCursor(cursor);
			}
			return strOwnerManId;
		}
		
		
		/**
		 * 在zljc_dictionaryownerman表中插入业主单位
		 * @param bean_DicOwnerMan
		 * @return
		 */
		public boolean insertOwnerMan(Bean_DicOwnerMan bean_DicOwnerMan){
			// Refuses a name that already exists, returning false. The duplicate test has no
			// project filter, so a name used in any project blocks the insert; isHaveOwnerMan, by
			// contrast, looks only within Constants.MONOMER_ID.
			boolean success = false;
			if(openDB()){
				String sql = "select * from zljc_dictionaryownerman where ownerman = ?";
				Cursor cursor = mDB.rawQuery(sql, new String[]{bean_DicOwnerMan.getOwnerMan()});
				if(cursor != null && cursor.getCount() > 0){
					cursor.close();
					return false;
				}
				if(cursor != null){
					cursor.close();
				}
				
				ContentValues cvWC = new ContentValues();
				cvWC.put("ownerman_id", bean_DicOwnerMan.getOwnerManID());
				cvWC.put("ownerman", bean_DicOwnerMan.getOwnerMan());
				cvWC.put("my_order", bean_DicOwnerMan.getMyOrder());
				cvWC.put("my_version", bean_DicOwnerMan.getMyVersion());
				cvWC.put("project_id", bean_DicOwnerMan.getProjectID());
				
				long result = mDB.insert("zljc_dictionaryownerman", null, cvWC);

				if(result!=-1){
					success = true;
				}
			}
			
			return success;
		}
		
		
		/**
		 * 判断业主单位是否存在
		 * @param OwnerMan 业主单位名称
		 * @return
		 */
		public boolean isHaveOwnerMan(String OwnerMan){
			// True when the name exists among the owners of Constants.MONOMER_ID.
			boolean haveOwnerMan = false;
			if(openDB()){
				Cursor cursor = null;
				String sql = "select * from zljc_dictionaryownerman where ownerman = ? and project_id = ? ";
				cursor = mDB.rawQuery(sql, new String[]{OwnerMan, Constants.MONOMER_ID});
				if(cursor != null && cursor.getCount() > 0){
					haveOwnerMan = true;
				}
				closeCursor(cursor);
			}
			return haveOwnerMan;
		}
	  
	  /**
		 * 在zljc_normalcheckdetail表中插入通用检查详细
		 * @param bean_checkdetail
		 * @return
		 */
		public boolean insertNcDetail(Bean_NormalCheckDetail bean_checkdetail){
			// Plain insert of one routine detail.
			boolean success = false;
			if(openDB()){
				ContentValues cvBL = new ContentValues();
				cvBL.put("normalcheckdetail_id", bean_checkdetail.getNormalCheckDetailID());
				cvBL.put("normalcheck_id", bean_checkdetail.getNormalCheckID());
				cvBL.put("checkpart", bean_checkdetail.getCheckPart());
				// getFbfxName() must not be null, because toString().trim() is called on it; the
				// trim removes surrounding spaces from the stored name.
				cvBL.put("fbfxName", bean_checkdetail.getFbfxName().toString().trim());
				cvBL.put("user_id", bean_checkdetail.getUserID());
				cvBL.put("flow_section_id", bean_checkdetail.getFlowSectionId());
				cvBL.put("flow_section_name", bean_checkdetail.getFlowSectionName());

				long result = mDB.insert("zljc_normalcheckdetail", null, cvBL);

				if(result!=-1){
					success = true;
				}
			}
			
			return success;
		}

	/**
	 * 更新zljc_normalcheck表中的通用检查
	 * @return
	 */
	public boolean updateNormalCheck(Bean_NormalCheck bNormalCheck){
		// Rewrites the routine check matched by normalcheck_id; true when at least one row
		// changed.
		boolean success = false;
		if(openDB()){
			ContentValues cvNC = new ContentValues();
			cvNC.put("normalcheck_id", bNormalCheck.getNormalCheckID());
			cvNC.put("unitproject_id", bNormalCheck.getUnitProjectID());
			cvNC.put("checkdate", bNormalCheck.getCheckDate());
			cvNC.put("uploaded", bNormalCheck.getUploaded());
			cvNC.put("user_id", bNormalCheck.getUserID());
			
			int result = mDB.update("zljc_normalcheck", cvNC, "normalcheck_id = ?", new String[]{bNormalCheck.getNormalCheckID()});
			if(result > 0){
				success = true;
			}
		}
		
		return success;
	}	

	/**
	 * 在zljc_normalcheck表中插入通用检查
	 * @return
	 */
	public boolean insertNormalCheck(Bean_NormalCheck bNormalCheck){
		// Plain insert with no existence check; getNormalCheck can be used first to find a check
		// for the same date and unit.
		boolean success = false;
		if(openDB()){
			ContentValues cvNC = new ContentValues();
			cvNC.put("normalcheck_id", bNormalCheck.getNormalCheckID());
			cvNC.put("unitproject_id", bNormalCheck.getUnitProjectID());
			cvNC.put("checkdate", bNormalCheck.getCheckDate());
			cvNC.put("uploaded", bNormalCheck.getUploaded());
			cvNC.put("user_id", bNormalCheck.getUserID());
			
			long result = mDB.insert("zljc_normalcheck", null, cvNC);
			Log.i("TAG", result +"");
			if(result != -1){
				success = true;
			}
		}
		
		return success;
	}
	

	/**
	 * 根据检查日期和单位工程id查询通用检查，没有时返回null
	 * @param projectCheckDate
	 * @param unitProjectId
	 * @return
	 */
	public Bean_NormalCheck getNormalCheck(String projectCheckDate,String unitProjectId){
		//默认是系统当前时间
		if (TextUtils.isEmpty(projectCheckDate)) {
			projectCheckDate = TimeUtil.longToDate2(System.currentTimeMillis());
		}
		// Returns the first routine check of the unit project on that date, or null. Stored
		// checkdate values must use the TimeUtil.longToDate2 format for the default date to match,
		// and getTodayCheckAgain uses the same format.
		Cursor cursor = null;
		Bean_NormalCheck bNormalCheck = null;
		if(openDB()){
			 
			String sql = "select * from zljc_normalcheck where checkdate = ? and unitproject_id = ? order by checkdate";
			cursor = mDB.rawQuery(sql, new String[]{projectCheckDate, unitProjectId});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				bNormalCheck = new Bean_NormalCheck();
				bNormalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
				bNormalCheck.setCheckDate(projectCheckDate);
				bNormalCheck.setUnitProjectID(unitProjectId);
				bNormalCheck.setUploaded(getInt(cursor, "uploaded"));
				bNormalCheck.setUserID(getString(cursor, "user_id"));
			}
			closeCursor(cursor);
		}
		return bNormalCheck;
	}
	
	/**
	 * 根据主键删除照片
	 * @param photoId
	 */
	public void deletePhoto(String photoId){
		// Deletes one picture row by id; the image file on disk is not touched here.
		if(openDB()){
			mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{photoId});
		}
	}
	
	/**
	 * 根据主键删除照片
	 * @param photoId
	 */
	public void deletePhotoByPhotoID(String photoId){
		// Same statement as deletePhoto.
		if(openDB()){
			mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{photoId});
		}
	}
	
	/**
	 * 从本地删除项目及其单位工程
	 * @param proId
	 */
	public void deleteProjectByID(String proId){
		// Cascades downward from a project. Each unit (parent_id = proId) goes through
		// deleteNormalUnitProjectByID, which removes its routine checks, details, results,
		// rechecks and pictures.
		if(openDB()){
			Cursor cursor = null;
			cursor = mDB.rawQuery("select _id from project where parent_id = ?", new String[]{proId});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String tmpid = cursor.getString(0);
					deleteNormalUnitProjectByID(tmpid);
				}while(cursor.moveToNext());
			}
			closeCursor(cursor);	
			// The project row goes last, after its units have been removed.
			mDB.execSQL("delete from project where _id = ?", new String[]{proId});
		}
	}
	
	
	/**
	 * 从本地删除单位工程及其通用检查
	 * @param tUnitProjectID
	 */
	public void deleteNormalUnitProjectByID(String tUnitProjectID){
		// Each routine check of the unit is deleted through deleteNormalCheckByID before the
		// unit's own row.
		if(openDB()){
			Cursor cursor = null;
			cursor = mDB.rawQuery("select normalcheck_id from zljc_normalcheck where unitproject_id = ?", new String[]{tUnitProjectID});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String tmpid = cursor.getString(0);
					deleteNormalCheckByID(tmpid);
				}while(cursor.moveToNext());
			}
			closeCursor(cursor);	
			// The unit is itself a row of the project table, so it is deleted from there by its
			// _id.
			mDB.execSQL("delete from project where _id = ?", new String[]{tUnitProjectID});
		}
	}
	
	/**
	 * 根据zljc_normalcheck的主键删除实体
	 * @param normalCheckID
	 */
	public void deleteNormalCheckByID(String normalCheckID){
		// Details go first through deleteNormalCheckDetailByID, so their results and pictures are
		// removed before the check row.
		if(openDB()){
			Cursor cursor = null;
			cursor = mDB.rawQuery("select normalcheckdetail_id from zljc_normalcheckdetail where normalcheck_id = ?", new String[]{normalCheckID});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String normalCheckDetailIDID = cursor.getString(0);
					deleteNormalCheckDetailByID(normalCheckDetailIDID);
				}while(cursor.moveToNext());
			}
			closeCursor(cursor);	
			mDB.execSQL("delete from zljc_normalcheck where normalcheck_id = ?", new String[]{normalCheckID});
		}
	}
	
	/**
	 * 根据normalCheckDetailIDID删除实体
	 * @param normalCheckDetailIDID
	 */
	public void deleteNormalCheckDetailByID(String normalCheckDetailIDID){
		// Each result of the detail goes through deleteCheckResultByID before the detail row
		// itself.
		if(openDB()){
			Cursor cursor = null;
			cursor = mDB.rawQuery("select checkresult_id from zljc_checkresult where check_detail_id = ?", new String[]{normalCheckDetailIDID});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String tmpid = cursor.getString(0);
					deleteCheckResultByID(tmpid);
				}while(cursor.moveToNext());
			}
			closeCursor(cursor);
			
			mDB.execSQL("delete from zljc_normalcheckdetail where normalcheckdetail_id = ?", new String[]{normalCheckDetailIDID});
		}
	}
	/**
	 * 根据checkResultID删除检查结果实体
	 * @param checkResultID
	 */
	public void deleteCheckResultByID(String checkResultID){
		// Order: rechecks together with their pictures, then the result's own pictures (check_id =
		// result id), then the result row. This single entry point is what the detail, check, unit
		// and project deletions all funnel into.
		if(openDB()){
			deleteCheckAgainByCheckID(checkResultID);
			deletePhotoByCheckID(checkResultID);
			mDB.execSQL("delete from zljc_checkresult where checkresult_id = ?", new String[]{checkResultID});
		}
	}
	
	/**
	 * 根据检查结果的checkResultID删除CheckAgain
	 * @param checkID
	 */
	public void deleteCheckAgainByCheckID(String checkID){
		// Reads the recheck ids before deleting them so their pictures can be removed by check_id;
		// once the rows are gone those ids could no longer be found.
		if(openDB()){
			Cursor cursor = null;
			cursor = mDB.rawQuery("select * from zljc_checkagain where checkresult_id = ?", new String[]{checkID});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String againId = cursor.getString(cursor.getColumnIndex("checkagain_id"));
					deletePhotoByCheckID(againId);
				}while(cursor.moveToNext());
			}
			mDB.execSQL("delete from zljc_checkagain where checkresult_id = ?", new String[]{checkID});
			closeCursor(cursor);
		}
	}
	
	/**
	 * 根据checkID删除Photo
	 * @param checkID
	 */
	public void deletePhotoByCheckID(String checkID){
		if(openDB()){
			mDB.execSQL("delete from zljc_checkpicture where check_id = ?", new String[]{checkID});
		}
	}
	
	/**
	 * 根据单位工程的id查询对应的bean_UnitProject
	 * @param proId
	 * @return
	 */
	public Bean_UnitProject getUnitProjectInfoByProId(String proId){
		
		// Returns an empty bean when the id is unknown. parent_id becomes the unit's project id.
		Bean_UnitProject bu = new Bean_UnitProject();
		if(openDB()){
			Cursor cursor = mDB.rawQuery("select * from project where _id = ?", new String[]{proId});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				bu.setUnitProjectID(getString(cursor, "_id"));
				bu.setProjectID(getString(cursor, "parent_id"));
				bu.setUnitProjectName(getString(cursor, "project_name"));
				
			}
			closeCursor(cursor);
		}
		return bu;
	}
	
	/**
	 * 以通用检查ID为条件统计检查数目
	 * @param ID
	 * @return 0:检查详细数    1:结果不为0的检查数    2:复检结果为0的数/结果为2的检查数
	 */
	public String[] getThreeNumbersByNormalCheckID(String ID){
		// Returns three display strings for one routine check, counting only details owned by the
		// current user or by nobody. [0] is the number of such details, and a missing count reads
		// as 0. [1] counts details with at least one result other than 0. Example: 5 details, 3
		// with non-zero results, 2 of them equal to 2, and one recheck with value 0 give {"5",
		// "3", "1/2"}.
		String[] finalStrs = new String[3];
		if(openDB()){
			
			//以保证null值和游客可以进入测试
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				// A null bind argument is refused by SQLite binding, so the global is turned into
				// an empty string; this also changes Constants.USER_ID for every later caller.
				Constants.USER_ID = "";
			}
			
			// 根据通用检查的Id在检查详细表中查数目
			Cursor cursor1 = mDB.rawQuery("select  b.cnt from zljc_normalcheck a left join "
															//右表是一个 子查询
														+"(select count(*) as cnt, normalcheck_id from zljc_normalcheckdetail where (user_id = ? or user_id is null or user_id = '') group by normalcheck_id) b on a.normalcheck_id = b.normalcheck_id"
														+" where a.normalcheck_id = ? ",
														new String[]{Constants.USER_ID, ID});
			String tempStr1;
			if (!cursor1.moveToFirst()) {
				tempStr1 = "0";
			}else {
				tempStr1 = String.valueOf(cursor1.getInt(0));
			}
			finalStrs[0] = tempStr1;
			closeCursor(cursor1);
			
			// count(c.cnt) counts only detail rows that found a matching group in c, so each
			// detail adds at most 1 however many results it has.
			Cursor cursor2 = mDB.rawQuery("select count(c.cnt) from zljc_normalcheck a "
						+" left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id"
						+" left join (select count(*) as cnt, check_detail_id from zljc_checkresult where checkresult <> 0 group by check_detail_id ) c " //zljc_checkresult下结果不为0的数
						+" on c.check_detail_id = b.normalcheckdetail_id"
						+" where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')", 
						new String[]{ID, Constants.USER_ID});

			String tempStr2;
			if (!cursor2.moveToFirst()) {
				tempStr2 = "0";
			}else {
				tempStr2 = String.valueOf(cursor2.getInt(0));
			}
			finalStrs[1] = tempStr2;
			closeCursor(cursor2);
			
			// Same shape as the previous query, but it counts details that have a result equal to
			// 2.
			Cursor cursor3 = mDB.rawQuery("select count(c.cnt) from zljc_normalcheck a "
							+" left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id"
							+" left join (select count(*) as cnt, check_detail_id from zljc_checkresult where checkresult = 2 group by check_detail_id) c " //zljc_checkresult下结果为2的数
							+" on c.check_detail_id = b.normalcheckdetail_id"
							+" where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')", 
							new String[]{ID, Constants.USER_ID});
			
			String tempStr3;
			if (!cursor3.moveToFirst()) {
				tempStr3 = "0";
			}else {
				tempStr3 = String.valueOf(cursor3.getInt(0));
			}
			
			closeCursor(cursor3);
			
			//zljc_checkagain下的检测值为0的数
			Cursor cursor4 = mDB.rawQuery("select count(*) from zljc_checkagain where checkresult == 0 and checkresult_id in (" 
							+" select c.checkresult_id from zljc_normalcheck a "
									+" left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id"
									+" left join zljc_checkresult c on c.check_detail_id = b.normalcheckdetail_id and c.checkresult <> 0"
									+" where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')" 
									+" )", 
									new String[]{ID, Constants.USER_ID});
			// This counts recheck rows with value 0 attached to non-zero results of the check's
			// visible details; several such rechecks on one result each add 1.
			String tempStr4;
			if (!cursor4.moveToFirst()) {
				tempStr4 = "0";
			}else {
				tempStr4 = String.valueOf(cursor4.getInt(0));
			}
			
			closeCursor(cursor4);
			
			// [2] puts the recheck count before the slash and the count of details with result 2
			// after it.
			finalStrs[2] = tempStr4 + "/" + tempStr3;
			
		}
		
		return finalStrs;
		
	}
	
	/**
	 * 因为涉及到单位工程的查询
	 * 从本地查询项目信息并封装到bean_Project
	 * @return
	 */
	public ArrayList<Bean_Project> getProUnitNorchkInfo(){
		
		// Top-level projects only (parent_id null or empty), each carrying its unit projects,
		// fetched with one extra query per project.
		ArrayList<Bean_Project> list = new ArrayList<Bean_Project>();
		if(openDB()){
			Cursor cursor = null;
			// Personal sessions see their own and unowned rows, an anonymous personal session sees
			// only unowned rows, and company sessions see only their own rows.
			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select * from project where (user_id = '' or user_id is null)  and (parent_id is null or parent_id = '') ";
					cursor = mDB.rawQuery(sql, null);
				}else {
					String sql = "select * from project where (user_id = ? or user_id = '' or user_id is null)  and (parent_id is null or parent_id = '')";
					cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
				}

			}else {
				
				String sql = "select * from project where user_id = ? and (parent_id is null or parent_id = '') ";
				cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					Bean_Project bProject = new Bean_Project();
					
					bProject.setProjectID(getString(cursor, "_id"));
					bProject.setUserID(getString(cursor, "user_id"));
					bProject.setProjectName(getString(cursor, "project_name"));
					bProject.setProjectType(getInt(cursor, "project_type"));
					bProject.setStructureType(getString(cursor, "structure_type"));
					bProject.setUploaded(getInt(cursor, "uploaded"));
					bProject.setMyOrder(getInt(cursor, "my_order"));
					bProject.setMyVersion(getInt(cursor, "my_version"));
					bProject.setProjectState(getInt(cursor, "project_state"));
					bProject.setIsCurrentChecked(getInt(cursor, "current_checked"));
					ArrayList<Bean_UnitProject> bean_UnitProjects = getUnitProjectsByProId(bProject.getProjectID());
					bProject.setBean_UnitProject(bean_UnitProjects);
					list.add(bProject);
				}while(cursor.moveToNext());
			}
			
			closeCursor(cursor);
				
		}
		return list;
	}

    /**
     * 通过子项id获取内检查表
     *
     * @param unitid
     * @return
     */
    public ArrayList<Bean_NormalCheck> getNormalChecks(String unitid) {
        // Without a logged-in user, all routine checks of the unit are listed. Otherwise a check
        // appears when at least one of its details belongs to the user, or to nobody for personal
        // accounts. A check with no details is left out in the logged-in case.
        ArrayList<Bean_NormalCheck> checks = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = null;
            //是否登陆，没登陆，只按子项查询
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from zljc_normalcheck where unitproject_id = ? order by checkdate ";
                cursor = mDB.rawQuery(sql, new String[]{unitid});
            } else {
                String sql = "";
                //个人账号
                if (Constants.IS_PERSONAL) {
                    sql = " select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ? "
                            + " and A.normalcheck_id = B.normalcheck_id "
                            + " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
                            + " group by A.normalcheck_id order by A.checkdate ";
                } else {
                    sql = " select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ? "
                            + " and A.normalcheck_id = B.normalcheck_id "
                            + " and B.user_id = ? "
                            + " group by A.normalcheck_id order by A.checkdate ";
                }

                cursor = mDB.rawQuery(sql, new String[]{unitid, Constants.USER_ID});
            }
            // group by normalcheck_id folds the join back to one row per check; without it, a
            // check would repeat once per matching detail.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_NormalCheck bean = new Bean_NormalCheck();
                    bean.setUnitProjectID(getString(cursor, "unitproject_id"));
                    bean.setNormalCheckID(getString(cursor, "normalcheck_id"));
                    bean.setCheckDate(getString(cursor, "checkdate"));
                    bean.setUploaded(getInt(cursor, "uploaded"));
                    bean.setUserID(getString(cursor, "user_id"));
                    checks.add(bean);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return checks;
    }


    /**
     * Units are the project rows whose parent_id is the given project id.
     */
    public ArrayList<Bean_UnitProject> getUnitProjectsByProId(String proid) {
        ArrayList<Bean_UnitProject> beanUnitProjects = new ArrayList<Bean_UnitProject>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from " + PROJECT + " where parent_id = ?",
                    new String[]{proid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_UnitProject mProject = new Bean_UnitProject();
                    mProject.setUnitProjectID(getString(cursor, "_id"));
                    mProject.setProjectID(getString(cursor, "parent_id"));
                    mProject.setUnitProjectName(getString(cursor, "project_name"));
                    mProject.setMyOrder(getInt(cursor, "my_order"));
                    mProject.setMyVersion(getInt(cursor, "my_version"));
                    beanUnitProjects.add(mProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return beanUnitProjects;
    }

    /**
     * 是否存在id User
     *
     * @param userID
     * @return
     */
    public boolean isUserExist(String userID) {
        // True when any login row has this user id.
        boolean ispass = false;
        if (openDB()) {
            String sql = "select user_id from zljc_login where user_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{userID});
            if (cursor != null && cursor.getCount() > 0) {
                ispass = true;
            }
            closeCursor(cursor);
        }
        return ispass;
    }

    /**
     * 插入登录信息（用户不存在时）
     *
     * @param user
     */
    public void insertUserInfo(Bean_Login user) {
        // Inserts only when the user is not stored yet; an existing login row is not updated, so a
        // changed password or name is not written here.
        if (!isUserExist(user.getUserID())) {
            if (openDB()) {
                ContentValues cv = new ContentValues();
                cv.put("user_id", user.getUserID());
                cv.put("password", user.getPassWord());
                cv.put("username", user.getUserName());
                // project_id is written only when present, leaving the column to its default
                // otherwise.
                if (!TextUtils.isEmpty(user.getProjectID()))
                    cv.put("project_id", user.getProjectID());
                cv.put("logindate", user.getLoginDate());
                cv.put("user_type", user.getUserType());
                mDB.insert("zljc_login", null, cv);
            }
        }
    }

    /**
     * 更新子项目项目ID 和 子项目名称
     *
     * @param project
     * @return
     */
    public boolean updateunitProject(Bean_UnitProject project) {
        // Writes the unit's name; _id is written with the same value it is matched on.
        boolean flag = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("_id", project.getUnitProjectID());
            cv.put("project_name", project.getUnitProjectName());
            int rows = mDB.update(PROJECT, cv, "_id = ?", new String[]{project.getUnitProjectID()});
            if (rows > 0)
                flag = true;
        }
        return flag;
    }

    /**
     * 更新工程项目ID 和 名称
     *
     * @param project
     * @return
     */
    public boolean updateProject(Bean_Project project) {
        // Writes name, structure type and current_checked; true when a row changed.
        boolean flag = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("_id", project.getProjectID());
            cv.put("project_name", project.getProjectName());
            cv.put("structure_type", project.getStructureType());
            cv.put("current_checked", project.getIsCurrentChecked());

            int rows = mDB.update(PROJECT, cv, "_id = ?", new String[]{project.getProjectID()});
            if (rows > 0) flag = true;
        }
        return flag;
    }

    /**
     * 插入工程项目表
     *
     * @param tempBean
     * @return
     */
    public int insertProject(Bean_Project tempBean, int insertType) {
        // Returns 1 when an existing row was updated and 0 when a new row was inserted.
        int result = 0;
        if (openDB()) {
            Cursor cursor = null;
            // Only insertType 0 looks for an existing _id. Any other value inserts directly, and a
            // duplicate _id is then left to the table's constraints.
            if (insertType == 0) {
                String sql = "select _id from " + PROJECT + " where _id = ? ";
                cursor = mDB.rawQuery(sql,
                        new String[]{tempBean.getProjectID()});
            }
            ContentValues cv = new ContentValues();
            cv.put("_id", tempBean.getProjectID());
            cv.put("user_id", tempBean.getUserID());
            cv.put("company_id", tempBean.getZljccompany_id());
            cv.put("project_name", tempBean.getProjectName());
            cv.put("area_id", tempBean.getAreaId());
            cv.put("project_type",
                    String.valueOf(tempBean.getProjectType()));
            cv.put("structure_type", tempBean.getStructureType());
            cv.put("uploaded", String.valueOf(tempBean.getUploaded()));
            cv.put("my_order", String.valueOf(tempBean.getMyOrder()));
            cv.put("my_version", String.valueOf(tempBean.getMyVersion()));
            cv.put("project_state", String.valueOf(tempBean.getProjectState()));
            cv.put("current_checked", tempBean.getIsCurrentChecked());
            // 未查询已有记录时直接插入
            int num = cursor != null ? cursor.getCount() : 0;
            // An existing row is overwritten with every column in cv, including user_id and
            // company_id.
            if (num > 0) {
                result = 1;
                mDB.update(PROJECT, cv, "_id = ? ",
                        new String[]{tempBean.getProjectID()});
            } else {
                mDB.insert(PROJECT, null, cv);
            }
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Number of unit projects under the given project.
     */
    public int getProjectByPid(String pid) {

        int count = 0;
        openDB();
        String sql = "select count(*) from " + PROJECT + " where parent_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * 插入子项目表
     *
     * @param tempBean
     * @return
     */
    public int insertUnitProject(Bean_UnitProject tempBean) {
        int result = 0;
        if (openDB()) {
            // A unit of the same name under the same project blocks the insert and the method
            // returns 1; the project's own name does not (its default unit carries it).
            String sql = "select _id from " + PROJECT + " where project_name = ? and parent_id = ? ";
            Cursor cursor = mDB.rawQuery(sql,
                    new String[]{tempBean.getUnitProjectName(), tempBean.getProjectID()});
            Log.i("TAG", cursor.getCount() + "");

            if (cursor != null && cursor.getCount() > 0) {
                //已有同名子项目
                result = 1;
            }
            closeCursor(cursor);

            // A new unit gets my_order = the number of units already under the project + 1, so the
            // third unit gets 3.
            if (result != 1) {
                ContentValues cv = new ContentValues();
                cv.put("parent_id", tempBean.getProjectID());
                cv.put("_id", tempBean.getUnitProjectID());
                cv.put("project_name", tempBean.getUnitProjectName());
                cv.put("my_version", tempBean.getMyVersion());
                int count = 0;
                Cursor cursor1 = mDB.rawQuery("select count(*) from " + PROJECT + " where parent_id = ?",
                        new String[]{tempBean.getProjectID()});
                if (!cursor1.moveToFirst()) {
                    // cursor1 为空，说明当前parent还没有子项目，my_order字段设为1
                    count = 0;
                } else {
                    // 否则获取当前的条数
                    count = cursor1.getInt(0);
                }
                closeCursor(cursor1);
                cv.put("my_order", count + 1);
                mDB.insert(PROJECT, null, cv);
            }
        }
        return result;
    }


    /**
     * 通过工程项目ID获取项目bean
     *
     * @param id
     * @return
     */
    public Bean_Project getBeanProjectandUnitById(String id) {
        // Same ownership rules as getProUnitNorchkInfo, but for one id; null when the project is
        // unknown or not visible to the session. Units are attached through
        // getUnitProjectsByProId.
        Bean_Project mProject = null;
        if (openDB()) {
            String sql;
            Cursor cursor = null;
            if (Constants.IS_PERSONAL) {//个人账号
                if (TextUtils.isEmpty(Constants.USER_ID)) {//未登录;需要获得user_id为null或为''的情况
                    sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '')";
                    cursor = mDB.rawQuery(sql, new String[]{id});
                } else {//需要获得user_id为null或为''和登录账号的情况
                    sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?)";
                    cursor = mDB.rawQuery(sql, new String[]{id, Constants.USER_ID});
                }
            } else {//非个人账号;需要获得user_id为登录账号的情况
                sql = " select * from " + PROJECT + " where _id = ? and user_id = ? ";
                cursor = mDB.rawQuery(sql, new String[]{id, Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mProject = new Bean_Project();
                mProject.setProjectID(getString(cursor, "_id"));
                mProject.setUserID(getString(cursor, "user_id"));
                mProject.setProjectName(getString(cursor, "project_name"));
                mProject.setProjectType(getInt(cursor, "project_type"));
                mProject.setStructureType(getString(cursor, "structure_type"));
                mProject.setUploaded(getInt(cursor, "uploaded"));
                mProject.setMyOrder(getInt(cursor, "my_order"));
                mProject.setMyVersion(getInt(cursor, "my_version"));
                mProject.setProjectState(getInt(cursor, "project_state"));
                mProject.setIsCurrentChecked(getInt(cursor, "current_checked"));
                mProject.setBean_UnitProject(getUnitProjectsByProId(mProject.getProjectID()));
            }
            closeCursor(cursor);
        }
        return mProject;
    }

    /**
     * 获取项目信息
     *
     * @param id
     * @return
     */
    public Bean_Project getProjectById(String id) {
        // No owner filter. Returns an empty bean, not null, when nothing matches.
        Bean_Project mProject = new Bean_Project();
        if (openDB()) {
            String _id = "";
            // A null id is replaced by an empty string because a null bind argument would be
            // refused.
            if (!TextUtils.isEmpty(id)) {
                _id = id;
            }
            String sql = " select * from " + PROJECT + " where _id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{_id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                mProject.setProjectID(getString(cursor, "_id"));
                mProject.setUserID(getString(cursor, "user_id"));
                mProject.setProjectName(getString(cursor, "project_name"));
                mProject.setProjectType(getInt(cursor, "project_type"));
                mProject.setStructureType(getString(cursor, "structure_type"));
                mProject.setUploaded(getInt(cursor, "uploaded"));
                mProject.setMyOrder(getInt(cursor, "my_order"));
                mProject.setMyVersion(getInt(cursor, "my_version"));
                mProject.setProjectState(getInt(cursor, "project_state"));
                mProject.setIsCurrentChecked(getInt(cursor, "current_checked"));
            }
            closeCursor(cursor);
        }
        return mProject;
    }

    /**
     * Project数据
     *
     * @return
     */
    public List<Bean_Project> getProjectListInfo() {
        // Every row of the project table, units included, with no owner or delete filter.
        List<Bean_Project> mProjects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from "
                    + PROJECT, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project mProject = new Bean_Project();
                    mProject.setProjectID(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    mProject.setUserID(cursor.getString(cursor
                            .getColumnIndex("user_id")));
                    mProject.setProjectName(cursor.getString(cursor
                            .getColumnIndex("project_name")));
                    mProject.setProjectType(cursor.getInt(cursor
                            .getColumnIndex("project_type")));
                    mProject.setStructureType(cursor.getString(cursor
                            .getColumnIndex("structure_type")));
                    mProject.setUploaded(cursor.getInt(cursor
                            .getColumnIndex("uploaded")));
                    mProject.setMyOrder(cursor.getInt(cursor
                            .getColumnIndex("my_order")));
                    mProject.setMyVersion(cursor.getInt(cursor
                            .getColumnIndex("my_version")));
                    mProject.setProjectState(cursor.getInt(cursor
                            .getColumnIndex("project_state")));
                    mProject.setIsCurrentChecked(cursor.getInt(cursor
                            .getColumnIndex("current_checked")));
                    mProjects.add(mProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return mProjects;
    }

    /**
     * 根据工程id获取project表对象的集合
     *
     * @return
     */
    public List<Bean_Project> getProjectListInfoById(String proid) {
        // All rows with this _id; normally at most one, returned as a list.
        List<Bean_Project> mProjects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from "
                    + PROJECT + " where _id = ?", new String[]{proid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project mProject = new Bean_Project();
                    mProject.setProjectID(getString(cursor,
                            "_id"));
                    mProject.setUserID(getString(cursor,
                            "user_id"));
                    mProject.setProjectName(getString(cursor,
                            "project_name"));
                    mProject.setProjectType(getInt(cursor,
                            "project_type"));
                    mProject.setStructureType(getString(cursor,
                            "structure_type"));
                    mProject.setUploaded(getInt(cursor,
                            "uploaded"));
                    mProject.setMyOrder(getInt(cursor,
                            "my_order"));
                    mProject.setMyVersion(getInt(cursor,
                            "my_version"));
                    mProject.setProjectState(getInt(cursor,
                            "project_state"));
                    mProject.setIsCurrentChecked(getInt(cursor,
                            "current_checked"));
                    mProjects.add(mProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return mProjects;
    }

    /**
     * 通过分检查选择row id获取 详细信息
     *
     * @param check_reuslt_id 检查结果id
     * @return
     */
    public Bean_SpecialCheckDetail getSpecialCheckDetail(String check_reuslt_id) {
        // Finds the special detail a result points at; returns an empty bean when nothing matches.
        // It calls openDB but does not test the cursor for null, and needpart, checkpart and
        // shouldscore are not read.
        Bean_SpecialCheckDetail checkDetail = new Bean_SpecialCheckDetail();
        String sql = "select a.* from " + " zljc_specialcheckdetail " + " a, "
                + " zljc_checkresult " + " b " + "where a.specialcheckdetail_id = b.check_detail_id and "
                + "b.checkresult_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{check_reuslt_id});
        if (cursor.moveToFirst()) {
            checkDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
            checkDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
            checkDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("specialcheck_id")));
            checkDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("specialcheckdetailpid")));
            checkDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("specialcheckdetail_id")));
            checkDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            checkDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("checktype")));
            checkDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
            checkDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("scoreaccordingto")));
            checkDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            checkDetail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            checkDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
        }
        closeCursor(cursor);
        return checkDetail;
    }

    /**
     * 根据project_id获取area_id
     * @param projectId 项目id
     * @return area_id
     */
    public int getAreaId(String projectId){
        // 0 when the project is unknown or its area_id is null.
        int areaId = 0;
        String sql = "select area_id from "+PROJECT+" where _id = ?";
        openDB();

        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId});
        if(cursor.moveToFirst()){
            areaId = cursor.getInt(0);
            cursor.close();
        }

        return areaId;
    } //安评多项选项表

    /**
     * 保存考核评分总表
     * @param id 总表id
     * @param projectId 工程id
     */
    public void insertScoreCheck(String id, String projectId){
        // Creates a score check dated today with no existence check; user_id is stored only for a
        // logged-in session.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", id);
        cv.put("project_id", projectId);
        cv.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
        if(!TextUtils.isEmpty(Constants.USER_ID)) {
            cv.put("user_id", Constants.USER_ID);
        }
        cv.put("uploaded", 0);
        mDB.insert(SCORE_CHECK, null, cv);
    }

    /**
     * 保存每一个项目的内容
     * @param item
     */
    public void insertScoreItem(ScoreItem item){
        // An item whose _id already exists is only logged, not written.
        if(isScoreItemExist(item.getId())){
            Log.e("insertScoreItem", "insertScoreItem failed : record exist");
        }else {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", item.getId());
            cv.put("score_check_id", item.getScoreCheckId());
            cv.put("item_id", item.getItemId());
            cv.put("score", item.getScore());
            cv.put("ischeck", item.getIscheck());
            cv.put("user_id", item.getUserId());
            cv.put("uploaded", item.getUploaded());
            cv.put("WeightScore",item.getWeightScore());
            mDB.insert(SCORE_ITEM, null, cv);

            // A new item makes its parent score check pending again (uploaded = 0), so the next
            // upload pass includes it.
            updateScoreCheckState(item.getScoreCheckId(), 0);
        }
    }

    /**
     * 判断考核评分具体信息是否存在
     * @param id
     * @return
     */
    public boolean isScoreItemExist(String id){
        // True when an item row with this _id exists.
        openDB();
        String sql = "select * from "+SCORE_ITEM+" where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if(cursor.moveToFirst()){
            cursor.close();
            return true;
        }else{
            return false;
        }
    }


    /**
     * 判断考核评分表（条目）是否存在
     * @param id
     * @return
     */
    public boolean isScoreCheckExist(String id){
        // Scoped to Constants.USER_ID, so a check stored for another user counts as missing.
        openDB();
        String sql = "select * from "+SCORE_CHECK+" where _id = ? and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id, Constants.USER_ID});
        if(cursor != null && cursor.getCount() > 0){
            cursor.close();
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取考核评分中每一个项目的内容
     * @param scoreCheckId
     * @param itemId
     * @return
     */
    public ScoreItem getScoreItem(String scoreCheckId, String itemId, String userId){
        // Looks up one item of a score check. item_id is lowercased before matching, so stored
        // item ids must be lowercase, while the returned bean keeps the caller's spelling. null
        // when nothing matches.
        ScoreItem item = null;
        String sql = "";
        String[] args;
        // Personal accounts match the user's rows and unowned rows. Company accounts match only
        // the user, and String.valueOf turns a null user into the text null there.
        if(Constants.IS_PERSONAL){
            if(TextUtils.isEmpty(userId)) {
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
                args = new String[]{scoreCheckId, itemId.toLowerCase()};
            }else{
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
                args = new String[]{scoreCheckId, itemId.toLowerCase(), userId};
            }
        }else{
            sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and user_id = ?";
            args = new String[]{scoreCheckId, itemId.toLowerCase(), String.valueOf(userId)};
        }

        openDB();
        Cursor cursor = mDB.rawQuery(sql, args);
        if(cursor.moveToFirst()){
            item = new ScoreItem();
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            item.setItemId(itemId);
            item.setScore(cursor.getString(cursor.getColumnIndex("score")));
            item.setWeightScore(cursor.getString(cursor.getColumnIndex("WeightScore")));
            item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            item.setUserId(userId);
            item.setScoreCheckId(scoreCheckId);
            cursor.close();
        }
        return item;
    }

    /**
     * 更新考核评分明细表的分数
     * @param id
     * @param score
     */
    public void updateScoreItemScore(String id, String score){
        // Besides the score, marks the item as checked and pending upload.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("ischeck", 1);
        cv.put("uploaded", 0);

        mDB.update(SCORE_ITEM, cv, "_id = ?", new String[]{id});
    }

    /**
     * 将指定项目的分数设为69
     * @param scoreCheckId 评分总表的id
     * @param itemId
     * @param userId
     */
    public void updateScoreItemScore(String scoreCheckId,String itemId,String userId){
        // Sets the fixed score given in the Javadoc for one item of one user. Unlike the
        // two-argument overload, it does not change ischeck or uploaded.
        openDB();
      String sql="update " +SCORE_ITEM+" set score = 69 where score_check_id = ? and item_id = ? and user_id = ?";
        mDB.execSQL(sql,new String[]{scoreCheckId,itemId,userId});
    }
    /**
     * 更新评分总表的分数
     * @param id
     * @param score
     */
    public void updateScoreCheckScore(String id, String score){
        // A new score also makes the check pending upload again.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score", score);
        cv.put("uploaded", 0);
        mDB.update(SCORE_CHECK, cv, "_id = ?", new String[]{id});
    }

    /**
     * 更新评分总表的上传状态
     * @param id
     * @param uploaded
     */
    public void updateScoreCheckState(String id, int uploaded){
        // Writes only the uploaded flag of the score check.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", uploaded);
        mDB.update(SCORE_CHECK, cv, "_id = ?", new String[]{id});
    }

    /**
     * 通过考核评分具体内容ID  和 item具体id获取 大项中的描述及选项信息
     * @param scoreItemId
     * @param itemContentId
     * @return
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemId, String itemContentId){
        // Returns an empty bean, not null, when nothing matches; the single-argument
        // getScoreItemDetailBig returns null instead.
        String sql = "select * from "+SCORE_ITEM_DETAIL_BIG+" where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemId, itemContentId});
        ScoreItemDetailBig big = new ScoreItemDetailBig();
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            big.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
            big.setConScore(cursor.getFloat(cursor.getColumnIndex("con_score")));
            big.setItemContentId(itemContentId);
            big.setScoreItemId(scoreItemId);
            big.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        if(cursor != null){
            cursor.close();
        }
        return big;
    }

    /**
     * 插入详情一级分项数据
     */
    public void insertScoreItemDetailBig(ScoreItemDetailBig itemDetailBig) {
        // Plain insert with no existence check.
        openDB();

        ContentValues cv = new ContentValues();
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
        // Writes only the chosen flag of one big detail.
        ContentValues values = new ContentValues();
        values.put("chosen", chosen);
        openDB();
        mDB.update(SCORE_ITEM_DETAIL_BIG, values, "_id = ?", new String[]{id});
    }

    public int getCheckAgainResult(String scoreItemDetailSamllId) {
        // Like getCheckResult, but for score small-details. A newest recheck of -1 maps back to 2,
        // while 0 or 1 are returned as they are instead of becoming 3. No result row gives -1.
        int reuslt = -1;

        String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT +
                " where check_detail_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemDetailSamllId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String checkresult_id = cursor.getString(0);
            reuslt = cursor.getInt(1);
            // The newest recheck is chosen by checktimeactual descending, so a finished recheck
            // outranks a pending one.
            if (reuslt == 2 && !TextUtils.isEmpty(checkresult_id)) {
                Cursor againCursor = mDB.rawQuery("select checkresult from " + CHECK_AGAIN +
                        " where checkresult_id = ? order by checktimeactual desc", new String[]{checkresult_id});
                if (againCursor != null && againCursor.getCount() > 0) {
                    againCursor.moveToFirst();
                    reuslt = againCursor.getInt(0);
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
        // Serialized on CSYNSIGN together with the other CheckAgain and NormalCheck writers.
        // Unlike the Bean_CheckAgain overload, it does not store projectId, scoreCheckId or
        // userId.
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
            if (result != -1) {
                isSuccess = true;
            }
            return isSuccess;
        }


    }

    /**
     * Finished rechecks of the result with their pictures; only id, times and result are mapped.
     */
    public List<Bean_CheckAgain> getCheckAgains(String checkResultID) {
        List<Bean_CheckAgain> checkAgainList = new ArrayList<>();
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
                List<Bean_CheckPicture> bean_checkPictures = getCheckPictures(checkagainid);
                ca.setPhotos(bean_checkPictures);
                checkAgainList.add(ca);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return checkAgainList;
    }

    /**
     * First pending recheck of the result. A CheckAgain with no fields set is returned when there
     * is none.
     */
    public CheckAgain getCheckAgain(String checkResultID) {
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
        closeCursor(cursor);
        return ca;
    }

    /**
     * 通过检查结果ID，获取三级详情数据
     */
    public ScoreItemDetailSmall getScoreItemDetailSamll(String checkResultId) {
        // Finds the small detail that owns a result; null when none does.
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
        closeCursor(cursor);
        return itemDetailSmall;
    }

    /**
     * Content detail ids selected under one parent item for one score item and user.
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

    /**
     * Resolves a result id through nested lookups: the big detail for (score item, content id),
     * then the small detail under it for the content detail id, then the result pointing at that
     * small detail. score_item_id is bound twice because two inner queries filter on it. Each =
     * subquery uses its first row; the method returns null when any step finds nothing.
     */
    public String getCheckResultId(String score_item_id, String item_content_detail_id, String item_content_id) {
        String sql = "select checkresult_id from " + CHECK_RESULT + " where check_detail_id = " +
                "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = " +
                " (select _id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?) " +
                " and item_content_detail_id = ?)";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{score_item_id, score_item_id, item_content_id, item_content_detail_id});
        String checkResultId = null;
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
        // Same columns as insertCheckAgain(CheckAgain), applied to the row with the same
        // checkagain_id; true when a row changed.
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
            if (result > 0) {
                isSuccess = true;
            }
            return isSuccess;
        }
    }

    /**
     * Walks back from the small detail that owns the result to its score item and score check, and
     * sets both to uploaded = 0 so the next upload pass picks them up again.
     */
    public void updateAQNotUploaded(String checkResultId) {

        //更新资格审查没有上传
        String sql = "select score_check_id, i._id from " + SCORE_ITEM + " i, " + SCORE_ITEM_DETAIL_SMALL + " s" +
                " where s.check_result_id = ? and s.score_item_id = i._id";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
        if (cursor.moveToFirst()) {
            String scoreCheckID = cursor.getString(0);
            //更新评分检查表状态
            updateScoreCheckState(scoreCheckID, 0);

            String scoreItemID = cursor.getString(1);
            //更新评分项状态
            updateScoreItemState(scoreItemID, 0);
        }
        closeCursor(cursor);
    }

    /**
     * 更新评分项状态
     */
    public void updateScoreItemState(String id, int uploaded) {
        // Writes only the uploaded flag of one score item.
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mDB.update(SCORE_ITEM, values, "_id = ?", new String[]{id});
    }

    /**
     * 将图片存入SQL
     */
    public boolean insertCheckPicture(CheckPicture checkPicture) {
        // An existing picture id counts as success and leaves the stored row unchanged.
        boolean result = false;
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
        // True when a picture with this id is stored.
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

        // Small detail by its three-part key (item, big detail, content detail); null when it is
        // missing.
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
        // Minimal picture row: id, owner, path, time and uploaded 0; the other columns keep their
        // defaults.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("picture_id", photo.getPictureID());
        cv.put("check_id", photo.getCheckID());
        cv.put("Picture_path", photo.getPicturePath());
        cv.put("take_time", photo.getTakeTime());
        cv.put("uploaded", 0);
        mDB.insert(CHECK_PICTURE, null, cv);
    }

    /**
     * 更新正常项，把上传改成没有上传
     */
    public void updateNormalCheckNoUpload(String check_id) {
        // Sets the routine check with this normalcheck_id back to pending upload.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", 0);
        mDB.update(NORMAL_CHECK, cv, " normalcheck_id = ?", new String[]{check_id});
    }

    /**
     * 根据日期和项目id获取资格审查ID
     */
    public String getScoreCheckID(String date, String projectId) {
        // First score check of the project on that date, or null; there is no user filter.
        openDB();
        String sql = "select _id from " + SCORE_CHECK + " where check_date = ? and project_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{date, projectId});
        String deduction = null;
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
        // Builds a quoted, comma-separated list ready for an SQL in(...) clause; ids a and b
        // become 'a','b'. The list is empty when the user has no item in the check.
        openDB();
        String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, Constants.USER_ID});
        StringBuilder sb = new StringBuilder();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                sb.append("'").append(cursor.getString(0)).append("',");
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        String str = sb.toString();
        // Cuts the trailing comma that the loop leaves after the last id.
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
        // Soft-deleted projects (is_delete other than 0) give null like unknown ids.
        String result = null;
        openDB();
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
        // Upsert keyed on check_detail_id under the CSYNSIGN lock. The update path reports true
        // without checking rows, and the insert path reports whether the insert succeeded. Unlike
        // the Bean_CheckResult inserts, the id goes to _id and getItemId() goes to fbfxid.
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

            // The select and this write run under the same lock, so another writer using CSYNSIGN
            // cannot insert a row for the same detail in between.
            if (cursor != null && cursor.getCount() > 0) {
                mDB.update(CHECK_RESULT, values, "check_detail_id = ?", new String[]{checkResult.getCheckDetailId()});
            } else {
                long result = mDB.insert(CHECK_RESULT, null, values);
                isSuccess = result != -1;
            }
            closeCursor(cursor);
        }

        return isSuccess;
    }

    /**
     * 插入图纸
     */
    public void insertDwging(Dwging dwging) {
        // Plain insert of one drawing, with no existence check.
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

        // Besides the new name and path, claims the drawing for the current user and marks it
        // pending upload.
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

        // Upserts a small detail by _id.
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
        // _id joins the values only for the insert; the update matches on it instead.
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
        // True when a small detail with this _id is stored.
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

    /**
     * 获取当前用户的顶级项目列表
     *
     * @return 项目列表
     */
    public List<Project> getProjects() {
        // Top-level, non-deleted projects under the CSYNSIGN lock.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> projects = new ArrayList<Project>();
            String sql;
            Cursor cursor;
            // Personal sessions see their own and unowned rows; company sessions also require
            // current_checked = '1'.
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
                sql = "select * from " + PROJECT
                        + " where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
                cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
            }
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
        // Deletes one recheck by id; pictures whose check_id is that id remain.
        openDB();
        mDB.delete(CHECK_AGAIN, "checkagain_id = ?", new String[]{id});
    }

    //******************************************************************************
    //例行检查详情表
    public NormalCheckDetail getNormalCheckDetail0(String normalCheckId) {
        // Looks up a detail by _id despite the parameter name, using the column names of the
        // NormalCheck methods; null when it is missing. It uses mDB without calling openDB.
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
        // First routine check of the project on that date, or null, using the _id, project_id and
        // check_date columns.
        synchronized (CSYNSIGN) {
            openDB();
            NormalCheck normalCheck = null;
            String sql = "select * from "
                    + NORMAL_CHECK
                    + " where check_date = ? and project_id = ? order by check_date";
            Cursor cursor = mDB.rawQuery(sql, new String[]{currentDate,
                    project_id});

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
        // Plain insert under the CSYNSIGN lock, with no existence check.
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();

            values.put("_id", normalCheck.getId());
            values.put("project_id", normalCheck.getProjectId());
            values.put("check_date", normalCheck.getCheckDate());
            values.put("uploaded", normalCheck.getUploaded());
            long insertID = mDB.insert(NORMAL_CHECK, null, values);
            if (insertID != -1) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Rewrites the routine check with the same _id; true when a row changed.
     */
    public boolean updateNormalCheck(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("_id", normalCheck.getId());
            values.put("project_id", normalCheck.getProjectId());
            values.put("check_date", normalCheck.getCheckDate());
            values.put("uploaded", normalCheck.getUploaded());
            int updateID = mDB.update(NORMAL_CHECK, values, "_id = ?",
                    new String[]{normalCheck.getId()});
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
        // Plain insert of one detail row; getFbfxName() must not be null because it is trimmed.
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

    /**
     * Same statement as updateNcDetail(NormalCheckDetail), matched by _id.
     */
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
        // Rewrites parent, part, trimmed fbfxName, content id and owner of the detail with this
        // _id.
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
        // Big detail by _id; null when missing, unlike the two-argument overload.
        ScoreItemDetailBig detailBigItem = null;
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG
                + " where _id = ? ";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{detailId});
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
        // Writes only con_score of one big detail.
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
        // Part of the small detail that owns the result; null when none does.
        String sql = "select check_part from " + SCORE_ITEM_DETAIL_SMALL
                + " where check_result_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
        String checkPart = null;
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
        // True only when the score check exists with uploaded == 1.
        openDB();
        String sql = "select uploaded from " + SCORE_CHECK + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{score_check_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int uploaded = cursor.getInt(0);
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
        // Walks score check, items, small details, results and rechecks with nested in subqueries.
        // It reports true when any recheck under the check still has no actual time.
        openDB();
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
        // Units of a project with no owner or delete filter.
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
        // Small details of items still pending upload (uploaded = 0).
        List<ScoreItemDetailSmall> scoreItemDetailList = new ArrayList<ScoreItemDetailSmall>();
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where "
                + "score_item_id in(select _id from " + SCORE_ITEM
                + " where score_check_id = ? and uploaded = 0)";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId});
        // The loop starts from the cursor's before-first position, so an empty result simply
        // yields an empty list.
        while (cursor.moveToNext()) {
            ScoreItemDetailSmall item = new ScoreItemDetailSmall();
            item.setCheckPart(cursor.getString(cursor
                    .getColumnIndex("check_part")));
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
        // The user's checked (ischeck = 1) items that are not yet uploaded. Each item loads its
        // chosen big details through getScoreItemDetailBigs.
        List<ScoreItem> scoreItemList = new ArrayList<ScoreItem>();
        String sql = "select * from " + SCORE_ITEM
                + " where score_check_id = ? and user_id = ?"
                + " and uploaded = 0 and ischeck = 1";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, String.valueOf(userId)});
        while (cursor.moveToNext()) {
            ScoreItem item = new ScoreItem();
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            item.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
            String score = cursor.getString(cursor.getColumnIndex("score"));
            String weightScore = cursor.getString(cursor
                    .getColumnIndex("WeightScore"));
            // When both values are present, the score is weighted: weightScore × score / 100, so
            // score 80 with weight 25 gives 20.0, stored as the string "20.0". If either value is
            // empty, the raw score string is kept.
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
        // Chosen big details of one item, each enriched from the system database with its
        // should-score and must-check flag, keyed by item_content_id.
        String sql = "select _id, con_score, item_content_id from "
                + SCORE_ITEM_DETAIL_BIG
                + " where score_item_id = ? and chosen = '1'";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemId});
        List<ScoreItemDetailBig> detailBigs = new ArrayList<ScoreItemDetailBig>();
        ZljcSystemDBOperation sDB;
        // DbDistinguish.SCOREChECKDB picks which system database instance supplies the scores: 1
        // selects DB383, and any other value selects DB592.
        if (DbDistinguish.SCOREChECKDB == 1) {
            sDB = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
        } else {
            sDB = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
        }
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
        // Assembles one score check for upload: pending items with weighted scores, pending small
        // details, their results, finished rechecks and pending pictures. The data is written as
        // XML through CreateXmlUtil, and the map returned is the one built by CreateJsonUtil.
        Map<String, String> map = new HashMap<String, String>();
        int areaId = getAreaId(projectId);
        // 获取item_s
        List<ScoreItem> items = this.getScoreItems(scoreCheckId,
                Constants.USER_ID, areaId);
        // 获取detail_s
        List<ScoreItemDetailSmall> detail_s = this
                .getScoreItemDetailSamlls(scoreCheckId);
        // 获取checkResults
        List<Bean_CheckResult> checkResults = new ArrayList<Bean_CheckResult>();
        // A small detail's result is found with the small detail's _id as check_detail_id. Details
        // whose result is already uploaded are removed in place, and i-- keeps the index on the
        // element that slid into the removed slot.
        for (int i = 0; i < detail_s.size(); i++) {
            Bean_CheckResult checkResult = getCheckResultInfo(detail_s.get(i)
                    .getId());
            if (checkResult.getUploaded() == 1) {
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
        // Items, details, results and rechecks must be gathered before this point because both
        // writers receive the same lists.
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
        // Finished rechecks of results whose score item is still pending upload in the given
        // check.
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
        // An empty id returns an empty list without a query; otherwise the pending pictures of
        // that owner.
        List<CheckPicture> pictures = new ArrayList<CheckPicture>();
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
        // Paths of every picture of the owner, uploaded or not.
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

	/**
	 * 上传检查项、照片、复检项成功后，数据库中对应数据修改
	 * 
	 * @param score_check_id
	 */
	public void updateAqjcUploaded(String score_check_id) {
		// Marks the whole score check as uploaded with five statements that walk the same
		// hierarchy. They cover the check, its checked items, the results of its small details,
		// their rechecks, and pictures owned by either a result or a recheck. Items with ischeck
		// other than 1 keep their flag, and the statements run without a transaction.
		openDB();
		String sql1 = "update " + SCORE_CHECK
			+ " set uploaded = 1 where _id = ?";
		String sql2 = "update " + SCORE_ITEM
			+ " set uploaded = 1 where score_check_id = ?"
			+ " and ischeck = 1";
		String sql3 = "update " + CHECK_RESULT
			+ " set uploaded = 1"
			+ " where check_detail_id in(select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id "
			+ " in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?))";
		String sql4 = "update " + CHECK_AGAIN + " set uploaded = 1"
			+ " where checkresult_id in(select checkresult_id from " + CHECK_RESULT
			+ " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?)))";
		String sql5 = "update " + CHECK_PICTURE + " set uploaded = 1"
			+ " where check_id in(select checkresult_id from " + CHECK_RESULT
			+ " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?)))"
			+ " or check_id in( select checkagain_id from " + CHECK_AGAIN
			+ " where checkresult_id in( select checkresult_id from " + CHECK_RESULT
			+ " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
			+ " where score_item_id in( select _id from " + SCORE_ITEM
			+ " where score_check_id = ?))))";
		// sql5 has two placeholders, one for each branch of its or, which is why it gets the id
		// twice.
		mDB.execSQL(sql1, new String[] {score_check_id});
		mDB.execSQL(sql2, new String[] {score_check_id});
		mDB.execSQL(sql3, new String[] {score_check_id});
		mDB.execSQL(sql4, new String[] {score_check_id});
		mDB.execSQL(sql5, new String[] {score_check_id, score_check_id});
	}

	/**
	 * Sets project_state 1 for one project row.
	 */
	public void updateProjectState(String project_id) {
		openDB();
		String sql = "update " + PROJECT
				+ " set project_state = 1 where _id = ?";
		mDB.execSQL(sql, new String[] { project_id });
	}

	/**
	 * Marks a project and all of its units as uploaded in one statement.
	 */
	public void updateProjectuploaded(String project_id) {
		openDB();
		String sql = "update " + PROJECT
				+ " set uploaded = 1 where (_id = ? or parent_id = ?)";
		mDB.execSQL(sql, new String[] { project_id, project_id });
	}

	/**
	 * Returns the pictures still pending upload for a score check's pending results and finished
	 * rechecks, gathered the same way as the upload builders.
	 */
	public List<CheckPicture> getPicturesUploaded(String scoreCheckId) {
		List<ScoreItemDetailSmall> smallItems = getScoreItemDetailSamlls(scoreCheckId);
		List<Bean_CheckResult> results = new ArrayList<Bean_CheckResult>();

		// There should remove the checkresult which has been uploaded.
		for (int i = 0; i < smallItems.size(); i++) {
			// Results that are already uploaded are dropped, and i-- keeps the index on the
			// element that moved into the freed slot.
			Bean_CheckResult cr = getCheckResultInfo(smallItems.get(i).getId());
			if (cr.getUploaded() == 1) {
				smallItems.remove(i);
				i--;
			} else {
				results.add(cr);
			}
		}

		List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);

		List<CheckPicture> pictures = new ArrayList<CheckPicture>();
		List<CheckPicture> p;
		int i;
		for (i = 0; i < results.size(); i++) {
			p = getPicturesByCheckId(results.get(i).getCheckResultID());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}
		for (i = 0; i < checkAgains.size(); i++) {
			p = getPicturesByCheckId(checkAgains.get(i).getId());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}

		return pictures;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getUploadScoreCheckData(String projectId,
			String scoreCheckId) {

		// Same gathering as getUploadScoreCheckJson_new but without the XML step; it returns
		// CreateJsonUtil's map directly.
		int areaId = getAreaId(projectId);

		List<ScoreItem> items = getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
		List<ScoreItemDetailSmall> smallItems = getScoreItemDetailSamlls(scoreCheckId);

		List<Bean_CheckResult> results = new ArrayList<Bean_CheckResult>();

		// There should remove the checkresult which has been uploaded.
		for (int i = 0; i < smallItems.size(); i++) {
			Bean_CheckResult cr = getCheckResultInfo(smallItems.get(i).getId());
			if (cr.getUploaded() == 1) {
				smallItems.remove(i);
				i--;
			} else {
				results.add(cr);
			}
		}

		List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);

		List<CheckPicture> pictures = new ArrayList<CheckPicture>();
		List<CheckPicture> p;
		int i;
		for (i = 0; i < results.size(); i++) {
			p = getPicturesByCheckId(results.get(i).getCheckResultID());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}
		for (i = 0; i < checkAgains.size(); i++) {
			p = getPicturesByCheckId(checkAgains.get(i).getId());
			if (p != null && p.size() > 0) {
				pictures.addAll(p);
			}
		}

		Map c = new HashMap();

		return CreateJsonUtil.createScoreCheckJson(items, smallItems,
				results, checkAgains, pictures);
	}

	/**
	 * Returns con_score and chosen of one big detail as floats; without a row the pair is {0, 1}.
	 */
	public float[] getConScore(String score_item_id, String item_content_id) {
		String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG
			+ " where score_item_id = ? and item_content_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {score_item_id, item_content_id });
		Float con_score = 0f;
		Float chosen = 1f;
		if (cursor.moveToFirst()) {
			con_score = cursor.getFloat(0);
			chosen = cursor.getFloat(1);
		}
		closeCursor(cursor);
		return new float[] {con_score, chosen};
	}

	public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userid) {
		// Non-deleted score checks of a project, newest check_date first; a user id widens the
		// unowned-only filter to the user's rows as well.
		openDB();
		String sql;
		Cursor cursor;
		if (TextUtils.isEmpty(userid)) {
			sql = "select _id, score, check_date, uploaded, score_check_state from " + SCORE_CHECK
				+ " where project_id = ?"
				+ " and (user_id is null or user_id = '')"
				+ " and is_delete = 0"
			    + " order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[]{projectId});
		} else {
			sql = "select _id, score, check_date, uploaded, score_check_state from " + SCORE_CHECK
				+ " where project_id = ?"
				+ " and (user_id is null or user_id = '' or user_id = ?)"
				+ " and is_delete = 0"
				+ " order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[]{projectId, userid});
		}

		List<ScoreCheckItem> items = new ArrayList<ScoreCheckItem>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ScoreCheckItem item = new ScoreCheckItem();
				item.setId(cursor.getString(0));
				item.setScore(cursor.getFloat(1));
				item.setCheckDate(cursor.getString(2));
				item.setUploaded(cursor.getInt(3));
				item.setScoreCheckState(cursor.getInt(4));
				items.add(item);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return items;
	}

	public void updatePicUploaded(String tCheckPicID, int upload, int state) {
		// Sets uploaded and state of one picture.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", upload);
		cv.put("state", state);
		mDB.update(CHECK_PICTURE, cv,
				"picture_id = ? ",
				new String[] {tCheckPicID});
	}


	public void insertScoreCheck(ScoreCheckItem scoreCheck) {
		// Existence is tested with Constants.USER_ID rather than the item's own user id; an
		// existing check is only logged.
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
		if (!TextUtils.isEmpty(scoreCheck.getUserID())) {
			values.put("user_id", scoreCheck.getUserID());
		}
		values.put("my_version", scoreCheck.getMyVersion());
		values.put("score_check_state", scoreCheck.getScoreCheckState());
		values.put("uploaded", 0);
		// The values are built in every case, but only a check not already present is inserted.
		if (!isHave) {
			mDB.insert(SCORE_CHECK, null, values);
		}
	}


	public void insertProjectNetGet(GetProject getProject, final Context context) {
		// Stores a server project list under the CSYNSIGN lock, first the projects, then the unit
		// projects. Rows are marked uploaded = 1 because they come from the server.
		// AsyncTask.execute is invoked from inside, so the method must run on the UI thread, and
		// context must be one a ProgressDialog can use.
		synchronized (CSYNSIGN) {
			openDB();
			List<GetProject.ProjectInfo> ProjectList = getProject.ProjectInfo;
			List<GetProject.UnitProjectList> UnitProjectList1 = getProject.UnitProjectList;
			Cursor cursor = null;
			// 插入项目
			if (ProjectList != null && ProjectList.size() > 0) {
				// A project is updated when a row with its _id already belongs to the current
				// user; otherwise it is inserted.
				for (int i = 0; i < ProjectList.size(); i++) {
					boolean isHave = false;
					GetProject.ProjectInfo project = ProjectList.get(i);
					String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
					cursor = mDB.rawQuery(sql, new String[]{project.ID, Constants.USER_ID});
					if (cursor != null && cursor.getCount() > 0) {
						isHave = true;
					}
					closeCursor(cursor);
					ContentValues values = new ContentValues();
					values.put("_id", project.ID);
					values.put("area_id", project.areaId);
					// An empty parent_id marks the row as a top-level project in the queries that
					// use the parent_id convention.
					values.put("parent_id", "");
					values.put("company_id", project.company_id);
					values.put("user_id", Constants.USER_ID);
					values.put("project_name", project.ProjectName);
					values.put("project_type", project.project_type);
					values.put("structure_type", project.StructureType);
					values.put("uploaded", 1);
					values.put("my_order", project.my_order);
					values.put("my_version", project.MyVersion);// 服务器项目的MyVersion
					values.put("project_state", project.ProjectState);
					values.put("current_checked", project.currentChecked);
					values.put("ItemType", project.ItemType);
					values.put("DepPrj", project.DepPrj);
					values.put("ConstructMed", project.ConstructMed);
					if (isHave) {
						mDB.update(PROJECT, values, " _id = ? and user_id = ? ",
								new String[]{project.ID, Constants.USER_ID});
					} else {
						mDB.insert(PROJECT, null, values);
					}

					// 插入项目完工信息和图片
					String descriptionStr = project.StopDescription;
					// When the server sends a stop description, the project's old completion
					// records are deleted and one new record is stored with state 0 and upload 1.
					// Its picture URLs are listed comma-separated in StopDescripPics.
					String descripPic = project.StopDescripPics;
					if (!TextUtils.isEmpty(descriptionStr)) {
						final String[] stopPics = descripPic.split(",");
						// 删除数据库里与当前项目相对应的项目完工信息
						deleteProCompleteByProId(project.ID);

						final ProCompleteInfo proCompleteInfo = new ProCompleteInfo();
						proCompleteInfo.set_id(UUID.randomUUID().toString());
						proCompleteInfo.setProjectID(project.ID);
						proCompleteInfo.setState("0");
						proCompleteInfo.setUpload("1");
						proCompleteInfo.setExposition(descriptionStr);

						insertProComplete(proCompleteInfo);

						// The downloads run later on a background thread, outside the lock. Each
						// downloaded file becomes a picture whose check_id is the new completion
						// record's _id, and a download that throws is printed and skipped.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								pd = new ProgressDialog(context);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd.setMessage("正在下载");
								pd.setCancelable(true);
							}

							@Override
							protected Void doInBackground(Void... params) {
								for (int j = 0; j < stopPics.length; j++) {
									String url = stopPics[j];
									String photoName = FileUtil.getFileName(url);
									try {
										String newPath = MobileEduServiceNew.getInstance(context).downPicture(url, photoName, pd);

										CheckPicture picture = new CheckPicture();
										picture.setId(UUID.randomUUID().toString());
										picture.setCheckId(proCompleteInfo.get_id());
										picture.setPicturePath(newPath);
										picture.setUploaded(0);
										insertCheckPicture(picture);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								pd.dismiss();
							}
						}.execute();
					}
				}
			}

			// 插入子项目
			if (UnitProjectList1 != null && UnitProjectList1.size() > 0) {
				// Unit projects follow the same update-or-insert rule as the projects.
				for (int i = 0; i < UnitProjectList1.size(); i++) {
					boolean isHave = false;
					GetProject.UnitProjectList unitProject = UnitProjectList1.get(i);
					String sql = "select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
					cursor = mDB.rawQuery(sql, new String[]{unitProject.ID, Constants.USER_ID});
					if (cursor != null && cursor.getCount() > 0) {
						isHave = true;
					}
					closeCursor(cursor);
					ContentValues values = new ContentValues();
					values.put("_id", unitProject.ID);
					values.put("area_id", unitProject.areaId);
					// The unit's parent_id is its project id, which ties it under that project in
					// getUnitProjectsByProId.
					values.put("parent_id", unitProject.ProjectID);
					values.put("company_id", "");
					values.put("user_id", Constants.USER_ID);
					values.put("project_name", unitProject.UnitProjectName);
					values.put("project_type", unitProject.project_type);
					values.put("structure_type", "");
					values.put("uploaded", 1);
					values.put("my_order", unitProject.my_order);
					values.put("my_version", unitProject.MyVersion);
					values.put("project_state", "");
					values.put("current_checked", unitProject.currentChecked);
					if (isHave) {
						mDB.update(PROJECT, values, " _id = ? and user_id = ? ",
								new String[]{unitProject.ID, Constants.USER_ID});
					} else {
						mDB.insert(PROJECT, null, values);
					}
				}
			}

			closeCursor(cursor);
		}
	}

	/**
	 * 根据项目id获取ItemType、DepPrj，根据单体id获取ConstructMed，以逗号连接
	 *
	 * @param _id
	 * @return
	 */
	public String getConstructMed(String _id, String singleID) {
		// Joins three values with commas: ItemType and DepPrj from the project row, and
		// ConstructMed from the unit (singleID) row. Missing values are written as the text null.
		// It uses mDB without calling openDB, and when several rows share an id the last one wins.
		String sql = "select ItemType, DepPrj from " + PROJECT + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{_id});

		String sql0 = "select ConstructMed from " + PROJECT + " where _id = ?";
		Cursor cursor0 = mDB.rawQuery(sql0, new String[]{singleID});

		String itemType = "";
		String depPrj = "";
		String constructMed = "";

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				itemType = cursor.getString(0);
				depPrj = cursor.getString(1);
			} while (cursor.moveToNext());
		}

		if (cursor0 != null && cursor0.getCount() > 0) {
			cursor0.moveToFirst();
			do {
				constructMed = cursor0.getString(0);
			} while (cursor0.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		if (cursor0 != null) {
			cursor0.close();
		}

		// Example: ItemType 2, no DepPrj and ConstructMed 3 give "2,null,3", so getDepInfoSQL can
		// split the string into three parts.
		String array = "";
		if (!TextUtils.isEmpty(itemType)) {
			array = array + itemType;
		} else {
			array = array + null;
		}
		if (!TextUtils.isEmpty(depPrj)) {
			array = array + "," + depPrj;
		} else {
			array = array + "," + null;
		}
		if (!TextUtils.isEmpty(constructMed)) {
			array = array + "," + constructMed;
		} else {
			array = array + "," + null;
		}

		return array;
	}

	/**
	 * 按项目类型筛选检查项，并按ordered排序
	 *
	 * @param dbName
	 * @param projectID
	 * @param singleID
	 * @return
	 */
	public String getDepInfoSQL(String dbName, String projectID, String singleID) {
		// Builds a select for the system table dbName, filtered by the project's type values and
		// ordered by the ordered column. Values are quoted with DatabaseUtils.sqlEscapeString.
		String constructMed = getConstructMed(projectID, singleID);
		String[] strArys = constructMed.split(",");
		String sql = " select * from " + dbName + " where ";

		// 按ItemType筛选
		if (!strArys[0].equals("") && !strArys[0].equals("null") && strArys[0] != null) {
			// ItemType 2 is filtered as ItemType='1'; other present values filter by themselves,
			// and a missing one falls back to ItemType not null.
			if (strArys[0].equals("2")) {
				sql = sql + "ItemType='1' ";
			} else {
				sql = sql + "ItemType=" + DatabaseUtils.sqlEscapeString(strArys[0]) + " ";
			}
		} else {
			sql = sql + " ItemType not null ";
		}

		// 按DepPrj、ConstructMed筛选
		if (!strArys[0].equals("1")) {
			// The DepPrj and ConstructMed filters are added only when ItemType is not 1. For
			// "2,null,3" the result is: select * from dbName where ItemType='1' and
			// ConstructMed='3' order by ordered.
			if (!strArys[1].equals("") && !strArys[1].equals("null") && strArys[1] != null) {
				sql = sql + "and DepPrj=" + DatabaseUtils.sqlEscapeString(strArys[1]) + " ";
			}

			if (!strArys[2].equals("") && !strArys[2].equals("null") && strArys[2] != null) {
				sql = sql + "and ConstructMed=" + DatabaseUtils.sqlEscapeString(strArys[2]) + " ";
			}
		}

		// Every branch above ends its clause with a space, so order by can follow directly.
		sql = sql + "order by ordered";

		return sql;
	}

	/**
	 * 获取可显示在列表上的项目信息，没有camera_code
	 * 
	 * @return
	 */
	public List<Project> getSimpleProjects2() {
		// Top-level projects of the current user that have at least one non-deleted score check by
		// the same user; only id, name and structure type are mapped.
		String sql = "select _id, project_name, structure_type"
				+ " from " + PROJECT
				+ " where user_id = ? "
				+ " and (parent_id = '' or parent_id is null) "
				+ "   and _id in( select distinct project_id from " + SCORE_CHECK
				+ " where user_id = ? and is_delete = 0) and is_delete = 0";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID, Constants.USER_ID });
		List<Project> projects = new ArrayList<Project>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(0));
				project.setUserId(Constants.USER_ID);
				project.setProjectName(cursor.getString(1));
				project.setStructureType(cursor.getString(2));
				projects.add(project);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	/**
	 * Deletes the score check's dependents child-first inside one transaction, then soft-deletes
	 * the check itself with is_delete = 1.
	 */
	public void deteteScoreCheck(String scoreCheckId) {
		String sql1 = "delete from " + SCORE_ITEM
				+ " where score_check_id = ?";
		String sql2 = "update " + SCORE_CHECK
				+ " set is_delete = 1 where _id = ?";
		String check_result_id = "(select a.checkresult_id from "
				+ CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, "
				+ SCORE_ITEM + " c "
				+ "where a.check_detail_id = b._id and b.score_item_id = c._id"
				+ " and c.score_check_id = ?)";
		String score_item_id = "(select _id from " + SCORE_ITEM
				+ " where score_check_id = ?)";
		String sql3 = "delete from " + CHECK_PICTURE + " where check_id in"
				+ check_result_id;
		String sql4 = "delete from " + CHECK_PICTURE + " where check_id in"
				+ "(select checkagain_id from " + CHECK_AGAIN + " where checkresult_id in"
				+ check_result_id + ")";
		String sql5 = "delete from " + CHECK_AGAIN + " where checkresult_id in"
				+ check_result_id;
		String sql6 = "delete from " + CHECK_RESULT + " where checkresult_id in"
				+ check_result_id;
		String sql7 = "delete from " + SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in" + score_item_id;
		String sql8 = "delete from " + SCORE_ITEM_DETAIL_BIG
				+ " where score_item_id in" + score_item_id;

		// The result-id and item-id subqueries join through the items, so the items must still
		// exist while the dependent rows are deleted.
		openDB();
		mDB.beginTransaction();
		mDB.execSQL(sql3, new String[] { scoreCheckId });
		mDB.execSQL(sql4, new String[] { scoreCheckId });
		mDB.execSQL(sql5, new String[] { scoreCheckId });
		mDB.execSQL(sql6, new String[] { scoreCheckId });
		mDB.execSQL(sql7, new String[] { scoreCheckId });
		mDB.execSQL(sql8, new String[] { scoreCheckId });

		// Items go only now, once nothing else needs them for its subquery; the check row is kept
		// and only flagged as deleted.
		mDB.execSQL(sql1, new String[] { scoreCheckId });
		mDB.execSQL(sql2, new String[] { scoreCheckId });

		mDB.setTransactionSuccessful();
		mDB.endTransaction();
	}

    public Project getProjectById2(final String id) {
        // Same visibility rules as getBeanProjectandUnitById, also skipping deleted rows, and it
        // maps area_id as well; null when not visible.
        openDB();
        Cursor c = null;
        Project project = null;
        if(Constants.IS_PERSONAL) {
            if(TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT+" where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
                c = mDB.rawQuery(sql, new String[]{id});
            }else{
                String sql = " select * from " + PROJECT+" where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
                c = mDB.rawQuery(sql, new String[]{id,Constants.USER_ID});
            }
        }else{
            String sql = " select * from " + PROJECT+" where _id = ? and user_id = ?   and is_delete = 0";
            c = mDB.rawQuery(sql, new String[]{id,Constants.USER_ID});
        }
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            project = new Project();
            project.setId(getString(c,"_id"));
            project.setParentId(getString(c, "parent_id"));
            project.setCompanyId(getString(c, "company_id"));
            project.setUserId(getString(c, "user_id"));
            project.setProjectName(getString(c, "project_name"));
            project.setProjectType(getInt(c, "project_type"));
            project.setStructureType(getString(c, "structure_type"));
            project.setUploaded(getInt(c,"uploaded"));
            project.setMyOrder(getInt(c,"my_order"));
            project.setAreaId(getInt(c,"area_id"));
            project.setMyVersion(getInt(c,"my_version"));
            project.setProjectState(getInt(c,"project_state"));
            project.setCurrentChecked(getInt(c,"current_checked"));
        }
        if (c != null) {
            c.close();
        }
        return project;
    }

    public List<String> getCheckPart(){
        // Every checkpart of every routine detail, duplicates included, in SQLite's row order.
        List<String> parts = new ArrayList<>();
        openDB();
        String sql=" select checkpart from "+NORMAL_CHECK_DETAIL;
        Cursor cur=mDB.rawQuery(sql, null);
        if(cur!=null&&cur.getCount()>0){
            if(cur.moveToFirst()){
                do{
                    parts.add(cur.getString(0));
                }while(cur.moveToNext());
            }
        }
        cur.close();
        return parts;
    }
    public void insertMonomerStagePghoto(StagePhoto stagePhoto){
        // A null photo is ignored; otherwise a plain insert with no existence check.
        openDB();
        if(stagePhoto!=null){
            ContentValues values = new ContentValues();

            values.put("_id", stagePhoto.getId());
            values.put("pid", stagePhoto.getPid());
            values.put("monomerId", stagePhoto.getMonomerId());
            values.put("userId", stagePhoto.getUserId());
            values.put("stageValue", stagePhoto.getStageValue());
            values.put("path", stagePhoto.getPath());
            values.put("upload", stagePhoto.getUpload());
            mDB.insert(CONSTRUCTION_STAGE_PHOTO, null, values);
        }
    }
    public void deleteStagePghoto(String monomerId){
        // Removes all stage photos of one unit.
        openDB();
        mDB.delete(CONSTRUCTION_STAGE_PHOTO, " monomerId = ? ", new String[]{
                monomerId
        });
    }

    public void insertMonomerStage(MonomerStage monomerStage){
        // Upserts the stage row of a unit, keyed by monomerId.
        openDB();
        if(monomerStage!=null){
            String sql="select * from "+CONSTRUCTION_STAGE+" where monomerId = ? ";
            ContentValues values = new ContentValues();
            values.put("_id", monomerStage.getId());
            values.put("scoreCheckId", monomerStage.getScoreCheckID());
            values.put("monomerId", monomerStage.getMonomerId());
            values.put("projectType", monomerStage.getProjectType());
            values.put("monomerType", monomerStage.getMonomerType());
            values.put("monomerName", monomerStage.getMonomerName());
            values.put("userId", monomerStage.getUserId());
            values.put("stageId", monomerStage.getStageId());
            values.put("stageValue", monomerStage.getStageValue());
            values.put("stageName", monomerStage.getStageName());
            // An empty stageValue counts as 0; a value that is not a number throws
            // NumberFormatException.
            int currentStageValue = TextUtils.isEmpty(monomerStage.getStageValue())?0:Integer.parseInt(monomerStage.getStageValue());
            // For any value other than -1, oldStageValues lists every stage below the current one:
            // stage 3 gives "0,1,2" and stage 0 gives an empty string. With -1 the column is left
            // out, so an update keeps the stored list.
            if (currentStageValue!=-1){
                String oldStageValue = "";
                for (int i=0;i<currentStageValue;i++) {
                    if(i==0){
                        oldStageValue = oldStageValue+i;
                    }else {
                        oldStageValue = oldStageValue+","+i;
                    }
                }
                monomerStage.setOldStageValues(oldStageValue);
                values.put("oldStageValues", monomerStage.getOldStageValues());
            }

            // The lookup decides between updating the unit's existing stage row and inserting a
            // new one.
            Cursor cursor=mDB.rawQuery(sql, new String[]{monomerStage.getMonomerId()});
            if(cursor!=null&&cursor.getCount()>0){
                mDB.update(CONSTRUCTION_STAGE, values, " monomerId = ? ", new String[]{
                        monomerStage.getMonomerId()
                });
            }else{
                mDB.insert(CONSTRUCTION_STAGE, null, values);
            }
            closeCursor(cursor);
        }
    }
    public List<MonomerStage> getMonomerStageByPid(String scoreCheckID) {
        // Maps the first stage row of the score check only, into a list of at most one element.
        List<MonomerStage> list = new ArrayList<MonomerStage>();
        openDB();
        MonomerStage monomerStage=null;
        Cursor cursor = null;
        String sql = " select * from " + CONSTRUCTION_STAGE
                + " where scoreCheckId = ? ";
        cursor = mDB.rawQuery(sql, new String[]{
                scoreCheckID
        });
        if (cursor != null && cursor.getCount() > 0) {
            if(cursor.moveToFirst()){
                monomerStage = new MonomerStage();
                monomerStage.setId(getString(cursor, "_id"));
                monomerStage.setScoreCheckID(scoreCheckID);
                monomerStage.setMonomerId(getString(cursor, "monomerId"));
                monomerStage.setMonomerName(getString(cursor, "monomerName"));
                monomerStage.setMonomerPhotos(getStagePhotos(monomerStage.getId()));
                monomerStage.setMonomerType(getString(cursor, "monomerType"));
                monomerStage.setProjectType(getString(cursor, "projectType"));
                monomerStage.setStageId(getString(cursor, "stageId"));
                monomerStage.setStageName(getString(cursor, "stageName"));
                // The stage list comes from the system database by the row's project type.
                monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(monomerStage.getProjectType()));
                monomerStage.setStageValue(getString(cursor,"stageValue"));
                monomerStage.setUserId(getString(cursor, "userId"));
                monomerStage.setOldStageValues(getString(cursor, "oldStageValues"));
                list.add(monomerStage);
            }
            closeCursor(cursor);
        }
        return list;
    }

    public List<StagePhoto> getMonomerStagePhotos(String monomerId,String monomerStageId){
        // Photos of one unit under one stage row. It uses mDB without calling openDB, and pid is
        // set from the argument, which equals the row value because of the filter.
        List<StagePhoto> stagePhotos = new ArrayList<>();
        String sql = "select * from "+CONSTRUCTION_STAGE_PHOTO + " where monomerId = ? and pid = ? ";
        Cursor cursor = mDB.rawQuery(sql,new String[]{monomerId,monomerStageId});
        if (cursor!=null&&cursor.getCount()>0){
            cursor.moveToFirst();
            do {
                StagePhoto stagePhoto = new StagePhoto();
                stagePhoto.setId(getString(cursor,"_id"));
                stagePhoto.setPid(getString(cursor,"pid"));
                stagePhoto.setMonomerId(monomerId);
                stagePhoto.setPid(monomerStageId);
                stagePhoto.setPath(getString(cursor,"path"));
                stagePhoto.setStageValue(getString(cursor,"stageValue"));
                stagePhoto.setUserId(getString(cursor,"userId"));
                stagePhoto.setUpload(getString(cursor,"upload"));
                stagePhotos.add(stagePhoto);
            }while (cursor.moveToNext());
            closeCursor(cursor);
        }
        return stagePhotos;
    }

    public List<MonomerStage> getMonomerStage(List<Project> monomers,String projectType) {
        // One query per unit; units without a stage row for the current user are skipped.
        List<MonomerStage> list = new ArrayList<MonomerStage>();
        openDB();
        MonomerStage st=null;
        Cursor cursor = null;
        String sql = " select * from " + CONSTRUCTION_STAGE
                + " where monomerId = ? and userId = ? ";
        for (int i = 0; i < monomers.size(); i++) {
            cursor = mDB.rawQuery(sql, new String[]{
                    monomers.get(i).getId(), Constants.USER_ID
            });
            if (cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()){
                    st = new MonomerStage();
                    st.setId(getString(cursor, "_id"));
                    st.setMonomerId(getString(cursor, "monomerId"));
                    st.setMonomerName(getString(cursor, "monomerName"));
                    st.setMonomerPhotos(getStagePhotos(st.getId()));
                    st.setMonomerType(getString(cursor, "monomerType"));
                    st.setProjectType(getString(cursor, "projectType"));
                    st.setStageId(getString(cursor, "stageId"));
                    st.setStageName(getString(cursor, "stageName"));
                    st.setStages(ZlbzhSystemDBOperation.getInstance().getStages(projectType));
                    // A missing stageValue becomes "-1", the value insertMonomerStage treats as
                    // having no stage list below it.
                    String stageValue = getString(cursor,"stageValue");
                    if (TextUtils.isEmpty(stageValue))
                        stageValue = "-1";
                    st.setStageValue(stageValue);
                    st.setUserId(getString(cursor, "userId"));
                    // This replaces the photos set from getStagePhotos with every photo matching
                    // both the unit and the stage row.
                    st.setMonomerPhotos(getMonomerStagePhotos(st.getMonomerId(),st.getId()));
                    String oldStageValue= getString(cursor,"oldStageValues");
                    if (TextUtils.isEmpty(oldStageValue))
                        oldStageValue = "";
                    st.setOldStageValues(oldStageValue);
                    list.add(st);
                }
                cursor.close();
                cursor=null;
            }
        }
        closeCursor(cursor);
        return list;
    }

    private List<StagePhoto> getStagePhotos(String monomerStageID){
        // Maps the first photo of the stage row only.
        List<StagePhoto> l=new ArrayList<>();
        openDB();
        String sql=" select * from "+CONSTRUCTION_STAGE_PHOTO+" where pid = ? ";
        Cursor cur =mDB.rawQuery(sql, new String[]{
            monomerStageID
        });
        StagePhoto photo =null;
        if(cur!=null&&cur.getCount()>0){
            if(cur.moveToFirst()){
                photo = new StagePhoto();
                photo.setId(getString(cur, "_id"));
                photo.setPid(monomerStageID);
                photo.setMonomerId(getString(cur, "monomerId"));
                photo.setPath(getString(cur, "path"));
                photo.setStageValue(getString(cur, "stageValue"));
                photo.setUserId(getString(cur, "userId"));
                photo.setUpload(getString(cur, "upload"));
                l.add(photo);
            }
        }
        closeCursor(cur);
        return l;
    }

    public void insertScoreCheck_new(String pid,String project_id,String mMonthOrSeasonId, String type){
        // Creates or refreshes the month or quarter check of a project for the current user and
        // year.
        openDB();
        ContentValues values=new ContentValues();
        values.put("_id", pid);
        values.put("project_id", project_id);
        String check_date="";
        // Type 1 stores a month date from TimeUtil.longToDate7, type 2 stores a quarter number,
        // and any other type stores an empty check_date.
        if(type.equals("1")) {//月
            check_date=TimeUtil.longToDate7(System.currentTimeMillis());
        }else if(type.equals("2")){//季
            // The quarter is the month divided by 3, rounded up: May gives 5/3 = 1 plus 1 for the
            // remainder, so "2"; December gives 4.
            int month=Calendar.getInstance().get(Calendar.MONTH)+1;
            check_date=month/3+(month%3>0?1:0)+"";
        }
        values.put("check_date",check_date);
        if(!TextUtils.isEmpty(Constants.USER_ID)) {
            values.put("user_id", Constants.USER_ID);
        }
        values.put("uploaded", 0);
        values.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));
        values.put("year",Calendar.getInstance().get(Calendar.YEAR)+"");
        values.put("pid",mMonthOrSeasonId);
        values.put("type",type);
        // An existing row for the same date, year, project and user is updated. _id is among the
        // values, so its id is rewritten to pid.
        String scoreCheckID=getScoreCheckID(check_date,Calendar.getInstance().get(Calendar.YEAR)+"",project_id,Constants.USER_ID);
        if(TextUtils.isEmpty(scoreCheckID)){
            mDB.insert(SCORE_CHECK, null, values);
        }else{
            mDB.update(SCORE_CHECK,values," _id = ? ",new String[]{scoreCheckID});
        }
    }

    /**
     * First matching check id, or null.
     */
    public String getScoreCheckID(String month_season,String year,String project_id,String uid){
        openDB();
        String sql_getCheckID="select _id from "+SCORE_CHECK
                +" where check_date = ? and year = ? and project_id = ? and user_id = ?";
        Cursor cursor=mDB.rawQuery(sql_getCheckID,new String[]{month_season,year,project_id,uid});
        String checkID=null;
        if(cursor.moveToFirst()){
            checkID=cursor.getString(0);
            cursor.close();
        }
        return checkID;
    }

    /**
     * 0 when the check is unknown.
     */
    public int getScoreCheckUpload(String check_id){
        int upload=0;
        openDB();
        String sql_getCheckID="select uploaded from "+SCORE_CHECK
                +" where _id = ?";
        Cursor cursor=mDB.rawQuery(sql_getCheckID,new String[]{check_id});
        if(cursor.moveToFirst()){
            upload=cursor.getInt(0);
            cursor.close();
        }
        return upload;
    }

    public boolean insertOrUpdateZbDetail(ZLBZH_zb zb) {
        // Upsert keyed on user, record and index ID; checkDate is stamped with today's date on
        // every write.
        openDB();
        boolean success=false;
        ContentValues values = new ContentValues();
        values.put("recordId",zb.getRecordId());
        values.put("user_id",zb.getUserId());
        values.put("involve",zb.getInvolve());
        values.put("problemDescription",zb.getProblemDescription());
        values.put("score",zb.getScore());
        values.put("recheckTime",zb.getRecheckTime());
        values.put("result",zb.getResult());
        values.put("ID",zb.getID());
        values.put("RoleID",zb.getRoleID());
        values.put("ITID",zb.getITID());
        values.put("IndexNum",zb.getIndexNum());
        values.put("IndexTitle",zb.getIndexTitle());
        values.put("IndexStandard",zb.getIndexStandard());
        values.put("IndexMark",zb.getIndexMark());
        values.put("LawID",zb.getLawID());
        values.put("BuildDate",zb.getBuildDate());
        values.put("IsValid",zb.getIsValid());
        values.put("TypeString",zb.getTypeString());
        values.put("ActionString",zb.getActionString());
        values.put("StageString",zb.getStageString());
        values.put("OrderNum",zb.getOrderNum());
        values.put("IsMust",zb.getIsMust());
        values.put("MajorType",zb.getMajorType());
        values.put("ScoreList",zb.getScoreList());
        values.put("reCheckResult",zb.getReCheckResult());
        values.put("project_id",zb.getProjectId());
        values.put("checkDate", com.ixvivel.commonlib.util.TimeUtil.getCurDateStr());
        values.put("uploaded",zb.getUploaded());
        List<Bean_CheckPicture> zbPhotos = zb.getPhotos();
        // Whichever branch runs, the index photos are then replaced through
        // insertOrUpdateZlbzh_zb_photo; false is returned only when the insert fails.
        String sql = "select recordId from " + ZLJC_ZLBZH_ZB_DETAIL + " where  user_id = ? and recordId = ? and ID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{zb.getUserId(), zb.getRecordId(), zb.getID()});
        if (cursor!=null && cursor.getCount()>0){
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL,values," user_id = ? and recordId = ? and ID = ? ", new String[]{zb.getUserId(),zb.getRecordId(),zb.getID()});
            insertOrUpdateZlbzh_zb_photo(zbPhotos, zb.getRecordId(),zb.getID());
            closeCursor(cursor);
            success=true;
        }else{
            if(-1!=mDB.insert(ZLJC_ZLBZH_ZB_DETAIL,null,values)){
                insertOrUpdateZlbzh_zb_photo(zbPhotos,zb.getRecordId(),zb.getID());
                success=true;
            }
            closeCursor(cursor);
        }
        return success;
    }

    public void insertOrUpdateZlbzh_zb_photo(List<Bean_CheckPicture> zbPhotos,String recordId,String ZBID) {
        // Deletes all photos of (record, index) first, then writes the given list, so a null or
        // empty list clears the index's photos. Every photo is stored with uploaded 0.
        deleteUserZbPhotos(recordId,ZBID);
        if(zbPhotos!=null && zbPhotos.size()>0) {
            openDB();
            for (Bean_CheckPicture photoInfo : zbPhotos) {
                ContentValues cval = new ContentValues();
                cval.put("picture_id", photoInfo.getPictureID());
                cval.put("check_id", photoInfo.getCheckID());
                cval.put("zlbzh_zb_ID", photoInfo.getZbID());
                cval.put("picture_name", photoInfo.getPictureName());
                cval.put("Picture_path", photoInfo.getPicturePath());
                cval.put("take_time", photoInfo.getTakeTime());
                cval.put("description", photoInfo.getDescription());
                cval.put("state", photoInfo.getState());
                cval.put("project_type", photoInfo.getProjectType());
                cval.put("uploaded", 0);
                // Each photo is upserted by picture_id, so a picture moved from another owner is
                // re-pointed rather than duplicated.
                String sql = " select check_id from " + CHECK_PICTURE + " where  picture_id = ? ";
                Cursor c = mDB.rawQuery(sql, new String[]{ photoInfo.getPictureID()});
                if (c != null && c.getCount() > 0) {
                    mDB.update(CHECK_PICTURE, cval, "  picture_id = ?  ", new String[]{photoInfo.getPictureID()});
                } else {
                    mDB.insert(CHECK_PICTURE, null, cval);
                }
                closeCursor(c);
            }
        }
    }

    public List<ZLBZH_zb> getUserCheckZbs(String userId, String recordId){
        // Each row is built by getUserZb, which runs a photo query and sometimes a recheck query
        // per index.
        openDB();
        List<ZLBZH_zb> userZbs = new ArrayList<>();
        Cursor c = null;
        ZLBZH_zb zb=null;
        String sql = " select * from " + ZLJC_ZLBZH_ZB_DETAIL + " where user_id = ? and recordId = ? ";
        c = mDB.rawQuery(sql, new String[] {userId, recordId});
        if (c != null && c.getCount() > 0) {
            if(c.moveToFirst()){
                do {
                    zb = getUserZb(zb, c);
                    userZbs.add(zb);
                } while (c.moveToNext());
            }
        }
        closeCursor(c);
        return userZbs;
    }

    public void updateZlbzhCheckState(String user_id,String project_id,String recordId,String zbID,String reCheckResult){
        // A new recheck result also makes the index pending upload again.
        if(openDB()){
            ContentValues values=new ContentValues();
            values.put("reCheckResult",reCheckResult);
            values.put("uploaded","0");
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL, values, "user_id = ? and project_id = ? and recordId = ? and ID = ?", new String[]{user_id, project_id, recordId, zbID});
        }
    }
    private ZLBZH_zb getUserZb(ZLBZH_zb zb, Cursor c){
        // The zb parameter is replaced immediately, so callers may pass null.
        zb=new ZLBZH_zb();
        zb.setActionString(getString(c,"ActionString"));
        zb.setBuildDate(getString(c,"BuildDate"));
        zb.setID(getString(c,"ID"));
        zb.setIndexMark(getString(c,"IndexMark"));
        zb.setIndexNum(getString(c,"IndexNum"));
        zb.setIndexStandard(getString(c,"IndexStandard"));
        zb.setIndexTitle(getString(c,"IndexTitle"));
        zb.setInvolve(getString(c,"involve"));
        zb.setIsMust(getString(c,"IsMust"));
        zb.setIsValid(getString(c,"IsValid"));
        zb.setITID(getString(c,"ITID"));
        zb.setLawID(getString(c,"LawID"));
        zb.setMajorType(getString(c,"MajorType"));
        zb.setOrderNum(getString(c,"OrderNum"));
        zb.setProblemDescription(getString(c,"problemDescription"));
        zb.setRecheckTime(getString(c,"recheckTime"));
        zb.setResult(getString(c,"result"));
        zb.setRoleID(getString(c,"RoleID"));
        zb.setScore(getString(c,"score"));
        zb.setStageString(getString(c,"StageString"));
        zb.setTypeString(getString(c,"TypeString"));
        zb.setUserId(getString(c,"user_id"));
        zb.setScoreList(getString(c,"ScoreList"));
        zb.setRecordId(getString(c,"recordId"));
        zb.setReCheckResult(getString(c,"reCheckResult"));
        zb.setProjectId(getString(c,"project_id"));
        zb.setCheckDate(getString(c,"checkDate"));
        zb.setUploaded(getString(c,"uploaded"));
        zb.setPhotos(getUserZbPhotos(zb.getRecordId(),zb.getID()));
        // A recheck is loaded only for an index with involve 1, result 2 and reCheckResult 1;
        // otherwise an empty Bean_CheckAgain is attached instead of null.
        if(TextUtils.equals("1",zb.getInvolve())&&TextUtils.equals("2",zb.getResult())&&TextUtils.equals("1",zb.getReCheckResult())){
            zb.setCheckAgain(getCheckAgain(zb.getUserId(),zb.getProjectId(),zb.getRecordId(),zb.getID()));
        }else{
            zb.setCheckAgain(new Bean_CheckAgain());
        }
        return zb;
    }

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
		// For standardization indexes the recheck columns are reused: scoreCheckId holds the
		// record id and checkresult_id holds the index ID. Column names in SQLite ignore case, so
		// CheckResult is the checkresult column. Only a recheck stored with 0 there is returned;
		// otherwise an empty bean.
		Bean_CheckAgain checkAgain = new Bean_CheckAgain();
		openDB();
		String sql = " select * from " + CHECK_AGAIN
				+ " where userId = ? and projectId = ? and scoreCheckId = ? and checkresult_id = ? and CheckResult = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { userId, projectId, recordId, zbID });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				checkAgain.setAudioPath(getString(cursor, "audioPath"));
				checkAgain.setCheckAgainID(getString(cursor, "checkagain_id"));
				checkAgain.setCheckResult(getInt(cursor, "checkresult"));
				checkAgain.setCheckResultID(getString(cursor, "checkresult_id"));
				checkAgain.setCheckTimeActual(getString(cursor, "checktimeactual"));
				checkAgain.setCheckTimePlan(getString(cursor, "checktimeplan"));
				checkAgain.setDrawingId(getString(cursor, "drawingId"));
				checkAgain.setDrawingPath(getString(cursor, "drawingPath"));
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
		// Photos of one index: check_id is the record id and zlbzh_zb_ID the index ID.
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
		// Removes every photo row of one index in one record.
		openDB();
		mDB.delete(CHECK_PICTURE, " check_id = ? and zlbzh_zb_ID = ? ", new String[] { recordId, zbID });
	}

	/***
	 * 插入项目竣工信息
	 * 
	 * @param completeInfo
	 */
	public void insertProComplete(ProCompleteInfo completeInfo) {
		// Plain insert of a completion record; insertProjectNetGet deletes older records of the
		// project first.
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
		// Sets state on every completion record of the project.
		openDB();
		ContentValues values = new ContentValues();
		values.put("state", state);
		mDB.update(ZLJC_PRO_COMPLETE_INFO, values, " projectID = ? ", new String[] { projectID });
	}

	/***
	 * 更新项目竣工信息的上传状态
	 * 
	 * @param projectID
	 * @param upload
	 */
	public void updateProCompleteUpload(String projectID, String upload) {
		// Sets upload on every completion record of the project.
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
		// Removes every completion record of the project; their pictures are not removed here.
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
		// Only a record with state '0' counts; the first one found is returned, or null.
		ProCompleteInfo proCompleteInfo = null;
		openDB();
		String sql = " select * from  " + ZLJC_PRO_COMPLETE_INFO + " where projectID = ? and state = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectID });
		if (cursor != null && cursor.getCount() > 0) {
			proCompleteInfo = new ProCompleteInfo();
			cursor.moveToFirst();
			proCompleteInfo.set_id(getString(cursor, "_id"));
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
		// Sub-entry ids chosen for one record by one user, duplicates included.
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
		// Splits the project's checks for the user into a quarter group (type 2) and a month group
		// (type 1), quarter first. A group is added only when it has rows, and rows of any other
		// type are dropped. Example: two monthly rows and one quarterly row give [quarter group of
		// 1, month group of 2].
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
					// The score is read with getFloat directly because getInt would drop its
					// fraction.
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
					if (TextUtils.equals("2", type)) // type:1表示月份; 2表示季度
					{
						quarterRecords.add(checkRecord);
					} else if (TextUtils.equals("1", type)) {
						monthRecords.add(checkRecord);
					}
				} while (cursor.moveToNext());

			}
		}
		// Each group object carries its type code, display name and the collected rows.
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
		// Same grouping as getzlbzhRecords, selected by pid instead of project and user.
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

		// Removes the sub-entry selection of one record for one user.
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
		// Replaces the selection: the old rows of (user, record) are deleted, then one row is
		// inserted per id, with no transaction. Duplicate ids become duplicate rows.
		openDB();
		zlbzhDeleteSubentryIDs(user_id, recordId);
		ContentValues contentValues = new ContentValues();
		contentValues.put("user_id", user_id);
		contentValues.put("recordId", recordId);

		for (String ids : subentryID) {
			// The same ContentValues object is reused; each put overwrites subentry_ID while
			// user_id and recordId stay.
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
		// Storing a score also sets score_check_state to 2.
		openDB();
		ContentValues values = new ContentValues();
		values.put("score", recordScore);
		values.put("uploaded", uploaded);
		values.put("score_check_state", "2");
		mDB.update(SCORE_CHECK, values, "_id = ?", new String[] { recordID });
	}

	/***
	 * 获取今日要复验的质量保证体系指标数量
	 * 
	 * @return
	 */
	public int getZlbzhTodayRecheckNum(String userId, String projectId) {
		// Counts the user's indexes in the project with involve 1 and result 2 whose recheckTime
		// contains today's date from TimeUtil.longToDate4.
		openDB();
		int todayReviewNum = 0;

		String sql;
		String recheckTime = TimeUtil.longToDate4(System.currentTimeMillis());
		// A null reCheckResult makes the <> test null rather than true, so such rows are not
		// counted.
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
		// Same filter as getZlbzhTodayRecheckNum, returning the full rows through getUserZb.
		openDB();
		String sql;
		List<ZLBZH_zb> list = new ArrayList<ZLBZH_zb>();
		ZLBZH_zb zb = null;
		String recheckTime = TimeUtil.longToDate4(System.currentTimeMillis());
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
		// Keeps only those of today's recheck candidates whose index the system database currently
		// yields for the record. An empty result means either no candidates or no overlap.
		List<ZLBZH_zb> zbUserAllShow = new ArrayList<ZLBZH_zb>(); // 最后需要展示的指标
		List<ZLBZH_zb> zb_selected = getNeedReviewCheckZb(user_id, projectId); // 此项目复验的指标总和，用来和系统识别的指标进行匹配
		// 1、获取动态指标
		if (zb_selected != null && zb_selected.size() > 0) {
			// Record and project are taken from the first candidate, so all candidates are
			// expected to belong to one record.
			String recordId = zb_selected.get(0).getRecordId();
			// (1)获取此考评记录下创建的施工阶段
			List<String> stageValues = UserDBHelperZLJC.getInstance().getStageValue(recordId);
			Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(zb_selected.get(0).getProjectId());
			// (2)获取此考评记录下选择的分部分项
			List<String> subentryIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, recordId);

			// Both flags start true and are cleared by any stage that is not -1, or not the end
			// value for the type: 7 for ItemType 1, 4 for ItemType 2. With no stage rows, or
			// another ItemType, both stay true.
			boolean isAllStop = true;
			boolean isAllEnd = true;
			// 判断此考评记录中的施工阶段是否全部停工或全部竣工
			for (String stage : stageValues) {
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

			// Dynamic indexes are fetched only when sub-entries were chosen and the stages are
			// neither all stopped nor all finished; getIndexZb then adds to the same map.
			Map<String, List<ZLBZH_zb>> zbMap_sys = new HashMap<String, List<ZLBZH_zb>>();

			// 表明不为停工和竣工
			if ((null != subentryIDs && subentryIDs.size() > 0) && !isAllStop && !isAllEnd) {
				ZlbzhSystemDBOperation.getInstance();
				List<String> ids = ZlbzhSystemDBOperation.removeDuplicate(subentryIDs);
				zbMap_sys = ZlbzhSystemDBOperation.getInstance().getDynamicZb(ids, recordId);
			}

			// getIndexZb receives the map and is called in every case, so the static indexes are
			// added even when the dynamic step was skipped.
			ZlbzhSystemDBOperation.getInstance().getIndexZb(zbMap_sys, project, stageValues, recordId);

			List<ZLBZH_zb> zb_all = new ArrayList<ZLBZH_zb>();
			Set<String> get = zbMap_sys.keySet();
			for (String string : get) {
				List<ZLBZH_zb> listzb = zbMap_sys.get(string);
				zb_all.addAll(listzb);
			}

			// 去重
			List<ZLBZH_zb> zb_showList = new ArrayList<ZLBZH_zb>();
			// Deduplicates by ID in first-seen order with a linear scan, so the work grows with
			// the square of the list size.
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
			// For each remaining system index, the first user candidate with the same ID is taken,
			// so the output follows the system order.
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
		// Empty string when the check is unknown.
		openDB();
		String sql;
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
		// Sets uploaded of one index, matched by user, record and index ID.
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
		// Distinct stage values of the record's stage rows in first-seen order.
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
						// A linear scan keeps duplicates out, so a record with several units in
						// the same stage reports that stage once.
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
