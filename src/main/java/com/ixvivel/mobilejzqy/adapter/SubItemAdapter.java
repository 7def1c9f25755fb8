/*
 * Binds a list of SubItem groups to an expandable list, where each group's children are the
 * SubItem entries returned by its getSubDeps(). Group and child rows inflate the same layout and
 * keep their TextView in the view tag. Groups are drawn at 16 and children at 14, and groups also
 * get a right-hand arrow that follows the expanded state. One selected id is stored by
 * setCurrentItem and compared on every bind: the matching group or child is painted blue and every
 * other row gets its list selector. Every group and child id is 0, and hasStableIds reports false.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class SubItemAdapter extends BaseExpandableListAdapter{

    /**
     * May be null: getGroupCount then reports zero groups, so the other methods, which index this
     * list directly, are not reached for an empty adapter.
     */
    private List<SubItem> mSubItems;
    private Context context;
    /**
     * Id of the highlighted row, starting as null; TextUtils.equals treats two nulls as equal, so
     * until it is set, any SubItem whose id is null is drawn blue.
     */
    private String currentItem;

    public SubItemAdapter(List<SubItem> category, Context context) {
        mSubItems = category;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are elements of the group's getSubDeps() list; getChildView casts the result to
        // SubItem.
        return mSubItems.get(groupPosition).getSubDeps().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textview;
        // The tag holds the row's TextView, so a recycled row skips findViewById; because groups
        // and children share one layout and tag type, a recycled view of either kind can be reused
        // for the other.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,
                    parent, false);
            textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        SubItem category = (SubItem) getChild(groupPosition, childPosition);
        textview.setText(category.getName());
        // The size is set on every bind because a recycled view may last have been a group row at
        // size 16.
        textview.setTextSize(14);
        String id = category.getId();
        // Both branches set a background so a recycled row that was highlighted loses the blue
        // once its id no longer matches.
        if(TextUtils.equals(currentItem, id)){
            convertView.setBackgroundResource(R.color.common_blue);
        }else{
            convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
        }
        return convertView;
    }

    public void setCurrentItem(String item) {
        currentItem = item;
        // Rebinding all visible rows both paints the new selection and clears the old one.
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
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        TextView textview;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,
                    parent, false);
            textview = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textview);
        } else {
            textview = (TextView) convertView.getTag();
        }
        SubItem category = (SubItem) getGroup(groupPosition);
        textview.setText(category.getName());
        // Set on every bind for the same reason as in child rows: a recycled view may have been a
        // child at size 14.
        textview.setTextSize(16);
        Drawable drawable;
        if(isExpanded){
            drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_expend);
        }else{
            drawable = context.getResources().getDrawable(R.drawable.bottom_arrow_default);
        }
        // The arrow goes in the right-hand slot, with null for left, top and bottom.
        textview.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        String id = category.getId();
        if(TextUtils.equals(currentItem, id)){
            convertView.setBackgroundResource(R.color.common_blue);
        }else{
            convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False fits the ids above: since every id is 0, they cannot identify a row across data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
