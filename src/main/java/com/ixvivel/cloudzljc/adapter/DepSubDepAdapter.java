/*
 * Feeds an expandable list with divisions as groups and their subdivisions as children. The
 * selection is held as a group-position and child-position pair. Tapping a child moves the
 * selection, redraws the list in the highlight colour, and then passes that subdivision's item
 * list to the registered listener.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * 分部（组）与子分部（子项）；点击子分部时把它的分项交给监听器，并高亮该子分部
 */
public class DepSubDepAdapter extends BaseExpandableListAdapter {

	/**
	 * Called with the tapped subdivision's items; the list may be null if the subdivision has none
	 * set.
	 */
	public interface OnExpandChildClickListener {
		void onChildClick(List<ZLBZH_Item> items);
	}

	private Context mContext;
	private List<ZLBZH_Dep> mDeps;
	/**
	 * The selected child is identified by position alone, so after frushData the highlight stays
	 * on the same slot even if different data lands there.
	 */
	private int mGroupPosition;
	private int mChildPosition;
	private OnExpandChildClickListener mListener;

	/**
	 * Positions that match no child leave every child unhighlighted until one is tapped.
	 */
	public DepSubDepAdapter(Context context, List<ZLBZH_Dep> deps, int groupPosition, int childPosition) {
		this.mContext = context;
		this.mDeps = deps;
		this.mGroupPosition = groupPosition;
		this.mChildPosition = childPosition;
	}

	public void setOnExpandChildClickListener(OnExpandChildClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Swaps in the new list and redraws; the selection pair is not reset.
	 */
	public void frushData(List<ZLBZH_Dep> deps) {
		this.mDeps = deps;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list shows no groups. The other methods assume a non-null list, which holds
		// because they are only called for existing groups.
		return mDeps == null ? 0 : mDeps.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A division with a null subdivision list shows as a group with no children.
		List<ZLBZH_SubDep> children = mDeps.get(groupPosition).getSubDeps();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDeps.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDeps.get(groupPosition).getSubDeps().get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds is false, so the list does not rely on ids to
	 * track items across data changes.
	 */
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
		ZLBZH_Dep group = mDeps.get(groupPosition);
		((TextView) convertView.findViewById(R.id.text)).setText(group.getDivisionName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_child_item, parent, false);
		}
		final ZLBZH_SubDep child = mDeps.get(groupPosition).getSubDeps().get(childPosition);
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(child.getSubdivisionName());
		// A child is blue only when both its group and its child position match the stored pair.
		boolean selected = groupPosition == mGroupPosition && childPosition == mChildPosition;
		tv.setTextColor(mContext.getResources().getColor(selected ? R.color.common_blue : R.color.black));
		// A new listener is attached on each bind, so a recycled row always reports the positions
		// it is showing now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGroupPosition = groupPosition;
				mChildPosition = childPosition;
				// The selection changes and the list redraws before the listener runs, so the
				// highlight moves even if the listener throws or switches screens.
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onChildClick(child.getItems());
				}
			}
		});
		return convertView;
	}
}
