/*
 * Lists the details of one sampling plan, showing a 1-based index with the material name plus
 * actual and planned counts, and in alter mode shows add, reduce and delete controls on each row.
 * Every control writes straight through UserDBOperation, first stamping the parent plan's change
 * time and then changing or deleting the detail, and afterwards tells the OnPlanChangeListener if
 * one is set. The writes pass only ids and numbers, so mDetails is left as it is; rows show new
 * numbers only after setData supplies a fresh list. changeMode and setData both trigger a full
 * redraw.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.PlanDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.TimeUtil;

import java.util.List;

/**
 * @Description :取样计划明细列表适配器
 */
public class MaterialCollectAdapter extends BaseAdapter {
    private Context context;
    private List<PlanDetail> mDetails;
    /**
     * Singleton database helper fetched once and shared by all row click handlers.
     */
    private UserDBOperation udb;
    /**
     * Edit mode flag; false until changeMode is called, so controls start hidden.
     */
    private boolean mode_alter;

    public MaterialCollectAdapter(Context context, List<PlanDetail> details) {
        this.context = context;
        this.mDetails = details;
        udb = UserDBOperation.getInstance();
    }

    /**
     * Call with a reloaded list after a database change, since the click handlers do not update
     * this list themselves.
     */
    public void setData(List<PlanDetail> details) {
        this.mDetails = details;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDetails == null ? 0 : mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; position must be within 0 to getCount() - 1.
        return mDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Redraws so every visible row picks up the new control visibility.
     */
    public void changeMode(boolean b) {
        this.mode_alter = b;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_collect,
                    parent, false);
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
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PlanDetail detail = (PlanDetail) getItem(position);
        // Evaluated left to right, so the int addition happens before the string join: position 0
        // shows "1  " followed by the name.
        holder.tv_material_name.setText(position + 1 + "  " + detail.getMaterialName());// 序号
        holder.tv_actu_num.setText("" + detail.getActualNumber());
        holder.tv_plan_num.setText("" + detail.getPlanNumber());
        // INVISIBLE rather than GONE keeps the controls' space, so the row layout does not shift
        // when the mode changes.
        if (mode_alter) {
            holder.tv_add_plan.setVisibility(View.VISIBLE);
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.tv_reduce_plan.setVisibility(View.VISIBLE);
        } else {
            holder.tv_add_plan.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
            holder.tv_reduce_plan.setVisibility(View.INVISIBLE);
        }
        // Handlers are attached on every bind and capture the final detail, so a recycled row
        // always acts on the detail at its current position.
        holder.tv_add_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                udb.updateSamplingPlanTime(detail.getPid(), TimeUtil.getStringDate());
                // The new number is read from the bound detail, e.g. a plan of 3 is stored as 4;
                // the listener gets isAdd true.
                udb.changePlanNumber(detail.getId(), detail.getPlanNumber() + 1);
                if (listener != null) {
                    listener.planChanged(true);
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAlert(detail.getId(), detail.getPid());
            }
        });
        holder.tv_actu_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Reducing a plan of 2 stores 1 and reports planChanged(false); reducing 1 gives 0, which
        // fails the > 0 test, so the detail is deleted and planDeleted is reported.
        holder.tv_reduce_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int plan = detail.getPlanNumber();
                plan--;
                if (plan > 0) {
                    udb.updateSamplingPlanTime(detail.getPid(), TimeUtil.getStringDate());
                    udb.changePlanNumber(detail.getId(), plan);
                    if (listener != null) {
                        listener.planChanged(false);
                    }
                } else {
                    udb.updateSamplingPlanTime(detail.getPid(), TimeUtil.getStringDate());// 更新取样计划的更改时间
                    udb.deletePlanDetail(detail.getId());//删除计划明细中的记录
                    if (listener != null) {
                        listener.planDeleted();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Deletion runs only when the dialog's sure button is pressed; cancel leaves the database
     * untouched.
     */
    private void deleteAlert(final String id, final String pid) {
        new SimpleDialog(context, "温馨提示!",
                "确定删除这条见证计划吗？", "取消",
                "确定", false)
                .SetOnMySimpleDialogListener(
                        new SimpleDialog.OnMySimpleDialogListener() {
                            @Override
                            public void onMySure() {
                                udb.updateSamplingPlanTime(pid, TimeUtil.getStringDate());// 更新取样计划的更改时间
                                udb.deletePlanDetail(id);//删除计划明细中的记录
                                if (listener != null) {
                                    listener.planDeleted();
                                }
                            }

                            @Override
                            public void onMyCancle() {
                            }
                        });
    }

    /**
     * Optional; every call site checks it for null.
     */
    private OnPlanChangeListener listener;

    /**
     * 监听计划明细的变化
     *
     * @param listener
     */
    public void setOnPlanChangeListener(OnPlanChangeListener listener) {
        this.listener = listener;
    }

    /**
     * planChanged receives true from the add control and false from reduce; planDeleted is raised
     * by both the reduce-to-zero path and the confirmed delete.
     */
    public interface OnPlanChangeListener {
        void planChanged(boolean isAdd);

        void planDeleted();
    }

    /**
     * Caches the row's six views on its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_material_name;
        TextView tv_plan_num;
        TextView tv_actu_num;
        TextView tv_reduce_plan;
        TextView tv_add_plan;
        ImageView iv_delete;
    }

}
