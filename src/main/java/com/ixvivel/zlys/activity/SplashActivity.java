/*
 * Shows the splash screen and launches MainActivity either 2000 ms after creation or at once when
 * the button is tapped, whichever comes first. Before that it copies saved login fields from
 * preferences into Constants. It also copies the bundled database from the assets to the app
 * folder on a background thread. The timed launch and the button both go through toMain, which
 * cancels the pending message so the timer cannot launch MainActivity again.
 */
package com.ixvivel.zlys.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.ZlysApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * splash loading
 */
public class SplashActivity extends Activity {
	private TextView textView;
	private Button gotoMain;

	private static final int WHAT = 0x111;
	private static final long DELAT_TIME = 2000; // splash delay time

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialized before any other step of onCreate, ahead of the PreferenceUtil reads below.
		ZlysApplication.init(this);
		setContentView(R.layout.activity_splash);

		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		Constants.USER_ID = sp.getString("user_id", "");
		Constants.USER_NAME = sp.getString("user_name", "");
		// With no stored login these fall back to an empty id and name and a user type of 0.
		Constants.USER_TYPE = sp.getInt("user_type", 0);
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;

		textView = (TextView) findViewById(R.id.textView);
		gotoMain = (Button) findViewById(R.id.goto_main);

		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) textView.getLayoutParams();
		// Margins scale with screen height; for a 1920 px tall display the text sits 480 px down
		// and the button 240 px.
		params.topMargin = h / 4;
		textView.setLayoutParams(params);

		RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) gotoMain.getLayoutParams();
		p.topMargin = h / 8;
		gotoMain.setLayoutParams(p);

		// The copy below runs independently of this timer; nothing in this class waits for it to
		// finish.
		mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
		
		ifDataBaseExist();

		gotoMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMain();
			}
		});
	}

	/**
	 * Creates the app folder if needed and then copies the database off the main thread, so a
	 * large asset does not hold up the splash screen.
	 */
	private void ifDataBaseExist() {
		File file = new File(Constants.APP_FOLDER);
		if (!file.exists()) {// 是否存在app_folder文件夹
			file.mkdirs();
		}
		new Thread() {
			public void run() {
				long startTime = System.currentTimeMillis();
				// 将数据库拷贝到文件夹下面
				copyDB("zlys.db");
				long time = System.currentTimeMillis() - startTime;
				System.out.println("拷贝库耗时：" + time + "ms");
			};
		}.start();
	}

	/**
	 * Copies only when no file exists at the target path, so an existing database is never
	 * overwritten. The name is appended to APP_FOLDER with no separator added.
	 */
	private void copyDB(String dbName) {

		FileOutputStream fos = null;
		InputStream input = null;
		File dbFile = new File(Constants.APP_FOLDER + dbName);
		if (!dbFile.exists()) {
			try {
				dbFile.createNewFile();
				input = getAssets().open(dbName);
				fos = new FileOutputStream(dbFile);
				int len = 0;
				byte[] buff = new byte[2048];
				while ((len = input.read(buff)) != -1) {
					fos.write(buff, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file, so the exists() check lets the next launch try
				// the copy again.
				dbFile.delete();
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending launch, so the handler cannot start MainActivity after this screen is
		// gone.
		mHandler.removeMessages(WHAT);
	}

	private void toMain() {
		// Needed when the button wins the race; otherwise the delayed message would call toMain a
		// second time.
		mHandler.removeMessages(WHAT);
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			toMain();
		}
	};

}
