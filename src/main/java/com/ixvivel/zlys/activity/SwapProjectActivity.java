/*
 * Lets the user pick the current project unit from the local database and edit or delete projects.
 * GetProjectTask reads projects and their units off the main thread, and its result replaces
 * mProjectlist and the adapter's list. A pull-to-refresh fetches projects from the server through
 * GetProjectUtil, whose callbacks post to mHandler, which then reloads from the local database.
 * Tapping a unit stores it in Constants and preferences, notifies observers and closes the screen.
 * Deleting removes the local records first and then sends the delete to the server, whose answer
 * reaches mHandler through listener.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.db.UserDBOperation;

import java.util.ArrayList;
import java.util.List;

public class SwapProjectActivity extends BaseActivity {
	private Context mContext;
	/**
	 * Replaced wholesale by each GetProjectTask result rather than edited in place.
	 */
	private List<Project> mProjectlist = new ArrayList<Project>();
	private ExpandableListView mExpandLv;
	private View mNoDataView;
	private TextView mNoDataTv;
	private ImageView mAddBtn;
	private GetProjectUtil mGetProjectUtil;
	private PullToRefreshExpandableListView elvProject;
	private UserDBOperationXMXTCommom mUdb;
	private ProjectAdapter mAdapter;
	/**
	 * Preference key that holds the current unit id: the user id, or "default_user" when nobody is
	 * logged in.
	 */
	private String mKey;
	private ObserverListener mProjectListener;
	private static final int WHAT_GETPROJECT_SUCCESS = 273;
	private static final int WHAT_GETPROJECT_FAILED = 274;
	private static final int WHAT_DELETEPROJECT_SUCCESS = 275;
	private static final int WHAT_DELETEPROJECT_FAILED = 276;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swap_project);
		findView();
		// Each notification under id 17 triggers a fresh read of the local database.
		AppObserverUtils.registerObserver(17, mProjectListener = new ObserverListener() {
			
			@Override
			public void notifyChange(Bundle msg, Object notifyTag) {
				new GetProjectTask().execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Only this screen's listener: the home page and other modules' screens listen under 17 too.
		AppObserverUtils.unRegisterObserver(17, mProjectListener);
		super.onDestroy();
	}

	private void findView() {
		mContext = this;
		hideHeadBar();
		mUdb = UserDBOperationXMXTCommom.getInstance();
		elvProject = (PullToRefreshExpandableListView) findViewById(R.id.elv_project);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		elvProject.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mExpandLv = elvProject.getRefreshableView();
		mAddBtn = (ImageView) findViewById(R.id.ibtn_add);
		// Gets the current ids up front so the highlight is right as soon as the first load
		// arrives.
		mAdapter = new ProjectAdapter(mProjectlist,Constants.PROJECT_ID,Constants.MONOMER_ID);
		mExpandLv.setAdapter(mAdapter);
		mNoDataView = findViewById(R.id.no_data_view);
		mNoDataTv = (TextView) findViewById(R.id.no_data_tv);
		mNoDataTv.setText(getResources().getText(R.string.no_data_gclb));
		if (Constants.IS_PERSONAL) {
			mAddBtn.setVisibility(View.VISIBLE);
		} else {
			mAddBtn.setVisibility(View.GONE);
		}
		// mKey is worked out once here, when the screen is created.
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			mKey = "default_user";
		} else {
			mKey = Constants.USER_ID;
		}
		new GetProjectTask().execute();
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Constants.IS_PERSONAL) {
					NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
					// Called with no ids, unlike the edit path, which passes the ids of the
					// long-pressed row.
					pro.showAddProdialog(null, null);
					pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
						@Override
						public void onDismiss() {
							new GetProjectTask().execute();
							// After the dialog closes, this list reloads and observers of
							// PRO_CHAANGE are told the projects changed.
							AppObserverUtils.notifyDataChange(ZlysApplication.PRO_CHAANGE, null, null);
						}
					});
				}
			}
		});
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		elvProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				elvProject.setRefreshing(true);
				// With no logged-in user the refresh spinner is stopped at once; otherwise the
				// spinner is stopped later by mHandler, once the server fetch reports back.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					showShortToast("未登录！");
					elvProject.onRefreshComplete();
				} else {
					mGetProjectUtil.getProject();
				}
			}
		});
		// The refresh listener reads this field only when a pull happens, which is after findView
		// has finished, so setting it here in time.
		mGetProjectUtil = new GetProjectUtil(mContext);
		mGetProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {

			@Override
			public void OnGetProjectSuccess() {
				// Callbacks only post a message, so the toast and list work run on the thread that
				// owns mHandler.
				mHandler.sendEmptyMessage(WHAT_GETPROJECT_SUCCESS);
			}
		});
		mGetProjectUtil.setOnFailedListener(new GetProjectUtil.OnGetprojectFailedListener() {

			@Override
			public void OnGetProjectFailed() {
				mHandler.sendEmptyMessage(WHAT_GETPROJECT_FAILED);
			}
		});

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_GETPROJECT_SUCCESS) {
				showShortToast("工程获取成功！");
				// A successful fetch is shown by reading the local database again, not by using
				// anything the callback returns.
				new GetProjectTask().execute();
				elvProject.onRefreshComplete();
			} else if (msg.what == WHAT_GETPROJECT_FAILED) {
				showShortToast("工程获取失败！");
				elvProject.onRefreshComplete();
			} else if (msg.what == WHAT_DELETEPROJECT_SUCCESS) {
				// Both delete outcomes reload, because the local rows were already removed before
				// the upload.
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除成功");// 删除成功，这里没有做本地化
			} else if (msg.what == WHAT_DELETEPROJECT_FAILED) {
				new GetProjectTask().execute();
				closeConnectionProgress();
				showShortToast("删除失败");
			}
		}
	};


	/**
	 * Despite the name, this opens a menu with edit (position 0) and delete (position 1). An empty
	 * unitId means a project row was long-pressed; a non-empty one means a unit row.
	 */
	private void deleteProject(final String projectId,final String unitId) {
		new MyPopBottom(mContext,"取消", new String[] { "修改", "删除" },true)
				.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

					@Override
					public void myListItemClick(int itemPosition, String itemContent) {
						if (itemPosition == 0) {
							NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
							// A project row passes "" as unitId, which is turned into null here
							// before the dialog is shown.
							if (TextUtils.isEmpty(unitId)) {
								pro.showAddProdialog(projectId, null);
							}else {
								pro.showAddProdialog(projectId, unitId);
							}
							pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
								@Override
								public void onDismiss() {
									new GetProjectTask().execute();	
								}
							});
						}else if (itemPosition == 1) {
							NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
							// The delete work below runs in the dismiss callback of this dialog.
							pro.showDeleteDialog(mContext);
							pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
								@Override
								public void onDismiss() {
									if (!TextUtils.isEmpty(projectId)) {
										showConnectionProgress();
										// A unit row deletes that unit alone. If the deleted project
										// or unit is the current one, the current id and the stored
										// unit selection are cleared, and observers of id 17 reload.
										String id = TextUtils.isEmpty(unitId) ? projectId : unitId;
										// With current project p1 and unit u3, deleting p1 or u3
										// clears the selection, while deleting unit u4 of p1
										// leaves it as it is.
										if (Constants.PROJECT_ID.equals(projectId) && (TextUtils.isEmpty(unitId) || unitId.equals(Constants.MONOMER_ID))) {
											Constants.PROJECT_ID = "";
											SharedPreferences sp = mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
													sp.edit().putString(mKey, "").commit();
											AppObserverUtils.notifyDataChange(17, null, null);
										}
										
										// Local records are removed by project id for a project
										// row and by unit id for a unit row.
										if (TextUtils.isEmpty(unitId)) {
											UserDBOperation.getInstance().deleteRecordByproID(projectId);
										} else {
											UserDBOperation.getInstance().deleteJypRecordByProId(unitId);
										}
										// Done before the server call, so the reload after either
										// outcome reflects the local deletion.
										mUdb.deleteProjectAndUnit(id);
										MobileEduServiceCommon.getInstance(
												context).uploadDelProject(
												id, listener,
												"DelProject");			
									}
								}
							});
						}
					}

					@Override
					public void myCancleClick(String cancleContent) {

					}
				});
	}

	/**
	 * Turns the server's answer to a delete into a handler message; tags other than "DelProject"
	 * are ignored on success.
	 */
	private RequestListener listener = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String tag) {
			super.onSuccess(result, tag);
			if ("DelProject".equals(tag)) {
				Message msg = new Message();
				// code is read after super.onSuccess has run; 0 counts as success and any other
				// value as a failed delete.
				if (code == 0) {
					msg.what = WHAT_DELETEPROJECT_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					msg.what = WHAT_DELETEPROJECT_FAILED;
					mHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			// A network error on any request is reported as a failed delete.
			Message msg = new Message();
			msg.what = WHAT_DELETEPROJECT_FAILED;
			mHandler.sendMessage(msg);
		}

	};



	/**
	 * Groups are projects and children are their units; the child whose project and unit ids both
	 * match selectPid and selectuid is highlighted.
	 */
	private class ProjectAdapter extends BaseExpandableListAdapter {
		private List<Project> projectlist;
		private String selectPid;
		private String selectuid;
		public ProjectAdapter(List<Project> projectlist,String selectPid,String selectuid) {
			super();
			this.projectlist = projectlist;
			this.selectPid = selectPid;
			this.selectuid = selectuid;
		}

		public void setSelectedId(String selectPid,String selectuid){
			this.selectPid = selectPid;
			this.selectuid = selectuid;
			this.notifyDataSetChanged();
		}

		public void setDataChanged(List<Project> projectlist) {
			this.projectlist = projectlist;
			this.notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return projectlist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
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

		class ViewHolder {
			TextView text;
		}

		/**
		 * Rows are recycled, so the text, the arrow and both listeners are set again on every
		 * bind, with the current position captured.
		 */
		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_swapproject_item, parent,false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getProjectName());
			if (isExpanded) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_expend);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_default);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Passes "" as the unit id, which marks this as a project row for
					// deleteProject.
					deleteProject(mProjectlist.get(groupPosition).getId(),"");
						return true;
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the tapped group and then collapses every other group, so at most
					// the tapped one stays open.
					if (mExpandLv.isGroupExpanded(groupPosition)) {
						mExpandLv.collapseGroup(groupPosition);
					} else {
						mExpandLv.expandGroup(groupPosition);
					}
					
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						if (i != groupPosition) {
							if (mExpandLv.isGroupExpanded(i)) {
								mExpandLv.collapseGroup(i);
							}
						}
					}
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_child_item, parent,
						false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(projectlist.get(groupPosition).getUnitProject().get(childPosition).getProjectName());
			// Both ids must match, so a unit with the same id under a different project is not
			// highlighted.
			if (TextUtils.equals(projectlist.get(groupPosition).getId(),selectPid)&&TextUtils.equals(projectlist.get(groupPosition).getUnitProject().get(childPosition).getId(),selectuid)) {
				convertView.setBackgroundResource(R.color.common_blue);
			}else {
				convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteProject(mProjectlist.get(groupPosition).getId(),mProjectlist.get(groupPosition).getUnitProject().get(childPosition).getId());
					return true;
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a unit makes it current. It is stored in the adapter, in preferences
					// under the user id or "default_user", and in Constants. Observers are then
					// notified and the screen closes. Only the unit id goes into preferences.
					selectPid = projectlist.get(groupPosition).getId();
					selectuid = projectlist.get(groupPosition).getUnitProject().get(childPosition).getId();
					Log.i("SwapProject", "selectPid: "+selectPid+"    selectuid: "+selectuid);
					setSelectedId(selectPid, selectuid);
					if (TextUtils.isEmpty(Constants.USER_ID)) {
						SharedPreferences sp = mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
								sp.edit().putString("default_user", selectuid).commit();
					} else {
						SharedPreferences sp = mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
								sp.edit().putString(Constants.USER_ID, selectuid).commit();
					}
					Constants.PROJECT_ID=selectPid;
					Constants.MONOMER_ID=selectuid;
					AppObserverUtils.notifyDataChange(ZlysApplication.HOMEPAGER_PROJECT_CHANGE, null, null);
					finish();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returns false; child taps are handled by the click listener set on each child row
			// instead.
			return false;
		}
	}

	/**
	 * Reads the project list and then each project's units in the background, building a new list
	 * that onPostExecute installs on the main thread.
	 */
	private class GetProjectTask extends AsyncTask<Void, Void, Void> {
		private List<Project> loaded;

		@Override
		protected Void doInBackground(Void... params) {
			loaded = mUdb.getSimpleProjects();
			for (Project project : loaded) {
				List<Project> monomers = mUdb.getProjectsByPid2(project.getId());
				project.setUnitProject(monomers);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProjectlist = loaded;
			// When nothing is loaded, the no-data view replaces the list and the adapter is not
			// updated.
			if (mProjectlist.size() <= 0) {
				mNoDataView.setVisibility(View.VISIBLE);
				mExpandLv.setVisibility(View.GONE);
			} else {
				mNoDataView.setVisibility(View.GONE);
				mExpandLv.setVisibility(View.VISIBLE);
				mAdapter.setDataChanged(mProjectlist);
				// Expands the group that holds the current unit. For example, with PROJECT_ID p2
				// and MONOMER_ID u5, where p2 is the second group, group 1 is expanded.
				for (int i = 0; i < mProjectlist.size(); i++) {
					if (mProjectlist.get(i).getUnitProject() != null&&mProjectlist.get(i).getUnitProject().size()>0) {
						for (int j = 0; j < mProjectlist.get(i).getUnitProject().size(); j++) {
							if (TextUtils.equals(mProjectlist.get(i).getId(), Constants.PROJECT_ID)
									&& TextUtils.equals(mProjectlist.get(i).getUnitProject().get(j).getId(), Constants.MONOMER_ID)) {
								 mExpandLv.expandGroup(i); 
								break;
							}
						}
					}
				}
			}
		}
	}

}
