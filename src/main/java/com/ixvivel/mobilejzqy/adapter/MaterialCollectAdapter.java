/*
 * Lists plan details with material name, planned count and actual count. In alter mode each row
 * also shows controls to raise, lower or delete the planned count. These controls write straight
 * to the database singleton and then notify the registered OnPlanChangeListener. The adapter's own
 * list is not touched, so rows show new numbers only after setData supplies a fresh list. Tapping
 * the actual count opens a detail screen for that material with the project id from Constants.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.activity.HzDetailActivity;
import com.ixvivel.mobilejzqy.bean.PlanDetail;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class MaterialCollectAdapter extends BaseAdapter {
	private Context context;
	private List<PlanDetail> mDetails;
	private UserDBOperation_JZQY udb;
	/**
	 * False by default, so the edit controls stay hidden until changeMode(true).
	 */
	private boolean mode_alter;
	private OnPlanChangeListener listener;

	public MaterialCollectAdapter(Context context, List<PlanDetail> details) {
		this.context = context;
		this.mDetails = details;
		udb = UserDBOperation_JZQY.getInstance();
	}

	public void setData(List<PlanDetail> details) {
		mDetails = details;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mDetails == null ? 0 : mDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws every row so all edit controls appear or hide together.
	 */
	public void changeMode(boolean mode_alter) {
		this.mode_alter = mode_alter;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_plan_collect, parent, false);
			holder = new ViewHolder();
			holder.tv_material_name = (TextView) convertView
					.findViewById(R.id.tv_material_name);
			holder.tv_plan_num = (TextView) convertView
					.findViewById(R.id.tv_plan_num);
			holder.tv_actu_num = (TextView) convertView
					.findViewById(R.id.tv_actu_num);
			holder.tv_reduce_plan = (TextView) convertView
					.findViewById(R.id.tv_reduce_plan);
			holder.tv_add_plan = (TextView) convertView
					.findViewById(R.id.tv_add_plan);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PlanDetail detail = (PlanDetail) getItem(position);
		// Java adds left to right, so position 0 gives "1  " followed by the name, not "01".
		holder.tv_material_name.setText(position + 1 + "  "
				+ detail.getMaterialName());
		holder.tv_actu_num.setText(detail.getActualNumber() + "");
		holder.tv_plan_num.setText(detail.getPlanNumber() + "");
		// INVISIBLE rather than GONE keeps the controls' space, so row layout does not shift
		// between modes.
		if (mode_alter) {
			holder.tv_add_plan.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.tv_reduce_plan.setVisibility(View.VISIBLE);
		} else {
			holder.tv_add_plan.setVisibility(View.INVISIBLE);
			holder.iv_delete.setVisibility(View.INVISIBLE);
			holder.tv_reduce_plan.setVisibility(View.INVISIBLE);
		}

		holder.tv_add_plan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the count captured at bind time: with a planned count of 4, every tap
				// writes 5 until the list is reloaded.
				udb.changePlanNumber(detail.getId(), detail.getPlanNumber() + 1);
				if (listener != null) {
					listener.planChanged(true);
				}

			}
		});

		// 删除
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAlert(detail.getId());

			}

		});
		
		holder.tv_actu_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HzDetailActivity.class);
				// Reads the list at click time by position, not the captured detail, so the id
				// comes from whatever list setData last supplied.
				intent.putExtra("material_id", mDetails.get(position).getDetailId());
				intent.putExtra("project_id", Constants.PROJECT_ID);
				context.startActivity(intent);

			}
		});

		holder.tv_reduce_plan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowering from 3 writes 2. Lowering from 1 gives 0, which deletes the detail
				// without confirmation and reports planDeleted instead of planChanged.
				int m = detail.getPlanNumber() - 1;
				if (m > 0) {
					udb.changePlanNumber(detail.getId(), m);
					if (listener != null) {
						listener.planChanged(false);
					}
				} else {
					udb.deletePlanDetail(detail.getId());
					if (listener != null) {
						listener.planDeleted();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * The delete icon asks for confirmation first. Only the confirm button deletes and notifies;
	 * cancelling does nothing.
	 */
	private void deleteAlert(final String id) {
		new SimpleDialog(context, "温馨提示!", "确定删除这条见证计划吗？", "取消", "确定", true)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {
						udb.deletePlanDetail(id);
						if (listener != null) {
							listener.planDeleted();
						}
					}

					@Override
					public void onMyCancle() {

					}
				});
	}

	public void setOnPlanChangeListener(OnPlanChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * planChanged receives true for an increment and false for a decrement. planDeleted follows
	 * either delete path.
	 */
	public interface OnPlanChangeListener {
		public void planChanged(boolean isAdd);

		public void planDeleted();
	}

	class ViewHolder {
		TextView tv_material_name;
		TextView tv_plan_num;
		TextView tv_actu_num;
		TextView tv_reduce_plan;
		TextView tv_add_plan;
		ImageView iv_delete;

	}

}
