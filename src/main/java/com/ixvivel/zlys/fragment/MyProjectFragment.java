/*
 * Lists the locally stored projects as an expandable list, with each project as a group and its
 * unit projects as its children. ShowProjectListTask reads projects and their unit projects from
 * UserDBOperation off the main thread. It then swaps the new list into the projects field and
 * installs a fresh ProjectAdapter. Observers registered in init reload the list without a progress
 * dialog when notified under ZlysApplication.PRO_CHAANGE or 17. Tapping a child writes its ids
 * into the global Constants, saves the child's id in shared preferences under the current user,
 * notifies observers under 9995 and opens the check-record screen. The child's start_check area
 * opens the selection screen instead.
 */
package com.ixvivel.zlys.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.activity.utils.Utils;

import java.util.List;

public class MyProjectFragment extends BaseFragment{

	private ExpandableListView elv_project;

	private TextView mNoDataTv;

	private View view;
	private ProjectAdapter adapter;
	private Context context;
	private ImageView iv_refresh_pro;
	private List<Project> projects;
	private UserDBOperation udb;
	private List<String> proTypes;
	private ImageView iv_add_or_select_pro;
	private View mNoDataView;

	// 创建
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 布局
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {		
		// The view is inflated anew on every call, and init then loads the list and registers the
		// observers again.
		view = inflater.inflate(R.layout.fragment_my_project,container,false);
		udb = UserDBOperation.getInstance();
		context = getActivity();
		init();
		return view;
	}

	// activity相关
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// 销毁
	@Override
	public void onDestroy() {
		// Drops the listeners that init registered under 1000 and 17 so later notifications do not
		// reach this fragment.
		AppObserverUtils.unRegisterObserver(ZlysApplication.PRO_CHAANGE);
		AppObserverUtils.unRegisterObserver(17);
		super.onDestroy();
	}


	private void init() {
		iv_refresh_pro = (ImageView) view.findViewById(R.id.iv_refresh_pro);
		LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
		// Pads the title bar by the status bar height so the title sits below the status bar.
		title_container.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
	
		
		iv_refresh_pro.setVisibility(View.GONE);
		iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);

		mNoDataView = view.findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_wzys));
		elv_project = (ExpandableListView) view.findViewById(R.id.elv_project);


		// Flag 0 marks the initial load, which shows the progress dialog; the observer reloads
		// pass 1 and run without it.
		new ShowProjectListTask(0).execute();
		SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
		// Stored in the global Constants and defaulting to true when the preference has never been
		// written.
		Constants.IS_PERSONAL = sp.getBoolean("u_isperson", true);//是否个人版
		iv_add_or_select_pro.setVisibility(View.GONE);
		AppObserverUtils.registerObserver(ZlysApplication.PRO_CHAANGE, new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle data, Object obj) {
				// Reloads the projects in the background, so the list shows changes made on other
				// screens.
				new ShowProjectListTask(1).execute();
			}
		});

		AppObserverUtils.registerObserver(17, new ObserverListener() {

			@Override
			public void notifyChange(Bundle data, Object obj) {
				new ShowProjectListTask(1).execute();
			}
		});
		//添加项目和单体

		iv_add_or_select_pro.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the add-project dialog; on dismiss it notifies
				// ZlysApplication.PRO_CHAANGE, which reaches this fragment's own observer and
				// reloads the list.
				NewProjectUtils pro = new NewProjectUtils(getActivity());
				pro.showAddProdialog(null, null);
				pro.setOndimissListener(new NewProjectUtils.OnDismiss()
				{
					@Override
					public void onDismiss() {
						AppObserverUtils.notifyDataChange(ZlysApplication.PRO_CHAANGE, null, null);
					}
				});
			}
		});

		elv_project.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other expanded group so only one stays open; if group 1 is open
				// and group 2 is expanded, group 1 collapses.
				for(int i = 0 ; i<adapter.getGroupCount();i++){
					if(i!= groupPosition){
						if(elv_project.isGroupExpanded(i)){
							elv_project.collapseGroup(i);
						}
					}
				}
			}
		});

		elv_project.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});

	}

	class ProjectAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			// The adapter reads the projects field directly. It is created only after
			// onPostExecute has assigned that field.
			return projects.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Children come from the unit-project list that doInBackground attached to each
			// project, so a project with an empty list shows as a group with no children.
			return projects.get(groupPosition).getUnitProject().size();//获取单体列表的长度
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projects.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return projects.get(groupPosition).getUnitProject().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; hasStableIds returns false because positions shift whenever
			// the list is reloaded.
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
		public View getGroupView(final int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			GroupHolder holder;
			if(null == convertView){
				holder = new GroupHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_project_item, parent,false);//父布局的xml
				holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				holder.tv_pro_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
				convertView.setTag(holder);
			}else{
				holder = (GroupHolder) convertView.getTag(); 
			}
			final Project project = projects.get(groupPosition);
			holder.tv_pro_name.setText(project.getProjectName());
			// The arrow is set on every bind because recycled row views keep whichever image they
			// showed last.
			if(isExpanded){
				holder.iv_arrow.setImageResource(R.drawable.bottom_arrow_expend);
			}else{
				holder.iv_arrow.setImageResource(R.drawable.bottom_arrow_default);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable through the list; their taps are handled by the click
			// listeners set on the row views in getChildView.
			return false;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if(null == convertView){
				holder = new ChildHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item, parent,false);//子布局的xml
				holder.tv_monomer_name = (TextView) convertView.findViewById(R.id.tv_monomer_name);
				holder.start_check = (LinearLayout) convertView.findViewById(R.id.start_check);
				convertView.setTag(holder);
			}else{
				holder = (ChildHolder) convertView.getTag();
			}
			final Project  monomer = projects.get(groupPosition).getUnitProject().get(childPosition);
			holder.tv_monomer_name.setText(monomer.getProjectName());
			// JypSelectActivity receives the project and unit ids only through the global
			// Constants, so they must be set before the activity starts.
			holder.start_check.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context, JypSelectActivity.class);
					Constants.PROJECT_ID = monomer.getParentId();
					Constants.MONOMER_ID = monomer.getId();
					startActivity(intent);
				}
			});
			convertView.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Constants.PROJECT_ID = monomer.getParentId();
					Constants.MONOMER_ID = monomer.getId();
					// The preference key is the user id, or "default_user" when none is set, so
					// each user keeps their own last-opened unit; commit writes it synchronously
					// before the activity starts.
					String tag = TextUtils.isEmpty(Constants.USER_ID) ? "default_user":Constants.USER_ID;
					SharedPreferences sp =getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
					sp.edit().putString(tag, Constants.MONOMER_ID).commit();
					AppObserverUtils.notifyDataChange(9995, null, null);

					Intent intent = new Intent(context, CheckRecordActivity_New.class);
					intent.putExtra("projectId", monomer.getParentId());
					intent.putExtra("monomerId", monomer.getId());//当前单体的ID
					// The project name comes from the group, and the unit name from the child row.
					intent.putExtra("projectName", projects.get(groupPosition).getProjectName());//所属项目
					intent.putExtra("monomerName", monomer.getProjectName());//当前单体的名字
					startActivity(intent);
				}
			});
			return convertView;
		}

		class GroupHolder{
			TextView tv_pro_name;
			ImageView iv_arrow;
		}
		class ChildHolder{
			TextView tv_monomer_name;
			LinearLayout start_check;
		}
	}
	/**
	 * Spinner 数据适配器
	 */
	class SpinerProjectsAdatper extends BaseAdapter
	{
		private List<Project> projects;
		public SpinerProjectsAdatper(List<Project> pros)
		{
			projects = pros;
		}
		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.spinner_item_layout, parent, false);
				holder.tView = (TextView) convertView
						.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Project project = projects.get(position);
			holder.tView.setText(project.getProjectName());
			return convertView;
		}

		class ViewHolder {
			TextView tView;
		}
	}

	/**
	 * Reads the fragment's proTypes field and inflates a fresh row on every call instead of
	 * reusing convertView, which the ViewHolder lint suppression accepts.
	 */
	@SuppressLint("ViewHolder")
	class ProTypeAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return proTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return proTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.spinner_item_layout, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.tv_text);
			textView.setText(proTypes.get(position));
			return view;
		}

	}

	class ShowProjectListTask extends AsyncTask<Void, Void, Void>{
		private int flag = 0;
		/**
		 * Holds the result between the background thread and onPostExecute, so the adapter never
		 * sees a list that is still being filled.
		 */
		private List<Project> loaded;
		public ShowProjectListTask(int i) {
			this.flag = i;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown only when flag is 0, which matches the close in
			// onPostExecute.
			if(flag ==0){
				showConnectionProgress();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Builds a new list on the background thread; onPostExecute puts it in the projects
			// field. This costs one extra query per project to attach its unit projects.
			loaded = udb.getSimpleProjects();
			for(Project project : loaded){
				List<Project> monomers = udb.getProjectsByPid(project.getId());//加入单体
				project.setUnitProject(monomers);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(flag==0){
				closeConnectionProgress();
			}
			// Assigned on the main thread, and then a new adapter is installed instead of the old
			// one being notified.
			projects = loaded;
			// An empty result hides the list and shows the no-data view, whose text init set.
			if(projects.size() > 0){
				elv_project.setVisibility(View.VISIBLE);
				mNoDataView.setVisibility(View.GONE);
				adapter = new ProjectAdapter();
				elv_project.setAdapter(adapter);
			}else{
				elv_project.setVisibility(View.GONE);
				mNoDataView.setVisibility(View.VISIBLE);
			}
		}

	}
}
