/*
 * Shows the personal-settings screen and switches it between logged-in and logged-out layouts
 * based on the static user fields in Constants. onCreateView inflates the layout, creates the
 * WeChat and QQ share clients, then calls initView. initView binds the rows to this fragment's
 * click handler, shows the cache size, applies hasLogin and registers three observers, which
 * onDestroyView removes again. hasLogin(false) also clears the user statics and the matching keys
 * in the sp_Mobile_XMXT preferences before broadcasting a change. Row clicks open account, lock,
 * help and about screens, start an update check or a cache-clearing thread, or open a share dialog
 * that sends one fixed page link to QQ, Qzone or WeChat.
 */
package com.ixvivel.zlys.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.login.ReplacePhoneActivity;
import com.ixvivel.commonlib.dialog.ShareDialog;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.PullScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.R;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own click listener for every settings row and for the head image, so onClick tells
 * the sources apart by view id.
 */
public class PersonalFragment extends Fragment implements PullScrollView.OnTurnListener,View.OnClickListener{
	private View mView;
	/**
	 * QQ SDK client used by share2QQ and doShareToQzone, which both skip sharing while it is null.
	 */
	private Tencent mTencent;
	private View mHeightView;
	/**
	 * WeChat API client, registered once in onCreateView before wxShare can send requests through
	 * it.
	 */
	private IWXAPI wxApi;
	/**
	 * Holds the most recent share dialog so mOnClickListener can dismiss it after a choice.
	 */
	private Dialog mShareDialog;
	private View mEncryptionLockView;
	private String mUrl;
	/**
	 * The exact listener instances are kept because onDestroyView must pass the same objects back
	 * to unRegisterObserver.
	 */
	private ObserverListener mLoginListener, mBindPhoneListener, mLogoutListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// mView must be set before initView, since every findViewById there reads from it.
		mView = inflater.inflate(R.layout.fragment_personal, container, false);
		// Both share clients are created before initView, so they exist before any share button
		// can be pressed.
		wxApi=WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");//实例化微信注册
		wxApi.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());//实例化qq 注册
		initView();
		return mView;
	}
	
	private PullScrollView mScrollView;
	private ImageView mHeadImg;
	private TextView mNameTv;
	private TextView mUserUnitTv;
	private TextView mUserDutyTv;
	private View mUserDutyView;
	private View mUserUnitView;
	private View mRelatedPhoneView;
	private View mLogoutRl;
	private View mImageHeadView;
	private View mEditPsdView;
	private TextView mLogutTv;
	private TextView mClearCacheTv;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * Toggles the soft keyboard rather than only opening it: with these flags a hidden keyboard is
	 * shown, and a keyboard that is already showing is hidden.
	 */
	public void forceOpenSoftKeyboard(Context context) {
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	@Override
	public void onDestroyView() {
		// Only this fragment's listeners: other modules' screens listen under 33, 49 and 9992 too.
		AppObserverUtils.unRegisterObserver(33, mLoginListener);
		AppObserverUtils.unRegisterObserver(49, mBindPhoneListener);
		AppObserverUtils.unRegisterObserver(ZlysApplication.TOKEN_NO_USE, mLogoutListener);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Finds the views first, then calls hasLogin, which writes to those views. Observers are
	 * registered last, so notifications can only reach views that are already bound.
	 */
	public void initView() {
		mHeadImg = (ImageView) mView.findViewById(R.id.background_img);
		mScrollView = (PullScrollView) mView
				.findViewById(R.id.scroll_view);
		mScrollView.setHeader(mHeadImg);
		mScrollView.setOnTurnListener(this);
		mHeightView = mView.findViewById(R.id.view_height);
		mClearCacheTv=(TextView)mView.findViewById(R.id.clear_cache_tv);
		// Reading the cache size can throw. The exception is only printed, and the size label
		// keeps whatever visibility the layout gives it.
		try {
			String cacheSize=CacheDataManager.getTotalCacheSize(getActivity());
			// The label is hidden only for the exact text "0.0Byte". Any other size string, such
			// as "1.2MB", is shown as is.
			if (cacheSize.equals("0.0Byte")) {
				mClearCacheTv.setVisibility(View.GONE);
			}else {
				mClearCacheTv.setVisibility(View.VISIBLE);
				mClearCacheTv.setText(cacheSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mLogutTv = (TextView) mView.findViewById(R.id.tv_logout);
		mNameTv = (TextView) mView.findViewById(R.id.tv_name);
		mUserUnitTv = (TextView) mView.findViewById(R.id.tv_user_unit);
		mUserDutyTv = (TextView) mView.findViewById(R.id.tv_user_duty);
		mUserDutyView = mView.findViewById(R.id.ll_user_duty);
		mUserUnitView = mView.findViewById(R.id.ll_user_unit);
		mRelatedPhoneView = mView.findViewById(R.id.rl_related_phone);
		mLogoutRl = mView.findViewById(R.id.rl_logout);
		mImageHeadView = mView.findViewById(R.id.img_head);
		mEditPsdView = mView.findViewById(R.id.rl_edit_pw);
		mEncryptionLockView=mView.findViewById(R.id.rl_encryption_lock);
		mRelatedPhoneView.setOnClickListener(this);
		mLogoutRl.setOnClickListener(this);
		mEditPsdView.setOnClickListener(this);
		mEncryptionLockView.setOnClickListener(this);

		mView.findViewById(R.id.rl_share).setOnClickListener(this);
		mView.findViewById(R.id.rl_update).setOnClickListener(this);
		mView.findViewById(R.id.rl_about_us).setOnClickListener(this);
		mView.findViewById(R.id.rl_help).setOnClickListener(this);
		mView.findViewById(R.id.rl_clear_cache).setOnClickListener(this);

		// 根据是否登录决定是否改变视图
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			hasLogin(false);
		} else {
			hasLogin(true);
		}

		// Login status comes from Constants.USER_ID: null or "" means logged out. Later, a
		// notification under id 33 switches the screen to the logged-in layout.
		AppObserverUtils.registerObserver(33, mLoginListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object sender) {
				hasLogin(true);
			}
		});
		//打开绑定手机页面
		AppObserverUtils.registerObserver(49, mBindPhoneListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object sender) {
				Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
				startActivity(intent);
			}
		});
		
		//切换为未登录状态
		AppObserverUtils.registerObserver(ZlysApplication.TOKEN_NO_USE, mLogoutListener = new ObserverListener() {
			@Override
			public void notifyChange(Bundle data, Object sender) {
				// hasLogin(false) calls getActivity() to reach the preferences, so it is skipped
				// while the fragment is detached.
				if (getActivity() != null) {
					hasLogin(false);
				}
			}
		});
	}

	/**
	 * 按登录状态刷新界面，未登录时清空用户信息
	 * @param isLogin 登录状态
	 */
	public void hasLogin(boolean isLogin) {
		// Logged in: personal accounts hide the duty and unit rows, while other accounts show the
		// duty row with USER_DUTY and the unit row with USER_NUIT.
		if (isLogin) {
			if (Constants.IS_PERSONAL) {
				mUserDutyView.setVisibility(View.GONE);
				mUserUnitView.setVisibility(View.GONE);
			} else {
				mUserDutyView.setVisibility(View.VISIBLE);
				mUserDutyTv.setText(Constants.USER_DUTY);
				mUserUnitView.setVisibility(View.VISIBLE);
				mUserUnitTv.setText(Constants.USER_NUIT);
			}

			if (isAdded()) {//判断Fragment是否已添加到Activity，未添加时不能调用getResources
				mLogutTv.setText(getResources().getString(R.string.exit_login));
				mNameTv.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
			}

			mEditPsdView.setVisibility(View.VISIBLE);
			mLogoutRl.setVisibility(View.VISIBLE);
			mRelatedPhoneView.setVisibility(View.VISIBLE);
			mEncryptionLockView.setVisibility(View.VISIBLE);
			// Logged in: the head image stops reacting to clicks. Logged out: it opens
			// LoginActivity through onClick.
			mImageHeadView.setOnClickListener(null);
			mHeightView.setVisibility(View.VISIBLE);
		} else {
			mEditPsdView.setVisibility(View.GONE);
			mRelatedPhoneView.setVisibility(View.GONE);
			mEncryptionLockView.setVisibility(View.GONE);
			mLogoutRl.setVisibility(View.GONE);
			mUserDutyView.setVisibility(View.GONE);
			mUserUnitView.setVisibility(View.GONE);
			mHeightView.setVisibility(View.GONE);
			mImageHeadView.setOnClickListener(this);
			if (isAdded()) {
				mNameTv.setText(getResources().getString(R.string.no_login));
			}
			
			// The statics are reset to the same values written to preferences below: empty
			// strings, IS_PERSONAL true and USER_TYPE 1. USER_REMAININGDAYS is the exception: it
			// becomes "1" here but "" in preferences.
			Constants.USER_ID = "";
			Constants.USER_NAME = "";
			Constants.IS_PERSONAL = true;
			Constants.USER_TYPE=1;//清空用户类型
			Constants.PROJECT_ID = "";// 重置项目id
			Constants.MONOMER_ID = "";// 重制单体id
			Constants.USER_DUTY = "";// 清空用户职务
			Constants.USER_NUIT = "";// 清空用户单位
			Constants.USER_ZLYSCODE="";
			Constants.USER_REMAININGDAYS="1";//加密锁剩余天数

			// Each key is written in its own editor and committed synchronously, so every value is
			// on disk before the broadcast below.
			SharedPreferences sp = getActivity().getSharedPreferences(
					"sp_Mobile_XMXT", Context.MODE_PRIVATE);
			sp.edit().putString("user_id", "").commit();
			sp.edit().putString("project_id", "").commit();// 在Preference
																// 中重置项目id
			sp.edit().putString("monmer_id", "").commit();// 在Preference
																// 中重置单体id
			sp.edit().putBoolean("u_isperson", true).commit();
			sp.edit().putString("user_duty", "").commit();
			sp.edit().putString("user_unit", "").commit();
			sp.edit().putInt("u_type", 1).commit();
			sp.edit().putString("sp_user_zlyscode", "").commit();
			sp.edit().putString("sp_remainingdays", "").commit();

			// Broadcasts under id 25 with no data and no sender, only after both the statics and
			// the preferences are cleared.
			AppObserverUtils.notifyDataChange(25, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Login-dependent rows also check USER_ID themselves and redirect to LoginActivity when it
		// is empty, even though hasLogin hides them in that state.
		if (v.getId() == R.id.img_head) {//登录
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_edit_pw) {//修改密码
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				// The password screen gets the account name saved under sp_user_account, or "" if
				// none is stored.
				startActivity(new Intent(getActivity(), EditPwActivity.class)
						.putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
			}
		} else if (v.getId() == R.id.rl_logout) {//退出登录
			// Logout only asks for confirmation when someone is logged in; otherwise it goes
			// straight to the login screen.
			if(TextUtils.isEmpty(Constants.USER_ID)){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			}
			logOut();
		} else if (v.getId() == R.id.rl_about_us) {//关于我们
			Intent intent = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.rl_update) {// 检查更新
			mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
			// Builds the update URL from the server base and runs CheckAppUpdate on a new thread,
			// so the network request stays off the UI thread.
			new Thread(new CheckAppUpdate(getActivity(), mUrl, "32", true, 1)).start();
		} else if (v.getId() == R.id.rl_related_phone) {//关联手机号码
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), ReplacePhoneActivity.class);
				startActivity(intent);
			}
			
		}else if (v.getId() == R.id.rl_encryption_lock) {
			// No ZLYSCODE means no lock is bound yet, so the setup screen opens; otherwise the
			// update screen opens.
			if (TextUtils.isEmpty(Constants.USER_ZLYSCODE)) {
				getActivity().startActivity(new Intent(getActivity(), EncryptionLockActivity.class));
			} else {
				getActivity().startActivity(new Intent(getActivity(), UpdateEncryptionLockActivity.class));
			}
		}else if (v.getId() == R.id.rl_share) {
			showShareDialog();
		} else if (v.getId() == R.id.rl_help) {
			startActivity(new Intent(getActivity(), HelpActivity.class));
		}else if (v.getId() == R.id.rl_clear_cache) {
			// Clearing runs on a worker thread. The result reaches the UI through handler.
			new Thread(new clearCache()).start();
		}

	}
/**
 * Deletes the cache, waits 2000 ms, then rereads the size. The handler is told only if the new
 * size text starts with "0", such as "0.0Byte". Any exception ends the run without a message.
 */
class clearCache implements Runnable{
		
		@Override
		public void run() {
			try {
				CacheDataManager.clearAllCache(getActivity());
				Thread.sleep(2000);
				if(CacheDataManager.getTotalCacheSize(getActivity()).startsWith("0"))
					handler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Bound to the looper of the thread that constructs the fragment. handleMessage changes views,
	 * so messages must be handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is posted only by clearCache after a successful clear. The toast
				// confirms it and the size label is hidden.
				Toast.makeText(getActivity(), "清理完成", Toast.LENGTH_SHORT).show();
				mClearCacheTv.setVisibility(View.GONE);
				break;
			}
		};
	};
	
	/**
	 * 退出登录
	 */
	private void logOut() {
		// On confirmation, the login state is cleared before LoginActivity starts. Cancel leaves
		// everything unchanged.
		new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
					
					@Override
					public void onMySure() {
						hasLogin(false);
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						getActivity().startActivity(intent);
					}
					
					@Override
					public void onMyCancle() {
						
					}
				});
	}

	@Override
	public void onTurn() {

	}

	/**
	 * Passes the download URL to an ACTION_VIEW intent, so whichever app handles that URI does the
	 * download.
	 */
	class MyDownloadStart implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * Shared callback for both QQ and Qzone shares. onActivityResult also forwards results here,
	 * and each outcome is shown as a toast.
	 */
	IUiListener BaseUiListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_LONG).show();
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
		}
	};



	//分享弹框
	private void showShareDialog() {
		// Each call creates a new ShareDialog and overwrites mShareDialog, so only the newest
		// dialog can be dismissed from mOnClickListener.
		mShareDialog = new ShareDialog(getActivity(), mOnClickListener);
		mShareDialog.show();
	}


	/**
	 * Both WeChat options first check that WeChat is installed and otherwise show a toast. Each
	 * click, including one on an unhandled id, ends by dismissing the dialog.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_share_qq) {//qq好友
				share2QQ();
			} else if (v.getId() == R.id.tv_share_qq_kj) {//qq空间
				share2Qzone();
			} else if (v.getId() == R.id.tv_share_wx) {//微信好友
				if(PhoneUtil.isWeixinAvilible(getActivity())){
					wxShare(0);
				}else{
					Toast.makeText(getActivity(),"对不起，当前设备没有安装微信！",Toast.LENGTH_LONG).show();
				}							
			} else if (v.getId() == R.id.tv_share_wx_pyq) {//朋友圈
				if(PhoneUtil.isWeixinAvilible(getActivity())) {					
					wxShare(1);
				}else{
					Toast.makeText(getActivity(),"对不起，当前设备没有安装微信！",Toast.LENGTH_LONG).show();
				}
			}
			
			mShareDialog.dismiss();
		}
	};

	/**
	 * QQ takes imageUrl as a single string, while share2Qzone puts a string list under the same
	 * key.
	 */
	private void share2QQ() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "质量验收");
		params.putString("targetUrl","http://share.example:11082/appview/share.html" );
		params.putString("summary", "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。");
		params.putString("imageUrl", "http://share.example:11082/Images/logo/zlys.png");

		// The share call is posted to the SDK's main-thread handler, so it runs on the UI thread
		// whichever thread calls share2QQ.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(mTencent != null) {
					mTencent.shareToQQ(getActivity(), params, BaseUiListener);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ分享与QQ空间分享的请求码
		if (requestCode == 10104
				|| requestCode == 10103) {
			// Only request codes 10104 and 10103 go to the SDK, which parses the result and
			// reports it to BaseUiListener. Other results are left to the base class.
			Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
		}
	}

	/**
	 * 分享到QZone
	 */
	private void share2Qzone(){
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "质量验收");
		params.putString("summary", "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。");
		params.putString("targetUrl", "http://share.example:11082/appview/share.html");
		// Qzone expects a list of image URLs; here the list holds just the one logo.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://share.example:11082/Images/logo/zlys.png");
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(mTencent != null) {
					mTencent.shareToQzone(getActivity(), params, BaseUiListener);
				}
			}
		});
	}

	/**
	 * Builds a transaction id from the type plus the current time in milliseconds. For example,
	 * "webpage" at 12345 ms gives "webpage12345", and a null type gives just "12345".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void wxShare(int flag){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl="http://share.example:11082/appview/share.html";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title="质量验收";
		msg.description = "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。";
		// The thumbnail is a bundled drawable, so unlike the QQ shares no image URL is used for
		// WeChat.
		Bitmap thumb= BitmapFactory.decodeResource(getResources(), R.drawable.logo96x96);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction= buildTransaction("webpage"); //transaction字段用于唯一标识一个分享请求
		req.message=msg;
		// Only flag 0 sends to a chat; any other value, such as 1, posts to Moments.
		req.scene=(flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline); //发送到微信聊天界面 WXSceneTimeline发送到朋友圈
		wxApi.sendReq(req);
	}
}
