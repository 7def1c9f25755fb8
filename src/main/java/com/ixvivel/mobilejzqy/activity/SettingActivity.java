/*
 * Settings screen with three rows: check for an app update, exit the app after confirmation, and
 * open the about page. A tap on the title closes the screen.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.JzqyApplication;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobilejlpz.util.update.CheckAppUpdate;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout  rl_update;
	private RelativeLayout  rl_exit;
	private RelativeLayout rl_about_us;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
	
		rl_update.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		setTitle(getResources().getString(R.string.setting));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this method dispatches on the view id.
		super.onClick(v);
		int id1 = v.getId();
		if (id1 == R.id.title_name) {	//返回
			finish();
		} else if (id1 == R.id.rl_update) {//检查更新
			// The update check runs as a Runnable on a new thread, which keeps it off the UI
			// thread.
			new Thread(new CheckAppUpdate(this, true)).start();
		} else if (id1 == R.id.rl_exit) {//退出客户端
			confirmExit();
		} else if (id1 == R.id.rl_about_us) {//关于我们
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 退出程序
	 */
	private void confirmExit() {
		// Only the confirm button exits, through the application's exit method; cancel just closes
		// the dialog.
		new SimpleDialog(context, "提示", "确认退出系统？", "取消",
				"确定", true)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						JzqyApplication.getInstance().exit();
					}

					@Override
					public void onMyCancle() {

					}
				});

	}
	

}
