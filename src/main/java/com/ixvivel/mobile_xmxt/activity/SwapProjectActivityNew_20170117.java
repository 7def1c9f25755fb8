/*
 * Shows a pull-to-refresh, two-level list of projects read from the local database and lets the
 * user pick one unit project as the current one. Groups are the projects returned by
 * getAllDepProjectsByPid for each top-level project, and children are the unit projects listed
 * under each group's getDepProID. GetProjectTask reads the database on a background thread, and
 * its onPostExecute installs a new ProjectAdapter and opens the group that holds the current
 * Constants.PROJECT_ID / Constants.MONOMER_ID pair. Pulling down asks GetProjectUtil for a server
 * fetch; success reruns GetProjectTask and failure ends the refresh. Tapping a child stores the
 * choice in static Constants fields and preferences, notifies observers and closes the screen.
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

import java.util.ArrayList;
import java.util.List;

public class SwapProjectActivityNew_20170117 extends BaseActivity implements View.OnClickListener {
	private ExpandableListView elv_project;
	private UserDBOperationXMXTCommom udb_commom;
	/**
	 * projectlist holds the top-level rows from the last load, and depProjectlist holds the groups
	 * the adapter shows; both are reassigned on the background thread.
	 */
	private List<Project> projectlist, depProjectlist;
	/**
	 * Stays null until the first GetProjectTask finishes; the expand listener relies on groups
	 * only being expandable once an adapter is set.
	 */
	private ProjectAdapter pAdapter;
	private GetProjectUtil getProjectUtil;
	private PullToRefreshExpandableListView elvProject;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project_new);
		findView();
	}

	/**
	 * Starts the first load before getProjectUtil exists; this works because the refresh listener
	 * only reads getProjectUtil after a user pull, which happens after onCreate returns.
	 */
	private void findView() {
		// context must be set before any row is built, because the adapter inflates layouts and
		// loads drawables through it.
		context = this;
		udb_commom = UserDBOperationXMXTCommom.getInstance();
		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		elv_project = elvProject.getRefreshableView();
		setTitle("选择工程");

		new GetProjectTask().execute();

		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: for example, expanding group 2 while group 0 is
				// open collapses group 0.
				for (int i = 0; i < pAdapter.getGroupCount(); i++) {
					if (i != groupPosition && elv_project.isGroupExpanded(i)) {
						elv_project.collapseGroup(i);
					}
				}
			}
		});

		elvProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				if (!PhoneUtil.checkNetInfo(SwapProjectActivityNew_20170117.this)) {
					ToastUtil.showToast(SwapProjectActivityNew_20170117.this, "请检查网络连接");
				} else {
					elvProject.setRefreshing(true);
					// An empty Constants.USER_ID means nobody is logged in, so the spinner is
					// stopped at once instead of waiting for a fetch.
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						showShortToast("未登录！");
						elvProject.onRefreshComplete();
					} else {
						// The outcome comes back through the success and failure listeners
						// registered below, not through a return value.
						getProjectUtil.getProject();
					}
				}
			}
		});

		getProjectUtil = new GetProjectUtil(context);
		getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {

			@Override
			public void OnGetProjectSuccess() {
				// Fresh server data has been written locally, so the list is re-read from the
				// database; that task's onPostExecute also stops the refresh spinner.
				new GetProjectTask().execute();
			}
		});
		getProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {

			@Override
			public void OnGetProjectFailed() {
				elvProject.onRefreshComplete();
				showShortToast("工程获取失败！");
			}
		});
	}

	/**
	 * Groups come from the list passed in, and children from each group's getUnitProject(). The
	 * selectPid/selectuid pair marks which child is drawn highlighted.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {
		private String selectPid;
		private String selectuid;
		private String selectRuleId;
		/**
		 * The empty list is replaced by the constructor argument, so the adapter shows the
		 * caller's list and not a copy.
		 */
		private List<Project> projectlist = new ArrayList<Project>();

		public ProjectAdapter(List<Project> projectlist, String selectPid, String selectuid) {
			this.projectlist = projectlist;
			this.selectPid = selectPid;
			this.selectuid = selectuid;
		}

		/**
		 * Redraws the list so the highlight moves to the newly chosen child.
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
			// A group whose unit list is null or empty reports 0 children instead of failing.
			int count = 0;
			List<Project> uList = projectlist.get(groupPosition).getUnitProject();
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
			List<Project> uList = projectlist.get(groupPosition).getUnitProject();
			// Returns null for a group without units, matching the zero count above.
			Project unit = null;
			if (uList != null && uList.size() > 0) {
				unit = uList.get(childPosition);
			}
			return unit;
		}

		@Override
		public long getGroupId(int groupPosition) {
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

		/**
		 * Children are not selectable through the list itself; taps are handled by the click
		 * listener attached to each child view in getChildView.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so the TextView is looked up only
			// once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getProjectName());
			convertView.setBackgroundResource(R.drawable.item_group_bg_pressed);

			// The leading arrow icon is swapped on every bind, since a recycled row may carry the
			// arrow of another group's state.
			if (isExpanded) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getUnitProject().get(childPosition).getProjectName());

			// Both ids must match: a child with the selected unit id under a different group is
			// not highlighted.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(), selectPid) && TextUtils.equals(projectlist.get(groupPosition).getUnitProject().get(childPosition).getId(), selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}

			// The listener is set again on each bind so it captures the positions of the data now
			// shown in this recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject().get(childPosition).getId();
					selectRuleId = projectlist.get(groupPosition).getRuleID();
					Log.i("SwapProject", "selectPid: " + selectPid + "    selectuid: " + selectuid);
					setSelectedId(selectPid, selectuid);

					SharedPreferences sp = context.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
					// The chosen ids go both into static Constants fields, read by other code in
					// the process, and into preferences, so they persist.
					sp.edit().putString(Constants.USER_ID, selectuid).commit();
					Constants.PROJECT_ID = selectPid;
					Constants.MONOMER_ID = selectuid;
					Constants.JMESSAGE_GROUP_ID = projectlist.get(groupPosition).getJmGroupID();
					Constants.PROJECT_RULEID = selectRuleId.toString().trim();
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString("project_rule_id", selectRuleId).commit();
					Constants.DETEC_UNIT = projectlist.get(groupPosition).getDetectUnit();
					getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString("detec_unit", Constants.DETEC_UNIT).commit();
					PreferenceUtil.putString(Constants.USER_ID + "jmessage_group_id", Constants.JMESSAGE_GROUP_ID);
					// Tells observers registered with AppObserverUtils about the change using code
					// 2.
					AppObserverUtils.notifyDataChange(2, null, null);
					// 摄像头连接参数
					String hkIP = projectlist.get(groupPosition).getHkIP();
					String hkUserName = projectlist.get(groupPosition).getHkUserName();
					String hkPassWord = projectlist.get(groupPosition).getHkPassWord();
					String hkDk = projectlist.get(groupPosition).getHkPort();
					// The group's hk* values go into both Constants and PreferenceUtil, so the
					// current run and later runs read the same connection settings.
					Constants.NET_URL = hkIP;
					Constants.NET_PORT = hkDk;
					Constants.SDK_USER_NAME = hkUserName;
					Constants.SDK_USER_PASSWORD = hkPassWord;
					PreferenceUtil.putString("NET_URL", hkIP);
					PreferenceUtil.putString("SP_NET_PORT", hkDk);
					PreferenceUtil.putString("SDK_USER_NAME", hkUserName);
					PreferenceUtil.putString("SDK_USER_PASSWORD", hkPassWord);
					// Closes the picker right after the choice is stored.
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
	 * Rebuilds the group/child tree from the database off the main thread and then hands it to a
	 * new adapter on the main thread.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// A fresh list is built on every run, so a refresh does not duplicate groups and the
			// list the adapter shows is left untouched.
			depProjectlist = new ArrayList<Project>();

			// A null pid selects the top-level projects.
			projectlist = udb_commom.getProjectsByPid_XMXT(null);
			for (Project project : projectlist) {
				List<Project> depPros = udb_commom.getAllDepProjectsByPid(project.getId());
				if (depPros != null && depPros.size() > 0) {
					for (Project project2 : depPros) {
						// Each group copies RuleID and JmGroupID from its top-level project,
						// because the child click reads these values from the group.
						project2.setRuleID(project.getRuleID());
						project2.setJmGroupID(project.getJmGroupID());
					}
					depProjectlist.addAll(depPros);
				}
			}

			for (Project project : depProjectlist) {
				// Children are looked up by getDepProID, not by getId.
				List<Project> monomers = udb_commom.getProjectsByPid_XMXT(project.getDepProID());// depID
				project.setUnitProject(monomers);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A new adapter replaces the old one on each load, which resets every group to
			// collapsed before the loop below.
			pAdapter = new ProjectAdapter(depProjectlist,
					Constants.PROJECT_ID, Constants.MONOMER_ID);
			elv_project.setAdapter(pAdapter);

			// Opens the group holding the stored selection. break only ends the inner loop, so
			// scanning continues over the remaining groups.
			for (int i = 0; i < pAdapter.getGroupCount(); i++) {
				if (depProjectlist.get(i).getUnitProject() != null) {
					for (int j = 0; j < depProjectlist.get(i).getUnitProject().size(); j++) {
						if (TextUtils.equals(depProjectlist.get(i).getId(), Constants.PROJECT_ID) && TextUtils.equals(depProjectlist.get(i).getUnitProject().get(j).getId(), Constants.MONOMER_ID)) {
							elv_project.expandGroup(i);
							break;
						}
					}
				}
			}


			// Also called after the first load, when no refresh was started.
			elvProject.onRefreshComplete();
		}
	}

}
