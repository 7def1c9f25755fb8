/*
 * Shows the recheck history of one check result and records a new recheck entry for it. onCreate
 * resolves the check result id, either from the intent or by a database lookup on three other ids.
 * getCheckAgains then loads the history list and the current pending recheck off the main thread
 * and builds the list headers once loading finishes. Photos from the camera or gallery come back
 * through onActivityResult, are posted to mHandler and added to mPhotos. Pressing OK saves the
 * result, may insert a follow-up recheck, stores the photos, rebuilds the headers and marks the
 * data for upload.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 评分排查，复查
 */
public class AssementRecheckActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private AqjcUserDBOperation mDB;
	private CreateBmpFactory mCreateBmpFactory;
	private ListView lv_recheck;
	private RecheckAdapter mAdapter;
	
	private TextView tv_set_recheck_time;
	/**
	 * Photos of the original check; getCheckResultView replaces this list with the ones read from
	 * the database.
	 */
	List<Bean_CheckPicture> mPictures = new ArrayList<Bean_CheckPicture>();
	/**
	 * Photos added for the pending recheck but not yet written to the database; savePhotos clears
	 * it after saving, and the grid click handler caps it at three.
	 */
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
	private CommonPictureAdapter mCheckResultAdapter;
	private CommonPictureAdapter mRecheckAdapter;

	/**
	 * Recheck history; null until the first load finishes, which RecheckAdapter.getCount treats as
	 * zero rows.
	 */
	private List<CheckAgain> mCheckAgains;
	private String mCheckResultId;
	/**
	 * The pending recheck being filled in; its id decides whether the entry header is shown and is
	 * stamped on every new photo.
	 */
	private CheckAgain mCheckAgain;
	/**
	 * Actual check time, captured when the entry header is built rather than when OK is pressed.
	 */
	private String actuTime;
	private View mHeadView;
	private View mCheckResultView;

	/**
	 * Reassigned by both header builders, so it refers to whichever header grid was built last.
	 */
	private MyGridView gv_scene_photo;
	/**
	 * Message 546 carries a photo file path from the onActivityResult callback; addPhoto then runs
	 * on the handler's thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 546){
				String path = (String) msg.obj;
				addPhoto(path);
			}
		}
	};
	private int position = 0;
	/**
	 * 0 is the hazard-check mode (the check result header is shown and the "failed, no recheck
	 * needed" option is hidden); any other value is recheck mode.
	 */
	private int flag;
	private String special_check_id;
	private String projectId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_recheck_aqjc);
		mContext = this;
		mDB = AqjcUserDBOperation.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		lv_recheck = (ListView) findViewById(R.id.elv_recheck);
		
		flag = getIntent().getIntExtra("flag", 0);
		if(flag == 0){
			setTitle("隐患排查");
		}else{
			setTitle("复查");
		}
		mCheckResultId = getIntent().getStringExtra("checkResultId");
		// Fallback when no id is passed: look it up from the score item, big item and small item
		// ids.
		if(TextUtils.isEmpty(mCheckResultId)){
			mCheckResultId = getCheckResultID();
		}
		
		special_check_id = getIntent().getStringExtra("special_check_id");
		projectId = getIntent().getStringExtra("projectId");

		getCheckAgains();
	}
	
	
	/**
	 * Runs both from onCreate and after every save; the caller must remove the existing headers
	 * first or they would be added twice.
	 */
	private void getCheckAgains(){
		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected Void doInBackground(Void... params) {
				mCheckAgains = mDB.getCheckAgains(mCheckResultId);
				mCheckAgain = mDB.getCheckAgain(mCheckResultId);
				return null;
			}

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// A new adapter is made on each load, so the list always reflects the freshly read
				// history.
				mAdapter = new RecheckAdapter();
				lv_recheck.setAdapter(mAdapter);
				// The entry header is only added when the pending recheck has an id; otherwise the
				// screen is read-only. It is added first, so it sits above the check result
				// header.
				if (!TextUtils.isEmpty(mCheckAgain.getId())) {
					mHeadView = getRecheckHeardView();
					lv_recheck.addHeaderView(mHeadView);
				}
				
				// flag为0时才加载检测详情View
				if(flag == 0){
					// Built once and reused across reloads, so the original check's details and
					// mPictures are read from the database only once.
					if (mCheckResultView == null) {
						mCheckResultView = getCheckResultView();
					}
					lv_recheck.addHeaderView(mCheckResultView);
				}

			};
		}.execute();
	}
	
	/**
	 * 获取ListView条目头显示
	 * @return
	 */
	private View getCheckResultView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_score_check_result_aqjc, null);
		TextView tv_check_time = ((TextView)view.findViewById(R.id.tv_check_time));
		TextView tv_part = ((TextView)view.findViewById(R.id.tv_part));
		TextView tv_conscore = ((TextView)view.findViewById(R.id.tv_conscore));
		CheckResult checkresult = mDB.getCheckResultByID(mCheckResultId);
		tv_check_time.setText(TimeUtil.formatTime2(checkresult.getCheckTime()));
		
		ScoreItemDetailSmall small = mDB.getScoreItemDetailSamll(mCheckResultId);
		mPictures = mDB.getCheckPictures(mCheckResultId);
		tv_part.setText(small.getCheckPart());
		tv_conscore.setText(small.getConScore() + "分");
		
		gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);

		// Tag "1" marks a view-only grid: every click opens the viewer and nothing is added.
		mCheckResultAdapter = new CommonPictureAdapter(mPictures, mCreateBmpFactory, context, "1");
		gv_scene_photo.setAdapter(mCheckResultAdapter);
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// 显示大图界面
				Intent intent = new Intent(context, CommonPictureViewActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("image_urls", (Serializable) mPictures);
				intent.putExtra("image_index", position);
				intent.putExtra("image_tag", "1");
				// onActivityResult handles only 10001 itself, so this result is passed on to
				// mCreateBmpFactory.
				startActivityForResult(intent, 10003);
			}
		});
		
		return view;
	}
	

	/**
	 * 获取考核结果ID
	 * @return
	 */
	private String getCheckResultID(){
		String scoreItemId = getIntent().getStringExtra("scoreItemId");
		String itemContentId = getIntent().getStringExtra("bigId");
		String itemContentDetailId = getIntent().getStringExtra("smallId");
		// The small item id is passed before the big item id.
		String id = mDB.getCheckResultId(scoreItemId, itemContentDetailId, itemContentId);
		System.out.println("check_result_id = " + id);
		return id;
	}

	class RecheckAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Null-safe, so the list can be attached before the history has loaded.
			return mCheckAgains == null ? 0 : mCheckAgains.size();
		}
		@Override
		public Object getItem(int position) {
			return mCheckAgains.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_aqjc, parent, false);
				holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				holder.tv_actu_time = (TextView) convertView.findViewById(R.id.tv_actu_time);
				holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
				holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			CheckAgain again = mCheckAgains.get(position);
			holder.tv_actu_time.setText(TimeUtil.formatTime2(again.getCheckTimeActual()));
			holder.tv_plan_time.setText(DateTimePickDialogUtil_Review.getRecheckTime(again.getCheckTimePlan()));
			// 0 is pass, 1 is failed with no recheck needed, and 2 is failed with a recheck
			// needed; any other value, such as the -1 written by saveResult, leaves the text
			// unchanged.
			int result = again.getCheckResult();
			if(result == 0){
				holder.tv_result.setText(getResources().getString(R.string.pass));
			}else if(result == 1){
				holder.tv_result.setText(getResources().getString(R.string.failed_noneed));
			}else if(result == 2){
				holder.tv_result.setText(getResources().getString(R.string.failed_need));
			}
			
			// Captured as final so the click handler opens the viewer with this row's photos, not
			// another row's.
			final List<Bean_CheckPicture> photos = again.getPhotos();
			CommonPictureAdapter adapter = new CommonPictureAdapter(photos, mCreateBmpFactory, context, "1");
			holder.gv_scene_photo.setAdapter(adapter);
			holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// 显示大图界面
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) photos);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "1");
					startActivityForResult(intent, 10004);
				}
			});
			
			return convertView;
		}
		class ViewHolder{
			TextView tv_result;
			TextView tv_actu_time;
			TextView tv_plan_time;
			GridView gv_scene_photo;
	
		}
	}
	
	
	/**
	 * 添加顶部view，用于填写上次复查信息
	 * @return
	 */
	private View getRecheckHeardView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_head_aqjc, null);
		LinearLayout ll_set_recheck_time = (LinearLayout) view.findViewById(R.id.ll_set_recheck_time);
		TextView tv_actu_time = (TextView) view.findViewById(R.id.tv_actu_time);
		TextView tv_plan_time = (TextView) view.findViewById(R.id.tv_plan_time);
		tv_set_recheck_time = (TextView) view.findViewById(R.id.tv_set_recheck_time);
		// The time is taken when the header is built. A header built at 10:00 and saved at 10:05
		// stores 10:00; each reload after a save rebuilds the header with a new time.
		actuTime = TimeUtil.longToDate5(System.currentTimeMillis());
		tv_actu_time.setText(TimeUtil.formatTime2(actuTime));
		tv_plan_time.setText(DateTimePickDialogUtil_Review.getRecheckTime(mCheckAgain.getCheckTimePlan()));
		
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);
		// Tag "2" marks the editable grid; the click handler below treats the cell just past the
		// last photo as the "add" cell.
		mRecheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");

		gv_scene_photo.setAdapter(mRecheckAdapter);
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with 2 photos, a click on position 2 opens the camera/gallery chooser;
				// with 3 photos, the same cell shows the limit toast instead.
				if (position == mPhotos.size()) {
					if (mPhotos == null || mPhotos.size() < 3) {
						MyPopBottom mMyPopBottom = new MyPopBottom(context, "取消", new String[] {
								"拍照", "从图库中选择" },Boolean.valueOf(true));
						mMyPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

							@Override
							public void myListItemClick(int itemPostion, String itemContent) {
								if (itemPostion == 0) {

									// The camera opens only if the permission check returns true;
									// otherwise nothing happens here.
									if (PermissionUtil.isGrantExternalCamera((Activity) context)) { // 检测用户的权限
										mCreateBmpFactory.OpenCamera();
									}

								} else {
									mCreateBmpFactory.OpenGallery();
								}
							}

							@Override
							public void myCancleClick(String cancleContent) {

							}
						});
					} else {
						Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 显示大图界面
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) mPhotos);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "2");
					// The viewer returns the possibly edited list under request 10001, and
					// onActivityResult then replaces mPhotos with it.
					startActivityForResult(intent, 10001);
				}
			}
		});
		
		final RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
		// In hazard-check mode only pass and "failed, recheck needed" can be chosen.
		if(flag == 0){
			view.findViewById(R.id.rb_failed_noneed).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.rb_failed_noneed).setVisibility(View.VISIBLE);
		}
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The planned-time row is shown only for "failed, recheck needed", the one result
				// that saveResult requires a planned time for.
				if(checkedId == R.id.rb_pass){
					ll_set_recheck_time.setVisibility(View.GONE);
				}else if(checkedId == R.id.rb_failed_need){
					ll_set_recheck_time.setVisibility(View.VISIBLE);
				}else if(checkedId == R.id.rb_failed_noneed){
					ll_set_recheck_time.setVisibility(View.GONE);
				}
			}
		});
		
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the radio buttons to result codes 0, 2 and 1. If no button is checked, the
				// id is -1 and nothing is saved.
				int checkedId = radiogroup.getCheckedRadioButtonId();
				if(checkedId == R.id.rb_pass){
					saveResult(0);
				}else if(checkedId == R.id.rb_failed_need){
					saveResult(2);
				}else if(checkedId == R.id.rb_failed_noneed){
					saveResult(1);
				}
			}
		});
		
		tv_set_recheck_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSetTime();
			}
		});
		return view;
	}
	
	/**
	 * 弹出时间选择器
	 */
	private void dialogSetTime(){
		// The picker is given the text view, and saveResult later reads that view's text back as
		// the planned recheck time.
		DateTimePickDialogUtil_Review dateTime = new DateTimePickDialogUtil_Review(this, null);
		dateTime.dateTimePicKDialog(tv_set_recheck_time);
	}
	
	/**
	 * 保存数据 (0,1,2)
	 */
	private void saveResult(int checkresult){
		CheckAgain checkAgain = null;
		// For result 2 the planned time must be set. The placeholder text or an empty string stops
		// the save with a toast before anything is written.
		if (checkresult == 2) {
			String recheckTime = tv_set_recheck_time.getText().toString().trim();
			if (TextUtils.equals(recheckTime, getResources().getString(R.string.set_recheck_time))
					|| TextUtils.isEmpty(recheckTime)) {
				Toast.makeText(this, "请设置复查时间！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The follow-up recheck is stored with result -1 and uploaded 0, so it can become the
			// next pending recheck.
			checkAgain = new CheckAgain();
			checkAgain.setId(UUID.randomUUID().toString());
			checkAgain.setCheckResultId(mCheckResultId);
			checkAgain.setCheckResult(-1);
			checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
			checkAgain.setUploaded(0);
			mDB.insertCheckAgain(checkAgain);
		}
		// 更新：检查结果，照片，本次检查时间
		mCheckAgain.setCheckResult(checkresult);
		mCheckAgain.setCheckTimeActual(actuTime);
		mDB.updateCheckAgain(mCheckAgain);
		// Photos are written after the recheck update; each already carries mCheckAgain's id from
		// addPhoto.
		savePhotos();

		// 刷新列表
		lv_recheck.removeHeaderView(mHeadView);
		lv_recheck.removeHeaderView(mCheckResultView);
		getCheckAgains();

		// Recheck mode marks the special check as not uploaded; hazard-check mode marks this check
		// result and the score check instead, and then notifies the score check list.
		if (flag == 1) {
			mDB.updateSpecialCheckUploaded(special_check_id, projectId, Constants.USER_ID, 0);
		}else{
			mDB.updateAQNotUploaded(mCheckResultId);
			mDB.updateScoreCheckUploaded(special_check_id);
			//激活更新
			AppObserverUtils.notifyDataChange(AqjcApplication.FRUSH_SCORE_CHECK_LIST,null,null);
		}
		// 通知更新主界面考核列表
		AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_SPECIAL_CHECK,null,null);

	}
	
	/**
	 * 保存照片
	 */
	private void savePhotos(){
		// Inserts each pending photo and then clears the list, so the rebuilt entry header starts
		// with an empty grid.
		if(mPhotos != null &&mPhotos.size() != 0){
			for(Bean_CheckPicture ph : mPhotos){
				mDB.insertCheckPicture(ph);
			}
			mPhotos.clear();
		}else{
			Log.e(AssementRecheckActivity.class.getName(),"没有照片...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) { //获取显示图片后的 Activity 返回的结果
			if (data != null) {
				// The viewer's returned list replaces mPhotos outright, and the adapter is pointed
				// at the new list.
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
				mPhotos = mPictureList;
				mRecheckAdapter.setData(mPhotos);
			}
		}else{
			// Every other request code, including the viewer requests 10003 and 10004, is passed
			// to the bitmap factory. A non-empty path it produces is posted to mHandler as message
			// 546.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

				@Override
				public void onFilish(String path) {
					if (!TextUtils.isEmpty(path)) {
						// Recreates the list in case the viewer result set mPhotos to null.
						if (mPhotos == null) {
							mPhotos = new ArrayList<Bean_CheckPicture>();
						}
						if (!TextUtils.isEmpty(path)) {
							Message msg = new Message();
							msg.what = 546;
							msg.obj = path;
							mHandler.sendMessage(msg);
						}
					}
				}
			});
		}

	}
	
	/**
	 * Wraps a file path in a picture record with a random id, the current time, project type 1 and
	 * the pending recheck's id. The three-photo cap is enforced by the grid click handler, not
	 * here.
	 */
	private void addPhoto(String path){
		if(!TextUtils.isEmpty(path)){
			Bean_CheckPicture photo = new Bean_CheckPicture();
			photo.setPictureID(UUID.randomUUID().toString());
			photo.setPicturePath(path);
			photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
			photo.setProjectType(1);
			photo.setCheckID(mCheckAgain.getId());
			mPhotos.add(photo);
			mRecheckAdapter.setData(mPhotos);
		}
	}
}
