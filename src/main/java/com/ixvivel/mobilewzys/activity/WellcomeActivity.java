/*
 * Splash screen. It initialises the application, shows the version name and copies the saved user
 * id, name, unit and duty into Constants. It then opens MainActivity after about two seconds and
 * finishes.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.Constants;

/**
 * 欢迎页面
 */
public class WellcomeActivity extends Activity
{

	/**
	 * sleepTime is the splash delay in milliseconds.
	 */
	private long sleepTime = 2000;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WZYSApplication.init(this);
		setContentView(R.layout.activity_wellcome);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("版本号：" + PhoneUtil.getVerName(this));
		
		// User id and name come from the "sp_Mobile_XMXT" preferences, while unit and duty come
		// through PreferenceUtil.
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
		Constants.USER_ID = sp.getString("user_id", "");
		Constants.USER_NAME = sp.getString("user_name", "");
		Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
		Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
		
		sleep();
	}

	private void sleep()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				long t = System.currentTimeMillis();
				// The background thread polls the clock until sleepTime has passed, e.g. it leaves
				// once 2000 ms have elapsed, while the UI thread stays free to draw the splash.
				while (true)
				{
					long dt = System.currentTimeMillis() - t;
					if (dt >= sleepTime)
					{
						break;
					}
				}
				// MainActivity is started and this page finished from the background thread once
				// the delay ends.
				Intent intent = new Intent(WellcomeActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			};

		}.start();
	}
}
