/*
 * Shows the recheck history of one check result and lets the user record a new recheck outcome.
 * Records are read from the local database on a background task, then shown in a list. When the
 * current record has an id, an input form is added as a list header. In mode flag 0, a summary of
 * the original check is added as a second header. Saving writes the outcome and any new photos,
 * can schedule a follow-up record, marks the data as not uploaded, notifies observers and reloads
 * the list. New photos come back through onActivityResult, are posted to mHandler and are then
 * added by addPhoto.
 */
package com.ixvivel.cloudzljc.activity;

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

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the click listener passed to BaseActivity. It holds the loaded records, the record now
 * being filled in (mCheckAgain) and the photos not yet saved (mPhotos).
 */
public class AssementRecheckActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_recheck;
	private RecheckAdapter mAdapter;
	private Context mContext;
	private UserDBHelperZLJC mDB;
	private CheckAgain mCheckAgain;
	private List<Bean_CheckAgain> mCheckAgains;
	private CreateBmpFactory mCreateBmpFactory;
	private View mHeadView;
	private View mCheckResultView;
	private TextView tv_set_recheck_time;
	/**
	 * Actual check time. It is set to the current time whenever the form header is built, and
	 * saveResult writes it onto mCheckAgain.
	 */
	private String actuTime;
	private CommonPictureAdapter mCheckResultAdapter;
	private CommonPictureAdapter mRecheckAdapter;
	/**
	 * Key for every database query made here. It comes from the intent, or is looked up by
	 * getCheckResultID.
	 */
	private String mCheckResultId;
	private MyGridView gv_scene_photo;
	/**
	 * 0 selects the title "隐患排查", adds the check summary header and hides the "failed, no recheck
	 * needed" option. Any other value selects "复查".
	 */
	private int flag;
	private String special_check_id;
	private String projectId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_recheck);
		mContext = this;
		mDB = UserDBHelperZLJC.getInstance();
		mCreateBmpFactory = new CreateBmpFactory(this);
		lv_recheck = (ListView) findViewById(R.id.elv_recheck);
		// Defaults to 1 when the extra is absent, so the screen opens in recheck mode.
		flag = getIntent().getIntExtra("flag", 1);
		if(flag==0) {
			setTitle("隐患排查");
		} else {
			setTitle("复查");
		}
		mCheckResultId = getIntent().getStringExtra("checkResultId");
		// Fallback when no id was passed: the id is resolved from the scoreItemId, bigId and
		// smallId extras.
		if (TextUtils.isEmpty(mCheckResultId)) {
			mCheckResultId = getCheckResultID();
		}
		special_check_id = getIntent().getStringExtra("special_check_id");
		projectId = getIntent().getStringExtra("projectId");
		getCheckAgains();
	}

	/**
	 * 更新listview数据
	 */
	private void getCheckAgains() {
		// Database reads run off the main thread, and views are built in onPostExecute on the main
		// thread. saveResult calls this again after each save, so both headers are removed before
		// it runs.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				mCheckAgains = mDB.getCheckAgains(mCheckResultId);
				mCheckAgain = mDB.getCheckAgain(mCheckResultId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The form header is added only when a current record with an id exists. mHeadView
				// is inflated again on each reload, which also resets actuTime and creates a new
				// mRecheckAdapter.
				if (!TextUtils.isEmpty(mCheckAgain.getId())) {
					mHeadView = getRecheckHeardView();
					lv_recheck.addHeaderView(mHeadView);
				}
				if(flag==0) {
					// The check summary view is inflated once and reused on later reloads. Because
					// it is added after the form, it appears below the form.
					if (mCheckResultView == null) {
						mCheckResultView = getCheckResultView();
					}
					lv_recheck.addHeaderView(mCheckResultView);
				} 
				mAdapter = new RecheckAdapter();
				lv_recheck.setAdapter(mAdapter);
			}
		}.execute();
	}

	/**
	 * 检查结果部份
	 */
	private View getCheckResultView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_score_check_result_aqjc, null);
		TextView tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
		TextView tv_part = (TextView) view.findViewById(R.id.tv_part);
		TextView tv_conscore = (TextView) view.findViewById(R.id.tv_conscore);
		Bean_CheckResult checkresult = mDB.getCheckResultByID(mCheckResultId);
		tv_check_time.setText(TimeUtil.formatTime2(checkresult.getCheckTime()));
		ScoreItemDetailSmall small = mDB.getScoreItemDetailSamll(mCheckResultId);
		// Stored in a field so the click listener below can pass the same list to the picture
		// viewer.
		mPictures = mDB.getCheckPictures(mCheckResultId);
		tv_part.setText(small.getCheckPart());
		tv_conscore.setText(small.getConScore()+"分");
		// 初始化现场检查图片
		gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);
		// The tag "1" is also sent as image_tag to the viewer. The editable grid in the form uses
		// "2".
		mCheckResultAdapter = new CommonPictureAdapter(mPictures, mCreateBmpFactory, context, "1");
		gv_scene_photo.setAdapter(mCheckResultAdapter);
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CommonPictureViewActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("image_urls", (Serializable) mPictures);
				intent.putExtra("image_index", position);
				intent.putExtra("image_tag", "1");
				startActivityForResult(intent, 10003);
			}
		});
		return view;
	}

	/**
	 * Note the argument order passed to getCheckResultId: the smallId value comes before the bigId
	 * value.
	 */
	private String getCheckResultID() {
		String scoreItemId = getIntent().getStringExtra("scoreItemId");
		String itemContentId = getIntent().getStringExtra("bigId");
		String itemContentDetailId = getIntent().getStringExtra("smallId");
		String id = mDB.getCheckResultId(scoreItemId, itemContentDetailId, itemContentId);
		System.out.println("check_result_id = " + id);
		return id;
	}

	/**
	 * 再检记录的填写
	 */
	private View getRecheckHeardView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_head_zljc, null);
		final LinearLayout ll_set_recheck_time = (LinearLayout) view.findViewById(R.id.ll_set_recheck_time);
		TextView tv_actu_time = (TextView) view.findViewById(R.id.tv_actu_time);
		TextView tv_plan_time = (TextView) view.findViewById(R.id.tv_plan_time);
		tv_set_recheck_time = (TextView) view.findViewById(R.id.tv_set_recheck_time);
		// Records the moment the form was shown, not the moment OK is pressed.
		actuTime = TimeUtil.longToDate5(System.currentTimeMillis());
		tv_actu_time.setText(TimeUtil.formatTime2(actuTime));
		tv_plan_time.setText(DateTimePickDialogUtil_Review.getRecheckTime(mCheckAgain.getCheckTimePlan()));

		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);

		final MyGridView recheckGV = (MyGridView) view.findViewById(R.id.gv_scene_photo);

		mRecheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
		recheckGV.setAdapter(mRecheckAdapter);
		recheckGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the position one past the last photo counts as the add cell. With three
				// photos already present, a toast is shown and nothing opens.
				if (position == mPhotos.size()) {
					if (mPhotos != null && mPhotos.size() >= 3) {
						Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
					} else {
						new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
							
							@Override
							public void myListItemClick(int itemPosition, String itemContent) {
								// Item 0 opens the camera, but only if the permission check
								// passes. Any other item opens the gallery. The result comes back
								// through the else branch of onActivityResult.
								if(itemPosition==0) {
									if(PermissionUtil.isGrantExternalCamera((Activity)context)) {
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
					}
				} else {
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) mPhotos);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "2");
					// Request 10001 makes onActivityResult take the returned list as the new photo
					// set.
					startActivityForResult(intent, 10001);
				}
			}
		});

		final RadioGroup rg = (RadioGroup) view.findViewById(R.id.radiogroup);
		if(flag==0) {
			view.findViewById(R.id.rb_failed_noneed).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.rb_failed_noneed).setVisibility(View.VISIBLE);
		}
		// 单选框选择不同项时，控制是否显示时间选择
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The time picker row is visible only for "failed, recheck needed", the one
				// outcome that schedules a follow-up.
				if (checkedId == R.id.rb_pass) {
					ll_set_recheck_time.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_failed_need) {
					ll_set_recheck_time.setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.rb_failed_noneed) {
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
				// Maps the checked option to a stored code: pass is 0, failed with recheck is 2,
				// failed without recheck is 1. RecheckAdapter reads the same codes. If no option
				// is checked, nothing is saved.
				int checkedResultId = rg.getCheckedRadioButtonId();
				if (checkedResultId == R.id.rb_pass) {// 合格
					saveResult(0);
				} else if (checkedResultId == R.id.rb_failed_need) {// 不合格，要复查
					saveResult(2);
				} else if (checkedResultId == R.id.rb_failed_noneed) {// 不合格，不需要复查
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
	 * 设置复查时间
	 */
	private void dialogSetTime() {
		// The picker writes the chosen time into tv_set_recheck_time, and saveResult reads it back
		// from there.
		DateTimePickDialogUtil_Review dateTime = new DateTimePickDialogUtil_Review(this, "");
		dateTime.dateTimePicKDialog(tv_set_recheck_time);

	}

	/**
	 * 保存结果至数据库
	 * 
	 * @param checkresult
	 *            复查结果
	 */
	private void saveResult(int checkresult) {
		// For code 2, a time is required. Empty text, or text still equal to the set_recheck_time
		// placeholder, stops the save with a toast.
		String recheckTime = tv_set_recheck_time.getText().toString().trim();
		if (checkresult == 2 && (TextUtils.equals(recheckTime, getResources().getString(R.string.set_recheck_time)) || TextUtils.isEmpty(recheckTime))) {
			Toast.makeText(this, "请设置复查时间！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The current record is updated first, then its photos are inserted, then the next record
		// is created. Photos carry mCheckAgain's id from addPhoto.
		mCheckAgain.setCheckResult(checkresult);
		mCheckAgain.setCheckTimeActual(actuTime);
		mDB.updateCheckAgain(mCheckAgain);
		savePhotos();
		if (checkresult == 2) {// 不合格，要复查

			// The follow-up record gets a new UUID, result -1 and uploaded 0. RecheckAdapter shows
			// -1 as blank text. Its planned time is parsed from the picker text.
			CheckAgain again = new CheckAgain();
			again.setId(UUID.randomUUID().toString());
			again.setCheckResultId(mCheckResultId);
			again.setCheckResult(-1);
			again.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
			again.setUploaded(0);// 再检计划未上传
			mDB.insertCheckAgain(again);
		}
		// Removed here because getCheckAgains adds the headers again. Leaving them in place would
		// show them twice.
		lv_recheck.removeHeaderView(mHeadView);
		lv_recheck.removeHeaderView(mCheckResultView);
		getCheckAgains();
		// Mode 1 marks the special check as not uploaded for the current user. Other modes mark
		// the check result as not uploaded and notify TO_AQPJ. Both then notify 9996.
		if(flag==1) {//专项检查
			mDB.updateSpecialCheckUploaded(special_check_id, projectId, Constants.USER_ID, 0);
		} else {//隐患排查
			mDB.updateAQNotUploaded(mCheckResultId);
			AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_AQPJ, null, null);
		}
		AppObserverUtils.notifyDataChange(9996, null, null);
	}

	/**
	 * 保存照片至数据库
	 */
	private void savePhotos() {
		// Inserts every pending photo, then starts a fresh empty list so the next form begins
		// without photos. With no photos, only a log line is written.
		if (mPhotos != null && mPhotos.size() != 0) {
			for (Bean_CheckPicture photo : mPhotos) {
				mDB.insertCheckPicture(photo);
			}
			mPhotos = new ArrayList<Bean_CheckPicture>();
		} else {
			Log.e(AssementRecheckActivity.class.getName(), "没有照片...");
		}
	}

	class RecheckAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Before the first load the list is null, so the adapter reports 0 rows.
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
			// Rows are reused: views are looked up once per inflated row and cached in its tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_aqjc, parent, false);
				holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
				holder.tv_actu_time = (TextView) convertView.findViewById(R.id.tv_actu_time);
				holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
				holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Bean_CheckAgain again = mCheckAgains.get(position);
			holder.tv_actu_time.setText(TimeUtil.formatTime2(again.getCheckTimeActual()));
			holder.tv_plan_time.setText(DateTimePickDialogUtil_Review.getRecheckTime(again.getCheckTimePlan()));

			// Codes 0, 1 and 2 match the ones saveResult writes. Any other code, such as -1 on a
			// pending follow-up, leaves the result text empty.
			int result = again.getCheckResult();
			if (result == 0) {
				holder.tv_result.setText(getResources().getString(R.string.pass));
			} else if (result == 1) {
				holder.tv_result.setText(getResources().getString(R.string.failed_noneed));
			} else if (result == 2) {
				holder.tv_result.setText(getResources().getString(R.string.failed_need));
			} else {
				holder.tv_result.setText("");
			}

			final List<Bean_CheckPicture> photos = again.getPhotos();
			// A new adapter is built on every getView call, bound to that record's own photos.
			// Taps open the viewer with request 10004.
			CommonPictureAdapter commonPictureAdapter = new CommonPictureAdapter(photos, mCreateBmpFactory, context, "1");
			holder.gv_scene_photo.setAdapter(commonPictureAdapter);
			holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

		class ViewHolder {
			TextView tv_result;
			TextView tv_actu_time;
			TextView tv_plan_time;
			GridView gv_scene_photo;
		}

	}

	/**
	 * 添加照片
	 */
	private void addPhoto(String path) {
		// Empty paths are ignored. Each photo gets a new UUID, the current time, project type 1
		// and the current record's id, then the form grid is refreshed.
		if (!TextUtils.isEmpty(path)) {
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

	List<Bean_CheckPicture> mPictures = new ArrayList<Bean_CheckPicture>();
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
	/**
	 * Handles message 546, posted from the onFilish callback, so the photo is added through this
	 * handler rather than directly inside the callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				addPhoto(path);
			}
		}
	};

	private int position=0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compares the viewer's returned list with mPhotos by picture id and deletes from the
		// database every photo that is missing. For example, with mPhotos A, B, C and a returned
		// list A, C, only B is deleted and A, C become mPhotos. Without data, nothing changes.
		if (requestCode == 10001) {
			if (data != null) {
				List<Bean_CheckPicture> mPictureList = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
				if (mPhotos != null) {
					for (Bean_CheckPicture old : mPhotos) {
						boolean kept = false;
						if (mPictureList != null) {
							for (Bean_CheckPicture p : mPictureList) {
								if (TextUtils.equals(p.getPictureID(), old.getPictureID())) {
									kept = true;
								}
							}
						}
						if (!kept) {
							mDB.deletePhoto(old.getPictureID());
						}
					}
				}
				mPhotos = mPictureList;
				mRecheckAdapter.setData(mPictureList);
			}
		} else {
			// Every other request code is passed to mCreateBmpFactory, which reports a file path
			// back through onFilish.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

				@Override
				public void onFilish(String path) {
					if (!TextUtils.isEmpty(path)) {
						// If mPhotos is null (the viewer may return no list), a new empty list is
						// created before the path is posted.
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

	@Override
	public void onClick(View v) {
		// No extra handling: clicks are forwarded to BaseActivity.
		super.onClick(v);
	}
}
