/*
 * Binds a list of score checks to rows that show the date, a red score and an upload button, and
 * runs a multi-step upload of one check when that button is tapped. A tap stores the check in
 * uploadScoreCheck and its id in scoreCheckId. uploadScoreCheck then checks login and network,
 * shows a loading dialog and, on a worker thread, either uploads the current project first (if it
 * is stored but not yet uploaded) or goes straight to the personal check upload. Three chained
 * RequestListener callbacks pass control from one request to the next, reading the shared fields
 * rather than the tapped row. Failures and the final success are posted to mHandler, which closes
 * the dialog and shows a toast.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListScoreCheckAdapter extends BaseAdapter {

	/**
	 * Local database singleton used for the project, score item and uploaded-state queries in the
	 * upload chain.
	 */
	private AqjcUserDBOperation mUdb;
	private List<ScoreCheckItem> mList = new ArrayList<ScoreCheckItem>();
	private Context mContext;
	/**
	 * Last check passed to uploadScoreCheck; uploadProjectCallBack reads it to build the personal
	 * check JSON after the project upload succeeds.
	 */
	private ScoreCheckItem uploadScoreCheck;
	/**
	 * Id of the most recently tapped row, set by both click listeners before use; every callback
	 * reads it, so a second tap before an upload finishes points the remaining steps at the new
	 * check.
	 */
	private String scoreCheckId;

	/**
	 * The list is held by reference, and it must not be null because getCount calls size() without
	 * a check.
	 */
	public ListScoreCheckAdapter(List<ScoreCheckItem> list, Context context) {
		mList = list;
		mContext = context;
		mUdb = AqjcUserDBOperation.getInstance();
	}

	/**
	 * Replaces the held list by reference and redraws; like the constructor, it needs a non-null
	 * list.
	 */
	public void setDatas(List<ScoreCheckItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Row position doubles as the id, so ids change whenever setDatas reorders or replaces the
	 * list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// A recycled row reuses its cached holder; views are inflated and looked up only for new
		// rows.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_check_child, parent, false);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.ibtn_uploaded = (ImageButton) convertView.findViewById(R.id.ibtn_uploaded);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final ScoreCheckItem item = mList.get(position);
		holder.tv_date.setText(item.getCheckDate());
		// The score gets the 分 suffix and is colored red over its whole length; for example, score
		// 85 becomes "85分" with the span covering indices 0 to 3.
		String str = item.getScore() + "分";
		SpannableString spString = new SpannableString(str);
		spString.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.tv_score.setText(spString);
		// Only uploaded == 1 shows the uploaded icon and disables the button; any other value
		// leaves it tappable. Both branches must set the state because rows are recycled.
		if (item.getUploaded() == 1) {
			holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
			holder.ibtn_uploaded.setEnabled(false);
		} else {
			holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
			holder.ibtn_uploaded.setEnabled(true);
		}

		// Listeners are reattached on every bind so that a recycled row acts on its current item,
		// which is captured as final.
		holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scoreCheckId = item.getId();
				uploadScoreCheck(item);
			}
		});

		// Tapping the row body opens ListItemSelectActivity for this check under the current
		// project id.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scoreCheckId = item.getId();
				Intent intent = new Intent(mContext, ListItemSelectActivity.class);
				intent.putExtra("projectId", Constants.PROJECT_ID);
				intent.putExtra("scoreCheckId", scoreCheckId);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 上传单个安全评分检查
	 * 
	 * @param scoreCheck
	 */
	private void uploadScoreCheck(ScoreCheckItem scoreCheck) {
		uploadScoreCheck = new ScoreCheckItem();
		uploadScoreCheck = scoreCheck;
		// Without a user id, the upload stops and the login screen opens; no dialog has been shown
		// yet at this point.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			return;
		}
		if (!NetUtil.isNetWorkEnable(mContext)) {
			Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		// The loading dialog stays open until mHandler handles a success or failure message.
		AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
		// Database reads and JSON building run off the UI thread; requests are only started here
		// and complete through the listeners.
		new Thread() {
			public void run() {
				// Both versions follow the same order: a stored project with uploaded == 0 is sent
				// first, and the check follows from uploadProjectCallBack; otherwise the personal
				// check is sent directly.
				if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
					//先上传项目，在上传检查结果
					Project project = mUdb.getProjectById(Constants.PROJECT_ID);
					if (project != null && project.getUploaded() == 0 ) {
						List<Project> unitProject = mUdb.getProjectsByPid(Constants.PROJECT_ID);
						String projectJson=CreateJsonUtil.getUploadProjectJson(project, unitProject);
						MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
					}else {
						// The check's items for this user are turned into two JSON strings, keyed
						// 0 for the check itself and 1 for its items.
						List<ScoreItem> items = mUdb.getScoreItems59(scoreCheckId, Constants.USER_ID);
						Map<Integer, String> mapJson = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, items, Constants.PROJECT_ID);
						String checkJson = mapJson.get(0);
						String itemJson = mapJson.get(1);
						// 上传数据库里的数据
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(checkJson, itemJson, "uploadAqScorecheck_person",
								uploadAqScorecheck_personListener);
					}

				} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
					//先上传项目，在上传检查结果
					Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
					if (project != null && project.getUploaded() == 0 ) {
						List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
						// Unlike the MobileAQJC branch, child projects are attached to the project
						// object before it is serialized, instead of being passed separately.
						project.setUnitProject(unitProject);
						String projectJson=CreateJsonUtil.getUploadProjectJson_XMXT(project);
						MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
					}else 
					{
						mUdb.getAreaId(Constants.PROJECT_ID);
						List<ScoreItem> items = mUdb.getScoreItems59(scoreCheckId, Constants.USER_ID);
						Map<Integer, String> mapJson = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, items, Constants.PROJECT_ID);
						String checkJson = mapJson.get(0);
						String itemJson = mapJson.get(1);
						// 上传数据库里的数据
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(checkJson, itemJson, "uploadAqScorecheck_person",
								uploadAqScorecheck_personListener);
					}
				
				}
			};
		}.start();

	}

	// 个人上传安全检查的返回结果
	private RequestListener uploadAqScorecheck_personListener = new RequestCallBackModel() {
		// Second step: once the personal check is accepted, the full score check for this project
		// is read from the database as five JSON lists and sent to uploadAQScoreCheck_new. code is
		// the field inherited from RequestCallBackModel, checked after super.onSuccess.
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (tag.equals("uploadAqScorecheck_person")) {
				if (code == 0) {
					Log.i("个人版上传安全评价前奏成功", "个人版上传安全评价前奏成功");
					Map<String, String> stringStringHashMap = new HashMap<String, String>();
					// The new HashMap is replaced by the database result; a key absent from it
					// yields a null JSON string for that list.
					stringStringHashMap = mUdb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 2);

					String scoreItemListJson = stringStringHashMap.get("scoreItemList");
					String scoreItemDetailListJson = stringStringHashMap.get("scoreItemDetailList");
					String checkResultListJson = stringStringHashMap.get("checkResultList");
					String checkPictureListJson = stringStringHashMap.get("checkPictureList");
					String checkAgainListJson = stringStringHashMap.get("checkAgainList");
					// 上传安全评分
					MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJson, scoreItemDetailListJson, checkResultListJson,
							checkAgainListJson, checkPictureListJson, "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);

				} else {
					// Any nonzero code ends the chain with the failure message.
					mHandler.sendEmptyMessage(274);
					Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
			Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
		}
	};

	/**
	 * Runs only when the project had to be uploaded first; on success it marks the project as
	 * uploaded locally and continues the chain.
	 */
	private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
		
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (tag.equals("uploadProjectNew")) {
				if (code == 0) {
					mUdb.updateProjectState(Constants.PROJECT_ID);
					// In personal mode the personal check upload comes next, as in the direct
					// path; otherwise the full score check is sent at once, skipping the personal
					// step.
					if (Constants.IS_PERSONAL) {
						List<ScoreItem> items = mUdb.getScoreItems59(scoreCheckId, Constants.USER_ID);
						Map<Integer, String> mapJson = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, items, Constants.PROJECT_ID);
						String checkJson = mapJson.get(0);
						String itemJson = mapJson.get(1);
						// 上传数据库里的数据
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(checkJson, itemJson, "uploadAqScorecheck_person",
								uploadAqScorecheck_personListener);
					} else 
					{	Map<String, String> stringStringHashMap = new HashMap<String, String>();
						stringStringHashMap = mUdb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 2);

						String scoreItemListJson = stringStringHashMap.get("scoreItemList");
						String scoreItemDetailListJson = stringStringHashMap.get("scoreItemDetailList");
						String checkResultListJson = stringStringHashMap.get("checkResultList");
						String checkPictureListJson = stringStringHashMap.get("checkPictureList");
						String checkAgainListJson = stringStringHashMap.get("checkAgainList");
						//上传安全评分
						MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJson, scoreItemDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "uploadAQScoreCheck_new",
								uploadAQScoreCheck_newListener);
					}
					
					
				
				} else {
					mHandler.sendEmptyMessage(274);
				}
			}
		}
		
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
		}
	};
	
	// 个人上传安全评分的返回结果
	private RequestListener uploadAQScoreCheck_newListener = new RequestCallBackModel() {
		// Final step: on code 0, the check is marked as uploaded in the database before the
		// success message is sent.
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			
			if (tag.equals("uploadAQScoreCheck_new")) {
				if (code == 0) {
					//上传成功后标记为已上传
					mUdb.updateAqjcUploaded(scoreCheckId);
					mHandler.sendEmptyMessage(273);
				} else {
					mHandler.sendEmptyMessage(274);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
		}
	};
	/**
	 * Created without a Looper argument, the handler binds to the thread that constructs the
	 * adapter, so handleMessage runs there whichever thread the callbacks use. Message 273 means
	 * success and 274 means failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				AnimationLoadingDialog.CloseProgressDialog();
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				// Redraws the rows and notifies observers of FRUSH_SCORE_CHECK_LIST so that other
				// screens can reload the score check list.
				notifyDataSetChanged();
				
				// 通知安全评分模块改变UI
				AppObserverUtils.notifyDataChange(AqjcApplication.FRUSH_SCORE_CHECK_LIST, null, null);
			} else if (msg.what == 274) {
				AnimationLoadingDialog.CloseProgressDialog();
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Holds a row's views in its tag so that rebinding skips findViewById.
	 */
	class ChildViewHolder {
		TextView tv_date;
		TextView tv_score;
		ImageButton ibtn_uploaded;
	}

	class GroupHolderView {
		TextView title_tv;
	}

}
