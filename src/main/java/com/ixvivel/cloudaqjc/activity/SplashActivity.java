/*
 * Shows a splash screen that requests both external storage permissions through AndPermission,
 * either two seconds after it opens or at once when its button is tapped. When the permissions are
 * granted, it opens the main screen for a logged-in user or the login screen otherwise, then
 * closes. When they are denied, it points the user to the system settings. The delayed handler
 * message is removed on a button tap, on leaving the screen and on destroy. A separate routine
 * creates the app folder and copies four bundled database files from assets on a background
 * thread.
 */
package com.ixvivel.cloudaqjc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.util.LoginUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SplashActivity extends Activity{

	private static final int WHAT = 0x111;
	/**
	 * Delay in milliseconds before the automatic permission request.
	 */
	private static final long DELAT_TIME = 2000;
	
	/**
	 * The handler is bound to the thread that constructs the activity, so the delayed message runs
	 * checkPermission there; any message sent to it starts the request.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			checkPermission();
		}
	};
	
	private TextView textView;
	private Button gotoMain;
	
	private PermissionListener permissionListener = new PermissionListener() {
		
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			// PermissionCode.STORAGE matches the request code passed in checkPermission; other codes are ignored.
			if (requestCode == PermissionCode.STORAGE) {
				toMainActivity();
			}
		}
		
		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			if (requestCode == PermissionCode.STORAGE) {
				permissionFailed();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AqjcApplication.init(this);
		setContentView(R.layout.activity_splash_aqjc);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;
		
		textView = (TextView) findViewById(R.id.textView);
		gotoMain = (Button) findViewById(R.id.goto_main);
		TextView tvVersion = (TextView) findViewById(R.id.tv_version_name);
		tvVersion.setText("版本号：" + PhoneUtil.getVerName(this));
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		// Sets top margins of a quarter and an eighth of the screen height, e.g. 480 px and 240 px
		// on a display 1920 px tall.
		params.topMargin = h/4;
		textView.setLayoutParams(params);
		
		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) gotoMain.getLayoutParams();
		btnParams.topMargin = h/8;
		gotoMain.setLayoutParams(btnParams);
		
		mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);
		
		gotoMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops the pending automatic request before asking directly, so a tap does not
				// lead to a second request from the timer.
				mHandler.removeMessages(WHAT);
				checkPermission();
			}
		});
	}

	private void ifDataBaseExist() {
		// 判断是文件夹是否存在
		File file = new File(Constants.APP_FOLDER);
		if (!file.exists()) {
			file.mkdirs();
		}

		// The copies run off the main thread, so this method returns at once, and the elapsed time
		// in ms is printed after all four files are done.
		new Thread() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				copyDB("aqjc.db");
				copyDB("aqjc383.db");
				copyDB("aqys.db");
				copyDB("aqjc383_rcjc.db");
				long time = System.currentTimeMillis() - startTime;
				System.out.println("拷贝库耗时：" + time + "ms");
			}
		}.start();
	}

	/**
	 * Replaces the named file in the database folder with a fresh copy of the asset of the same
	 * name, 2 KB at a time. If the delete fails, the file still exists and no copy is made. An IO
	 * error is printed and can leave a partial or empty file, and both streams are closed in
	 * finally either way.
	 */
	private void copyDB(String name) {
		// 判断是否存在
		File file = new File(FileUtil.getDBpath() + name);
		if (file.exists()) {
			// 已存在则删除
			file.delete();
		}
		if (!file.exists()) {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				file.createNewFile();
				is = getAssets().open(name);
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[2 * 1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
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
		
		mHandler.removeMessages(WHAT);
	}
	
	private void toMainActivity(){
		// Clears any pending automatic request, since this activity is about to finish.
		mHandler.removeMessages(WHAT);
		
		Intent intent = new Intent();
		// The saved login state alone decides which screen opens next.
		if (LoginUtils.getLoginState(this)) {
			intent.setClass(SplashActivity.this, MainActivity.class);
		} else {
			intent.setClass(SplashActivity.this, LoginActivity.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so pressing back does not return to
		// it.
		SplashActivity.this.finish();
	}
	
	private void checkPermission() {
		AndPermission.with(getApplicationContext())
		.requestCode(PermissionCode.STORAGE)
		.permission(
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
		.callback(permissionListener)
		.start();
	}
	/**
	 * Reads the device brand and model string. When its lowercase form contains one vendor name, a
	 * toast gives a settings path for granting the permission; otherwise, the library's settings
	 * dialog opens with request code 400.
	 */
	private void permissionFailed() {
		String phoneModel = PhoneUtil.getBrandModel(SplashActivity.this);
		Log.e("jdoe", "手机型号是："+phoneModel);
				
		if (phoneModel.toLowerCase().contains("xiaomi")) {
			Log.e("jdoe", "小米手机");
			ToastUtil.showToast(getApplicationContext(), "请到>设置-授权管理-应用授权管理>打开相机权限");
		}else {
			Log.e("janedoe", "非小米手机");
			AndPermission.defaultSettingDialog(SplashActivity.this, 400)
			.setTitle("权限申请失败")
			.setMessage("您拒绝了我们必要的一些权限，已经没法愉快的玩耍了，请在设置中授权！")
			.setPositiveButton("好，去设置")
			.show();
		}
		
	}
}
