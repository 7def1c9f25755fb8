/*
 * Start screen that initialises the application, shows the app version, and moves on to
 * MainActivity after two seconds or earlier when the button is tapped. goMain cancels the pending
 * delayed message so the two paths cannot both start MainActivity.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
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
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobilecloudzljc.R;

/**
 * 引导界面
 */
public class GuideActivity extends Activity {
	private static final int WHAT = 0x111;
	private static final long DELAT_TIME = 2000;

	private TextView tv_version_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobileZljcApplication.init(this);
		setContentView(R.layout.activity_gudiepage);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;

		Button gotoMain = (Button) findViewById(R.id.goto_main);
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		
		String version = PhoneUtil.getVerName(this);
		tv_version_name.setText("版本号：" + version);

		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) gotoMain.getLayoutParams();
		// The button's top margin is one eighth of the screen height, e.g. 240 px on a 1920 px
		// display.
		p.topMargin = h / 8;
		gotoMain.setLayoutParams(p);

		mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
		
		gotoMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMain();
			}
		});
	}

	private void goMain() {
		// Removes the delayed message when the button triggered the move, so the timer cannot
		// start MainActivity a second time.
		mHandler.removeMessages(WHAT);

		SharedPreferences sPreferences = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
		sPreferences.getString("user_name", "");
		sPreferences.getString("user_id", "");
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			goMain();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending message so leaving this screen early does not start MainActivity
		// afterwards.
		mHandler.removeMessages(WHAT);
	}
	
	long time = 0;
	
	@Override
	 public void onBackPressed() {
		// time starts at 0, so the first press always shows the toast; a second press within 3000
		// ms exits.
		if(System.currentTimeMillis() - time<3000){
		     super.onBackPressed();
		 }else{
			 Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
			 time = System.currentTimeMillis();
		 }
	}
}
