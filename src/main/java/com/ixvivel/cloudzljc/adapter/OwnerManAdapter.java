/*
 * Supplies an owner-name dropdown whose entries narrow as the user types. Filtering always starts
 * from a snapshot taken at construction and replaces the visible list with the matches. getView
 * and getOwnerMans therefore read the filtered list, and positions refer to it rather than to the
 * original list.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 责任人输入框的下拉列表，按输入的开头（或其中某个词的开头）过滤
 */
public class OwnerManAdapter extends BaseAdapter implements Filterable {

	/**
	 * Starts as the caller's own list and is replaced by a new list after the first filter pass.
	 */
	private List<Bean_DicOwnerMan> mObjects;
	private final List<Bean_DicOwnerMan> mOriginalValues;
	private Context mContext;
	private Filter mFilter;

	public OwnerManAdapter(List<Bean_DicOwnerMan> owners, Context context) {
		this.mObjects = owners;
		// A copy, so later filtering is unaffected by changes to the caller's list and never loses
		// entries.
		this.mOriginalValues = new ArrayList<Bean_DicOwnerMan>(owners);
		this.mContext = context;
	}

	/** 当前显示（过滤后）的列表，与下拉的位置一一对应 */
	public List<Bean_DicOwnerMan> getOwnerMans() {
		return mObjects;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ownerman_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_ownerman)).setText(mObjects.get(position).getOwnerMan());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// One Filter is built lazily and then reused for all later input.
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					List<Bean_DicOwnerMan> values = new ArrayList<Bean_DicOwnerMan>();
					// A null or empty prefix matches everyone. Both sides are lowercased, so the
					// match ignores case.
					String p = prefix == null ? "" : prefix.toString().toLowerCase();
					for (Bean_DicOwnerMan man : mOriginalValues) {
						String name = man.getOwnerMan() == null ? "" : man.getOwnerMan().toLowerCase();
						if (p.length() == 0 || name.startsWith(p)) {
							values.add(man);
							continue;
						}
						// Splits on single spaces, so the prefix "li" matches "wang li" through
						// its second word even though the whole name does not start with "li".
						for (String word : name.split(" ")) {
							if (word.startsWith(p)) {
								values.add(man);
								// The break stops a name with several matching words from being
								// added more than once.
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
					// Runs after performFiltering has finished off the UI thread, and swaps in the
					// new list in one step.
					mObjects = (List<Bean_DicOwnerMan>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						// With no matches the list is reported invalid rather than changed.
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
