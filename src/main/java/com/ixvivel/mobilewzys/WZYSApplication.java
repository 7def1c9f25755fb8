/*
 * Serves as the module's Application: on creation it records itself as the shared instance, sets
 * up preferences and a work folder, opens the user database and copies a bundled wzys.db out of
 * the assets once. The static init lets the module run that same setup under a host app's context,
 * and setVerEnum switches which folder the copy lands in. It also keeps a list of registered
 * activities so they can be finished together, and hides the soft keyboard on request.
 */
package com.ixvivel.mobilewzys;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.db.WzysUserDBHelper;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class WZYSApplication extends Application {
	public static VerEnum mVerEnum = VerEnum.MobileWZYS;

	public static final int HZ_DETAIL = 1001;
	public static final int LOGOUT = 2002;
	public static final int WZYS_UPDATE = 2003;
	/** sdl和sdr */
	public static final int WZYS_SDLR = 2004;
	public static final int NOTIFY = 2005;
	public static final int WZ_NAME = 2006;
	public static final int NOTIFY_NEW = 2007;
	
	// 跟新消息条数的广播 全部
	public static final int UPDATE_MESSAGE_NUMBER = 102001;
	// 跟新消息条数的广播 未读
	public static final int UPDATE_MESSAGE_NUMBER_NEW = 102003;
	// 跟新消息条数的广播 已读
    public static final int UPDATE_MESSAGE_NUMBER_READ = 102008;
	
	public static final int WHAT_SHOW_PROGRESS = 9999;
	public static final int WHAT_CLOSE_PROGRESS = 9998;
	
	/** 更新项目等 */
	public static final int CHANGE_PROJECT = 9992;
	public static final int UPDATE_PROJECT = 9993;

	/**
	 * Application对象
	 * 
	 */
	private static WZYSApplication instance;
	/**
	 * activity列表，程序正常退出时销毁掉列表里的全部activity
	 * 
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	/**
	 * 程序初始化操作
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the calls below so that getInstance returns this object rather than building
		// a fresh one.
		instance = this;
		PreferenceUtil.init(this, "sp_Mobile_XMXT");
		// Must run before copyDataBase, which reads this work path back from FileUtil for the
		// MobileWZYS version.
		FileUtil.setWorkPath(this, "jky/Mobile_WZYS/");
		WzysUserDBHelper.getInstance().open();
		copyDataBase("wzys.db");
	}

	/**
	 * 拷贝数据库
	 * 
	 * @param dbName
	 */
	private void copyDataBase(String dbName) {
		// Only these two versions get a copy; any other VerEnum value leaves nothing copied.
		if (mVerEnum == VerEnum.MobileWZYS) {
			File file = new File(FileUtil.getWorkPath());
			if (!file.exists()) {
				file.mkdirs();
			}
			File file_db = new File(file, dbName);
			// Copying happens only when the file is absent, so an existing database, even one the
			// app has changed, is never overwritten.
			if (!file_db.exists()) {
				FileOutputStream fos = null;
				try {
					file_db.createNewFile();
					fos = new FileOutputStream(file_db);
					InputStream is = getAssets().open(dbName);
					byte buffer[] = new byte[2048];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					// Removing a half-written file keeps the exists check above from skipping the
					// copy on the next start.
					file_db.delete();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else if (mVerEnum == VerEnum.MobileXMXT) {
			File file = new File(Constants.APP_FLOADER);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file_db = new File(file, dbName);
			if (!file_db.exists()) {
				FileOutputStream fos = null;
				try {
					file_db.createNewFile();
					fos = new FileOutputStream(file_db);
					InputStream is = getAssets().open(dbName);
					byte buffer[] = new byte[2048];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					file_db.delete();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
	 * 做一次独立应用启动时 onCreate 所做的事
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		// A second call with the same application context finds the instance already bound to it
		// and does nothing.
		if (instance == null || instance.getBaseContext() != app) {
			// 独立运行时是物资验收自己的版本：onCreate 打开的用户库与拷贝的系统库都按它
			mVerEnum = VerEnum.MobileWZYS;
			instance = new WZYSApplication();
			instance.attachBaseContext(app);
			instance.onCreate();
		}
	}

	/**
	 * 获取Application对象
	 * 
	 * @return WZYSApplication
	 */
	public static WZYSApplication getInstance() {
		// Before onCreate or init has run, this returns an instance with no base context attached
		// and none of the onCreate setup done.
		if (instance == null) {
			instance = new WZYSApplication();
		}
		return instance;
	}

	/**
	 * 版本
	 * @param ctx
	 * @param mVerEnum
	 */
	public static void setVerEnum(Context ctx, VerEnum mVerEnum) {
		// Only copies made after this call follow the new version; init sets it back to MobileWZYS
		// when it rebuilds the instance.
		WZYSApplication.mVerEnum = mVerEnum;
	}

	/**
	 * 装载Activity到activities容器里
	 * 
	 * @param activity
	 */
	public void addActivityToList(Activity activity) {
		// The contains check keeps each activity in the list at most once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * 从activities容器中移除Activity
	 * 
	 * @param activity
	 */
	public void removeActivityFromList(Activity activity) {
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	/**
	 * 关闭activities容器里的全部Activity
	 * 
	 */
	public void finishAllActivity() {
		// Activities already finishing are skipped, and entries stay in the list until
		// removeActivityFromList drops them.
		for (Activity activity : activities) {
			if (activity != null) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 关闭activities容器里的全部Activity并且把程序杀死
	 * 
	 */
	public void exit() {
		// Unlike finishAllActivity, this does not skip activities already finishing, and it then
		// ends the whole process.
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		System.exit(0);
	}

	/**
	 * 隐藏虚拟键盘
	 * 
	 */
	public void hideInputMethod(Activity activity) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
