/*
 * Settings screen with a back button and three rows. onCreate binds the title bar and rows, with
 * this activity as the single click handler. onClick dispatches on the view id: the update row
 * shows a toast, back finishes, the about row opens AboutUsActivity, and the exit row asks for
 * confirmation before finishing and notifying observers with MobileZljcApplication.EXIT.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.mobilecloudzljc.R;

/**
 * 设置
 */
public class SettingActivity extends Activity implements OnClickListener {
	private ImageButton title_back;
	private TextView title_name;
	private RelativeLayout rl_update;
	private RelativeLayout rl_exit;
	private RelativeLayout rl_about_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		title_back.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		// The shared title bar is filled in and made visible here.
		title_name.setText(getResources().getString(R.string.setting));
		title_back.setVisibility(View.VISIBLE);
		title_name.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view id; an id with no branch does nothing.
		if (v.getId() == R.id.rl_update) {
			// This only shows a fixed toast.
			Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.title_back) {
			finish();
		} else if (v.getId() == R.id.rl_exit) {
			confirmExit();
		} else if (v.getId() == R.id.rl_about_us) {
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
		}
	}

	private void confirmExit() {
		// Only the confirm callback acts; the cancel callback is empty.
		new SimpleDialog(this, "提示", "确认退出系统？", "取消", "确定", true).SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {
			@Override
			public void onMySure() {
				// The activity finishes first, then observers are notified with code EXIT and null
				// data.
				finish();
				// 通知退出系统
				AppObserverUtils.notifyDataChange(MobileZljcApplication.EXIT, null, null);
			}

			@Override
			public void onMyCancle() {
			}
		});
	}

}
