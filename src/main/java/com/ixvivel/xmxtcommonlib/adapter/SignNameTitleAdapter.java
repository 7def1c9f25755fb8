/*
 * Shows one centred text cell per signature slot in a GridView, colours the slot at clickPosition
 * blue, and adds a signed tag when the slot has a photo path. The constructor wires the grid's
 * item clicks itself. A tap therefore moves the highlight and also broadcasts the position to
 * observers under Constants.NOTIFY_SIGN_NAME.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.List;

/**
 * 签名人标题：点选的一项高亮，并以 NOTIFY_SIGN_NAME 通知其序号；已签的标“已签”
 */
public class SignNameTitleAdapter extends BaseAdapter {
	private Context context;
	private List<SignNameSGJLXCSY> list;
	/**
	 * Starts at 0, so the first slot is highlighted before any tap. setClickPosition lets callers
	 * move the highlight without a broadcast.
	 */
	private int clickPosition = 0;

	public SignNameTitleAdapter(Context context, List<SignNameSGJLXCSY> list, GridView gridView) {
		this.context = context;
		this.list = list;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setClickPosition(position);
				AppObserverUtils.notifyDataChange(Constants.NOTIFY_SIGN_NAME, null, position);
			}
		});
	}

	public void setClickPosition(int position) {
		clickPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; otherwise a new one is built.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		SignNameSGJLXCSY item = list.get(position);
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setPadding(8, 16, 8, 16);
		// A null or empty path counts as unsigned.
		tv.setText(item.getDefaultValue() + (TextUtils.isEmpty(item.getPath()) ? "" : "（已签）"));
		tv.setTextColor(context.getResources().getColor(position == clickPosition ? R.color.common_blue : R.color.black));
		return tv;
	}
}
