/*
 * Lists monitoring cameras in a pull-to-refresh grid and opens a player for the tapped camera.
 * getData requests the list, and the listener parses it into initData, which stores the token, app
 * key and list and switches between the grid and the no-data view. The click handler picks the
 * target from the item's type: "1" opens EZOpenPlayerActivity, "0" starts a VMS SDK login and
 * opens LiveActivity, and "2" hands the video URL to any app that can view video/mp4. Login
 * results reach ViewHandler as messages, which close the progress dialog or show a toast.
 */
package com.ixvivel.mobile_xmxt.activity.homemodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.SDKUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshGridView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.EZOpenPlayerActivity;
import com.ixvivel.mobile_xmxt.activity.LiveActivity;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.adapter.VideoMonitorAdapter;
import com.ixvivel.mobile_xmxt.bean.TempDatas;
import com.ixvivel.mobile_xmxt.bean.VideoDataBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.UIUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控界面
 * 
 * */
public class VideoMonitorActivity extends BaseActivity{

	/**
	 * What codes for ViewHandler. In the shown code, userLogin sends only LOGIN_SUCCESS and
	 * LOGIN_FAILED.
	 */
	public static final int CANCEL_LOADING_PROGRESS = 0;
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILED = 2;
	public static final int LOGOUT_SUCCESS = 3;
	public static final int LOGOUT_FAILED = 4;
	private Handler mHandler = null;
	
	private View mNoDataView;
	private TextView mNoDataTv;
	private PullToRefreshGridView mPlvList;
	private VideoMonitorAdapter mAdapter ;
	private String mName;
	private List<VideoDataBean.DataBean> mVideoList = new ArrayList<VideoDataBean.DataBean>();
	
	/**接口返回的值*/
	private String mAccessToken = "";
	private String mAppKey = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list);
		// An empty user name makes initView show a login prompt instead of the grid.
		mName = Constants.USER_NAME;
		mHandler = new ViewHandler(this);
		initView();
		getData(1);
	}
	
	/**获取数据*/
	public void getData(int state) {
		if (!PhoneUtil.checkNetInfo(this)) {
			ToastUtil.showToast(this, "请检查网络连接");
		} else {
			// Only state 1 shows the loading dialog; any other value requests the data without it.
			if (state == 1) {
				AnimationLoadingDialog.ShowProgressDialog(this, "正在请求数据...");
			}
			MobileEduService.getInstance(this).getSpData("getDataBean", listener);
		}
	}
	private void userLogin() {
		if (PhoneUtil.checkNetInfo(this)) {
			
			String macAddr = getMacAddress();
			String address = "https://" + Constants.NET_URL + ":"+ Constants.NET_PORT;
			VMSNetSDK.getInstance().Login(address,
					Constants.SDK_USER_NAME, Constants.SDK_USER_PASSWORD, macAddr,
					new OnVMSNetSDKBusiness() {

						@Override
						public void onSuccess(Object object) {

							if (object instanceof LoginData) {

								// The success message is sent before the login data and address
								// are stored in TempDatas.
								mHandler.sendEmptyMessage(LOGIN_SUCCESS);
								TempDatas.getIns().setLoginData(
										(LoginData) object);
								TempDatas.getIns().setLoginAddr(
										Constants.NET_URL);

								String version = ((LoginData) object)
										.getVersion();
								SDKUtil.analystVersionInfo(version);
							}
						}

						@Override
						public void onFailure() {
							mHandler.sendEmptyMessage(LOGIN_FAILED);
						}
					});
		}
	}
	
	
	public String getMacAddress() {
        WifiManager wm = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String mac = wi.getMacAddress();
        // A null MAC address is turned into an empty string before it is passed to the SDK login.
        if (mac == null) {
            mac = "";
        }
        return mac;
    }
	
	private void initData(VideoDataBean bean) {
		// A null bean clears the list but keeps the previous token and app key.
		if (bean == null) {
			mVideoList = new ArrayList<VideoDataBean.DataBean>();
		}else {
			mAccessToken = bean.getToken();
			mAppKey = bean.getAppKey();
			mVideoList = bean.getData();
		}
		
		// A null or empty list hides the grid. The adapter is not given the empty list, so it
		// keeps its old data while hidden.
		if (mVideoList == null || mVideoList.size() <= 0) {//is empty
			mNoDataView.setVisibility(View.VISIBLE);
			mPlvList.setVisibility(View.GONE);
		}else {
			mAdapter.setData(mVideoList);
			mPlvList.setVisibility(View.VISIBLE);
			mNoDataView.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
	    setTitle("视频监控");
	    
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mPlvList = (PullToRefreshGridView) findViewById(R.id.plv_list);
		
		if (!TextUtils.isEmpty(mName)) {
			mNoDataTv.setText(getResources().getText(R.string.no_data_tip));
			mPlvList.setVisibility(View.VISIBLE);
		}else{
			mNoDataView.setVisibility(View.VISIBLE);
			mPlvList.setVisibility(View.GONE);
			SpannableString ss = new SpannableString("您 当前未登录，请您先登录");
			// Colours from index 10 to the end of the text, which is the last three characters of
			// the 13-character prompt.
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), 10, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mNoDataTv.setText(ss);
			mNoDataTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			        startActivity(new Intent(VideoMonitorActivity.this, LoginActivity_Xmxt.class));
				}
			});
		}
		
		// The adapter starts with the empty list; initData later replaces mVideoList and hands the
		// new list to the adapter.
		mAdapter = new VideoMonitorAdapter(this, mVideoList);
		mPlvList.getRefreshableView().setAdapter(mAdapter);
		
		mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean isIntent = true;
				// The position indexes the current mVideoList, the same list last given to the
				// adapter.
				VideoDataBean.DataBean dataBean = mVideoList.get(position);
				String typeStr = dataBean.getType();
				String channelNo = dataBean.getChannelNo();
				String carmeId = dataBean.getCamerId();
				String carmeCode = dataBean.getMonitorId();
				String areaName = dataBean.getCamerArea();
				String VideoUrl = dataBean.getVideoUrl();
				Intent intent = null;
				if(TextUtils.equals("1", typeStr)){
					intent = new Intent(VideoMonitorActivity.this, EZOpenPlayerActivity.class);
				}else if(TextUtils.equals("0", typeStr)){
					// The login runs asynchronously. LiveActivity is started right after this call
					// returns, without waiting for the login result.
					userLogin();
					intent = new Intent(VideoMonitorActivity.this, LiveActivity.class);
				}else if(TextUtils.equals("2", typeStr)){
					// An empty or null URL still builds the intent but clears isIntent, so a toast
					// is shown instead of starting the activity. A null URL is parsed as an empty
					// string.
					if (TextUtils.isEmpty(VideoUrl)) {
						isIntent = false;
					}
					intent = new Intent(Intent.ACTION_VIEW);
					String type = "video/mp4";   
					Uri name = Uri.parse(VideoUrl == null ? "" : VideoUrl);   
					intent.setDataAndType(name, type);
				}
				
				// Any type other than "0", "1" or "2" leaves intent null, and the tap is ignored.
				if (intent == null) {
					return;
				}
				// All extras are attached whatever the target, including the token and app key
				// from the last successful load.
				intent.putExtra("cameraId", carmeId);
				intent.putExtra("cameraCode", carmeCode);
				intent.putExtra("areaName", areaName);
				intent.putExtra("channelNo", channelNo);
				intent.putExtra("accessToken", mAccessToken);
				intent.putExtra("appKey", mAppKey);
				intent.putExtra("VideoUrl", VideoUrl);
				if (isIntent) {
					startActivity(intent);
				}else {
					ToastUtil.showToast(context,"播放地址错误");
				}
			}
		});
		
	}
	
	/**
	 * Keeps only a weak reference, so a pending message does not keep the activity alive. Each
	 * case closes the progress dialog first.
	 */
	private static class ViewHandler extends Handler {
		private final WeakReference<VideoMonitorActivity> mActivity;

		ViewHandler(VideoMonitorActivity activity) {
			mActivity = new WeakReference<VideoMonitorActivity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// The base dispatch runs before the message code is handled.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case CANCEL_LOADING_PROGRESS:
				UIUtils.cancelProgressDialog();
				break;
			case LOGIN_SUCCESS:
				UIUtils.cancelProgressDialog();
				break;
			case LOGIN_FAILED:
				UIUtils.cancelProgressDialog();
				UIUtils.showToast(mActivity.get(), R.string.login_failed);
				break;
			case LOGOUT_SUCCESS:
				UIUtils.cancelProgressDialog();
				mActivity.get().finish();
				break;
			case LOGOUT_FAILED:
				UIUtils.cancelProgressDialog();
				UIUtils.showToast(mActivity.get(), R.string.logout_failed);
				break;
			}
		}
	}
	
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);

			// Ends the pull-to-refresh state for any tag, before the tag is checked.
			mPlvList.onRefreshComplete();
			AnimationLoadingDialog.CloseProgressDialog();
			if ("getDataBean".equals(tag)) {
				// code and msg are inherited fields, read after super.onSuccess has processed the
				// result.
				if (code == 0) {
					VideoDataBean bean = JsonParse.toObject(result, VideoDataBean.class);
					initData(bean);
				} else {
					ToastUtil.showToast(VideoMonitorActivity.this, msg);
				}
				mPlvList.onRefreshComplete();
			}
			
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			// Only the loading dialog is closed on failure; the grid and no-data view are left
			// unchanged.
			AnimationLoadingDialog.CloseProgressDialog();
		}
	};
}
