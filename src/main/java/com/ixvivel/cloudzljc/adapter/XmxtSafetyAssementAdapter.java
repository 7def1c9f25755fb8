/*
 * Lists scored safety-check records, one row per item, each showing its date, its score or
 * unchecked state, an upload button and an alarm icon, and starts the upload of a record from its
 * row. A tap on a row opens AssementSelectActivity for that check. A tap on the upload button
 * stores the check in fields, then builds payloads on a background thread and sends a chain of
 * requests. That chain may upload the project first, then, in personal mode, a preliminary check
 * request, then the full score check, with each listener starting the next step. Every outcome
 * ends in a Handler message, 273 for success or 274 for failure, which closes the progress dialog
 * and shows a toast.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.AssementSelectActivity;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmxtSafetyAssementAdapter extends BaseAdapter{

	private List<ScoreCheckItem> items;
	private ProgressDialog mProgressDialog;
	private UserDBHelperZLJC udb;
	private Context mContext;
	/**
	 * The check being uploaded, kept so the project-upload callback can build the personal payload
	 * after the background thread has finished.
	 */
	private ScoreCheckItem uploadScoreCheck;
	/**
	 * Id of the check whose upload button was tapped last. All three listeners read it, so a later
	 * tap replaces the target of any chain still running.
	 */
	private String scoreCheckId = "";
	
	
	/**
	 * udb is the shared database helper. It is read both when rows are drawn (upload and re-check
	 * state) and when upload payloads are built.
	 */
	public XmxtSafetyAssementAdapter(List<ScoreCheckItem> items, Context context) {
		super();
		mContext = context;
		this.items = items;
		udb = UserDBHelperZLJC.getInstance();
	}
	
	/**
	 * Replaces the list reference and redraws. A null list shows zero rows because getCount guards
	 * against it.
	 */
	public void setDatas(List<ScoreCheckItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids follow order rather than the record and
		// change when setDatas reorders the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// Only a new row inflates the layout and looks up its views. A recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_aqjc, parent, false);
			holder.tv_date       = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_score      = (TextView) convertView.findViewById(R.id.tv_score);
			holder.ibtn_uploaded = (ImageButton) convertView.findViewById(R.id.ibtn_uploaded);
			holder.iv_alarm      = (ImageView) convertView.findViewById(R.id.iv_alarm);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		final ScoreCheckItem item = items.get(position);
		// Keeps the text before the first space, so a date followed by a time part shows only the
		// date part.
		holder.tv_date.setText(item.getCheckDate().split(" ")[0]);
		// State 0 marks a check not yet carried out, which shows the unchecked label instead of a
		// score.
		if (item.getScoreCheckState() == 0) {
			String str = "未检查";
			holder.tv_score.setText(str);
		} else {
			String str = item.getScore() + "分";
			SpannableString spString = new SpannableString(str);
			// Characters from index 4 to the end of the score text are drawn in red.
			spString.setSpan(new ForegroundColorSpan(Color.RED), 4, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tv_score.setText(spString);
		}
		// Listeners are set again on every bind because a recycled row now stands for a different
		// item, and the closures capture that item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AssementSelectActivity.class);
				intent.putExtra("projectId", Constants.PROJECT_ID);
				intent.putExtra("scoreCheckId", item.getId());
				mContext.startActivity(intent);
			}
		});
		// Upload state is read from the database on each bind. An uploaded check gets the uploaded
		// icon and a disabled button, so it cannot be sent twice from this row.
		if (udb.isAQPJUploaded(item.getId())) {
			holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
			holder.ibtn_uploaded.setEnabled(false);
		} else {
			holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
			holder.ibtn_uploaded.setEnabled(true);
		}
		// The alarm shows when the database holds a re-check for this check. INVISIBLE keeps the
		// icon's space so the row layout does not shift.
		if (udb.hasAQCheckAgain(item.getId())) {
			holder.iv_alarm.setVisibility(View.VISIBLE);
		} else {
			holder.iv_alarm.setVisibility(View.INVISIBLE);
		}
		holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field must be set before the upload starts, because the asynchronous
				// listeners look the check up by scoreCheckId rather than by this item.
				scoreCheckId = item.getId();
				uploadScoreCheck(item);
			}
		});
		// Returning true consumes the long press, so no further long-click handling runs for the
		// row.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		return convertView;
	}
	
	class ChildViewHolder {
		TextView tv_date;
		TextView tv_score;
		ImageButton ibtn_uploaded;
		ImageView iv_alarm;
	}
	
	/**
	 * Stops with a toast and the login screen when no user id is set, and with a toast when the
	 * network is off. Otherwise it shows the progress dialog on the calling thread and does the
	 * database reads and JSON building on a new thread.
	 */
	private void uploadScoreCheck(ScoreCheckItem scoreCheck) {
		uploadScoreCheck = new ScoreCheckItem();
		uploadScoreCheck = scoreCheck;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			if (!NetUtil.isNetWorkEnable(mContext)) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
			} else {
				openProgress();
				new Thread() {
					@SuppressWarnings("unused")
					@Override
					public void run() {
						// The database and project type depend on the app edition. ZLJC reads from
						// udb, while XMXT reads from the common-library database.
						if (VerEnum.MobileZLJC == MobileZljcApplication.mVerEnum) {
							Bean_Project project = udb.getProjectById(Constants.PROJECT_ID);
							if (project != null && project.getUploaded() == 0) { // 如果项目没有上传，先上传项目，再上传检查记录
								List<com.ixvivel.xmxtcommonlib.bean.Project> unitProject = udb.getProjectsByPid(Constants.PROJECT_ID);
								String projectJson = CreateJsonUtil.getUploadProjectJson(project, unitProject);
								MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
							} else {// 仅上传检查记录
								// Personal mode first sends the check and its score items,
								// filtered by user and area, as two JSON strings taken from map
								// keys 0 and 1. Its listener then sends the full score check.
								if (Constants.IS_PERSONAL) {
									int areaId = udb.getAreaId(Constants.PROJECT_ID);
									List<ScoreItem> items = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
									Map<Integer, String> mapJson = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck,items,Constants.PROJECT_ID);
									String checkJson = mapJson.get(0);
									String itemJson = mapJson.get(1);
									MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(checkJson, itemJson,"uploadZLScorecheck_person",uploadZLScorecheck_personListener);
								} else {
									// The helper returns the five list payloads keyed by name, and
									// they are passed to the service in the order it expects, with
									// checkAgainList before checkPictureList.
									Map<String, String> mapJson = new HashMap<String, String>();
									mapJson = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);
									String scoreItemListJson = mapJson.get("scoreItemList");
									String scoreItemDetailListJson = mapJson.get("scoreItemDetailList");
									String checkResultListJson  = mapJson.get("checkResultList");
									String checkPictureListJson =  mapJson.get("checkPictureList");
									String checkAgainListJson = mapJson.get("checkAgainList");
									MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJson,scoreItemDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
								}
							}
						} else if (VerEnum.MobileXMXT == MobileZljcApplication.mVerEnum) {
							Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
							if (project != null && project.getUploaded() == 0) { // 如果项目没有上传，先上传项目，再上传检查记录
								List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
								// The unit projects are attached to the project object itself,
								// because the XMXT serializer takes a single argument.
								project.setUnitProject(unitProject);
								String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
								MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
							} else {// 仅上传检查记录
								if (Constants.IS_PERSONAL) {
									int areaId = udb.getAreaId(Constants.PROJECT_ID);
									List<ScoreItem> items = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
									Map<Integer, String> mapJson = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck,items,Constants.PROJECT_ID);
									String checkJson = mapJson.get(0);
									String itemJson = mapJson.get(1);
									MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(checkJson, itemJson,"uploadZLScorecheck_person",uploadZLScorecheck_personListener);
								} else {
									Map<String, String> mapJson = new HashMap<String, String>();
									mapJson = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);
									String scoreItemListJson = mapJson.get("scoreItemList");
									String scoreItemDetailListJson = mapJson.get("scoreItemDetailList");
									String checkResultListJson  = mapJson.get("checkResultList");
									String checkPictureListJson =  mapJson.get("checkPictureList");
									String checkAgainListJson = mapJson.get("checkAgainList");
									MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJson,scoreItemDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
								}
							}
						}
					};
				}.start();
			}
		}
	}
	
	/**
	 * Last step of every chain. code, inherited from RequestCallBackModel, is tested after
	 * super.onSuccess runs, and 0 counts as success. Only then is the check marked uploaded
	 * locally.
	 */
	private RequestListener uploadZLScoreCheck_newListener = new RequestCallBackModel(){
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (tag.equals("uploadZLScoreCheck_new")) {
				if (code == 0) {
					udb.updateAqjcUploaded(scoreCheckId);
					// Message 273 leads the handler to refresh the list, so getView reads the new
					// uploaded flag and disables the button.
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
	 * Handles the preliminary personal-mode request. On success it rebuilds the full payload from
	 * the database for the same scoreCheckId and starts the final upload. On failure it ends the
	 * chain with message 274.
	 */
	private RequestListener uploadZLScorecheck_personListener = new RequestCallBackModel(){
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if (tag.equals("uploadZLScorecheck_person")) {
				if (code == 0) {
					Log.i("个人版上传安全评价前奏成功","个人版上传安全评价前奏成功");
					Map<String, String> mapJson = new HashMap<String, String>();
					mapJson = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);
					String scoreItemListJson = mapJson.get("scoreItemList");
					String scoreItemDetailListJson = mapJson.get("scoreItemDetailList");
					String checkResultListJson  = mapJson.get("checkResultList");
					String checkPictureListJson =  mapJson.get("checkPictureList");
					String checkAgainListJson = mapJson.get("checkAgainList");
					MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJson,scoreItemDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
				} else {
					mHandler.sendEmptyMessage(274);
					Log.i("个人版上传安全评价前奏失败","个人版上传安全评价前奏失败");
				}
			}
		}
		
		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
			Log.i("个人版上传安全评价前奏失败","个人版上传安全评价前奏失败");
		}
	};
	
	/**
	 * Runs when the project had not yet been uploaded. On success it marks the project and its
	 * unit projects as uploaded, then continues with the same personal or non-personal check
	 * upload the background thread would have started.
	 */
	private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
		public void onSuccess(String json, String tag) {
			super.onSuccess(json, tag);
			if (tag.equals("uploadProjectNew")) {
				if (code == 0) {
					udb.updateProjectState(Constants.PROJECT_ID);
					udb.updateProjectuploaded(Constants.PROJECT_ID); // 更新单位工程同时更新工程上传状态
					if (Constants.IS_PERSONAL) {
						int areaId = udb.getAreaId(Constants.PROJECT_ID);
						List<ScoreItem> items = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
						// Uses the uploadScoreCheck field, because the scoreCheck parameter of
						// uploadScoreCheck is out of reach in this callback.
						Map<Integer, String> mapJson = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck,items,Constants.PROJECT_ID);
						String checkJson = mapJson.get(0);
						String itemJson = mapJson.get(1);
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(checkJson, itemJson,"uploadZLScorecheck_person",uploadZLScorecheck_personListener);
					} else {
						Map<String, String> mapJson = new HashMap<String, String>();
						mapJson = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId);
						String scoreItemListJson = mapJson.get("scoreItemList");
						String scoreItemDetailListJson = mapJson.get("scoreItemDetailList");
						String checkResultListJson  = mapJson.get("checkResultList");
						String checkPictureListJson =  mapJson.get("checkPictureList");
						String checkAgainListJson = mapJson.get("checkAgainList");
						MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemListJson,scoreItemDetailListJson, checkResultListJson, checkAgainListJson, checkPictureListJson, "uploadZLScoreCheck_new", uploadZLScoreCheck_newListener);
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
	
	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * built the adapter. Listeners send messages here so that dialog and toast work runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				closePress();
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				XmxtSafetyAssementAdapter.this.notifyDataSetChanged();
			} else if (msg.what == 274) {
				closePress();
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Builds the dialog once and reuses it. It cannot be cancelled by back or an outside touch, so
	 * it stays up until message 273 or 274 arrives.
	 */
	private void createProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage("正在上传数据...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	/**
	 * The isShowing check keeps a second tap during an upload from calling show again.
	 */
	private void openProgress() {
		createProgressDialog();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	
	/**
	 * Calls createProgressDialog first, so closing works even if the dialog was never opened, and
	 * it dismisses only when the dialog is showing.
	 */
	private void closePress() {
		createProgressDialog();
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
