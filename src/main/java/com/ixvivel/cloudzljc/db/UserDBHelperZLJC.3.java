package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the inspection tables through mDB. Methods that check openDB() do nothing and
 * return their default value when it reports false.
 */
public class UserDBHelperZLJC {
	private static String SPECIAL_CHECK_DETAIL = "zljc_special_check_detail";
	private static String CHECK_RESULT = "zljc_checkresult";
	private static String CHECK_AGAIN = "zljc_checkagain";
	private static String NORMAL_CHECK = "zljc_normalcheck";
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
	public SQLiteDatabase mDB;

	/** 更新是否上传过的标识zljc_checkpicture */
	public void setPicUploaded(String tCheckPicID, int upload, int state) {
		if (openDB()) {
			// Sets the upload flag and the state together in one statement.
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
		Bean_NormalCheck bcn = null;
		if (openDB()) {
			Cursor cursor = mDB
					.rawQuery(
							"select * from zljc_normalcheck where normalcheck_id =?",
							new String[] { id });
			// Returns null when there is no matching row or the database cannot be opened.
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

					// Read directly by column name. getNormalCheckDetails does not fill this
					// field.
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
		boolean ifsuccess = false;
		if (openDB()) {
			try {
				Bean_Project projectBean = new Bean_Project();
				Cursor cursor = mDB.rawQuery(
						"select * from project where _id = ?",
						new String[] { projectID });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// With several matching rows, the values from the last row win.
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
				// Reached whenever no exception is thrown, including when no project row matched
				// and nothing was updated.
				ifsuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ifsuccess;
	}

	/** 判断项目是否为project_type为0且project_state为-1 */
	public boolean isUploadProject(String projectId) {
		boolean ispass = false;
		String sql = "select project_type, project_state from project where _id = ?";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
			if (cursor.moveToFirst()) {
				int projectType = cursor.getInt(0);
				int projectState = cursor.getInt(1);
				// True only for project_type 0 together with project_state -1. A missing row gives
				// false.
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
		String normalCheckId = null;
		if (openDB()) {
			// Goes from a check result to its detail row and then to the detail's normal check.
			// Returns null if either link has no match.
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
		boolean flag = false;
		if (openDB()) {
			ContentValues values = new ContentValues();
			values.put("current_checked", checked);
			int rows = mDB.update("project", values, "_id = ?",
					new String[] { id });
			// True only when at least one project row was changed.
			if (rows > 0)
				flag = true;
		}
		return flag;
	}

	/**
	 * 更新或插入业主人员字典表
	 */
	public void insertOwnerManDictionary(Object pro) {
		if (openDB()) {
			// Throws ClassCastException unless pro is a Bean_DicOwnerMan.
			Bean_DicOwnerMan tempBean = (Bean_DicOwnerMan) pro;

			ContentValues cv = new ContentValues();
			cv.put("project_id", tempBean.getProjectID());
			cv.put("ownerman_id", tempBean.getOwnerManID());
			cv.put("ownerman", tempBean.getOwnerMan());
			cv.put("my_version", tempBean.getMyVersion());

			// The lookup is by ownerman_id only, not by project, so one id maps to a single row
			// across projects.
			Cursor cursor = mDB
					.rawQuery(
							"select * from zljc_dictionaryownerman where ownerman_id = ?",
							new String[] { tempBean.getOwnerManID() });
			if (cursor.getCount() == 0) {
				// 插入业主人员字典
				Cursor c = mDB
						.rawQuery(
								"select count(*) from zljc_dictionaryownerman where project_id = ?",
								new String[] { tempBean.getProjectID() });
				// A new owner is appended after the project's existing entries. For example, 3
				// rows for the project gives my_order 4.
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
				// An existing row is only rewritten when the incoming version is strictly higher.
				// An equal or lower version leaves the row untouched.
				int oldVersion = cursor.getInt(cursor
						.getColumnIndex("my_version"));
				if (tempBean.getMyVersion() > oldVersion) {
					// Keeps the row's current position, so a newer version never reorders the
					// list.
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
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("state", 1); // 应该上传
			mDB.update("zljc_checkpicture", cv, "picture_id = ?",
					new String[] { tempBean.getPictureID() });
		}
	}

	/**	获取该项目下今天计划复查且尚未复查的条数（巡检和专项检查）	 */
	public int getTDCANums(String projectId){
		int nums = 0;
		if (openDB()) {
			String CHECK_AGAIN = "zljc_checkagain";
			String CHECK_RESULT = "zljc_checkresult";
			String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
			String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
			String NORMAL_CHECK = "zljc_normalcheck";
			int count;
			
			String today = TimeUtil.getStringDateShort();
			// This is a prefix match, so a planned time that starts with today's date string still
			// counts even when a time of day follows it.
			String preSql = "select count(a.checkagain_id) from "+CHECK_AGAIN+" a, "+CHECK_RESULT+" b where checktimeplan like '"+today+"%'" +
					" and ( a.checktimeactual is null or a.checktimeactual = '' )" +
					" and a.checkresult_id = b.checkresult_id and a.checkresult_id in" +
					"(select checkresult_id from "+CHECK_RESULT+" where check_detail_id in";
			List<String> args1 = new ArrayList<String>();
			args1.add(String.valueOf(projectId));
			// preSql leaves two subqueries open. sql1 opens them and each branch below has to
			// close them, which is why the trailing parentheses differ between branches.
			String sql1 = "(select normalcheckdetail_id from "+NORMAL_CHECK_DETAIL+" where normalcheck_id in" +
					"(select normalcheck_id from "+NORMAL_CHECK+" where unitproject_id = ?)";
			if(TextUtils.isEmpty(Constants.USER_ID)){
				// No logged-in user, so only unowned detail rows are counted. The three closing
				// parentheses close the grouped OR condition and then the two open subqueries. No
				// placeholder is added here, so args1 keeps just the project id.
				sql1 += " and (user_id is null or user_id = '')))";
			}else{
				// In personal mode, unowned rows count as well as the user's own rows. Otherwise
				// only the user's own rows count. Each of these branches adds one placeholder,
				// matched by the single args1.add below.
				if(Constants.IS_PERSONAL){
					sql1 += " and (user_id is null or user_id = '' or user_id = ?)))";
				}else{
					sql1 += " and user_id = ?))";
				}
				args1.add(Constants.USER_ID);
			}
			List<String> args3 = new ArrayList<String>();
			args3.add(String.valueOf(projectId));
			// Special checks are matched by comparing check_detail_id with specialcheck_id,
			// filtered by project_id instead of unitproject_id. The parenthesis and placeholder
			// rules match sql1.
			String sql3 = "(select specialcheck_id from "+SPECIAL_CHECK_DETAIL+" where project_id = ?";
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
			
			// A count(*) query always returns one row, so each query adds its count. For example,
			// 2 normal plus 1 special gives 3.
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
		if(openDB()){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaded);
			mDB.update("zljc_checkresult", cv, "checkresult_id = ? ", new String[]{checkResultId});
		}
	}
	
	/** 更新检查条目所属巡检的上传标识*/
	public void updateNormalCheckUploade(String checkIdDetialId, int uploaded){
		if(openDB()){
			ContentValues values = new ContentValues();
			values.put("uploaded", uploaded);
			// Marks the normal check that owns the given detail row, not the detail itself.
			mDB.update("zljc_normalcheck", values, 
					" normalcheck_id = (select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = ?)", 
					new String[]{checkIdDetialId});
		}
	}
	/**	根据checkId获取未上传的图片*/
	public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkID){
		List<Bean_CheckPicture> checkPictures = new ArrayList<Bean_CheckPicture>();
		if(openDB()){
			// Same filter and fields as getCheckPictureNeedupByCheckID.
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
		openDB();
		// Claims every unowned detail row and normal check for userId. Rows that already have an
		// owner keep it.
		String sql = "update zljc_normalcheckdetail  set user_id = ? where (user_id = '' or user_id is null )";
		mDB.execSQL(sql, new String[]{userId});
		
		String sql2 = "update zljc_normalcheck  set user_id = ? where (user_id = '' or user_id is null )";
		mDB.execSQL(sql2, new String[]{userId});
	}
	
	/**	通过normalCheckId获取检查条目*/
	public List<Bean_NormalCheckDetail> getNormalCheckDetails(String normalCheckId){
		// Does not call openDB, so mDB must already be open.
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
				// The user id comes from the current login, not from the stored user_id column.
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
		// Does not call openDB, so mDB must already be open. Returns null when no row matches.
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
		String sql = "select checkagain_id from zljc_checkagain where checkresult_id = ?";
		// Returns the empty string when there is no row or the database cannot be opened. Only the
		// first matching row is used.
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
		boolean flag = false;
		if(openDB()){
			int rows = mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{id});
			// False when no picture had this id.
			if(rows > 0)
				flag = true;
		}
		return flag;
	}
	
	/**	更新项目为已经巡检*/
	public void updateProjectChecked(String projectId){
		if(openDB()){
			// Only projects of type 1 are moved to state 2. Other types are left unchanged.
			String sql = "update project set project_state = 2 where _id = ? and project_type = 1";
			mDB.execSQL(sql, new String[]{projectId});
		}
	}

	/** 判断是否可以修改 */
	public boolean canAlterNormalCheck(String checkResultId) {
		// Editing is allowed unless the result is marked uploaded = 1 or a recheck with an actual
		// time exists. A missing result row does not block editing.
		boolean ispass = true;
		if (openDB()) {
			String sql = "select uploaded from zljc_checkresult where checkresult_id = ?";
			// Any value other than NULL counts as a finished recheck here, including an empty
			// string. getTDCANums treats an empty string as not yet done.
			String sql1 = "select checkagain_id from zljc_checkagain where checkresult_id = ? and checktimeactual is not null";
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkResultId });
			if (cursor.moveToFirst()) {
				int uploaded = cursor.getInt(0);
				if (uploaded == 1)
					ispass = false;
			}
			closeCursor(cursor);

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
			// False when no row has this checkagain_id.
			if (id > 0)
				flag = true;
		}
		return flag;
	}
}
