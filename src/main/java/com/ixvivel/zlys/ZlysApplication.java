/*
 * Sets up and holds the process-wide state for the ZLYS module: a static instance and context, the
 * version enum, the list of open activities and the message codes sent to observers. On startup,
 * either through onCreate or through init when a host app drives the module, it sets the work
 * path, loads the font and the preference file, then deletes the local database file under that
 * work path. Activities register through addActivity so that exit can finish them before the
 * process ends. logOut clears the user fields in Constants and in the sp_Mobile_XMXT preferences,
 * then tells observers with TOKEN_NO_USE.
 */
package com.ixvivel.zlys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ZlysApplication extends Application {
	
	
	/**
	 * Set by onCreate or init; getInstance creates a bare instance only when neither has run yet.
	 */
	private static ZlysApplication instance;
	
	/**
	 * Message codes passed to AppObserverUtils; within this class only logOut sends one,
	 * TOKEN_NO_USE.
	 */
	public static final int CHECKRECORD_ITEM_CHANGE = 9994;// 验收记录项目改变
	public static final int HOMEPAGER_PROJECT_CHANGE = 9995;// 首页项目选择改变
	public static final int PRO_CHAANGE = 1000;// 项目改变
	public static final int LOGIN = 9996;// 登录
	public static final int FRESH_COMMON_JYP = 9997;// 刷新常用验评
	public static final int WHAT_CLOSE_PROGRESS = 9998;
	public static final int WHAT_SHOW_PROGRESS = 9999;
	public static final int TOKEN_NO_USE = 9992;// token 失效
	public static final int JYP_RECORD_CHANGE = 9993;



	/**
	 * LinkedList, so that removing entries through the iterator in addActivity is cheap.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Written by onCreate and overwritten by setVerEnum, so getContext returns whichever of the
	 * two ran last.
	 */
	private static Context mContext;

	/**
	 * setVerEnum changes only this field, while onCreate writes Constants.mVerEnum, so the two can
	 * differ.
	 */
	public static VerEnum mVerEnum = VerEnum.MobileZLYS;

	@Override
	public void onCreate() {
		super.onCreate();
		Constants.mVerEnum = VerEnum.MobileZLYS;
		instance = this;
		mContext = this;
		// Must run before the deleteFiles call below, because that path is built from getWorkPath.
		FileUtil.setWorkPath(this, "/JKY/Mobile_ZLYS/");
		initApp();
		// Runs on every start, so the database file under the work path is removed each time the
		// app or module starts.
		deleteFiles(FileUtil.getWorkPath() + "database/zlys.db");
	}

	/**
	 * 初始化App
	 */
	private void initApp() {
		Constants.fontFace = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
		// The same preference file name that logOut opens, so both work on one store.
		PreferenceUtil.init(this, "sp_Mobile_XMXT");
	}

	/**
	 * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
	 * 做一次独立应用启动时 onCreate 所做的事
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// Rebuilds only when there is no instance or when the current one wraps a different
		// application context, so repeated calls from the same host do nothing.
		if (instance == null || instance.getBaseContext() != app) {
			instance = new ZlysApplication();
			// The base context has to be attached before onCreate, because onCreate and initApp
			// call getAssets through it.
			instance.attachBaseContext(app);
			instance.onCreate();
		}
	}

	/**
	 * <br>功能简述:获得实例
	 * @return
	 */
	public static ZlysApplication getInstance() {
		if (instance == null) {
			instance = new ZlysApplication();
		}
		return instance;
	}

	/**
	 * <br>功能简述:获取mContext
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * <br>功能简述:设置版本信息及Context
	 */
	public static void setVerEnum(Context context, VerEnum val) {
		mVerEnum = val;
		mContext = context;
	}

	/**
	 * <br>功能简述:添加Activity
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Drops null and finishing entries before adding, so the list does not keep growing with
		// activities that are already gone.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing()) it.remove();
		}
		activityList.add(activity);
	}

	/**
	 * <br>功能简述:关闭所有还开启的Activity
	 */
	public void exit() {

		// Activities that were already finishing are dropped as new ones are added; the rest are
		// finished here. Null entries are skipped.
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}

		// 完成全部退出
		System.exit(0);
	}

	/**
	 * <br>功能简述:隐藏键盘
	 */
	public void hideInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 递归删除文件或文件夹
	public static void deleteFiles(String strFolder) {
		File file = new File(strFolder);
		// A plain file or a missing path goes straight to delete, which just returns false when
		// nothing is there.
		if (!file.isDirectory()) {
			file.delete();
		} else if (file.isDirectory()) {
			String[] filelist = file.list();
			// Children are removed first, files directly and subfolders by recursion, because
			// delete on a folder only succeeds once it is empty.
			for (int i = 0; i < filelist.length; i++) {
				File files = new File(strFolder + File.separator + filelist[i]);
				if (!files.isDirectory()) {
					files.delete();
				} else if (files.isDirectory()) {
					deleteFiles(strFolder + File.separator + filelist[i]);
				}
			}
			// The folder itself is deleted last, after its contents.
			file.delete();
		}
	}

	/**设置全局变量中的用户为空*/
	public void logOut() {
		Constants.USER_ID = "";
		Constants.USER_NAME = "";
		Constants.IS_PERSONAL = true;
		Constants.USER_TYPE = 1;
		Constants.PROJECT_ID = "";
		Constants.MONOMER_ID = "";
		Constants.USER_DUTY = "";
		Constants.USER_NUIT = "";
		Constants.USER_ZLYSCODE = "";
		Constants.USER_REMAININGDAYS = "1";
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		// Each key is committed in its own synchronous write before the next one starts.
		sp.edit().putString("user_id", "").commit();
		sp.edit().putString("project_id", "").commit();
		sp.edit().putString("monmer_id", "").commit();
		sp.edit().putBoolean("u_isperson", true).commit();
		sp.edit().putString("user_duty", "").commit();
		sp.edit().putString("user_unit", "").commit();
		sp.edit().putInt("u_type", 1).commit();
		sp.edit().putString("sp_user_zlyscode", "").commit();
		sp.edit().putString("sp_remainingdays", "").commit();
		// Observers are told only after both Constants and the preferences have been cleared.
		AppObserverUtils.notifyDataChange(TOKEN_NO_USE, null, null);

	}
}
