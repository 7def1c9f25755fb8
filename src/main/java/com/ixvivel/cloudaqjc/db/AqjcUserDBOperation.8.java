package com.ixvivel.cloudaqjc.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.net.bean.YsPhotos;
import com.ixvivel.cloudaqjc.net.bean.YsRecord;
import com.ixvivel.cloudaqjc.net.bean.YsRecordDetails;
import com.ixvivel.cloudaqjc.net.bean.YsUpoadInfo;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and flags local inspection data (score checks, normal checks and their results, rechecks
 * and pictures) to build upload payloads. Rows already marked uploaded are left out.
 */
public class AqjcUserDBOperation {

	/** 常规互查 明细 */
	private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";
	/** 互查明细 */
	private static String CHECK_RESULT = "aqjc_check_result";
	/** 检查图片/互查问题图片 */
	private static String CHECK_PICTURE = "aqjc_check_picture";
	/** 整改复查明细 */
	private static String CHECK_AGAIN = "aqjc_check_again";
	/** 常规互查 明细 */
	private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
	/** 表单信息 */
	private static String SCORE_CHECK = "aqjc_score_check";
	/** 表单明细大类 */
	private static String SCORE_ITEM = "aqjc_score_item";
	/** 表单名称 */
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
	/** 表单明细小类 */
	private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
	
	private SQLiteDatabase mdb;
	
	public Map<String, String> getUploadScoreCheckJson_new(String projectId,
			String score_check_id, int kind) {
		Map<String, String> json = new HashMap<String, String>();
		String xmlString = null;
		List<ScoreItem> scoreItems = new ArrayList<ScoreItem>();
		List<ScoreItemDetailSmall> scoreItemDetailSmalls = null;
		List<CheckResult> results = null;
		List<CheckAgain> aqAgains = null;

		// kind 1 loads big-class details with getScoreItems; any other value uses getScoreItems59.
		if (kind == 1)
			scoreItems = getScoreItems(score_check_id, Constants.USER_ID);
		else
			scoreItems = getScoreItems59(score_check_id, Constants.USER_ID);
		scoreItemDetailSmalls = getScoreItemDetailSamlls(score_check_id);
		results = new ArrayList<CheckResult>();

		for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
			CheckResult result = getCheckResultInfo(scoreItemDetailSmalls
					.get(i).getId());
			// The recheck time is filled in before the uploaded filter, so it is also fetched for
			// results that are then skipped.
			result.setRecheck_time(getRecheckTimeByCheckResultID(result.getId()));
			// Drops the detail together with its uploaded result, so scoreItemDetailSmalls and
			// results stay parallel. For example, smalls [A, B, C] with B uploaded become [A, C]
			// and results become [rA, rC]. The i-- re-checks the element that moved into slot i.
			if (result.getUploaded() == 1) {
				scoreItemDetailSmalls.remove(i);
				i--;
			} else {
				results.add(result);
			}
		}

		// Pictures are gathered for both the remaining check results and the completed rechecks,
		// because a picture's check_id may point at either.
		aqAgains = getUploadCheckAgains(score_check_id);
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		for (int i = 0; i < results.size(); i++) {
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(results
					.get(i).getId());
			if (null != resultPictures && resultPictures.size() > 0)
				pictures.addAll(resultPictures);
		}
		for (int i = 0; i < aqAgains.size(); i++) {
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(aqAgains
					.get(i).getId());
			if (null != resultPictures && resultPictures.size() > 0)
				pictures.addAll(resultPictures);
		}

		// The XML built here is not part of the returned map; only the JSON map is returned.
		xmlString = CreateXmlUtil.createScoreCheckXML(projectId, scoreItems,
				scoreItemDetailSmalls, results, aqAgains);

		json = CreateJsonUtil.createScoreCheckJson(scoreItems,
				scoreItemDetailSmalls, results, aqAgains, pictures);

		return json;
	}
	
	public String getUploadScoreCheckData(String projectId, String score_check_id) {
		String xmlString = null;
		// Big classes limited to the current user, not yet uploaded and checked.
		List<ScoreItem> scoreItems = getScoreItems(score_check_id, Constants.USER_ID); // 剔除其他用户数据后的大类
		List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(score_check_id);// 小类
		List<CheckResult> results = new ArrayList<CheckResult>();// 互查表

		for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
			CheckResult result = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
			// Same parallel filtering as in getUploadScoreCheckJson_new. Only details whose check
			// result is not yet uploaded are kept.
			if (result.getUploaded() == 1) {
				scoreItemDetailSmalls.remove(i);
				i--;
			} else {
				results.add(result);
			}
		}

		List<CheckAgain> aqAgains = getUploadCheckAgains(score_check_id);// 复检表
		xmlString = CreateXmlUtil.createScoreCheckXML(projectId, scoreItems, scoreItemDetailSmalls, results, aqAgains);

		return xmlString;
	}
	
	/**
	 * Returns pictures still flagged uploaded = 0 for the pending check results and completed
	 * rechecks of this score check.
	 */
	public List<Bean_CheckPicture> getPicturesUploaded(String score_check_id){
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(score_check_id);
		List<CheckResult> results = new ArrayList<CheckResult>();
		
		for(int i = 0;i<scoreItemDetailSmalls.size();i++){
			CheckResult result = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
			// Only the surviving results are used below; the filtered detail list is not returned.
			if(result.getUploaded() == 1){
				scoreItemDetailSmalls.remove(i);
				i--;
			}else {
				results.add(result);
			}
		}
		
		List<CheckAgain> aqAgains = getUploadCheckAgains(score_check_id);
		
		for(int i = 0;i<results.size();i++){
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(results.get(i).getId());
			if(null != resultPictures && resultPictures.size() > 0){
				pictures.addAll(resultPictures);
			}
		}
		
		for(int i = 0;i<aqAgains.size();i++){
			List<Bean_CheckPicture> resultPictures = getPicturesByCheckId(aqAgains.get(i).getId());
			if(null != resultPictures && resultPictures.size() > 0){
				pictures.addAll(resultPictures);
			}
		}
			
		return pictures;
	}

	public List<Bean_CheckPicture> getPicturesByCheckId(String check_id) {
		// Only pictures not yet uploaded. The list is empty when check_id has no pending pictures.
		String sql = "select * from " + CHECK_PICTURE
				+ " where check_id = ? and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { check_id });

		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();

		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor
					.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor
					.getColumnIndex("picture_path")));

			pictures.add(picture);
		}

		return pictures;
	}
	
	/**
	 * 将表单互查相关记录标记为已上传
	 * 
	 * @param score_check_id
	 */
	public void updateAqjcUploaded(String score_check_id) {
		openDB();
		// The same id is matched against _id in both the score check table and the list table.
		String sql = "update " + SCORE_CHECK + " set uploaded = 1 where _id = ?";
		String sql3 = "update " + AQJC_LIST_SCORE_CHECK
				+ " set uploaded = 1 where _id = ?";
		// Only checked items (ischeck = 1) are marked. Unchecked items keep uploaded = 0.
		String sql2 = "update " + SCORE_ITEM
				+ " set uploaded = 1 where score_check_id = ? and ischeck = 1"; 
		// These subqueries select score items by score_check_id with no uploaded filter, so
		// running sql2 first does not narrow them. sql7 depends only on the detail ids, not on the
		// flag sql6 sets.
		String sql6 = " update aqjc_assement_item_record_details set upload = 1 where item_record_id in(select _id from "
				+ SCORE_ITEM + " where score_check_id = ? )";
		String sql7 = " update "
				+ CHECK_PICTURE
				+ " set uploaded = 1 where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in(select _id from "
				+ SCORE_ITEM + " where score_check_id = ? ) ) ";

		mdb.execSQL(sql, new String[] { score_check_id });
		mdb.execSQL(sql2, new String[] { score_check_id });
		mdb.execSQL(sql3, new String[] { score_check_id });
		mdb.execSQL(sql6, new String[] { score_check_id });
		mdb.execSQL(sql7, new String[] { score_check_id });
	}
	
	public List<Bean_CheckPicture> getPictures(String score_check_id){
		String sql = "select * from " + CHECK_PICTURE + " where check_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from " + SCORE_ITEM + " where score_check_id = ?" +
                "))) or check_id in( select _id from " + CHECK_AGAIN + " where check_result_id in( select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0" +
                ")))) and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id,score_check_id});
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	public List<Bean_CheckPicture> getNcPictures(String normal_check_id){
		//复检的图片也在这图片里面
		String sql = "select * from " + CHECK_PICTURE + " where (check_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")) or check_id in( select _id from " + CHECK_AGAIN + " where check_result_id in( select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")))) and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id, normal_check_id});
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	public List<Bean_CheckPicture> updateNcPictures(String normal_check_id){
		//复检的图片也在这图片里面
		String sql = "update " + CHECK_PICTURE + " set uploaded = 1 where (check_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")) or check_id in( select _id from " + CHECK_AGAIN + " where check_result_id in( select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + NORMALCHECKDETAIL + " where normal_check_id = ?" +
                ")))) and uploaded = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id, normal_check_id});
		List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
		
		while (cursor.moveToNext()) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			picture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
			picture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
			picture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			
			pictures.add(picture);
		}
		
		return pictures;
	}
	
	public List<CheckAgain> getUploadCheckAgains(String score_check_id){
		// Only rechecks that have an actual check time, under score items not yet uploaded. A
		// recheck appears once for every matching detail row joined to it.
		String sql = "select a.* from " + CHECK_AGAIN + " a, " + SCORE_ITEM + " b, " + SCORE_ITEM_DETAIL_SMALL + " c where c.check_result_id = a.check_result_id and c.score_item_id = b._id and b.score_check_id = ? and b.uploaded = 0 and a.check_time_actual is not null";
		List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
		
		while(cursor.moveToNext()){
			CheckAgain checkAgain = new CheckAgain();
			checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
			checkAgain.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
			checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
			checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
			checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
			checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
			checkAgains.add(checkAgain);
		}
		
		return checkAgains;
	}
	
	public boolean hasAQCheckAgain(String score_check_id){
		boolean hasAgain = false;
		openDB();
		// Counts rechecks still without an actual check time, meaning a recheck is still pending
		// for this score check.
		String sql = "select count(*) from " + CHECK_AGAIN + " where check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from " + SCORE_ITEM + " where score_check_id = ?" +
                "))) and check_time_actual is null";
		Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
		if(cursor.moveToFirst()){
			int count = cursor.getInt(0);
			if(count > 0){
				hasAgain = true;
			}
		}
		return hasAgain;
	}
	
	//获取所有的ScoreItem
	public List<ScoreItem> getScoreItems(String scoreCheckID, String userId){
		List<ScoreItem> scoreItems = null;
		scoreItems = new ArrayList<ScoreItem>();
		String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ? and uploaded = 0 and ischeck = 1";
		openDB();
		// userId is a String, so String.valueOf returns it unchanged; a null userId binds the text
		// "null".
		Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckID, String.valueOf(userId)});
		if(null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()){
			do {
				ScoreItem scoreItem = new ScoreItem();
				
				scoreItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
				scoreItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				scoreItem.setScore(cursor.getString(cursor.getColumnIndex("score")));
				//判断是否检查
				scoreItem.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
				scoreItem.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				scoreItem.setUserId(userId);
				scoreItem.setScoreCheckId(scoreCheckID);
				//大类明细
				scoreItem.setItemBigs(getScoreItemDetailBigs(scoreItem.getId(),1));
				scoreItems.add(scoreItem);
				
			} while (cursor.moveToNext());
		}
		
		return scoreItems;
	}
	
	public List<ScoreItem> getScoreItems59(String scoreCheckID, String userId){
		List<ScoreItem> scoreItems = null;
		scoreItems = new ArrayList<ScoreItem>();
		String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ? and uploaded = 0 and ischeck = 1";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckID, String.valueOf(userId)});
		if(null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()){
			do {
				ScoreItem scoreItem = new ScoreItem();
				
				scoreItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
				scoreItem.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				scoreItem.setScore(cursor.getString(cursor.getColumnIndex("score")));
				//判断是否检查
				scoreItem.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
				scoreItem.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				scoreItem.setUserId(userId);
				scoreItem.setScoreCheckId(scoreCheckID);
				//大类明细
				scoreItem.setItemBigs(getScoreItemDetailBigs(scoreItem.getId(),2));
				scoreItems.add(scoreItem);
				
			} while (cursor.moveToNext());
		}
		
		return scoreItems;
	}
	
	//获得常规互查详细数据
	public List<NormalCheckDetail> getNormalCheckDetails(String id) {
		// Runs on mdb without calling openDB, so the database must already be open.
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		List<NormalCheckDetail> normalCheckDetails = new ArrayList<NormalCheckDetail>();

		while (cursor.moveToNext()) {
			NormalCheckDetail detail = new NormalCheckDetail();
			detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			detail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			detail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			// normalCheckId is taken from the argument rather than from the row.
			detail.setNormalCheckId(id);
			// The user id comes from Constants.USER_ID, not from a stored column.
			detail.setUserId(Constants.USER_ID);

			normalCheckDetails.add(detail);
		}

		return normalCheckDetails;
	}
	
	//获得常规互查详细数据
	public List<NormalCheckDetail> getNormalCheckDetailsSingle(String id) {
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		List<NormalCheckDetail> normalCheckDetails = new ArrayList<NormalCheckDetail>();

		while (cursor.moveToNext()) {
			NormalCheckDetail detail = new NormalCheckDetail();
			detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			detail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			detail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			detail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
			detail.setUserId(Constants.USER_ID);

			normalCheckDetails.add(detail);
		}

		return normalCheckDetails;
	}
	
	//获得常规互查详细数据
	public NormalCheckDetail getNormalCheckDetail(String id) {
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		NormalCheckDetail detail = null;

		// Returns null when no detail row has this id.
		if (cursor.moveToFirst()) {
			detail = new NormalCheckDetail();
			detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			detail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			detail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			detail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
			detail.setUserId(Constants.USER_ID);

		}

		return detail;
	}

	public String getNormalCheckXml(String normalCheckId) {
		String xmlString;
		NormalCheck normalCheck = getNormalCheck(normalCheckId);// 互查主表
		List<NormalCheckDetail> ncDetails = getNormalCheckDetails(normalCheckId);// 互查从表
		List<CheckResult> results = new ArrayList<CheckResult>();// 互查表

		for (int i = 0; i < ncDetails.size(); i++) {
			CheckResult result = getCheckResultInfo(ncDetails.get(i).getId());
			results.add(result);// 根据互查从表获得互查表
		}

		List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();// 复检表

		for (CheckResult result : results) {
			List<CheckAgain> again = getCheckAgainByCheckResultId(result.getId());
			if (null != again && again.size() > 0) {
				checkAgains.addAll(again);
			}
		}

		// 剔除本机已经上传服务器的数据
		for (int i = 0; i < results.size(); i++) {
			if (results.get(i).getUploaded() == 1) {
				results.remove(i);
				ncDetails.remove(i);
				i--;
			}
		}

		xmlString = CreateXmlUtil.createNormalCheckXML(normalCheck, ncDetails, checkAgains, results);
		return xmlString;
	}

	public String getYsUploadJson(List<SafeRecode> safeRecodes) {
		String json = "";
		List<YsUpoadInfo> ysUpoadInfos = new ArrayList<YsUpoadInfo>();
		for (int i = 0; i < safeRecodes.size(); i++) {
			YsUpoadInfo ysUpoadInfo = new YsUpoadInfo();
			// Records with isCheck false get no entry at all in the uploaded list.
			if (safeRecodes.get(i).isCheck) {// 如果为false，不上传
				YsRecord ysRecord = new YsRecord();
				ysRecord.setID(safeRecodes.get(i).getId());
				ysRecord.setPID(safeRecodes.get(i).getPid());
				ysRecord.setProjectID(safeRecodes.get(i).getProject_id());
				ysRecord.setRecodeName(safeRecodes.get(i).getRecode_name());
				ysRecord.setRecodeDate(safeRecodes.get(i).getDate());
				// The record date is the current time at build time; the recode date keeps the
				// stored value.
				ysRecord.setDate(TimeUtil.getStringDate());
				ysRecord.setMarked(safeRecodes.get(i).getMarked() + "");
				ysUpoadInfo.setRecord(ysRecord);
				
				YsRecordDetails details = new YsRecordDetails();
				// Type 0 is attached as the details and type 1 as the recheck details, each only
				// when the returned object has a non-empty ID.
				details = getYsRecordDetails(safeRecodes.get(i).getId(), 0);
				if (!TextUtils.isEmpty(details.getID())) {
					ysUpoadInfo.setDetails(details);
				}
				YsRecordDetails recheckDetails = new YsRecordDetails();
				recheckDetails = getYsRecordDetails(safeRecodes.get(i).getId(), 1);
				if (!TextUtils.isEmpty(recheckDetails.getID())) {
					ysUpoadInfo.setRecheckDetails(recheckDetails);
				}
				
				// Attachments are always sent as an empty list here.
				List<YsPhotos> ysPhotos = new ArrayList<YsPhotos>();
				ysUpoadInfo.setAttachment(ysPhotos);
				
				ysUpoadInfos.add(ysUpoadInfo);
			}
		}
		json = JsonParse.toJson(ysUpoadInfos);
		return json;
	}

	public Map<String, String> getNormalCheckJson_new(String normalCheckId) {
		Map<String, String> json = new HashMap<String, String>();
		NormalCheck normalCheck = getNormalCheck(normalCheckId);// 互查主表
		List<NormalCheckDetail> ncDetails = getNormalCheckDetails(normalCheckId);// 互查从表
		List<CheckResult> results = new ArrayList<CheckResult>();// 互查表

		for (int i = 0; i < ncDetails.size(); i++) {
			CheckResult result = getCheckResultInfo(ncDetails.get(i).getId());
			result.setRecheck_time(getRecheckTimeByCheckResultID(result.getId()));
			results.add(result);// 根据互查从表获得互查表
		}

		List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();// 复检表

		for (CheckResult result : results) {
			List<CheckAgain> again = getCheckAgainByCheckResultId(result.getId());
			if (null != again && again.size() > 0) {
				checkAgains.addAll(again);
			}
		}

		// 剔除本机已经上传服务器的数据
		for (int i = 0; i < results.size(); i++) {
			if (results.get(i).getUploaded() == 1) {
				results.remove(i);
				ncDetails.remove(i);
				i--;
			}
		}
		
		// Pictures are fetched for the whole normal check, not only for the results kept after the
		// filter above. Only pictures with uploaded = 0 are returned.
		List<Bean_CheckPicture> pictures = getNcPictures(normalCheckId);

		json = CreateJsonUtil.createNormalCheckJson(normalCheck, ncDetails, checkAgains, results, pictures);
		return json;
	}
}
