/*
 * Lists the locally stored projects in a pull-to-refresh list so the user can choose the current
 * one, and also lets them edit, delete or bulk-remove projects. Picking a row saves its id in
 * shared preferences under a per-user key, sets Constants.PROJECT_ID, broadcasts change events
 * through AppObserverUtils and closes the screen. mProjects is the shared list: it is filled by
 * initData's background load or by an observer callback, read by the adapter and the click
 * handlers, and reloaded after every edit, delete or sync. Results of server deletes and syncs
 * arrive through mHandler, keyed by message codes 273 to 276.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 类：切换工程Activity
 */
public class SwapProjectActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Current project list backing the adapter; it is replaced wholesale on each reload, so
     * indexes held by click handlers refer to the list as it was when the row was clicked.
     */
    private List<Project> mProjects;
    private View mNoDataView;
    private TextView mTvNoData;

    private PullToRefreshListView lv_project_list;
    private ListView lvProjectList;
    private ProjectAdapter mAdapter;
    private AqjcUserDBOperation mDB;

    private ImageButton ibtn_delete;
    private ImageView iv_img_add;
    private LinearLayout ll_bottom;
    private Button btn_ok, btn_cancle;

    /**
     * True while the screen is in multi-select delete mode, where rows show checkboxes and taps
     * toggle selection instead of choosing a project.
     */
    private boolean mode_delete;
    /**
     * Id of the currently chosen project, read from preferences at start; the adapter highlights
     * the row whose id equals it.
     */
    private String projectId;
    /**
     * Preferences key for the chosen project: the logged-in user's id, or "default_user" when no
     * user id is set, so each user keeps a separate choice.
     */
    private String key;

    /**
     * Rows picked in delete mode, each stored as "id,name"; the confirm dialog later splits this
     * form to get the name for display and the id for deletion.
     */
    private Set<String> selProjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_project_aqjc);
        setTitle("选择工程");

        // Reloads the list directly from the database on the notifying thread whenever event 17 is
        // raised elsewhere; unlike initData it does not update the no-data view.
        AppObserverUtils.registerObserver(17, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object state) {
                mProjects = mDB.getSimpleProjects();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        lv_project_list = (PullToRefreshListView) findViewById(R.id.lv_project_list);
        lv_project_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        lvProjectList = lv_project_list.getRefreshableView();

        ibtn_delete = (ImageButton) findViewById(R.id.ibtn_delete);
        iv_img_add = (ImageView) findViewById(R.id.iv_img_add);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_gclb));

        // An empty user id falls back to a shared key, so with no login, selections go to the
        // "default_user" entry.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }
        projectId = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).getString(
                key, "");

        // Only the personal edition may add projects; in the other edition both the add icon and
        // the delete-mode button are hidden.
        if (Constants.IS_PERSONAL) {//个人版才能添加工程
            iv_img_add.setVisibility(View.VISIBLE);
        } else {
            iv_img_add.setVisibility(View.GONE);
            ibtn_delete.setVisibility(View.GONE);
        }

        mDB = AqjcUserDBOperation.getInstance();
        initData();
        selProjects = new HashSet<String>();

        lvProjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one before indexing mProjects, so list position
                // 1 maps to mProjects index 0.
                int i = position - 1;
                String clickedId = mProjects.get(i).getId();

                // Normal mode: the tapped project becomes current. It is saved with commit()
                // before the CHANGE_PROJECT and FRUSH_SCORE_CHECK_LIST events fire, so listeners
                // reading preferences or Constants see the new id.
                if (!mode_delete) {
                    projectId = clickedId;
                    getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, projectId)
                            .commit();
                    Constants.PROJECT_ID = projectId;
                    mAdapter.notifyDataSetChanged();
                    AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_PROJECT, null, null);
                    AppObserverUtils.notifyDataChange(AqjcApplication.FRUSH_SCORE_CHECK_LIST, null, null);
                    finish();
                } else {
                    // This local key shadows the preferences key field; it is the "id,name"
                    // selection key, and tapping the same row again removes it.
                    String key = clickedId + "," + mProjects.get(i).getProjectName();
                    if (selProjects.contains(key)) {
                        selProjects.remove(key);
                    } else {
                        selProjects.add(key);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        lvProjectList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Converted once here so the popup's callbacks, which reuse the name position for
                // the menu index, still refer to the long-pressed row.
                final int finalPosition = position - 1;
                new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int position, String content) {
                        // Menu index 0 is "修改" (edit): opens the project dialog with this
                        // project's id and reloads the list when it closes.
                        if (position == 0) {
                            NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
                            pro.showAddProdialog(mProjects.get(finalPosition).getId(), null);
                            pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    initData();
                                }
                            });
                        } else if (position == 1) {
                            NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
                            pro.showDeleteDialog(SwapProjectActivity.this);
                            pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
                                @Override
                                public void onDismiss() {
                                    showConnectionProgress();
                                    // If the project being deleted is the current one, the current
                                    // selection is cleared in Constants and preferences and
                                    // CHANGE_PROJECT is raised before the row is removed. The
                                    // field projectId is left unchanged here, unlike in
                                    // confirmDeleteDialog.
                                    if (!TextUtils.isEmpty(Constants.PROJECT_ID) && Constants.PROJECT_ID.equals(mProjects.get(finalPosition).getId())) {
                                        Constants.PROJECT_ID = "";
                                        SwapProjectActivity.this.context.getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").commit();
                                        AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_PROJECT, null, null);
                                    }

                                    // The local rows are deleted first, then the server is told;
                                    // the reply reaches listener with tag "DelProject", which
                                    // posts 275 or 276 to mHandler to reload the list and close
                                    // the progress indicator shown above.
                                    mDB.deleteProjectAndInfo(mProjects.get(finalPosition).getId());
                                    MobileEduServiceCommon.getInstance(context).uploadDelProject(mProjects.get(finalPosition).getId(), listener, "DelProject");
                                }
                            });
                        }
                    }

                    @Override
                    public void myCancleClick(String content) {

                    }
                });
                return true;
            }
        });

        // In the non-personal edition a footer row is added that opens SelectProjectActivity,
        // matching what the add icon does in that edition.
        if (!Constants.IS_PERSONAL) {//管理员版，添加列表的脚部，可以跳转选择工程页面
            addFooterView();
        }
        iv_img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.IS_PERSONAL) {//个人版 新建工程直接弹窗输入
                    NewProjectUtils pro = new NewProjectUtils(SwapProjectActivity.this);
                    pro.showAddProdialog(null, null);
                    pro.setOndimissListener(new NewProjectUtils.OnDismiss() {
                        @Override
                        public void onDismiss() {
                            initData();
                        }
                    });
                } else {//管理员版 新建工程跳转到选择工程页面
                    Intent intent = new Intent(SwapProjectActivity.this, SelectProjectActivity.class);
                    startActivity(intent);
                }
            }
        });

        ibtn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches into delete mode; pressing it again while already in delete mode
                // does nothing. Leaving the mode is done by the cancel button or a confirmed
                // delete.
                if (!mode_delete) {
                    mode_delete = true;
                    ll_bottom.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires at least one selected row before asking for confirmation.
                if (selProjects.size() > 0) {
                    confirmDeleteDialog();
                } else {
                    showShortToast("至少选择一个工程!");
                }
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves delete mode and hides checkboxes; the selection set is not cleared here.
                mode_delete = false;
                ll_bottom.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        });

        lv_project_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down sync needs a logged-in user. GetProjectUtilAQJC syncs with the server,
                // and its callbacks post 273 (reload and finish refresh) or 274 (finish refresh
                // only) to mHandler so UI work happens on the handler's thread.
                lv_project_list.setRefreshing(true);
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    GetProjectUtilAQJC synPro = new GetProjectUtilAQJC(Constants.USER_ID, SwapProjectActivity.this);
                    synPro.synProjects(new RequestListener() {
                        @Override
                        public void onSuccess(String result, String tag) {
                            mHandler.sendEmptyMessage(273);
                        }

                        @Override
                        public void onFailed(VolleyError volleyError) {
                            mHandler.sendEmptyMessage(274);
                        }
                    });
                } else {
                    showShortToast("您还未登录");
                    lv_project_list.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Reads projects from the database on a background thread, then on the UI thread swaps in the
     * list. The adapter is created and attached on the first load only; later loads just notify
     * it. The no-data view shows when the result is null or empty.
     */
    private void initData() {
        new AsyncTask<Void, Void, List<Project>>() {
            @Override
            protected List<Project> doInBackground(Void... params) {
                return mDB.getSimpleProjects();
            }

            @Override
            protected void onPostExecute(List<Project> projects) {
                mProjects = projects;
                if (mAdapter == null) {
                    mAdapter = new ProjectAdapter();
                    lvProjectList.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                if (null != mProjects && mProjects.size() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();

    }

    /**
     * 确认对话框
     */
    private void confirmDeleteDialog() {
        // Builds the prompt from each selected entry's text after the first comma. For example,
        // selections "p1,Site A" and "p2,Site B" give "确定删除工程：Site A,Site B," and the final
        // trailing comma is then cut off.
        String message = "确定删除工程：";
        for (String s : selProjects) {
            String p_name = s.substring(s.indexOf(",") + 1);
            message += p_name + ",";
        }
        if (selProjects.size() > 0) {
            message = message.substring(0, message.length() - 1);
        }
        SimpleDialog dialog = new SimpleDialog(context, "温馨提示", message, "取消", "确定", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                // Each selected id is the text before the first comma. If it is the current
                // project, the selection is cleared everywhere and CHANGE_PROJECT is raised. The
                // personal edition deletes the project row; the other edition only sets its
                // checked flag to 0. No server call is made on this path.
                for (String s : selProjects) {
                    String p_id = s.split(",")[0];
                    if (!TextUtils.isEmpty(Constants.PROJECT_ID) && Constants.PROJECT_ID.equals(p_id)) {
                        Constants.PROJECT_ID = "";
                        projectId = "";
                        getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit().putString(key, "").commit();
                        AppObserverUtils.notifyDataChange(AqjcApplication.CHANGE_PROJECT, null, null);
                    }
                    if (Constants.IS_PERSONAL) {
                        mDB.deleteProject(p_id);
                    } else {
                        mDB.updateProjectChecked(p_id, 0);
                    }
                }
                // After all deletions the selection and delete mode are reset and the list
                // reloaded, so the adapter redraws without checkboxes.
                selProjects.clear();
                mode_delete = false;
                initData();
                ll_bottom.setVisibility(View.GONE);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

    /**
     * 只有管理员版listview有footerview
     */
    private void addFooterView() {
        // The footer is added to the inner ListView, after the adapter may already be set by
        // initData; its own click listener handles taps.
        View footerView = LayoutInflater.from(this).inflate(R.layout.list_footerview_aqjc, null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SwapProjectActivity.this, SelectProjectActivity.class);
                startActivity(intent);
            }
        });
        lvProjectList.addFooterView(footerView);
    }

    /**
     * Single dispatch point for async results: 275 and 276 report a server delete (list reloaded
     * either way), 273 and 274 report a manual sync, where only success reloads the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 275) {//删除工程成功
                initData();
                closeConnectionProgress();
                showShortToast("删除成功");
            } else if (msg.what == 276) {//删除工程失败
                initData();
                closeConnectionProgress();
                showShortToast("删除失败");
            } else if (msg.what == 273) {//手动刷新工程列表成功
                initData();
                lv_project_list.onRefreshComplete();
                showShortToast("刷新成功");
            } else if (msg.what == 274) {//手动刷新工程列表失败
                lv_project_list.onRefreshComplete();
                showShortToast("刷新失败");
            }
        }
    };
    /**
     * Server-call callback. super.onSuccess runs first so the inherited code field is set from the
     * response; code 0 counts as success. Only replies tagged "DelProject" are handled, while any
     * network failure reports a failed delete.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);
            if ("DelProject".equals(tag)) {
                Message msg = new Message();
                if (0 == code) {
                    msg.what = 275;
                    mHandler.sendMessage(msg);
                } else {
                    msg.what = 276;
                    mHandler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            Message msg = new Message();
            msg.what = 276;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Delegates to the base activity; this class handles its own buttons through separate
     * listeners.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Adapter over mProjects that draws each project name. In delete mode it shows a checkbox
     * checked when the row's "id,name" key is in selProjects; otherwise it hides the checkbox and
     * paints the current project's row blue.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, as before the first load finishes, yields zero rows rather than an
            // error.
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the item id, since rows are looked up by index in mProjects.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled row views; the holder caches the name view and checkbox so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SwapProjectActivity.this).inflate(R.layout.item_select_project_aqjc, parent, false);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(mProjects.get(position).getProjectName());

            if (mode_delete) {
                holder.checkbox.setVisibility(View.VISIBLE);
                String key = mProjects.get(position).getId() + "," + mProjects.get(position).getProjectName();
                holder.checkbox.setChecked(selProjects.contains(key));
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so row layout does not
                // shift when delete mode is toggled.
                holder.checkbox.setVisibility(View.INVISIBLE);
                // Both background branches are set on every bind, so a recycled view that was
                // highlighted does not carry the blue color onto another row.
                if (TextUtils.equals(projectId, mProjects.get(position).getId())) {
                    convertView.setBackgroundColor(getResources().getColor(R.color.common_blue));
                } else {
                    convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
                }

            }

            return convertView;
        }


        class ViewHolder {
            TextView tv_name;
            CheckBox checkbox;
        }
    }
}
