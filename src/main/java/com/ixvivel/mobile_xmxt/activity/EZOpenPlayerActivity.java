/*
 * Plays a live stream from one camera channel through EZOpenSDK, and adds snapshot capture,
 * picture-quality switching and press-and-hold pan/tilt control. Camera, channel, area name, app
 * key and access token arrive as intent extras read in initView, which also configures the SDK
 * before any player exists. onResume builds a fresh EZPlayer bound to the SurfaceHolder and to
 * mHandler, and the SurfaceHolder callbacks keep that binding current as the surface comes and
 * goes. Capture, quality and pan/tilt calls run on new threads. Quality and pan/tilt results come
 * back as messages through mHandler, so handleMessage on the main thread closes the loading dialog
 * or shows toasts.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioGroup;

import com.hikvision.sdk.utils.FileUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.EZUtils;
import com.ixvivel.mobile_xmxt.util.UIUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

public class EZOpenPlayerActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,SurfaceHolder.Callback, Handler.Callback,View.OnTouchListener{
	private static final String TAG = "wtt";
	/**
	 * What codes that ptzOption posts after each pan/tilt request. handleMessage matches them in
	 * the same switch as the player's own numeric codes, so they must not collide with those.
	 */
	public static final int	MSG_CLOUD_CONTROL_FAIL = 65552;
	public static final int	MSG_CLOUD_CONTROL_SUCCESS = 65670;
	
	/**
	 * Replaced on each startRealPlay and released in onDestroy. It is null until the first
	 * onResume, and every use of it checks for null.
	 */
	private EZPlayer mEZPlayer = null;
	private SurfaceView mRealPlaySv = null;
	/**
	 * Tracks the current surface. It is set in initView, replaced in surfaceCreated and set to
	 * null in surfaceDestroyed, and startRealPlay hands whatever it holds to the new player.
	 */
	private SurfaceHolder mRealPlaySh = null;
	private Handler mHandler = null;

	/**
	 * These defaults are overwritten in initView by intent extras, so a missing extra leaves null
	 * rather than the default.
	 */
	private String mCameraArea = "8号井";
	private String mDeviceSerial = "146025317";
	private int mCameraNo = 1;
	private String mAccessYoken = "";
	private String mAppKey = "";

	private View live_btn_groups;
	private View live_btn_groups_two;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ez_realplay_page);
		initView();
	}

	private void initView() {
		mCameraArea = getIntent().getStringExtra("areaName");
		mDeviceSerial = getIntent().getStringExtra("cameraId");
		// channelNo must be a decimal string: "1" gives channel 1, a non-numeric value makes
		// parseInt throw, and a missing extra fails on toString.
		mCameraNo = Integer.parseInt(getIntent().getStringExtra("channelNo").toString());
		
		mAccessYoken = getIntent().getStringExtra("accessToken");
		mAppKey = getIntent().getStringExtra("appKey");
		
		setTitle(mCameraArea);
		// The SDK is initialised with the app key and then given the token before the fluent level
		// is requested for this channel. A BaseException from these calls is only printed, and the
		// screen still opens.
		try {
			MyApplication.getOpenSDK();
			EZOpenSDK.initLib(MyApplication.getInstance(), mAppKey);
			MyApplication.getOpenSDK().setAccessToken(mAccessYoken);
			MyApplication.getOpenSDK().setVideoLevel(mDeviceSerial, mCameraNo,
					EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel());
		} catch (BaseException e) {
			e.printStackTrace();
		}
		
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		mRealPlaySh = mRealPlaySv.getHolder();
		mRealPlaySh.addCallback(this);
		
		// Created on the main thread with this activity as callback, so messages posted from
		// worker threads are handled in handleMessage on the UI thread.
		mHandler = new Handler(this);
		
		RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		
		live_btn_groups_two = findViewById(R.id.live_btn_groups_two);
		live_btn_groups = findViewById(R.id.live_btn_groups);
		// When IS_CONTROL_VIDEO equals "1", both button groups show; any other value hides the
		// second group. The arrow listeners below are attached either way.
		if(Constants.IS_CONTROL_VIDEO.equals("1")){
			live_btn_groups.setVisibility(View.VISIBLE);
			live_btn_groups_two.setVisibility(View.VISIBLE);
		}else{
			live_btn_groups.setVisibility(View.VISIBLE);
			live_btn_groups_two.setVisibility(View.GONE);
		}
		// These are touch listeners, not click listeners, because pan/tilt starts on press and
		// stops on release.
		findViewById(R.id.up_iv).setOnTouchListener(this);
		findViewById(R.id.down_iv).setOnTouchListener(this);
		findViewById(R.id.left_iv).setOnTouchListener(this);
		findViewById(R.id.right_iv).setOnTouchListener(this);
		findViewById(R.id.live_capture).setOnClickListener(this);
		findViewById(R.id.view_img_btn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new player is built on every resume, including when returning from the capture viewer.
		startRealPlay();
	}
	
	/**
	 * Network is required: without it only a toast shows and any existing player is kept.
	 * Otherwise the loading dialog opens and the old player is stopped and released. The new
	 * player is wired to mHandler and the surface before it starts, so its success or failure
	 * message reaches handleMessage and closes the dialog.
	 */
	private void startRealPlay(){
		LogUtil.debugLog(TAG, "startRealPlay");
		if (!ConnectionDetector.isNetworkAvailable(EZOpenPlayerActivity.this))
		{
			ToastUtil.showToast(EZOpenPlayerActivity.this, "无网络连接");
			return;
		}
		AnimationLoadingDialog.ShowProgressDialog(EZOpenPlayerActivity.this, "正在初始化视频数据...", true);
		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
			mEZPlayer.release();
		}
		mEZPlayer = MyApplication.getOpenSDK().createPlayer(mDeviceSerial, mCameraNo);
		mEZPlayer.setHandler(mHandler);
		mEZPlayer.setSurfaceHold(mRealPlaySh);

		mEZPlayer.startRealPlay();
	}
	
	/**
	 * Stops the stream but keeps the player, so it can later be released in onDestroy or replaced
	 * in startRealPlay.
	 */
	private void stopRealPlay() {
		LogUtil.debugLog(TAG, "stopRealPlay");
        if (mEZPlayer != null) {
        	mEZPlayer.stopRealPlay();
        }
    }
	
	@Override
	public void onClick(View v) {
		// The click is passed to BaseActivity first; only the two ids below get handling here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.live_capture:
			onCapturePicBtnClick();
			break;
		case R.id.view_img_btn:
			Intent intent = new Intent(context,ShowCaptureImgActivity.class);
			intent.putExtra("areaName", mCameraArea);
			startActivityForResult(intent, 10001);
			break;
		default:
			break;
		}
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEZPlayer != null) {
			mEZPlayer.release();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive once the activity is finishing are dropped. Returning false lets
		// Handler go on to its own handleMessage, which does nothing for a plain Handler.
		if (isFinishing()) {
			return false;
		}
		switch (msg.what) {
		case 102:// 播放成功
			Log.i(TAG, "MSG_REALPLAY_PLAY_SUCCESS");
			AnimationLoadingDialog.CloseProgressDialog();
			break;
		case 103:// 播放失败
			Log.i(TAG, "MSG_REALPLAY_PLAY_FAIL");
			// msg.obj is passed on unchanged; handlePlayFail casts it to ErrorInfo when it is
			// present.
			handlePlayFail(msg.obj);
			break;
		case 105:// 清晰度设置成功
			Log.i(TAG, "MSG_SET_VEDIOMODE_SUCCESS");
			break;
		case 106:// 清晰度设置失败
			Log.i(TAG, "MSG_SET_VEDIOMODE_FAIL");
			ToastUtil.showToast(context, getResources().getString(R.string.realplay_set_vediomode_fail));
			break;
		// Pan/tilt results are only logged. Each arrives 500 ms after its request returns.
		case MSG_CLOUD_CONTROL_FAIL:
			Log.i(TAG, "MSG_CLOUD_CONTROL_FAIL");
			break;
		case MSG_CLOUD_CONTROL_SUCCESS:
			Log.i(TAG, "MSG_CLOUD_CONTROL_SUCCESS");
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Checks run on the UI thread in order: first that the SD card is usable, then that at least
	 * 10485760 bytes (10 × 1024 × 1024) are free. Either failure shows a toast, and nothing is
	 * captured.
	 */
	private void onCapturePicBtnClick(){
		if (!SDCardUtil.isSDCardUseable()) {//SD卡不可用
			Utils.showToast(context, R.string.remoteplayback_SDCard_disable_use);
			return;
		}

		if (SDCardUtil.getSDCardRemainSize() < 10485760L) {// 内存不足
			Utils.showToast(context, R.string.remoteplayback_capture_fail_for_memory);
			return;
		}

		if (mEZPlayer != null) {
			// Capture, file write and media scan run on a new thread. Only the success toast goes
			// back to the UI thread, through runOnUiThread.
			Thread thr = new Thread() {
				@Override
				public void run() {
					final Bitmap bmp = mEZPlayer.capturePicture();
					try {
						if (null != bmp) {
							// The file name is the area name, an underscore and the current
							// millis, so area A at millis 123 gives <picture dir>/A_123.jpg.
							String path = FileUtils.getPictureDirPath()
									.getAbsolutePath()
									+ "/"
									+ mCameraArea
									+ "_"
									+ System.currentTimeMillis() + ".jpg";
							if (TextUtils.isEmpty(path)) {
								return;
							}
							EZUtils.saveCapturePictrue(path, bmp);
							// Registers the saved file with the media scanner so other apps can
							// list it.
							new MediaScanner(context).scanFile(path, "jpg");

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UIUtils.showToast(context,
											R.string.capture_success);
								}
							});
						}
					} catch (InnerException e) {
						e.printStackTrace();
					} finally {
						// The bitmap is recycled after saving, even when saving throws, so nothing
						// may use it after this block.
						if (null != bmp) {
							bmp.recycle();
						}
					}
				}
			};
			thr.start();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
        }
		mRealPlaySh = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the player before the surface goes away, so it no longer draws to it.
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
        }
		mRealPlaySh = null;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Only the group with id radioGroup changes the stream quality.
		switch (radioGroup.getId()) {
        case R.id.radioGroup:
        	setStreamType(radioGroup);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps the checked button to HD, balanced or fluent; when no listed button is checked, the
	 * level is left unchanged.
	 */
	private void setStreamType(RadioGroup group) {
		switch (group.getCheckedRadioButtonId()) {
		case R.id.main_hing_Radio:
			setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
		    break;
		case R.id.sub_Radio:
			setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
			break;
		case R.id.main_standard_Radio:
			setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Needs both network and a player. The level is set through the SDK for the device and
	 * channel, not on the player. The result is posted as 105 on success or 106 on failure, and
	 * handleMessage shows a toast only for 106.
	 */
	private void setQualityMode(final EZConstants.EZVideoLevel mode){
		if (!ConnectionDetector.isNetworkAvailable(EZOpenPlayerActivity.this)) {// 判断网络是否连接
			Utils.showToast(EZOpenPlayerActivity.this, R.string.realplay_set_fail_network);
			return;
		}

		if (mEZPlayer != null) {
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MyApplication.getOpenSDK().setVideoLevel(mDeviceSerial, mCameraNo, mode.getVideoLevel());
						Message msg = Message.obtain();
						msg.what = 105;
						mHandler.sendMessage(msg);
						LogUtil.i(TAG, "setQualityMode success");
					} catch (BaseException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 106;
						mHandler.sendMessage(msg);
						LogUtil.i(TAG, "setQualityMode fail");
					}
				}
			}) {
			};
			thr.start();
		}
	}
	
	/**
	 * 云台控制
	 * @param command	方向
	 * @param action	开始或停止
	 */
	private void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action)
	{
		// Runs controlPTZ off the UI thread. A BaseException leaves ptz_result false, so both a
		// thrown call and a refused call post MSG_CLOUD_CONTROL_FAIL.
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				boolean ptz_result = false;
				try {
					ptz_result = MyApplication.getOpenSDK()
							.controlPTZ(mDeviceSerial, mCameraNo, command, action, 1);
				} catch (BaseException e) {
					e.printStackTrace();
				}
				LogUtil.i(TAG, "controlPTZ ptzCtrl result: " + ptz_result);
				if (true == ptz_result) {
					message.what = MSG_CLOUD_CONTROL_SUCCESS;
					mHandler.sendMessageDelayed(message, 500L);
				} else {
					message.what = MSG_CLOUD_CONTROL_FAIL;
					mHandler.sendMessageDelayed(message, 500L);
				}
			}
		});
		thr.start();
	}
	
	/**
	 * Pressing an arrow starts moving that way and lifting the finger stops it. Other actions and
	 * views are ignored. Returning true keeps the following events of the gesture coming here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		int action = motionEvent.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			switch (view.getId()) {
			case R.id.up_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
				break;
			case R.id.left_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
				break;
			case R.id.right_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
				break;
			case R.id.down_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
				break;
			default:
				break;
			}

			break;
		// UP and CANCEL both send the stop command, so a gesture taken over elsewhere still halts
		// the camera.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			switch (view.getId()) {
			case R.id.up_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
				break;
			case R.id.left_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
				break;
			case R.id.right_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
				break;
			case R.id.down_iv:
				ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
				break;
			default:
				break;
			}

			break;
		default:
			break;
		}

		return true;
	}


	/**
     * 播放失败的处理
     */
    private void handlePlayFail(Object obj) {
    	// The loading dialog opened by startRealPlay is closed here on failure, just as it is on
    	// success.
    	AnimationLoadingDialog.CloseProgressDialog();
    	// errorCode stays 0 when no ErrorInfo came with the message, and 0 then falls to the
    	// default branch of updateRealPlayFailUI.
    	int errorCode = 0;
		if(obj != null) {			
			ErrorInfo errorInfo = (ErrorInfo) obj;			
			errorCode = errorInfo.errorCode;
			LogUtil.debugLog(TAG,  "handlePlayFail:" + errorInfo.errorCode);
		}
		// 停止播放
		stopRealPlay();
		updateRealPlayFailUI(errorCode);
    }

    /**
     * 播放失败时更新UI界面
     * @param errorCode	错误码
     */
	private void updateRealPlayFailUI(int errorCode) {
		LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);
		String txt = null;
		// Four codes get fixed texts. Any other code, 0 included, gets a tip that
		// Utils.getErrorTip builds from realplay_play_fail and the code.
		switch (errorCode) {
		case 400903://错误码，根据错误码提示对应文本
			txt = "请在萤石客户端关闭终端绑定";
			break;
		case 400901://错误码，根据错误码提示对应文本
			txt = getString(R.string.realplay_fail_device_not_exist);
			break;
		case 400034:// 请求连接设备时，设备已经不在线
			txt = getString(R.string.realplay_fail_connect_device);
			break;
		case 380045:
			txt = getString(R.string.remoteplayback_over_link);
			break;
		default:
		    txt = Utils.getErrorTip(EZOpenPlayerActivity.this, R.string.realplay_play_fail, errorCode);
        	break;
		}
        if (!TextUtils.isEmpty(txt)) {
        	ToastUtil.showToast(context, txt);
        }
	}
}
