/*
 * Lets the base ArrayAdapter build both the closed row and the drop-down rows, then overwrites
 * their text1 view with the Floor name.
 */
package com.ixvivel.mobilefhys.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvivel.mobilefhys.bean.Floor;

import java.util.List;

/**
 * Spinner adapter over Floor rows: shows each row's name.
 */
public class CustomArrayAdapter extends ArrayAdapter<Object> {

	public CustomArrayAdapter(Context context, int resource, List<Object> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setName(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setName(position, super.getDropDownView(position, convertView, parent));
	}

	/**
	 * Every item must be a Floor and the row layout must contain android.R.id.text1; otherwise the
	 * cast or the text lookup fails.
	 */
	private View setName(int position, View view) {
		((TextView) view.findViewById(android.R.id.text1)).setText(((Floor) getItem(position)).getName());
		return view;
	}
}
