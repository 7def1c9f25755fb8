/*
 * Fills a list with one text row per top-level SubItem: the row shows its name, then one indented
 * line per child, listing that child's own children. setData replaces the held list and redraws.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.molilejzqy.R;
import com.ixvivel.mobilejzqy.bean.SubItem;

import java.util.List;

/**
 * 分项汇总：每行一个分部，列出其下计划涉及的子分部与分项
 */
public class ItemCollectAdapter extends BaseAdapter {
	private Context context;
	private List<SubItem> mItems;

	public ItemCollectAdapter(Context context, List<SubItem> items) {
		this.context = context;
		this.mItems = items;
	}

	/**
	 * Swaps the list reference and asks the view to rebuild; null gives an empty list, since
	 * getCount returns 0.
	 */
	public void setData(List<SubItem> items) {
		this.mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled without a holder, so the text is built and set again on every
			// call.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
		}
		SubItem dep = mItems.get(position);
		// A top entry X with child Y holding P and Q gives "X\n    Y：P、Q".
		StringBuilder sb = new StringBuilder(dep.getName());
		for (SubItem subDep : dep.getSubDeps()) {
			sb.append("\n    ").append(subDep.getName()).append("：");
			List<SubItem> items = subDep.getSubDeps();
			for (int i = 0; i < items.size(); i++) {
				// 、 goes before every name but the first, so a lone grandchild has no separator.
				sb.append(i == 0 ? "" : "、").append(items.get(i).getName());
			}
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(sb.toString());
		return convertView;
	}
}
