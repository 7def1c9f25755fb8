/*
 * A registration form. initView binds the phone field, the two password fields, the code field and
 * two buttons. onClick sends taps to getVerifyCode or register. Both methods only check the input
 * on the device and show a toast for the first problem they find. Neither one calls
 * MobileEduService.
 */
package com.ixvivel.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.activity.utils.FormatValidation;

public class RegisterActivity extends BaseActivity {
	private TextView mRegister;
	private TextView mSendVerifyCode;
	/**
	 * The four input fields are read and trimmed on each tap, and nothing else keeps their values.
	 */
	private EditText mEtPhoneNum, mEtNewPwd, mEtAgainPwd,mEtVerfityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	public void initView() {
		hideHeadBar();
		mRegister = (TextView) findViewById(R.id.tv_register);
		mSendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
		mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtAgainPwd = (EditText) findViewById(R.id.et_again_pwd);
		mEtVerfityCode = (EditText) findViewById(R.id.et_verify_code);
		mSendVerifyCode.setOnClickListener(this);
		mRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_verify_code://获取验证码
			getVerifyCode();
			break;
		case R.id.tv_register://注册
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks follow the same order and limits as ForgetPwdActivity.confirm. For example, a
	 * 5-character password that matches its confirmation still fails the length check.
	 */
	public void register() {
		String phoneNum = mEtPhoneNum.getText().toString().trim();
		String password = mEtNewPwd.getText().toString().trim();
		String confirmPwd = mEtAgainPwd.getText().toString().trim();
		String verfityCode = mEtVerfityCode.getText().toString().trim();

		// A missing field stops the method here, before the phone format is checked.
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(verfityCode)) {
			showShortToast("请输入完整");
			return;
		} else {
			if (!FormatValidation.isMobileNO(phoneNum)) {
				showShortToast("手机号码格式错误");
 			} else {
				if (!password.equals(confirmPwd)) {
					showShortToast("密码不一致");
				} else if (password.length() < 6 || password.length() > 18) {
					showShortToast("密码长度必须是6~18位有效字符");
				} else if (phoneNum.equals(password)) {
					showShortToast("用户名和密码不能相同");
				}
			}
		}
	}

	/**
	 * 获取验证码
	 *
	 */
	private void getVerifyCode() {
		// A bad number shakes the send button, not the phone field, for both the empty case and
		// the wrong-format case.
		String mobile = mEtPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			FormatValidation.shakeView(mSendVerifyCode);
			showShortToast("请输入手机号");
		} else if (!FormatValidation.isMobileNO(mobile)) {
			FormatValidation.shakeView(mSendVerifyCode);
			showShortToast("手机号码格式错误");
		}
	}
}
