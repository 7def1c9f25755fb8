/*
 * Creates or edits the feedback record for a push message passed in the "positionMessage" extra.
 * initData loads the record stored for the message id, or builds a new one from the message's
 * fields, and loads its photos. Photos come back through onActivityResult and CreateBmpFactory,
 * then go through the handler to addPhoto, which appends them to photoLists shown by PhotoAdapter.
 * Save writes the record and its photos on a worker thread and posts codes back to mHandler, which
 * toasts on the main thread and closes the screen on success.
 */
package com.ixvivel.cloudaqjc.activity;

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

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.PhotoAdapter;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.view.MyGridView;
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
	private UserDBOperationXMXTCommom udb;
	private String meddageId = "";
	private FeedBackRecord feedBackRecord;
	private LinearLayout ly_btn_bottom;
	private EditText et_check_des,set_recheck_time;
	private Button btn_save,btn_cancel;
	private MyGridView gv_scene_photo;
	private CreateBmpFactory mCreateBmpFactory;
	private List<PushPhoto> photoLists;
	private PushMessage intentMessage;
	private PhotoAdapter adapter;
	private ImageView bt_check_voice;
	private VoiceToWord mVoiceToWord;
	/**
	 * Created on the main thread, so worker-thread results and photo paths reach the UI here. Code
	 * 546 carries a photo path in obj, 547 means saved and closes the screen, 548 means there was
	 * nothing to save.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				addPhoto(path);
			}else if (msg.what == 547){
				Toast.makeText(context, "新建反馈数据保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}else if (msg.what == 548){
				showShortToast("无输入任何内容！");
			}
		}
	};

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
		btn_cancel =(Button) findViewById(R.id.btn_cancel);
		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
		ly_btn_bottom =(LinearLayout) findViewById(R.id.ly_btn_bottom);
		ly_btn_bottom.setVisibility(View.VISIBLE);
		mVoiceToWord = new VoiceToWord(context);
		// Must run before the adapter is built, because it creates photoLists and
		// mCreateBmpFactory, which the adapter takes. It also needs the views found above, since
		// it fills them.
		initData();
		adapter = new PhotoAdapter(photoLists, mCreateBmpFactory, context);
		gv_scene_photo.setAdapter(adapter);

	}

	private void initData() {
		mCreateBmpFactory = new CreateBmpFactory(this);
		udb = UserDBOperationXMXTCommom.getInstance();
		photoLists = new ArrayList<PushPhoto>();
		intentMessage = (PushMessage) getIntent().getExtras().get("positionMessage");
		meddageId = intentMessage.getID();
		feedBackRecord = udb.getFeedRecordByCKID(meddageId);
		if(feedBackRecord!=null){
			et_check_des.setText(feedBackRecord.getDescriptions().toString().trim());
			set_recheck_time.setText(feedBackRecord.getTake_time().toString().trim());
			// An existing record's stored photos replace the empty list, so the adapter shows them
			// and later photos are appended to them.
			photoLists = udb.getPushPhotosByRCID(feedBackRecord.getID());
			}else{
				feedBackRecord = new FeedBackRecord();
				// A new random id is set before any photo can be added, because addPhoto stamps
				// each photo's record_id with this id.
				feedBackRecord.setID(UUID.randomUUID().toString());
				feedBackRecord.setCheckID(intentMessage.getCheckID());
				feedBackRecord.setMessage_id(intentMessage.getID());
				feedBackRecord.setModuleType(intentMessage.getModuleType());
				feedBackRecord.setType(intentMessage.getType());
				feedBackRecord.setUploaded(0);
				feedBackRecord.setUserID(Constants.USER_ID);
				feedBackRecord.setPushUserID(intentMessage.getPushManID());
			}
			// Only a loaded record can reach this, since new ones are set to 0. An uploaded record
			// hides the save and cancel bar, so it can be viewed but not saved again.
			if(feedBackRecord.getUploaded() == 1){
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
		btn_save.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(){
					@Override
					public void run() {
						// isNull becomes true when any one of description, recheck time or at
						// least one photo is present. For example, an empty description and time
						// with one photo still saves.
						boolean isNull = false;
						String des = et_check_des.getText().toString().trim();
						String reTime = set_recheck_time.getText().toString().trim();
						if(!TextUtils.isEmpty(des) || !TextUtils.isEmpty(reTime) || photoLists!=null && photoLists.size()>0){
							isNull = true;
						}
						if(isNull){
							feedBackRecord.setTake_time(reTime);
							feedBackRecord.setDescriptions(des);
							// The record is written first, then its photos under the record's id.
							udb.insertFeedBack(feedBackRecord);
							udb.insertFeedBackPhoto(photoLists, feedBackRecord.getID());
							Message msg = new Message();
							msg.what = 547;
							// The success message is posted before the message state is set to 1
							// (fed back). That update still runs on this worker thread while the
							// screen closes.
							mHandler.sendMessage(msg);
							//改变记录状态为已反馈
							udb.updateMessageState(intentMessage.getID(),1);
						}else{
							Message msg = new Message();
							msg.what = 548;
							mHandler.sendMessage(msg);
						}
					};
				}.start();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		set_recheck_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a date-time picker that writes the chosen value into the recheck-time
				// field, which is then saved as take_time.
				DateTimePickDialogUtil_Review dDialogUtil = new DateTimePickDialogUtil_Review(
						NewFeedBackActivity.this, "");
				dDialogUtil.dateTimePicKDialog(set_recheck_time);
			}
		});
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateBmpFactory turns the returned result into a file path. Only a non-empty path is
		// posted as 546, and the handler keeps the list change on the main thread.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener() {
					@Override
					public void onFilish(String path) {
						if (!TextUtils.isEmpty(path)) {
							Message msg = new Message();
							msg.obj = path;
							msg.what = 546;
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	private void addPhoto(String picPath) {
		if (!TextUtils.isEmpty(picPath)) {
			PushPhoto picture = new PushPhoto();
			// One timestamp feeds both the photo name and its take time, so the two always agree.
			long time = System.currentTimeMillis();
			picture.setId(UUID.randomUUID().toString());
			picture.setRecord_id(feedBackRecord.getID());
			picture.setName(TimeUtil.longToDate6(time));
			picture.setPath(picPath);
			picture.setTake_time(TimeUtil.longToDate5(time));
			// New photos start as not uploaded (0).
			picture.setUpload(0);
			photoLists.add(picture);
			adapter.setData(photoLists);
		}
	}

}
