/*
 * Plays a live camera stream into a CustomSurfaceView through the VMSNetSDK singleton, with
 * buttons for snapshots, the snapshot viewer, stream quality and camera moves. initData reads the
 * area name and camera code from the intent, and initView wires the buttons and sets the default
 * stream and command. startVideo runs on every onResume, on the play button and on each quality
 * change. It starts playback on a worker thread that has its own Looper and reports back through
 * MyHandler, which closes the loading dialogs. Play window 1 is shared by the start, capture,
 * control and stop calls. Control buttons store a command code in mPtzCommand and call
 * ptzBtnOnClick, which switches between START and STOP using mIsPtzStart.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.utils.FileUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.UIUtils;
import com.ixvivel.mobile_xmxt.view.CustomSurfaceView;
import com.ixvivel.xmxtcommonlib.Constants;

import java.lang.ref.WeakReference;

/**
 * 实时预览
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SurfaceHolder.Callback {
	/**
	 * Message codes that the SDK callbacks post to MyHandler; both codes close the loading
	 * dialogs.
	 */
	private static final int GET_CAMERA_INFO_SUCCESS = 1;
	private static final int GET_CAMERA_INFO_FAILURE = 2;
	private CustomSurfaceView mSurfaceView = null;
	/**
	 * Window index passed to every SDK call; surfaceDestroyed passes the literal 1, which matches
	 * this value.
	 */
	private int PLAY_WINDOW_ONE = 1;
	private SubResourceNodeBean mCamera;
	private Handler mHandler; // 消息队列
	private String mCameraId; // 相机ID
	private String mCameraeCode; // 相机code
	private String mAreaName; // 区域名称
	private int mStreamType; // 码流类型
	private int mPtzCommand; // 控制码
	/**
	 * One flag is shared by every control button and flips on each click, so the first click sends
	 * START and the next click, on any button, sends STOP.
	 */
	private boolean mIsPtzStart; // 云台控制状态是否开启
	private RelativeLayout mPreviewLayout;
	private View live_btn_groups, live_btn_groups_two;
	private int channelNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mAreaName = getIntent().getStringExtra("areaName");
		// A null or empty area name becomes "", so the capture file is then named "_<millis>.jpg".
		if (TextUtils.isEmpty(mAreaName)) {
			mAreaName = "";
			setTitle("实时预览");
		} else {
			setTitle(mAreaName);
		}
		mCameraId = getIntent().getStringExtra("cameraId");
		// The camera code, not the ID, is what startLiveOpt receives.
		mCameraeCode = getIntent().getStringExtra("cameraCode");
		// The handler is created on the main thread, so results posted from the worker thread are
		// handled on the UI thread.
		mHandler = new MyHandler(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mPreviewLayout = (RelativeLayout) findViewById(R.id.ll_preview_control);
		mSurfaceView = (CustomSurfaceView) findViewById(R.id.surfaceView);
		mSurfaceView.getHolder().addCallback(this);
		findViewById(R.id.live_start).setOnClickListener(this);
		findViewById(R.id.view_img_btn).setOnClickListener(this);
		findViewById(R.id.live_capture).setOnClickListener(this);
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		// Default stream type 2 is the same value the main_standard_Radio branch sets; default
		// command 21 is the same value the up button sets.
		mStreamType = 2;
		mPtzCommand = 21;

		live_btn_groups_two = findViewById(R.id.live_btn_groups_two);
		live_btn_groups = findViewById(R.id.live_btn_groups);

		// Only the value "1" shows the second button group; any other value hides it and keeps the
		// first group visible.
		if (Constants.IS_CONTROL_VIDEO.equals("1")) {
			live_btn_groups.setVisibility(View.VISIBLE);
			live_btn_groups_two.setVisibility(View.VISIBLE);
		} else {
			live_btn_groups.setVisibility(View.VISIBLE);
			live_btn_groups_two.setVisibility(View.GONE);
		}
		findViewById(R.id.up_iv).setOnClickListener(this);
		findViewById(R.id.down_iv).setOnClickListener(this);
		findViewById(R.id.left_iv).setOnClickListener(this);
		findViewById(R.id.right_iv).setOnClickListener(this);
		findViewById(R.id.jd_minus_iv).setOnClickListener(this);
		findViewById(R.id.jd_plus_iv).setOnClickListener(this);
		findViewById(R.id.jj_minus_iv).setOnClickListener(this);
		findViewById(R.id.jj_plus_iv).setOnClickListener(this);
		findViewById(R.id.gq_minus_iv).setOnClickListener(this);
		findViewById(R.id.gq_plus_iv).setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback restarts on every resume, including the first one right after onCreate and the
		// return after surfaceDestroyed stopped it.
		startVideo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.live_start:
			// The play button adds a second progress dialog, and MyHandler closes it together with
			// the animated one.
			UIUtils.showLoadingProgressDialog(this, R.string.loading_process_tip);
			startVideo();
			break;
		case R.id.live_capture:
			// The snapshot is saved in the SDK picture directory as areaName_millis.jpg; result
			// codes 1004–1007 each show their own toast string, and any other result shows
			// nothing.
			int result = VMSNetSDK.getInstance().captureLiveOpt(PLAY_WINDOW_ONE, FileUtils.getPictureDirPath().getAbsolutePath(), mAreaName + "_" + System.currentTimeMillis() + ".jpg");
			switch (result) {
			case 1004:
				UIUtils.showToast(this, R.string.sd_card_fail);
				break;
			case 1005:
				UIUtils.showToast(this, R.string.sd_card_not_enough);
				break;
			case 1006:
				UIUtils.showToast(this, R.string.capture_fail);
				break;
			case 1007:
				UIUtils.showToast(this, R.string.capture_success);
				break;
			default:
				break;
			}
			break;
		case R.id.view_img_btn:
			Intent intent = new Intent(this, ShowCaptureImgActivity.class);
			intent.putExtra("areaName", mAreaName);
			startActivityForResult(intent, 10001);
			break;
		case R.id.up_iv:
			// Each direction, zoom or focus button stores its own command code and then toggles
			// the start/stop state.
			mPtzCommand = 21;
			ptzBtnOnClick();
			break;
		case R.id.left_iv:
			mPtzCommand = 23;
			ptzBtnOnClick();
			break;
		case R.id.right_iv:
			mPtzCommand = 24;
			ptzBtnOnClick();
			break;
		case R.id.down_iv:
			mPtzCommand = 22;
			ptzBtnOnClick();
			break;
		case R.id.jd_minus_iv:
			mPtzCommand = 14;
			ptzBtnOnClick();
			break;
		case R.id.jd_plus_iv:
			mPtzCommand = 13;
			ptzBtnOnClick();
			break;
		case R.id.jj_minus_iv:
			mPtzCommand = 12;
			ptzBtnOnClick();
			break;
		case R.id.jj_plus_iv:
			mPtzCommand = 11;
			ptzBtnOnClick();
			break;
		case R.id.gq_minus_iv:
			mPtzCommand = 16;
			ptzBtnOnClick();
			break;
		case R.id.gq_plus_iv:
			mPtzCommand = 15;
			ptzBtnOnClick();
			break;
		default:
			break;
		}
	}

	private void startVideo() {
		AnimationLoadingDialog.ShowProgressDialog(this, "正在初始化视频数据...");
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Gives the worker thread a message queue; loop() keeps the thread running after
				// startLiveOpt has returned, until the result callback quits the looper.
				Looper.prepare();
				// The looper is captured so that the SDK callbacks can quit it and let the worker
				// thread end.
				final Looper looper = Looper.myLooper();
				String cameraId = mCameraId;
				String cameraCode = mCameraeCode;
				VMSNetSDK.getInstance().startLiveOpt(PLAY_WINDOW_ONE, cameraCode, mSurfaceView, mStreamType, new OnVMSNetSDKBusiness() {
					@Override
					public void onFailure() {
						// Results go to mHandler and are not applied to the UI from this thread.
						mHandler.sendEmptyMessage(GET_CAMERA_INFO_FAILURE);
						looper.quit();
					}
					@Override
					public void onSuccess(Object obj) {
						mHandler.sendEmptyMessage(GET_CAMERA_INFO_SUCCESS);
						looper.quit();
					}
				});
				Looper.loop();
			}
		};
		thread.start();
	}

	private void ptzBtnOnClick() {
		// When the flag is set, a STOP is sent: commands 39, 9 and 8 are sent from a new thread
		// with false and 0, and all other commands are sent directly with true and 256.
		if (mIsPtzStart) {
			if (mPtzCommand == 39 || mPtzCommand == 9 || mPtzCommand == 8) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, false, "STOP", mPtzCommand, 0, new OnVMSNetSDKBusiness() {
							@Override
							public void onFailure() {
								Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess(Object obj) {
								Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			} else {
				VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "STOP", mPtzCommand, 256, new OnVMSNetSDKBusiness() {
					@Override
					public void onFailure() {
						Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(Object obj) {
						Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
					}
				});
			}
			mIsPtzStart = false;
		} else {
			// When the flag is clear, commands 39, 9 and 8 send nothing but still set the flag;
			// for example, pressing up sends START 21 and pressing left next sends STOP 23.
			if (!(mPtzCommand == 39 || mPtzCommand == 9 || mPtzCommand == 8)) {
				VMSNetSDK.getInstance().sendPTZCtrlCommand(PLAY_WINDOW_ONE, true, "START", mPtzCommand, 256, new OnVMSNetSDKBusiness() {
					@Override
					public void onFailure() {
						Toast.makeText(LiveActivity.this, R.string.ptz_fail, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(Object obj) {
						Toast.makeText(LiveActivity.this, R.string.ptz_success, Toast.LENGTH_SHORT).show();
					}
				});
			}
			mIsPtzStart = true;
		}
	}

	private void optControlLayout(boolean isShowPTZ) {
		// true hides the preview control layout and false shows it.
		if (isShowPTZ) {
			mPreviewLayout.setVisibility(View.GONE);
		} else {
			mPreviewLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		System.out.println("dev========surfaceCreated = ");
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Playback in window 1 stops when the surface goes away.
		VMSNetSDK.getInstance().stopLiveOpt(1);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Only changes from the stream-type group are handled.
		switch (radioGroup.getId()) {
		case R.id.radioGroup:
			getStreamType(radioGroup);
			break;
		default:
			break;
		}
	}

	private void getStreamType(RadioGroup mRadioGroup) {
		// High main stream sets 1, sub stream sets 3 and standard main stream sets 2; each choice
		// restarts the video so that the next startLiveOpt picks up the new type.
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.main_hing_Radio:
			mStreamType = 1;
			startVideo();
			break;
		case R.id.sub_Radio:
			mStreamType = 3;
			startVideo();
			break;
		case R.id.main_standard_Radio:
			mStreamType = 2;
			startVideo();
			break;
		default:
			break;
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * The weak reference keeps queued messages from holding a closed activity; once it has
		 * been collected, the message is dropped.
		 */
		WeakReference<LiveActivity> mActivityReference;

		MyHandler(LiveActivity activity) {
			mActivityReference = new WeakReference<LiveActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final LiveActivity activity = mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
				case GET_CAMERA_INFO_SUCCESS:
					UIUtils.cancelProgressDialog();
					AnimationLoadingDialog.CloseProgressDialog();
					break;
				case GET_CAMERA_INFO_FAILURE:
					UIUtils.cancelProgressDialog();
					AnimationLoadingDialog.CloseProgressDialog();
					break;
				default:
					break;
				}
			}
		}
	}
}
