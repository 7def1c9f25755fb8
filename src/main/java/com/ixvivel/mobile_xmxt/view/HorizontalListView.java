/*
 * Lays out every item of a ListAdapter in one horizontal row inside a scroll view. setAdapter
 * swaps the observed adapter and fills the row, and the observer refills it whenever the adapter
 * reports a change or invalidation. Each child gets its own click handler, which forwards its
 * view, position and item id to the listener.
 */
package com.ixvivel.mobile_xmxt.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向排开的列表：每项由 adapter 给出，点选一项回调 OnItemClickListener
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Both callbacks rebuild the whole row, because there is no per-item update.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The LinearLayout is the scroll view's single direct child, and all items go into it.
		addView(mContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its later changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	private void fillItems() {
		mContainer.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// convertView is always null, so each rebuild creates fresh item views with no
			// recycling.
			final View child = mAdapter.getView(i, null, mContainer);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// The parent argument is null because this view is not an AdapterView.
						mOnItemClickListener.onItemClick(null, child, position, mAdapter.getItemId(position));
					}
				}
			});
			mContainer.addView(child);
		}
	}
}
