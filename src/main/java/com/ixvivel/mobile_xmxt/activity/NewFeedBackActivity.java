/*
 * Lets the user write or reopen a rectification feedback for the PushMessage passed in the
 * launching intent under "positionMessage". initData looks up an existing FeedBackRecord by the
 * message ID and fills the description, time and photo list from it, or else builds a new record
 * from the message fields. Saving runs on a worker thread that writes the record and its photos,
 * then reports back to mHandler with code 547 (saved) or 548 (nothing entered). Camera or gallery
 * results arrive as code 546 and are appended by addPhoto on the main thread.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.PhotoAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NewFeedBackActivity extends BaseActivity {
	private VoiceToWord mVoiceToWord;
	private ImageView bt_check_voice;
	private EditText et_check_des, set_recheck_time;
	private Button btn_save, btn_cancel;
	private PushMessage intentMessage;
	private CreateBmpFactory mCreateBmpFactory;
	private FeedBackRecord feedBackRecord;
	private UserDBOperationXMXTCommom udb;
	private List<PushPhoto> photoLists;
	private MyGridView gv_scene_photo;
	private LinearLayout ly_btn_bottom;
	private PhotoAdapter adapter;
	/**
	 * Holds the intent message's ID; it is the key for finding an earlier feedback record for the
	 * same message.
	 */
	private String meddageId = "";

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_feedback);
		initView();
		setOnClick();

	}

	private void initView() {
		setTitle("问题整改");
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
		bt_check_voice = (ImageView) findViewById(R.id.bt_check_voice);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
		ly_btn_bottom = (LinearLayout) findViewById(R.id.ly_btn_bottom);
		ly_btn_bottom.setVisibility(View.VISIBLE);
		mVoiceToWord = new VoiceToWord(context);
		// initData must run after the views are found, because it writes into the two text fields
		// and may hide the button row.
		initData();
		// The adapter is built only after initData, because initData replaces photoLists with the
		// stored list when a record already exists.
		adapter = new PhotoAdapter(photoLists, mCreateBmpFactory, context);
		gv_scene_photo.setAdapter(adapter);

	}

	private void initData() {
		mCreateBmpFactory = new CreateBmpFactory(NewFeedBackActivity.this);
		udb = UserDBOperationXMXTCommom.getInstance();
		photoLists = new ArrayList<PushPhoto>();
		// The launching intent must carry a PushMessage under "positionMessage"; with no extras at
		// all, getExtras() returns null and this call throws.
		intentMessage = (PushMessage) getIntent().getExtras().get(
				"positionMessage");
		meddageId = intentMessage.getID();

		feedBackRecord = udb.getFeedRecordByCKID(meddageId);
		if (feedBackRecord != null) {
			et_check_des.setText(feedBackRecord.getDescriptions().toString()
					.trim());
			set_recheck_time.setText(feedBackRecord.getTake_time().toString()
					.trim());

			// Replaces the empty list made above with the photos stored under this record's ID.
			photoLists = udb.getPushPhotosByRCID(feedBackRecord.getID());
		} else {
			feedBackRecord = new FeedBackRecord();
			// A new record gets a random UUID, and addPhoto tags every new photo with this same ID
			// through setRecord_id.
			feedBackRecord.setID(UUID.randomUUID().toString());
			feedBackRecord.setCheckID(intentMessage.getCheckID());
			feedBackRecord.setMessage_id(intentMessage.getID());
			feedBackRecord.setModuleType(intentMessage.getModuleType());
			feedBackRecord.setType(intentMessage.getType());
			feedBackRecord.setUploaded(0);
			feedBackRecord.setUserID(Constants.USER_ID);
			feedBackRecord.setPushUserID(intentMessage.getPushManID());

		}
		// A record already marked uploaded (1) hides the save/cancel row; new records start at 0,
		// so the row stays visible for them.
		if (feedBackRecord.getUploaded() == 1) {
			ly_btn_bottom.setVisibility(View.GONE);
		}
	}

	private void setOnClick() {

		bt_check_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mVoiceToWord.setEditView(et_check_des);

			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks and database writes run off the main thread, so every result goes
				// through mHandler, letting the toast and finish() run on the UI thread.
				new Thread() {
					public void run() {

						boolean isSave = true;
						String des = et_check_des.getText().toString().trim();
						String reTime = set_recheck_time.getText().toString()
								.trim();
						// Saving is refused only when the description, the time and the photo list
						// are all empty. For example, a blank description with a chosen time and
						// no photos is still saved.
						if (TextUtils.isEmpty(des)
								&& (TextUtils.isEmpty(reTime) && (photoLists == null || photoLists
										.size() <= 0))) {
							isSave = false;
						} else {
							isSave = true;
						}
						if (isSave) {
							feedBackRecord.setTake_time(reTime);
							feedBackRecord.setDescriptions(des);
							// The record is written first and its photos second, keyed by the
							// record ID. Photos added in this screen are stored only here, never
							// in addPhoto.
							udb.insertFeedBack(feedBackRecord);
							udb.insertFeedBackPhoto(photoLists,
									feedBackRecord.getID());
							Message msg = new Message();
							msg.what = 547;
							mHandler.sendMessage(msg);
							// The message state is set to 1 after the success code has been
							// posted, so finish() may already be queued when this write runs.
							udb.updateMessageState(intentMessage.getID(), 1);
						} else {
							Message msg1 = new Message();
							msg1.what = 548;
							mHandler.sendMessage(msg1);
						}
					}
				}.start();

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		set_recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(
						NewFeedBackActivity.this, "");
				// The picker writes the chosen date and time straight into set_recheck_time.
				dDialogUtil.dateTimePicKDialog(set_recheck_time);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// CreateBmpFactory works out the photo path from the result. A non-empty path is posted as
		// 546 instead of being added here, so addPhoto runs on the handler's thread.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener() {
					@Override
					public void onFilish(String mCurrentPhotoPath) {
						if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
							Message msg = new Message();
							msg.obj = mCurrentPhotoPath;
							msg.what = 546;
							mHandler.sendMessage(msg);
						}

					}
				});

	}

	/**
	 * Name and take_time come from the same timestamp in two TimeUtil formats, and upload starts
	 * at 0. The photo exists only in memory until the user saves.
	 */
	private void addPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			PushPhoto picture = new PushPhoto();
			long time = System.currentTimeMillis();
			String id = UUID.randomUUID().toString();
			picture.setId(id);
			picture.setRecord_id(feedBackRecord.getID());
			picture.setName(TimeUtil.longToDate6(time));
			picture.setPath(path);
			picture.setTake_time(TimeUtil.longToDate5(time));
			picture.setUpload(0);
			photoLists.add(picture);
			adapter.setData(photoLists);

		}

	}

	/**
	 * Dispatches three codes: 546 adds a photo path, 547 confirms a save and closes the screen,
	 * and 548 warns that nothing was entered.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 546) {
				String path = (String) msg.obj;
				addPhoto(path);
			} else if (msg.what == 547) {
				Toast.makeText(context, "新建反馈数据保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (msg.what == 548) {
				showShortToast("无输入任何内容！");
			}

		};
	};
}
