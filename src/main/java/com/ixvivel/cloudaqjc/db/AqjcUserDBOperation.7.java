package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AqjcUserDBOperation {
	/**
	 * This lock is an interned string literal, so every synchronized block on "syn" anywhere in
	 * the process shares it. The update methods here do not take it.
	 */
	private static String CSYNSIGN = "syn";
	private static String SPECIAL_CHECK = "aqjc_special_check";//专项检查
	private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";//专项检查明细
	private static String CHECK_RESULT = "aqjc_check_result";//检查结果
	private static String CHECK_PICTURE = "aqjc_check_picture";//检查照片
	private static String CHECK_AGAIN = "aqjc_check_again";//复查
	private static String SCORE_ITEM = "aqjc_score_item";//评分项
	
	private SQLiteDatabase mdb;
	
	/**
	 * 通过检查结果获取检查明细
	 * @param check_reuslt_id 检查结果id
	 * @return
	 */
	public SpecialCheckDetail getSpecialCheckDetail(String check_reuslt_id) {
		SpecialCheckDetail checkDetail = new SpecialCheckDetail();
		// The join goes from the check result to its detail, and only the first matching row is
		// read. With no match, an empty SpecialCheckDetail is returned instead of null.
		String sql = "select a.* from "+SPECIAL_CHECK_DETAIL+" a, "+CHECK_RESULT+" b " +
				"where a._id = b.check_detail_id and b._id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{check_reuslt_id});
		if(cursor.moveToFirst()) {
			checkDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
			checkDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
			checkDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
			checkDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
			checkDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));
			checkDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			checkDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
			checkDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
			checkDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
			checkDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			checkDetail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
			checkDetail.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
			checkDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			checkDetail.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
			checkDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
		}
		return checkDetail;
	}
	
	/**
	 * 通过检查明细ID获取检查结果
	 * @param checkDetailId
	 * @return
	 */
	public CheckResult getCheckResultByCheckDetailId(String checkDetailId){
		synchronized (CSYNSIGN) {
			// With no matching row the caller gets an empty CheckResult, never null, and only the
			// first row is read when several share the detail id.
			CheckResult checkResult = new CheckResult();
			String sql = "select * from "+CHECK_RESULT+ " where check_detail_id = ?";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkDetailId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
				checkResult.setCheckDetailId(checkDetailId);
				checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
				checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
				checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
				checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
				checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
				checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
				checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
				checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
				checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
				checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
				checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
				checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
				checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
				checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
				checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
				checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
			}
			cursor.close();
			return checkResult;
		}
	}
	/**
	 * 通过明细ID获取检查结果
	 * @param checkDetailId
	 * @return
	 */
	public CheckResult getCheckResultByDetailid(String checkDetailId){
		synchronized (CSYNSIGN) {
			// This is the same query and mapping as getCheckResultByCheckDetailId; both return an
			// empty CheckResult when nothing matches.
			CheckResult checkResult = new CheckResult();
			String sql = "select * from "+CHECK_RESULT+ " where check_detail_id = ?";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkDetailId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
				checkResult.setCheckDetailId(checkDetailId);
				checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
				checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
				checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
				checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
				checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
				checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
				checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
				checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
				checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
				checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
				checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
				checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
				checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
				checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
				checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
				checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
			}
			cursor.close();
			return checkResult;
		}
	}
	/**
	 * 通过检查结果ID获取所有未提交的复查结果
	 * @param checkResultId
	 * @return
	 */
	public List<CheckAgain> getCheckAgainByCheckResultId(String checkResultId){
		synchronized (CSYNSIGN) {
			List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
			// Only rechecks not yet uploaded that already have an actual check time are returned,
			// so planned rechecks that are not yet done are left out.
			String sql = "select * from "+CHECK_AGAIN+ " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				do {
					CheckAgain checkAgain = new CheckAgain();
					checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
					checkAgain.setCheckResultId(checkResultId);
					checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
					checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
					checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
					checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
					checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
					checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
					checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
					checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
					checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
					checkAgains.add(checkAgain);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return checkAgains;
		}
	}
	/**
	 * 通过检查结果ID获取所有未提交的复查结果
	 * @param checkResultId
	 * @return
	 */
	public List<CheckAgain> getCheckAgainsUpload(String checkResultId){
		synchronized (CSYNSIGN) {
			// This is the same filter as getCheckAgainByCheckResultId and returns the same rows.
			List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
			String sql = "select * from "+CHECK_AGAIN+ " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				do {
					CheckAgain checkAgain = new CheckAgain();
					checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
					checkAgain.setCheckResultId(checkResultId);
					checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
					checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
					checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
					checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
					checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
					checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
					checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
					checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
					checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));
					checkAgains.add(checkAgain);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return checkAgains;
		}
	}
	
	/**
	 * 通过检测结果ID或者检测明细ID获取所有未提交的图片
	 * @param checkID
	 * @return
	 */
	public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkID){
		synchronized (CSYNSIGN) {
			List<Bean_CheckPicture> Bean_CheckPictures = new ArrayList<Bean_CheckPicture>();
			// check_id may hold either a check result id or a detail id, so the match depends on
			// which id the caller passes.
			String sql = "select * from "+CHECK_PICTURE+ " where uploaded = 0 and check_id = ? ";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[]{checkID});
			if(cursor != null && cursor.getCount() >0){
				cursor.moveToFirst();
				do {
					Bean_CheckPicture Bean_CheckPicture = new Bean_CheckPicture();
					Bean_CheckPicture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
					Bean_CheckPicture.setCheckID(checkID);
					Bean_CheckPicture.setPictureName(cursor.getString(cursor.getColumnIndex("picture_name")));
					Bean_CheckPicture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
					Bean_CheckPicture.setTakeTime(cursor.getString(cursor.getColumnIndex("take_time")));
					Bean_CheckPicture.setDescription(cursor.getString(cursor.getColumnIndex("description")));
					Bean_CheckPicture.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
					Bean_CheckPicture.setProjectType(cursor.getInt(cursor.getColumnIndex("project_type")));
					Bean_CheckPicture.setState(cursor.getInt(cursor.getColumnIndex("state")));
					Bean_CheckPictures.add(Bean_CheckPicture);
				} while (cursor.moveToNext());
			}
			return Bean_CheckPictures;
		}
	}
	/**
	 * 修改图片的上传标识
	 * @param tCheckPicID
	 * @param upload
	 * @param state
	 */
	public void updatePicUploaded(String tCheckPicID,int upload, int state){
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", upload);
		// The uploaded flag and the state are written together, and callers pass both values.
		cv.put("state", state);
		mdb.update(CHECK_PICTURE, cv, "_id = ? ",new String[]{tCheckPicID});
	}
	/**
	 * 修改专项申请的上传标识
	 * @param ID
	 * @param upload
	 */
	public void updateSpecialCheckUploaded(String ID,String project_id,String userID , int upload){
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", upload);
		// The row is matched on the "id" column, not "_id", and only for this project and user.
		mdb.update(SPECIAL_CHECK, cv, "id = ? and project_id = ? and user_id = ? ",new String[]{ID,project_id,userID});
	}
	
	/**
	 * 修改专项检查选择项的上传标识
	 * @param checkDetails
	 * @param uploaId
	 */
	public void updateSpecialCheckDetailUploaded(List<SpecialCheckDetail> checkDetails,int uploaId){
		openDB();
		for(int i=0;i< checkDetails.size();i++){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaId);
			// The row is matched by detail id and project, not by _id, so every row with that pair
			// in the project gets the flag.
			mdb.update(SPECIAL_CHECK_DETAIL, cv, "special_check_detail_id = ? and project_id = ?",new String[]{checkDetails.get(i).getSpecialCheckDetailID(),checkDetails.get(i).getProjectID()});
			
		}
		
	}
	/**
	 * 修改专项检查结果的上传标识
	 * @param checkResults
	 * @param uploaId
	 */
	public void updateCheckResultUploaded(List<CheckResult> checkResults,int uploaId){
		openDB();
		// Each row is updated separately with no transaction, so if one update throws, the earlier
		// rows keep the new flag.
		for(int i=0;i<checkResults.size();i++){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaId);
			mdb.update(CHECK_RESULT, cv, "_id = ? ",new String[]{checkResults.get(i).getId()});
			
		}
	}
	/**
	 * 修改专项检查结果的上传标识
	 * @param checkResultid 检查结果ID
	 * @param uploaId
	 */
	public void updateCheckResultUploaded(String checkResultid,int uploaId){
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaId);
		mdb.update(CHECK_RESULT, cv, "_id = ? ",new String[]{checkResultid});
	}
	/**
	 * 修改复查的上传标识
	 * @param checkAgains
	 * @param upload
	 */
	public void updateCheckAgainUploaded(List<CheckAgain> checkAgains, int upload){
		openDB();
		for(int j=0;j<checkAgains.size();j++){
			ContentValues cv = new ContentValues();
			cv.put("uploaded", upload);
			mdb.update(CHECK_AGAIN, cv, "_id = ? ",new String[]{checkAgains.get(j).getId()});
			
		}
	}
	
	/**
	 * 获取评分记录下需要上传的复查数据
	 */
	public JSONArray getUploadAQBZHRecheck(String recordID) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		openDB();
		
		// Rows with a pid are rechecks; pid is sent as OriginalID so the recheck links to the
		// record it repeats.
		String sql = "select * from aqjc_assement_item_record_details where item_record_id in(select _id from "
				 +SCORE_ITEM+" where score_check_id = ? ) and pid is not null ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { recordID });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Result", getString(cursor, "state"));
				jsonObject.put("Describe", getString(cursor, "describe"));
				jsonObject.put("Photo",getPhotosIDByCheckID(getString(cursor, "_id")));
				jsonObject.put("CreateTime", getString(cursor, "create_time"));
				// RecordItemID is always sent empty for rechecks.
				jsonObject.put("RecordItemID", "");
				jsonObject.put("ID", getString(cursor, "_id"));
				jsonObject.put("OriginalID", getString(cursor, "pid"));
				jsonArray.put(jsonObject);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return jsonArray;
	}
	/**
	 * 获取评分上传的照片
	 */
	public List<Bean_CheckPicture> getUploadAQBZHPictures(String scoreCheckId) {
		// This returns pictures not yet uploaded whose detail, and that detail's score item under
		// the given check, are also still at upload '0'.
		String sql = "select * from "+CHECK_PICTURE+" where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in (select _id from "
				+SCORE_ITEM+" where score_check_id = ? and upload = '0' ) and upload = '0') and uploaded = '0'";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { scoreCheckId });
		List<Bean_CheckPicture>  pictures = new ArrayList<Bean_CheckPicture>();
		// Starting from before the first row, moveToNext visits every row; no match gives an empty
		// list.
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			pictures.add(picture);
		}
		return pictures;
	}
	/**
	 * 获取上传评分的数据map
	 * */
	public Map<String,String> getUploadScoreRecordJSON(String projectId,ScoreCheckItem scoreCheck) throws JSONException {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("CreateTime", scoreCheck.getCreate_time());
		// The current user id is sent as CreateUser and also selects which score items are read.
		params.put("CreateUser", Constants.USER_ID);
		params.put("ID", scoreCheck.getId());
		params.put("RecordID", scoreCheck.getPid());
		params.put("Score", scoreCheck.getScore()+"");
		params.put("SourceType", scoreCheck.getType());

		getAreaId(projectId);
		List<ScoreItem> items = getScoreItems(scoreCheck.getId(), Constants.USER_ID);

		JSONArray itemJsonArray = new JSONArray();//items中的item数据集合
		for(int i = 0; i < items.size(); i ++) {
			JSONObject itemObject = new JSONObject();//一个item数据
			itemObject.put("ID", items.get(i).getId());
			itemObject.put("ItemID", items.get(i).getItemId());
			String score = items.get(i).getScore();
			if(TextUtils.isEmpty(score)) {
				score = "0";
			} else {
				double doubleScore = Double.parseDouble(score);
				// Converts the stored score to a tenth of its value, e.g. "85" gives 8.5,
				// formatted "8.50" and trimmed to "8.5", and "80" gives "8.00" and then "8". An
				// empty score is sent as "0", and a non-numeric one makes parseDouble throw
				// NumberFormatException.
				double zhjcScore = 10.0 * doubleScore/100.0;
				score = String.format("%.2f", zhjcScore);
				// String.format uses the default locale. Trimming only happens when the result has
				// a "." separator, so the zeros of an integer part such as "10.00" are kept and
				// only the fraction is stripped.
				if(score.indexOf(".") > 0){    
					// The lazy "0+?" is anchored at the end, so it still removes the whole
					// trailing run of zeros: "8.00" becomes "8.", and the next line drops the dot.
					score = score.replaceAll("0+?$", "");//去掉多余的0  
					score = score.replaceAll("[.]$", "");//如最后一位是.则去掉  
				}    
			}
			itemObject.put("Score", score);
			
			//扣分项
			List<AssementDetails> assementDetails = getAssmentDetailsByItemRecordID(items.get(i).getId());			
			JSONArray detailsJsonArray = new JSONArray();//扣分项集合
			for(int j = 0; j < assementDetails.size(); j ++){
				JSONObject  detailsObject = new JSONObject();//一个扣分项
				detailsObject.put("Photos", getPhotosIDByCheckID(assementDetails.get(j).getId()));
				// An involve value of "0" is sent as SFSJ "1" and anything else as "2".
				// getInvolve() must not be null.
				if(assementDetails.get(j).getInvolve().equals("0")){
					detailsObject.put("SFSJ", "1");
				}else{
					detailsObject.put("SFSJ", "2");
				}
				detailsObject.put("PDLevel",assementDetails.get(j).getState());	
				// String concatenation turns a null duty man into the text "null".
				detailsObject.put("ZRR", ""+assementDetails.get(j).getDuty_man());
				detailsObject.put("Score", assementDetails.get(j).getScore());
				String recheck_time = assementDetails.get(j).getRecheck_time();
				// RecheckTime is only sent when a recheck time is set. The value is re-formatted
				// through TimeUtil's date and long conversions.
				if(!TextUtils.isEmpty(recheck_time)){
					detailsObject.put("RecheckTime", TimeUtil.longToDate1(TimeUtil.dateToLong2(recheck_time)));
				}
				detailsObject.put("ItemDetailsID", assementDetails.get(j).getItem_check_id());
				detailsObject.put("ID", assementDetails.get(j).getId());
				detailsObject.put("Describe", assementDetails.get(j).getDescribe());
				
				// itemcontentid carries the description only for states "3" and "4"; every other
				// state sends an empty string. getState() must not be null here.
				if(!assementDetails.get(j).getState().equals("3")&&!assementDetails.get(j).getState().equals("4")){
					detailsObject.put("itemcontentid","");
				}else{
					detailsObject.put("itemcontentid", assementDetails.get(j).getDescribe());
				}
				
				detailsJsonArray.put(detailsObject);
			}
			// Each item's details are nested as JSON text, not as an array, and the whole item
			// list is likewise added to the map as one string.
			itemObject.put("ItemDetails", detailsJsonArray.toString());
			itemJsonArray.put(itemObject);
		}
		params.put("Items", itemJsonArray.toString());
		
		return params;
	}
}
