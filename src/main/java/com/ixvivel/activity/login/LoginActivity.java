/*
 * Login screen that signs a user in either with a password or with an SMS verification code,
 * chosen by two tabs that swap which input panel is visible. Both login buttons first set
 * loginFlag and then ask for storage permission; only the permission callback starts the chosen
 * request, so the flag must be set before login() runs. A request whose reply carries code 0
 * reaches parseLogin, which copies the returned User into static Constants fields, saves them to
 * preferences and finishes the screen. Sending a code starts a one-second Timer whose ticks are
 * posted to mHandler, which redraws the send button's countdown and re-enables it when the count
 * reaches zero.
 */
package com.ixvivel.activity.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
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
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Sent unchanged with every login and binding request.
	 */
	private String mType="1";
	/**
	 * Device MAC read in initView; stays empty until initView has run, and is then sent with each
	 * login and binding request.
	 */
	private String mMacCode="";
	private TextView mSendVerifyCodeTv;
	private ImageView mDeleteUserNameIv;
	private EditText mUserNameEdt,mPasswordEdt,mVerifyCodeEdt;
	private TextView mPasswordLoginTv,mVerCodeLoginTv;
	private View mPasswordLoginView,mVerCodeLoginView;
	private View mPsdLineView,mVerifyCodeLineView;

	/**
	 * Seconds left before a new code may be requested. The Timer thread decrements it and mHandler
	 * reads it on the main thread; it is reset to 60 whenever it reaches 0.
	 */
	private int mValidTime = 60;
	/**
	 * Keeps the latest countdown timer so onDestroy can stop it.
	 */
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		// Must follow setContentView, because initView looks up every view by id in that layout.
		initView();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the countdown so no more ticks are posted to mHandler after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	/** 获得所有的控件 **/
	public void initView()
	{
		mMacCode = PhoneUtil.getMac(this);

		mSendVerifyCodeTv = (TextView) findViewById(R.id.tv_send_verify_code);
		mUserNameEdt = (EditText) findViewById(R.id.et_name);
		mPasswordEdt = (EditText) findViewById(R.id.et_password);
		mVerifyCodeEdt = (EditText) findViewById(R.id.et_verification_code);

		mPasswordLoginTv = (TextView) findViewById(R.id.tv_title_password);
		// Starts in password mode: password tab and underline blue, code tab gray, code panel
		// hidden.
		mPasswordLoginTv.setTextColor(getResources().getColor(R.color.common_blue));
		mVerCodeLoginTv = (TextView) findViewById(R.id.tv_title_verification_code);
		mVerCodeLoginTv.setTextColor(getResources().getColor(R.color.text_gray));

		mPsdLineView = findViewById(R.id.view_line_1);
		mPsdLineView.setBackgroundColor(getResources().getColor(R.color.common_blue));
		mVerifyCodeLineView = findViewById(R.id.view_line_2);
		mVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));

		mPasswordLoginView = findViewById(R.id.ly_password_login);
		mPasswordLoginView.setVisibility(View.VISIBLE);
		mVerCodeLoginView = findViewById(R.id.ly_ver_code_login);
		mVerCodeLoginView.setVisibility(View.GONE);

		setTitle("登录");

		// The two tab listeners are mirror images; a change to one tab's colours or visibility
		// must be repeated in the other.
		mPasswordLoginTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPasswordLoginView.setVisibility(View.VISIBLE);
				mVerCodeLoginView.setVisibility(View.GONE);

				mPasswordLoginTv.setTextColor(getResources().getColor(R.color.common_blue));
				mVerCodeLoginTv.setTextColor(getResources().getColor(R.color.text_gray));

				mPsdLineView.setBackgroundColor(getResources().getColor(R.color.common_blue));
				mVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
			}
		});
		mVerCodeLoginTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPasswordLoginView.setVisibility(View.GONE);
				mVerCodeLoginView.setVisibility(View.VISIBLE);

				mPasswordLoginTv.setTextColor(getResources().getColor(R.color.text_gray));
				mVerCodeLoginTv.setTextColor(getResources().getColor(R.color.common_blue));

				mPsdLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
				mVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.common_blue));
			}
		});


		mDeleteUserNameIv=((ImageView) findViewById(R.id.iv_delete_username));
		// Prefills the account that parseLogin saved under "sp_user_account" after the last
		// successful login, with the cursor placed at the end of the text.
		String saveName= PreferenceUtil.getString("sp_user_account", "");
		if(!TextUtils.isEmpty(saveName)){
			mUserNameEdt.setText(saveName);
			mUserNameEdt.setSelection(saveName.toString().length());
		}
		// Shows the clear icon only when the prefilled name has non-blank text.
		if(TextUtils.isEmpty(mUserNameEdt.getText().toString().trim())){
			mDeleteUserNameIv.setVisibility(View.GONE);
		}else {
			mDeleteUserNameIv.setVisibility(View.VISIBLE);
		}
		// These ids are handled by onClick below. The back id it also checks is not registered
		// here.
		findViewById(R.id.tv_confirm_psd_login).setOnClickListener(this);
		findViewById(R.id.tv_confirm_ver_code_login).setOnClickListener(this);
		findViewById(R.id.et_register_lib).setOnClickListener(this);
		findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
		mSendVerifyCodeTv.setOnClickListener(this);
		mDeleteUserNameIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mUserNameEdt.setText("");
			}
		});
		// Toggles the clear icon on focus only when there is text; with an empty field the icon
		// stays as the text watcher left it, hidden.
		mUserNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean has) {
				if(mUserNameEdt.getText().toString().length()>0){
					if (has) {
						mDeleteUserNameIv.setVisibility(View.VISIBLE);
					} else {
						mDeleteUserNameIv.setVisibility(View.GONE);
					}
				}
			}
		});
		mUserNameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Hides the clear icon whenever the field becomes empty and shows it as soon as it
				// has any character.
				if(TextUtils.isEmpty(charSequence)){
					mDeleteUserNameIv.setVisibility(View.GONE);
				}else {
					mDeleteUserNameIv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the branches below then match on view id.
		super.onClick(v);
		if(v.getId()==R.id.tv_confirm_psd_login){
			// Set before login() because the permission callback reads this field later to choose
			// the flow.
			loginFlag=0;
			login();//密码登录
		}else if(v.getId()==R.id.tv_confirm_ver_code_login){
			loginFlag=1;
			login();//验证码登录
		}else if(v.getId()==R.id.tv_send_verify_code){
			getVerifyCode();
		}else if(v.getId()==R.id.et_register_lib){
			Intent registLibIntent=new Intent(getApplicationContext(), RegisterActivity.class);
			// Request code 10010 is matched in onActivityResult to copy the registered name back.
			startActivityForResult(registLibIntent,10010);
		}else if(v.getId()==R.id.tv_forgetpwd){
			Intent registLibIntent=new Intent(getApplicationContext(), ForgetPwdActivity.class);
			LoginActivity.this.startActivity(registLibIntent);
		}else if(R.id.iv_common_back == v.getId()) {//返回
			KeyboardUtil.forceCloseKeybord(mUserNameEdt, context);
			finish();
		}
	}

	/**
	 * Does not log in directly: it requests the two storage permissions, and permissionListener
	 * continues the login once they are granted.
	 */
	private void login() {
		AndPermission.with(context)
				.requestCode(PermissionCode.STORAGE)
				.permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
				.callback(permissionListener)
				.start();
	}

	/**
	 * 0 selects password login and 1 selects code login; any other value makes a granted
	 * permission start nothing.
	 */
	private int loginFlag=0;
	private PermissionListener permissionListener=new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// Only answers to the storage request started by login() are handled.
			if (requestCode == PermissionCode.STORAGE) {
				System.out.println("zlw=onSucceed = "+grantPermissions.toString());
				if(loginFlag==0){
					loginPsd();
				}else if(loginFlag==1){
					loginVerifyCode();
				}
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			if (requestCode == PermissionCode.STORAGE) {
				// On denial no login request is sent; the user is only told to enable storage
				// permission in settings.
				ToastUtil.showToast(context, "请到>设置-授权管理-应用授权管理>打开存储权限");
			}
		}
	};


	/**
	 * With a non-null user, copies its fields into Constants, writes them to preferences and
	 * finishes. A null user skips the copying and saving, but the observer notifications, progress
	 * closing and finish below still run.
	 */
	final void parseLogin(User userInfo2) {
		if(userInfo2!=null){
			Constants.UserInfo=userInfo2;
			Constants.USER_NAME=userInfo2.RealName;
			// The account is the trimmed name the user typed, kept in mUserName by the login
			// method, not a field of the returned user.
			Constants.USER_ACCOUNT=mUserName;
			Constants.USER_ID=userInfo2.ID;
			Constants.USER_ROLE=userInfo2.userRole;
			Constants.USER_TYPE=userInfo2.UserType;
			Constants.USER_NUIT=userInfo2.UserUnit;
			Constants.USER_DUTY=userInfo2.UserDuty;
			Constants.USER_ZLYSCODE=userInfo2.ZLYSCode;
			Constants.USER_REMAININGDAYS=userInfo2.RemainingDays;
			Constants.USER_TOKEN=userInfo2.Token;
			Constants.USER_PRO_TYPE ="1";
			//登录存sp
			PreferenceUtil.init(this, "sp_Mobile_XMXT");
			PreferenceUtil.putString("user_id", Constants.USER_ID);
			PreferenceUtil.putString("user_role", Constants.USER_ROLE);
			PreferenceUtil.putString("user_name", Constants.USER_NAME);
			PreferenceUtil.putString("model_id", userInfo2.FunctionModule);
			PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
			PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
			PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
			PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
			PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
			PreferenceUtil.putString("sp_remainingdays", Constants.USER_REMAININGDAYS);
			PreferenceUtil.putString("user_token", Constants.USER_TOKEN);
			PreferenceUtil.putString("user_pro_type", Constants.USER_PRO_TYPE);
			// Types 1 and 3 count as personal accounts; for example, type 2 sets IS_PERSONAL to
			// false.
			if(Constants.USER_TYPE==1||Constants.USER_TYPE==3){//个人
				Constants.IS_PERSONAL=true;
			}else{
				Constants.IS_PERSONAL=false;
			}

			// Also writes name, id, personal flag and type straight into the "sp_Mobile_XMXT"
			// preferences, under keys partly different from the ones above ("u_isperson",
			// "u_type").
			SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("user_name", Constants.USER_NAME);
			edit.putString("user_id", Constants.USER_ID);
			edit.putBoolean("u_isperson", Constants.IS_PERSONAL);
			edit.putInt("u_type", Constants.USER_TYPE);
			// commit writes synchronously before finish() runs.
			edit.commit();
			finish();
		}
		// Notifies observers registered for codes 33, 17 and 41, with no payload.
		AppObserverUtils.notifyDataChange(33, null, null);
		AppObserverUtils.notifyDataChange(17, null, null);
		AppObserverUtils.notifyDataChange(41, null, null);
		// Closes the progress shown by loginPsd or loginVerifyCode before the request.
		closeTextProgress();
		finish();
	}

	/**
	 * Last name submitted by a login attempt; parseLogin and UserBinding read it.
	 */
	String mUserName="";
	private String mPassWord="";
	private void loginPsd(){
		// With no network, nothing is read or sent; only a toast is shown.
		if(!Utils.checkNetInfo(context))
		{Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();}
		else{
			// Trimmed, so a name or password of spaces counts as empty and is rejected below.
			mUserName=mUserNameEdt.getText().toString().trim();
			mPassWord=mPasswordEdt.getText().toString().trim();
			if(TextUtils.isEmpty(mUserName))
			{Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show(); }
			else if(TextUtils.isEmpty(mPassWord))
			{Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show(); }
			else{
				// Each branch of the callback closes this progress, the success branch through
				// parseLogin.
				KeyboardUtil.forceCloseKeybord(mUserNameEdt, context);
				showTextProgress();
				// The password is sent as TimeUtil.md5Encrypt of the trimmed text, together with
				// mType, the device MAC and the tag "Login".
				MobileEduService.getInstance(this).loginMethod(mUserName, TimeUtil.md5Encrypt(mPassWord),mType,mMacCode,"Login",
						new RequestCallBackBase<GsonObjModel<User>>(){
					@Override
					public void onSuccess(String result, String tag) {
						super.onSuccess(result, tag);
						// jsonResult is read only after super.onSuccess has run. Code 0 is taken
						// as success; any other code shows the server's Msg; a missing result
						// shows a generic failure.
						if(jsonResult!=null){
							User userInfo2=jsonResult.Result;
							if(jsonResult.Code==0){
								parseLogin(userInfo2);
							}else{
								closeTextProgress();
								showShortToast(jsonResult.Msg);
							}
						}else{
							closeTextProgress();
							showShortToast("登录失败");
						}
					}
					@Override
					public void onFailed(VolleyError error) {
						super.onFailed(error);
						closeTextProgress();
						showShortToast(error.getMessage());
					}
				});
			}
		}
	}

	/**
	 * Same flow as loginPsd, except that the trimmed verification code is sent as typed, not
	 * hashed.
	 */
	private void loginVerifyCode(){
		if(!Utils.checkNetInfo(context))
		{Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();}
		else{
			mUserName=mUserNameEdt.getText().toString().trim();
			String verifyCode=mVerifyCodeEdt.getText().toString().trim();
			if(TextUtils.isEmpty(mUserName))
			{Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show(); }
			else if(TextUtils.isEmpty(verifyCode))
			{Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show(); }
			else{
				KeyboardUtil.forceCloseKeybord(mUserNameEdt, context);
				showTextProgress();
				// Sent with the same mType, MAC and "Login" tag as password login.
				MobileEduService.getInstance(this).loginMethodVerifyCode(mUserName, verifyCode,mType,mMacCode,"Login",
						new RequestCallBackBase<GsonObjModel<User>>(){
					@Override
					public void onSuccess(String result, String tag) {
						super.onSuccess(result, tag);
						if(jsonResult!=null){
							User userInfo2=jsonResult.Result;
							if(jsonResult.Code==0){
								parseLogin(userInfo2);
							}else{
								closeTextProgress();
								showShortToast(jsonResult.Msg);
							}
						}else{
							closeTextProgress();
							showShortToast("登录失败");
						}
					}
					@Override
					public void onFailed(VolleyError error) {
						super.onFailed(error);
						closeTextProgress();
						showShortToast(error.getMessage());
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only fills the name when both request and result codes are 10010 and an Intent came
		// back; the name comes from its "name" extra.
		if(requestCode == 10010 && resultCode == 10010 && data != null){//注册
			String name=data.getStringExtra("name");
			mUserNameEdt.setText(name);
		}
	}

	/** 判断Service是否正在运行 **/
	public boolean isServiceWork(Context mContext, String serviceName) {
		// Checks every running service returned (limit Integer.MAX_VALUE) and is true only when
		// one's class name equals serviceName exactly, so a full class name must be passed.
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * Sends mUserName as last set by a login attempt, not the field's current text, together with
	 * mType and the MAC.
	 */
	private void UserBinding(){
		if(!Utils.checkNetInfo(context))
		{Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();}
		else{
			MobileEduService.getInstance(this).UserBinding(mUserName, mType,mMacCode, "UserBinding",
					new RequestCallBackBase<GsonObjModel<?>>(){
						@Override
						public void onSuccess(String result, String tag) {
							super.onSuccess(result, tag);
							if(jsonResult!=null){
								// Code 0 shows a success toast, another code the server's Msg, and
								// a missing result a failure toast; progress is closed in each
								// case.
								if(jsonResult.Code==0){
									showShortToast("绑定手机成功");
								}else{
									showShortToast(jsonResult.Msg);
								}
							}else{
								showShortToast("绑定手机失败");
							}
							closeTextProgress();
						}
						@Override
						public void onFailed(VolleyError error) {
							super.onFailed(error);
							closeTextProgress();
							showShortToast(error.getMessage());
						}
					});
		}
	}

	private void getVerifyCode(){
		if(!Utils.checkNetInfo(context))
		{Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();}
		else
		{
			// The code is sent to the number typed in the user name field; it must be non-empty
			// and pass FormatValidation.isMobileNO, or the button shakes and nothing is sent.
			final String mobile=mUserNameEdt.getText().toString().trim();
			if (TextUtils.isEmpty(mobile)) {
				FormatValidation.shakeView(mSendVerifyCodeTv);
				showShortToast("请输入手机号");
			}else if(!FormatValidation.isMobileNO(mobile))
			{FormatValidation.shakeView(mSendVerifyCodeTv);
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}else{
				showTextProgress();
				MobileEduService.getInstance(this).sendVerifyCode(mobile, "SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>(){
					@Override
					public void onSuccess(String result, String tag) {
						super.onSuccess(result, tag);
						// Progress is closed before the reply is checked, so it also closes when
						// the server rejects the request.
						closeTextProgress();
						if(jsonResult!=null){
							if(jsonResult.Code==0){
								// Disabled and grayed until the countdown's final message restores
								// it.
								mSendVerifyCodeTv.setEnabled(false);
								mSendVerifyCodeTv.setBackgroundResource(R.color.grays);
								// Delay 0 and period 1000 ms: the first tick runs at once, taking
								// mValidTime from 60 to 59, so the button reads 59 immediately;
								// the 60th tick, about 59 seconds later, reaches 0 and ends the
								// countdown.
								final Timer timer = new Timer();
								mTimer = timer;
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										// Runs on the Timer's thread, so view changes are posted
										// to mHandler rather than made here.
										mValidTime--;
										// 发送消息，自己向自己发送消息，主要目的是为了刷新UI
										mHandler.sendMessage(mHandler.obtainMessage(39304));
										// 倒计时结束时恢复按钮并停止计时
										if (mValidTime <= 0) {
											// Message 39305 restores the button; this final tick
											// also posts 39304 just before it.
											mHandler.sendMessage(mHandler.obtainMessage(39305));
											// Reset before cancelling so the next successful send
											// counts down from 60 again.
											mValidTime = 60;
											timer.cancel();
											this.cancel();
										}
									}
								}, 0, 1000);
							}else{
								showShortToast(jsonResult.Msg);
							}
						}else{
							showShortToast("验证码发送失败");
						}
					}
					@Override
					public void onFailed(VolleyError error) {
						super.onFailed(error);
						closeTextProgress();
						showShortToast(error.getMessage());
					}
				});
			}
		}
	}

	private long exitTime=0;
	/**
	 * Created without a Looper during activity construction, so it handles messages on the main
	 * thread, where these views may be changed.
	 */
	private Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			// 39304 shows the remaining seconds, for example "59秒后重新发送" after the first tick.
			if (msg.what == 39304) {
				mSendVerifyCodeTv.setText(mValidTime + "秒后重新发送");
			}
			// 39305 restores the original text, enabled state and selector background.
			if (msg.what == 39305) {
				mSendVerifyCodeTv.setText("发送验证码");
				mSendVerifyCodeTv.setEnabled(true);
				mSendVerifyCodeTv.setBackgroundResource(R.drawable.login_btn_selector);
			}
		};
	};
}
