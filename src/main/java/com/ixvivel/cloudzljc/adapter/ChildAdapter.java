/*
 * Shows unit projects as groups of an expandable list, each expanding into its quality checks with
 * figures read from the database, and opens the matching screen when a row is tapped. Whether a
 * group already holds a check dated current_date decides how its rows are laid out. When it
 * doesn't, a begin row is put first and each later row maps to the check one before its index.
 * getChildrenCount, getChild, getChildView and the click handler each recompute that test through
 * isHaveCheckCurrentDay, so they agree only while the list and current_date stay unchanged. A tap
 * stores the project ids in static Constants fields before starting the next activity.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.NormalCheckListActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;

public class ChildAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Groups in display order; the caller's list is kept by reference, so changes made to it show
	 * on the next redraw.
	 */
	private ArrayList<Bean_UnitProject> mChilds;
	/**
	 * Shared helper that getChildView uses to read three figures for each check.
	 */
	private UserDBHelperZLJC uDbHelper = UserDBHelperZLJC.getInstance();
	/**
	 * Compared with each check's date by exact string equality, so both must use the same format.
	 */
	private String current_date = "";

	public ChildAdapter(Context context, ArrayList<Bean_UnitProject> childs, String c_date) {
		this.mContext = context;
		this.mChilds = childs;
		this.current_date = c_date;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count;
		if (isHaveCheckCurrentDay(groupPosition)) {
			count = mChilds.get(groupPosition).getBean_NormalChecks().size();
		} else {
			count = mChilds.get(groupPosition).getBean_NormalChecks().size() + 1;
		}
		return count;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// When the begin row is present the index is shifted down by one, so row 1 returns the
		// first check.
		return isHaveCheckCurrentDay(groupPosition) ? mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition) : mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition - 1);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the row index, raised by one when the group has no check for today.
		int position;
		if (isHaveCheckCurrentDay(groupPosition)) {
			position = childPosition;
		} else {
			position = childPosition + 1;
		}
		return position;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ChildHolder viewHolder = null;
		// The begin row is inflated without a tag, so a recycled begin row fails this test and the
		// check layout is inflated again instead of being cast to a holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_check_list, null);
			viewHolder = new ChildHolder();
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.dailyCheckTimeText);
			viewHolder.afterMatrixText = (TextView) convertView.findViewById(R.id.afterMatrixNumberText);
			viewHolder.afterTriangleText = (TextView) convertView.findViewById(R.id.afterTriangleNumberText);
			viewHolder.afterRhombusText = (TextView) convertView.findViewById(R.id.afterRhombusNumberText);
			viewHolder.matrixImage = (ImageView) convertView.findViewById(R.id.matrixImage);
			viewHolder.triangleImage = (ImageView) convertView.findViewById(R.id.triangleImage);
			viewHolder.rhombusImage = (ImageView) convertView.findViewById(R.id.rhombusImage);
			viewHolder.uploadImage = (ImageView) convertView.findViewById(R.id.uploadImage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildHolder) convertView.getTag();
		}

		if (isHaveCheckCurrentDay(groupPosition)) {
			Bean_NormalCheck bnc = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition);
			viewHolder.timeText.setText(bnc.getCheckDate());
			// finalStrs holds three strings for this check; the middle cell shows [1] minus the
			// number before the slash in [2].
			String[] finalStrs = uDbHelper.getThreeNumbersByNormalCheckID(bnc.getNormalCheckID());
			viewHolder.afterMatrixText.setText(finalStrs[0]);
			// Example: finalStrs[1] "10" and finalStrs[2] "3/8" give 10 - 3 = 7, and the last cell
			// shows "3/8"; a non-numeric part makes Integer.parseInt throw NumberFormatException.
			int resultNum = Integer.parseInt(finalStrs[1]);
			resultNum = resultNum - Integer.parseInt(finalStrs[2].split("\\/")[0]);
			viewHolder.afterTriangleText.setText(String.valueOf(resultNum));
			viewHolder.afterRhombusText.setText(finalStrs[2]);
		} else {
			if (childPosition == 0) {
				// The begin row always gets a fresh layout and ignores convertView; only its date
				// text is set.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_begin_check_item, parent, false);
				TextView tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				tv_check_time.setText(current_date);
			} else {
				int finalchildPosition = childPosition - 1;
				// Rows here run from 0 to size and row 0 is the begin row, so each row shows the
				// check one before its index; the last row's index equals size and maps to the final check.
				Bean_NormalCheck bnc = mChilds.get(groupPosition).getBean_NormalChecks().get(finalchildPosition);
				viewHolder.timeText.setText(bnc.getCheckDate());
				String[] finalStrs = uDbHelper.getThreeNumbersByNormalCheckID(bnc.getNormalCheckID());
				viewHolder.afterMatrixText.setText(finalStrs[0]);
				int resultNum = Integer.parseInt(finalStrs[1]);
				resultNum = resultNum - Integer.parseInt(finalStrs[2].split("\\/")[0]);
				viewHolder.afterTriangleText.setText(String.valueOf(resultNum));
				viewHolder.afterRhombusText.setText(finalStrs[2]);
			}
		}

		// A new listener is attached on every bind; it captures this row's positions and runs the
		// today test again at tap time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存当前单体工程id
				Constants.PROJECT_ID = mChilds.get(groupPosition).getProjectID();
				Constants.MONOMER_ID = mChilds.get(groupPosition).getUnitProjectID();
				// The begin row opens ItemSelectActivity with today's date.
				// Every other row opens an existing check.
				// PROJECT_ID and MONOMER_ID are static fields, so the last click wins.
				if (!isHaveCheckCurrentDay(groupPosition) && childPosition == 0) {
					Intent intent = new Intent(mContext, ItemSelectActivity.class);
					Constants.PROJECT_ID = mChilds.get(groupPosition).getProjectID();
					Constants.MONOMER_ID = mChilds.get(groupPosition).getUnitProjectID();
					intent.putExtra("projectName", mChilds.get(groupPosition).getUnitProjectName());
					intent.putExtra("checkDate", current_date);
					mContext.startActivity(intent);
				} else {
					Intent init = new Intent(mContext, NormalCheckListActivity.class);
					Bean_NormalCheck bnCheck;
					// As in binding: when today has no check, row 0 is the begin row and each
					// other row maps to the check one before its index.
					if (!isHaveCheckCurrentDay(groupPosition)) {
						bnCheck = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition - 1);
					} else {
						bnCheck = mChilds.get(groupPosition).getBean_NormalChecks().get(childPosition);
					}
					init.putExtra("normalCheckId", bnCheck.getNormalCheckID());
					init.putExtra("projectName", mChilds.get(groupPosition).getUnitProjectName());
					init.putExtra("checkDate", bnCheck.getCheckDate());
					mContext.startActivity(init);
				}
			}
		});

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null for an empty or null list instead of indexing into it.
		return mChilds != null && mChilds.size() > 0 ? mChilds.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// The holder is stored in the tag, so reused group views skip the name lookup and only
		// have the name rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.elv_pro_expand_child_item, null);
			holder = new GroupHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.update(mChilds.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from positions rather than data, so they change whenever the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 判断某组里是否有当天质量检查数据
	 */
	private boolean isHaveCheckCurrentDay(int group) {
		// Linear scan that stops at the first check dated current_date; an empty group returns
		// false and therefore gets the begin row.
		boolean isCurrentDate = false;
		if (mChilds.get(group).getBean_NormalChecks().size() > 0) {
			for (Bean_NormalCheck normalCheck : mChilds.get(group).getBean_NormalChecks()) {
				String check_time = normalCheck.getCheckDate();
				if (current_date.equals(check_time)) {
					isCurrentDate = true;
					break;
				}
			}
		}
		return isCurrentDate;
	}

	/**
	 * Views of one check row, found once per inflation and reused through the view tag.
	 */
	class ChildHolder {
		TextView timeText;
		TextView afterMatrixText;
		TextView afterTriangleText;
		TextView afterRhombusText;
		ImageView matrixImage, triangleImage, rhombusImage, uploadImage;
	}

	/**
	 * Keeps the group's name view so getGroupView needs no repeated lookups.
	 */
	class GroupHolder {

		private TextView childGroupTV;

		public GroupHolder(View v) {
			childGroupTV = (TextView) v.findViewById(R.id.tv_pro_child_name);
		}

		public void update(Bean_UnitProject model) {
			childGroupTV.setText(model.getUnitProjectName());
		}
	}
}
