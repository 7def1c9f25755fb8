/*
 * Grid adapter that gives each camera a 200-pixel-high black cell with its area name centered in
 * white text; it keeps only the data list and builds or reuses views on demand.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.VideoDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频监控：一个摄像头一格，显示所在区域
 */
public class VideoMonitorAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoDataBean.DataBean> mList = new ArrayList<>();

	public VideoMonitorAdapter(Context context, List<VideoDataBean.DataBean> list) {
		mContext = context;
		setData(list);
	}

	public void setData(List<VideoDataBean.DataBean> list) {
		// Keeps the caller's list itself; null becomes an empty list, so getCount returns 0.
		mList = list == null ? new ArrayList<VideoDataBean.DataBean>() : list;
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
		// A recycled TextView is reused, and every property is set again so that nothing carries
		// over from another camera's cell.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(mContext.getResources().getColor(R.color.black));
		tv.setTextColor(mContext.getResources().getColor(R.color.white));
		tv.setText(mList.get(position).getCamerArea());
		return tv;
	}
}
