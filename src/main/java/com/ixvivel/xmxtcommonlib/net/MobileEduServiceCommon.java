/*
 * Wraps the app's server calls as one method per endpoint, all going through a single shared
 * instance. Each method copies its arguments into a string map under the key names the server
 * expects, resolves a path to a full address with ServerConst.getNewFullURL, and hands map,
 * address, listener and tag to VolleyRequest.volleyPost. Results come back only through the
 * RequestListener passed in; every request method returns void and none keeps state between calls.
 * Some methods use the tag or a type number to choose between two endpoints, so callers must pass
 * those values exactly.
 */
package com.ixvivel.xmxtcommonlib.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.util.HashMap;
import java.util.Map;

public class MobileEduServiceCommon {

	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static MobileEduServiceCommon instence;
	private VolleyRequest request;

	/**
	 * Private so that instances come only from getInstance; the Context goes straight to
	 * VolleyRequest.getInstance.
	 */
	private MobileEduServiceCommon(Context mContext) {
		request = VolleyRequest.getInstance(mContext);
	}

	/**
	 * Builds the instance on the first call only, so the Context given then is the one handed to
	 * VolleyRequest; contexts passed on later calls are ignored.
	 */
	public static MobileEduServiceCommon getInstance(Context context) {
		if (instence == null) {
			instence = new MobileEduServiceCommon(context);
		}

		return instence;
	}

	/**
	 * 绑定智联锁
	 *
	 * @param useID
	 * @param ZLYSCode
	 * @param tag
	 * @param mLitener
	 */
	public void EncryptionLock(String useID, String ZLYSCode, String tag, RequestListener mLitener) {
		// Sends the user id and the code to the bind endpoint; delEncryPtionNum sends the same two
		// keys to the unbind endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", useID);
		params.put("Code", ZLYSCode);
		String url = ServerConst.getNewFullURL("/api/COMMON/BindZLRJ");
		request.volleyPost(url, params, mLitener, tag);
	}

	/**
	 * 获取智联锁验证码（历史绑定的）
	 *
	 * @param useID
	 * @param ZLYSCode(Code属性传空字符串 )
	 * @param tag
	 * @param mLitener
	 */
	public void getEncryPtionNum(String useID, String ZLYSCode, String tag, RequestListener mLitener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", useID);
		params.put("Code", "");
		String url = ServerConst.getNewFullURL("/api/COMMON/GetZLRJ");
		request.volleyPost(url, params, mLitener, tag);
	}

	/**
	 * 解绑
	 *
	 * @param useID
	 * @param ZLYSCode
	 * @param tag
	 * @param mLitener
	 */
	public void delEncryPtionNum(String useID, String ZLYSCode, String tag, RequestListener mLitener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", useID);
		params.put("Code", ZLYSCode);
		String url = ServerConst.getNewFullURL("/api/COMMON/BindZLRJDel");
		request.volleyPost(url, params, mLitener, tag);
	}

	public void uploadCommonFormRecordData(String id, String tableID, String tableName, String projectID, String singleID, String userID, String dataDetail, String createTime, final String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", id);
		params.put("TableID", tableID);
		params.put("TableName", tableName);
		params.put("ProjectID", projectID);
		params.put("SingleID", singleID);
		params.put("UserID", userID);
		params.put("DataDetail", dataDetail);
		// TextUtils.isEmpty treats null and an empty string alike, so a missing time is put in the
		// map as an empty string rather than as null.
		params.put("CreateTime", TextUtils.isEmpty(createTime) ? "" : createTime);
		String url = "";
		// The tag doubles as the endpoint switch: "upload_xcsy" posts to the SY record path, any
		// other tag to the SG path; tag must be non-null or equals throws. Both paths lack a
		// leading slash, so getNewFullURL inserts one between host and path.
		if (tag.equals("upload_xcsy")) {
			url = ServerConst.getNewFullURL("api/SY/gd");
		} else {
			url = ServerConst.getNewFullURL("api/SG/gd");
		}

		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 上传多条数据（巡检抽查、施工记录）
	 * <p/>
	 * 参数：list巡检的格式为：
	 * {"ID":"","TableID":"1","TableName":"土方巡检表","ProjectID":"101","SingleID":"101",
	 * "UserID":"101","DataDetail":"","CreateTime":""}
	 */
	public void uploadCommonFormRecordListData(String jsonArrayString, final String tag, RequestListener listener) {

		String url = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", jsonArrayString);
		// Same tag switch as the single-record upload, but here only "upload_sgjl" selects the SG
		// list path. The whole list travels as one JSON array string under the key data.
		if (tag.equals("upload_xcsy")) {
			url = ServerConst.getNewFullURL("api/SY/GDList");
		} else if (tag.equals("upload_sgjl")) { //提交施工记录
			url = ServerConst.getNewFullURL("api/SG/GDList");
		}

		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 单独上传(巡检抽查、施工记录)每个检查项目下的照片
	 */
	public void uploadGdPhotoData(String checkID, String Photo, String extension, String takeTime, String checkItemId, int tableType, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", checkID);
		params.put("path", Photo);
		params.put("extension", extension);
		params.put("takeTime", takeTime);
		params.put("checkID", checkItemId);
		String url;
		// tableType 0 sends the photo to the SY upload path; every other value, such as 1, goes to
		// the construction-record path in UPLOAD_PHOTO.
		if (tableType == 0) {
			url = ServerConst.getNewFullURL(ServerConst.UPLOAD_PHOTO_SY);
		} else {
			url = ServerConst.getNewFullURL(ServerConst.UPLOAD_PHOTO);//施工记录照片
		}
		request.volleyPost(url, params, listener, tag);
	}

	// 安全--质量检查
	public void getScoreSummaryData(String UserId, String Year, String Prjid, String Type, String tag,
									RequestListener mListener) {
		// Takes the same four values as getScoreSummaryData_ZLJC and differs only in the endpoint
		// path. Key spellings are kept exactly as written, e.g. userID with a lower-case u here
		// but UserID in other methods.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserId);
		params.put("PrjID", Prjid);
		params.put("Year", Year);
		params.put("Type", Type);
		String url = ServerConst.getNewFullURL("/api/AQJC/GetResultList");
		request.volleyPost(url, params, mListener, tag);
	}

	// 检测数据汇总
	public void getScoreSummaryData_ZLJC(String UserId, String Year, String Prjid, String Type, String tag,
										 RequestListener mListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", UserId);
		params.put("PrjID", Prjid);
		params.put("Year", Year);
		params.put("Type", Type);

		String url = ServerConst.getNewFullURL("/api/ZLJC/GetResultList");
		request.volleyPost(url, params, mListener, tag);
	}

	/**
	 * 获取用户信息
	 */
	public void getUserTypeForJw(String userId, String tag, RequestListener mListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);

		String url = ServerConst.getNewFullURL("/api/common/GetUserInfo");
		request.volleyPost(url, params, mListener, tag);
	}

	// 上传安全标准化记录
	// RecordID:记录的唯一标识 如果是修改请把ID信息一并传入
	// ID 项目ID
	// SumScore 总加分
	// Score 总减分
	// Describe 描述信息
	// CreateUser 创建用户
	// CreateTime 创建时间
	// SourceType 来自于哪个版本
	// Items 项目子表(明细)
	public void UploadAQBZHRecord(String recordId, String prjId, String sumScore, String score, String describe,
								  String userId, String createTime, String sourceType, String items, String tag, RequestListener mListener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("RecordID", recordId);
		params.put("ID", prjId);
		params.put("SumScore", sumScore);
		params.put("Score", score);
		params.put("Describe", describe);
		params.put("CreateUser", userId);
		params.put("CreateTime", createTime);
		params.put("SourceType", sourceType);
		params.put("Items", items);

		String url = ServerConst.getNewFullURL("/api/AQJC/UploadAQBZHRecord");
		request.volleyPost(url, params, mListener, tag);
	}

	// =========================================物资数据===============================
	/**
	 * 获取人员列表
	 *
	 * @param key
	 * @param tag
	 * @param mLitener
	 */
	public void getGetPrjPersonList(String key, String tag, RequestListener mLitener) {

		Map<String, String> params = new HashMap<String, String>();
		// The project comes from Constants.PROJECT_ID rather than from a parameter, so it must be
		// set before this is called; key is sent as the search keywords.
		params.put("ID", Constants.PROJECT_ID);
		params.put("keywords", key);

		request.volleyPost(ServerConst.getNewFullURL("/api/common/GetPrjPersonList"), params, mLitener, tag);

	}

	/**
	 * 获取清单列表
	 */
	public void getDocumentList(String tag, RequestListener mLitener) {
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same Constants.PROJECT_ID as getGetPrjPersonList and sends nothing else.
		params.put("ID", Constants.PROJECT_ID);

		request.volleyPost(ServerConst.getNewFullURL("/api/common/GetDocList"), params, mLitener, tag);
	}

	/*
	 * 接口 API/sys/UploadSignPhoto 上传用户签名照片
	 */
	public void uploadSignPhoto(String id, String recordid, int recordtype, String signPoint, String user,
								String userName, String signData, int signtype, String createTime,
								String tag, RequestListener listener) {
		// Starts from BaseParams.getBaseParameter() instead of a new empty map, so whatever
		// entries it supplies are posted too, and any with the same key as those set below are
		// replaced by put.
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("ID", id);
		params.put("RecordID", recordid);
		// The int arguments become text by string concatenation, e.g. recordtype 3 is sent as "3";
		// signtype below is converted the same way.
		params.put("RecordType", recordtype + "");
		params.put("SignPoint", signPoint + "");
		params.put("SignData", signData);
		params.put("UserID", user);
		params.put("UserName", userName);
		params.put("SignType", signtype + "");
		params.put("CreateTime", createTime);
		String url = "";
		url = ServerConst.getNewFullURL("/API/sys/UploadSignPhoto");
		request.volleyPost(url, params, listener, tag);
	}


	public void UploadCollectReviews(String id, String reviews, String kind, String pics,
									 String tag, RequestListener listener) {
		// The first argument is the user id, sent under the key UserID.
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", id);
		params.put("Reviews", reviews);
		params.put("Kind", kind);
		params.put("Pics", pics);
		String url = "";
		url = ServerConst.getNewFullURL("api/sys/CollectReviews");
		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 删除工程项目接口
	 *
	 * @param ProID
	 * @param mListener
	 * @param tag
	 */
	public void uploadDelProject(String ProID, RequestListener mListener, String tag) {
		// Posts only the project id, under the key ID.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", ProID);
		String url = ServerConst.getNewFullURL("/API/common/DelProject");
		request.volleyPost(url, params, mListener, tag);
	}


	/**
	 * 新建或修改工程项目接口
	 *
	 * @param UserID
	 * @param ID
	 * @param Type
	 * @param Province
	 * @param Name
	 * @param DTID
	 * @param DTname
	 * @param Kind
	 * @param mListener
	 * @param tag
	 */
	public void uploadEditProject(String UserID, String ID, String Type, String Province, String Name, String DTID,
								  String DTname, String Kind, RequestListener mListener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", UserID);
		params.put("ID", ID);
		params.put("Type", Type);
		params.put("Province", Province);
		params.put("Name", Name);
		params.put("DTID", DTID);
		params.put("DTname", DTname);
		params.put("Kind", Kind);

		String url = ServerConst.getNewFullURL("/API/common/EditProject");
		request.volleyPost(url, params, mListener, tag);
	}


	/**
	 * 上传整改反馈信息
	 */
	public void pushFeedBackInfo(String xcjlInfo, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("listMsg", xcjlInfo);
		// toString on the String result returns it unchanged; trim then drops any leading and
		// trailing whitespace before the address is used.
		String url = ServerConst.getNewFullURL("/api/SYS/UploadCorrective").toString().trim();
		request.volleyPost(url, params, listener, tag);
	}

	/**
	 * 上传整改反馈照片
	 */
	public void pushFeedBackPhotos(String id, String CheckID, String paramsPath, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ID", id);
		params.put("CheckID", CheckID);
		params.put("PhotoData", paramsPath);
		String url = "";
		url = ServerConst.getNewFullURL("/API/SYS/UploadPhoto");
		request.volleyPost(url, params, listener, tag);
	}


	/**
	 * 获取供应商列表
	 * projectId 工程项目ID
	 */
	public void getMeteralProvider(String projectId, RequestListener mListener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectId", projectId);
		// Passing null makes getNewFullURL return the bare host, and the path constant is appended
		// here, so the address is the host followed by /API/WZ/GetMaterialUser.
		String url = ServerConst.getNewFullURL(null) + ServerConst.MeteralProvider;
		request.volleyPost(url, params, mListener, tag);
	}


	public void getPushMan(String projectID,RequestListener mListener,String tag){

		Map<String, String> params = new HashMap<String, String>();
		params.put("projectID", projectID);
		// Posts the project id under the key projectID, spelled with a lower-case p unlike the
		// ProjectID key used in uploadCommonFormRecordData.
		String url = ServerConst.getNewFullURL("/api/Common/GetOwnerManListTest");
		request.volleyPost(url, params, mListener, tag);

	}

	/**
	 * Callback shape that passes a tag on success but only the result text on failure.
	 */
	public interface RequestCallBack {
		void onSuccess(String result, String tag);

		void onFailed(String result);
	}

}
