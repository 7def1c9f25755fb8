package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;

/**
 * Access layer over the local SQLite tables for projects, normal checks, details, results,
 * rechecks, photos and owner units. Each method calls openDB() first and returns false, null or an
 * empty value when it fails.
 */
public class UserDBHelperZLJC {
	  public SQLiteDatabase mDB;
	  
		/**
		 * 更新检查结果
		 * @param bResult
		 * @return
		 */
		public boolean updateCheckResult(Bean_CheckResult bResult){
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
				cvBL.put("chapter_id", bResult.getItemName()); // 子目名称
				cvBL.put("maincontroled", bResult.isMainControled());
				
				cvBL.put("drawingId", bResult.getDrawingId());
				cvBL.put("drawingPath", bResult.getDrawingPath());
				cvBL.put("pointXy", bResult.getPointXy());
				cvBL.put("isNeedFeedBack", bResult.getIsNeedFeedBack());
				cvBL.put("pushed", bResult.getPushed());
				cvBL.put("audioPath", bResult.getAudioPath());
				
				// checkresult_id is only the key here and is not in the values, so it never
				// changes. Boolean fields are stored as 1/0.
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

				// SQLiteDatabase.insert returns -1 on failure, such as a constraint conflict on
				// checkresult_id.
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

			// Upsert keyed on check_detail_id: the update hits every row with that detail id, and
			// success is true whatever the row count. isNeedFeedBack and pushed are not written
			// here, so an update keeps their stored values.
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
			String strOwnerManId = null;
			if(openDB()){
				Cursor cursor = null;
				// Only owners under the current Constants.MONOMER_ID match. Returns the first
				// match, or null when there is none or the DB cannot be opened.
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
			boolean success = false;
			if(openDB()){
				// This duplicate test matches the name across all projects, unlike isHaveOwnerMan,
				// which is scoped to MONOMER_ID. A name stored under any project blocks the insert
				// and returns false.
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
			boolean success = false;
			if(openDB()){
				ContentValues cvBL = new ContentValues();
				cvBL.put("normalcheckdetail_id", bean_checkdetail.getNormalCheckDetailID());
				cvBL.put("normalcheck_id", bean_checkdetail.getNormalCheckID());
				cvBL.put("checkpart", bean_checkdetail.getCheckPart());
				// getFbfxName() must be non-null, since toString() is called on it. Surrounding
				// spaces are stripped before storing.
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
		boolean success = false;
		if(openDB()){
			ContentValues cvNC = new ContentValues();
			cvNC.put("normalcheck_id", bNormalCheck.getNormalCheckID());
			cvNC.put("unitproject_id", bNormalCheck.getUnitProjectID());
			cvNC.put("checkdate", bNormalCheck.getCheckDate());
			cvNC.put("uploaded", bNormalCheck.getUploaded());
			cvNC.put("user_id", bNormalCheck.getUserID());
			
			int result = mDB.update("zljc_normalcheck", cvNC, "normalcheck_id = ?", new String[]{bNormalCheck.getNormalCheckID()});
			// update returns the number of rows changed, so success requires an existing
			// normalcheck_id.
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
			// The date is compared as a string, so stored checkdate values must use the same
			// format as TimeUtil.longToDate2 for the default to match.
			projectCheckDate = TimeUtil.longToDate2(System.currentTimeMillis());
		}
		Cursor cursor = null;
		Bean_NormalCheck bNormalCheck = null;
		if(openDB()){
			 
			String sql = "select * from zljc_normalcheck where checkdate = ? and unitproject_id = ? order by checkdate";
			cursor = mDB.rawQuery(sql, new String[]{projectCheckDate, unitProjectId});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				bNormalCheck = new Bean_NormalCheck();
				bNormalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
				// The check date and unit project id come from the arguments, not the row, so they
				// are the already-defaulted values.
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
		if(openDB()){
			mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{photoId});
		}
	}
	
	/**
	 * 根据主键删除照片
	 * @param photoId
	 */
	public void deletePhotoByPhotoID(String photoId){
		if(openDB()){
			mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{photoId});
		}
	}
	
	/**
	 * 从本地删除项目及其单位工程
	 * @param proId
	 */
	public void deleteProjectByID(String proId){
		// Unit projects are rows in the same project table whose parent_id is this project's _id.
		// Each one is removed with its checks before the parent row.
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
			mDB.execSQL("delete from project where _id = ?", new String[]{proId});
		}
	}
	
	
	/**
	 * 从本地删除单位工程及其通用检查
	 * @param tUnitProjectID
	 */
	public void deleteNormalUnitProjectByID(String tUnitProjectID){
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
			// The unit project row itself lives in the project table under its _id.
			mDB.execSQL("delete from project where _id = ?", new String[]{tUnitProjectID});
		}
	}
	
	/**
	 * 根据zljc_normalcheck的主键删除实体
	 * @param normalCheckID
	 */
	public void deleteNormalCheckByID(String normalCheckID){
		// Details are removed first, which in turn remove their results, rechecks and photos, then
		// the normal check row.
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
		// Children go first: rechecks and their photos, then photos keyed by this result id, then
		// the result row. The ids must be read before their parent rows are gone.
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
		if(openDB()){
			Cursor cursor = null;
			cursor = mDB.rawQuery("select * from zljc_checkagain where checkresult_id = ?", new String[]{checkID});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String againId = cursor.getString(cursor.getColumnIndex("checkagain_id"));
					// Photos use check_id for either a result id or a recheck id, so recheck
					// photos are removed by checkagain_id here.
					deletePhotoByCheckID(againId);
				}while(cursor.moveToNext());
			}
			// The cursor has already been read to the end, so deleting these rows before closing
			// it loses nothing.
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
		
		// When no row matches, an empty bean is returned rather than null.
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
		// If openDB() fails, all three slots stay null.
		String[] finalStrs = new String[3];
		if(openDB()){
			
			//以保证null值和游客可以进入测试
			if (TextUtils.isEmpty(Constants.USER_ID)) {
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
			
			// Second count: details of this check that have at least one result with checkresult
			// other than 0. count(c.cnt) skips the NULLs from details with no such result, so a
			// detail with three nonzero results still adds 1.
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
			
			// Same shape as the second count, but only results equal to 2 count, so each detail
			// adds at most 1.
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
			String tempStr4;
			if (!cursor4.moveToFirst()) {
				tempStr4 = "0";
			}else {
				tempStr4 = String.valueOf(cursor4.getInt(0));
			}
			
			closeCursor(cursor4);
			
			// Third slot is "rechecks at 0 / details with a result of 2". For example, 1 zero
			// recheck and 4 such details gives "1/4".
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
		
		ArrayList<Bean_Project> list = new ArrayList<Bean_Project>();
		if(openDB()){
			Cursor cursor = null;
			// Personal mode also lists projects with no owner. With no user id, only unowned
			// projects are listed, and no argument is bound. Outside personal mode, user_id must
			// match exactly.
			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					// An empty or null parent_id marks a top-level project. Rows with a parent are
					// unit projects and are attached below instead.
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
					// This issues one extra query per project to load its unit projects.
					ArrayList<Bean_UnitProject> bean_UnitProjects = getUnitProjectsByProId(bProject.getProjectID());
					bProject.setBean_UnitProject(bean_UnitProjects);
					list.add(bProject);
				}while(cursor.moveToNext());
			}
			
			closeCursor(cursor);
				
		}
		return list;
	}

}
