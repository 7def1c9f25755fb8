/*
 * Shows the days of a month as grid cells. Each cell displays its day number and is coloured by
 * two facts: whether the day belongs to the shown month, and whether a duty record has the same
 * date. Days of the shown month that have a duty record get a round blue background and white
 * text. Other days of the shown month are red in the first and last cell of each seven-cell row
 * and normal otherwise. Days outside the month are grey. The day list and the duty list are set
 * together, in the constructor or in freshData, and a click stores the tapped position and
 * redraws.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.MyDay;
import com.ixvivel.mobile_xmxt.bean.OnDuty;

import java.util.List;

public class AccessCtrlMonthAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyDay> mDaysList;
	/**
	 * Position of the last clicked cell; it starts at 0 and is changed only through setSelect.
	 */
	private int selectPosition = 0;
	private List<OnDuty.DutyDate> mDutyDateList;

	public AccessCtrlMonthAdapter(Context context, List<MyDay> list, OnDuty onDuty) {
		mContext = context;
		mDaysList = list;
		// onDuty is dereferenced here, so it must not be null; only its duty date list is kept.
		mDutyDateList = onDuty.getDutyDateList();
	}

	/**
	 * Replaces the day list and the duty list in one call so the two cannot get out of step, then
	 * redraws every visible cell.
	 */
	public void freshData(List<MyDay> list, OnDuty onDuty) {
		mDaysList = list;
		mDutyDateList = onDuty.getDutyDateList();
		notifyDataSetChanged();
	}

	private void setSelect(int pos) {
		selectPosition = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDaysList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDaysList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up the TextView only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_access_ctrl_day, parent, false);
			viewHolder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyDay myDay = (MyDay) getItem(position);
		// Appending "" turns the int into text, so setText(CharSequence) runs and not the overload
		// that treats an int as a string resource id.
		viewHolder.text.setText(myDay.getDay() + "");
		if (myDay.isCurrentMonth()) {
			viewHolder.text.setTextColor(mContext.getResources().getColor(
					R.color.text_color_normal));
			// Linear scan over all duty dates, stopping at the first match. Each duty date is
			// passed through TimeUtil.simplify and compared as text with the day's date;
			// TextUtils.equals also treats two nulls as equal.
			boolean isDaka = false;
			for (OnDuty.DutyDate dutyDate : mDutyDateList) {
				if (myDay.isCurrentMonth() && TextUtils.equals(TimeUtil.simplify(dutyDate.getDate()), myDay.getDate())) {
					isDaka = true;
					break;
				}
			}
			// Every colour branch sets both background and text colour, because a recycled row
			// still carries the colours of the day it showed before.
			if (isDaka) {
				convertView.setBackgroundResource(R.drawable.img_ruond_blue);
				viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.white));
			} else {
				//当月普通
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				viewHolder.text.setTextColor(mContext.getResources().getColor(
						R.color.text_color_normal));
				// With seven cells per row, position % 7 is the column. Position 13 gives 6 and
				// position 14 gives 0, so both are painted red.
				if (position % 7 == 0 || position % 7 == 6) {
					viewHolder.text.setTextColor(mContext.getResources().getColor(
							R.color.red_text_color));
				} else {
					viewHolder.text.setTextColor(mContext.getResources().getColor(
							R.color.text_color_normal));
				}
			}
		} else {
			//不是当月
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.text.setTextColor(mContext.getResources().getColor(R.color.grays));
		}
		// The listener is rebuilt on every bind so that the captured position belongs to the day
		// shown now, not to the row's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelect(position);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView text;
	}
}
