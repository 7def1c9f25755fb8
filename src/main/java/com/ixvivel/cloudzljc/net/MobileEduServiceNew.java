/*
 * Wraps the app's server calls behind one shared instance. Most request methods pack their
 * arguments into a string map under the field names each endpoint reads, build the address with
 * ServerConst.getNewFullURL, and hand it to the shared VolleyRequest as a POST. The caller's tag
 * and listener go along with each request, and the reply reaches that listener. The upload methods
 * for standardization records and photos take a map the caller has already filled. downPicture is
 * different: it downloads an image itself over HttpURLConnection into the drawing folder, reuses a
 * file already there, and reports progress to a dialog.
 */
package com.ixvivel.cloudzljc.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class MobileEduServiceNew {

	/**
	 * The single shared instance, created lazily by getInstance; it stays null until the first
	 * call.
	 */
	private static MobileEduServiceNew instence;
	private VolleyRequest request;

	private MobileEduServiceNew(Context context) {
		// The Volley wrapper comes from the context given at construction, and it is never
		// replaced afterwards.
		request = VolleyRequest.getInstance(context);
	}

	public static MobileEduServiceNew getInstance(Context context) {
		// Only the first call's context is used; any later call ignores its argument and returns
		// the existing instance.
		if (instence == null) instence = new MobileEduServiceNew(context);
		return instence;
	}

	/**
	 *
	 * 加载对应用户的项目列表
	 *
	 * @param userId
	 * @param requestListener
	 * @param tag
	 */
	public void getProjectsMethod(String userId, RequestListener requestListener, String tag) {
		Map<String, String> mParams = new HashMap<>();
		// Map keys are sent exactly as written, so casing matters; this endpoint gets "userID",
		// while getAQScoreCheckList sends "UserID".
		mParams.put("userID", userId);
		String url = ServerConst.getNewFullURL("/api/common/GetProjectList_JW");
		request.volleyPost(url, mParams, requestListener, tag);
	}


	/**
	 *
	 * 上传项目信息
	 *
	 * @param project_DataJson
	 * @param tag
	 * @param requestListener
	 */
	public void uploadProject_new(String project_DataJson,
	                              String tag, RequestListener requestListener) {
		Map<String, String> mParams = new HashMap<>();
		// The whole project record travels as one JSON string in a single form field, so the
		// caller must serialize it first.
		mParams.put("project", project_DataJson);

		String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
		request.volleyPost(url, mParams, requestListener, tag);
	}


	/**
	 * Sends the owner message list and the notice check list as two JSON strings, under listMsg
	 * and listCheck, to the message-push endpoint.
	 */
	public void pushOwnerInfo(String tenderOwnerInfoJson,
	                          String noticeOwnerJson, String tag,
	                          RequestListener requestListener){
		Map<String, String> mParams = new HashMap<>();
		mParams.put("listMsg",tenderOwnerInfoJson);
		mParams.put("listCheck",noticeOwnerJson);

		String url = ServerConst.getNewFullURL("/api/SYS/SYSMessagePush");
		request.volleyPost(url, mParams, requestListener, tag);
	}

	/**
	 *
	 * 上传单次考核成绩
	 *
	 * @param scoreCheckJson
	 * @param itemListJson
	 * @param tag
	 * @param requestListener
	 */
	public void uploadAqScorecheck_person(String scoreCheckJson,
	                                      String itemListJson, String tag,
	                                      RequestListener requestListener) {
		Map<String, String> mParams = new HashMap<>();
		// The score header and its item list go as two separate JSON fields in the same request.
		mParams.put("ScoreCheck", scoreCheckJson);
		mParams.put("ScoreItemList", itemListJson);

		String url = ServerConst.getNewFullURL("API/ZLJC/UploadZLScore");
		request.volleyPost(url, mParams, requestListener, tag);
	}

	/**
	 * 更新文明工地或季度考核成绩
	 *
	 * @param projectID
	 * @param UserID
	 * @param lastDate
	 * @param requestListener
	 * @param tag
	 */
	public void getAQScoreCheckList(String UserID, String projectID, String lastDate,
	                                                  RequestListener requestListener, String tag) {
		Map<String, String> mParams = new HashMap<>();
		mParams.put("UserID", UserID);
		mParams.put("projectID", projectID);
		mParams.put("lastDate", lastDate);
		String url = ServerConst.getNewFullURL("/API/ZLJC/GetZLScoreCheckList");
		request.volleyPost(url, mParams, requestListener, tag);
	}


	/**
	 *
	 * 上传监督检查考核 考核评分表
	 *
	 * @param scoreItemList
	 * @param scoreItemDetailList
	 * @param checkResultList
	 * @param checkAgainList
	 * @param checkPictureList
	 * @param tag
	 * @param requestListener
	 */
	public void uploadAQScoreCheck_new(String scoreItemList,
									   String scoreItemDetailList,
									   String checkResultList,
	                                   String checkAgainList,
	                                   String checkPictureList,
	                                   String tag,
									   RequestListener requestListener) {

		// Each of the five lists is a separate JSON string in its own form field, and the keys
		// keep their lowercase first letter.
		Map<String, String> mParams = new HashMap<>();
		mParams.put("scoreItemList", scoreItemList);
		mParams.put("scoreItemDetailList", scoreItemDetailList);
		mParams.put("checkResultList", checkResultList);
		mParams.put("checkAgainList", checkAgainList);
		mParams.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLScoreCheck");
		request.volleyPost(url, mParams, requestListener, tag);
	}



	/**
	 * 获取项目业主以及项目经理列表
	 *
	 * @param prjID
	 * @param requestListener
	 * @param tag
	 */
	public void getOwnerManList(String prjID,
									  RequestListener requestListener, String tag) {
		Map<String, String> mParams = new HashMap<>();
		// The prjID argument is sent under the key "projectID".
		mParams.put("projectID", prjID);
		String url = ServerConst.getNewFullURL("/API/Common/GetOwnerManList");
		request.volleyPost(url, mParams, requestListener, tag);
	}

	/**
	 * 获取专项考核详情
	 *
	 * @param specialCheckID
	 * @param requestListener
	 * @param tag
	 */
	public void getZLSpecialCheckDetail(String specialCheckID,
											   RequestListener requestListener, String tag) {
		Map<String, String> mParams = new HashMap<>();
		mParams.put("specialCheckID", specialCheckID);
		String url = ServerConst.getNewFullURL("/API/ZLJC/GetZLSpecialCheckDetail");
		request.volleyPost(url, mParams, requestListener, tag);
	}

	/**
	 * 获取单子专项考核列表
	 *
	 * @param projectID
	 * @param requestListener
	 * @param tag
	 */
	public void getZLSpecialCheckList(String projectID,
									  RequestListener requestListener, String tag) {
		Map<String, String> mParams = new HashMap<>();
		// This endpoint gets "projectId" with a lowercase d, while getOwnerManList sends
		// "projectID"; the map sends keys as written.
		mParams.put("projectId", projectID);
		String url = ServerConst.getNewFullURL("/API/ZLJC/GetZLSpecialCheckList");
		request.volleyPost(url, mParams, requestListener, tag);
	}












	/**
	 * 上传单次考核成绩
	 * @param normalCheckListJson
	 * @param normalDetailListJson
	 * @param checkResultListJson
	 * @param checkAgainListJson
	 * @param checkPictureListJson
	 * @param tag
	 * @param requestListener
	 */
	public void uploadAQNormalCheck_new(String normalCheckListJson,
										   String normalDetailListJson,
										   String checkResultListJson,
										   String checkAgainListJson,
										   String checkPictureListJson,
										   String tag,
										   RequestListener requestListener) {
		// A normal-check upload carries five lists, including the check headers (normalCheckList);
		// the special-check upload below sends four and has no header list.
		Map<String, String> mParams = new HashMap<>();
		mParams.put("normalCheckList", normalCheckListJson);
		mParams.put("normalDetailList", normalDetailListJson);
		mParams.put("checkResultList", checkResultListJson);
		mParams.put("checkAgainList", checkAgainListJson);
		mParams.put("checkPictureList", checkPictureListJson);

		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLNormalCheck");
		request.volleyPost(url, mParams, requestListener, tag);
	}


	/**
	 * 上传专项考核成绩
	 * @param specialDetailListJson
	 * @param checkResultListJson
	 * @param checkAgainListJson
	 * @param checkPictureListJson
	 * @param tag
	 * @param requestListener
	 */
	public void uploadAQSpecialCheck_new(String specialDetailListJson,
										   String checkResultListJson,
										   String checkAgainListJson,
										   String checkPictureListJson,
										   String tag,
										   RequestListener requestListener) {
		// Shares the checkResultList, checkAgainList and checkPictureList keys with the
		// normal-check upload; only the detail list key differs.
		Map<String, String> mParams = new HashMap<>();
		mParams.put("specialDetailList", specialDetailListJson);
		mParams.put("checkResultList", checkResultListJson);
		mParams.put("checkAgainList", checkAgainListJson);
		mParams.put("checkPictureList", checkPictureListJson);
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLSpecialCheck");
		request.volleyPost(url, mParams, requestListener, tag);
	}


	/**
	 * 获取某展开目录的获取章节内容
	 *
	 * @param chapterId
	 * @param tag
	 * @param pListener
	 */
	public void getChapterContent(String chapterId, String tag, RequestListener pListener) {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("chapterId", chapterId);
		// This is a fixed absolute address, not built through ServerConst.getNewFullURL, so it
		// does not follow the base address that method applies.
		String url = "http://docs.example/api/getChapterContent";
		request.volleyPost(url, mParams, pListener, tag);
	}

	/**
	 * 上传整改照片
	 *
	 * @param id
	 * @param checkID
	 * @param photoDataJson
	 * @param tag
	 * @param requestListener
	 */
	public void pushFeedBackPhotos(String id,
	                               String checkID, String photoDataJson,
	                               String tag, RequestListener requestListener) {
		Map<String, String> mParams = new HashMap<>();
		// These keys start with capitals (ID, CheckID, PhotoData), and the photos travel as one
		// JSON string.
		mParams.put("ID", id);
		mParams.put("CheckID", checkID);
		mParams.put("PhotoData", photoDataJson);


		String url = ServerConst.getNewFullURL("/API/SYS/UploadPhoto");
		request.volleyPost(url, mParams, requestListener, tag);
	}


	public void uploadZlbzhProjectStop(String projectID,
	                                   String stopDescription,String stopDescripPics, String tag,
	                                   RequestListener requestListener) {
		Map<String, String> mParams = new HashMap<>();
		// The project id is sent under the key "ID"; the stop description and the picture list go
		// as plain strings.
		mParams.put("ID", projectID);
		mParams.put("StopDescription", stopDescription);
		mParams.put("StopDescripPics", stopDescripPics);

		String url = ServerConst.getNewFullURL("/API/Common/SetProjectStop");
		request.volleyPost(url, mParams, requestListener, tag);
	}

	/**
	 * 获取图片
	 * @param path
	 * @param pName
	 * @param pd
	 * @return
	 * @throws Exception
	 */
	public String downPicture(String path, String pName, ProgressDialog pd)
			throws Exception {
		// The local file name comes from the remote path, so two URLs that end in the same file
		// name map to the same cached file.
		String fileName = FileUtil.getFileName(path);
		File file = new File(FileUtils.getDrawingPath(), fileName);
		// On a cache hit the path is returned at once and no connection is made.
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		URL url = new URL(path);// 创建url实例
		HttpURLConnection coon = (HttpURLConnection) url.openConnection();
		try {
		coon.setRequestMethod("GET");
		// The connect timeout is 5000 ms; no read timeout is set here.
		coon.setConnectTimeout(5 * 1000);
		coon.connect();
		int code = coon.getResponseCode();
		// Any status other than 200 falls through to return null, and the outer finally still
		// disconnects.
		if (code == 200) {
			long l = coon.getContentLength();
			// getContentLength returns -1 when the server sends no length, and the dialog maximum
			// then becomes -1.
			pd.setMax((int) l);// 设置progress Dialog 下载progress的最大值
			InputStream is = coon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			FileOutputStream fos = null;
			// Set only after the whole body is written and closed; the finally block uses it to
			// decide whether the file is complete.
			boolean done = false;
			try {
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
				// Worked example: with a length of 2621440 bytes, after 1048576 bytes have been
				// read the dialog shows "1.00M/2.50M".
				float maxnumber = (float) (l / 1024.0 / 1024.0);// 这里真正的大小，由于系统是按照1024转行的。所以要除以1024.0。
				float s = (float) (total / 1024.0 / 1024.0);
				pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", s,
						maxnumber));
			}
			fos.close();
			done = true;
			} finally {
				try {
					if (fos != null) fos.close();
				} finally {
					// If the copy throws, the partial file is deleted so a later call does not
					// find it and return it as a cached picture.
					if (!done) file.delete();
					bis.close();
				}
			}
			if (file != null && file.exists()) {
				return file.getAbsolutePath();
			} else {
				return null;
			}
		}
		return null;
		} finally {
			// Runs on every exit path, including the cache-miss returns and any thrown exception.
			coon.disconnect();
		}
	}


	/**
	 *
	 * 获取形象进度
	 * @param prjID
	 * @param requestListener
	 * @param tag
     */
	public void getConstructionStageList(String prjID,
	                                 RequestListener requestListener, String tag) {
		Map<String, String> mParams = new HashMap<>();

		// The key is "PrjID" here, with a capital P and a short form.
		mParams.put("PrjID", prjID);
		String url = ServerConst.getNewFullURL("/api/COMMON/GetSingleList");
		request.volleyPost(url, mParams, requestListener, tag);
	}

	/**
	 *
	 * 更新形象进度
	 * @param requestListener
	 * @param tag
     */
	public void uploadConstructionStageList(String PrjID, String SourceType, String Year, String Month, String SingleList,
	                                        String tag, RequestListener requestListener) {
		// Year and month are passed as strings exactly as the caller gives them; no date
		// formatting is done here.
		Map<String, String> mParams = new HashMap<>();
		mParams.put("PrjID", PrjID);
		mParams.put("SourceType",SourceType);
		mParams.put("Year",Year);
		mParams.put("Month",Month);
		mParams.put("SingleList", SingleList);
		String url = ServerConst.getNewFullURL("/API/Common/SetSingleList");
		request.volleyPost(url, mParams, requestListener, tag);
	}




	/**
	 *
	 * 上传标准化记录
	 *
	 * @param params
	 * @param tag
	 * @param requestListener
	 */
	public void uploadZlbzhRecord(Map<String, String> params,
									String tag, RequestListener requestListener) {


		// The caller's map is posted unchanged, so the caller must supply every field this
		// endpoint needs.
		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLBZHRecord");
		request.volleyPost(url, params, requestListener, tag);
	}

	/**
	 *
	 * 上传标准化记录照片
	 *
	 * @param params
	 * @param tag
	 * @param requestListener
	 */
	public void uploadZlbzhPhoto(Map<String ,String> params,
									   String tag, RequestListener requestListener) {


		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLBZHPhoto");
		request.volleyPost(url, params, requestListener, tag);
	}



	/**
	 *
	 * 上传标准大检查复查记录
	 *
	 * @param params
	 * @param tag
	 * @param requestListener
	 */
	public void uploadZlbzhReviewRecord(Map<String, String> params,
											  String tag, RequestListener requestListener) {


		String url = ServerConst.getNewFullURL("/API/ZLJC/UploadZLBZHRecheck");
		request.volleyPost(url, params, requestListener, tag);
	}



	/**
	 * A callback pair in which success reports the tag and the returned value, while failure
	 * carries only the error text.
	 */
	public interface RequestCallBack{
		void onSuccess(String tag, String returnValue);
		void onFailed(String returnError);
	}
}
