/*
 * Builds a follow-up inspection record for one check result and uploads it. The result id comes
 * from the "mCheckResultId" intent extra. The user picks one of three outcomes, types or dictates
 * a description, sets a next recheck time when the outcome calls for one, and attaches photos from
 * the camera or the gallery. Photos go from CreateBmpFactory through onActivityResult and mHandler
 * into mPicList, which the grid adapter shows. Saving opens a confirm dialog whose accept button
 * calls uploadData; that method validates the fields, turns each photo into a string, sends the
 * record as JSON, and on success opens the data list and closes this screen.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.PicFileBean;
import com.ixvivel.cloudaqjc.bean.ReCheckInfo;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.util.TimeUtil;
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

/**
 * The activity is its own listener for the outcome radio group, which keeps mCheckResult and the
 * recheck-time row in step with the checked button.
 */
public class NewReCheckActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	private TextView mCheckTimeTv;
	private MyGridView mPicGv;
	/**
	 * This list is shared with mPicAdapter. When the picture viewer returns, the field is replaced
	 * by the viewer's list, so every later add or upload works on that returned list.
	 */
	private List<Bean_CheckPicture> mPicList = new ArrayList<Bean_CheckPicture>();
	private CommonPictureAdapter mPicAdapter;
	private VoiceToWord mVoiceToWord;
	private View mVoiceView;
	private CreateBmpFactory mCreateBmpFactory;
	private EditText mCheckDes;
	private RadioGroup mResultRg;
	/**
	 * 复查结果：0 合格，1 无需复查，2 需要复查
	 */
	private int mCheckResult = 2;
	/**
	 * This row holds the next recheck time. onCheckedChanged shows it only while the outcome is 2.
	 */
	private View mRecheckTimeView;
	private TextView mRecheckTimeTv;
	/**
	 * This is read once from the intent and sent unchanged as the result id. It is null if the
	 * extra is missing.
	 */
	private String mCheckResultId;
	/**
	 * The same object is reused on every upload, and each field is set again before it is
	 * serialized.
	 */
	private ReCheckInfo mRecheckInfo = new ReCheckInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_recheck);
		initView();
	}

	private void initView() {
		setTitle("复查");
		mCheckResultId = getIntent().getStringExtra("mCheckResultId");
		mCheckTimeTv = (TextView) findViewById(R.id.tv_check_time);
		mResultRg = (RadioGroup) findViewById(R.id.rg_result_select);
		mRecheckTimeView = findViewById(R.id.ll_rcr_time_container);
		mRecheckTimeTv = (TextView) findViewById(R.id.set_recheck_time);
		mCheckDes = (EditText) findViewById(R.id.et_check_des_rcr);

		mVoiceView = findViewById(R.id.bt_recheck_audio);
		mPicGv = (MyGridView) findViewById(R.id.gv_scene_photo_rcr);

		mVoiceToWord = new VoiceToWord(this);
		mCreateBmpFactory = new CreateBmpFactory(this);

		mVoiceView.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		mRecheckTimeTv.setOnClickListener(this);
		mResultRg.setOnCheckedChangeListener(this);

		// The check time is fixed when the screen opens. It is not refreshed before upload, so the
		// sent time is when the form was opened, not when it was saved.
		mCheckTimeTv.setText(TimeUtil.longToDate1(System.currentTimeMillis()));
		mPicAdapter = new CommonPictureAdapter(mPicList, mCreateBmpFactory,
				context, "2");

		mPicGv.setAdapter(mPicAdapter);
		mPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the photo count is the cell after the last photo. With 3
				// photos, position 3 offers camera or gallery, and positions 0 to 2 open the
				// viewer at that photo.
				if (position == mPicList.size()) {
					new MyPopBottom(context, "取消", new String[] { "拍照",
							"从图库中选择" }, true)
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

								@Override
								public void myListItemClick(int index,
										String content) {
									// Index 0 is the camera entry, and the camera opens only when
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
					// The whole list is passed so the viewer can page through every photo and hand
					// back a list under the same key. Request code 10001 routes that answer to
					// onActivityResult.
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
		// Code 10001 is the viewer's answer, and it replaces the list wholesale; a null intent
		// leaves the list untouched. Every other request code goes to CreateBmpFactory to resolve
		// a picture file path.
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
							// Empty paths are dropped. A valid path is posted to mHandler so that
							// addPhoto runs on the thread whose looper the handler is bound to.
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
	 * The handler is created while the activity is constructed, so it is bound to the looper of
	 * the thread that builds the activity. Only messages with what 0x222 are acted on.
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
	 * The extension is the text after the last dot, so "dir/IMG_1.jpg" gives "jpg". A path with no
	 * dot makes lastIndexOf return -1, and the whole path becomes the extension.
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
	 * Nothing is uploaded until the user accepts. Cancel does nothing and keeps all input.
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

	/**
	 * The network check runs before validation, so no missing-field message appears while offline.
	 */
	private void uploadData() {
		if (!PhoneUtil.checkNetInfo(context)) {
			ToastUtil.showToast(context, "请检查网络");
		} else {

			String checkTime = mCheckTimeTv.getText().toString();
			String reCheckTime = mRecheckTimeTv.getText().toString();
			String checkDes = mCheckDes.getText().toString();
			// Outcomes 0 and 1 need only a description, while outcome 2 also needs the recheck
			// time. For 0 and 1 the recheck-time text is still sent as the plan time, even though
			// its row is hidden.
			if ((mCheckResult == 0 || mCheckResult == 1)
					&& TextUtils.isEmpty(checkDes)) {
				ToastUtil.showToast(context, "请补全信息");
			} else if (mCheckResult == 2
					&& (TextUtils.isEmpty(reCheckTime) || TextUtils
							.isEmpty(checkDes))) {
				ToastUtil.showToast(context, "请补全信息");
			} else {
				// Both listener callbacks close this progress dialog. A validation failure returns
				// before the dialog opens.
				LoadingDialog.ShowProgressDialog(context);
				mRecheckInfo.setUserId(Constants.USER_ID);
				mRecheckInfo.setResult(mCheckResult);
				mRecheckInfo.setCheckTime(checkTime);
				mRecheckInfo.setPlanTime(reCheckTime);
				mRecheckInfo.setDescription(checkDes);
				mRecheckInfo.setResultId(mCheckResultId);
				List<PicFileBean> picList = new ArrayList<PicFileBean>();
				// Each photo becomes a PicFileBean holding BitmapUtils.getPhotoString of its file
				// and the extension worked out in addPhoto. With no photos, an empty list is sent.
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
				mRecheckInfo.setPicFile(picList);
				String data = JsonTools.toJsonString(mRecheckInfo);
				MobileEduServiceNew.getInstance(context).uploadReCheckInfo(
						data, "uploadReCheckInfoNet", listener);
			}
		}
	}

	/**
	 * code and msg are fields of RequestCallBackModel, read after super.onSuccess has handled the
	 * result. Only responses tagged as in uploadData are handled. Code 0 counts as success; any
	 * other code shows the server message and leaves the form filled for another try.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			LoadingDialog.CloseProgressDialog();
			if ("uploadReCheckInfoNet".equals(tag)) {
				if (code == 0) {
					ToastUtil.showToast(NewReCheckActivity.this.context, "上传成功");
					Intent intent = new Intent(NewReCheckActivity.this,
							AqjcDataListActivity.class);
					// The list screen gets the global project id, and this screen finishes so Back
					// does not return to a form that was already submitted.
					intent.putExtra("project_id", Constants.PROJECT_ID);
					startActivity(intent);
					NewReCheckActivity.this.finish();
				} else {
					ToastUtil.showToast(NewReCheckActivity.this.context, msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			LoadingDialog.CloseProgressDialog();
			ToastUtil.showToast(NewReCheckActivity.this.context, "上传失败请重试");
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Any id other than these three leaves the previous outcome and the row visibility
		// unchanged.
		if (id == R.id.rb_eligibility) {
			mCheckResult = 0;
			mRecheckTimeView.setVisibility(View.GONE);
		} else if (id == R.id.rb_not_need_recheck) {
			mCheckResult = 1;
			mRecheckTimeView.setVisibility(View.GONE);
		} else if (id == R.id.rb_need_recheck) {
			mCheckResult = 2;
			mRecheckTimeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.bt_recheck_audio) {
			// Dictation targets the description field, which validation requires for every
			// outcome.
			mVoiceToWord.setEditView(mCheckDes);
		} else if (v.getId() == R.id.btn_cancel) {
			finish();
		} else if (v.getId() == R.id.btn_save) {
			showConfirmDialog();
		} else if (v.getId() == R.id.set_recheck_time) {
			// The picker writes its choice into mRecheckTimeTv, and uploadData later reads that
			// text as the plan time.
			DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(
					this, "");
			dDialogUtil.dateTimePicKDialog(mRecheckTimeTv);
		}
	}
}
