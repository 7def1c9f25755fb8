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

/**
 * Reads and writes the zljc check tables through the handle opened by UserDBHelper.
 */
public class UserDBHelperZLJC{

	private static UserDBHelperZLJC zljcudb = null;

	/**
	 * Created on the first call; the same instance is returned afterwards.
	 */
	public static UserDBHelperZLJC getInstance(){

		if (zljcudb == null){
			zljcudb = new UserDBHelperZLJC();
		}
		return zljcudb;

	}

	/** 同步标志表 **/
	private static String CSYNSIGN = "syn";
	private static String PROJECT = "project";

	private static String NORMALCHECK = "zljc_normalcheck";//例行检查结构表（外观检查）
	private static String NORMALCHECKDETAIL = "zljc_normalcheckdetail";//例行检查内容表（外观检查）
	private static String SPECIAL_CHECK = "zljc_special_check"; //专项检查结构表（特种设备）
	private static String SPECIAL_CHECK_DETAIL = "zljc_special_check_detail";//专项检查内容表（特种设备）
	private static String CHECK_RESULT = "zljc_checkresult";
	private static String CHECK_PICTURE = "zljc_checkpicture";
	private static String CHECK_AGAIN = "zljc_checkagain";
	
	/**
	 * These hold the same table names as NORMALCHECK and NORMALCHECKDETAIL, so both pairs address
	 * one table.
	 */
	private static String NORMAL_CHECK = "zljc_normalcheck"; //资料表结构表
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";//资料表内容表
	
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
		private static String CONSTRUCTION_STAGE_PHOTO = "zljc_construction_stage_photo";
		// 单体施工资料标准化综合检查标准
		private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";
		
		// 综合评级
		private static String ZLJC_PRO_COMPLETE_INFO = "zljc_proCompleteInfo";
		// 缺施工资料检查汇总
		private static String ZLJC_ZLBZH_SUBENTRYID = "zljc_zlbzh_SubentryID";
	
		
		public SQLiteDatabase mDB;
		
		private static final String PROJECT_FEILD_PROJECT_ID = "_id";// 工程id
		private static final String PROJECT_FEILD_PROJECT_NAME = "project_name";// 工程名称
		private static final String PROJECT_FEILD_PROJECT_TYPE = "project_type";
		private static final String PROJECT_FEILD_PROJECT_STATE = "project_state";
		private static final String PROJECT_FEILD_MY_ORDER = "my_order";
		private static final String PROJECT_FEILD_MY_VERSION = "my_version";
		private static final String PROJECT_FEILD_STRUCTURE_TYPE = "structure_type";
		private static final String USER = "user";
		
		ProgressDialog pd;

	// --------------------------------------------------------------------------------
	private void closeCursor(Cursor cursor){

		if (cursor != null){
			cursor.close();
		}

	}
	
	/**
	 * Reads by column name, so the query must select that column.
	 */
	private String getString(Cursor cursor,String columnName){
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	

	private int getInt(Cursor cursor,String columnName){

		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	
	/**
	 * 判断 数据库
	 * 
	 * @return
	 */
	private boolean openDB(){

		// Reopens through UserDBHelper when no handle is held or the handle was closed.
		if(mDB == null || !mDB.isOpen()){
			mDB = UserDBHelper.getInstance().open();
		}
		// Always true, so every if (openDB()) block in this class runs.
		return true;
	}

	
	/**
	 * 得到得分
	 * 
	 * @param id
	 * @return
	 */
	public Bean_SpecialCheckDetail getspcdScore(String id){

		// Stays null when no row matches; if several rows match, only the first is read.
		Bean_SpecialCheckDetail data = null;
		// This local name hides the field and points to zljc_specialcheckdetail, not
		// zljc_special_check_detail. The other methods that declare it locally use the same table.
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
				data.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetail_pid")); //父id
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

		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";

		if (openDB()){
			ContentValues values = new ContentValues();
			values.put("score", score);
			values.put("checkpart", part);
			// Changes every row with this specialcheckdetail_id; when none match, nothing changes.
			mDB.update(SPECIAL_CHECK_DETAIL, values, "specialcheckdetail_id = ?", new String[]{SpecialCheckId});
		}

	}

	
	

	/**
	 * 删除--复查情况
	 * @param reCheckResultID
	 */
	public void deleteRecheckResult(String reCheckResultID){
		if (openDB()){
			// Removes all recheck rows of this result, both planned and completed.
			mDB.delete(CHECK_AGAIN, "checkresult_id = ?", new String[]{reCheckResultID});
		}
	}
	
	
	public void deleteCheckResultByPID(String checkDetailId){
		if(openDB()){
			
			Bean_CheckResult check = getCheckResultByCheckDetailId(checkDetailId);
			// getCheckResultByCheckDetailId never returns null. An empty object with no detail id
			// means there is no result row, so nothing is deleted.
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

		if (openDB()){
			ContentValues values = new ContentValues();
			values.put("checktimeplan", time);
			// Every call adds a new row with a fresh id, so two calls for one result give two
			// planned rechecks.
			values.put("checkagain_id", UUID.randomUUID().toString());
			values.put("checkresult_id", checkResultId);
			// -1 marks a recheck that is planned but not yet carried out; getCheckResult reports
			// that value as 2.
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

		List<Bean_CheckPicture> photos = new ArrayList<Bean_CheckPicture>();
		// Pictures reach a detail through its check results: picture check_id equals result
		// checkresult_id.
		String sql = "select p.picture_id, p.Picture_path, p.take_time from " + CHECK_PICTURE + " p, "
				+ CHECK_RESULT + " r " 
				+ " where p.check_id = r.checkresult_id "
				+ "and r.check_detail_id = ?";

		if (openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{specialCheckDetailId});
			// An empty list, not null, is returned when nothing matches.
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
		// Never null. With no matching row, an empty result object is returned.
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

		// True when at least one picture is attached to any result of this detail.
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
					// Each row runs its own result query and picture query, so the cost grows with
					// the number of child rows.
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

		// Stays -1 when the detail id has no row in zljc_checkresult.
		int checkResult = -1; // -1未检查，0表示不通过，1表示通过,2 表示有隐患

		String CHECK_RESULT = "zljc_checkresult";
		String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT + " where check_detail_id = ?";

		if (openDB()){
			Cursor cursor = mDB.rawQuery(sql, new String[]{id});
			if (cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst(); //zljc_checkresult 有问题
				String checkResultId = cursor.getString(0);
				checkResult  = cursor.getInt(1); // -1未检查，0表示不通过，1表示通过,2 表示有隐患
				
				// Only status 2 with a non-empty result id is refined from the recheck table; -1,
				// 0 and 1 are returned as stored.
				if(checkResult == 2 && !TextUtils.isEmpty(checkResultId)){
					
					//查询 zljc_checkagain -->复查 表格对应的情况
					Cursor c = mDB.rawQuery("select checkresult from zljc_checkagain where checkresult_id = ? order by checktimeactual desc", new String[]{checkResultId});
					// With no recheck row the status stays 2. Otherwise -1 (planned, not yet done)
					// stays 2, 0 or 1 becomes 3 (rechecked), and any other value is returned as
					// is. Example: stored 2 with a latest recheck of 1 gives 3.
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
		boolean isScoreCheck = false;
		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
		if(openDB()){
			
			// Only the first matching child row decides. Checktype 1 gives true; 2, any other
			// type, or no child row gives false.
			String sql="select checktype from "+ SPECIAL_CHECK_DETAIL + " where specialcheckdetailpid = ? and project_id = ? limit 1 offset 0";
			
			Cursor cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
			if(cursor.moveToFirst()){
				int type = cursor.getInt(0);
				if(type == 1){
					isScoreCheck = true;
				}else if(type == 2){
					isScoreCheck = false;
				}
				cursor.close();
			}
			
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

		String SPECIAL_CHECK_DETAIL = "zljc_specialcheckdetail";
		// Only level 1 rows with checktype 0 of this special check start the tree. Lower levels
		// are found through their parent id and project alone.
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
					// Each parent is added before its children, so the flat list keeps depth-first
					// order for display.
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
							// A parent is flagged as having children only after at least one child
							// row is found.
							list1.setHasSubDatas(true);
							list2.setExpand(false);
							list2.setLayer(2);
							list2.setPid(id1);
							list2.setHasSubDatas(false);
							lists.add(list2);

							// 子布局
							String sql3 = "select specialcheckdetail_id, content from " + SPECIAL_CHECK_DETAIL
									+ " where specialcheckdetailpid = ? and checktype = 0 and project_id = ?";
							// Only three levels are loaded; rows below layer 3 never appear in the
							// list.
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

		List<Bean_CheckAgain> checkAgains = new ArrayList<Bean_CheckAgain>();
		if (openDB()){

			// Only rechecks not yet uploaded (uploaded = 0) are returned.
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

		// Never null. With no matching row, an empty object is returned; callers test its fields,
		// not the reference.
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
	

}
