/*
 * Splash screen that shows the app version and loads the saved login into Constants: id and name
 * from "sp_Mobile_XMXT", unit and duty through PreferenceUtil. Empty defaults mean no user is
 * logged in. After sleepTime it opens MainActivity_jlpz and closes itself.
 */
package com.ixvivel.mobilejlpz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;

/**
 * 欢迎页
 */
public class WellcomeActivity_jlpz extends BaseActivity {
	/**
	 * Splash delay in milliseconds, compared against System.currentTimeMillis.
	 */
	private long sleepTime = 2000;

	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PZApplication.init(this);
		setContentView(R.layout.activity_wellcome_jlpz);

		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号：" + PhoneUtil.getVerName(context));

		// 获取已登录的用户信息
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
		Constants.USER_ID = sp.getString("user_id", "");
		Constants.USER_NAME = sp.getString("user_name", "");
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");

		sleep();
	}

	private void sleep() {
		new Thread() {
			public void run() {
				long time = System.currentTimeMillis();
				// Loops on a background thread until at least sleepTime has passed, so the UI
				// thread stays free to draw the splash.
				while (true) {
					if (System.currentTimeMillis() - time >= sleepTime) {
						break;
					}
				}

				Intent intent = new Intent(context, MainActivity_jlpz.class);
				startActivity(intent);
				finish();
			}
		}.start();
	}

}
