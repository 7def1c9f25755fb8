/*
 * Shows an expandable list where each group is a sub-item and each child one of its materials. A
 * child is marked checked, with its planned count, when a plan detail matches both its material id
 * and its parent item id. The two-list setDatas replaces groups and details together; the one-list
 * form swaps only the details and keeps the groups. getGroupCount is zero until items are set, but
 * child rows loop over the details, so both lists must be set first.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class ItemAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<SubItem> mItems;
	private List<PlanDetail> mDetails;

	public ItemAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<SubItem> items, List<PlanDetail> details) {
		this.mItems = items;
		this.mDetails = details;
		notifyDataSetChanged();
	}

	/**
	 * Refreshes check marks and counts after details change, without reloading the groups.
	 */
	public void setDatas(List<PlanDetail> details) {
		this.mDetails = details;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mItems.get(groupPosition).getMaterials().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports id 0; with hasStableIds false the list does not depend on these ids.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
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
		// Reset first because a recycled row still holds the previous child's count and icon.
		holder.tv_count.setVisibility(View.INVISIBLE);
		holder.iv_state.setImageResource(R.drawable.no_check);

		MaterialStandard ma = (MaterialStandard) getChild(groupPosition,
				childPosition);
		String itemId = mItems.get(groupPosition).getId();
		// Linear scan per child; the first detail matching both ids wins. A material listed under
		// two items is checked only under the item whose id matches.
		for (PlanDetail d : mDetails) {
			if (TextUtils.equals(d.getDetailId(), ma.get_id())
					&& TextUtils.equals(d.getItemId(), itemId)) {
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText("" + d.getPlanNumber());
				holder.iv_state.setImageResource(R.drawable.checked);
				break;
			}
		}
		convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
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
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView tv_name = null;
		// Group rows keep the TextView itself as the tag rather than a holder object.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item,
					parent, false);
			tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(mItems.get(groupPosition).getName());
		tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		int childCount = getChildrenCount(groupPosition);
		// A group with no materials gets grey text on plain white instead of the group selector
		// background.
		if (childCount == 0) {
			tv_name.setTextColor(Color.GRAY);
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			tv_name.setTextColor(Color.BLACK);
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

	class ChildViewHolder {
		TextView tv_name;
		TextView tv_count;
		ImageView iv_state;
	}
}
