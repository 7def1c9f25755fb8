/*
 * Feeds a two-level expandable list from a list of T_Check_Type items: each top-level item is a
 * group, and the items from its getChildList are the rows under it. The list widget first asks for
 * group and child counts, then calls getGroupView and getChildView for each visible row. Those
 * view methods fetch their data through getGroup and getChild. Group and child rows inflate the
 * same layout and use the same ViewHolder, differing only in icon visibility and background.
 */
package com.ixvivel.mobilefhys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilefhys.bean.T_Check_Type;
import com.ixvivel.mobilefhyslib.R;

import java.util.List;

public class HasChildItemAdapter extends BaseExpandableListAdapter {
    /**
     * Backing data. The group methods tolerate null or empty, but the child methods index into it
     * directly, so they need a valid groupPosition.
     */
    private List<T_Check_Type> typeList;
    private Context context;

    public HasChildItemAdapter(List<T_Check_Type> typeList, Context context) {
        this.typeList = typeList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        int gCount = 0;
        // A null or empty list yields zero groups, so the widget never requests group rows or
        // children.
        if (typeList != null && typeList.size() > 0) {
            gCount = typeList.size();
        }
        return gCount;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int cCount = 0;
        List<T_Check_Type> cList = typeList.get(groupPosition).getChildList();
        // A null or empty child list gives zero children, so expanding that group shows nothing.
        if (cList != null && cList.size() > 0) {
            cCount = cList.size();
        }
        return cCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        T_Check_Type gItem;
        if (typeList != null && typeList.size() > 0) {
            gItem = typeList.get(groupPosition);
        } else {
            // Returns an empty item instead of null, so getGroupView can still call getName on the
            // result.
            gItem = new T_Check_Type();
        }
        return gItem;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        T_Check_Type cItem;
        List<T_Check_Type> cList = typeList.get(groupPosition).getChildList();
        if (cList != null && cList.size() > 0) {
            cItem = cList.get(childPosition);
        } else {
            cItem = new T_Check_Type();
        }
        return cItem;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only childPosition is used, so children of different groups share ids; hasStableIds
        // returning false tells the widget not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder gholder;
        // The holder is stored as the view's tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_test_item, parent, false);
            gholder = new ViewHolder();
            gholder.iv_floder = (ImageView) convertView.findViewById(R.id.iv_floder);
            gholder.tv_test_name = (TextView) convertView.findViewById(R.id.tv_test_name);
            convertView.setTag(gholder);
        } else {
            gholder = (ViewHolder) convertView.getTag();
        }
        // Both branches set a colour because a recycled row may keep the colour from its previous
        // expanded state.
        if (isExpanded) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.blue_item_bg));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.item_bg_color));
        }
        gholder.iv_floder.setVisibility(View.VISIBLE);
        T_Check_Type gItem = (T_Check_Type) getGroup(groupPosition);
        gholder.tv_test_name.setText(gItem.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder cholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_test_item, parent, false);
            cholder = new ViewHolder();
            cholder.iv_floder = (ImageView) convertView.findViewById(R.id.iv_floder);
            cholder.tv_test_name = (TextView) convertView.findViewById(R.id.tv_test_name);
            convertView.setTag(cholder);
        } else {
            cholder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so child text lines up with group
        // text.
        cholder.iv_floder.setVisibility(View.INVISIBLE);
        T_Check_Type cItem = (T_Check_Type) getChild(groupPosition, childPosition);
        cholder.tv_test_name.setText(cItem.getName());
        // Set on every call so each child row gets the selector background.
        convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        ImageView iv_floder;
        TextView tv_test_name;
    }
}
