/*
 * Backs an autocomplete field with remembered user names. Its filter ignores what is typed and
 * always returns the whole list, so row positions match positions in the held list.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.Users;

import java.util.List;

/**
 * The remembered names under a sampler / witness field. The whole list is offered whatever is
 * typed, so a picked position is a position in the list the screen holds.
 */
public class UserAdapter extends BaseAdapter implements Filterable {
	private List<Users> users;
	private Context context;

	public UserAdapter(List<Users> users, Context context) {
		this.users = users;
		this.context = context;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the name string, which the autocomplete field turns into its text when a row is
		// picked.
		return users.get(position).getUserName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The framework's one-line dropdown layout is itself a TextView, so the view is cast
			// directly.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		((TextView) convertView).setText(users.get(position).getUserName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = users;
				// The constraint is never read; the result is the full list and its size.
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// The results are not applied; it only redraws from the same held list.
				notifyDataSetChanged();
			}
		};
	}
}
