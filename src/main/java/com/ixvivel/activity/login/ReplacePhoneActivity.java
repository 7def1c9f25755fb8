/*
 * Lets a signed-in user move their account to a new phone number: the user requests a verification
 * code for the new number, enters it, and confirms. Clicks go through onClick to getVerifyCode or
 * ChangeUserName, and each checks connectivity and the number's format before calling
 * MobileEduService. A successful code request starts a one-second Timer whose task posts messages
 * to mHandler, which updates the resend button on the main thread; validTime is the countdown they
 * share. A successful change passes the returned User to parseLogin, which rewrites the global
 * Constants and the stored preferences, notifies observers and closes the screen.
 */
package com.ixvivel.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.mobileloginlib.R;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.activity.utils.FormatValidation;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

import java.util.Timer;
import java.util.TimerTask;

public class ReplacePhoneActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private TextView tv_verification_code;
	private EditText edit_new_phone_number, edit_verification_code;
	private TextView bt_confirm;
	/**
	 * Seconds left before a new code may be requested. The timer task decrements it on its own
	 * thread, mHandler reads it on the main thread, and it is reset to 60 when the countdown ends.
	 */
	private int validTime = 60;
	private ImageView mDeldtePhone;
	/**
	 * Sent unchanged as the type argument of the change request.
	 */
	private String type = "1";
	/**
	 * New number captured by ChangeUserName. parseLogin later stores it as the account, so it must
	 * be set before a change request succeeds.
	 */
	private String mobile;
	private String macCode = "";
	/**
	 * Kept so onDestroy can stop a countdown that is still running.
	 */
	private Timer countdownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_phone_new);
		setTitle("更换手机号");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stop the countdown and drop queued messages before teardown, so neither the timer task
		// nor mHandler touches the views of a destroyed activity.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		macCode = PhoneUtil.getMac(this);
		tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
		edit_new_phone_number = (EditText) findViewById(R.id.edit_new_phone_number);
		edit_verification_code = (EditText) findViewById(R.id.et_verification_code);
		bt_confirm = (TextView) findViewById(R.id.bt_confirm);
		mDeldtePhone = (ImageView) findViewById(R.id.iv_delete_username_2);
		mDeldtePhone.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		tv_verification_code.setOnClickListener(this);

		edit_new_phone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Show the clear button only while the trimmed number is non-empty; a field holding
			// only spaces hides it.
			@Override
			public void afterTextChanged(Editable s) {
				String phone = edit_new_phone_number.getText().toString()
						.trim();
				if (phone.length() > 0) {
					mDeldtePhone.setVisibility(View.VISIBLE);
				} else {
					mDeldtePhone.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_verification_code) {
			getVerifyCode();
		} else if (v.getId() == R.id.bt_confirm) {
			ChangeUserName();
		} else if (v.getId() == R.id.iv_delete_username_2) {
			edit_new_phone_number.setText("");
		}
	}

	/**
	 * Checks run in order: network, non-empty number, number format, non-empty code. The first
	 * failure shows a toast and stops, and no request is sent. The shake animation runs on the
	 * code button, not on the number field.
	 */
	private void ChangeUserName() {
		if (!Utils.checkNetInfo(context)) {
			showShortToast("请检查网络");
		} else {
			mobile = edit_new_phone_number.getText().toString().trim();
			String verificationCode = edit_verification_code.getText()
					.toString().trim();
			String mPhoneCode = PhoneUtil.getMac(this);
			if (TextUtils.isEmpty(mobile)) {
				FormatValidation.shakeView(tv_verification_code);
				showShortToast("请输入手机号");
			} else if (!FormatValidation.isMobileNO(mobile)) {
				FormatValidation.shakeView(tv_verification_code);
				showShortToast("手机号码格式错误");
			} else if (TextUtils.isEmpty(verificationCode)) {
				showShortToast("请输入验证码");
			} else {
				// On a reply with data the progress stays up, because parseLogin is the one that
				// closes it.
				showConnectionProgress();
				MobileEduService.getInstance(this).ChangeUserName(
						Constants.USER_ACCOUNT, mobile, type, mPhoneCode,
						verificationCode, "ChangeUserName",
						new RequestCallBackBase<GsonObjModel<User>>() {
							@Override
							public void onSuccess(String json, String msgTag) {
								super.onSuccess(json, msgTag);
								// A null jsonResult means the body could not be read into the
								// model. A non-zero Code or missing Data shows the server's Msg.
								if (jsonResult != null) {
									if (jsonResult.Code == 0) {
										if (jsonResult.Data != null) {
											User mUser = jsonResult.Data;
											parseLogin(mUser);
										} else {
											closeConnectionProgress();
											showShortToast(jsonResult.Msg);
										}
									} else {
										closeConnectionProgress();
										showShortToast(jsonResult.Msg);
									}
								} else {
									closeConnectionProgress();
									showShortToast("请求失败，请稍候重试");
								}

							}

							@Override
							public void onFailed(VolleyError error) {
								super.onFailed(error);
								closeConnectionProgress();
								showShortToast(error.getMessage());
							}
						});
			}
		}
	}

	/**
	 * Runs the same checks as ChangeUserName except for the code field. On success the button is
	 * disabled and a countdown begins; a rejected or unreadable reply leaves the button enabled.
	 */
	private void getVerifyCode() {
		if (!Utils.checkNetInfo(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
		} else {
			String mobile = edit_new_phone_number.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				FormatValidation.shakeView(tv_verification_code);
				showShortToast("请输入手机号");
			} else if (!FormatValidation.isMobileNO(mobile)) {
				FormatValidation.shakeView(tv_verification_code);
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			} else {

				showConnectionProgress();
				MobileEduService.getInstance(this).sendVerifyCode(mobile,
						"SendVerifyCode",
						new RequestCallBackBase<GsonObjModel<?>>() {
							@Override
							public void onSuccess(String json, String msgTag) {
								// Closed before any parsing, so the progress is dismissed on every
								// success path.
								closeConnectionProgress();
								super.onSuccess(json, msgTag);
								if (jsonResult != null) {
									if (jsonResult.Code == 0) {
										tv_verification_code.setEnabled(false);
										Timer timer = new Timer();
										countdownTimer = timer;
										// The task runs at once and then every 1000 ms. Trace: 60
										// becomes 59 on the first run and the button reads
										// "59秒后重新发送". After 59 more runs the value reaches 0, and
										// the end message is queued after that tick's message, so
										// the button returns to "发送验证码", enabled, and validTime is
										// back at 60 for the next request.
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												validTime--;
												mHandler.sendMessage(mHandler
														.obtainMessage(39304));
												if (validTime <= 0) {
													mHandler.sendMessage(mHandler
															.obtainMessage(39305));
													validTime = 60;
													// Cancelling the Timer as well as the task ends the
													// timer thread, not just this task.
													timer.cancel();
													this.cancel();
												}
											}
										}, 0, 1000);
									} else {
										showShortToast(jsonResult.Msg);
									}
								} else {
									showShortToast("验证码发送失败");
								}
							}

							@Override
							public void onFailed(VolleyError error) {
								super.onFailed(error);
								closeConnectionProgress();
								showShortToast(error.getMessage());
							}
						});
			}
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * the main thread. This lets the timer thread's messages change views there. One message code
	 * refreshes the countdown text; the other restores the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 39304) {
				tv_verification_code.setText(validTime + "秒后重新发送");
			}
			if (msg.what == 39305) {
				tv_verification_code.setText("发送验证码");
				tv_verification_code.setEnabled(true);
			}

		}
	};

	/**
	 * Makes the returned user the current session. It fills the global Constants, copies them to
	 * preferences through PreferenceUtil and directly into the same "sp_Mobile_XMXT" file, then
	 * notifies observers and finishes. Observers are notified and the screen closes even when user
	 * is null.
	 */
	final void parseLogin(User user) {
		if (user != null) {
			Constants.UserInfo = user;
			Constants.USER_NAME = user.RealName;
			// The account comes from the number the user typed, not from the reply.
			Constants.USER_ACCOUNT = mobile;
			Constants.USER_ID = user.ID;
			Constants.USER_ROLE = user.userRole;
			Constants.USER_TYPE = user.UserType;
			Constants.USER_NUIT = user.UserUnit;
			Constants.USER_DUTY = user.UserDuty;
			PreferenceUtil.init(this, "sp_Mobile_XMXT");
			PreferenceUtil.putString("user_id", Constants.USER_ID);
			PreferenceUtil.putString("user_role", Constants.USER_ROLE);
			PreferenceUtil.putString("user_name", Constants.USER_NAME);
			PreferenceUtil.putString("model_id", user.FunctionModule);
			PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
			PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
			PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
			PreferenceUtil.putString("sp_user_account",
					Constants.USER_ACCOUNT);

			// user types 1 and 3 count as personal accounts
			if (Constants.USER_TYPE == 1
					|| Constants.USER_TYPE == 3)
				Constants.IS_PERSONAL = true;
			else
				Constants.IS_PERSONAL = false;

			// commit writes synchronously, so the values are stored before finish runs.
			SharedPreferences sp = this.getSharedPreferences(
					"sp_Mobile_XMXT", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("user_name", Constants.USER_NAME);
			edit.putString("user_id", Constants.USER_ID);
			edit.putBoolean("u_isperson", Constants.IS_PERSONAL);

			edit.putInt("u_type", Constants.USER_TYPE);
			edit.commit();
		}
		// Observer ids are passed through as they stand, with no payload.
		AppObserverUtils.notifyDataChange(33, null,
				null);
		AppObserverUtils.notifyDataChange(17,
				null, null);
		AppObserverUtils.notifyDataChange(41,
				null, null);
		closeConnectionProgress();
		showShortToast("更换成功！");
		finish();
	}
}
