/*
 * Lets a logged-in user remove the binding between their account and a phone. Accounts that are
 * not phone numbers are unbound at once. Phone-number accounts first switch from the login panel
 * to a verification panel and request a code; the request button is then locked by a 60-second
 * countdown, run by a Timer that posts messages to mHandler. A successful unbind passes the
 * returned user to parseLogin, which rewrites the global Constants fields and preferences and
 * notifies observer keys 33, 17 and 41.
 */
package com.ixvivel.activity.login;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 功能：绑定手机 解绑手机
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_phoneNumber;
	private EditText edit_verification_code;
	private Button bt_confirm;
	private Button btn_logout;
	private Button btn_unbundling;
	LinearLayout ly_binding_success,ly_login_sucess,ly_verification;
	TextView tv_verification_code;
	private Button btn_finish;
	/**
	 * Filled from Constants.USER_ACCOUNT by UserUnBind and then saved by parseLogin as the account
	 * value; UserBinding sends it as it stands.
	 */
	private String mobile;
	/**
	 * Seconds left in the resend countdown; it is decremented on the timer thread and reset to 60
	 * when it reaches zero.
	 */
	private int validTime = 60;
	/**
	 * Sent unchanged with both the unbind and the bind request.
	 */
	private String type="1";
	/**
	 * Read once in initView and sent with each unbind and bind request.
	 */
	private String macCode="";
	/**
	 * Kept so that onDestroy can stop a countdown that is still running.
	 */
	private Timer countdownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown and drops pending handler messages, so no tick touches the views
		// after the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initView() {
		macCode= PhoneUtil.getMac(this);
		setTitle("手机验证");
		ly_login_sucess=(LinearLayout) findViewById(R.id.ly_login_sucess);
		ly_verification=(LinearLayout) findViewById(R.id.ly_verification);
		ly_binding_success=(LinearLayout) findViewById(R.id.ly_binding_success);
		              
		// Starts on the login panel; the verification panel is shown only for phone-number
		// accounts.
		ly_login_sucess.setVisibility(View.VISIBLE);
		ly_verification.setVisibility(View.GONE);
		ly_binding_success.setVisibility(View.GONE);
		
		btn_logout= (Button) findViewById(R.id.btn_logout);
		btn_unbundling=(Button) findViewById(R.id.btn_unbundling);
		btn_logout.setOnClickListener(this);
		btn_unbundling.setOnClickListener(this);
		
		tv_phoneNumber=(TextView) findViewById(R.id.tv_phone_number);
		
		// Masks the account only when it is a valid mobile number: characters 0–2 and 7 onward are
		// kept, and 3–6 become four asterisks, so an 11-digit number keeps its first three and
		// last four digits. Otherwise the text view keeps its layout text.
		if(FormatValidation.isMobileNO(Constants.USER_ACCOUNT)){//账号是手机号
			String mobile=Constants.USER_ACCOUNT;
			String mobileNum=mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
			tv_phoneNumber.setText(mobileNum);
		}
		
		tv_verification_code=(TextView) findViewById(R.id.tv_verification_code);
		tv_verification_code.setOnClickListener(this);
		bt_confirm =(Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		edit_verification_code=(EditText) findViewById(R.id.edit_verification_code);
		
		btn_finish=(Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.btn_unbundling){
			//验证账号是否为手机号
			if(!FormatValidation.isMobileNO(Constants.USER_ACCOUNT)){
				UserUnBind(false);
			}else{
				ly_login_sucess.setVisibility(View.GONE);
				ly_verification.setVisibility(View.VISIBLE);
				ly_binding_success.setVisibility(View.GONE);
			}
		}else if(v.getId() == R.id.tv_verification_code){
			getVerifyCode();
		}else if(v.getId() == R.id.bt_confirm){
			// Phone-number path: the request needs a non-empty code typed into
			// edit_verification_code.
			UserUnBind(true);
		}else if(v.getId() == R.id.btn_logout){
			//logout
			finish();
		}else if(v.getId() == R.id.btn_finish){
			finish();
		}
	}
	/**
	 * Created on the main thread, it lets the timer thread change tv_verification_code: message
	 * 39304 shows the seconds left, and 39305 restores the label and enables it again.
	 */
	private Handler mHandler = new Handler()
	{
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg)
		{
			if(msg.what==39304){
				tv_verification_code.setText(validTime + "秒后重新发送");
			}
			if(msg.what==39305){
				tv_verification_code.setText("发送验证码");
				tv_verification_code.setEnabled(true);
			}


		}
	};

	/**
	 * 解绑手机 
	 */
	private void UserUnBind(boolean isPhoneNumUser) {
		// Each network action first checks connectivity and stops with a toast when the device is
		// offline.
		if(!Utils.checkNetInfo(context)){
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		// Always the current global account, not typed input, so the empty and format checks below
		// test the stored account.
		mobile=Constants.USER_ACCOUNT;
		String verificationCode="";
		if(isPhoneNumUser){
			verificationCode=edit_verification_code.getText().toString();
			if(TextUtils.isEmpty(mobile)){
				FormatValidation.shakeView(tv_verification_code);
				showShortToast("请输入手机号");
				return;
			}
			if(!FormatValidation.isMobileNO(mobile)){
				FormatValidation.shakeView(tv_verification_code);
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(verificationCode)){
				showShortToast("请输入验证码");
				return;
			}
		}
		// Both callbacks close the progress indicator; on success parseLogin closes it as well.
		showConnectionProgress();
		MobileEduService.getInstance(this).UserUnBind(mobile,type, macCode,verificationCode, "UserUnBind", new RequestCallBackBase<GsonObjModel<User>>(){
			@Override
			public void onSuccess(String headerInfo, String bodyInfo) {
				super.onSuccess(headerInfo, bodyInfo);
				if (jsonResult != null) {
					// Code 0 means success; any other code shows the server message, and a null
					// result shows a generic failure.
					if (jsonResult.Code == 0) {
						showShortToast("解绑成功");
						// parseLogin also runs when Data is null, and in that case it only sends
						// the observer notifications.
						parseLogin(jsonResult.Data);//更新用户信息
					} else {
						showShortToast(jsonResult.Msg);
					}
				} else {
					showShortToast("解绑失败");
				}
				closeConnectionProgress();
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				closeConnectionProgress();
				showShortToast(error.getMessage());
			}

		});
	}
	/**
	 * 发送验证码，成功后60秒倒计时
	 */
	private void getVerifyCode() {
		if(!Utils.checkNetInfo(context)){
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		String mobile=Constants.USER_ACCOUNT;
		if(TextUtils.isEmpty(mobile)){
			FormatValidation.shakeView(tv_verification_code);
			showShortToast("请输入手机号");
			return;
		}
		if(!FormatValidation.isMobileNO(mobile)){
			FormatValidation.shakeView(tv_verification_code);
			Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		showConnectionProgress();
		MobileEduService.getInstance(this).sendVerifyCode(mobile, "SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>(){
			@Override
			public void onSuccess(String headerInfo, String bodyInfo) {
				closeConnectionProgress();
				super.onSuccess(headerInfo, bodyInfo);
				if (jsonResult != null) {
					if (jsonResult.Code == 0) {
						// Disabled before the countdown starts, so a code cannot be requested
						// again until message 39305 enables the label.
						tv_verification_code.setEnabled(false);
						final Timer timer = new Timer();
						countdownTimer = timer;
						// Fires at once and then every 1000 ms, so the first tick lowers validTime
						// to 59. On the sixtieth tick validTime reaches 0: 39305 is sent,
						// validTime returns to 60, and both the task and the timer are cancelled.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								validTime--;
								mHandler.sendMessage(mHandler.obtainMessage(39304));//39304倒计时
								if (validTime <= 0) {
									mHandler.sendMessage(mHandler.obtainMessage(39305));
									validTime = 60;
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

	/**
	 * Copies the returned user into the global Constants fields, using the unbound mobile as the
	 * account, and stores them both through PreferenceUtil and directly through SharedPreferences.
	 */
	final void parseLogin(User content) {
		if (content != null) {
			Constants.UserInfo=content;
			Constants.USER_NAME = content.RealName;
			Constants.USER_ACCOUNT = mobile;
			Constants.USER_ID = content.ID;
			Constants.USER_ROLE = content.userRole;
			Constants.USER_TYPE =  content.UserType;
			Constants.USER_NUIT=content.UserUnit;
			Constants.USER_DUTY=content.UserDuty;
			Constants.USER_REMAININGDAYS="1";
			Constants.USER_TOKEN=content.Token;

			PreferenceUtil.init(this, "sp_Mobile_XMXT");
			PreferenceUtil.putString("user_id", Constants.USER_ID);
			PreferenceUtil.putString("user_role", Constants.USER_ROLE);
			PreferenceUtil.putString("user_name", Constants.USER_NAME);
			PreferenceUtil.putString("model_id", content.FunctionModule);
			PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
			PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
			PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
			PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
			PreferenceUtil.putString("sp_remainingdays", "10");
			PreferenceUtil.putString("user_token", Constants.USER_TOKEN);

			// Types 1 and 3 set IS_PERSONAL; every other type clears it.
			if (Constants.USER_TYPE == 1
					|| Constants.USER_TYPE == 3) {
				Constants.IS_PERSONAL = true;
			} else {
				Constants.IS_PERSONAL = false;
			}
			SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("user_name", Constants.USER_NAME);
			edit.putString("user_id", Constants.USER_ID);
			edit.putBoolean("u_isperson", Constants.IS_PERSONAL);
			edit.putInt("u_type", Constants.USER_TYPE);
			// commit writes synchronously on the calling thread, so the values are stored before
			// the observers below are notified.
			edit.commit();

		}
		// Sent even when content is null. Key 33 is the one AqjcApplication.onCreate registers a
		// listener on, and that listener calls initFiles and starts MainActivity.
		AppObserverUtils.notifyDataChange(33, null, null);
		AppObserverUtils.notifyDataChange(17, null, null);
		AppObserverUtils.notifyDataChange(41, null, null);
		closeConnectionProgress();
	}

	/**
	 * 用户绑定手机
	 */
	private void UserBinding() {
		// Uses the same connectivity check and result handling as UserUnBind, but sends no
		// verification code and does not call parseLogin; it sends the mobile field as UserUnBind
		// last set it.
		if(!Utils.checkNetInfo(context)){
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		MobileEduService.getInstance(this).UserBinding(mobile,type, macCode, "UserBinding", new RequestCallBackBase<GsonObjModel<?>>(){
			@Override
			public void onSuccess(String headerInfo, String bodyInfo) {
				super.onSuccess(headerInfo, bodyInfo);
				if (jsonResult != null) {
					if (jsonResult.Code == 0) {
						showShortToast("绑定成功");

					} else {
						showShortToast(jsonResult.Msg);
					}
				} else {
					showShortToast("绑定失败");
				}
				closeConnectionProgress();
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
