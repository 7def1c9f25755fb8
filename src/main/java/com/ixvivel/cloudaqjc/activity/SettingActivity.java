/*
 * Settings screen with back, logout, about-us and update rows, all routed through a single onClick
 * by view id. The update row runs CheckAppUpdate on a new thread against the server update
 * endpoint. The logout row builds a SimpleDialog; confirming it finishes this screen and passes
 * code 1000 to AppObserverUtils.notifyDataChange.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * 设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageButton title_back;
	private TextView title_name;
	/** 退出登录 */
	private RelativeLayout rl_exit;
	/** 关于我们 */
	private RelativeLayout rl_about_us;
	/** 版本更新 */
	private RelativeLayout rl_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);

		title_back.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		rl_update.setOnClickListener(this);

		title_name.setText(getResources().getString(R.string.setting));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids are compared in an if chain, and a view with any other id does nothing.
		if (id == R.id.title_back) {
			finish();
		} else if (id == R.id.rl_exit) {
			confirmExit();
		} else if (id == R.id.rl_about_us) {
			Intent intent = new Intent(this, AboutUsActivity.class);
			this.startActivity(intent);
		} else if (id == R.id.rl_update) {
			// The full address comes from ServerConst applied to the update API path.
			String url = ServerConst.getNewFullURL("/api/SYS/Update");
			// The check runs on a new thread rather than the UI thread, with the fixed arguments
			// "34", true and 1 passed to CheckAppUpdate.
			Thread mThread = new Thread(new CheckAppUpdate(this, url, 34
					+ "", true, 1));
			mThread.start();
		}
	}

	/***
	 * 弹出确认是否退出对话框
	 */
	private void confirmExit() {
		SimpleDialog simpleDialog = new SimpleDialog(this, "提示！", "取消", "取消",
				"确定", true);
		// Confirming first finishes this screen and then sends code 1000; cancelling does nothing.
		simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				finish();
				AppObserverUtils.notifyDataChange(1000, null, null);
			}

			@Override
			public void onMyCancle() {
			}
		});

	}
}
