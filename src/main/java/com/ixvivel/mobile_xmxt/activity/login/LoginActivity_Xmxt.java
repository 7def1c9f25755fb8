/*
 * Runs the login screen: it restores the saved account and remember-password state, asks for
 * storage permission when login is tapped, then validates the fields and posts the account with an
 * MD5 hash of the password to the login service. The server's allowLogin value picks one of three
 * paths: continue to the JMessage IM login, bind the device IMEI, or refuse. The chain is ordered:
 * permission granted, then login(), then jImLogin, then jMessageLoginCallback, then parseLogin,
 * which copies the user into static Constants fields and preferences and opens MainActivity. Each
 * failure step shows a toast and closes the progress dialog. Further helpers download per-project
 * people lists into the local database, and one checks whether a named service is running.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.RequestCallBackSerializeBean;
import com.ixvivel.commonlib.http.RequestCallBackSerializeBeans;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.http.bean.SerializeBean;
import com.ixvivel.commonlib.http.bean.SerializeBeans;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.util.PermissionCode;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.IntferViewUser;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.Provider;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class LoginActivity_Xmxt extends BaseActivity {
	private EditText mUserNameEdt;
	private EditText mPassWordEdt;
	/**
	 * Trimmed account captured by login(); parseLogin saves it as USER_ACCOUNT and UserBinding
	 * sends it, so both rely on login() having set it first.
	 */
	String name = "";
	/**
	 * Plain trimmed password from login(); only its MD5 goes to the server, while parseLogin
	 * writes it to preferences only when the remember box is checked.
	 */
	private  String password = "";
	private ImageView iv_delete_username;
	private CheckBox mRememberPsdCbox;// 记住密码

	String pid;// 项目id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_xmxt);
		initView();
	}

	public void initView() {
		hideHeadBar();
		mUserNameEdt = (EditText) findViewById(R.id.edt_user_name);
		mPassWordEdt = (EditText) findViewById(R.id.edt_pass_word);
		iv_delete_username=(ImageView) findViewById(R.id.iv_delete_username);
		mRememberPsdCbox = (CheckBox) findViewById(R.id.cb_remember_psd);
		// Prefills the account that parseLogin saved under sp_user_account and puts the cursor
		// after its last character.
		String saveName = PreferenceUtil.getString("sp_user_account", "");
		if (!TextUtils.isEmpty(saveName)) {
			mUserNameEdt.setText(saveName);
			mUserNameEdt.setSelection(saveName.toString().length());
		}
		// When remember is on, the password field is filled from Constants.PASS_WORD; parseLogin
		// itself writes the password under key_pass_word.
		Constants.IS_REMEMBER_PSD = PreferenceUtil.getBool("SP_REMEMBER_PSD", false);
		if (Constants.IS_REMEMBER_PSD) {
			mRememberPsdCbox.setChecked(true);
			mPassWordEdt.setText(Constants.PASS_WORD);
		} else {
			mRememberPsdCbox.setChecked(false);
			mPassWordEdt.setText("");
		}
		// Passing this as the listener routes these three clicks to this activity's onClick, so
		// BaseActivity must implement View.OnClickListener.
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.et_register).setOnClickListener(this);
		findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
		iv_delete_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserNameEdt.setText("");
			}
		});

		// On focus change the clear icon follows focus only when the field has text; with empty
		// text visibility is left as the text watcher set it.
		mUserNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mUserNameEdt.getText().toString().length() > 0) {
					if (hasFocus) {
						iv_delete_username.setVisibility(View.VISIBLE);
					}else {
						iv_delete_username.setVisibility(View.GONE);
					}
				}
			}
		});

		mUserNameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Toggles the clear icon on every edit, whether or not the field has focus.
				if(TextUtils.isEmpty(charSequence)){
					iv_delete_username.setVisibility(View.GONE);
				}else{
					iv_delete_username.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_forgetpwd:
				startActivity(new Intent(getApplicationContext(),ForgetPwdActivity.class));
				break;

			case R.id.btn_login:// 登录
				// Login is not started here; the storage permission request answers in
				// permissionListener with request code STORAGE.
				AndPermission.with(context).requestCode(PermissionCode.STORAGE).permission(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(permissionListener).start();
				break;

			case R.id.et_register://注册
				startActivity(new Intent(getApplicationContext(),RegisterActivity.class));
				break;

			default:
				break;
		}
	}

	private PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantPermissions) {
			// Only the STORAGE request is handled; the user database is opened before login() so
			// later writes find it open.
			if(requestCode == PermissionCode.STORAGE) {
				System.out.println("zlw=onSucceed = " + grantPermissions.toString());
				UserDBHelper.getInstance().open();
				login();
			}
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			if(requestCode == PermissionCode.STORAGE) {
				ToastUtil.showToast(context, "请到>设置-授权管理-应用授权管理>打开存储权限");
			}
		}
	};

	// 极光IM登录
	final void jImLogin(User user) {
		// A null user ends the chain with a generic failure toast.
		if (user != null) {
			Constants.UserInfo = user;
			/*保存极光通信账号*/
			String jMesUserName = user.JmUserName;
			Constants.JMESSAGE_NAME = jMesUserName;
			if (!TextUtils.isEmpty(jMesUserName)) {
				// The result arrives in jMessageLoginCallback, which reads Constants.UserInfo, so
				// that assignment has to come before this call.
				JMessageClient.login(jMesUserName, "<jmessage-password>", jMessageLoginCallback);// 极光IM登录
			} else {
				showShortToast("该账号未注册通讯账号");
				closeTextProgress();
			}
		} else {
			showShortToast("登录失败！");
			closeTextProgress();
		}
	}

	private BasicCallback jMessageLoginCallback = new BasicCallback() {
		@Override
		public void gotResult(int i, String s) {
			// A result code of 0 means the IM login succeeded; any other code clears
			// IS_JMESSAGE_LOGIN and stops before parseLogin.
			if (i == 0) {
				Constants.IS_JMESSAGE_LOGIN = true;
				LogUtil.i("wtt", "极光登录成功");
				parseLogin(Constants.UserInfo);
			} else {
				Constants.IS_JMESSAGE_LOGIN = false;
				LogUtil.i("wtt", "极光登录失败  i=" + i + s);
				showShortToast("通信账号登录失败，请重试");
				closeTextProgress();
			}
		}
	};

	/**
	 * The observer notifications, the switch to MainActivity and finish run even when user is
	 * null; only the copying and saving are skipped.
	 */
	final void parseLogin(User user) {
		if (user != null) {
			Constants.UserInfo = user;
			Constants.USER_ACCOUNT = name;
			Constants.USER_NAME = user.RealName;
			Constants.USER_ID = user.ID;
			Constants.USER_ROLE = user.userRole;// 用户角色
			Constants.USER_TYPE = user.UserType;
			Constants.USER_NUIT=user.UserUnit;
			Constants.USER_DUTY=user.UserDuty;
			Constants.UNIT_TYPE=user.UnitType;
			Constants.USER_PRO_TYPE=user.UserProType;// zhuanye 专业
			Constants.USER_REMAININGDAYS=user.RemainingDays;//剩余天数
			Constants.USER_ZLYSCODE= user.ZLYSCode;
			Constants.USER_HEADIMAGE_URL=user.HeadUrl;
			Constants.IS_CONTROL_VIDEO = user.getIsControlVideo();

			PreferenceUtil.putString("user_id", Constants.USER_ID);
			PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
			PreferenceUtil.putString("user_role", Constants.USER_ROLE);
			PreferenceUtil.putString("user_name", Constants.USER_NAME);
			PreferenceUtil.putString("sp_u_head_image_url",Constants.USER_HEADIMAGE_URL);
			PreferenceUtil.putString("model_id", user.FunctionModule);
			PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
			PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
			PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
			PreferenceUtil.putString("unit_type", Constants.UNIT_TYPE);
			PreferenceUtil.putString("user_pro_type", Constants.USER_PRO_TYPE);
			PreferenceUtil.putString("sp_remainingdays", Constants.USER_REMAININGDAYS);
			PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
			PreferenceUtil.putString("jmessage_name", Constants.JMESSAGE_NAME);

			// The box state at the moment of success decides: checked stores the password,
			// unchecked overwrites the stored value with an empty string.
			PreferenceUtil.putBoolean("SP_REMEMBER_PSD", mRememberPsdCbox.isChecked());
			PreferenceUtil.putString("key_pass_word", mRememberPsdCbox.isChecked() ? password : "");
			PreferenceUtil.putString("sp_is_control_video", Constants.IS_CONTROL_VIDEO);

			// User types 1 and 3 mark a personal account; for example type 2 sets IS_PERSONAL to
			// false.
			if (Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {
				Constants.IS_PERSONAL = true;
			}else {
				Constants.IS_PERSONAL = false;
			}
		}

		// Observers registered with AppObserverUtils get event codes 4 and 2 with no payload
		// before MainActivity starts.
		AppObserverUtils.notifyDataChange(4, null, null);
		AppObserverUtils.notifyDataChange(2, null, null);

		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		closeTextProgress();
		// Finishing removes the login screen, so Back from MainActivity does not return here.
		finish();
	}


	/**
	 * Time of the last Back press in milliseconds; starting at 0 makes the first press always show
	 * the toast.
	 */
	private long mExitTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses within 1000 ms exit: a press at t and another at t+600 exit, while one at
		// t+1500 shows the toast again and restarts the window.
		if (System.currentTimeMillis() - mExitTime > 1000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
			MyApplication.getInstance().exit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field; a login already under way keeps the reference it was handed, but later
		// jImLogin calls would pass null.
		jMessageLoginCallback = null;
	}

	/**
	 * 用户登录方法
	 */
	private void login() {
		// Without a network the method stops before reading the fields or showing progress.
		if (!Utils.checkNetInfo(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}

		name = mUserNameEdt.getText().toString().trim();
		password = mPassWordEdt.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
		} else {
			showTextProgress();
			// The password is hashed with TimeUtil.md5Encrypt before sending; "Login" is the
			// request tag.
			MobileEduService.getInstance(this).loginMethod(name, TimeUtil.md5Encrypt(password), "Login",new RequestCallBackSerializeBean<User>(){
				@Override
				public void onSuccess(String result, SerializeBean<User> serializeBean, String tag) {
					super.onSuccess(result, serializeBean, tag);
					// code is read after super.onSuccess has run; allowLogin "1" continues to the
					// IM login, "0" binds the IMEI, "2" refuses, and another value matches no
					// branch and leaves the progress shown.
					if(code==0){
						// The server's IMEI is stored before branching, so the bind path and later
						// screens can use it.
						Constants.IMEI=serializeBean.ObjValue.IMEI;
						if(("1").equals(serializeBean.ObjValue.allowLogin)){//登录设备等于原设备
							jImLogin(serializeBean.ObjValue);// 极光登录
						}else if(("0").equals(serializeBean.ObjValue.allowLogin)){//未绑定设备--绑定设备
							UserBinding(serializeBean.ObjValue.IMEI);
						}else if(("2").equals(serializeBean.ObjValue.allowLogin)){//登录设备不等于原设备
							showShortToast("此账号已绑定其他设备,请去修改密码");
							closeTextProgress();
						}
					}else {
						showShortToast("登录失败！");
						closeTextProgress();
					}
				}
				@Override
				public void onFailed(VolleyError error) {
					super.onFailed(error);
					showShortToast("登录失败！");
					closeTextProgress();
				}
			});
		}
	}

	/*
	*绑定设备
	*/
	public void UserBinding(String imei){
		// Sends the account from login() with the value "1" and the IMEI; success only asks the
		// user to log in again and does not retry by itself.
		MobileEduService.getInstance(this).UserBinding(name,"1",imei,"UserBinding",new RequestCallBackBase<GsonObjModel<String>>()
		{
			@Override
			public void onSuccess(String result, String tag) {
				super.onSuccess(result, tag);
				if(code==0){
					showShortToast("绑定成功,重新登录");
					closeTextProgress();
				}else {
					showShortToast("绑定失败！");
					closeTextProgress();
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				showShortToast("登录失败！");
				closeTextProgress();
			}
		});


	}



	/**
	 * 获取我的项目的所有抽到我的访谈人员(建环)
	 */
	public void getJzMan() {
		// getProjectsByPid(null) returns the local projects; only the first project's id is
		// checked for emptiness before each project gets its own request.
		List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
		if (projectlist != null && projectlist.size() > 0 && !TextUtils.isEmpty(projectlist.get(0).getId())) {
			for (int i = 0; i < projectlist.size(); i++) {
				// The final pid is captured by the callback, so each response is tagged with the
				// project it was asked for.
				final String pid = projectlist.get(i).getId();
				// 获取建环项目抽到的人员信息
				MobileEduService.getInstance(this).getInterviewInfo(pid,
						new RequestCallBackSerializeBeans<IntferViewUser>() {
							@Override
							public void onSuccess(String result, SerializeBeans<IntferViewUser> t, String tag) {
								super.onSuccess(result, t, tag);
								if (code == 0) {
									for (IntferViewUser u : t.ObjValue) {
										JzMan man = new JzMan();
										man.setId(u.ID);
										man.setName(u.Name);
										man.setProjectId(pid);
										// Each returned person is upserted as a JzMan row, so
										// repeated calls update rows instead of failing.
										UserDBOperation.getInstance().insertOrUpdateJzMan(man);
									}
								}
							}
						}, "getInterviewInfo");
			}
		}
	}

	/**
	 * 获取个人资料模型用户列表
	 */
	public void getMeteralUser() {
		List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
		if (projectlist != null && projectlist.size() > 0 && !TextUtils.isEmpty(projectlist.get(0).getId())) {
			for (int i = 0; i < projectlist.size(); i++) {
				final String pid = projectlist.get(i).getId();
				// Same per-project pattern, through MobileEduServiceCommon, storing each Provider
				// as a MeterialProvider.
				MobileEduServiceCommon.getInstance(this).getMeteralProvider(pid,
						new RequestCallBackSerializeBeans<Provider>() {
							@Override
							public void onSuccess(String result, SerializeBeans<Provider> t, String tag) {
								super.onSuccess(result, t, tag);
								if (code == 0) {
									for (Provider p : t.ObjValue) {
										MeterialProvider provider = new MeterialProvider();
										provider.setMaterialUserId(p.ID);
										provider.setUserName(p.Name);
										provider.setProjectID(pid);
										UserDBOperation.getInstance().insertOrUpdategetProvider(provider);
									}
								}
							}
						}, "GetMaterialUser");
			}
		}
	}

	/**
	 * 获取我的亲友访谈人员
	 */
	public void getQyMan() {
		List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);// 从本地数据库获得所有能看的项目
		if (projectlist != null && projectlist.size() > 0 && !TextUtils.isEmpty(projectlist.get(0).getId())) {
			for (int i = 0; i < projectlist.size(); i++) {
				final String pid  = projectlist.get(i).getId();
				// 获取亲友项目抽到的人员信息
				MobileEduService.getInstance(this).getInterviewInfoQy(pid,
						new RequestCallBackSerializeBeans<IntferViewUser>() {
							@Override
							public void onSuccess(String result, SerializeBeans<IntferViewUser> t, String tag) {
								super.onSuccess(result, t, tag);
								if (code == 0) {
									for (IntferViewUser u : t.ObjValue) {
										QyMan man = new QyMan();
										man.setId(u.ID);
										man.setName(u.Name);
										man.setProjectId(pid);
										// Each returned person is upserted as a QyMan row for its
										// project.
										UserDBOperation.getInstance().insertOrUpdateQyMan(man);
									}
								}
							}
						}, "getInterviewInfoQy");
			}
		}
	}

	public void getSendStaff() {
		List<Project> projectList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
		// Besides a project list with a first id, this also needs Constants.USER_ID, which
		// parseLogin sets; without it nothing is sent.
		if (projectList == null || projectList.size() == 0 || TextUtils.isEmpty(Constants.USER_ID) ||
				TextUtils.isEmpty(projectList.get(0).getId())) {
			return;
		}

		for (int i = 0; i < projectList.size(); i++) {
			final String pid = projectList.get(i).getId();
			// USER_ID is read when each request is made, not when the response arrives.
			MobileEduService.getInstance(this).getSendStaffInfo(pid, Constants.USER_ID,
					new RequestCallBackSerializeBeans<IntferViewUser>() {
						@Override
						public void onSuccess(String result, SerializeBeans<IntferViewUser> t, String tag) {
							super.onSuccess(result, t, tag);
							if (code == 0) {
								for (IntferViewUser u : t.ObjValue) {
									SendStaff staff = new SendStaff();
									staff.setId(u.ID);
									staff.setName(u.Name);
									staff.setProjectId(pid);
									UserDBOperation.getInstance().insertOrUpdateSendStaff(staff);
								}
							}
						}
					}, "getSendStaff");
		}
	}

	// 判断通讯服务程序是否运行
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; on newer Android versions
		// getRunningServices lists only the caller's own services.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			// The match must be the exact class name, and the loop stops at the first hit; an
			// empty list returns false at once.
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
}
