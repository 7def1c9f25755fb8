/*
 * Shows DataValue entries as single-choice text rows, highlighting the one whose string value
 * equals mSelectValue. A click stores that row's value, redraws all rows and hands the DataValue
 * to the OnMyClickListener. freshData swaps the list and the selection together.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.DataValue;

import java.util.List;

public class LevelAdapter extends BaseAdapter {

	private Context mContext;// 上下文对象

	private List<DataValue> mLevelList;

	/**
	 * Matched with TextUtils.equals, so a null selection matches an item whose value is also null.
	 */
	private String mSelectValue = "";

	private OnMyClickListener listener;

	public LevelAdapter(Context context, List<DataValue> level,
						String selectValue) {
		mContext = context;
		mLevelList = level;
		mSelectValue = selectValue;
	}

	public void freshData(List<DataValue> level, String selectValue) {
		mLevelList = level;
		mSelectValue = selectValue;
		this.notifyDataSetChanged();
	}

	/**
	 * Private, so a caller changes the selection only through freshData.
	 */
	private void setSecectId(String selectValue) {
		mSelectValue = selectValue;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLevelList.size();
	}

	@Override
	public Object getItem(int i) {
		return mLevelList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_state, viewGroup, false);
			holder.typeTv = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final DataValue state = (DataValue) getItem(i);
		holder.typeTv.setText(state.getName());
		// Both branches set a background because a recycled row keeps the one it was last given.
		if (TextUtils.equals(mSelectValue, state.getValue())) {
			view.setBackgroundResource(R.color.pop_press);
		} else {
			view.setBackgroundResource(R.drawable.personal_item_bg);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks are ignored entirely, including the highlight change, until a listener
				// has been set.
				if (listener != null) {
					// The selection is stored and the rows redrawn before the listener is called
					// with the clicked item.
					setSecectId(state.getValue());
					listener.onMyClick(state);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		TextView typeTv;
	}

	public void setOnMyClickListener(OnMyClickListener listener) {
		this.listener = listener;
	}

}
