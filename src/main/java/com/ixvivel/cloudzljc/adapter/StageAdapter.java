/*
 * Shows construction stages in a spinner, each as its name. A stage whose value appears in the
 * stored old-values string is shown grey and every other stage black. setData replaces both the
 * stage list and that string together.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.bean.Stage;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * 单体施工阶段下拉框；已经过的阶段（旧阶段值中已有的）显示为灰色
 */
public class StageAdapter extends BaseAdapter {

	private Context mContext;
	private List<Stage> mStages;
	/**
	 * Starts empty and is never null, so the contains check in getView is always possible.
	 */
	private String mOldStageValues = "";

	public StageAdapter(Context context, List<Stage> stages) {
		this.mContext = context;
		this.mStages = stages;
	}

	public void setData(List<Stage> stages, String oldStageValues) {
		this.mStages = stages;
		// Null becomes empty, which leaves every stage black.
		this.mOldStageValues = oldStageValues == null ? "" : oldStageValues;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null stage list shows as an empty spinner.
		return mStages == null ? 0 : mStages.size();
	}

	@Override
	public Object getItem(int position) {
		return mStages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * BaseAdapter's getDropDownView falls back to getView, so the open dropdown gets the same grey
	 * and black colouring.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner_item, parent, false);
		}
		Stage stage = mStages.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_text);
		tv.setText(stage.getStageName());
		// A plain substring test: with old values "A,B", a stage valued "B" is grey and one valued
		// "C" is black. A stage with a null value is always black.
		boolean passed = stage.getStageValue() != null && mOldStageValues.contains(stage.getStageValue());
		tv.setTextColor(mContext.getResources().getColor(passed ? R.color.gray : R.color.black));
		return convertView;
	}
}
