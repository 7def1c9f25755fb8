/*
 * Binds form records to list rows that show the form name, the creation time and the upload state,
 * and tracks which rows are ticked. Ticks live in isSelected, keyed by list position rather than
 * by record, and setNewDatas keeps them for positions that still exist. Row taps and upload-button
 * taps both go to CheckFormViewCallBack.click, which tells them apart by view. Sign taps pass the
 * record itself.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单记录列表：每行可勾选，点行修改或删除，签名，上传勾选的记录
 */
public class CheckFormRecordAdapter extends BaseAdapter {
	private Context context;
	private List<CheckInfoDetail> datas;
	private CheckFormViewCallBack callBack;
	/**
	 * Maps a position to its ticked flag; the host reads it through getIsSelected.
	 */
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public interface CheckFormViewCallBack {
		/** 行（ll_check_list，tag 为位置）或上传按钮（ibtn_upload）被点击 */
		void click(View v);

		void signClick(CheckInfoDetail checkInfoDetail);
	}

	public CheckFormRecordAdapter(Context context, List<CheckInfoDetail> datas, CheckFormViewCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
		setNewDatas(datas);
	}

	public void setNewDatas(List<CheckInfoDetail> datas) {
		this.datas = datas;
		// New positions start unticked and existing ticks are kept. For example, going from 3 to 5
		// records adds false for positions 3 and 4, and positions 0 to 2 keep their state.
		for (int i = 0; i < datas.size(); i++) {
			if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
		// Keys are copied into an array first so entries can be removed while looping. Positions
		// at or past the new size are dropped; shrinking to 2 records removes keys 2 and up.
		for (Integer key : isSelected.keySet().toArray(new Integer[0])) {
			if (key >= datas.size()) {
				isSelected.remove(key);
			}
		}
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_form_record, parent, false);
		}
		final CheckInfoDetail item = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_form_name)).setText(item.getuTableName());
		((TextView) convertView.findViewById(R.id.tv_create_time)).setText(item.getCreateTime());
		TextView state = (TextView) convertView.findViewById(R.id.tv_upload_state);
		state.setText(item.getIsUpload() == 1 ? "已上传" : "未上传");
		state.setTextColor(context.getResources().getColor(item.getIsUpload() == 1 ? R.color.common_blue : R.color.red_text_color));
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
		// The listener is cleared before setChecked. Otherwise, restoring a recycled row's state
		// would write into isSelected for the position the view showed before.
		cb.setOnCheckedChangeListener(null);
		cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				isSelected.put(position, checked);
			}
		});
		View row = convertView.findViewById(R.id.ll_check_list);
		// The position tag lets the click callback tell which record the row belongs to.
		row.setTag(position);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.click(v);
			}
		};
		row.setOnClickListener(click);
		convertView.findViewById(R.id.ibtn_upload).setOnClickListener(click);
		convertView.findViewById(R.id.btn_sign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.signClick(item);
			}
		});
		return convertView;
	}
}
