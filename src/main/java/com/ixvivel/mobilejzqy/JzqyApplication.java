package com.ixvivel.mobilejzqy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * JzqyApplication类
 */
public class JzqyApplication extends Application{

	private static JzqyApplication instance;

	public static final int WHAT_SHOW_PROGRESS = 9999;
	public static final int WHAT_CLOSE_PROGRESS = 9998;
	public static final int CHANGE_PROJECT = 1000;
	public static final int HZ_DETAIL = 1001;
	public static final int SELECT_GL_DEP = 1002;
	public static final int REMINDER = 1003;
	public static final int UPDATE_MESSAGE_NUMBER_READ = 102008;



	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() returns this application during the rest of startup.
		instance = this;
		initApp();
		FileUtil.setWorkPath(this, "jky/Mobile_JZQY/");
		Constants.mVerEnum = VerEnum.MobileJZQY;
		//打开公用库数据库
		UserDBHelper.getInstance().open();
		// A database is copied only when its file is absent, so an existing one is kept; a
		// failed copy removes the file it left so a later start copies it again.
		copyDataBase("jzqy.db");//拷贝数据库
		copyDataBase("zlys.db");//拷贝数据库
		// 添加db_unit字段
		boolean ishasdb_unit = UserDBOperation_JZQY.getInstance()
				.checkColumnExist("jzqy_checkrecords", "db_unit");
		// This check runs after the copy, so both freshly copied and older databases get the
		// column.
		if (!ishasdb_unit) {//没有db_unit自动加上
			UserDBOperation_JZQY.getInstance().updateTable("jzqy_checkrecords", "db_unit");
		}
			
	}
	
	
	private void initApp() {
		Constants.fontFace = Typeface.createFromAsset(getAssets(),
				"fonts/DroidSans.ttf");
		PreferenceUtil.init(this, "sp_Mobile_XMXT");

	}

	/**
	 * 第一次拷贝数据库
	 */
	private void copyDataBase(String og) {
		File destDir = new File(FileUtil.getDBpath());
		if (!destDir.exists()) destDir.mkdirs();
		File dsf = new File(destDir, og);
		// 判断是是否是第一次拷贝
		if (!dsf.exists()) {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				dsf.createNewFile();
				fos = new FileOutputStream(dsf);
				is = getAssets().open(og);
				byte[] buf = new byte[2048];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					// Only len bytes are written because the last read can be short; 5000 bytes
					// arrive as 2048, 2048 and 904.
					fos.write(buf, 0, len);
				}

			} catch (IOException e) {
				e.printStackTrace();
				dsf.delete();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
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

	/**
	 * 模块作为独立应用从它自己的启动页进入时调用：以宿主的 Application 为 Context，
	 * 做一次独立应用启动时 onCreate 所做的事
	 */
	public static void init(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.getBaseContext() != app) {
			instance = new JzqyApplication();
			instance.attachBaseContext(app);
			instance.onCreate();
		}
	}

	/**
	 * function: 获取 Application实例
	 * 
	 * @return JzqyApplication
	 */
	public static JzqyApplication getInstance() {
		// Inside the host app this class is not the running Application; an instance of its own
		// still keeps the module's activity list for addActivity and exit.
		if (instance == null) {
			instance = new JzqyApplication();
		}
		return instance;
	}

	// List列表用于保存所有的Activity
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * function:添加 Activity到list
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * function:从界面退出
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) activity.finish();
		}
		// Ends the process once every listed Activity has been finished.
		System.exit(0);
	}

	// 关闭软件盘
	public void hideInputMethod(Activity dialog) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = dialog.getCurrentFocus();
		// With no focused view there is no window token, so there is nothing to hide.
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
