/*
 * Shows a two-level list of SubItem groups whose children are the SubItems returned by getSubDeps,
 * highlighting the row whose id matches the selected id. The list is fixed at construction;
 * setCurrentItem is the only way to change state, and it redraws so every visible row re-checks
 * the match. Groups and children share one layout, told apart by text size (16 versus 14) and by
 * the right-hand arrow on groups. getChild and getChildrenCount need mSubItems and each group's
 * child list non-null; only getGroupCount handles a null list.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.SubItem;

import java.util.List;

/**
 * 取样计划分部分项列表的适配器
 */
public class SubItemAdapterPlan extends BaseExpandableListAdapter {
    /**
     * Group list set once in the constructor; there is no setter to replace it.
     */
    private List<SubItem> mSubItems;
    private Context context;
    /**
     * Selected row id; null until setCurrentItem, and TextUtils.equals then matches any row whose
     * id is also null.
     */
    private String currentItem;

    public SubItemAdapterPlan(List<SubItem> category, Context context) {
        this.mSubItems = category;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSubItems.get(groupPosition).getSubDeps().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, so ids cannot tell children apart.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textview;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
            textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        // Children are SubItems themselves, so the cast matches what getSubDeps holds.
        SubItem category = (SubItem) getChild(groupPosition, childPosition);
        textview.setText(category.getName());
        textview.setTextSize(14f);
        String id = category.getId();
        // Both branches set a background so a recycled row drops an earlier highlight.
        if (TextUtils.equals(currentItem, id)) {
            convertView.setBackgroundResource(R.color.common_blue);
        } else {
            convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
        }

        return convertView;
    }

    /**
     * 设置当前选中的子列表的id
     *
     * @param id
     */
    public void setCurrentItem(String id) {
        this.currentItem = id;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mSubItems.get(groupPosition).getSubDeps().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSubItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mSubItems == null ? 0 : mSubItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group id is 0, so ids cannot tell groups apart.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textview = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
            textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        SubItem category = (SubItem) getGroup(groupPosition);
        textview.setText(category.getName());
        textview.setTextSize(16f);

        // The arrow is chosen on every bind because a recycled group row may carry another group's
        // expanded state.
        Drawable drawableRight;
        if (isExpanded) {
            drawableRight = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
        } else {
            drawableRight = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
        }
        textview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        String id = category.getId();
        // Groups use the same id match, so a selected group id highlights the group row in
        // common_blue.
        if (TextUtils.equals(currentItem, id)) {
            convertView.setBackgroundResource(R.color.common_blue);
        } else {
            convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
