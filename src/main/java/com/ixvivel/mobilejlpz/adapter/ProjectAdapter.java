/*
 * Shows a two-level list where each group is a Project and its children are the Projects returned
 * by that project's getUnitProject. getGroupCount is the only null-safe lookup, so getChild and
 * getChildrenCount expect mProjects and each group's unit list to be non-null once groups are
 * shown. Group rows put a left arrow on the title that reflects whether the group is expanded, and
 * setDatas replaces the whole list and redraws.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.List;

/**
 * 单位工程列表
 */
public class ProjectAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * May be null; the list then shows no groups.
     */
    private List<Project> mProjects;// 二维集合，提供数据

    public ProjectAdapter(Context context, List<Project> projects) {
        this.mContext = context;
        this.mProjects = projects;
    }

    public void setDatas(List<Project> projects) {
        this.mProjects = projects;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are cast back to Project in getChildView.
        return mProjects.get(groupPosition).getUnitProject().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they are not stable across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_dep_child_item, parent, false);
            textView = (TextView) convertView
                    .findViewById(R.id.text);
            // The TextView is stored as the row tag so a recycled row can reach it without another
            // lookup.
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        Project project = (Project) getChild(groupPosition,
                childPosition);
        textView.setText(project.getProjectName());
        // Child rows use the group background selector, set on every bind.
        convertView
                .setBackgroundResource(R.drawable.list_group_bg_selector);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mProjects.get(groupPosition).getUnitProject().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mProjects.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mProjects == null ? 0 : mProjects.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView textView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item, parent, false);
            textView = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        Project department = (Project) getGroup(groupPosition);
        textView.setText(department.getProjectName());
        // Size is in scaled pixels, reapplied on every bind.
        textView.setTextSize(18f);
        // The arrow is chosen on every bind because a recycled group row may still carry the arrow
        // of the group it showed before.
        if (isExpanded) {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.bottom_arrow_expend);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.drawable.bottom_arrow_default);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
