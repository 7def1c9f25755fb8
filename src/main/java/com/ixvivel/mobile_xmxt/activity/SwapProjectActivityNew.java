/*
 * Lets the user pick a unit of a project from a two-level list: projects are the groups and their
 * units the children. GetProjectTask reads both levels from the local database off the main
 * thread. Pulling down asks GetProjectUtil to fetch projects; on success the task reloads from the
 * database, and on failure the spinner stops with a toast. Tapping a unit copies the selection,
 * rule, detection unit and hk connection fields into Constants and preferences, notifies observers
 * and closes the screen.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.GetProjectUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

/**
 * 切换工程（新）
 */
public class SwapProjectActivityNew extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The plain list inside the pull-to-refresh wrapper elvProject; expansion and the adapter are
	 * set on this one.
	 */
	private ExpandableListView elv_project;
	private List<Project> projectlist;
	private UserDBOperationXMXTCommom udb_commom;
	private PullToRefreshExpandableListView elvProject;
	private GetProjectUtil getProjectUtil;
	/**
	 * Rebuilt on every load in GetProjectTask.onPostExecute and null until the first load
	 * finishes.
	 */
	private ProjectAdapter pAdapter;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new);
		findView();
	}

	private void findView() {
		context = this;
		udb_commom = UserDBOperationXMXTCommom.getInstance();

		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		elv_project = elvProject.getRefreshableView();

		setTitle("选择工程");

		// The first load reads only the local database, so it runs whatever the network or login
		// state.
		new GetProjectTask().execute();
		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open by collapsing every other expanded group. pAdapter
				// is already set here, since a group can only expand once the list has an adapter.
				for (int i = 0; i < pAdapter.getGroupCount(); i++) {
					if (i != groupPosition && elv_project.isGroupExpanded(i)) {
						elv_project.collapseGroup(i);
					}
				}
			}
		});

		elvProject
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
						// Checks the network first, then the login. Each failed check ends the
						// spinner at once, because no task will end it otherwise. Only when both
						// pass does the fetch start, and the spinner then stops in onPostExecute
						// or in the failure listener.
						if (!PhoneUtil.checkNetInfo(SwapProjectActivityNew.this)) {
							ToastUtil.showToast(SwapProjectActivityNew.this, "请检查网络连接");
							elvProject.onRefreshComplete();
						} else {
							elvProject.setRefreshing(true);
							if (TextUtils.isEmpty(Constants.USER_ID)) {
								showShortToast("未登录！");
								elvProject.onRefreshComplete();
							} else {
								getProjectUtil.getProject();
							}
						}
					}
				});

		// Created after the refresh listener is registered, but still inside findView, so it is
		// set by the time a pull triggers onRefresh.
		getProjectUtil = new GetProjectUtil(context);
		getProjectUtil
				.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {
					@Override
					public void OnGetProjectSuccess() {
						// The listener carries no data; a new task re-reads the whole list from
						// the database.
						new GetProjectTask().execute();
					}
				});

		getProjectUtil
				.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {
					@Override
					public void OnGetProjectFailed() {
						elvProject.onRefreshComplete();
						showShortToast("工程获取失败！");
					}
				});
	}

	/**
	 * Holds the selection as a project id plus a unit id. A child row is highlighted only when
	 * both match, so the same unit id under another project stays plain.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {

		private List<Project> projectlist;
		private String selectPid;
		private String selectuid;
		private String selectRuleId;

		public ProjectAdapter(List<Project> projectlist, String selectPid,
				String selectuid) {
			this.projectlist = projectlist;
			this.selectPid = selectPid;
			this.selectuid = selectuid;
		}

		/**
		 * Called by the row click handler to repaint the rows with the new highlight.
		 */
		public void setSelectedId(String selectPid, String selectuid) {
			this.selectPid = selectPid;
			this.selectuid = selectuid;
			notifyDataSetChanged();
		}

		public void setDataChanged(List<Project> projectlist) {
			this.projectlist = projectlist;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A project whose unit list is null or empty reports 0 children, so its group opens to
			// nothing.
			int count = 0;
			List<Project> uList = projectlist.get(groupPosition)
					.getUnitProject();
			if (uList != null && uList.size() > 0) {
				count = uList.size();
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectlist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Project> uList = projectlist.get(groupPosition)
					.getUnitProject();

			// Returns null when the project has no units.
			Project unit = null;
			if (uList != null && uList.size() > 0) {
				unit = uList.get(childPosition);
			}
			return unit;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions and hasStableIds returns false, so the list does not rely on
			// them across data changes.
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
			// Every group row gets the same background; only the left arrow drawable changes with
			// isExpanded.
			convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);

			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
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
			// This is reached only for indexes below getChildrenCount, so the unit list is
			// non-empty here.
			holder.text.setText(projectlist.get(groupPosition)
					.getUnitProject().get(childPosition).getProjectName());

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
			// Taps are handled by this per-row listener, while isChildSelectable returns false.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps: update the selection and highlight, persist it, set Constants, store
					// the group id and hk fields in PreferenceUtil, notify observers, then finish.
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition)
							.getUnitProject().get(childPosition).getId();
					selectRuleId = projectlist.get(groupPosition).getRuleID();
					Log.i("devuser", "selectPid: " + selectPid
							+ "    selectuid: " + selectuid);
					setSelectedId(selectPid, selectuid);
					SharedPreferences sp = context.getSharedPreferences(
							"sp_Mobile_XMXT", 0);
					// The key here is the current value of Constants.USER_ID, not a fixed name.
					sp.edit()
							.putString(Constants.USER_ID, selectuid).commit();

					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					Constants.JMESSAGE_GROUP_ID = projectlist
							.get(groupPosition).getJmGroupID();
					Constants.PROJECT_RULEID = selectRuleId.toString().trim();
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE)
							.edit().putString("project_rule_id", selectRuleId).commit();
					//检测单位
					Constants.DETEC_UNIT = projectlist.get(groupPosition).getDetectUnit();
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE)
					.edit().putString("detec_unit", Constants.DETEC_UNIT).commit();
					// The key is the user id followed by "jmessage_group_id", so each user keeps a
					// separate group id; user "u7" stores it under "u7jmessage_group_id".
					PreferenceUtil.putString(
							Constants.USER_ID + "jmessage_group_id",
							Constants.JMESSAGE_GROUP_ID);
					String hkIP= projectlist.get(groupPosition).getHkIP();
					String hkUserName=projectlist.get(groupPosition).getHkUserName();
					String hkPassWord=projectlist.get(groupPosition).getHkPassWord();
					String hkDk=projectlist.get(groupPosition).getHkPort();
					Constants.NET_URL=hkIP;
					Constants.NET_PORT=hkDk;
					Constants.SDK_USER_NAME=hkUserName;
					Constants.SDK_USER_PASSWORD=hkPassWord;
					PreferenceUtil.putString("NET_URL", hkIP);
					PreferenceUtil.putString("SP_NET_PORT", hkDk);
					PreferenceUtil.putString("SDK_USER_NAME", hkUserName);
					PreferenceUtil.putString("SDK_USER_PASSWORD", hkPassWord);
					//通知数据变化
					AppObserverUtils.notifyDataChange(2, null, null);

					finish();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Each run replaces the whole project list and adapter with a fresh read from the database.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... params) {
			// A null parent id yields the top-level projects, and each one's units are then read
			// by its own id. This runs off the main thread; projectlist is replaced in onPostExecute.
			loaded = udb_commom.getProjectsByPid(null);
			// Each project's units are read with that project's id as the parent id and attached
			// to it.
			for (Project project : loaded) {
				List<Project> monomers = udb_commom.getProjectsByPid(project
						.getId());
				project.setUnitProject(monomers);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			projectlist = loaded;

			// The new adapter starts from the selection in Constants, so the highlight survives a
			// reload.
			pAdapter = new ProjectAdapter(projectlist, Constants.PROJECT_ID,
					Constants.MONOMER_ID);
			elv_project.setAdapter(pAdapter);
			// Expands the group holding the selected unit. For each project, the inner loop stops
			// at the first unit whose ids match both PROJECT_ID and MONOMER_ID. Projects with a
			// null unit list are skipped.
			for (int i = 0; i < pAdapter.getGroupCount(); i++) {
				if (projectlist.get(i).getUnitProject() != null) {
					for (int j = 0; j < projectlist.get(i).getUnitProject()
							.size(); j++) {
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
			// Ends the spinner both after the first load and after each reload that follows a
			// successful fetch.
			elvProject.onRefreshComplete();
		}
	}
}
