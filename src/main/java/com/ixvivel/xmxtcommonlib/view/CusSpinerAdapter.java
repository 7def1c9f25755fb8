/*
 * Adapter for a dropdown that shows each item's String.valueOf text and marks one index as
 * selected. refreshData() replaces the items and the selection, then redraws.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框的列表
 */
public class CusSpinerAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list = new ArrayList<T>();
	/**
	 * A value of -1 means no row is selected, since no position equals it.
	 */
	private int selectIndex = -1;

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	public CusSpinerAdapter(Context context) {
		this.context = context;
	}

	public void refreshData(List<T> objects, int selectIndex) {
		// A null list becomes an empty one, and a non-null list is kept as given rather than
		// copied.
		list = objects == null ? new ArrayList<T>() : objects;
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused only when they are TextViews, and otherwise a new one is
		// created.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// The 12 dp padding is converted to pixels. At density 2.0 that gives 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(String.valueOf(list.get(position)));
		// Only the row at selectIndex is marked selected, and the recycled rows are reset on each
		// call.
		tv.setSelected(position == selectIndex);
		return tv;
	}
}
