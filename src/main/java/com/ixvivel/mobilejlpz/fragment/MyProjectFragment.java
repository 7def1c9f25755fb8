/*
 * Shows the user's projects as a two-level expandable list, where each top-level Project row shows
 * its name and its children are the Project objects from its getSingleProjects. The list is loaded
 * from UserDBOperation when the view is built. It is reloaded into the shared mProjects field when
 * observer event 1002 fires and when the add-project dialog is dismissed. The inner adapter reads
 * that field on every call, so replacing it and calling notifyDataSetChanged is enough to redraw.
 * Tapping a child opens SideListActivity, and its start-check button opens
 * SelectCheckSideActivity, each with the child's id.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.SelectCheckSideActivity;
import com.ixvivel.mobilejlpz.SideListActivity;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class MyProjectFragment extends Fragment {

    private View view;
    private ImageView iv_add_or_select_pro;
    private ExpandableListView elv_projects;
    private UserDBOperation udb;
    /**
     * Shared by the adapter and both reload paths; getGroupCount treats a null list as zero
     * groups, but the other adapter methods index into it directly.
     */
    private List<Project> mProjects;
    private ProjectAdapter adapter;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_projects, container, false);
        // initView must run after the inflate above, because it looks up every child view inside
        // view.
        initView();
        // On KitKat and later the status bar is made translucent so content draws under it; older
        // versions go full screen instead. Either flag changes the host activity's whole window,
        // not just this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return view;
    }

    private void initView() {
        iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
        LinearLayout title_container = (LinearLayout) view.findViewById(R.id.title_container);
        // Top padding equal to the status bar height keeps the title clear of the translucent
        // status bar set in onCreateView.
        title_container.setPadding(0,Utils.getStatusHeight(getActivity()),0,0);
        elv_projects = (ExpandableListView) view.findViewById(R.id.elv_projects);
        // The adapter's inflaters use this context, so it must be set before the adapter is
        // attached and asked for rows.
        context = getActivity();
        udb = UserDBOperation.getInstance();
        mProjects = udb.getProjects();

        adapter = new ProjectAdapter();
        elv_projects.setAdapter(adapter);
        // IS_PERSONAL is read only here, so a later change to it does not show or hide the add
        // button until the view is built again.
        if (Constants.IS_PERSONAL) {
            iv_add_or_select_pro.setVisibility(View.VISIBLE);
        } else {
            iv_add_or_select_pro.setVisibility(View.GONE);
        }
        iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProject();
            }
        });
        //刷新项目列表的广播
        AppObserverUtils.registerObserver(1002, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                // The old list is emptied and the field is pointed at a fresh database query;
                // because the adapter always reads mProjects, notifyDataSetChanged then redraws
                // from the new list. If no adapter exists, one is created and attached instead.
                if (mProjects != null && mProjects.size() > 0) {
                    mProjects.clear();
                }

                mProjects = udb.getProjects();
                if (adapter == null) {
                    adapter = new ProjectAdapter();
                    elv_projects.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Opens the add-project dialog with both arguments null, and reloads the list on every
     * dismiss, since the listener does not check how the dialog ended.
     */
    private void addProject() {
        NewProjectUtils npu = new NewProjectUtils(getActivity());
        npu.showAddProdialog(null, null);
        npu.setOndimissListener(new NewProjectUtils.OnDismiss() {
            @Override
            public void onDismiss() {
                if (mProjects != null && mProjects.size() > 0) {
                    mProjects.clear();
                }
                mProjects = udb.getProjects();
                if (adapter == null) {
                    adapter = new ProjectAdapter();
                    elv_projects.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Groups are the top-level Project entries and children come from each group's
     * getSingleProjects. Ids are plain positions, which matches hasStableIds returning false,
     * since positions shift whenever the list is reloaded.
     */
    class ProjectAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mProjects.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its TextView cached in a ViewHolder tag only when convertView
            // is null; recycled rows reuse the tag and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
                holder.g_name = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.g_name.setText(mProjects.get(groupPosition).getProjectName());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group's getSingleProjects must be non-null; an empty list gives a group with
            // nothing to expand.
            return mProjects.get(groupPosition).getSingleProjects().size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mProjects.get(groupPosition).getSingleProjects().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_project_list, parent,false);
                holder = new ViewHolder();
                holder.ibtn_start_check = (ImageButton) convertView.findViewById(R.id.ibtn_start_check);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cast requires getSingleProjects to hold Project objects.
            final Project project = (Project) getChild(groupPosition, childPosition);
            holder.tv_project_name.setText(project.getProjectName());

            // Both listeners are attached again on every bind, so a recycled row always acts on
            // the project it now shows, held in the final local.
            holder.ibtn_start_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SelectCheckSideActivity.class);
                    // Both taps pass the same project id, under "projectId" here and under
                    // "monomer_id" for SideListActivity below.
                    intent.putExtra("projectId", project.getId());
                    startActivity(intent);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SideListActivity.class);
                    intent.putExtra("monomer_id", project.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows take clicks, which the row's own click listener then
            // handles.
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        class ViewHolder {
            TextView g_name;
            ImageButton ibtn_start_check;
            TextView tv_project_name;
        }
    }
}
