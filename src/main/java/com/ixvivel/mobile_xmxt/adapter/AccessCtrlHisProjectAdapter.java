/*
 * List adapter that shows one numbered line per project with its attendance days, using a bare
 * TextView for each row.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.mpchart.AccessControlHisProject;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁：某人去过的项目及在每个项目的出勤天数
 */
public class AccessCtrlHisProjectAdapter extends BaseAdapter {

	private Context mContext;
	private List<AccessControlHisProject.HisProject> mList = new ArrayList<>();

	public AccessCtrlHisProjectAdapter(Context context, List<AccessControlHisProject.HisProject> list) {
		mContext = context;
		freshData(list);
	}

	public void freshData(List<AccessControlHisProject.HisProject> list) {
		// Keeps the caller's list itself; null becomes an empty list, so getCount never fails.
		mList = list == null ? new ArrayList<AccessControlHisProject.HisProject>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only if it is a TextView; the padding is in raw pixels, and the
		// style is set again on every call.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setPadding(20, 12, 20, 12);
		tv.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
		AccessControlHisProject.HisProject project = mList.get(position);
		// Rows are numbered from 1: position 0 with name "A" and 5 days shows "1. A    5天".
		tv.setText((position + 1) + ". " + project.getName() + "    " + project.getDays() + "天");
		return tv;
	}
}
