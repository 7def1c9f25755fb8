/*
 * Resets a forgotten password by phone number. getVerifyCode checks the number and asks the server
 * to send a code. On success it starts a Timer that lowers validTime once per second and posts
 * messages to mHandler, which updates the send button on the main thread. confirm checks the
 * phone, both passwords and the code, then calls resetPasswrod, and Code 0 closes the screen.
 * validTime and mTimer are shared between the timer thread and the main thread, and onDestroy
 * stops both paths.
 */
package com.ixvivel.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.activity.utils.FormatValidation;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity {

	private TextView mTvConfirm;// 确认按钮
	private TextView mSendVerifyCode;// 发送验证码
	private TextView mBack;// 返回
	private EditText mEtPhoneNum;// 手机号码
	private EditText mEtNewPwd;// 新密码
	private EditText mEtAgainPwd;// 再次确认密码
	private EditText mEtVerfityCode;// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	/**
	 * Cancelling the timer and clearing pending messages stops a leftover tick from updating views
	 * after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initView() {
		hideHeadBar();
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		mSendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
		mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtAgainPwd = (EditText) findViewById(R.id.et_again_pwd);
		mEtVerfityCode = (EditText) findViewById(R.id.et_verify_code);
		mBack = (TextView) findViewById(R.id.tv_back);

		mSendVerifyCode.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_confirm:// 确认
			confirm();
			break;
		case R.id.tv_back:// 返回
			finish();
			break;
		case R.id.send_verify_code:// 发送验证码
			getVerifyCode();
			break;
		}
	}

	/**
	 * 点击确认进行密码重置
	 */
	public void confirm() {
		// All four values are trimmed, so " 123456 " counts as 6 characters.
		String phoneNum = mEtPhoneNum.getText().toString().trim();
		String password = mEtNewPwd.getText().toString().trim();
		String confirmPwd = mEtAgainPwd.getText().toString().trim();
		String verfityCode = mEtVerfityCode.getText().toString().trim();
		// The checks run in this order: empty fields, phone format, match, length, then phone
		// equal to password. For example, phone 13800000000 used as the password has 11
		// characters, passes the length check and is rejected only at the last step.
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPwd)
				|| TextUtils.isEmpty(verfityCode)) {
			Toast.makeText(context, "请输入完整", Toast.LENGTH_SHORT).show();
		} else if (!FormatValidation.isMobileNO(phoneNum)) {
			Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(confirmPwd)) { // 两次密码不一致
			Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 18) { // 密码长度
			Toast.makeText(context, "密码长度必须是6~18位有效字符", Toast.LENGTH_SHORT).show();
		} else if (phoneNum.equals(password)) { // 用户名和密码不能相同
			showShortToast("用户名和密码不能相同");
		} else {
			// The plain confirmPwd is passed here because resetPasswrod does the MD5 hashing
			// itself.
			MobileEduService.getInstance(ForgetPwdActivity.this).resetPasswrod(phoneNum, confirmPwd, verfityCode,
					"ResetPasswrod", new RequestCallBackBase<GsonObjModel<?>>() {
						@Override
						public void onSuccess(String result, String tag) {
							super.onSuccess(result, tag);
							if (jsonResult != null) {
								if (jsonResult.Code == 0) {
									showShortToast("密码找回成功");
									finish();
								} else {
									showShortToast("密码找回失败");
								}
							} else {
								showShortToast("密码找回失败");
							}
						}

						@Override
						public void onFailed(VolleyError error) {
							super.onFailed(error);
							showShortToast("密码找回失败");
						}
					});
		}

	}

	/**
	 * This is the countdown start in seconds. It is set back to 180 when a countdown ends, so the
	 * next send starts from the full time.
	 */
	private int validTime = 180; // 验证码的有效时间，单位S

	private Timer mTimer;

	/**
	 * The Handler is created with the activity, on the main thread, so handleMessage runs there.
	 * The timer thread only posts messages. Message 0x9988 shows the remaining seconds, and 0x9989
	 * restores the label and enables the button again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x9988) {
				mSendVerifyCode.setText(validTime + "秒后重新发送");
			}
			if (msg.what == 0x9989) {
				mSendVerifyCode.setText("发送验证码");
				mSendVerifyCode.setEnabled(true);
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		final String mobile = mEtPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			FormatValidation.shakeView(mSendVerifyCode);
			showShortToast("请输入手机号");
		} else if (!FormatValidation.isMobileNO(mobile)) {
			FormatValidation.shakeView(mSendVerifyCode);
			Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		} else {
			// The button is disabled before the request so a second tap cannot start another
			// request. Every failure path below enables it again.
			mSendVerifyCode.setEnabled(false);
			MobileEduService.getInstance(ForgetPwdActivity.this).sendVerifyCode(mobile, "SendVerifyCode",
					new RequestCallBackBase<GsonObjModel<?>>() {
						@Override
						public void onSuccess(String result, String tag) {
							super.onSuccess(result, tag);
							if (jsonResult != null) {
								if (jsonResult.Code == 0) {
									// 触发发送验证码间隔操作
									mSendVerifyCode.setEnabled(false);
									// The timer is held in a final local so the task can cancel
									// its own timer. It is also kept in mTimer so onDestroy can
									// cancel it.
									final Timer timer = new Timer();
									mTimer = timer;
									// With a delay of 0 and a period of 1000 ms, the first run
									// happens at once and shows 179. After 180 runs validTime
									// reaches 0, the 0x9989 message follows the last tick, and the
									// count is reset.
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											validTime--;
											mHandler.sendMessage(mHandler.obtainMessage(0x9988));
											if (validTime <= 0) {// 倒计时结束
												mHandler.sendMessage(mHandler.obtainMessage(0x9989));
												validTime = 180;
												timer.cancel();
												this.cancel();
											}
										}
									}, 0, 1000);
								} else {
									mSendVerifyCode.setEnabled(true);
									// When the server gives a nonzero Code, the toast shows the
									// server's own Msg text.
									showShortToast(jsonResult.Msg);
								}
							} else {
								mSendVerifyCode.setEnabled(true);
								showShortToast("验证码发送失败");
							}
						}

						@Override
						public void onFailed(VolleyError error) {
							super.onFailed(error);
							mSendVerifyCode.setEnabled(true);
							showShortToast(error.getMessage());
						}
					});
		}
	}
}
