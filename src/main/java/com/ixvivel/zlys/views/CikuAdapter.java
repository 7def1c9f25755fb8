/*
 * Backs an expandable list of YbprojectCiKu groups, where each group holds a child list of the
 * same type and each child row has a checkbox. Tapping a child row flips that child's ischecked
 * flag on the bean and updates the checkbox. Selection state therefore lives in the data list and
 * survives row recycling. A boolean grid sized in the constructor is also written on each tap.
 * Group rows are inflated fresh on every call, with an up or down indicator for the expanded
 * state.
 */
package com.ixvivel.zlys.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.YbprojectCiKu;

import java.util.List;

public class CikuAdapter extends BaseExpandableListAdapter {
    private boolean[][] checks;
    private List<YbprojectCiKu> ybl;
    private Context mcontext;
    private int groupPosition = -1;

    public CikuAdapter(Context mcontext, List<YbprojectCiKu> ybl, int groupPosition) {
        this.groupPosition = groupPosition;
        // One row of flags per group, one flag per child.
        checks = new boolean[ybl.size()][];
        // The grid's dimensions are read once from ybl here and are not changed afterwards.
        for (int i = 0; i < ybl.size(); i++) {
            checks[i] = new boolean[ybl.get(i).getList().size()];
        }
        this.mcontext = mcontext;
        this.ybl = ybl;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.ybl.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int group, final int child, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mcontext, R.layout.ciku_child_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.ciku_child_tv);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and check state are re-read from the bean on every bind, because a recycled
        // convertView still shows the previous child's values.
        holder.tv.setText(this.ybl.get(group).getList().get(child).getYbproname());
        holder.checkbox.setChecked(this.ybl.get(group).getList().get(child).isIschecked());
        final CheckBox cb = holder.checkbox;
        // A new listener is attached on every bind and captures this call's group and child, so a
        // recycled row acts on the child it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Negates the bean's current flag and shows the new value on the checkbox, so an
                // unchecked child becomes checked and a second tap clears it.
                boolean isChecked = ybl.get(group).getList().get(child).isIschecked();
                ybl.get(group).getList().get(child).setIschecked(!isChecked);
                checks[group][child] = isChecked;
                cb.setChecked(!isChecked);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int group) {
        return this.ybl.get(group).getList().size();
    }

    @Override
    public Object getGroup(int group) {
        return this.ybl.get(group);
    }

    @Override
    public int getGroupCount() {
        return this.ybl.size();
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new group view is built on every call.
        View view = View.inflate(mcontext, R.layout.ciku_group_item, null);
        TextView dep_item = (TextView) view.findViewById(R.id.ciku_group_tv);
        ImageView iv_exp_indicator = (ImageView) view.findViewById(R.id.ciku_iv);
        dep_item.setText(this.ybl.get(group).getYbproname());
        if (isExpanded) {
            iv_exp_indicator.setImageResource(R.drawable.indicator_up);
        } else {
            iv_exp_indicator.setImageResource(R.drawable.indicator_down);
        }
        return view;
    }

    /**
     * Ids are plain positions, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the row's two views in its tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView tv;
        CheckBox checkbox;
    }

}
