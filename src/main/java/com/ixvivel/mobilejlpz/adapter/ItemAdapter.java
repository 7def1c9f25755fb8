/*
 * Drives an expandable list whose groups are SubItem entries and whose children are each group's
 * MaterialStandard list, marking the children that already have a matching PlanDetail.
 * getGroupCount returns 0 while mItems is null, but getChildrenCount and getChild index mItems
 * directly, so groups must be set through the two-argument setDatas before anything is expanded.
 * The one-argument setDatas swaps only the details, so check marks and counts can be refreshed
 * while the groups stay. getChildView ties the two lists together by matching a child against
 * mDetails on both the material id and its group's id.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.MaterialStandard;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SubItem;

import java.util.List;

/**
 * @Description :检验批选择适配器
 */
public class ItemAdapter extends BaseExpandableListAdapter {
    /**
     * Used only to obtain a LayoutInflater for the rows.
     */
    private Context context;
    /**
     * Group list; stays null until the two-argument setDatas is called.
     */
    private List<SubItem> mItems;
    /**
     * Details scanned in getChildView; must be non-null before any child row is drawn, because the
     * loop iterates it directly.
     */
    private List<PlanDetail> mDetails;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces groups and details together and redraws every visible row.
     */
    public void setDatas(List<SubItem> category, List<PlanDetail> details) {
        this.mItems = category;
        this.mDetails = details;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current groups and replaces only the details, so only the marks and counts change
     * on redraw.
     */
    public void setDatas(List<PlanDetail> details) {
        this.mDetails = details;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children of a group are its getMaterials list; getChildView casts the result to
        // MaterialStandard.
        return mItems.get(groupPosition).getMaterials().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_material, parent, false);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_check_name);
            holder.tv_count = (TextView) convertView
                    .findViewById(R.id.tv_check_num);
            holder.iv_state = (ImageView) convertView
                    .findViewById(R.id.iv_check_state);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reset to the unchecked state first, because a recycled row may still show the count and
        // icon of the child it last displayed.
        holder.tv_count.setVisibility(View.INVISIBLE);
        holder.iv_state.setImageResource(R.drawable.no_check);
        MaterialStandard ma = (MaterialStandard) getChild(groupPosition, childPosition);
        String itemId = mItems.get(groupPosition).getId();

        // First match wins: a material with _id "m1" under group "g2" matches a detail with
        // detailId "m1" and itemId "g2", not one with itemId "g1". TextUtils.equals counts two
        // nulls as equal.
        for (PlanDetail detail : mDetails) {
            if (TextUtils.equals(detail.getDetailId(), ma.get_id()) && TextUtils.equals(detail.getItemId(), itemId)) {
                holder.tv_count.setVisibility(View.VISIBLE);
                // The "" + turns the number into a String, since setText with a bare int is read
                // as a resource id.
                holder.tv_count.setText("" + detail.getPlanNumber());
                holder.iv_state.setImageResource(R.drawable.checked);
                break;
            }
        }
        convertView
                .setBackgroundResource(R.drawable.list_child_bg_selector);
        holder.tv_name.setText(ma.getMaterial_name());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mItems.get(groupPosition).getMaterials().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Null-safe, so the list shows no rows before setDatas.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("unused")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        TextView tv_name;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item,
                    parent, false);
            tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
            convertView.setTag(tv_name);
        } else {
            tv_name = (TextView) convertView.getTag();
        }
        tv_name.setText(mItems.get(groupPosition).getName());
        // Clears any compound drawables on the group title each time the row is bound.
        tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        int child = getChildrenCount(groupPosition);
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

    /**
     * Caches the three child views on the row's tag so recycled rows skip findViewById.
     */
    class ChildViewHolder {
        TextView tv_name;
        TextView tv_count;
        ImageView iv_state;
    }
}
