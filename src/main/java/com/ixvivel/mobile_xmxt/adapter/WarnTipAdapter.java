/*
 * Shows each water and power warning as one red, padded line of text in a list, building every row
 * in code rather than from a layout.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.WaterElectricity;

import java.util.ArrayList;
import java.util.List;

/**
 * 节水节电：报警提示列表，一行一条
 */
public class WarnTipAdapter extends BaseAdapter {

	private Context mContext;
	private List<WaterElectricity.Warn> mWarnList = new ArrayList<>();

	public WarnTipAdapter(Context context, List<WaterElectricity.Warn> list) {
		mContext = context;
		freshData(list);
	}

	public void freshData(List<WaterElectricity.Warn> list) {
		// Keeps the caller's list itself rather than a copy, and null becomes an empty list so
		// getCount never fails.
		mWarnList = list == null ? new ArrayList<WaterElectricity.Warn>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mWarnList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWarnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row only when it is already a TextView, otherwise makes a new one; the
		// padding values are in pixels, not dp.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setPadding(20, 12, 20, 12);
		tv.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
		tv.setText(mWarnList.get(position).getWarnContent());
		return tv;
	}
}
