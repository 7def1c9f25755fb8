/*
 * Newer request layer that sends every call as a Volley POST. Each method fills a string map of
 * form parameters and turns a relative path into a full URL with ServerConst.getNewFullURL. It
 * then passes the URL, map, RequestListener and tag to VolleyRequest.volleyPost, so responses
 * arrive only through the listener. Some methods read user and project ids from the global
 * Constants at call time instead of taking them as arguments. The single instance keeps the
 * VolleyRequest obtained from the first Context it was given.
 */
package com.ixvivel.cloudaqjc.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduServiceNew {
	/**
	 * Created on the first getInstance call, so the Context of that first call is the one that
	 * builds the VolleyRequest.
	 */
	private static MobileEduServiceNew instence;
	/**
	 * Shared by every method and set only in the constructor, so it is never replaced afterwards.
	 */
	private VolleyRequest request;
	private MobileEduServiceNew(Context context){
		request = VolleyRequest.getInstance(context);
	}
	public static MobileEduServiceNew getInstance(Context context){
		// Later calls ignore their Context argument, because the instance, and with it the request
		// object, already exists.
		if(instence==null){
			instence=new MobileEduServiceNew(context);
		}
		return instence;
	}
	
	/**
     * 1. 项目上传接口
     * @param projectStr 项目信息
     * @param tag
     */
	public void uploadProject_new(String projectStr,String tag,RequestListener listener){
		Map<String,String> map=new HashMap<String, String>();
		// The project data is sent as one ready-made string under the key project.
		map.put("project", projectStr);
		String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 2. 推送联系人，即业主方联系人接口
     * @param OwnerInfo
     * @param pushNormalCheckInfo
     * @param tag
     */
	public void pushOwnerInfo(String OwnerInfo,String pushNormalCheckInfo, String tag,RequestListener listener){
		Map<String,String> map=new HashMap<String, String>();
		// Two lists travel in one request, owner contacts under listMsg and check information
		// under listCheck, both as ready-made strings.
		map.put("listMsg", OwnerInfo);
		map.put("listCheck", pushNormalCheckInfo);
		String url = ServerConst.getNewFullURL("/api/SYS/SYSMessagePush");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 3. 扬尘抬头接口
     * @param ysRecordInfo JSON字符串
     * @param tag
     */
	public void uploadAQYSRecord(String ysRecordInfo, String tag,RequestListener listener){
		Map<String,String> map=new HashMap<String, String>();
		// The JSON string is sent unchanged as a single parameter.
		map.put("ysRecordInfo", ysRecordInfo);
		String url = ServerConst.getNewFullURL("api/AQYS/UploadRecord");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 4. 安全等级上传接口
     * 
     */
    public void uploadAQNormalCheck_new(String normalCheckList,
					    String normalDetailList, String checkResultList,
					    String checkAgainList, String checkPictureList, String tag,RequestListener listener){
    	Map<String,String> map=new HashMap<String, String>();
		// All five lists go in one request, each under its own key. A null argument is still
		// stored, since HashMap accepts null values, and volleyPost decides how it is sent.
		map.put("normalCheckList", normalCheckList);
		map.put("normalDetailList", normalDetailList);
		map.put("checkResultList", checkResultList);
		map.put("checkAgainList", checkAgainList);
		map.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQNormalCheck");
		request.volleyPost(url, map, listener, tag);
	}
	
    
    /**
     * 5. 项目列表接口
     * @param userId 用户编号
     * @param tag
     */
	public void getProjectsMethod(String userId,RequestListener listener,String tag){
		Map<String,String> map=new HashMap<String, String>();
		// The getters from here on take listener before tag, while the upload methods take tag
		// before listener, so check the order when calling.
		map.put("userID", userId);
		String url = ServerConst.getNewFullURL("/api/common/GetProjectList_JW");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 6. 安全检查等级获取接口
     * @param projectId 项目编号
     * @param tag
     */
	public void getAQSpecialCheckList(String projectId, RequestListener listener,
			String tag) {
		Map<String,String> map=new HashMap<String, String>();
		// The key is projectId here but projectID in getAQScoreCheckList and getOwnerManList; keys
		// are sent exactly as written.
		map.put("projectId", projectId);
		String url = ServerConst.getNewFullURL("/API/AQJC/GetAQSpecialCheckList");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 7. 安全检查等级详情获取接口
     * @param specialCheckID
     * @param tag
     */
	public void getAQSpecialCheckDetail(String specialCheckID, RequestListener listener, String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("specialCheckID", specialCheckID);
		String url = ServerConst.getNewFullURL("/API/AQJC/GetAQSpecialCheckDetail");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 8. 扣分检查项获取接口
     * @param projectID 项目编号
     * @param tag
     */
	public void getAQScoreCheckList(String UserID, String projectID, String lastDate, RequestListener listener,
			String tag) {
		Map<String,String> map=new HashMap<String, String>();
		map.put("UserID", UserID);
		map.put("projectID", projectID);
		// lastDate comes from the caller and is passed through unchanged.
		map.put("lastDate", lastDate);
		String url = ServerConst.getNewFullURL("/API/AQJC/GetAQScoreCheckList");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 9. 责任人获取接口
     * @param projectID 项目编号
     * @param tag
     */
	public void getOwnerManList(String projectID, RequestListener listener, String tag) {
		Map<String,String> map=new HashMap<String, String>();
		map.put("projectID", projectID);
		String url = ServerConst.getNewFullURL("/API/Common/GetOwnerManList");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 10 执法锁责任人获取接口
     * @param listener
     * @param tag
     */
	public void getEncryptionLockMan(RequestListener listener, String tag) {
		Map<String,String> map=new HashMap<String, String>();
		// The user id is not a parameter: it is read from Constants.USER_ID when the call is made,
		// so the request carries whatever that field holds at that moment.
		map.put("userId", Constants.USER_ID);
		String url = ServerConst.getNewFullURL("/API/Common/GetEncryptionLockMan");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 11. 人员扣分上传
     * @param ScoreCheck
     * @param ScoreItemList
     * @param tag
     */
	public void uploadAqScorecheck_person(String ScoreCheck, String ScoreItemList,String tag, RequestListener listener) {
		Map<String,String> map=new HashMap<String, String>();
		// These keys start with capitals, ScoreCheck and ScoreItemList, unlike the lower-case keys
		// of uploadAQScoreCheck_new.
		map.put("ScoreCheck", ScoreCheck);
		map.put("ScoreItemList", ScoreItemList);
		String url = ServerConst.getNewFullURL("API/AQJC/UploadAQScore");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
     * 12 扣分检查上传接口
     * @param checkAgainList
     * @param checkResultList
     * @param checkPictureList
     * @param scoreItemList
     * @param tag
     */
    public void uploadAQScoreCheck_new(String scoreItemList, String scoreItemDetailList,
					    String checkResultList, String checkAgainList, String checkPictureList, 
					    String tag, RequestListener listener){
    	Map<String,String> map=new HashMap<String, String>();
		// Arguments are positional in the order scoreItemList, scoreItemDetailList,
		// checkResultList, checkAgainList, checkPictureList, whatever order the javadoc lists them
		// in.
		map.put("scoreItemList", scoreItemList);
		map.put("scoreItemDetailList", scoreItemDetailList);
		map.put("checkResultList", checkResultList);
		map.put("checkAgainList", checkAgainList);
		map.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQScoreCheck");
		request.volleyPost(url, map, listener, tag);
	}
    
    
    /**
     * 13. 保证金-主表上传
     * @param params
     * @param tag
     * @param listener
     */
    public void uploadAQBZHRecord(Map<String, String> params, String tag,RequestListener listener){
    	// The caller's map is passed straight through and forms the whole request body, because
    	// nothing is added to it here.
    	String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQBZHRecord");
		request.volleyPost(url, params, listener, tag);
	}
    
	/**
     * 14. 保证金-图片上传
     * @param ID
     * @param photoData
     * @param tag
     * @param listener
     */
    public void uploadAQBZHPhoto(String ID, String photoData,String tag,RequestListener listener){
    	String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQBZHPhoto");
    	Map<String,String> params=new HashMap<String, String>();
    	// The keys ID and Data are capitalised, and Data carries the photo as one string.
    	params.put("ID", ID);
    	params.put("Data", photoData);
    	request.volleyPost(url, params, listener, tag);
	}
    
    
	/**
     * 15. 保证金-复检上传
     * @param recordDetailID
     * @param recordID
     * @param recordItem
     * @param tag
     * @param listener
     */
    public void uploadAQBZHRecheck(String recordDetailID, String recordID,
			String recordItem, String tag, RequestListener listener){
    	String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQBZHRecheck");
    	Map<String,String> params=new HashMap<String, String>();
    	// The three ids and the item go under capitalised keys, RecordDetailID, RecordID and
    	// RecordItem.
    	params.put("RecordDetailID", recordDetailID);
    	params.put("RecordID", recordID);
    	params.put("RecordItem", recordItem);
    	request.volleyPost(url, params, listener, tag);
	}
    
    /**
     * 16. 专项检查上传接口
     * @param specialDetailList
     * @param checkResultList
     * @param checkPictureList
     * @param checkAgainList
     * @param tag
     */
    public void uploadAQSpecialCheck_new(String specialDetailList,
			String checkResultList, String checkAgainList, String checkPictureList,
			String tag, RequestListener listener){
    	Map<String,String> params=new HashMap<String, String>();
    	// Uses the same result, recheck and picture keys as uploadAQNormalCheck_new, but sends no
    	// normalCheckList or normalDetailList.
    	params.put("specialDetailList", specialDetailList);
    	params.put("checkResultList", checkResultList);
    	params.put("checkAgainList", checkAgainList);
    	params.put("checkPictureList", checkPictureList);
    	String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQSpecialCheck");
    	request.volleyPost(url, params, listener, tag);
	}

    /**
     * 17. 推送反馈上传图片
     * @param ID
     * @param CheckID
     * @param PhotoData
     * @param tag
     * @param listener
     */
	public void pushFeedBackPhotos(String ID, String CheckID,
			String PhotoData, String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		// The photo string goes under PhotoData, next to the ID and CheckID keys.
		params.put("ID", ID);
		params.put("CheckID", CheckID);
		params.put("PhotoData", PhotoData);
		String url = ServerConst.getNewFullURL("/API/SYS/UploadPhoto");
		request.volleyPost(url, params, listener, tag);
	}
	
    /**
     * 18. 获取复检记录列表
     * @param pageIndex
     * @param pageSize
     * @param tag
     * @param listener
     */
	public void getNetRecordList(int pageIndex, int pageSize,String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		// userId and projectId come from the global Constants at call time, and only paging comes
		// from the caller. Paging ints are sent as text, so pageIndex 1 and pageSize 10 become "1"
		// and "10".
		params.put("userId", Constants.USER_ID);
		params.put("projectId", Constants.PROJECT_ID);
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		String url = ServerConst.getNewFullURL("/API/AQJC/getNetRecords");
		request.volleyPost(url, params, listener, tag);
	}
	
    /**
     * 19. 获取复检记录详情
     * @param resultId
     * @param tag
     * @param listener
     */
	public void getNetRecordDetail(String resultId,String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		// userId again comes from Constants.USER_ID, while resultId comes from the caller.
		params.put("userId", Constants.USER_ID);
		params.put("resultId", resultId);
		String url = ServerConst.getNewFullURL("/API/AQJC/getRecordsDetail");
		request.volleyPost(url, params, listener, tag);
	}
	
    /**
     * 20. 复检记录详情获取返回信息
     * @param resultId
     * @param tag
     * @param listener
     */
	public void getRecheckDetail(String resultId,String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		// Unlike getNetRecordDetail, this request sends only resultId and no user id.
		params.put("resultId", resultId);
		String url = ServerConst.getNewFullURL("/API/AQJC/getRecheckRectificationInfo");
		request.volleyPost(url, params, listener, tag);
	}
	
    /**
     * 21. 复检记录隐患信息上传
     * @param data
     * @param tag
     * @param listener
     */
	public void uploadRectificationInfo(String data,String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		// The whole payload is one string under the key data, and uploadReCheckInfo uses the same
		// key for a different path.
		params.put("data", data);
		String url = ServerConst.getNewFullURL("/API/AQJC/uploadRectification");
		request.volleyPost(url, params, listener, tag);
	}
	
    /**
     * 22. 上传复检结果
     * @param data
     * @param tag
     * @param listener
     */
	public void uploadReCheckInfo(String data,String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		params.put("data", data);
		String url = ServerConst.getNewFullURL("/API/AQJC/uploadRecheck");
		request.volleyPost(url, params, listener, tag);
	}
	
    /**
     * 23. 获取电子文档列表
     * @param tag
     * @param listener
     */
	public void getDocumentsList(String tag, RequestListener listener){
		Map<String,String> params=new HashMap<String, String>();
		// The map stays empty, so this POST carries no form parameters.
		String url = ServerConst.getNewFullURL("/API/AQJC/getDocuments");
		request.volleyPost(url, params, listener, tag);
	}
	
	/**
	 * 24. 获取BANNER
	 * @param tag
	 * @param listener
	 */
	public void getBannerList(String tag, RequestListener listener){
		Map<String, String> params = new HashMap<String, String>();
		String url = ServerConst.getNewFullURL("/api/common/GetAppBannerList");
		// moduleNumber is always sent as the string "6", built by joining the int 6 with an empty
		// string.
		params.put("moduleNumber", 6 + "");
		request.volleyPost(url, params, listener, tag);
	}
	
	/**
	 * Callback with the raw result and tag on success and error text on failure. No method of this
	 * class takes it, because they all use RequestListener.
	 */
	public interface RequestCallBack{
		void onSuccess(String result,String tag);
		void onFailed(String error);
	}
}
