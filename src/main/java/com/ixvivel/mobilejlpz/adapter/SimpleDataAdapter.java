/*
 * Shows each SimpleData of the inherited list as one layout_item row that displays only its name.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.SimpleData;

import java.util.List;

/**
 * 名称列表（旁站过程）
 */
public class SimpleDataAdapter extends AbstractListViewAdapter<SimpleData> {

	public SimpleDataAdapter(List<SimpleData> datas, Context context) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textview;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
			textview = (TextView) convertView.findViewById(R.id.textview);
			// The TextView is stored as the row's tag, so a recycled row skips findViewById; each
			// row handed back must be one inflated here.
			convertView.setTag(textview);
		} else {
			textview = (TextView) convertView.getTag();
		}
		// lists and context come from AbstractListViewAdapter, which the constructor fills with
		// the arguments in swapped order.
		textview.setText(lists.get(position).getName());
		return convertView;
	}
}
