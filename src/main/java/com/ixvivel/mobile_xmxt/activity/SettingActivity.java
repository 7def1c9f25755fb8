/*
 * Settings screen whose rows start an update check, cache clearing, help, about, and login or
 * logout. Cache clearing runs clearCache on a worker thread and reports back through handler. The
 * handler closes the loading dialog and, on success, hides the size label that initView filled in.
 * Logout first asks for confirmation through SimpleDialog. Then loginOut wipes the login state
 * kept in Constants and in the sp_Mobile_XMXT preferences and opens the login screen.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView mClearCacheTv;
	private String mUrl;
	
	/**
	 * Built on the main thread, so handleMessage runs there and may change views. Message 0 means
	 * the cache measured empty after clearing and 1 means it did not; both close the dialog that
	 * onClick opened.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LoadingDialog.CloseProgressDialog();
				Toast.makeText(SettingActivity.this, "清理完成",
						Toast.LENGTH_SHORT).show();
				mClearCacheTv.setVisibility(View.GONE);
				break;

			case 1:
				LoadingDialog.CloseProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		context = this;
		setTitle("设置");

		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_about_us).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		findViewById(R.id.rl_clear_cache).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
		

		mClearCacheTv = (TextView) findViewById(R.id.clear_cache_tv);
		// The label is hidden only when the size string equals "0.0Byte" exactly; any other value
		// is shown as returned. If reading the size throws, the label keeps the visibility set in
		// the layout.
		try {
			String cacheSize = CacheDataManager.getTotalCacheSize(this);
			if (cacheSize.equals("0.0Byte")) {
				mClearCacheTv.setVisibility(View.GONE);
			} else {
				mClearCacheTv.setVisibility(View.VISIBLE);
				mClearCacheTv.setText(cacheSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出当前账户
	 */
	private void logOut() {

		// Only the confirm button leads to loginOut; cancel leaves the session and all stored
		// values untouched.
		new SimpleDialog(this, "提示", "确定退出当前登录？", "取消", "确定", true)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						loginOut();
					}

					@Override
					public void onMyCancle() {
					}
				});
	}

	/**
	 * The IM session is closed first, then the in-memory fields are reset, with IS_PERSONAL set
	 * back to true and IS_JMESSAGE_LOGIN set to false.
	 */
	private void loginOut() {
		JMessageClient.logout();
		// 清除内存中的登录信息
		Constants.USER_ID = "";
		Constants.USER_NAME = "";
		Constants.IS_PERSONAL = true;
		Constants.PROJECT_ID = "";
		Constants.MONOMER_ID = "";
		Constants.USER_NUIT = "";
		Constants.USER_DUTY = "";
		Constants.UNIT_TYPE = "";
		Constants.USER_ZLYSCODE = "";
		Constants.JMESSAGE_GROUP_ID = "";
		Constants.IS_JMESSAGE_LOGIN = false;
		Constants.JMESSAGE_NAME = "";

		// 清除sp中的登录信息
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
		sp.edit().putString("user_id", "").commit();
		sp.edit().putString("project_id", "").commit();
		sp.edit().putString("monmer_id", "").commit();
		sp.edit().putBoolean("u_isperson", true).commit();
		sp.edit().putString("user_unit", "").commit();
		sp.edit().putString("user_duty", "").commit();
		sp.edit().putString("unit_type", "").commit();
		sp.edit().putString("sp_user_zlyscode", "").commit();
		
		//退出后清除name
		PreferenceUtil.putString("jmessage_name", "");
		// 跳转到登录界面
		Intent intent = new Intent(this, LoginActivity_Xmxt.class);
		startActivity(intent);
		// Removes settings from the back stack, so pressing back on the login screen does not
		// return here.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.rl_update:
			// 检查更新
			mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
			// The check runs on its own thread and receives this activity and the full update URL
			// built from ServerConst.
			new Thread(new CheckAppUpdate(this, mUrl, "20", true,1)).start();
			break;
		case R.id.rl_clear_cache:
			// 清除缓存
			LoadingDialog.ShowProgressDialog(this, "正在清除缓存");
			new Thread(new clearCache()).start();
			break;
		case R.id.rl_help:
			// 帮助
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case R.id.rl_about_us:
			// 关于我们
			Intent intent0 = new Intent(this, AboutUsActivity.class);
			startActivity(intent0);
			break;
		case R.id.rl_logout:
			// 退出登录
			if (TextUtils.isEmpty(Constants.USER_ID)) {// 如果未登录，登录
				Intent intent02 = new Intent(this, LoginActivity_Xmxt.class);
				startActivity(intent02);
			} else {// 如果已经登录，退出登录
				logOut();
			}
			break;
		}
	}

	/**
	 * Worker for cache clearing; it touches no views itself and hands its result to handler.
	 */
	class clearCache implements Runnable {
		@Override
		public void run() {
			try {

				CacheDataManager.clearAllCache(SettingActivity.this);
				// Keeps the progress dialog up for at least two seconds. The done message is sent
				// only when the measured size starts with "0", e.g. "0.0Byte"; otherwise 1 only
				// closes the dialog. Any exception ends the task without a message.
				Thread.sleep(2000);
				if (CacheDataManager.getTotalCacheSize(SettingActivity.this)
						.startsWith("0")) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
			}
		}

	}
}
