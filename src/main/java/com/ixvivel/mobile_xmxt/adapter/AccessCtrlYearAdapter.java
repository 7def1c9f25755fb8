/*
 * Shows a list of month labels in which at most one label is highlighted with a blue round
 * background and white text. The starting highlight is the current month, taken from Calendar's
 * 0-based MONTH (January is 0), which assumes the labels are in calendar order. freshData keeps
 * that highlight only when the given year is the current year; otherwise it sets -1, which matches
 * no position. A click highlights the label and reports the 1-based month to the listener set
 * through setOnMyClickListener.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.mobile_xmxt.R;

import java.util.Calendar;
import java.util.List;

public class AccessCtrlYearAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mMonthList;
	/**
	 * Index of the highlighted label; -1 means none.
	 */
	private int selectPosition = 0;
	private OnMyClickListener myClickListener;

	public AccessCtrlYearAdapter(Context context, List<String> list) {
		mContext = context;
		mMonthList = list;
		selectPosition = Calendar.getInstance().get(Calendar.MONTH);
	}

	public void freshData(List<String> list, int currentYear) {
		mMonthList = list;
		Calendar calendar = Calendar.getInstance();
		// Example: in any month of the current year, passing the current year selects that month's
		// index, and passing any other year clears the highlight.
		if (currentYear == calendar.get(Calendar.YEAR)) {
			//当前月份默认选中
			selectPosition = calendar.get(Calendar.MONTH);
		} else {
			//其他年份不选中
			selectPosition = -1;
		}
		notifyDataSetChanged();
	}

	public void setSelect(int pos) {
		selectPosition = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMonthList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMonthList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_access_ctrl_month, parent, false);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = (String) getItem(position);
		viewHolder.text.setText(name);
		// Both branches reset background and text colour, because a recycled row may have been the
		// highlighted one.
		if (position == selectPosition) {
			convertView.setBackgroundResource(R.drawable.shape_round_blue);
			viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			convertView.setBackgroundResource(R.drawable.home_module_select);
			viewHolder.text.setTextColor(mContext.getResources().getColor(
					R.color.text_color_normal));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(position);
				// onClick calls the listener directly, so setOnMyClickListener must have run
				// before any label is clicked. Position 2 is reported as month 3.
				myClickListener.onMyClick(position + 1);
			}
		});
		return convertView;
	}


	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.myClickListener = onMyClickListener;
	}

	static class ViewHolder {
		TextView text;
	}
}
