/*
 * Older request layer that turns each call into a named web-service operation with a string
 * parameter map. It hands that map, with the caller's RequestCallBack and tag, to
 * CloudPlatformUtil.connectWebService. The exception is getApplications, which posts to a fixed
 * absolute URL through CloudPlatformUtil.exectureHttpClient. The class keeps no per-request state;
 * its single instance only serves as a shared entry point.
 */
package com.ixvivel.cloudaqjc.net;

import com.ixvivel.xmxtcommonlib.Constants;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {
	/**
	 * Created lazily by getInstance, and the private constructor keeps callers from making other
	 * instances.
	 */
	private static MobileEduService instance;
	private MobileEduService(){
		
	}
	public static MobileEduService getInstance(){
		// The first call creates the instance, and every later call returns that same object.
		if(instance==null){
			instance=new MobileEduService();
		}
		return instance;
	}
	
	/**
	 * 1.登录
	 * 
	 * @param userName
	 * @param userPwd
	 * @param callback
	 * @param tag
	 */
	public void loginMethod(String userName,String userPwd,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("userName", userName);
		map.put("userPwd", userPwd);
		// The login type is always sent as the fixed string "1", and callers cannot change it.
		map.put("loginType", "1");//登录类型
		CloudPlatformUtil.connectWebService("Login", map, callback, tag);
	}
	/**
	 * 2.获取安全等级信息
	 * @param projectID
	 * @param callback
	 * @param tag
	 */
	public void getSpecialCheckList(String projectID,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("projectID", projectID);
		CloudPlatformUtil.connectWebService("GetAQSpecialCheckList", map, callback, tag);
	}
	/**
	 * 3.获取项目列表
	 * @param userID
	 * @param callback 
	 * @param tag
	 */
	public void getProjectList(String userID,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("userID", userID);
		CloudPlatformUtil.connectWebService("GetProjectList", map, callback, tag);
	}
	/**
	 * 4.根据专项检查ID获取检查
	 * @param specialCheckID
	 * @param callback
	 * @param tag
	 */
	public void getSpecialCheckDetial(String specialCheckID,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("specialCheckID", specialCheckID);
		CloudPlatformUtil.connectWebService("GetAQSpecialCheckDetail", map, callback, tag);
	}
	/**
	 * 5.获取扣分检查项
	 */
	public void getScoreCheck(String userId,String projectId,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("UserID", userId);
		map.put("projectID", projectId);
		// lastDate is always sent empty here, while the newer getAQScoreCheckList takes it from
		// the caller.
		map.put("lastDate", "");
		CloudPlatformUtil.connectWebService("GetAQScoreCheckList", map, callback, tag);
	}
	/**
	 * 6.扣分检查结果上传
	 * @param xmlString
	 * @param callback
	 * @param tag
	 */
	public void uploadAQScoreCheck(String xmlString,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		// The result arrives already built as one XML string under xmlString; this method, like
		// uploadAQNormalCheck, does no building or escaping.
		map.put("xmlString", xmlString);
		CloudPlatformUtil.connectWebService("UploadAQScoreCheck", map, callback, tag);
	}
	/**
	 * 7.安全等级检查结果上传
	 * @param xmlString
	 * @param callback
	 * @param tag
	 */
	public void uploadAQNormalCheck(String xmlString,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("xmlString", xmlString);
		CloudPlatformUtil.connectWebService("UploadAQNormalCheck", map, callback, tag);
	}
	
	/**
	 * 8.根据项目ID获取业主联系人
	 * @param projectId
	 * @param callback
	 * @param tag
	 */
	public void getOwnManList(String projectId,RequestCallBack callback,String tag){
		Map<String,String> map=new HashMap<String, String>();
		map.put("projectID", projectId);
		CloudPlatformUtil.connectWebService("GetOwnerManList", map, callback, tag);
	}
	/**
	 * 9.  获取更新列表
	 * 
	 * @param pageNum
	 * @param pageCount
	 * @param callBack
	 * @param tag
	 */
	public void getApplications(int pageNum,int pageCount,RequestCallBack callBack,String tag){
		Map<String, String> map = new HashMap<String, String>();
		// The ints become strings by concatenation, so pageNum 2 and pageCount 20 are sent as "2"
		// and "20".
		map.put("pageNum", ""+pageNum);
		map.put("pageCount",""+pageCount);
		// This is the only method here that skips connectWebService and sends to a full URL
		// instead of an operation name.
		CloudPlatformUtil.exectureHttpClient("http://www.app-service.example/api/bzt/getSoftwares", map, callBack, tag);
	}
	
	/**
	 * 10. 获取验证码
	 * @param callback
	 * @param userName
	 * @param tag
	 */
	public void GetVerifyCode(RequestCallBack callback,String userName,String tag){
		// The callback comes before userName in this method's parameters, unlike every other
		// method in this class.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		CloudPlatformUtil.connectWebService("GetVerifyCode", map, callback, tag);
	}
	
	/**
	 * Result interface for every method in this class: onSuccess gets the raw response text plus
	 * the caller's tag, and onFailed gets only an error string.
	 */
	public interface RequestCallBack{
		void onSuccess(String result,String tag);
		void onFailed(String error);
	}
}
