/*
 * Shows a two-level list of SimpleData groups and their getSonDatas children, with one row
 * highlighted by id. setCurrentItem stores the selected id and redraws, and both getGroupView and
 * getChildView compare each row's id with it, painting the match in common_blue and every other
 * row with its selector. Groups and children inflate the same layout and are told apart by text
 * size (16 versus 14) and by the right-hand arrow that only groups get. Only getGroupCount
 * tolerates a null list; getChild and getChildrenCount need mSubItems and each group's child list
 * non-null.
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
import com.ixvivel.mobilejlpz.bean.SimpleData;

import java.util.List;

/**
 * @Description : 分部分项的适配器
 */
public class SubItemAdapter extends BaseExpandableListAdapter {
    /**
     * Group list; may be replaced through setDatas.
     */
    private List<SimpleData> mSubItems;
    private Context context;
    /**
     * Selected row id; null until setCurrentItem, and because TextUtils.equals treats two nulls as
     * equal, a row whose id is null is highlighted while nothing is selected.
     */
    private String currentItem;

    public SubItemAdapter(List<SimpleData> category, Context context) {
        this.mSubItems = category;
        this.context = context;
    }

    /**
     * Replaces the whole group list and redraws; the selected id is kept.
     */
    public void setDatas(List<SimpleData> category) {
        mSubItems = category;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return mSubItems.get(groupPosition).getSonDatas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child id is 0, so ids cannot tell children apart.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textview;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,
                    parent, false);
            textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        SimpleData category = (SimpleData) getChild(groupPosition,
                childPosition);
        textview.setText(category.getName());
        // Children get the smaller text size because they share layout_item with group rows.
        textview.setTextSize(14f);
        String id = category.getId();
        // Both branches set a background so a recycled row never keeps a stale highlight.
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
        // Redraw is needed so the old and new selected rows both repaint.
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return mSubItems.get(groupPosition).getSonDatas().size();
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView textview = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,
                    parent, false);
            textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        SimpleData category = (SimpleData) getGroup(groupPosition);
        textview.setText(category.getName());
        textview.setTextSize(16f);

        // The arrow goes on the right side and is picked on each bind, since a recycled row may
        // show another group's state.
        Drawable drawableRight;
        if (isExpanded) {
            drawableRight = context.getResources().getDrawable(
                    R.drawable.bottom_arrow_expend);
        } else {
            drawableRight = context.getResources().getDrawable(
                    R.drawable.bottom_arrow_default);
        }
        textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawableRight, null);
        String id = category.getId();
        // Groups use the same id match as children, so selecting a group id highlights the group
        // row itself.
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
