/*
 * Feeds a filterable drop-down of people: the filter builds a new list from a fixed copy of the
 * starting list, and publishResults makes that the list that getCount, getItem and getView read.
 * Positions therefore index the current filtered list, not the starting one.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 责任人输入框的下拉列表，按输入的开头（或其中某个词的开头）过滤
 */
public class OwnerManAdapter extends BaseAdapter implements Filterable {

	private List<OwnerMan> mObjects;
	/**
	 * Copied once in the constructor, which therefore needs a non-null list; every filter run
	 * starts from this copy, so later changes to the caller's list are not seen by the filter.
	 */
	private final List<OwnerMan> mOriginalValues;
	private Context mContext;
	private Filter mFilter;

	public OwnerManAdapter(List<OwnerMan> owners, Context context) {
		this.mObjects = owners;
		this.mOriginalValues = new ArrayList<OwnerMan>(owners);
		this.mContext = context;
	}

	/** 当前显示（过滤后）的列表，与下拉的位置一一对应 */
	public List<OwnerMan> getOwnerMans() {
		return mObjects;
	}

	@Override
	public int getCount() {
		// No null check here: mObjects starts as the constructor's list and is later replaced by a
		// filter result, which is never null.
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_man_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(mObjects.get(position).getOwnerMan());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<OwnerMan> values = new ArrayList<OwnerMan>();
					// Matching ignores case: input "Li" keeps "li wei" by its start and "wang li"
					// by its second space-separated word, while a null or empty input keeps every
					// person.
					String p = prefix == null ? "" : prefix.toString().toLowerCase();
					for (OwnerMan man : mOriginalValues) {
						// A person with a null name becomes an empty string, so it is kept only by
						// an empty input.
						String name = man.getOwnerMan() == null ? "" : man.getOwnerMan().toLowerCase();
						if (p.length() == 0 || name.startsWith(p)) {
							values.add(man);
							continue;
						}
						for (String word : name.split(" ")) {
							if (word.startsWith(p)) {
								values.add(man);
								break;
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = values;
					results.count = values.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mObjects = (List<OwnerMan>) results.values;
					// With no matches the adapter is invalidated rather than just notified, so the
					// drop-down treats the data as gone.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
