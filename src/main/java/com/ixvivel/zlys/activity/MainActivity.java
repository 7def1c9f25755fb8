/*
 * Hosts the app's four-tab main screen and prepares local files on start. onCreate loads the
 * signed-in user's saved values into static Constants fields and copies bundled assets (marker
 * files, databases, three font/data files) to storage. It then checks the home tab, which goes
 * through onCheckedChanged to show the first fragment. Marker and database copying and opening the
 * user database run on a plain thread only if storage access is already granted; otherwise
 * onRequestPermissionsResult runs the same three steps once read access is granted. Each tab is a
 * fragment kept alive under a fixed tag and swapped by hide and show.
 */
package com.ixvivel.zlys.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.fragment.AppMarketFragment;
import com.ixvivel.zlys.fragment.HomePageFragment;
import com.ixvivel.zlys.fragment.MyProjectFragment;
import com.ixvivel.zlys.fragment.PersonalFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Public and static so the tab bar can be reached without a reference to this activity; it
	 * holds the group of the most recently created instance.
	 */
	public static RadioGroup mTabGroup;
	/**
	 * Fragment tags for the four tabs; mCurrentTab holds one of them, or null before the first tab
	 * is shown.
	 */
	private static final String RB_HOME_PAGE = "home_page";
	private static final String RB_MY_PROJECT = "my_project";
	private static final String RB_PERSONAL_CENTER = "personal_center";
	private static final String RB_APP_MARKET = "app_market";
	private FragmentManager mFragmentManager;
	private String mCurrentTab;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet, so
	 * the first press always shows the hint.
	 */
	private long exitTime = 0;
	/**
	 * Request code that onRequestPermissionsResult answers to and reuses when it asks again.
	 */
	private static final int PERMISSIONS_CODE = 1;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status flag needs KitKat, so older systems go fullscreen instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_main_zlys);
		ZlysApplication.getInstance().addActivity(this);
		Constants.mVerEnum = VerEnum.MobileZLYS;
		mFragmentManager = getSupportFragmentManager();
		// Copies the saved session into static Constants fields for other screens; missing values
		// give null for the account, name, id and code, true for IS_PERSONAL, "1" for remaining
		// days and an empty token.
		Constants.USER_ACCOUNT = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_user_account", null);
		Constants.USER_NAME = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_name", null);
		Constants.USER_ID = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", null);
		Constants.IS_PERSONAL = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("u_isperson", true);
		Constants.USER_ZLYSCODE = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_user_zlyscode", null);
		Constants.USER_REMAININGDAYS = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("sp_remainingdays", "1");
		Constants.USER_TOKEN = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_token", "");//用户的登录token
		// This value is read through PreferenceUtil, not through getSharedPreferences like the
		// values above.
		Constants.USER_PRO_TYPE = PreferenceUtil.getString("user_pro_type", "");
		// Copying runs off the main thread; without read/write access it skips everything, and the
		// permission callback later does the copy and opens the database.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(PermissionUtil.isGrantExternalRW(MainActivity.this)){
					FileUtil.hasFolder(Constants.DRAWING_PATH);//创建施工过程文件夹
					copyMarker();//复制符号文件
					copyDB();
					UserDBHelper.getInstance().open();
				}
			}
		}).start();
		// This copy runs in an AsyncTask regardless of the permission check above, so any failure,
		// such as missing storage access, is only logged.
		copyFront(this);
		mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
		// The listener must be attached before check(), because check() fires onCheckedChanged,
		// which adds the home fragment; in the other order no tab would appear.
		mTabGroup.setOnCheckedChangeListener(this);
		mTabGroup.check(R.id.rb_home_page);
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSIONS_CODE) {
			// Walks permissions and grantResults in parallel; only the read-storage entry acts, so
			// a grant of write access alone does nothing here.
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
			if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					// 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
					if (grantResult == PackageManager.PERMISSION_GRANTED) {
						copyMarker();//复制符号文件
						copyDB();
						UserDBHelper.getInstance().open();
					} else if (shouldShowRequestPermissionRationale(permission)) {
						// 弹出对话框请求授权 (only while the system still shows it: a "don't ask
						// again" denial stands)
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_CODE);
					}
				}
			}
		}
	}

	/**
	 * Starts copying adinit.dat, txt.shx and hztxt.shx in the background and returns at once.
	 */
	public void copyFront(Context context) {
		new CopyFileTask(context).execute();
	}

	public class CopyFileTask extends AsyncTask<Void, Void, Void> {
		private Context mContext;

		public CopyFileTask(Context context) {
			mContext = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			copyFile("adinit.dat");
			copyFile("txt.shx");
			copyFile("hztxt.shx");
			return null;
		}

		/**
		 * Copies one asset to the root of external storage under the same name, only when no file
		 * of that name exists there, so an existing file is never replaced.
		 */
		private void copyFile(String filename) {
			String newPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + filename;
			File file = new File(newPath);
			if (!file.exists()) {
				AssetManager assetManager = mContext.getAssets();
				try (InputStream istr = assetManager.open(filename);
						OutputStream ostr = new FileOutputStream(file)) {

					// Streams in 1 KB chunks until read returns -1 at the end of the asset;
					// try-with-resources closes both streams even on error.
					byte[] buffer = new byte[1024];
					int length;
					while ((length = istr.read(buffer)) != -1) {
						ostr.write(buffer, 0, length);
					}
					ostr.flush();

				} catch (Exception e) {
					Log.e("MainActivity", e.getMessage());
				}
			}
		}
	}

	/**
	 * 复制符号文件
	 */
	private void copyMarker() {
		// Every asset under marker/ is written on each call, with no check whether the target
		// already holds a copy.
		String markerPath = FileUtil.getWorkPath() + "marker/";

		try {
			File file = new File(markerPath);
			if (!file.exists()) {//不存在文件夹
				file.mkdirs();
			}

			String[] markers = getAssets().list("marker");
			for (String markerName : markers) {
				com.ixvivel.xmxtcommonlib.utils.FileUtil.createFile(markerPath + markerName);
				InputStream is = getAssets().open("marker/" + markerName);
				File markerFile = new File(markerPath + markerName);
				com.ixvivel.xmxtcommonlib.utils.FileUtil.inputstreamtofile(is, markerFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each asset under MxDraw60/ into the work path's MxDraw60/ folder, creating the folder
	 * inside the loop if needed; like copyMarker it writes each file without checking for an
	 * existing copy.
	 */
	public void CopyMxDraw() {
		String mxPath = FileUtil.getWorkPath() + "MxDraw60/";
		try {
			String[] mxs = getAssets().list("MxDraw60");
			for (String mxName : mxs) {
				File mxsfile = new File(mxPath + mxName);
				if (!new File(mxPath).exists()) {
					new File(mxPath).mkdirs();
				}
				com.ixvivel.xmxtcommonlib.utils.FileUtil.createFile(mxPath + mxName);
				InputStream is = getAssets().open("MxDraw60/" + mxName);
				com.ixvivel.xmxtcommonlib.utils.FileUtil.inputstreamtofile(is, mxsfile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制数据库
	 */
	private void copyDB() {
		String markerPath = FileUtil.getDBpath();
		try {
			File file = new File(markerPath);
			if (!file.exists()) {//不存在文件夹
				file.mkdirs();
			}
			String[] dbs = getAssets().list("db");
			for (String dbName : dbs) {
				// An asset is copied only when createFile returns true, so that result decides
				// whether a database already on disk is left as it is.
				boolean flag = com.ixvivel.xmxtcommonlib.utils.FileUtil.createFile(markerPath + dbName);
				File markerFile = new File(markerPath + dbName);
				if(flag){
					InputStream is = getAssets().open("db/" + dbName);
					com.ixvivel.xmxtcommonlib.utils.FileUtil.inputstreamtofile(is, markerFile);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every branch repeats the same steps: do nothing if the tab is already current, hide the
		// previous tab's fragment found by its tag, then show this tab's fragment or add a new one
		// on first use. For example, going from home to my project hides "home_page" and, the
		// first time, adds MyProjectFragment under "my_project"; switching back to home then only
		// shows the kept home fragment.
		if (checkedId == R.id.rb_home_page) {
			if (!RB_HOME_PAGE.equals(mCurrentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(mCurrentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_HOME_PAGE);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new HomePageFragment(),
							RB_HOME_PAGE);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				// Runs the commit now instead of later, so the tag lookup in the next switch finds
				// the fragment just added.
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_HOME_PAGE;
			}
		} else if (checkedId == R.id.rb_my_project) {
			// Sent before the fragment switch, so observers of PRO_CHAANGE are told each time this
			// tab is checked.
			AppObserverUtils.notifyDataChange(ZlysApplication.PRO_CHAANGE, null, null);
			if (!RB_MY_PROJECT.equals(mCurrentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(mCurrentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_MY_PROJECT);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new MyProjectFragment(),
							RB_MY_PROJECT);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_MY_PROJECT;
			}
		} else if (checkedId == R.id.rb_personal_center) {
			if (!RB_PERSONAL_CENTER.equals(mCurrentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(mCurrentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_PERSONAL_CENTER);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new PersonalFragment(),
							RB_PERSONAL_CENTER);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_PERSONAL_CENTER;
			}
		} else if (checkedId == R.id.rb_app_market) {
			if (!RB_APP_MARKET.equals(mCurrentTab)) {
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				if (mCurrentTab != null) {
					Fragment lastfragment = mFragmentManager
							.findFragmentByTag(mCurrentTab);
					if (lastfragment != null) {
						ft.hide(lastfragment);
					}
				}
				Fragment fragment = mFragmentManager
						.findFragmentByTag(RB_APP_MARKET);
				if (fragment == null) {
					ft.add(R.id.tabcontent, new AppMarketFragment(),
							RB_APP_MARKET);
				} else {
					ft.show(fragment);
				}
				ft.commit();
				mFragmentManager.executePendingTransactions();
				mCurrentTab = RB_APP_MARKET;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A press more than 1000 ms after the last hint shows the hint again and restarts the
		// window; a press within 1000 ms exits. For example, presses at t=0 and t=800 exit, while
		// presses at t=0 and t=1500 only show the hint twice.
		if ((System.currentTimeMillis() - exitTime) > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
			// Ends the whole process after finish(), not just this activity.
			System.exit(0);
		}
	}
}
