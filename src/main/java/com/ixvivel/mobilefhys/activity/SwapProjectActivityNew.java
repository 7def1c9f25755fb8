/*
 * Shows the local projects as an expandable list, where each group is a project and each child is
 * one of its unit projects, and lets the user pick a unit as the current selection. GetProjectTask
 * reads projects and their units from UserDBOperationXMXTCommom in the background, then builds a
 * fresh ProjectAdapter and expands the group that holds the current selection. Pull-to-refresh
 * asks GetProjectUtil to fetch projects, and its success callback reloads the list through the
 * same task. A long press opens edit or delete dialogs from NewProjectUtils, and each of them
 * reloads the list when its dialog is dismissed. Tapping a unit stores it in preferences and in
 * Constants, posts CHANGE_PROJECT and closes the screen.
 */
package com.ixvivel.mobilefhys.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilefhys.FhysApplication;
import com.ixvivel.mobilefhys.db.FhysCheckItemdb;
import com.ixvivel.mobilefhyslib.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

public class SwapProjectActivityNew extends BaseActivity implements android.view.View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

	private ExpandableListView elv_project;
	private Context context;

	/**
	 * Indexed by group position in the long-press handlers. It is reassigned by GetProjectTask, by
	 * the add-dialog callback and by observer 17.
	 */
	private List<Project> projectlist;
	private UserDBOperationXMXTCommom udb_commom;
	private ProjectAdapter pAdapter;
	private ImageView ibtn_add;

	private GetProjectUtil getProjectUtil;
	/**
	 * Preference key for the stored unit id. It is the user id, or "default_user" when
	 * Constants.USER_ID is empty, and is set once in findView.
	 */
	private String key;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_fhys);

		findView();

		// Observer 17 reloads projectlist from the database. This screen posts 17 itself when the
		// project it deletes is the current one.
		AppObserverUtils.registerObserver(17, new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object obj) {
				projectlist=udb_commom.getSimpleProjects();
			}
		});
	}

	private void findView() {
		context = this;
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		elv_project = (ExpandableListView) findViewById(R.id.elv_project);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorScheme(R.color.color1,R.color.color2,R.color.color3,R.color.color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);

		setTitle("选择工程");

		ibtn_add=(ImageView)findViewById(R.id.iv_img_add);
		ibtn_add.setOnClickListener(this);
		// The add button is only made visible for personal mode, and onClick checks the same flag
		// again before acting.
		if(Constants.IS_PERSONAL){
			ibtn_add.setVisibility(View.VISIBLE);
		}

		if(TextUtils.isEmpty(Constants.USER_ID)){
			key="default_user";
		}else{
			key=Constants.USER_ID;
		}

		// First load of the list. Later reloads reuse this task after a refresh, an edit or a
		// delete.
		new GetProjectTask().execute();

		// Keeps at most one group open: expanding a group collapses every other group that is
		// expanded.
		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

				for (int i = 0; i < pAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {// 非选中的group进行收缩
						if (elv_project.isGroupExpanded(i)) {
							elv_project.collapseGroup(i);

						}
					}

				}
			}
		});

		elv_project.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int flatPosition, long id) {
				// the list reports flat positions; map to the group index
				final int position = ExpandableListView.getPackedPositionGroup(
						elv_project.getExpandableListPosition(flatPosition));

				// Menu index 0 is edit and index 1 is delete. getPackedPositionGroup returns the
				// group for both group rows and child rows, so long-pressing a unit acts on its
				// project.
				new MyPopBottom(context,"取消",new String[]{"修改","删除"},true).setOnMyPopClickListener( new MyPopBottom.MyPopClickListener() {

					@Override
					public void myListItemClick(int position2, String content) {
						if(position2==0){
							NewProjectUtils pro=new NewProjectUtils(SwapProjectActivityNew.this);
							// Opens the edit dialog for the long-pressed project's id, and reloads
							// the list when the dialog is dismissed.
							pro.showAddProdialog(projectlist.get(position).getId(),null);
							pro.setOndimissListener(new NewProjectUtils.OnDismiss() {

								@Override
								public void onDismiss() {
									new GetProjectTask().execute();
								}
							});
						}else if(position2==1){

							NewProjectUtils pro=new NewProjectUtils(SwapProjectActivityNew.this);
							// The delete dialog is not given the project id; all removal happens
							// in the dismiss callback below.
							pro.showDeleteDialog(context);
							pro.setOndimissListener(new NewProjectUtils.OnDismiss() {

								@Override
								public void onDismiss() {
									// When the removed project is the current one, this clears
									// both ids, blanks the stored unit under key in both
									// preference stores, and posts 17 so that listeners see no
									// selection.
									if(Constants.PROJECT_ID.equals(projectlist.get(position).getId())){
										Constants.PROJECT_ID="";
										Constants.MONOMER_ID="";
										context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key,"").commit();
										PreferenceUtil.putString(key,"");
										AppObserverUtils.notifyDataChange(17,null,null);

									}
									// Check items for the project are deleted first, then the
									// project and its units. The reload runs last, so
									// projectlist.get(position) still refers to the long-pressed
									// project up to that point.
									FhysCheckItemdb checkdb = new FhysCheckItemdb(context);
									checkdb.deleteCheckItemByProjectId(context, projectlist.get(position).getId());
									udb_commom.deleteProjectAndUnit(projectlist.get(position).getId());
									new GetProjectTask().execute();
								}
							});

						}

					}

					@Override
					public void myCancleClick(String content) {


					}

				});



				// Returning true consumes the long press.
				return true;
			}
		});

		// Both callbacks stop the refresh spinner. Only success reloads the list, through
		// GetProjectTask, from the database that GetProjectUtil has updated.
		getProjectUtil=new GetProjectUtil(context);
		getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {

			@Override
			public void OnGetProjectSuccess() {

				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取成功！");
				new GetProjectTask().execute();
			}
		});

		getProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {

			@Override
			public void OnGetProjectFailed() {

				mSwipeRefreshLayout.setRefreshing(false);
				showShortToast("工程获取失败！");
			}
		});

	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		// Without a user id nothing is fetched and the spinner stops at once. Otherwise the
		// spinner keeps running until one of the GetProjectUtil callbacks fires.
		if(TextUtils.isEmpty(Constants.USER_ID)){

			showShortToast("未登录！");
			mSwipeRefreshLayout.setRefreshing(false);
		}else{
			getProjectUtil.getProject();
		}

	}

	/**
	 * The database reads run in doInBackground. Each project gets its units from
	 * getProjectsByPid2. The result is held in loaded and only published to projectlist in
	 * onPostExecute, on the UI thread.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... params) {

			loaded=udb_commom.getSimpleProjects();
			for(Project p:loaded){

				List<Project> monomers=udb_commom.getProjectsByPid2(p.getId());
				p.setUnitProject(monomers);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			projectlist = loaded;
			// A new adapter is built on every load, seeded with the selection currently held in
			// Constants.
			pAdapter = new ProjectAdapter(projectlist,Constants.PROJECT_ID, Constants.MONOMER_ID);
			elv_project.setAdapter(pAdapter);


			// Expands each group whose project id equals PROJECT_ID and which holds a unit whose
			// id equals MONOMER_ID. For example, with PROJECT_ID "p2" and MONOMER_ID "u5", the
			// group for p2 opens if u5 is among its units. The break only leaves the inner loop.
			for (int i = 0; i < pAdapter.getGroupCount(); i++) {
				if(projectlist.get(i).getUnitProject()!=null){
					for (int j = 0; j < projectlist.get(i).getUnitProject().size(); j++) {
						if (TextUtils.equals(projectlist.get(i).getId(),
								Constants.PROJECT_ID)
								&& TextUtils.equals(projectlist.get(i)
										.getUnitProject().get(j).getId(),
								Constants.MONOMER_ID)) {
							elv_project.expandGroup(i);
							break;
						}
					}
				}

			}

		}

	}

	/**
	 * Groups come from projectlist and children from each project's getUnitProject(). A null unit
	 * list counts as zero children. The pair selectPid and selectuid marks the single highlighted
	 * child.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {

		private List<Project> projectlist;
		private String selectPid;
		private String selectuid;

		public ProjectAdapter(List<Project> po, String selectPid,
				String selectuid) {
			this.projectlist = po;
			this.selectPid = selectPid;
			this.selectuid = selectuid;

		}

		/**
		 * Updates the highlighted pair and redraws the rows.
		 */
		public void setSelectedId(String sPid, String suid) {
			this.selectPid = sPid;
			this.selectuid = suid;
			this.notifyDataSetChanged();
		}

		public void setDataChanged(List<Project> po){
			this.projectlist=po;
			notifyDataSetChanged();

		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns the size of the unit list, or 0 when that list is null or empty.
			int result = 0;

			List<Project> uList = projectlist.get(groupPosition)
					.getUnitProject();

			if (uList != null) {
				if (uList.size() > 0)
					result = uList.size();
			}

			return result;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectlist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Project unit = null;

			List<Project> uList = projectlist.get(groupPosition)
					.getUnitProject();

			if (uList != null) {
				if (uList.size() > 0)
					unit = uList.get(childPosition);
			}

			return unit;
		}

		/**
		 * Ids are simply positions, which is why hasStableIds returns false.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return (long) groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return (long) childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;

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
			convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);

			// The arrow icon is set on every bind, because recycled views keep the icon from their
			// last use.
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_expend);

				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);
			} else {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);

				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null,null,null);

			}

			return convertView;
		}

		@Override
		public View getChildView( final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text
					.setText(projectlist.get(groupPosition).getUnitProject()
							.get(childPosition).getProjectName());

			// A child is highlighted only when both its project id and its unit id match the
			// selection. Every other row gets the selector background, which also resets recycled
			// views.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(),
					selectPid)
					&& TextUtils.equals(projectlist.get(groupPosition)
							.getUnitProject().get(childPosition).getId(),
							selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			} else {
				convertView
						.setBackgroundResource(R.drawable.list_group_bg_selector);
			}

			// The tap saves the unit id to "sp_Mobile_XMXT" under the user id, or under
			// "default_user" when there is none. It also writes the id to PreferenceUtil, updates
			// Constants, posts CHANGE_PROJECT and finishes the screen.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject()
							.get(childPosition).getId();
					Log.i("SwapProject", "selectPid: " + selectPid
							+ "    selectuid: " + selectuid);
					setSelectedId(selectPid, selectuid);

					if (!TextUtils.isEmpty(Constants.USER_ID)) {
						context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, selectuid).commit();
					}else {
						context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", selectuid).commit();
					}
					PreferenceUtil.putString(Constants.USER_ID,selectuid);
					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					AppObserverUtils.notifyDataChange(FhysApplication.CHANGE_PROJECT, null, null);
					finish();

				}
			});

			return convertView;
		}

		/**
		 * Children are not selectable, so selection relies on the click listener set on each child
		 * view.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ViewHolder {
			TextView text;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Opens an empty new-project dialog. On dismiss it reloads projects and units on the UI
		// thread and updates the existing adapter instead of building a new one.
		if (v.getId() == R.id.iv_img_add && Constants.IS_PERSONAL) {
			NewProjectUtils pro=new NewProjectUtils(SwapProjectActivityNew.this);
			pro.showAddProdialog(null,null);
			pro.setOndimissListener(new NewProjectUtils.OnDismiss() {

				@Override
				public void onDismiss() {

					projectlist=udb_commom.getSimpleProjects();
					for(Project p:projectlist){

						List<Project> monomers=udb_commom.getProjectsByPid2(p.getId());
						p.setUnitProject(monomers);
					}

					pAdapter.setDataChanged(projectlist);
				}
			});
		}

	}
}
