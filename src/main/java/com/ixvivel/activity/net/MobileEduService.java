/*
 * Builds form parameters for the account server calls and posts them through one shared
 * VolleyRequest. Each public method fills a fresh parameter map. post turns the relative path into
 * a full address with ServerConst.getNewFullURL and passes the caller's tag and listener along
 * unchanged. Results reach callers only through that listener. The class is a lazy singleton: the
 * first caller's Context builds it, and Contexts passed later are ignored.
 */
package com.ixvivel.activity.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录库的请求：登录、验证码、设备绑定与解绑、更换手机号、工程同步和上传
 */
public class MobileEduService {
	private VolleyRequest request;
	private static MobileEduService instance;

	private MobileEduService(Context context) {
		request = VolleyRequest.getInstance(context);
	}

	/**
	 * synchronized stops two threads from building two instances at the same time.
	 */
	public static synchronized MobileEduService getInstance(Context context) {
		if (instance == null) {
			instance = new MobileEduService(context);
		}
		return instance;
	}

	private void post(String path, Map<String, String> params, RequestListener listener, String tag) {
		request.volleyPost(ServerConst.getNewFullURL(path), params, listener, tag);
	}

	/**
	 * This builds the base userName, type and mcode map shared by the login, binding, unbinding
	 * and renaming calls. Each call adds its own keys to the fresh map it returns.
	 */
	private static Map<String, String> user(String userName, String type, String mcode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("type", type);
		params.put("mcode", mcode);
		return params;
	}

	/**
	 * 密码登录，pwd 为 md5 值
	 */
	public void loginMethod(String userName, String pwd, String type, String mcode, String tag, RequestListener listener) {
		Map<String, String> params = user(userName, type, mcode);
		params.put("userPwd", pwd);
		// Both login variants post to the same path. The verification-code login sends an empty
		// userPwd plus a code.
		post("/API/Common/UserLoginTest", params, listener, tag);
	}

	/**
	 * 手机验证码登录
	 */
	public void loginMethodVerifyCode(String userName, String code, String type, String mcode, String tag, RequestListener listener) {
		Map<String, String> params = user(userName, type, mcode);
		params.put("userPwd", "");
		params.put("code", code);
		post("/API/Common/UserLoginTest", params, listener, tag);
	}

	/**
	 * 重置密码
	 */
	public void resetPasswrod(String phone, String pwd, String code, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// This method hashes pwd itself, so callers must pass plain text. A value that is already
		// hashed would be hashed twice.
		params.put("pwd", TimeUtil.md5Encrypt(pwd));
		params.put("code", code);
		post("/API/Common/ResetPasswrod", params, listener, tag);
	}

	/**
	 * 登录后修改密码
	 */
	public void alterPassword(String userName, String oldPwd, String newPwd, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The key "username" and the path prefix "/api" are lower case here, while the other calls
		// use "userName" and "/API". The server sees exactly these spellings.
		params.put("username", userName);
		params.put("oldPassword", oldPwd);
		params.put("newPassword", newPwd);
		post("/api/Common/alterPassword", params, listener, tag);
	}

	public void sendVerifyCode(String mobile, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// The phone number is sent under the key userName.
		params.put("userName", mobile);
		post("/API/Common/GetVerifyCode", params, listener, tag);
	}

	/**
	 * 账号绑定本设备
	 */
	public void UserBinding(String userName, String type, String mcode, String tag, RequestListener listener) {
		post("/API/Common/UserBinding", user(userName, type, mcode), listener, tag);
	}

	/**
	 * 账号解绑设备；手机号账号需带验证码
	 */
	public void UserUnBind(String userName, String type, String mcode, String code, String tag, RequestListener listener) {
		Map<String, String> params = user(userName, type, mcode);
		params.put("code", code);
		post("/API/Common/UserUnBind", params, listener, tag);
	}

	/**
	 * 账号改为新手机号
	 */
	public void ChangeUserName(String userName, String newUserName, String type, String mcode, String code, String tag, RequestListener listener) {
		Map<String, String> params = user(userName, type, mcode);
		params.put("newUserName", newUserName);
		params.put("code", code);
		post("/API/Common/ChangeUserName", params, listener, tag);
	}

	/**
	 * 用户的工程（单位级别为 3 的用户取综合列表）
	 */
	public void getProjectsMethod(String userId, RequestListener listener, String tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		post("/API/Common/GetProjectList", params, listener, tag);
	}

	/**
	 * 上传个人工程及其单位
	 */
	public void uploadProject_new(String projectJson, String tag, RequestListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("project", projectJson);
		post("/API/Common/UploadProject", params, listener, tag);
	}
}
