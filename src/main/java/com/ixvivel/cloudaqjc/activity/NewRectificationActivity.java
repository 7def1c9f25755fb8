/*
 * Builds a rectification record for one check result and uploads it. The result id comes from the
 * "mCheckResultId" intent extra. The user gives a typed or dictated description and a time chosen
 * from a date-time picker, and can attach photos from the camera or the gallery. Photos go from
 * CreateBmpFactory through onActivityResult and mHandler into mPicList, which the grid adapter
 * shows and the picture viewer can replace. Saving asks for confirmation; uploadData then
 * validates both fields, serializes a RectificationInfo with each photo turned into a string, and
 * on success opens the data list and closes this screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.PicFileBean;
import com.ixvivel.cloudaqjc.bean.RectificationInfo;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewRectificationActivity extends BaseActivity {
	/**
	 * This list is shared with mPicAdapter. When the picture viewer returns, the field is replaced
	 * by the viewer's list, so every later add or upload uses that list.
	 */
	private List<Bean_CheckPicture> mPicList = new ArrayList<Bean_CheckPicture>();
	private MyGridView mPicGv;
	private CommonPictureAdapter mPicAdapter;
	private VoiceToWord mVoiceToWord;
	private View mVoiceView;
	private CreateBmpFactory mCreateBmpFactory;
	private EditText mCheckDesEdt;
	/**
	 * This field is filled by the date-time picker. It has the set_recheck_time view id, which
	 * onClick matches to open the picker.
	 */
	private EditText mCheckTimeEdt;
	private String mCheckResultId;
	/**
	 * The same object is reused on every upload, and each field is overwritten before it is
	 * serialized.
	 */
	private RectificationInfo mCheckInfo = new RectificationInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_rectification);
		initView();
	}

	private void initView() {
		setTitle("整改");
		mCheckResultId = getIntent().getStringExtra("mCheckResultId");
		mVoiceView = findViewById(R.id.bt_check_voice);
		mPicGv = (MyGridView) findViewById(R.id.gv_scene_photo);
		mCheckDesEdt = (EditText) findViewById(R.id.et_check_des);
		mCheckTimeEdt = (EditText) findViewById(R.id.set_recheck_time);
		mVoiceToWord = new VoiceToWord(this);
		mCreateBmpFactory = new CreateBmpFactory(this);
		mVoiceView.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		mCheckTimeEdt.setOnClickListener(this);
		// The adapter gets null where a bitmap factory could go. Photo capture still runs through
		// mCreateBmpFactory in this class.
		mPicAdapter = new CommonPictureAdapter(mPicList, null, context, "2");

		mPicGv.setAdapter(mPicAdapter);
		mPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the photo count is the cell after the last photo. With 2
				// photos, position 2 opens the camera or gallery choice, and positions 0 and 1
				// open the viewer.
				if (position == mPicList.size()) {
					new MyPopBottom(context, "取消", new String[] { "拍照",
							"从图库中选择" }, true)
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

								@Override
								public void myListItemClick(int index,
										String content) {
									// Index 0 opens the camera only when
									// PermissionUtil.isGrantExternalCamera returns true. Any other
									// index opens the gallery.
									if (index == 0) {
										if (!PermissionUtil
												.isGrantExternalCamera((Activity) context)) {

										} else {
											mCreateBmpFactory.OpenCamera();
										}
									} else {
										mCreateBmpFactory.OpenGallery();
									}

								}

								@Override
								public void myCancleClick(String content) {
								}
							});
				} else {
					Intent gvImageIntent = new Intent(context,
							CommonPictureViewActivity.class);
					gvImageIntent.putExtra("position", position);
					// The whole list is sent so the viewer can show every photo and return a list
					// under the same key. Its answer comes back under request code 10001.
					gvImageIntent.putExtra("image_urls",
							(Serializable) mPicList);
					gvImageIntent.putExtra("image_index", position);
					gvImageIntent.putExtra("image_tag", "2");
					startActivityForResult(gvImageIntent, 10001);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10001 replaces the list with the viewer's result, and a null intent leaves it as it
		// is. Every other request code is passed to CreateBmpFactory to resolve a picture path.
		if (requestCode == 10001) {
			if (data != null) {
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data
						.getSerializableExtra("image_urls");
				mPicList = mPictureList;
				mPicAdapter.setData(mPicList);
			}
		} else {
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener() {
						@Override
						public void onFilish(String filePath) {
							// Empty paths are ignored. A valid path is posted to mHandler so that
							// addPhoto runs on the handler's thread.
							if (!TextUtils.isEmpty(filePath)) {
								Message msg = new Message();
								msg.obj = filePath;
								msg.what = 0x222;
								mHandler.sendMessage(msg);
							}
						}
					});
		}
	}

	/**
	 * The handler is built during construction, so it is bound to that thread's looper. It acts
	 * only on what 0x222.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0x222) {
				String path = (String) msg.obj;
				addPhoto(path);
			}
		};
	};

	/**
	 * The extension is whatever follows the last dot, so "x/photo.png" gives "png". With no dot,
	 * lastIndexOf is -1 and the full path is stored as the extension.
	 */
	private void addPhoto(String imageName) {
		if (!TextUtils.isEmpty(imageName)) {
			Bean_CheckPicture mPicture = new Bean_CheckPicture();
			mPicture.setPicturePath(imageName);
			mPicture.setExtendName(imageName.substring(imageName
					.lastIndexOf(".") + 1));
			mPicList.add(mPicture);
			mPicAdapter.setData(mPicList);
		}
	}

	/**
	 * The upload starts only on accept. Cancel leaves every field as it was.
	 */
	private void showConfirmDialog() {
		SimpleDialog dialog = new SimpleDialog(context, "提示", "确定保存记录？",
				"取消", "确定", false);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				uploadData();
			}

			@Override
			public void onMyCancle() {
			}
		});
	}

	private void uploadData() {
		// Connectivity is checked before the fields, so offline saves never reach validation.
		if (!PhoneUtil.checkNetInfo(context)) {
			ToastUtil.showToast(context, "请检查网络");
		} else {
			String checkDes = mCheckDesEdt.getText().toString();
			String checkTime = mCheckTimeEdt.getText().toString();
			// Both the description and the time are required. With no outcome choice on this
			// screen, the same rule holds for every save.
			if (TextUtils.isEmpty(checkDes) || TextUtils.isEmpty(checkTime)) {
				ToastUtil.showToast(context, "请补全信息");
			} else {
				// Each listener callback closes this dialog. Failed validation returns before it
				// opens.
				LoadingDialog.ShowProgressDialog(context);
				mCheckInfo.setUserId(Constants.USER_ID);
				mCheckInfo.setCheckTime(checkTime);
				mCheckInfo.setDescription(checkDes);
				mCheckInfo.setResultId(mCheckResultId);
				List<PicFileBean> picList = new ArrayList<PicFileBean>();
				// Each photo is turned into a PicFileBean with BitmapUtils.getPhotoString of its
				// file and its stored extension. With no photos, an empty list is sent.
				if (mPicList != null && mPicList.size() > 0) {
					for (Bean_CheckPicture photo : mPicList) {
						PicFileBean picFileBean = new PicFileBean();
						String stream = BitmapUtils.getPhotoString(photo
								.getPicturePath());
						picFileBean.setStream(stream);
						picFileBean.setExtendName(photo.getExtendName());
						picList.add(picFileBean);
					}
				}
				mCheckInfo.setPicFile(picList);
				String data = JsonTools.toJsonString(mCheckInfo);
				MobileEduServiceNew.getInstance(context).uploadRectificationInfo(data, "uploadRectificationInfoNet",
						listener);
			}
		}
	}

	/**
	 * code and msg come from RequestCallBackModel and are read after super.onSuccess has processed
	 * the result. Only the tag passed in uploadData is handled, and code 0 is the only success.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			LoadingDialog.CloseProgressDialog();
			if ("uploadRectificationInfoNet".equals(tag)) {
				if (code == 0) {
					ToastUtil.showToast(NewRectificationActivity.this.context, "上传成功");
					Intent intent = new Intent(NewRectificationActivity.this,
							AqjcDataListActivity.class);
					// The data list opens with the global project id, and this screen finishes, so
					// Back skips the submitted form.
					intent.putExtra("project_id", Constants.PROJECT_ID);
					startActivity(intent);
					NewRectificationActivity.this.finish();
				} else {
					ToastUtil.showToast(NewRectificationActivity.this.context, msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadingDialog.CloseProgressDialog();
			ToastUtil.showToast(NewRectificationActivity.this.context, "上传失败请重试");
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_check_voice) {
			mVoiceToWord.setEditView(mCheckDesEdt);
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_save) {
			showConfirmDialog();
		} else if (v.getId() == R.id.set_recheck_time) {
			// The picker writes its chosen time into mCheckTimeEdt, which uploadData then sends as
			// the check time.
			DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(
					this, "");
			dDialogUtil.dateTimePicKDialog(mCheckTimeEdt);
		}
	}
}
