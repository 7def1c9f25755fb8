/*
 * Shows projects as groups of an expandable list, with each project's special check items as
 * children, and lets the user upload one item's locally stored check data. A tap on a child's
 * upload icon goes through uploadMethod, which checks the network and the item's uploaded flag. It
 * then reaches uploadAsyncTask, which on a background thread calls getUploadData to refill four
 * shared lists from the local database, turns them into JSON and sends the request. The request
 * listener marks records uploaded on success and posts a message to handler, which shows the
 * outcome, notifies observers and updates the remaining upload flags. The progress dialog, the
 * four lists and the two item ID fields are adapter-wide state shared by these steps, so they hold
 * the data of the most recently started upload.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialCheckAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Bean_SpecialCheckList> mSpecialCheckLists;

	public SpecialCheckAdapter(Context context,
			List<Bean_SpecialCheckList> specialCheckList) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mSpecialCheckLists = specialCheckList;

	}

	/**
	 * Caches a child row's views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ChildViewHolder {

		TextView checkItemName;
		ImageView iv_uploaded;
		TextView tv_recheck_count;
		TextView tv_checked_count;
		TextView tv_unqualified_count;
		ImageView iv_alarm;
		TextView tv_pro_check_time;

	}

	/**
	 * Caches a group row's views in the row's tag in the same way as ChildViewHolder.
	 */
	class GourpViewHolder {
		TextView tv_project_name;
		ImageButton ibtn_start_check;

	}

	@Override
	public Object getChild(int groupPostion, int childPostion) {
		return mSpecialCheckLists.get(groupPostion).getCheckItems()
				.get(childPostion);
	}

	@Override
	public long getChildId(int groupPostion, int childPostion) {
		return childPostion;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_check, parent, false);
			holder = new ChildViewHolder();

			holder.iv_alarm = (ImageView) convertView
					.findViewById(R.id.iv_alarm);
			holder.tv_pro_check_time = (TextView) convertView
					.findViewById(R.id.tv_date);

			holder.checkItemName = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.iv_uploaded = (ImageView) convertView
					.findViewById(R.id.ibtn_uploaded);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists
				.get(groupPosition).getCheckItems().get(childPosition);

		holder.checkItemName.setText(item.getName().toString().trim());
		// Puts the begin and end dates on two lines: a begin of A and an end of B render as "A-",
		// with "B" on the line below.
		holder.tv_pro_check_time.setText(item.getBeginDate() + "-" + "\n"
				+ item.getEndDate());

		// The alarm icon follows the local database. It is visible when at least one recheck is
		// recorded for this item and project, and INVISIBLE (keeping its space) otherwise; both
		// branches set it because the view may be recycled.
		int count = UserDBHelperZLJC.getInstance().getRecheckCount(
				item.getId(), item.getProjectID());
		if (count > 0) {
			holder.iv_alarm.setVisibility(View.VISIBLE);
		} else {
			holder.iv_alarm.setVisibility(View.INVISIBLE);
		}
		// Flag 0 shows the view_uploaded drawable and flag 1 shows uploaded_new; any other value
		// leaves whatever image the recycled view already had.
		if (item.getUploaded() == 0) {
			holder.iv_uploaded.setImageResource(R.drawable.view_uploaded);
		} else if (item.getUploaded() == 1) {
			holder.iv_uploaded.setImageResource(R.drawable.uploaded_new);
		}

		// The listener is reattached on every bind, so a recycled icon uploads the item now shown
		// in this row, not the one it showed before.
		holder.iv_uploaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				uploadMethod(v, item);

			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mSpecialCheckLists.get(groupPosition).getCheckItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSpecialCheckLists.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mSpecialCheckLists.size();
	}

	@Override
	public long getGroupId(int groupPostion) {
		return groupPostion;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		final GourpViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_project_list, parent, false);
			holder = new GourpViewHolder();
			holder.ibtn_start_check = (ImageButton) convertView
					.findViewById(R.id.ibtn_start_check);
			// The start-check button of the shared project layout is hidden here, so a group row
			// shows only the project name.
			holder.ibtn_start_check.setVisibility(View.GONE);

			holder.tv_project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			convertView.setTag(holder);
		} else {
			holder = (GourpViewHolder) convertView.getTag();
		}

		final Bean_SpecialCheckList project = mSpecialCheckLists
				.get(groupPosition);

		holder.tv_project_name.setText(project.getProjectName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Gatekeeper before uploading. Without a network, or when the item's uploaded flag is already
	 * 1, it only shows a prompt; otherwise it starts the upload.
	 */
	private void uploadMethod(View v, Bean_SpecialCheckList.SpecialCheckItem specialCheckItem) {

		if (!NetUtil.isNetWorkEnable(mContext)) {
			showDialog("您好，请检查网络。");

		} else {
			if (specialCheckItem.getUploaded() == 1) {
				showDialog("您好，今天数据已经上传过。");

			} else {
				uploadAsyncTask(v, specialCheckItem);
			}
		}

	}

	private ProgressDialog dialog;

	/**
	 * onPreExecute shows a non-cancelable progress dialog. doInBackground gathers the data,
	 * records the item's IDs for the listener, builds the JSON and issues the request. The dialog
	 * is dismissed by the listener, not by onPostExecute.
	 */
	public void uploadAsyncTask(View v, final Bean_SpecialCheckList.SpecialCheckItem specialCheckItem) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(mContext);
				dialog.setMessage("正在组织上传数据...");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				Message message = new Message();
				// This must run before createSpecialCheckJson, which reads the four lists that
				// getUploadData refills.
				getUploadData(specialCheckItem.getId(),
						specialCheckItem.getProjectID());
				// Kept in fields because the response listener has no reference to this item and
				// needs these IDs to mark it uploaded.
				specialCheckItemID = specialCheckItem.getId();
				specialCheckItemProjectID = specialCheckItem.getProjectID();
				Map<String, String> normalCheckInfo = new HashMap<String, String>();
				// The result maps each list's name to its JSON string; the four keys read below
				// are passed in the order the service method takes them.
				normalCheckInfo = CreateJsonUtil.createSpecialCheckJson(
						specialCheckDetailList, checkResultList,
						checkAgainList, checkPictureList);
				String specialDetailList_json = normalCheckInfo
						.get("specialDetailList");
				String checkResultList_json = normalCheckInfo.get("checkResultList");
				String checkPictureList_json = normalCheckInfo
						.get("checkPictureList");
				String checkAgainList_json = normalCheckInfo.get("checkAgainList");

				// The method name string is passed along so the listener can recognise this
				// response in onSuccess.
				MobileEduServiceNew.getInstance(mContext)
						.uploadAQSpecialCheck_new(specialDetailList_json,
								checkResultList_json, checkAgainList_json,
								checkPictureList_json,
								"uploadAQSpecialCheck_new",
								uploadAQSpecialCheck_new_listener);

				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

			}
		}.execute();
	}

	/**
	 * Builds a SimpleDialog with a fixed title and cancel and confirm labels; both button
	 * callbacks are empty, so the dialog only informs the user.
	 */
	public void showDialog(String msg) {
		SimpleDialog sd = new SimpleDialog(mContext, "温馨提示", msg, "取消", "确定",
				true);
		sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
			}

			@Override
			public void onMyCancle() {
			}
		});
	}

	/**
	 * Created along with the adapter, so it delivers messages on the Looper of the thread that
	 * built the adapter; the listener posts here rather than touching the UI directly. Message 0
	 * reports failure. Message 1 reports success, notifies observers of
	 * observerREFRESHSpecialCheck, and sets the uploaded flag to 1 on the detail, result and
	 * recheck records gathered for this upload.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {

				showDialog("上传失败");
			} else if (msg.what == 1) {
				dialog.dismiss();
				showDialog("上传成功");

				AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
				UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
				udb.updateSpecialCheckDetailUploaded(specialCheckDetailList,
						checkResultList, 1);
				udb.updateCheckResultUploaded(checkResultList, 1);
				udb.updateCheckAgainUploaded(checkAgainList, 1);
			}
		}
	};

	private String specialCheckItemID = "";
	private String specialCheckItemProjectID = "";

	/**
	 * code is inherited from RequestCallBackModel, and only 0 is treated as success.
	 */
	private RequestListener uploadAQSpecialCheck_new_listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String responseString, String method) {
			super.onSuccess(responseString, method);

			dialog.dismiss();

			if ("uploadAQSpecialCheck_new".equals(method)) {// 上传

				Message message = new Message();

				// On code 0 the item is marked uploaded for the current user, and each gathered
				// picture gets its flags set to 1 before the handler does the rest. Any other code
				// only reports failure and leaves every local flag unchanged.
				if (code == 0) {
					UserDBHelperZLJC.getInstance().updateSpecialCheckUploaded(
							specialCheckItemID,
							specialCheckItemProjectID,
							Constants.USER_ID, 1);
					for (int i = 0; i < checkPictureList.size(); i++) {

						UserDBHelperZLJC.getInstance().updatePicUploaded(
								checkPictureList.get(i).getPictureID(), 1, 1);
					}

					message.what = 1;
					handler.sendMessage(message);

				} else {
					message.what = 0;
					handler.sendMessage(message);
				}
			}

		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);

			dialog.dismiss();
			Log.e("uploadSpecialCheck_new", error.toString());

			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	};

	/**
	 * Refilled by each getUploadData call and read later by the listener and the handler.
	 */
	private List<Bean_SpecialCheckDetail> specialCheckDetailList;
	private List<Bean_CheckResult> checkResultList;
	private List<Bean_CheckAgain> checkAgainList;
	private List<Bean_CheckPicture> checkPictureList;

	/**
	 * Gathers everything tied to one special check: its detail rows for the current user, the
	 * check result of each detail, the rechecks of those results, and the pictures attached to any
	 * result or recheck ID. For example, two details with one result each and one recheck under
	 * the first give two results, one recheck, and picture lookups for three IDs.
	 */
	public void getUploadData(String SpecialCheckID, String ProjectID) {
		UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
		if (checkResultList == null) {
			checkResultList = new ArrayList<Bean_CheckResult>();
		} else {
			checkResultList.clear();
		}

		if (checkAgainList == null) {
			checkAgainList = new ArrayList<Bean_CheckAgain>();
		} else {
			checkAgainList.clear();
		}

		if (checkPictureList == null) {
			checkPictureList = new ArrayList<Bean_CheckPicture>();
		} else {
			checkPictureList.clear();
		}
		if (specialCheckDetailList == null) {
			specialCheckDetailList = new ArrayList<Bean_SpecialCheckDetail>();
		} else {
			specialCheckDetailList.clear();
		}
		// Reassigns the field to the list the database helper returns, so the detail list comes
		// from the helper rather than being the cleared instance.
		specialCheckDetailList = udb.getSpecialCheckDetailBySpId(
				Constants.USER_ID, SpecialCheckID, ProjectID);
		// ——要上传的 checkresult 重新检查结果 重新检查图片 重新检查下载图片
		for (int i = 0; i < specialCheckDetailList.size(); i++) {
			String specaldetail_id = specialCheckDetailList.get(i)
					.getSpecialCheckDetailID();
			Log.i("TAG", specaldetail_id);

			Bean_CheckResult checkResult = udb
					.getCheckResultByCheckDetailId(specaldetail_id);
			// A result with an empty ID is treated as absent and skipped, so details without a
			// stored result add nothing.
			if (!TextUtils.isEmpty(checkResult.getCheckResultID())) {
				checkResultList.add(checkResult);
			}

		}

		// Result IDs and recheck IDs go into one list because pictures are looked up by either
		// kind of check ID.
		List<String> checkIds = new ArrayList<String>();
		for (int i = 0; i < checkResultList.size(); i++) {
			checkAgainList.addAll(udb.getCheckAgainByCheckResultId(checkResultList.get(i).getCheckResultID()));
			
			checkIds.add(checkResultList.get(i).getCheckResultID());
		}

		for (int i = 0; i < checkAgainList.size(); i++) {
			checkIds.add(checkAgainList.get(i).getCheckAgainID());
		}

		// The pictures of every collected ID are appended into the single checkPictureList.
		for (int i = 0; i < checkIds.size(); i++) {
			List<Bean_CheckPicture> mcheckListPic = udb
					.getCheckPictureByCheckId(checkIds.get(i));
			checkPictureList.addAll(mcheckListPic);
		}
	}
}
