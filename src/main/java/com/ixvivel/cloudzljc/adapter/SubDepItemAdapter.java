/*
 * Lists subdivisions as groups with their items as children. Each row carries a checked count over
 * a total count. The child whose ID equals the stored clicked id is highlighted, and that id only
 * changes through setClicked from outside, because this adapter binds no clicks.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * 评估侧滑菜单：子分部（组）及其分项（子项，附已查/总指标数），高亮当前分项
 */
public class SubDepItemAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<ZLBZH_SubDep> mSubDeps;
	/**
	 * May be null, and then no child is highlighted.
	 */
	private String mClickedId;

	public SubDepItemAdapter(List<ZLBZH_SubDep> subDeps, Context context, String clickedId) {
		this.mSubDeps = subDeps;
		this.mContext = context;
		this.mClickedId = clickedId;
	}

	/**
	 * Moves the highlight by item ID and redraws the list.
	 */
	public void setClicked(String itemId) {
		this.mClickedId = itemId;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list shows no groups. The other methods expect a non-null list, which holds
		// because they are only called for groups that exist.
		return mSubDeps == null ? 0 : mSubDeps.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A subdivision with a null item list shows no children.
		List<ZLBZH_Item> children = mSubDeps.get(groupPosition).getItems();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSubDeps.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mSubDeps.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_group_item, parent, false);
		}
		ZLBZH_SubDep group = mSubDeps.get(groupPosition);
		((TextView) convertView.findViewById(R.id.text)).setText(group.getSubdivisionName() + "(" + group.getZbCheckNun() + "/" + group.getZbAllNum() + ")");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_child_item, parent, false);
		}
		final ZLBZH_Item child = mSubDeps.get(groupPosition).getItems().get(childPosition);
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(child.getSubentryName() + "(" + child.getZbCheckNun() + "/" + child.getZbAllNum() + ")");
		// Matching is by ID, not by position, so the highlight follows the item even if the list
		// order changes. An item with a null ID is never highlighted.
		boolean selected = child.getID() != null && child.getID().equals(mClickedId);
		tv.setTextColor(mContext.getResources().getColor(selected ? R.color.common_blue : R.color.black));
		return convertView;
	}
}
