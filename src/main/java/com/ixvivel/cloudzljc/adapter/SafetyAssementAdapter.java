/*
 * Shows projects as groups of an expandable list, with each project's saved safety score checks as
 * its children, looked up by project id in a map. Group rows open the assessment screen for a
 * project; child rows open one check, a long press deletes it after two confirmations, and the
 * upload button starts a chain of server requests. The upload runs on a worker thread; if the
 * project itself has not been uploaded, the project is sent first and its callback then sends the
 * check. In personal mode a preliminary record is sent before the full check. The fields
 * projectId, scoreCheckId and uploadScoreCheck are shared by the click handler, the thread and the
 * callbacks, and every chain ends by posting 273 (success) or 274 (failure) to mHandler, which
 * closes the progress dialog.
 */
package com.ixvivel.cloudzljc.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafetyAssementAdapter extends BaseExpandableListAdapter {
	/**
	 * Group positions index into this list, and each project's id is the key for its checks in
	 * mScoreItems.
	 */
	private List<Project> projects;
	private Context mContext;
	private UserDBHelperZLJC udb;
	/**
	 * Checks per project id; a project with no entry has zero children in getChildrenCount.
	 */
	private Map<String, List<ScoreCheckItem>> mScoreItems;
	/**
	 * Check from the latest upload click; uploadProjectCallBack reads it when it chains on to the
	 * check upload after a project upload.
	 */
	private ScoreCheckItem uploadScoreCheck;
	/**
	 * Created lazily by createProgressDialog and shared by openProgress and closePress.
	 */
	private ProgressDialog mProgressDialog;

	public SafetyAssementAdapter(List<Project> projects, Map<String, List<ScoreCheckItem>> scoreCheckItems, Context context) {
		this.projects = projects;
		this.mContext = context;
		this.mScoreItems = scoreCheckItems;
		// Single database helper used for upload state, re-check flags, deletes and building the
		// upload JSON.
		udb = UserDBHelperZLJC.getInstance();
	}

	@Override
	public int getGroupCount() {
		return projects.size();
	}
	
	/**
	 * Replaces both the groups and the children and redraws; the map must be keyed by the same
	 * project ids as the new list.
	 */
	public void setDatas(List<Project> projects, Map<String, List<ScoreCheckItem>> scoreCheckItems){
		this.projects = projects;
		this.mScoreItems = scoreCheckItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing list counts as zero children, so a project without checks shows as an empty
		// group.
		List<ScoreCheckItem> childs = mScoreItems.get(projects.get(groupPosition).getId());
		return childs==null ? 0 : childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return projects.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolderView groupView;
		// Holder pattern: child views are looked up once per inflated row and reused from the tag
		// when the row is recycled.
		if (convertView == null) {
			groupView = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_list_aqjc, parent, false);
			groupView.ibtn_start_check = (ImageButton) convertView.findViewById(R.id.ibtn_start_check);
			groupView.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			convertView.setTag(groupView);
		} else {
			groupView = (GroupHolderView) convertView.getTag();
		}
		final Project project = projects.get(groupPosition);
		String projectName = project.getProjectName();
		groupView.tv_project_name.setText(projectName);
		project.getStructureType();

		// The start-check button is visible only in personal mode.
		if(Constants.IS_PERSONAL){
			groupView.ibtn_start_check.setVisibility(View.VISIBLE);
		}else{
			groupView.ibtn_start_check.setVisibility(View.GONE);
		}

		// The listener is set on every bind because a recycled row may have shown another project;
		// the closure captures the current one.
		groupView.ibtn_start_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constants.IS_PERSONAL){
					Toast.makeText(mContext, "个人版功能暂未开通，敬请期待！", Toast.LENGTH_SHORT).show();
				}else{
					Intent assIntent = new Intent(mContext, AssementSelectActivity.class);
					assIntent.putExtra("projectId", project.getId());
					// Also stores the id in the shared Constants.PROJECT_ID before the screen is
					// started.
					Constants.PROJECT_ID = project.getId();
					mContext.startActivity(assIntent);
				}
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final Project project = projects.get(groupPosition);
		ChildViewHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_aqjc, parent, false);
			childHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			childHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			childHolder.ibtn_uploaded = (ImageButton) convertView.findViewById(R.id.ibtn_uploaded);
			childHolder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// The lookup relies on the project having a list, which holds because getChildrenCount
		// reported this child.
		final ScoreCheckItem item = mScoreItems.get(project.getId()).get(childPosition);
		childHolder.tv_date.setText(item.getCheckDate());
        // For a score of 85 this gives "总得分：85分"; the prefix is four characters, so the span from
        // index 4 to the end colours "85分" red.
        String sSource = "总得分："+item.getScore()+"分";
        SpannableString mSpSource = new SpannableString(sSource);
        mSpSource.setSpan(new ForegroundColorSpan(Color.RED), 4, sSource.length(),Spanned.SPAN_MARK_MARK);
        childHolder.tv_score.setText(mSpSource);
		
		// Opens the same screen as the group button, but also passes scoreCheckId so it shows this
		// check.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constants.IS_PERSONAL){
					Toast.makeText(mContext, "个人版功能暂未开通，敬请期待！", Toast.LENGTH_SHORT).show();
				}else{
					Intent lookIntent = new Intent(mContext, AssementSelectActivity.class);
					lookIntent.putExtra("projectId", project.getId());
					lookIntent.putExtra("scoreCheckId", item.getId());
					Constants.PROJECT_ID  = project.getId();
					mContext.startActivity(lookIntent);
				}
			}
		});
		
		// An uploaded check gets the uploaded icon and a disabled button so it cannot be sent
		// again; any other check keeps the button enabled.
		if (udb.isAQPJUploaded(item.getId())) {
			childHolder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
			childHolder.ibtn_uploaded.setEnabled(false);
		} else {
			childHolder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
			childHolder.ibtn_uploaded.setEnabled(true);
		}
		// The alarm icon marks checks that have a re-check record; INVISIBLE keeps its space so
		// rows stay aligned.
		if(udb.hasAQCheckAgain(item.getId())){
			childHolder.iv_alarm.setVisibility(View.VISIBLE);
		}else {
			childHolder.iv_alarm.setVisibility(View.INVISIBLE);
		}
		childHolder.ibtn_uploaded.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ids go into fields rather than parameters because the worker thread and the
				// network callbacks read projectId and scoreCheckId; a second upload started
				// before the first finishes overwrites them.
				projectId = project.getId();
				scoreCheckId = item.getId();
				uploadScoreCheck(item);
			}
		});
		
		convertView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the normal click listener does not
				// also open the check.
				deletAlert(item.getId(), groupPosition, childPosition);
				return true;
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Offers one action, "删除" at position 0, which leads to a second confirmation; cancel does
	 * nothing.
	 */
	private void deletAlert(final String scoreCheckId, final int groupPosition, final int childPosition) {

		MyPopBottom pop = new MyPopBottom(mContext, "取消", new String[] { "删除" },true);
		pop.setOnMyPopClickListener(new com.ixvivel.commonlib.view.MyPopBottom.MyPopClickListener() {

			@Override
			public void myListItemClick(int position, String itemName) {
				if (position == 0) {
					confirmDelete(scoreCheckId, groupPosition, childPosition);
				}
			}

			@Override
			public void myCancleClick(String cancle) {
			}
		});

	}

	/**
	 * Positions are captured at bind time, so removal assumes the project's list has not changed
	 * since the row was drawn.
	 */
	private void confirmDelete(final String scoreCheckId, final int groupPosition, final int childPosition) {
		SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示!", "确定删除相关检查数据吗？", "取消", "确定", true);
		dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				// The database row is deleted first, then the same entry is removed from the
				// in-memory list and the rows redrawn.
				udb.deteteScoreCheck(scoreCheckId);
				mScoreItems.get(projects.get(groupPosition).getId()).remove(childPosition);
				notifyDataSetChanged();
			}

			@Override
			public void onMyCancle() {

			}
		});
	}

	/**
	 * Needs a logged-in user and a network connection; without either it shows a message and sends
	 * nothing, otherwise it opens the progress dialog and does the database work and requests on a
	 * new thread.
	 */
	private void uploadScoreCheck(final ScoreCheckItem scoreCheck) {
		uploadScoreCheck = new ScoreCheckItem();
		uploadScoreCheck = scoreCheck;
		// An empty user id means no login, so the login screen is opened instead of uploading.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			boolean isEnable = NetUtil.isNetWorkEnable(mContext);
			if (!isEnable) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
			}else{
				// The dialog is not cancelable; only a 273 or 274 message handled by mHandler
				// dismisses it.
				openProgress();
				new Thread(){
					public void run() {
						
					// The two version branches differ only in which database reads the project and
					// how its JSON is built; the check upload that follows is the same.
					if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
						Bean_Project project = udb.getProjectById(projectId);
						// An upload flag of 0 means the server does not have the project yet, so
						// it is sent first together with its unit projects, and
						// uploadProjectCallBack uploads the check afterwards.
						if (project != null && project.getUploaded() == 0) {
							List<Project> unitProject = udb.getProjectsByPid(projectId);
							String projectJson = CreateJsonUtil.getUploadProjectJson(project, unitProject);
							MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew", uploadProjectCallBack);
						}else{
							// Personal mode first sends a personal-format record built from the
							// check and its score items; uploadAqScorecheck_personListener then
							// sends the full check.
							if (Constants.IS_PERSONAL) {
								int areaId = udb.getAreaId(projectId);
								List<ScoreItem> uploadScoreItems = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
								Map<Integer, String> retmap = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, uploadScoreItems, projectId);
								String uploadScoreCheckJson = retmap.get(0);
								String uploadItemsJson = retmap.get(1);
								MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(uploadScoreCheckJson, uploadItemsJson,
										"uploadAqScorecheck_person", uploadAqScorecheck_personListener);
							}else{
								
								// The helper returns five JSON strings keyed by name, which go out
								// together in one request.
								Map<String,String> newJson = new HashMap<>();
								newJson =  udb.getUploadScoreCheckJson_new(projectId,scoreCheckId);
								String scoreItemList = newJson.get("scoreItemList");
								String scoreItemDetailList = newJson.get("scoreItemDetailList");
								String checkResultList = newJson.get("checkResultList");
								String checkPictureList = newJson.get("checkPictureList");
								String checkAgainList = newJson.get("checkAgainList");
								MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList,
										checkResultList, checkAgainList,checkPictureList,"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
							}
						}
						
					}else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum){
						Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(projectId);
						if (project != null && project.getUploaded() == 0) {
							List<Project> unitProject = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(projectId);
							project.setUnitProject(unitProject);
							String projectJson = CreateJsonUtil.getUploadProjectJson_XMXT(project);
							MobileEduServiceNew.getInstance(mContext).uploadProject_new(projectJson, "uploadProjectNew",
									uploadProjectCallBack);
						}else{
							//上传评价
							if (Constants.IS_PERSONAL) {
								int areaId = udb.getAreaId(projectId);
								List<ScoreItem> uploadScoreItems = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
								Map<Integer, String> retmap = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, uploadScoreItems, projectId);
								String uploadScoreCheckJson = retmap.get(0);
								String uploadItemsJson = retmap.get(1);
								MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(uploadScoreCheckJson, uploadItemsJson,
										"uploadAqScorecheck_person", uploadAqScorecheck_personListener);
							}else{
								
								Map<String,String> newJson = new HashMap<>();
								newJson =  udb.getUploadScoreCheckJson_new(projectId,scoreCheckId);
								String scoreItemList = newJson.get("scoreItemList");
								String scoreItemDetailList = newJson.get("scoreItemDetailList");
								String checkResultList = newJson.get("checkResultList");
								String checkPictureList = newJson.get("checkPictureList");
								String checkAgainList = newJson.get("checkAgainList");
								MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList,
										checkResultList, checkAgainList,checkPictureList,"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
							}
						}
					}
				};
			}.start();
			
		}
	}
	}


	/**
	 * Reads the inherited code after super.onSuccess and treats 0 as success. On success it marks
	 * the project as uploaded locally, then uploads the check with the same personal or company
	 * branching as the worker thread, using the stored uploadScoreCheck.
	 */
	private RequestListener uploadProjectCallBack = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String method) {
			super.onSuccess(result, method);
			if (method.equals("uploadProjectNew")) {
				if (code == 0) {
					udb.updateProjectState(projectId);
					udb.updateProjectuploaded(projectId);

					//上传评价
					if (Constants.IS_PERSONAL) {
						int areaId = udb.getAreaId(projectId);
						List<ScoreItem> uploadScoreItems = udb.getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
						Map<Integer, String> retmap = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, uploadScoreItems, projectId);
						String uploadScoreCheckJson = retmap.get(0);
						String uploadItemsJson = retmap.get(1);
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(uploadScoreCheckJson, uploadItemsJson,
								"uploadAqScorecheck_person", uploadAqScorecheck_personListener);
					}else{
						
						Map<String,String> newJson = new HashMap<>();
						newJson =  udb.getUploadScoreCheckJson_new(projectId,scoreCheckId);
						String scoreItemList = newJson.get("scoreItemList");
						String scoreItemDetailList = newJson.get("scoreItemDetailList");
						String checkResultList = newJson.get("checkResultList");
						String checkPictureList = newJson.get("checkPictureList");
						String checkAgainList = newJson.get("checkAgainList");
						MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList,
								checkResultList, checkAgainList,checkPictureList,"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
					}
					
				}else{
					// A non-zero code ends the chain with the failure message, and the check is
					// not sent.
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
	 * Last step of every upload chain: it marks the check as uploaded locally before posting 273,
	 * so the refresh in mHandler redraws the row with the disabled uploaded icon.
	 */
	private RequestListener uploadAQScoreCheck_newListener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String method) {
			super.onSuccess(result, method);
			if (method.equals("uploadAQScoreCheck_new")) {
				if (code == 0) {
					udb.updateAqjcUploaded(scoreCheckId);
					mHandler.sendEmptyMessage(273);
				}else{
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
	 * Start empty and are set on each upload click; the worker thread and all three listeners read
	 * them.
	 */
	private String projectId = "";
	private String scoreCheckId = "";
	/**
	 * On success of the personal preliminary request it sends the full check in the company
	 * format, so personal uploads also finish in uploadAQScoreCheck_newListener.
	 */
	private RequestListener uploadAqScorecheck_personListener = new RequestCallBackModel() {
		@Override
		public void onSuccess(String result, String method) {
			super.onSuccess(result, method);
			if (method.equals("uploadAqScorecheck_person")) {
				if (code == 0) {
					Log.i("个人版上传安全评价前奏成功","个人版上传安全评价前奏成功");
					
					Map<String,String> newJson = new HashMap<>();
					newJson =  udb.getUploadScoreCheckJson_new(projectId,scoreCheckId);
					String scoreItemList = newJson.get("scoreItemList");
					String scoreItemDetailList = newJson.get("scoreItemDetailList");
					String checkResultList = newJson.get("checkResultList");
					String checkPictureList = newJson.get("checkPictureList");
					String checkAgainList = newJson.get("checkAgainList");
					MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList,
							checkResultList, checkAgainList,checkPictureList,"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
				}else{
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
	  * Messages from the callbacks and the worker thread run on the looper of the thread that
	  * created the adapter. 273 closes the dialog, shows the success toast and redraws the rows;
	  * 274 closes the dialog and shows the failure toast.
	  */
	 @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		 @Override public void handleMessage(Message msg) {
			 if (msg.what == 273) {
				 closePress();
				 Toast.makeText(mContext,"上传成功",Toast.LENGTH_SHORT).show();
				 notifyDataSetChanged();
			 }else if(msg.what == 274){
				 closePress();
				 Toast.makeText(mContext,"上传失败",Toast.LENGTH_SHORT).show();
			 }
		 }
	 };

	/**
	 * Cached views of a project row, stored in the row's tag.
	 */
	class GroupHolderView {
		TextView tv_project_name;
		ImageButton ibtn_start_check;
	}

	/**
	 * Cached views of a check row, stored in the row's tag.
	 */
	class ChildViewHolder {
		TextView tv_date;
		TextView tv_score;
		ImageButton ibtn_uploaded;
		ImageView iv_alarm;
	}

	/**
	 * Builds the dialog at most once; it cannot be dismissed by back or by an outside touch.
	 */
	private void createProgressDialog(){
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(mContext,ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage("正在上传数据...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void openProgress(){
		createProgressDialog();
		if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}

	private void closePress(){
		// Creates the dialog if needed, so it also works when no upload has opened it yet.
		createProgressDialog();
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
}
