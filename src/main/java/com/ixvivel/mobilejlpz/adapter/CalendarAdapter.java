/*
 * Shows a fixed grid of 12 month cells for one project's year, each with its actual/planned
 * inspection counts, and opens a screen for that month on tap. The year comes from the first
 * PlanCount given to setPlanCounts, which must be called with at least 12 entries before drawing,
 * because getView reads mPlanCounts by position 0 to 11. Months without a plan get tag 1 or 0
 * depending on whether they are before the month captured at construction.
 */
package com.ixvivel.mobilejlpz.adapter;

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

import com.ixvivel.mobilejlpz.MonthPlanActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.SelectSubItemActivity;
import com.ixvivel.mobilejlpz.bean.PlanCount;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter{
	private Context context;
	private List<PlanCount> mPlanCounts;
	private String projectId;
	private int mYear;
	private int mCurrentYear;
	private int mCurrentMonth;
	
	public CalendarAdapter(String projectId,Context context) {
		// Current year and zero-based month are read once here, so a long-lived adapter keeps
		// these values.
		Calendar mCalendar=Calendar.getInstance();
		mCurrentYear=mCalendar.get(Calendar.YEAR);
		mCurrentMonth=mCalendar.get(Calendar.MONTH);
		this.projectId = projectId;
		this.context = context;
	}
	
	 /**填充一年12个月的巡检数据*/
	public void setPlanCounts(List<PlanCount> planCounts) {
		this.mPlanCounts = planCounts;
		// An empty list would make get(0) throw; all 12 entries are taken to share this year.
		this.mYear = planCounts.get(0).getYear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 12;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
			holder.tv1 = (TextView) convertView.findViewById(R.id.textview1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.textview2);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置月份
		int month = position+1;
		SpannableString spann = new SpannableString(month + " 月份");
		// end is the number of month digits, so only they get the 20dp size: month 9 gives span
		// [0,1), month 11 gives [0,2).
		int end = 1;
		if(month >= 10){
			end = 2;
		}
		spann.setSpan(new AbsoluteSizeSpan(20, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv2.setText(spann);
		//设置具体的计划
		final PlanCount count = mPlanCounts.get(position);
		if(count.getPlanNum() > 0){
			String str = count.getActuNum() + "/" + count.getPlanNum() + "次数";
			SpannableString sp = new SpannableString(str);
			ForegroundColorSpan span = new ForegroundColorSpan(
					Color.rgb(254, 101, 0));
			// Colours only the actual count: for "3/5次数" lastIndexOf("/") is 1, so the span covers
			// "3".
			sp.setSpan(span, 0, str.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv1.setTextColor(Color.BLACK);
			holder.tv1.setBackgroundDrawable(null);
			holder.tv1.setText(sp);
		}else{
			holder.tv1.setText("暂无计划");
			holder.tv1.setTextColor(Color.WHITE);
			//根据当前的时间来设置背景颜色和是否可以新建计划
			int res;
			// Tag 1 marks a month at or after the captured current month, 0 an earlier one; with
			// mCurrentMonth 5 in the same year, position 4 gets 0 and position 5 gets 1.
			if(mCurrentYear > mYear){
				res = R.drawable.new_plan_no;
				holder.tv1.setTag(0);
			}else if(mCurrentYear == mYear){
				if(position < mCurrentMonth){
					res = R.drawable.new_plan_no;
					holder.tv1.setTag(0);
				}else{
					res = R.drawable.new_plan_yes;
					holder.tv1.setTag(1);
				}
			}else{
				res = R.drawable.new_plan_yes;
				holder.tv1.setTag(1);
			}
			
			holder.tv1.setBackgroundResource(res);
		}
		//监听
		final ViewHolder holder1 = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = holder1.tv1.getText().toString().trim();
				int month = position + 1;
				String date="";
				// Positions 0 to 8 are months 1 to 9 and get a leading zero, so March becomes
				// YYYY-03.
				if(position<9){
					date=mYear+"-0"+month;
				}else{
					date = mYear+"-"+month;
				}
				
				// The tag is read only for the new-plan label; any label other than the two fixed
				// ones, such as a count string, opens the month plan screen.
				if ("新建计划".equals(str)) {
					if((Integer)holder1.tv1.getTag() == 1){
						startNewActivity(SelectSubItemActivity.class,date,count.getPlanId());
					}
				}else if ("暂无计划".equals(str)) {
					Toast.makeText(context,"暂无计划,请在平台上添加再刷新重试",Toast.LENGTH_SHORT).show();
				}else{
					startNewActivity(MonthPlanActivity.class,date,count.getPlanId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Passes the YYYY-MM string and the plan id as the "date" and "planId" extras.
	 */
	private void startNewActivity(Class<?> cls,String date, String planId) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("date", date);
		intent.putExtra("planId", planId);
		context.startActivity(intent);
	}
	
	
	class ViewHolder{
		TextView tv1;
		TextView tv2;
	}
}
