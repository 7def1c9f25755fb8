/*
 * Lets a signed-in user change their password. onCreate reads the account name from the "userName"
 * extra, and initView wires the back and confirm views to onClick. editPsd checks the three
 * fields, then sends MD5 hashes of the old and new passwords through MobileEduService. When the
 * server replies with Code 0, the cached password and the remember flag are cleared, and loginOut
 * wipes the session values in Constants and preferences before opening the login screen. Any other
 * reply only shows a toast and leaves the session as it was.
 */
package com.ixvivel.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;

/**
 * 修改密码的页面
 * 
 */
public class EditPwActivity extends BaseActivity {

	private Context context;
	private TextView tv_back;// 标题的返回
	private Button btn_confirm;// 点击确定按钮
	private EditText edt_old_psd;// 输入的旧密码
	private EditText edt_new_psd;// 输入的新密码
	private EditText edt_new_psd_again;// 再次输入的新密码
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pw);
		hideHeadBar();
		context = this;
		// getStringExtra gives null when the caller leaves out the extra, and that value is passed
		// unchanged to alterPassword.
		userName = getIntent().getStringExtra("userName");
		initView();
	}

	private void initView() {
		edt_old_psd = (EditText) findViewById(R.id.edt_old_psd);
		tv_back = (TextView) findViewById(R.id.tv_back);
		edt_new_psd = (EditText) findViewById(R.id.edt_new_psd);
		edt_new_psd_again = (EditText) findViewById(R.id.edt_new_psd_again);
		btn_confirm = (Button) findViewById(R.id.btn_alter);
		tv_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 标题栏的返回
		case R.id.tv_back:
			finish();
			break;
		// 点击修改按钮
		case R.id.btn_alter:
			editPsd();
			break;
		default:
			break;
		}
	}

	/**
	 * 成功修改后退出登录
	 */
	private void loginOut() {
		JMessageClient.logout(); // 注销登陆
		// The name is read before Constants.USER_NAME is cleared, so the login screen can still
		// receive it through the "name" extra.
		String name = Constants.USER_NAME;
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
		// This is the same file name that PZApplication passes to PreferenceUtil.init.
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		sp.edit().putString("user_id", "").commit();
		sp.edit().putString("project_id", "").commit();
		sp.edit().putString("monmer_id", "").commit();
		sp.edit().putBoolean("u_isperson", true).commit();
		sp.edit().putString("user_unit", "").commit();
		sp.edit().putString("user_duty", "").commit();
		sp.edit().putString("unit_type", "").commit();
		sp.edit().putString("sp_user_zlyscode", "").commit();
		PreferenceUtil.putString("jmessage_name", "");

		// The login screen is named by a class-name string, so nothing checks it at compile time.
		// If that class is renamed, the failure only shows at run time.
		Intent intent = new Intent().setClassName(context, "com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt");
		intent.putExtra("name", name);
		startActivity(intent);
		finish();

	}

	/**
	 * 修改密码
	 * 
	 */
	private void editPsd() {
		// The passwords are not trimmed, so spaces count toward the length and are included in the
		// hash.
		String oldPsd = edt_old_psd.getText().toString();
		String newPsd = edt_new_psd.getText().toString();
		String newPsdAgain = edt_new_psd_again.getText().toString();

		if (TextUtils.isEmpty(oldPsd)) {
			showShortToast("请输入旧密码！");
		} else if (TextUtils.isEmpty(newPsd)) {
			showShortToast("请输入新密码！");
		} else if (TextUtils.isEmpty(newPsdAgain)) {
			showShortToast("请输入确认密码");
		} else if (newPsd.length() < 6 || newPsd.length() > 18) {
			showShortToast("密码长度必须是6~18位有效字符！");
		} else if (!newPsd.equals(newPsdAgain)) {
			showShortToast("密码不一致！");
		} else if (oldPsd.equals(newPsdAgain)) {
			showShortToast("原密码与新密码相同！");
		} else {
			// The network check comes before showConnectionProgress, so a missing connection never
			// leaves a progress dialog open.
			if (!Utils.checkNetInfo(context)) {
				showShortToast("网络连接不可用！");
				return;
			}
			KeyboardUtil.closeKeybord(edt_new_psd_again, EditPwActivity.this);
			showConnectionProgress();
			// The hashing happens here because alterPassword sends its arguments as they are,
			// unlike resetPasswrod, which hashes its own input.
			MobileEduService.getInstance(EditPwActivity.this).alterPassword(userName,
					TimeUtil.md5Encrypt(oldPsd), TimeUtil.md5Encrypt(newPsd), "alterPassword",
					new RequestCallBackBase<GsonObjModel<?>>() {
						@Override
						public void onSuccess(String result, String tag) {
							super.onSuccess(result, tag);
							closeConnectionProgress();
							// A null jsonResult and a nonzero Code both end in the same error
							// toast, and the session is kept.
							if (jsonResult != null) {
								if (jsonResult.Code == 0) {
									// 密码修改成功之后，将本地缓存的密码删掉
									PreferenceUtil.putString("key_pass_word", "");
									Constants.PASS_WORD = "";
									PreferenceUtil.putBoolean("SP_REMEMBER_PSD", false);
									Constants.IS_REMEMBER_PSD = false;
									showShortToast("修改成功，请用新密码重新登录");
									loginOut();
								} else {
									showShortToast("密码修改错误");
								}
							} else {
								showShortToast("密码修改错误");
							}
						}

						@Override
						public void onFailed(VolleyError error) {
							// On a failed request this callback only closes the progress dialog.
							super.onFailed(error);
							closeConnectionProgress();
						}
					});
		}
	}

}
