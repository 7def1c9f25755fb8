/*
 * Lists the stored projects as expandable groups, each holding its units, and lets the user pick a
 * unit, edit or delete a project, add one, or pull to refresh from GetProjectUtil. GetProjectTask
 * reads groups and units from the local database off the UI thread and then rebuilds the adapter.
 * Editing, deleting and a successful refresh all end by starting that task again. Picking a unit
 * stores its ids in Constants and the "sp_Mobile_XMXT" preferences, sends event 1002 and closes
 * the screen.
 */
package com.ixvivel.mobilejlpz;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilejlpz.adapter.ProjectAdapter;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;

/**
 * 切换工程
 */
public class SwapProjectActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Project groups. After a GetProjectTask each group carries its units from getProjectsByPid2.
     * Every reload replaces this list rather than editing it.
     */
    private List<Project> mProjects;
    private UserDBOperationXMXTCommom udb_commom;
    private ImageView ibtn_add;
    private ExpandableListView elv_projects;
    /**
     * GetProjectTask creates a new adapter each time. addProject calls setDatas on this one, so at
     * least one task must have finished first.
     */
    private ProjectAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Preference key under which the current user's selection is stored. It is "default_user" when
     * nobody is logged in, and the delete path clears it.
     */
    private String key;
    private GetProjectUtil getProjectUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_project);

        initView();

        // 工程变更时重新读取工程列表
        AppObserverUtils.registerObserver(17, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object subscriber) {
                mProjects = udb_commom.getSimpleProjects();
            }
        });
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(this);

        udb_commom = UserDBOperationXMXTCommom.getInstance();
        ibtn_add = (ImageView) findViewById(R.id.ibtn_add);
        elv_projects = (ExpandableListView) findViewById(R.id.elv_projects);

        // 刷新控件
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorScheme(R.color.color1, R.color.color2, R.color.color3,
                R.color.color4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (Constants.IS_PERSONAL) {
            ibtn_add.setVisibility(View.VISIBLE);
        } else {
            ibtn_add.setVisibility(View.GONE);
        }
        // An empty USER_ID, which the welcome screen sets when no login is stored, falls back to
        // the shared key "default_user".
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }

        ibtn_add.setOnClickListener(this);

        // 获取工程
        new GetProjectTask().execute();

        // 展开选择列表时，收合其他展开的列表
        elv_projects.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group so at most one stays open. mProjects is always set
                // here, because groups can only expand once GetProjectTask has assigned it and
                // installed the adapter.
                for (int i = 0; i < mProjects.size(); i++) {
                    if (i != groupPosition) {
                        elv_projects.collapseGroup(i);
                    }
                }
            }
        });

        // 列表长按事件
        elv_projects.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // position is a flat row index that counts group headers and visible children.
                // Turning it into a packed position and taking the group means a long press on a
                // header or on one of its units picks the same project. Example: if group 0 is
                // expanded with two units, row 3 is group 1's header, so groupPosition is 1.
                final int groupPosition = ExpandableListView.getPackedPositionGroup(
                        elv_projects.getExpandableListPosition(position));
                // Menu items are indexed from 0 in array order: 0 is edit and 1 is delete. Cancel
                // does nothing.
                new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int itemPosition, String itemContent) {
                        if (itemPosition == 0) {
                            // 编辑名称
                            NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
                            pro.showAddProdialog(mProjects.get(groupPosition).getId(), null);
                            pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    // 修改后更新工程单元
                                    new GetProjectTask().execute();
                                }
                            });
                        } else if (itemPosition == 1) {
                            // 删除
                            NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
                            pro.showDeleteDialog(context);
                            pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {

                                    // If the project being deleted is the current selection, the
                                    // code clears that selection in Constants and in both
                                    // preference stores under key. It then sends event 17 before
                                    // deleting the rows.
                                    if (Constants.PROJECT_ID.equals(mProjects.get(groupPosition).getId())) {
                                        Constants.PROJECT_ID = "";
                                        Constants.MONOMER_ID = "";
                                        context.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").commit();
                                        PreferenceUtil.putString(key, "");

                                        AppObserverUtils.notifyDataChange(17, null, null);
                                    }
                                    // groupPosition was captured at long-press time, so it indexes
                                    // the list that was loaded before the dialog opened.
                                    udb_commom.deleteProjectAndUnit(mProjects.get(groupPosition).getId());
                                    new GetProjectTask().execute();
                                }
                            });

                        }
                    }

                    @Override
                    public void myCancleClick(String cancleContent) {

                    }
                });
                return true;
            }
        });

        // 列表点击事件
        elv_projects.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                Project project = (Project) mAdapter.getChild(groupPosition, childPosition);

                Constants.PROJECT_ID = project.getParentId();
                Constants.MONOMER_ID = project.getId();
                // 存储选中的工程
                SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("monmer_id", Constants.MONOMER_ID);
                edit.putString("project_id", Constants.PROJECT_ID);
                // commit writes synchronously, so the ids are saved before event 1002 goes out and
                // the screen closes.
                edit.commit();

                // 通知更新工程
                AppObserverUtils.notifyDataChange(1002, null, null);
                finish();

                return true;
            }
        });

        // Pull-to-refresh results: both callbacks stop the spinner, and only success reloads the
        // list from the database.
        getProjectUtil = new GetProjectUtil(context);
        getProjectUtil.setOnSuccessListener(new GetProjectUtil.OnGetprojectSuccessListener() {
            @Override
            public void OnGetProjectSuccess() {
                mSwipeRefreshLayout.setRefreshing(false);
                showShortToast("工程获取成功！");
                // 更新列表ui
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_add:
                // 添加工程
                addProject();
                break;

            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Does the same loading as GetProjectTask, but on the UI thread, and passes the result to the
     * existing adapter instead of building a new one.
     */
    private void addProject() {
        NewProjectUtils npu = new NewProjectUtils(SwapProjectActivity.this);
        npu.showAddProdialog(null, null);
        npu.setOndimissListener(new NewProjectUtils.OnDismiss() {
            @Override
            public void onDismiss() {
                // 添加工程完毕后，更新列表
                mProjects = udb_commom.getSimpleProjects();
                for (Project p : mProjects) {
                    List<Project> monomers = udb_commom.getProjectsByPid2(p.getId());
                    p.setUnitProject(monomers);
                }
                mAdapter.setDatas(mProjects);
            }
        });
    }

    /**
     * With no user id the spinner stops at once. Otherwise it keeps spinning until one of the
     * GetProjectUtil callbacks stops it.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            showShortToast("未登录！");
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            getProjectUtil.getProject();
        }
    }

    /**
     * Loads into a local field on a background thread and assigns mProjects only on the UI thread,
     * so listeners never see a half-filled list.
     */
    private class GetProjectTask extends AsyncTask<Void, Void, Void> {
        private List<Project> loaded;

        @Override
        protected Void doInBackground(Void... params) {
            loaded = udb_commom.getSimpleProjects();
            for (Project p : loaded) {
                List<Project> monomers = udb_commom.getProjectsByPid2(p.getId());

                p.setUnitProject(monomers);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mProjects = loaded;
            mAdapter = new ProjectAdapter(context, mProjects);
            elv_projects.setAdapter(mAdapter);

            // 展开用户选中的项
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                if (mProjects.get(i).getUnitProject() != null) {
                    for (int j = 0; j < mProjects.get(i).getUnitProject().size(); j++) {

                        if (TextUtils.equals(mProjects.get(i).getId(), Constants.PROJECT_ID) &&
                                TextUtils.equals(mProjects.get(i).getUnitProject().get(j).getId(), Constants.MONOMER_ID)) {

                            elv_projects.expandGroup(i);
                            break;
                        }
                    }
                }
            }

        }
    }

}
