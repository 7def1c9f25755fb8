/*
 * Lists special-check items grouped by project in an expandable list, and uploads one item's
 * locally stored check data when its upload icon is tapped. Child rows show the item name, its
 * date range, a recheck alarm based on a local database count, and an icon for its uploaded state.
 * Tapping the icon runs uploadMethod, then uploadAsyncTask. That task fills the four list fields
 * through getUploadData, builds JSON from them and sends the request. The response listener marks
 * the item uploaded on code 0 and posts a message to the handler, which marks the gathered rows
 * uploaded. The lists and the two ID fields are instance state shared by the background step and
 * both callbacks, so they always describe the most recently gathered upload.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialCheckAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SpecialCheckList> mSpecialCheckLists;
	/** 专项检查项内容列表 */
	private List<SpecialCheckDetail> specialCheckDetailList;
	/** 专项检查子项结果信息列表 */
	private List<CheckResult> checkResultList;
	/** 专项检查整改复查信息列表 */
	private List<CheckAgain> checkAgainList;
	/** 专项检查照片列表 */
	private List<Bean_CheckPicture> checkPictureList;
	private AnimationLoadingDialog animationLoadingDialog;
	/** 当前上传的专项检查项ID */
	private String specialCheckItemID = "";
	/**
	 * Project ID of the item being uploaded. It is read with specialCheckItemID in the success
	 * callback to mark that item uploaded.
	 */
	private String specialCheckItemProjectID = "";

	public SpecialCheckAdapter(Context context, List<SpecialCheckList> specialCheckList) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mSpecialCheckLists = specialCheckList;
	}

	/**
	 * Swaps the backing list reference, not a copy, and redraws the whole list.
	 */
	public void setDate(List<SpecialCheckList> specialCheckList) {
		this.mSpecialCheckLists = specialCheckList;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are the check items of the project at groupPosition. Both indexes must be in
		// range or List.get throws.
		return mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// IDs are plain positions, so they change when the list changes; this matches hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		// Recycled rows keep their ChildViewHolder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_zxjc_child, parent, false);
			holder = new ChildViewHolder();
			holder.iv_alarm = convertView.findViewById(R.id.iv_alarm);
			holder.tv_pro_check_time = convertView.findViewById(R.id.tv_date);
			holder.checkItemName = convertView.findViewById(R.id.tv_score);
			holder.iv_uploaded = convertView.findViewById(R.id.ibtn_uploaded);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition).getCheckItems()
				.get(childPosition);
		holder.checkItemName.setText(item.getName().toString().trim());
		// Renders as two lines, for example "begin-" above "end".
		holder.tv_pro_check_time.setText(item.getBeginDate() + "-\n" + item.getEndDate());

		// The alarm shows when the local database holds at least one recheck for this item and
		// project; a count of 0 hides it but keeps its space.
		int count = AqjcUserDBOperation.getInstance().getRecheckCount(item.getId(), item.getProjectID());
		if (count > 0) {
			holder.iv_alarm.setVisibility(View.VISIBLE);
		} else {
			holder.iv_alarm.setVisibility(View.INVISIBLE);
		}

		// Only the values 0 and 1 set an icon. Any other value leaves whatever icon the recycled
		// row last showed.
		if (item.getUploaded() == 0) {
			holder.iv_uploaded.setImageResource(R.drawable.view_uploaded);
		} else if (item.getUploaded() == 1) {
			holder.iv_uploaded.setImageResource(R.drawable.uploaded_new);
		}

		// The listener is set again on every bind so the click captures this row's item and not
		// the one a recycled view last held.
		holder.iv_uploaded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadMethod(v, item);
			}
		});
		// In the XMXT version only items of Constants.PROJECT_ID stay visible. In any other
		// version the row keeps the visibility it had when recycled.
		if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
			convertView.setVisibility(View.VISIBLE);
		} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
			if (item.getProjectID().equals(Constants.PROJECT_ID)) {
				convertView.setVisibility(View.VISIBLE);
			} else {
				convertView.setVisibility(View.GONE);
			}
		}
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
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GourpViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_list_aqjc, parent, false);
			holder = new GourpViewHolder();
			holder.tv_project_name = convertView.findViewById(R.id.tv_project_name);
			convertView.setTag(holder);
		} else {
			holder = (GourpViewHolder) convertView.getTag();
		}

		SpecialCheckList list = mSpecialCheckLists.get(groupPosition);

		holder.tv_project_name.setText(list.getProjectName());
		if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {

			convertView.setVisibility(View.VISIBLE);
		} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {

			// In the XMXT version each group header is shrunk to 1 pixel high, so only the
			// filtered child rows are effectively seen.
			AbsListView.LayoutParams imagebtn_params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			imagebtn_params.height = 1;
			convertView.setLayoutParams(imagebtn_params);
		}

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
	 * Caches the child-row views looked up in getChildView.
	 */
	class ChildViewHolder {
		TextView tv_recheck_count;
		TextView tv_checked_count;
		TextView tv_unqualified_count;

		TextView tv_pro_check_time;
		TextView checkItemName;
		ImageView iv_alarm;
		ImageView iv_uploaded;

	}

	class GourpViewHolder {
		TextView tv_project_name;
		TextView itemStartNomalCheckTv;
	}

	/**
	 * Each failed guard only shows a toast. An item already flagged 1 is never sent again from
	 * this row.
	 */
	private void uploadMethod(View v, final SpecialCheckList.SpecialCheckItem specialCheckItem) {
		if (!NetUtil.isNetWorkEnable(mContext)) {
			showDialog("您好，请检查网络。", 0);
		} else if (specialCheckItem.getUploaded() == 1) {
			showDialog("您好，今天数据已经上传过。", 0);
		} else {
			uploadAsyncTask(v, specialCheckItem);
		}
	}

	/**
	 * The progress dialog opens on the UI thread before the background work. It is closed by the
	 * request listener, not in onPostExecute, because the request completes asynchronously.
	 */
	public void uploadAsyncTask(View v, final SpecialCheckList.SpecialCheckItem specialCheckItem) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AnimationLoadingDialog.ShowProgressDialog(mContext,
						mContext.getResources().getString(R.string.upload_text_messages));
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Must run before createSpecialCheckJson, which reads the list fields this call
				// fills.
				getUploadData(specialCheckItem.getId(), specialCheckItem.getProjectID());
				specialCheckItemID = specialCheckItem.getId();
				specialCheckItemProjectID = specialCheckItem.getProjectID();
				Map<String, String> map_params = new HashMap<>();
				Map<String, String> normalCheckInfo = CreateJsonUtil.createSpecialCheckJson(specialCheckDetailList,
						checkResultList, checkAgainList, checkPictureList);
				// These keys must match the ones createSpecialCheckJson puts in its result map; a
				// missing key yields null.
				String specialDetailListJson = normalCheckInfo.get("specialDetailList");
				String checkResultListJson = normalCheckInfo.get("checkResultList");
				String checkPictureListJson = normalCheckInfo.get("checkPictureList");
				String checkAgainListJson = normalCheckInfo.get("checkAgainList");
				MobileEduServiceNew
						.getInstance(mContext).uploadAQSpecialCheck_new(specialDetailListJson, checkResultListJson,
								checkAgainListJson, checkPictureListJson,
								"uploadAQSpecialCheck_new", uploadAQSpecialCheck_new_listener);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}.execute();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showDialog("上传失败", 0);
			} else if (msg.what == 1) {
				showDialog("上传成功", 0);
				AppObserverUtils.notifyDataChange(AqjcApplication.UPDATE_SPECIAL_CHECK, null, null);
				AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
				// The lists passed here are the ones getUploadData left after dropping
				// already-uploaded results. Only rows sent in this request are flagged.
				udb.updateSpecialCheckDetailUploaded(specialCheckDetailList, 1);
				udb.updateCheckResultUploaded(checkResultList, 1);
				udb.updateCheckAgainUploaded(checkAgainList, 1);

			}
		};
	};

	private RequestListener uploadAQSpecialCheck_new_listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			AnimationLoadingDialog.CloseProgressDialog();
			if ("uploadAQSpecialCheck_new".equals(tag)) {
				Message msg = new Message();
				// Code 0 in the parsed response counts as success. The item row is flagged for the
				// current Constants.USER_ID before the success message is posted.
				if (this.code == 0) {
					AqjcUserDBOperation.getInstance().updateSpecialCheckUploaded(specialCheckItemID,
							specialCheckItemProjectID, Constants.USER_ID, 1);
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			AnimationLoadingDialog.CloseProgressDialog();
			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};

	/**
	 * showType is ignored; every message is shown as a toast.
	 */
	public void showDialog(String msg, int showType) {
		ToastUtil.showToast(mContext, msg);
	}

	/**
	 * Fills the four list fields for one special check and project. It keeps details that have a
	 * check result, gathers rechecks and photos, then drops results already uploaded. Afterwards
	 * specialCheckDetailList and checkResultList are index-aligned.
	 */
	public void getUploadData(String SpecialCheckID, String ProjectID) {
		AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
		// 查询已检查的
		if (checkResultList == null) {
			checkResultList = new ArrayList<>();
		} else {
			checkResultList.clear();
		}
		if (checkAgainList == null) {
			checkAgainList = new ArrayList<>();
		} else {
			checkAgainList.clear();
		}
		if (checkPictureList == null) {
			checkPictureList = new ArrayList<>();
		} else {
			checkPictureList.clear();
		}
		if (specialCheckDetailList == null) {
			specialCheckDetailList = new ArrayList<>();
		} else {
			specialCheckDetailList.clear();
		}
		// The list is replaced by the database result, so the clear above only matters for the old
		// list object.
		specialCheckDetailList = udb.getSpecialCheckDetailBySpId(Constants.USER_ID, SpecialCheckID, ProjectID);
		// Details without a result id are removed, and i is stepped back so the element that
		// shifts into slot i is checked next. For example, with details [A, B, C] and no result
		// for B, B is removed at 1, i returns to 0, then advances to 1, which is now C. Each kept
		// detail adds its result at the same index.
		for (int i = 0; i < specialCheckDetailList.size(); i++) {
			CheckResult checkResult = udb.getCheckResultByCheckDetailId(specialCheckDetailList.get(i).getID());
			if (!TextUtils.isEmpty(checkResult.getId())) {
				checkResultList.add(checkResult);
			} else {
				specialCheckDetailList.remove(i);
				i--;
			}
		}
		// Photos are fetched for unuploaded results and for every recheck of every result, whether
		// that result is uploaded or not.
		List<String> checkIds = new ArrayList<>();
		for (int i = 0; i < checkResultList.size(); i++) {
			String checkResultId = checkResultList.get(i).getId();
			checkAgainList.addAll(udb.getCheckAgainByCheckResultId(checkResultId));
			// 如果是未上传的CheckResult，则需要这个CheckResult的照片
			if (checkResultList.get(i).getUploaded() == 0) {
				checkIds.add(checkResultId);
			}
		}
		for (int i = 0; i < checkAgainList.size(); i++) {
			checkIds.add(checkAgainList.get(i).getId());
		}
		for (int i = 0; i < checkIds.size(); i++) {
			checkPictureList.addAll(udb.getCheckPictureByCheckId(checkIds.get(i)));
		}
		// 去掉已上传的CheckResult，以及去掉其对应的CheckDetail
		for (int i = 0; i < checkResultList.size(); i++) {
			CheckResult checkResult = checkResultList.get(i);
			if (checkResult.getUploaded() == 1) {
				checkResultList.remove(i);
				specialCheckDetailList.remove(i);
				i--;
			}
		}
	}
}
