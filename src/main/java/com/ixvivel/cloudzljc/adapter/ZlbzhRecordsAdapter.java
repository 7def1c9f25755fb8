/*
 * Backs an expandable list whose groups are check-record categories and whose children are scored
 * check items: tapping a child opens ConstructionStageActivity with the item's type and pid, and
 * tapping its upload icon starts an upload. uploadRecord first requires that every indicator
 * derived from the item's subentries and project stages has a matching user-checked entry. It then
 * posts the record with its indicators as JSON. When that response has code 0, uploadZbPhotos
 * posts each photo. The upload is done when the successful responses equal the requests sent, and
 * the item is then marked uploaded locally and observers are told. The counters, mUserCheckZbs,
 * mCheckRecord and mProject are shared between uploadRecord, uploadZbPhotos and the listener, so
 * they always describe the most recent upload.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ConstructionStageActivity;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.UploadZlbzhZb;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.BaseParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZlbzhRecordsAdapter extends BaseExpandableListAdapter {
	private List<ZlbzhCheckRecord> mRecords;
	private Context mContext;
	/**
	 * Number of requests sent for the current upload. uploadRecord sets it to 1 for the record
	 * post, and each photo post or failed photo encoding adds one; the listener compares it with
	 * mResultCount to detect completion.
	 */
	private int mRequestCount = 0;
	/**
	 * Counts onSuccess callbacks, record or photo, that returned code 0. With a record and 3
	 * photos, mRequestCount ends at 4, and the 4th successful response completes the upload.
	 */
	private int mResultCount = 0;
	/**
	 * The user's checked indicators for the item being uploaded; uploadRecord sets them and
	 * uploadZbPhotos later reads their photos.
	 */
	private List<ZLBZH_zb> mUserCheckZbs;
	/**
	 * The item being uploaded; uploadSuccess uses its id to mark it uploaded.
	 */
	private ScoreCheckItem mCheckRecord;
	/**
	 * Project of the item being uploaded; its ItemType decides which stage values count as stopped
	 * or ended.
	 */
	private Project mProject;

	/**
	 * 刷新数据
	 * 
	 * @param mRecords
	 */
	public void frushData(List<ZlbzhCheckRecord> mRecords) {
		// Keeps the caller's list reference as it is, so later changes to that list show up on the
		// next refresh.
		this.mRecords = mRecords;
		notifyDataSetChanged();
	}

	public ZlbzhRecordsAdapter(List<ZlbzhCheckRecord> mRecords, Context mContext) {
		super();
		this.mRecords = mRecords;
		this.mContext = mContext;
	}

	@Override
	public int getGroupCount() {
		return mRecords.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getCheckRecords() list supplies the children, so it must be non-null for
		// every group.
		return mRecords.get(groupPosition).getCheckRecords().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mRecords.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mRecords.get(groupPosition).getCheckRecords().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolderView holder;
		if (convertView == null) {
			holder = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zlbzh_check_group, parent, false);
			holder.groupTitleTv = (TextView) convertView.findViewById(R.id.title_tv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolderView) convertView.getTag();
		}

		ZlbzhCheckRecord group = (ZlbzhCheckRecord) getGroup(groupPosition);
		holder.groupTitleTv.setText(group.getTypeName());
		return convertView;
	}

	class GroupHolderView {
		TextView groupTitleTv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zlbzh_check_child, parent, false);
			holder.chileDateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.childScoreTv = (TextView) convertView.findViewById(R.id.tv_score);
			holder.childUploadIv = (ImageView) convertView.findViewById(R.id.iv_uploaded);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Final so the two click listeners below capture this row's item.
		final ScoreCheckItem checkRecord = (ScoreCheckItem) getChild(groupPosition, childPosition);
		holder.chileDateTv.setText(checkRecord.getCheckDate());
		holder.childScoreTv.setText(checkRecord.getScore() + "分");
		// An uploaded item (state 1) gets the uploaded icon and a disabled view, which keeps its
		// upload click listener from firing.
		if (checkRecord.getUploaded() == 1) {
			holder.childUploadIv.setImageResource(R.drawable.uploaded_new);
			holder.childUploadIv.setEnabled(false);
		} else {
			holder.childUploadIv.setImageResource(R.drawable.view_uploaded);
			holder.childUploadIv.setEnabled(true);
		}
		// Listeners are set again on every bind because recycled rows would otherwise keep the
		// previous item's listeners.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ConstructionStageActivity.class);
				intent.putExtra("type", checkRecord.getType());
				intent.putExtra("monthOrSeasonId", checkRecord.getPid());
				mContext.startActivity(intent);
			}
		});

		holder.childUploadIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadRecord(checkRecord);
			}
		});
		return convertView;
	}

	class ChildViewHolder {
		TextView chileDateTv;
		TextView childScoreTv;
		ImageView childUploadIv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	protected void uploadRecord(ScoreCheckItem checkRecord) {
		List<String> stageValues = UserDBHelperZLJC.getInstance().getStageValue(checkRecord.getId());
		mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(checkRecord.getProjectId());
		mCheckRecord = checkRecord;
		mUserCheckZbs = new ArrayList<ZLBZH_zb>();
		Map<String, String> params = BaseParams.getBaseParameter();
		params.put("RecordID", checkRecord.getPid());
		params.put("ID", checkRecord.getId());
		params.put("CreateUser", checkRecord.getUserID());
		params.put("CreateTime", checkRecord.getCreate_time());
		params.put("Score", checkRecord.getScore() + "");
		params.put("SourceType", checkRecord.getPid());
		// Subentry IDs are joined with commas: ["a","b","c"] becomes "a,b,c", and a null or empty
		// list sends "".
		List<String> subentryIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, checkRecord.getId());
		String subentry_IDs = "";
		if (subentryIDs != null && subentryIDs.size() > 0) {
			for (int i = 0; i < subentryIDs.size(); i++) {
				if (i == 0) {
					subentry_IDs = subentryIDs.get(i);
				} else {
					subentry_IDs = subentry_IDs + "," + subentryIDs.get(i);
				}
			}
		}
		params.put("SubentryList", subentry_IDs);

		mUserCheckZbs = UserDBHelperZLJC.getInstance().getUserCheckZbs(Constants.USER_ID, checkRecord.getId());

		// 全部停工
		boolean isAllStop = true;
		// Both flags start true, and any stage value clears them: a value other than "-1" clears
		// isAllStop, and a value other than the end value clears isAllEnd ("7" for ItemType "1",
		// "4" for ItemType "2"). Example for type "1": stages ["7","7"] give isAllEnd true and
		// isAllStop false. With no stages, or another ItemType, both stay true. Reading
		// mProject.ItemType requires that the project was found whenever stageValues is non-empty.
		boolean isAllEnd = true;
		for (String stageValue : stageValues) {
			if (TextUtils.equals("1", mProject.ItemType)) {
				if (!TextUtils.equals("-1", stageValue)) {
					isAllStop = false;
				}
				if (TextUtils.equals("7", stageValue)) {

				} else {
					isAllEnd = false;
				}
			} else if (TextUtils.equals("2", mProject.ItemType)) {
				if (!TextUtils.equals("-1", stageValue)) {
					isAllStop = false;
				}
				if (TextUtils.equals("4", stageValue)) {

				} else {
					isAllEnd = false;
				}

			}
		}
		Map<String, List<ZLBZH_zb>> zbMap = new HashMap<String, List<ZLBZH_zb>>();
		// Dynamic indicators are taken from subentries only when there are subentries and the
		// stages are neither all stopped nor all ended; otherwise zbMap stays empty until
		// getIndexZb adds the fixed ones.
		if (subentryIDs != null && subentryIDs.size() > 0&&(!isAllStop&&!isAllEnd)) {
			// 1,获取子项ID--subIds.
			List<String> subIds = subentryIDs;
			// 2,过滤掉子项ID中重复的项.这样对于重复的项就不会再进行指标计算了
			subIds = ZlbzhSystemDBOperation.getInstance().removeDuplicate(subIds);
			// 3,获取子项ID下有的指标以及指标计算的方式.动态指标和固定指标
			zbMap = ZlbzhSystemDBOperation.getInstance().getDynamicZb(subIds, checkRecord.getId());
		}
		// 4,获取系统固定指标并放入zbMap中
		ZlbzhSystemDBOperation.getInstance().getIndexZb(zbMap, mProject, stageValues, checkRecord.getId());

		// All indicator lists in zbMap are flattened, then deduplicated by ID, keeping the first
		// occurrence.
		List<ZLBZH_zb> allList = new ArrayList<ZLBZH_zb>();
		Set<String> get = zbMap.keySet();
		for (String itemId : get) {
			allList.addAll(zbMap.get(itemId));
		}
		List<ZLBZH_zb> zbAllNoRepeatList = new ArrayList<ZLBZH_zb>();
		for (ZLBZH_zb zbAll : allList) {
			boolean add = true;
			for (ZLBZH_zb zbShow : zbAllNoRepeatList) {
				if (TextUtils.equals(zbAll.getID(), zbShow.getID())) {
					add = false;
					break;
				}
			}
			if (add)
				zbAllNoRepeatList.add(zbAll);
		}
		
		// Blocks the upload when indicators are required but the user has fewer entries or none.
		// Example: 5 required and 4 checked shows the not-finished toast and returns.
		if (zbAllNoRepeatList.size() > 0 && (zbAllNoRepeatList.size() > mUserCheckZbs.size() || mUserCheckZbs.size() == 0)) {
			ToastUtil.showToast(mContext, "指标未检查完，不能上传");
			return;
		}
		// Matching by ID means user entries that are not required do not count. Example: 5
		// required and 5 user entries, one of them with an unrelated ID, gives theZbs size 4, so
		// the check below blocks the upload.
		List<ZLBZH_zb>theZbs=new ArrayList<ZLBZH_zb>();
		for (ZLBZH_zb zb_sys : zbAllNoRepeatList) {
			for(ZLBZH_zb zb_user:mUserCheckZbs){
				if(TextUtils.equals(zb_sys.getID(),zb_user.getID())){
					theZbs.add(zb_user);
					break;
				}
			}
		}
		if (zbAllNoRepeatList.size() > 0 && (zbAllNoRepeatList.size() > theZbs.size() || theZbs.size() == 0)) {
			ToastUtil.showToast(mContext, "指标未检查完，不能上传");
			return;
		}
		
		
		
		// One upload entry is built for every user-checked indicator, not only the matched ones.
		// ID and ItemDetailsID both take the indicator ID. SFSJ is "1" when involve is "0" and "0"
		// otherwise. Photos become comma-joined picture IDs.
		List<UploadZlbzhZb> uploadZlbzhZbs = new ArrayList<UploadZlbzhZb>();
		List<Bean_CheckPicture> uploadedPhotos = new ArrayList<Bean_CheckPicture>();
		if (mUserCheckZbs != null && mUserCheckZbs.size() > 0) {
			for (ZLBZH_zb zlbzh_zb : mUserCheckZbs) {
				List<Bean_CheckPicture> photos = zlbzh_zb.getPhotos();
				UploadZlbzhZb uploadZlbzhZb = new UploadZlbzhZb();
				uploadZlbzhZb.setID(zlbzh_zb.getID());
				uploadZlbzhZb.setItemDetailsID(zlbzh_zb.getID());
				uploadZlbzhZb.setRecheckTime(zlbzh_zb.getRecheckTime());
				uploadZlbzhZb.setScore(zlbzh_zb.getScore());
				String involve = zlbzh_zb.getInvolve();
				if (TextUtils.equals("0", involve)) {
					uploadZlbzhZb.setSFSJ("1");
				} else {
					uploadZlbzhZb.setSFSJ("0");
				}
				String photoIds = "";
				if (photos != null && photos.size() > 0) {
					for (int i = 0; i < photos.size(); i++) {
						Bean_CheckPicture info = photos.get(i);
						if (i == 0) {
							photoIds = info.getPictureID();
						} else {
							photoIds = photoIds + "," + info.getPictureID();
						}
					}
				}
				uploadZlbzhZb.setPhotos(photoIds);
				uploadZlbzhZbs.add(uploadZlbzhZb);
			}
		}

		String zbJsonString = JsonParse.toJson(uploadZlbzhZbs);
		params.put("Items", zbJsonString);
		 Log.e("UploadLog", params.toString());
		AnimationLoadingDialog.ShowProgressDialog(mContext, mContext.getResources().getString(R.string.upload_text_messages));
		// Counters are reset before sending, and the record post counts as the first request.
		mRequestCount = 1;
		mResultCount = 0;
		MobileEduServiceNew.getInstance(mContext).uploadZlbzhRecord(params, "uploadedZlbzhRecord", listener);
	}

	/**
	 * 上传成功后调用
	 */
	private void uploadSuccess() {
		// State 1 is the value getChildView treats as uploaded; the observer notification with
		// UPDATE_ZLBZH_RECORD lets listeners react to the change.
		UserDBHelperZLJC.getInstance().updateScoreCheckState(mCheckRecord.getId(), 1);
		AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
	}

	/**
	 * Runs only after the record post succeeded. It gathers the photos of every user entry and
	 * sends one request per photo, adding to mRequestCount before each send. Example: the record
	 * succeeded (mResultCount 1) and there are 2 photos, so mRequestCount becomes 3 and completion
	 * needs both photo successes. With no photos, success is declared at once.
	 */
	protected void uploadZbPhotos() {
		List<Bean_CheckPicture> uploadedPhotos = new ArrayList<Bean_CheckPicture>();
		if (mUserCheckZbs != null && mUserCheckZbs.size() > 0) {
			for (ZLBZH_zb zb : mUserCheckZbs) {
				List<Bean_CheckPicture> tPhotos = zb.getPhotos();
				if (tPhotos != null && tPhotos.size() > 0) {
					uploadedPhotos.addAll(tPhotos);
				}
			}
			if (uploadedPhotos != null && uploadedPhotos.size() > 0) {
				for (Bean_CheckPicture photoInfo : uploadedPhotos) {
					// Each photo request carries the picture ID, the current user, the take time
					// and, under Data, the image encoded as Base64 from its file path.
					Map<String, String> params = BaseParams.getBaseParameter();
					params.put("ID", photoInfo.getPictureID());
					params.put("CreateUser", Constants.USER_ID);
					params.put("CreateTime", photoInfo.getTakeTime());
					String photoString = "";
					try {
						// If encoding throws, the upload stops as failed.
						photoString = CloudPlatformUtil.bitmapToBase64(photoInfo.getPicturePath());
					} catch (IOException e) {
						e.printStackTrace();
						// Counted as a request that cannot succeed, so the upload is not declared done.
						mRequestCount++;
						ToastUtil.showToast(mContext, "记录上传失败");
						AnimationLoadingDialog.CloseProgressDialog();
						return;
					}
					params.put("Data", photoString);
					mRequestCount++;
					MobileEduServiceNew.getInstance(mContext).uploadZlbzhPhoto(params, "uploadedZlbzhPhoto", listener);
				}
			} else {
				ToastUtil.showToast(mContext, "记录上传成功");
				AnimationLoadingDialog.CloseProgressDialog();
				uploadSuccess();
			}
		} else {
			ToastUtil.showToast(mContext, "记录上传成功");
			AnimationLoadingDialog.CloseProgressDialog();
			uploadSuccess();
		}

	}

	/**
	 * One listener serves both request kinds and tells them apart by tag. code, inherited from
	 * RequestCallBackModel, is checked after super.onSuccess.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			// Only responses with code 0 are counted, so failed responses do not count.
			if (TextUtils.equals("uploadedZlbzhRecord", tag)) {
				// Photos are sent only after the record itself was accepted.
				if (code == 0) {
					mResultCount++;
					uploadZbPhotos();
				} else {
					ToastUtil.showToast(mContext, "记录上传失败");
					AnimationLoadingDialog.CloseProgressDialog();
				}
			} else if (TextUtils.equals("uploadedZlbzhPhoto", tag)) {
				if (code == 0) {
					mResultCount++;
					Log.e("UploadLog","mRequestCount: "+mRequestCount+"  mResultCount: "+mResultCount);
					// Equality is reached only when every counted request returned code 0, so one
					// failed photo leaves the item unmarked.
					if (mResultCount == mRequestCount) {
						ToastUtil.showToast(mContext, "记录上传成功");
						AnimationLoadingDialog.CloseProgressDialog();
						uploadSuccess();
					}
				} else {
					ToastUtil.showToast(mContext, "记录上传失败");
					AnimationLoadingDialog.CloseProgressDialog();
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			Log.e("UploadLog",error.toString());
			AnimationLoadingDialog.CloseProgressDialog();
			ToastUtil.showToast(mContext, "记录上传失败");
		}
	};
}
