/*
 * Singleton entry point for the app-list request; getInstance builds one instance with the first
 * Context it is given and returns that instance afterwards. getApplications sends the page number
 * and page size as string parameters through CloudPlatformUtil. The result comes back through
 * RequestCallBack together with the caller's tag.
 */
package com.ixvivel.cloudzljc.net;

import android.content.Context;

import com.ixvivel.commonlib.http.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动教育网络请求类
 */
public class MobileEduService {
	private VolleyRequest request;
	private static MobileEduService instance = null;

	private MobileEduService() {}

	private MobileEduService(Context mContext) {
		request = VolleyRequest.getInstance(mContext);
	}

	/**
	 * Once an instance exists, later calls ignore their Context argument.
	 */
	public static MobileEduService getInstance(Context mContext) {
		if (null == instance) {
			instance = new MobileEduService(mContext);
		}
		return instance;
	}

	/**
	 * 获取应用列表
	 */
	public void getApplications(int pageNum, int pageCount, RequestCallBack callBack, String tag) {
		Map<String, String> pramars = new HashMap<String, String>();
		pramars.put("pageNum", "" + pageNum);
		pramars.put("pageCount", "" + pageCount);
		CloudPlatformUtil.executeHttpUrlConnection("http://www.service.example/api/bzt/getSoftwares", pramars, callBack, tag);
	}

	public interface RequestCallBack{
		/**
		 * 请求成功
		 */
		void onSuccess(String response,String tag);

		/**
		 * 请求失败
		 */
		void onFailed(String error);
	}
}
