/*
 * Supplies an Android list with one row per JzMan, showing only that record's name in the TextView
 * with id tv from the item_jz_man layout. The adapter keeps the caller's list reference rather
 * than a copy, so later changes to that list are what the rows read from. Row positions double as
 * item ids.
 */
package com.ixvivel.mobilewzys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.JzMan;

import java.util.ArrayList;

public class JzManAdapter extends BaseAdapter {

	ArrayList<JzMan> jzMans;
	Context context;
	
	
	
	public JzManAdapter(ArrayList<JzMan> jzMans, Context context) {
		super();
		this.jzMans = jzMans;
		this.context = context;
	}

	@Override
	public int getCount() {

		// size() is never below zero, so this returns the list size; an empty list gives 0 and the
		// list shows no rows.
		return jzMans.size()>0?jzMans.size():0;
	}

	@Override
	public Object getItem(int position) {

		return jzMans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and the passed convertView is not reused, so
		// each row is built fresh.
		convertView=LayoutInflater.from(context).inflate(R.layout.item_jz_man, null);
		TextView tv=(TextView) convertView.findViewById(R.id.tv);
		tv.setText(jzMans.get(position).getName());
		return convertView;
	}

}
