/*
 * Shows the locally stored projects as an expandable list: each group is a project and its
 * children are its unit projects. GetProjectTask reads the database in the background, then builds
 * a new adapter and expands the group holding the current selection. Pull-to-refresh runs
 * getFrushProjectTask, which syncs from the server; its results come back as message codes to
 * mHandler, which shows a toast and reloads the list. A long press offers edit or delete, and
 * delete reports back through listener. Tapping a child saves that selection in Constants and
 * shared preferences, notifies observers and closes the screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.List;

public class SwapProjectActivityNew extends BaseActivity implements View.OnClickListener{

	private ExpandableListView elv_project;
	private ProjectAdapter pAdapter;
	private List<Project> projectlist;
	private ImageView ibtn_add;
	private UserDBOperationXMXTCommom udb_commom;
	private PullToRefreshExpandableListView elvProject;
	private GetProjectUtil getProjectUtil;
	private String key;
	
	private View mNoDataView;
	private TextView mTvNoData;
	
	/**
	 * Created on the main thread with the no-argument constructor, so every message is handled on
	 * the UI thread. Background and network callbacks post here instead of touching views
	 * directly.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 273 and 274 mean the server sync succeeded or failed, and both end the
			// pull-to-refresh animation. 275 and 276 mean a delete succeeded or failed, and both
			// close the progress shown when the delete started. Every case except 274 reloads the
			// list from the database.
			if(msg.what==273){
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();
				elvProject.onRefreshComplete();
			}else if(msg.what==274){
				showShortToast("工程获取失败！");
				elvProject.onRefreshComplete();
			}else if(msg.what==275){
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除成功");
			}else if(msg.what==276){
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除失败");
			}
		};
	};
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new);
		findView();
		
		//观察者模式
		AppObserverUtils.registerObserver(17, new ObserverListener() {
			@Override
			public void notifyChange(Bundle arguments, Object data) {
				projectlist=udb_commom.getSimpleProjects();
			}
		});
	}
	
	/**
	 * Besides finding views, this sets up every listener and starts the first database load.
	 */
	private void findView(){
		context=this;
		ibtn_add = (ImageView) findViewById(R.id.iv_img_add);
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		// Refresh is allowed only by pulling down from the top.
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		elv_project = elvProject.getRefreshableView();
		
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		
		mTvNoData.setText(getResources().getText(R.string.no_data_gclb));
		
		setTitle("选择工程");
		ibtn_add = (ImageView) findViewById(R.id.iv_img_add);
		if(Constants.IS_PERSONAL){
			ibtn_add.setVisibility(View.VISIBLE);
		}
		// key is the shared-preferences entry that holds the selected unit id for this user.
		// "default_user" is used when nobody is logged in, the same key getChildView writes in
		// that case.
		if(TextUtils.isEmpty(Constants.USER_ID)){
			key = "default_user";
		}else{
			key = Constants.USER_ID;
		}
		
		new GetProjectTask().execute();

		// Keeps at most one group open. For example, with group 2 expanded, expanding group 0
		// collapses group 2.
		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for(int i=0;i<pAdapter.getGroupCount();i++){
					if(i!=groupPosition && elv_project.isGroupExpanded(i))
						elv_project.collapseGroup(i);
				}
			}
		});
		
		elv_project.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Turns the flat row index into a packed position and takes its group part. A long
				// press on a child row therefore acts on its parent project.
				final int groupPos = ExpandableListView.getPackedPositionGroup(elv_project.getExpandableListPosition(position));
				new MyPopBottom(SwapProjectActivityNew.this.context, "取消",
						new String[] { "修改", "删除" },true).setOnMyPopClickListener(
						new MyPopBottom.MyPopClickListener() {

							@Override
							public void myListItemClick(int position2, String str) {
								// position2 is the index into the {"修改", "删除"} array: 0 edits, 1
								// deletes.
								if(position2 == 0){//修改
									final NewProjectUtils pro = new NewProjectUtils(SwapProjectActivityNew.this);
									// Passes the project id so the dialog edits that project. The
									// list is reloaded once the dialog is dismissed.
									pro.showAddProdialog(projectlist.get(groupPos).getId(),null);
									pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
										@Override
										public void onDismiss() {
											new GetProjectTask().execute();
										}
									});
								}else if(position2 == 1){    //删除
									final NewProjectUtils pro1 = new NewProjectUtils(SwapProjectActivityNew.this);
									pro1.showDeleteDialog(context);
									pro1.setOndimissListener(new NewProjectUtils.OnDismiss() {
										@Override
										public void onDismiss() {
											// The deletion runs in the delete dialog's dismiss
											// callback. The progress shown here is closed by
											// mHandler on 275 or 276.
											showConnectionProgress();
											// If the deleted project is the active one, the active
											// id is cleared and the unit stored under key is
											// blanked. Observer 17 is then notified.
											if(Constants.PROJECT_ID.equals(projectlist.get(groupPos).getId())){
												Constants.PROJECT_ID = "";
												context.getSharedPreferences("sp_Mobile_XMXT",
														Context.MODE_PRIVATE)
														.edit()
														.putString(key,"").commit();
												AppObserverUtils.notifyDataChange(
														17, null, null);
											}
											// Both local tables are cleared before the server
											// call, whatever its result. The list reloads on 275
											// and on 276 alike, so the row disappears even if the
											// upload fails.
											UserDBHelperZLJC.getInstance().deleteProjectByID(projectlist.get(groupPos).getId());
											udb_commom.deleteProjectAndUnit(projectlist.get(groupPos).getId());
											MobileEduServiceCommon.getInstance(context).uploadDelProject(projectlist.get(groupPos).getId(), listener, "DelProject");
										}
									});
								}
							}
							
							@Override
							public void myCancleClick(String cancleContent) {
								
							}

						});
				// Returning true consumes the long press, so the row is not also clicked or
				// expanded.
				return true;
			}
		});
		
		elvProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				elvProject.setRefreshing(true);
				// Syncing needs a user id. Without one, the refresh is ended at once with a "not
				// logged in" toast.
				if(TextUtils.isEmpty(Constants.USER_ID)){
					showShortToast("未登录！");
					elvProject.onRefreshComplete();
				}else{
					new getFrushProjectTask().execute();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_img_add:
			// The add dialog is only available in personal mode, the same condition that made the
			// button visible.
			if(Constants.IS_PERSONAL){
			final NewProjectUtils pro = new NewProjectUtils(this);
			pro.showAddProdialog(null,null);
			pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
				@Override
				public void onDismiss() {
					// Rebuilds the project and unit lists on the UI thread and updates the
					// existing adapter, rather than starting GetProjectTask.
					projectlist = udb_commom.getSimpleProjects();
					for (Project project : projectlist) {
						List<Project> monomers = udb_commom.getProjectsByPid2(project.getId());//生成二级单体工程
						project.setUnitProject(monomers);
					}
					if(projectlist!=null&&projectlist.size()>0){
						pAdapter.setDataChanged(projectlist);  
						mNoDataView.setVisibility(View.GONE);
					}else{
						mNoDataView.setVisibility(View.VISIBLE);
					}
				}
			});
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The background thread only creates the helper and starts the sync. Success and failure
	 * arrive through the RequestListener, which maps them to 273 and 274.
	 */
	class getFrushProjectTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				
				getProjectUtil = new GetProjectUtil(Constants.USER_ID,SwapProjectActivityNew.this);
				getProjectUtil.synProjects(new RequestListener() {
					
					@Override
					public void onSuccess(String result, String MethodName) {
						mHandler.sendEmptyMessage(273);
					}
					
					@Override
					public void onFailed(VolleyError error) {
						mHandler.sendEmptyMessage(274);
					}
				});
				return null;
			}
		}
		
		/**
		 * The database reads run in doInBackground and are kept in loaded. They are applied in
		 * onPostExecute on the UI thread, so views and projectlist change only there.
		 */
		private class GetProjectTask extends AsyncTask<Void, Void, Void> {
					private List<Project> loaded;
					@Override
					protected Void doInBackground(Void... params) {
						loaded=udb_commom.getSimpleProjects();
						// Attaches each project's unit list, which the adapter reads for its child
						// rows.
						for (Project project : loaded) {
							List<Project> monomers = udb_commom.getProjectsByPid2(project.getId());//生成二级单体工程
							project.setUnitProject(monomers);
						}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						
						projectlist=loaded;
						// A new adapter is set on every load, which resets expansion state. That
						// is why the loop below re-expands the selected group.
						pAdapter=new ProjectAdapter(projectlist,
								Constants.PROJECT_ID,Constants.MONOMER_ID);
						elv_project.setAdapter(pAdapter);
						
						// A group is expanded when its id equals PROJECT_ID and one of its units
						// equals MONOMER_ID. For example, with PROJECT_ID "p1" and MONOMER_ID
						// "u3", group "p1" holding units u1 and u3 is expanded at j=1, and the
						// inner loop stops there.
						for(int i=0;i<pAdapter.getGroupCount();i++){
							if(projectlist.get(i).getUnitProject()!=null){
								for(int j=0;j<projectlist.get(i).getUnitProject().size();j++){
									if(TextUtils.equals(projectlist.get(i).getId(), Constants.PROJECT_ID) 
											&& TextUtils.equals(projectlist.get(i).getUnitProject().get(j).getId(),Constants.MONOMER_ID)){
										elv_project.expandGroup(i);
										break;
									}
								}
							}
						}
						
						if(projectlist!=null && projectlist.size()>0){
							mNoDataView.setVisibility(View.GONE);
						}else{
							mNoDataView.setVisibility(View.VISIBLE);
						}
					}
				}

	/**
	 * Holds its own reference to the list plus the selected project and unit ids. A child row is
	 * highlighted only when both of its ids match that pair.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {

		private List<Project> projectlist;
		private String selectPid;
		private String selectuid;
		public ProjectAdapter(List<Project> projectlist,String selectpid,String selectuid) {
			this.projectlist = projectlist;
			selectPid = selectpid;
			this.selectuid = selectuid;
		}
		
		/**
		 * Updates the highlight pair and redraws the rows.
		 */
		public void setSelectedId(String id,String selectuid2){
			this.selectPid = id;
			selectuid=selectuid2;
			notifyDataSetChanged();
		}
		public void setDataChanged(List<Project> projectlist){
			this.projectlist=projectlist;
			notifyDataSetChanged();
		}
		
		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A project whose unit list is null or empty has 0 children.
			int subCount=0;
			List<Project> uList=projectlist.get(groupPosition).getUnitProject();
			if(null!=uList&&uList.size()>0){//二级工程条目
				subCount= uList.size();
			}
			return subCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectlist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Project> uList=projectlist.get(groupPosition).getUnitProject();
			// Returns null when the project has no units.
			Project unit=null;
			if(null!=uList&&uList.size()>0){
				unit= uList.get(childPosition);
			}
			return unit;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Row positions serve as ids, which is why hasStableIds reports false.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getProjectName());
			// Every group row gets the same background. Only the left arrow changes, showing the
			// expanded or collapsed icon.
			convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);
			if (isExpanded) {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);//向下
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null,
						null);
			} else {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null,
						null);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable through the list. Selection is handled by the click
			// listener set on each row view in getChildView.
			return false;
		}

		@Override
		public View getChildView(final int groupPosition,final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.text.setText(projectlist.get(groupPosition).getUnitProject().get(childPosition).getProjectName());
			// The row is colored blue only when both the project id and the unit id equal the
			// stored pair. Any other row gets the default selector.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(),selectPid)
					&& TextUtils.equals(projectlist.get(groupPosition).getUnitProject().get(childPosition).getId(),selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			} else
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			
			// A new listener is set each time the row is bound, so a recycled view acts on its
			// current group and child positions.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject().get(childPosition).getId();
					Log.i("SwapProjectLog", "selectPid: "+selectPid+"    "+"selectuid: "+selectuid);
					setSelectedId(selectPid,selectuid);
					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					Constants.PROJECT_NAME = projectlist.get(groupPosition).getProjectName();
					Constants.MONOMER_NAME = projectlist.get(groupPosition).getUnitProject().get(childPosition).getProjectName();
					
					// The unit id is stored under the user id, or under "default_user" when not
					// logged in, matching key in findView.
					if(!TextUtils.isEmpty(Constants.USER_ID)){
						context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE)
						.edit().putString(Constants.USER_ID,selectuid).commit();
					}else{
						context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE)
						.edit().putString("default_user",selectuid).commit();
					}
					// Each value is written with its own commit, a synchronous write on the UI
					// thread.
					context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE)
					.edit().putString("project_id",Constants.PROJECT_ID).commit();
					context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE)
					.edit().putString("project_name",Constants.PROJECT_NAME).commit();
					context.getSharedPreferences("sp_Mobile_XMXT",Context.MODE_PRIVATE)
					.edit().putString("monmer_name",Constants.MONOMER_NAME).commit();
					// Tells CHANGE_PROJECT observers about the new selection, then closes the
					// screen.
					AppObserverUtils.notifyDataChange(
							MobileZljcApplication.CHANGE_PROJECT, null, null); 
					finish();
				}
			});
	
			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}
	
	/**
	 * Reports the outcome of the DelProject upload to mHandler.
	 */
	private RequestListener listener = new RequestCallBackModel() {
		
		public void onSuccess(String result, String MethodName) {
			super.onSuccess(result, MethodName);
			// Only DelProject results are handled. After super.onSuccess, a code of 0 posts 275;
			// any other code posts 276.
			if("DelProject".equals(MethodName)){
				Message msg=new Message();
				if(this.code==0){
					msg.what=275;
					mHandler.sendMessage(msg);
				}else{
					msg.what=276;
					mHandler.sendMessage(msg);
				}
			}
		};
		
		// A network failure counts as a failed delete, 276, so the progress is closed and the list
		// reloads.
		public void onFailed(VolleyError error) {
			Message msg=new Message();
			msg.what=276;
			mHandler.sendMessage(msg);
		};
	};
	
}
