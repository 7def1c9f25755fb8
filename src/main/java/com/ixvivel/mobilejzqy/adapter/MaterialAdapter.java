/*
 * Shows a flat list of material standards. Each row is marked checked, with its planned count,
 * when some plan detail's detail id equals the material's id. Unlike the child rows of the
 * expandable item list, only the material id is compared.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {
	private Context context;
	private List<MaterialStandard> mStandards;
	private List<PlanDetail> mDetails;

	public MaterialAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Zero rows until setDatas supplies standards. The details must be non-null by then, since
		// getView loops over them.
		return mStandards == null ? 0 : mStandards.size();
	}

	public void setDatas(List<MaterialStandard> standards,
			List<PlanDetail> details) {
		this.mStandards = standards;
		this.mDetails = details;

		notifyDataSetChanged();
	}

	public void setDatas(List<PlanDetail> details) {
		this.mDetails = details;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mStandards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_material, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_check_name);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_check_num);
			holder.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_check_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset for recycled rows before matching, or a row would keep the previous material's
		// check mark.
		holder.tv_count.setVisibility(View.INVISIBLE);
		holder.iv_state.setImageResource(R.drawable.no_check);
		// The first detail with a matching id supplies the count; later matches are ignored.
		for (PlanDetail d : mDetails) {
			if (TextUtils.equals(d.getDetailId(), mStandards.get(position)
					.get_id())) {
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText("" + d.getPlanNumber());
				holder.iv_state.setImageResource(R.drawable.checked);
				break;
			}
		}

		holder.tv_name.setText(mStandards.get(position).getMaterial_name());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_count;
		ImageView iv_state;
	}
}
