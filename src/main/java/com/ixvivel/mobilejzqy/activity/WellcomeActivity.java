/*
 * Splash screen that initialises the application, shows the app's version name, then opens
 * MainActivity after about two seconds and closes itself.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.molilejzqy.R;

public class WellcomeActivity extends Activity {
	/**
	 * Wait before leaving the splash screen, in milliseconds.
	 */
	private long sleepTime = 2000;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JzqyApplication.init(this);
		setContentView(R.layout.activity_wellcome);
		tv_version = (TextView) findViewById(R.id.tv_version);
		String version = PhoneUtil.getVerName(this);
		tv_version.setText("版本号："+version);
		sleep();
	}
	
	
	private void sleep(){
		new Thread(){
			public void run() {
				long startTime = System.currentTimeMillis();
				// The wait runs on the worker thread, so the main thread stays free to draw the
				// splash layout; startActivity and finish are then called from that worker thread.
				while(System.currentTimeMillis()-startTime<sleepTime){}
				Intent intent = new Intent(WellcomeActivity.this,
						MainActivity.class);
				WellcomeActivity.this.startActivity(intent);
				WellcomeActivity.this.finish();
			}
		}.start();
	}

}
