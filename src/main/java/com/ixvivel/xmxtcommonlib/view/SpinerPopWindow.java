/*
 * A popup whose content is inflated from a caller-supplied layout, with a white background and
 * outside taps enabled. The list found in that layout gets its adapter through setAdatper. Each
 * row click dismisses the popup and reports the row position to the listener set through
 * setItemListener.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.xmxtcommonlib.R;

/**
 * 下拉选择框的弹出列表；layoutId 中需有 id 为 listview 的 ListView
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private CusSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context, int layoutId, boolean focusable) {
		super(context);
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(view);
		setFocusable(focusable);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
	}

	public void setItemListener(CusSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void setAdatper(CusSpinerAdapter<?> adapter) {
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		if (mItemSelectListener != null) {
			// Only the position is reported, so the listener must map it back to its own adapter's
			// data. With no listener set, the click just closes the popup.
			mItemSelectListener.onItemClick(pos);
		}
	}
}
