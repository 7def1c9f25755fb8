/*
 * Shows an expandable list of project groups whose child entries are toggled by tapping a row. The
 * checked state is written both to each child bean and to a boolean matrix sized at construction.
 * getChildView reads only the matrix to set each checkbox. The matrix is never resized, so the
 * group and child counts must stay as they were when the adapter was built.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.YbprojectCiKu;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class CikuAdapter extends BaseExpandableListAdapter{

	private Context mcontext;
	private List<YbprojectCiKu> ybl;
	private boolean[][] checks;
	private int groupPosition = -1;
	
	public CikuAdapter(Context mcontext, List<YbprojectCiKu> ybl, int groupPosition) {
		super();
		this.groupPosition = groupPosition;
		// Tracks one flag per child in each group.
		checks = new boolean[ybl.size()][];
		for (int i = 0; i < ybl.size(); i++) {
			// Each row's length is the child count of its group at construction time.
			checks[i] = new boolean[ybl.get(i).getList().size()];
		}
		this.mcontext = mcontext;
		this.ybl = ybl;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	@Override
	public int getGroupCount() {
		return ybl.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ybl.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ybl.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ybl.get(groupPosition).getList().get(childPosition);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so title and indicator
		// are always set on a fresh row.
		View view = View.inflate(mcontext, R.layout.ciku_group_item, null);
		TextView dep_item = (TextView) view.findViewById(R.id.ciku_group_tv);
		ImageView iv_exp_indicator = (ImageView) view
				.findViewById(R.id.ciku_iv);

		dep_item.setText(ybl.get(groupPosition).getYbproname());

		if (isExpanded) {
			iv_exp_indicator.setImageResource(R.drawable.indicator_up);
		} else {
			iv_exp_indicator.setImageResource(R.drawable.indicator_down);
		}

		return view;
	}

	class ViewHolder {
		TextView tv;
		CheckBox checkbox;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mcontext, R.layout.ciku_child_item, null);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.ciku_child_tv);
			viewHolder.checkbox = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv.setText(ybl.get(groupPosition).getList()
				.get(childPosition).getYbproname());

		final int group = groupPosition;
		final int child = childPosition;
		final CheckBox cb = viewHolder.checkbox;
		
		// The checkbox reflects the matrix, which starts all false, not the bean's own flag.
		if (checks[group][child]) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle reads the bean's flag and writes its negation to both the bean and
				// the matrix. The redraw then updates the checkbox.
				boolean ischecked = ybl.get(group)
						.getList().get(child).isIschecked();
				ybl.get(group)
						.getList().get(child).setIschecked(!ischecked);
				checks[group][child] = !ischecked;
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
