/*
 * Draws a fixed grid of twelve month cells for one year of plan counts. Each cell shows the month
 * number with an enlarged digit, plus either an actual/planned tally or a "no plan" badge.
 * setPlanCounts supplies the list and takes the year from its first entry. getView reads the entry
 * at the same position, so the list needs at least twelve entries before the grid is drawn.
 * Tapping a cell builds a year-month string and starts an activity through startNewActivity,
 * passing the plan id and the project id given at construction.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilejzqy.activity.MonthPlanActivity;
import com.ixvivel.mobilejzqy.activity.SelectSubItemActivity;
import com.ixvivel.mobilejzqy.bean.PlanCount;
import com.ixvivel.molilejzqy.R;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
	private String projectId;
	private Context context;
	private List<PlanCount> mPlanCounts;
	private int mYear;
	/**
	 * Set once at construction. The month is zero-based as Calendar returns it, so it compares
	 * directly with list positions.
	 */
	private int mCurrentYear, mCurrentMonth;

	public CalendarAdapter(String projectId, Context context) {
		Calendar cal = Calendar.getInstance();
		mCurrentYear = cal.get(Calendar.YEAR);
		mCurrentMonth = cal.get(Calendar.MONTH);
		this.projectId = projectId;
		this.context = context;
	}

	public void setPlanCounts(List<PlanCount> planCounts) {
		this.mPlanCounts = planCounts;
		// An empty list throws here. The year comes only from the first entry and is used for
		// every cell.
		this.mYear = planCounts.get(0).getYear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always twelve cells, whatever the list size, so a shorter list fails in getView.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar, parent, false);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.textview1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.textview2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int month = position + 1;
		SpannableString spann = new SpannableString(month + " 月份");
		// The span covers only the digits: month 9 spans 1 character and month 12 spans 2, so only
		// the number is drawn at 20dp.
		int len = month < 10 ? 1 : 2;
		spann.setSpan(new AbsoluteSizeSpan(20, true), 0, len,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv2.setText(spann);

		final PlanCount count = mPlanCounts.get(position);
		if (count.getPlanNum() > 0) {
			String str1 = count.getActuNum() + "/" + count.getPlanNum()
					+ "次数";
			SpannableString sp = new SpannableString(str1);
			// Colours only the actual count, up to the slash: in "3/5次数" only index 0 is orange.
			sp.setSpan(new ForegroundColorSpan(Color.rgb(254, 101, 0)), 0,
					str1.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv1.setTextColor(Color.BLACK);
			holder.tv1.setBackgroundDrawable(null);
			holder.tv1.setText(sp);

		} else {
			holder.tv1.setText("暂无计划");
			holder.tv1.setTextColor(Color.WHITE);
			int res = 0;
			// Tag 0 marks past months: any month of an earlier year, or a position before the
			// current month this year. The current month, later months and later years get tag 1.
			if (mCurrentYear > mYear) {
				res = R.drawable.btn_no_new_paln;
				holder.tv1.setTag(0);
			} else if (mCurrentYear == mYear) {
				if (position < mCurrentMonth) {
					res = R.drawable.btn_no_new_paln;
					holder.tv1.setTag(0); //不可新建
				} else {
					res = R.drawable.btn_can_new_paln;
					holder.tv1.setTag(1);//可新建
				}
			} else {
				res = R.drawable.btn_can_new_paln;
				holder.tv1.setTag(1);
			}

			holder.tv1.setBackgroundResource(res);
		}

		final ViewHolder clickHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by the cell's current text, so these strings must match the
				// ones getView writes.
				String title = clickHolder.tv1.getText().toString().trim();
				int m = position + 1;
				String date = "";
				// Pads single-digit months so month 3 yields "-03" and month 11 yields "-11".
				if (position < 9) {
					date = mYear + "-" + "0" + m;
				} else {
					date = mYear + "-" + m;
				}
				if ("新建计划".equals(title)) {
					// Only a cell tagged 1 (the current or a later month) opens selection.
					if ((Integer) clickHolder.tv1.getTag() == 1) {
						startNewActivity(SelectSubItemActivity.class, date,
								count.getPlanId());
					}
				} else if ("暂无计划".equals(title)) {
					Toast.makeText(context, "暂无计划,请在平台上添加再刷新重试", Toast.LENGTH_SHORT).show();
				} else {

					startNewActivity(MonthPlanActivity.class, date,
							count.getPlanId());
				}

			}
		});

		return convertView;
	}

	/**
	 * Every launch carries the same three extras: the date, the plan id and the project id.
	 */
	private void startNewActivity(Class<?> cls, String date, String planId) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("date", date);
		intent.putExtra("planId", planId);
		intent.putExtra("projectId", projectId);
		context.startActivity(intent);
	}

	class ViewHolder {
		TextView tv1;
		TextView tv2;
	}
}
