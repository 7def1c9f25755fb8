/*
 * Lists people with an order number, a name and a duty. With the three-argument constructor the
 * list can be collapsed: when there are more people than mShowCount, only the first mShowCount
 * rows are shown until setOpen toggles the list open. getCount also keeps the given toggle
 * TextView's visibility and label in step with that state. A row click highlights that person by
 * id and opens AccessCtrlMonthActivity for them.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AccessCtrlMonthActivity;
import com.ixvivel.mobile_xmxt.bean.AccessControlPerson;

import java.util.List;

public class AccessCtrlPersonAdapter extends BaseAdapter {
	private Context mContext;
	private List<AccessControlPerson.Person> mPersonList;
	private String mSelectId = "";
	/**
	 * True only with the three-argument constructor; mOpenTv is touched only when this is true, so
	 * the two-argument form never needs a toggle view.
	 */
	private boolean isNeedOpen = false;
	/**
	 * True means expanded. setOpen flips it and redraws.
	 */
	private boolean isOpenIng = false;
	/**
	 * Number of rows shown while collapsed.
	 */
	private int mShowCount = 5;
	private TextView mOpenTv;

	public AccessCtrlPersonAdapter(Context context, List<AccessControlPerson.Person> list) {
		mContext = context;
		mPersonList = list;
	}

	public AccessCtrlPersonAdapter(Context context, List<AccessControlPerson.Person> list, TextView openTv) {
		mContext = context;
		mPersonList = list;
		isNeedOpen = true;
		isOpenIng = false;
		mOpenTv = openTv;
	}

	public void freshData(List<AccessControlPerson.Person> list) {
		mPersonList = list;
		notifyDataSetChanged();
	}

	public void setOpen() {
		isOpenIng = !isOpenIng;
		notifyDataSetChanged();
	}
	public boolean getIsOpenIng() {
		return isOpenIng;
	}

	public void setSelectId(String id) {
		mSelectId = id;
		notifyDataSetChanged();
	}

	/**
	 * getCount is called whenever the list lays out, so the toggle label is refreshed here. With 8
	 * people and the list collapsed, it returns 5 and the label reads "展开"; after setOpen it
	 * returns 8 and the label reads "收起". With 3 people the toggle is hidden and 3 is returned.
	 */
	@Override
	public int getCount() {
		int listSize = mPersonList.size();
		if (isNeedOpen) {
			if (listSize <= mShowCount) {
				mOpenTv.setVisibility(View.GONE);
			} else {
				mOpenTv.setVisibility(View.VISIBLE);
				if (isOpenIng) {
					mOpenTv.setText("收起");
				} else {
					mOpenTv.setText("展开");
					listSize = mShowCount;
				}
			}
		}
		return listSize;
	}

	@Override
	public Object getItem(int position) {
		return mPersonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_accessctrlperson, parent, false);
			viewHolder.order = (TextView) convertView.findViewById(R.id.tv_order);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.duty = (TextView) convertView.findViewById(R.id.tv_duty);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final AccessControlPerson.Person person = (AccessControlPerson.Person) getItem(position);
		// Numbers are 1-based from the position. Collapsing cuts off only the tail, so the shown
		// rows keep the numbers 1 to 5.
		viewHolder.order.setText((position + 1) + "");
		viewHolder.name.setText(person.getName());
		viewHolder.duty.setText(person.getDuty());

		// The highlight is matched by person id, not by position, so it stays on the same person
		// after freshData reorders the list.
		if (TextUtils.equals(mSelectId, person.getId())) {
			convertView.setBackgroundColor(mContext.getResources()
					.getColor(R.color.pop_press));
		} else {
			convertView.setBackgroundResource(R.drawable.personal_item_bg);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored before the activity starts, so the row is already
				// highlighted when the user comes back.
				setSelectId(person.getId());
				Intent intent = new Intent(mContext, AccessCtrlMonthActivity.class);
				intent.putExtra("personId", person.getId());
				intent.putExtra("name", person.getName());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView order;
		private TextView name;
		private TextView duty;
	}
}
