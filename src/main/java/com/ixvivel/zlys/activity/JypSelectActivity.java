/*
 * Runs a two-pane picker in which a department is chosen on the left and an inspection batch on
 * the right, then opens NewJypActivity for the chosen batch. initView loads departments from
 * SystemDBOperation into DepAdapter. Tapping a sub-department highlights it, slides the
 * MyScrollView open and starts GetJypTask, which loads that sub-department's JypInfo list and
 * installs a fresh JypAdapter. Tapping a batch checks that it has items before launching the next
 * screen and finishing this one. The selected unit lives in the global Constants.MONOMER_ID;
 * initView and the unit popup both write it to SharedPreferences under the user id and notify
 * HOMEPAGER_PROJECT_CHANGE observers.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.DepInfo;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.db.SystemDBOperation;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.views.AbstractListViewAdapter;
import com.ixvivel.zlys.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

public class JypSelectActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private SystemDBOperation sdb;
	private ExpandableListView elv_dep_item, elv_jyp_item;
	private List<DepInfo> deplists;
	/**
	 * Written by GetJypTask on its background thread and read in onPostExecute on the UI thread,
	 * so it always holds the list from the most recently finished task.
	 */
	private List<JypInfo> jepLists;
	private MyScrollView myView;
	private DepAdapter depAdapter;
	private JypAdapter jypAdapter;
	private UserDBOperation udb;
	private LinearLayout ll_container;
	/**
	 * Pixel width of the default display, read in initView and used both by MyScrollView and for
	 * the container's starting left margin.
	 */
	private int mScreenWidth;
	/**
	 * Shared between showUnitPop, which creates it, and TypeSelectAdapter's row click, which
	 * dismisses it; the click assumes the popup has already been shown.
	 */
	private PopupWindow popupWindow;
	/**
	 * Parent project of the current unit; its getUnitProject list supplies the unit names for the
	 * title and the popup.
	 */
	private Project project;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyp_select);
		initView();
	}

	/**
	 * initView runs again here, so both lists are reloaded from the database and a new DepAdapter
	 * with no selection replaces the old one, losing any highlight.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("devuser", "onRestart----");
		initView();
	}

	private void initView() {
		setTitle("选择验收分项");
		context = this;
		sdb = SystemDBOperation.getInstance();
		udb = UserDBOperation.getInstance();
		elv_dep_item = (ExpandableListView) findViewById(R.id.elv_dep_item);
		elv_jyp_item = (ExpandableListView) findViewById(R.id.elv_jyp_item);
		myView = (MyScrollView) findViewById(R.id.myView);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		// The lookup runs only for a non-empty unit id; because project is a field, a restart with
		// an empty id keeps the project found earlier.
		if (!TextUtils.isEmpty(Constants.MONOMER_ID)) {
			project = udb.getProjectsByUnitid(Constants.MONOMER_ID);
		}
		// An empty Project is used as a fallback so the getUnitProject call below always has an
		// object to run on.
		if (project == null) {
			project = new Project();
		}
		List<Project> monoList = project.getUnitProject();
		if (monoList != null && monoList.size() > 0) {
			for (Project monomer : monoList) {
				// The title becomes "project—unit" for the first unit whose id equals MONOMER_ID;
				// if no unit matches, the title is left as it was.
				if (TextUtils.equals(Constants.MONOMER_ID, monomer.getId())) {
					tv_project_names.setText(project.getProjectName() + "—" + monomer.getProjectName());
					break;
				}
			}
		}

		// Saves the current unit id keyed by the user id, or by "default_user" when no user id is
		// set; commit writes synchronously. This happens on every initView, including restarts.
		getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID, Constants.MONOMER_ID).commit();
		AppObserverUtils.notifyDataChange(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, null, null);
		// Example: a 1080-pixel-wide display gives mScreenWidth 1080, which layoutLeftView turns
		// into a 360-pixel left margin.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		myView.setScreenWidth(mScreenWidth);
		// 设置容器初始位置
		layoutLeftView();
		// The margin is applied before the container is handed to MyScrollView, so the view starts
		// from its closed, offset position.
		myView.setView(ll_container);
		deplists = new ArrayList<DepInfo>();
		jepLists = new ArrayList<JypInfo>();
		// The list built just above is replaced by the database result; getGroupCount later calls
		// size() on whatever is returned here.
		deplists = sdb.getDepInfos();
		depAdapter = new DepAdapter(deplists, -1, -1);
		elv_dep_item.setAdapter(depAdapter);

		// Makes the department list an accordion: expanding one group collapses every other
		// expanded group, so at most one department stays open.
		elv_dep_item.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < depAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (elv_dep_item.isGroupExpanded(i)) {
							elv_dep_item.collapseGroup(i);
						}
					}
				}
			}
		});

	}

	/**
	 * @Description: 设置ll_container的初始左边距
	 */
	private void layoutLeftView() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_container.getLayoutParams();
		// Integer division truncates, so a 1000-pixel width gives a 333-pixel margin.
		layoutParams.leftMargin = mScreenWidth / 3;
		ll_container.setLayoutParams(layoutParams);
	}

	/**
	 * 显示单体工程下拉列表
	 */
	private void showUnitPop() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_unitpop, null);
		TextView tv_maxlength = (TextView) contentView.findViewById(R.id.tv_maxlength);
		String maxLengthUnit = "";
		// If the project is missing or has no units, a toast is shown and no popup is created.
		if (project != null) {
			List<Project> monolist = project.getUnitProject();
			if (monolist != null && monolist.size() > 0) {
				for (Project monomer : monolist) {
					String mName = monomer.getProjectName();
					// The comparison is strict, so among names of equal length the first one found
					// is kept. The longest name goes into tv_maxlength, which sets the popup's
					// width to the widest entry.
					if (mName.length() > maxLengthUnit.length()) {
						maxLengthUnit = mName;
					}
				}
			} else {
				showShortToast("请选择工程");
				return;
			}
		} else {
			showShortToast("请选择工程");
			return;
		}
		tv_maxlength.setText(maxLengthUnit);
		// Measuring with unspecified specs lets the content compute its natural wrap-content size
		// before the PopupWindow is built around it.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView lv_units = (ListView) contentView.findViewById(R.id.lv_units);
		lv_units.setAdapter(new TypeSelectAdapter(context, project.getUnitProject()));
		// Focusable together with outside-touchable and a background drawable lets a tap outside
		// the popup or the back key dismiss it; older platform versions need the background for
		// this.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(tv_project_names, 10000, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_common_back) {
			finish();
		} else if (id == R.id.tv_project_names) {
		}
	}

	/**
	 * 获取右侧数据
	 */
	class GetJypTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Id of the sub-department whose batches are loaded; it is passed straight to getJypInfos.
		 */
		private String subDepid;

		public GetJypTask(String subDepid) {
			super();
			this.subDepid = subDepid;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the progress indicator is visible
			// while the query runs.
			showConnectionProgress();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A task is started on every sub-department click. When several overlap, each one
			// overwrites jepLists and the adapter as it finishes, so the last task to complete
			// decides what is shown.
			jepLists = sdb.getJypInfos(subDepid);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress(); 
			// A new adapter with selection -1,-1 means no batch row is highlighted after each
			// load.
			jypAdapter = new JypAdapter(jepLists, -1, -1);
			elv_jyp_item.setAdapter(jypAdapter);
		}

	}

	private class DepAdapter extends BaseExpandableListAdapter {
		class ViewHolder {
			TextView text;
		}

		private List<DepInfo> deplist;
		/**
		 * Position of the highlighted child; -1 in either field means nothing is selected.
		 */
		private int groupPosition;
		private int childPosition;

		private DepAdapter(List<DepInfo> deplist, int groupPosition, int childPosition) {
			super();
			this.deplist = deplist;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		private void reSetDate(List<DepInfo> deplist) {
			this.deplist = deplist;
			notifyDataSetChanged();
		}

		/**
		 * notifyDataSetChanged forces rows to rebind, so the highlight moves from the old child to
		 * the new one.
		 */
		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return deplist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A department with a null or empty sub-list reports zero children, so getChildView is
			// never asked for its rows.
			int count = 0;
			List<DepInfo.SubdepInfo> subdeps = deplist.get(groupPosition).getSubdepList();
			if (subdeps != null && subdeps.size() > 0) {
				count = subdeps.size();
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return deplist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			DepInfo.SubdepInfo subdep = null;
			List<DepInfo.SubdepInfo> subdeps = deplist.get(groupPosition).getSubdepList();
			// Returns null when the sub-list is null or empty; otherwise the position must be in
			// range.
			if (subdeps != null && subdeps.size() > 0) {
				subdep = subdeps.get(childPosition);
			}
			return subdep;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so the list cannot keep row identity
		 * across data changes.
		 */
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

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report as not selectable; selection is handled instead by the click
			// listener set on each row in getChildView.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(deplist.get(groupPosition).getName());

			// The arrow drawable on the right of the text follows the expanded state; it is re-set
			// on every bind because convertView may be recycled from a group in the other state.
			if (isExpanded) {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
			} else {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// No null check is needed here because getChildrenCount returns zero for a null list,
			// so this is only reached for real children.
			final DepInfo.SubdepInfo subdep = deplist.get(groupPosition).getSubdepList().get(childPosition);
			holder.text.setText(subdep.getName());

			// The blue background goes only to the row at the stored group and child; every other
			// row gets the selector background, so a recycled view cannot carry a stale highlight.
			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}

			// The listener is re-attached on each bind so it captures this row's positions and
			// subdep. It highlights the row, slides the right pane open, and then loads its
			// batches.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String subDepid = subdep.getId();
					setSelectedPosition(groupPosition, childPosition);
					myView.open();
					new GetJypTask(subDepid).execute();
				}
			});
			return convertView;
		}
	}

	/**
	 * Mirrors DepAdapter for the right pane, holding JypInfo groups with SubJypInfo children and
	 * the same -1 convention for no selection.
	 */
	private class JypAdapter extends BaseExpandableListAdapter {
		class ViewHolder {
			TextView text;
		}

		private List<JypInfo> jyplist;
		private int groupPosition;
		private int childPosition;

		private JypAdapter(List<JypInfo> jyplist, int groupPosition, int childPosition) {
			super();
			this.jyplist = jyplist;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		private void reSetDate(List<JypInfo> jyplist) {
			this.jyplist = jyplist;
			notifyDataSetChanged();
		}

		public void setSelectedPosition(int groupPosition, int childPosition) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return jyplist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			// A null or empty batch sub-list gives zero children, as in DepAdapter.
			List<JypInfo.SubJypInfo> subjypList = jyplist.get(groupPosition).getSubJypList();
			if (subjypList != null && subjypList.size() > 0) {
				count = subjypList.size();
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return jyplist.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			JypInfo.SubJypInfo subjyp = null;
			List<JypInfo.SubJypInfo> subjypdeps = jyplist.get(groupPosition).getSubJypList();
			if (subjypdeps != null && subjypdeps.size() > 0) {
				subjyp = subjypdeps.get(childPosition);
			}
			return subjyp;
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

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_group_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(jyplist.get(groupPosition).getName());

			if (isExpanded) {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
			} else {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_dep_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Safe to index here because rows are only built for groups whose getChildrenCount is
			// above zero.
			final JypInfo.SubJypInfo subjyp = jyplist.get(groupPosition).getSubJypList().get(childPosition);
			holder.text.setText(subjyp.getName());

			if (this.groupPosition != -1 && this.childPosition != -1) {
				if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
					convertView.setBackgroundResource(R.color.common_blue);
				} else {
					convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
				}
			} else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is highlighted before the database check, so it stays highlighted
					// even when the toast is shown instead of navigating.
					setSelectedPosition(groupPosition, childPosition);
					// Navigation happens only when hasItems reports items for this batch id;
					// otherwise a toast is shown and the user stays on this screen.
					boolean hasitems = sdb.hasItems(subjyp.getId());
					if (hasitems == false) {
						Toast.makeText(JypSelectActivity.this, "该检验批下面没有条目！", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(context, NewJypActivity.class);
						// Three extras go to NewJypActivity: the batch's check type as an Integer,
						// the batch id, and the parent group's id as itemId.
						intent.putExtra("checkTypeId", Integer.valueOf(subjyp.getCheckTypeid()));
						intent.putExtra("jypId", subjyp.getId());
						intent.putExtra("itemId", jyplist.get(groupPosition).getId());
						startActivity(intent);
						// Finishing after startActivity removes this picker from the back stack,
						// so going back from NewJypActivity skips it.
						JypSelectActivity.this.finish();
					}

				}
			});
			return convertView;
		}
	}

	/*******************************************
	 * 工程名称
	 ********************************************/
	class TypeSelectAdapter extends AbstractListViewAdapter<Project> {

		/**
		 * 
		 * @param context
		 * @param lists
		 */
		public TypeSelectAdapter(Context context, List<Project> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// lists is the data held by AbstractListViewAdapter, which is the project's unit list
			// passed in by showUnitPop.
			final String uName = lists.get(position).getProjectName();
			final String uId = lists.get(position).getId();
			holder.text.setText(uName);
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);

			// Picking a unit repeats what initView does for the stored unit: it updates the title,
			// changes the global MONOMER_ID, saves it under the user key and notifies home-page
			// observers. The popup is dismissed first.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_project_names.setText(project.getProjectName() + "—" + uName);
					popupWindow.dismiss();
					Constants.MONOMER_ID = uId;
					getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID, uId).commit();
					AppObserverUtils.notifyDataChange(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, null, null);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}
}
