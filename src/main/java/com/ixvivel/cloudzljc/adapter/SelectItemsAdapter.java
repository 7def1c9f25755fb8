/*
 * Binds a list of ZLBZH_Item entries to RecyclerView rows, each showing the item's subentry name
 * and a checkbox that mirrors its selected flag. Tapping a row flips that flag in the backing list
 * and redraws every row through frushData. When the upload mode given to the constructor is 1,
 * rows are made unclickable so the selection cannot change.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.commonlib.util.ViewClickAbleUtil;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

public class SelectItemsAdapter extends RecyclerView.Adapter<SelectItemsAdapter.MyItemViewHolder> {

	private List<ZLBZH_Item> mItems;
	private Context mContext;
	/**
	 * Upload mode: only the value 1 disables row taps, and any other value leaves them enabled.
	 */
	private int mUpload = 0;

	public SelectItemsAdapter(List<ZLBZH_Item> entities, Context context,
			int upload) {
		mItems = entities;
		mContext = context;
		mUpload = upload;
	}

	/**
	 * Replaces the backing list reference and redraws all rows; the row click handler also calls
	 * it with the same list, just to refresh after a toggle.
	 */
	public void frushData(List<ZLBZH_Item> entities) {
		mItems = entities;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	public ZLBZH_Item getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public MyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyItemViewHolder myItemViewHolder = new MyItemViewHolder(LayoutInflater
				.from(mContext)
				.inflate(R.layout.layout_item_items, parent, false));
		return myItemViewHolder;
	}

	@Override
	public void onBindViewHolder(final MyItemViewHolder holder,
			final int position) {

		final ZLBZH_Item item = getItem(position);
		holder.itemItemNameTv.setText(item.getSubentryName());
		holder.itemSelectedCbx
				.setChecked(item.isSelected());

		if (mUpload == 1) {
			ViewClickAbleUtil.setClickAble(false, holder.itemView);
		} else {
			ViewClickAbleUtil.setClickAble(true, holder.itemView);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox itself is never read: the new state comes from the item, and the
				// full rebind pushes it back into the view, so the list is the single source of
				// the checked state.
				mItems.get(position).setSelected(!item.isSelected());
				frushData(mItems);
			}
		});

	}

	class MyItemViewHolder extends RecyclerView.ViewHolder {

		TextView itemItemNameTv;
		CheckBox itemSelectedCbx;

		public MyItemViewHolder(View view) {
			super(view);
			itemItemNameTv = (TextView) view.findViewById(R.id.text);
			itemSelectedCbx = (CheckBox) view.findViewById(R.id.checkbox);
		}
	}
}
