/*
 * Splash screen: it initializes FhysApplication, shows the app version in a bundled font, and
 * after sleepTime milliseconds opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes
 * itself.
 */
package com.ixvivel.mobilefhys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhyslib.R;

/**
 * 欢迎界面
 */
public class WellcomeActivity extends BaseActivity {

	private TextView tv_version;
	/**
	 * Delay in milliseconds before MainActivity is started.
	 */
	private long sleepTime = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FhysApplication.init(this);
		setContentView(R.layout.activity_wellcome);
		hideHeadBar();
		tv_version = (TextView) findViewById(R.id.tv_version);
		FontUtil.yinYongFonts_TextView(this, "fonts/huawen.ttf", tv_version,
				"版本号：" + PhoneUtil.getVerName(context));

		sleep();
	}

	private void sleep() {
		// A background thread checks the clock in a loop until sleepTime has passed since start,
		// then starts MainActivity and finishes this activity from that same thread.
		new Thread() {
			public void run() {
				long startTime = System.currentTimeMillis();
				while (true) {
					if (System.currentTimeMillis() - startTime >= sleepTime) {
						Intent intent = new Intent(WellcomeActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						return;
					}
				}
			};
		}.start();
	}

}
