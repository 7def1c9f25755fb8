package com.ixvivel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejlpz.util.FileUtil_jlpz;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Application of the MobileJLPZ module (site supervision). Module code reaches it through its
 * statics; inside the host app the host sets them through setVerEnum.
 */
public class PZApplication extends Application {

	private static PZApplication instance;
	private static Context mContext;
	private static RequestQueue queues;
	/**
	 * MobileJLPZ keeps the module's own user database (UserDBHelperJLPZ); the host sets
	 * MobileXMXT, which shares the host's user database.
	 */
	public static VerEnum mVerEnum = VerEnum.MobileJLPZ;

	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		Constants.mVerEnum = VerEnum.MobileJLPZ;
		PreferenceUtil.init(this, "sp_Mobile_XMXT");
		FileUtil.setWorkPath(this, "jky/Mobile_JLPZ/");
		FileUtil_jlpz.copySystemdb(this);
	}

	/**
	 * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
	 * 做一次独立应用启动时 onCreate 所做的事
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.getBaseContext() != app) {
			instance = new PZApplication();
			instance.attachBaseContext(app);
			instance.onCreate();
		}
	}

	/**
	 * Created on first use when the module runs inside the host, where it is not the manifest's
	 * application.
	 */
	public static PZApplication getInstance() {
		if (instance == null) {
			instance = new PZApplication();
		}
		return instance;
	}

	/**
	 * 设置版本信息及Context，并安装系统数据库
	 */
	public static void setVerEnum(Context context, VerEnum val) {
		mVerEnum = val;
		mContext = context.getApplicationContext();
		FileUtil_jlpz.copySystemdb(mContext);
	}

	/**
	 * 网络请求队列
	 */
	public static RequestQueue getRequestQueues() {
		if (queues == null) {
			queues = Volley.newRequestQueue(mContext);
		}
		return queues;
	}

	public void addActivity(Activity activity) {
		if (mContext == null) {
			mContext = activity.getApplicationContext();
		}
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) it.remove();
		}
		activityList.add(activity);
	}

	/**
	 * 退出：关闭所有界面并结束进程
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) activity.finish();
		}
		System.exit(0);
	}
}
