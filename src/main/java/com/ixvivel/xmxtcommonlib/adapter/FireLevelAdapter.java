/*
 * Lists fire levels as single-choice text rows, highlighting the row whose level value equals
 * mSelectValue. A row click stores that level as the selection, redraws every row, and passes the
 * clicked LevelBean to the OnMyClickListener. freshData replaces the list and the selection
 * together.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.xmxtcommonlib.R;

import java.util.List;

public class FireLevelAdapter extends BaseAdapter {

	private Context mContext;// 上下文对象

	private List<LevelBean> mLevelList;

	/**
	 * Compared with LevelBean.getLevelValue; a value matching no level leaves every row
	 * unhighlighted.
	 */
	private int mSelectValue = 0;

	private OnMyClickListener listener;

	public FireLevelAdapter(Context context, List<LevelBean> level,
							int selectValue) {
		mContext = context;
		mLevelList = level;
		mSelectValue = selectValue;
	}

	public void freshData(List<LevelBean> level, int selectValue) {
		mLevelList = level;
		mSelectValue = selectValue;
		this.notifyDataSetChanged();
	}

	/**
	 * Private, so a caller changes the selection only through freshData.
	 */
	private void setSecectId(int selectValue) {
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
		final LevelBean state = (LevelBean) getItem(i);
		holder.typeTv.setText(state.getLevelName());
		// Both branches set a background because a recycled row keeps whatever background it was
		// last given.
		if (mSelectValue == state.getLevelValue()) {
			view.setBackgroundResource(R.color.pop_press);
		} else {
			view.setBackgroundResource(R.drawable.personal_item_bg);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Until setOnMyClickListener has been called, a click changes nothing, not even
				// the highlight.
				if (listener != null) {
					// The selection is updated before the callback runs, so the listener fires
					// with the adapter already pointing at the clicked level.
					setSecectId(state.getLevelValue());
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
