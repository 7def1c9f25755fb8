/*
 * At process start, sets up preferences, the version flag, the module name, the work directory and
 * the marker path. It then initializes the push, chat and camera SDKs and passes the same version
 * to each feature module before restoring the saved session into Constants. It also keeps a static
 * handle to itself, refreshes chat login state on demand, and tracks open activities so that
 * exit() can finish them all and end the process.
 */
package com.ixvivel.mobile_xmxt;

import android.app.Activity;
import android.text.TextUtils;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.hikvision.sdk.VMSNetSDK;
import com.ixvivel.AqjcApplication;
import com.ixvivel.PZApplication;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.commonlib.util.AppModuleUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.jmessage.pickerimage.utils.ScreenUtil;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.videogo.openapi.EZOpenSDK;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 项目协同的 Application：设定版本与工作目录，告诉各模块它们运行在项目协同里，
 * 恢复上次登录保存的会话，并管理打开的页面以便一起退出
 */
public class MyApplication extends MultiDexApplication {

	/** 图纸标记文件所在目录（MainActivity 从 assets/marker 拷贝到这里） */
	public static String DEFAULT_MARKER_PATH = "";

	/**
	 * Set in onCreate, so getInstance returns null only before the application object has been
	 * created.
	 */
	private static MyApplication instance;

	/**
	 * Pruned on each add rather than when an activity is destroyed, so it can still hold finished
	 * activities until the next add.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before restoreSession, which reads every value through PreferenceUtil.
		PreferenceUtil.init(this, "sp_Mobile_XMXT");
		Constants.mVerEnum = VerEnum.MobileXMXT;
		AppModuleUtil.ModeName = "MobileXMXT";
		FileUtil.setWorkPath(this, "jky/Mobile_XMXT/");
		DEFAULT_MARKER_PATH = FileUtil.getWorkPath() + "marker";
		ScreenUtil.init(this);
		// 推送、聊天与视频监控（海康 VMS）SDK
		JPushInterface.init(this);
		JMessageClient.init(this);
		VMSNetSDK.init(this);

		// 各模块按项目协同的版本工作
		AqjcApplication.setVerEnum(this, VerEnum.MobileXMXT);
		MobileZljcApplication.setAppContextAndVer(this, VerEnum.MobileXMXT);
		ZlysApplication.setVerEnum(this, VerEnum.MobileXMXT);
		WZYSApplication.setVerEnum(this, VerEnum.MobileXMXT);
		FhysApplication.setVerEnum(this, VerEnum.MobileXMXT);
		// Copies the string as it is now; a later reassignment of DEFAULT_MARKER_PATH in this
		// class does not reach the Fhys module.
		FhysApplication.DEFAULT_MARKER_PATH = DEFAULT_MARKER_PATH;
		PZApplication.setVerEnum(this, VerEnum.MobileXMXT);

		restoreSession();
	}

	/**
	 * 恢复登录时保存、引导页不读的会话数据
	 */
	private void restoreSession() {
		Constants.PASS_WORD = PreferenceUtil.getString(Constants.KEY_PASS_WORD, "");
		Constants.IS_CONTROL_VIDEO = PreferenceUtil.getString(Constants.SP_IS_CONTROL_VIDEO, "");
		Constants.USER_ZLYSCODE = PreferenceUtil.getString(Constants.SP_USER_ZLYSCODE, "");
		// The current value serves as the default, so a missing key keeps whatever
		// USER_REMAININGDAYS already held.
		Constants.USER_REMAININGDAYS = PreferenceUtil.getString("sp_remainingdays", Constants.USER_REMAININGDAYS);
		Constants.USER_HEADIMAGE_URL = PreferenceUtil.getString("sp_u_head_image_url", "");
		Constants.USER_ROLE = PreferenceUtil.getString("user_role", "");
		Constants.JMESSAGE_NAME = PreferenceUtil.getString(Constants.SP_JMESSAGE_NAME, "");
		// Restores the server address, port and SDK credentials together, and only when a saved
		// address exists; otherwise the current Constants values stay.
		if (!TextUtils.isEmpty(PreferenceUtil.getString(Constants.SP_NET_URL, ""))) {
			Constants.NET_URL = PreferenceUtil.getString(Constants.SP_NET_URL, "");
			Constants.NET_PORT = PreferenceUtil.getString(Constants.SP_NET_PORT, "");
			Constants.SDK_USER_NAME = PreferenceUtil.getString(Constants.SP_SDK_USER_NAME, "");
			Constants.SDK_USER_PASSWORD = PreferenceUtil.getString(Constants.SP_SDK_USER_PASSWORD, "");
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 萤石云视频 SDK
	 */
	public static EZOpenSDK getOpenSDK() {
		return EZOpenSDK.getInstance();
	}

	/**
	 * 从聊天 SDK 的当前用户（没有则从保存的账号）刷新聊天账号与登录状态
	 */
	public static void getJMessageLoginInfo() {
		UserInfo myInfo = JMessageClient.getMyInfo();
		// If the SDK has no user, the saved name is still loaded but IS_JMESSAGE_LOGIN is set
		// false, so callers can tell a live login from a remembered name.
		if (myInfo != null && !TextUtils.isEmpty(myInfo.getUserName())) {
			Constants.JMESSAGE_NAME = myInfo.getUserName();
			Constants.IS_JMESSAGE_LOGIN = true;
		} else {
			Constants.JMESSAGE_NAME = PreferenceUtil.getString(Constants.SP_JMESSAGE_NAME, "");
			Constants.IS_JMESSAGE_LOGIN = false;
		}
	}

	public void addActivity(Activity activity) {
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next();
			// Iterator.remove drops entries safely while looping; the new activity is then
			// appended without a duplicate check, so adding the same one twice lists it twice.
			if (a == null || a.isFinishing()) it.remove();
		}
		activityList.add(activity);
	}

	/**
	 * 关闭所有打开的页面并结束进程
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		// Ends the process right after the finish requests, so the list is never cleared.
		System.exit(0);
	}
}
