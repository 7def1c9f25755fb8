/*
 * Lists monthly or quarterly scoring periods, and sets each row's title, score text and background
 * colour from the period's state code. Whenever the list has entries, the row count is fixed by
 * the type: 12 for monthly and 4 for quarterly. Tapping a row looks up local check records for
 * that period's ID through the shared database helper. It then either opens
 * ConstructionStageActivity or shows a toast saying why it cannot.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ConstructionStageActivity;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * 月报和季报列表适配器
 */
public class QuarterMonthlyAdapter extends BaseAdapter {

    private Context context;
    private List<ScoreInfoListBean.ScoreInfoBean> mList;

    private int type;//1：月报  2：季报
    /**
     * Queried on each row tap for the local records of the tapped period.
     */
    private UserDBHelperZLJC uDB;

    public QuarterMonthlyAdapter(Context context, List<ScoreInfoListBean.ScoreInfoBean> mList,
                    int type) {
        this.context = context;
        this.mList = mList;
        this.type = type;
        uDB = UserDBHelperZLJC.getInstance();
    }

    /**
     * type 1月报 2季报
     */
    public void setData(List<ScoreInfoListBean.ScoreInfoBean> mList, int type) {
        this.mList = mList;
        this.type = type;
        // Unlike the constructor, this can change both the data and the type; the row count is
        // recomputed on the next layout.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For a non-empty list, the count comes from the type, not the list size. For example,
        // type 1 with 30 entries still gives 12 rows, type 2 gives 4, and any other type gives 0.
        // getView reads mList.get(position), so the list must hold at least that many entries. A
        // null or empty list gives 0.
        int count = 0;
        if (mList != null && mList.size() > 0) {
            if (type == 2) {
                count = 4;
            } else if (type == 1) {
                count = 12;
            }
        } else {
            count = mList == null ? 0 : mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // A plain index into mList, for positions supplied by getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate
                    (R.layout.layout_quarter_monthly_item, parent, false);
            holder = new ViewHolder();
            holder.itemIndexNameTv = (TextView) convertView.findViewById(R.id.tv_index_name);
            holder.itemTypeNameTv = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.itemScoreTv = (TextView) convertView.findViewById(R.id.tv_score);
            holder.itemTolalScoreTv = (TextView) convertView.findViewById(R.id.tv_tolal_score);
            holder.mainLl = (LinearLayout) convertView.findViewById(R.id.main_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //1：已结束  2：已测  3：待考评   4：未开始
        final ScoreInfoListBean.ScoreInfoBean itemBean = mList.get(position);
        holder.itemIndexNameTv.setText(itemBean.getTitle());
        // Only state "2" shows the score views, and the score and the total each appear only when
        // present; INVISIBLE keeps the row's layout space in place.
        if (itemBean.getState().equals("2")) {
            holder.itemTypeNameTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(itemBean.getSumScore())) {
                holder.itemTolalScoreTv.setText("总分：" + itemBean.getSumScore());
                holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            } else {
                holder.itemTolalScoreTv.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(itemBean.getScore())) {
                holder.itemScoreTv.setText("得分：" + itemBean.getScore());
                holder.itemScoreTv.setVisibility(View.VISIBLE);
            } else {
                holder.itemScoreTv.setVisibility(View.INVISIBLE);
            }
            // Each known state sets its own background colour, looked up through Resources on
            // every bind.
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.color_ypg));
        } else if (itemBean.getState().equals("3")) {
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            holder.itemTolalScoreTv.setText("(待考评)");
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.color_dkp));
        } else if (itemBean.getState().equals("4")) {
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTolalScoreTv.setText("(未开始)");
            holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.color_wks));
        } else if (itemBean.getState().equals("1")) {
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTolalScoreTv.setText("(已结束)");
            holder.itemTolalScoreTv.setVisibility(View.VISIBLE);
            holder.mainLl.setBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.itemTolalScoreTv.setVisibility(View.INVISIBLE);
            holder.itemTypeNameTv.setVisibility(View.INVISIBLE);
            holder.itemScoreTv.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the UI thread when the row is tapped, not when it is bound.
                List<ZlbzhCheckRecord> zlbzhCheckRecords = uDB.getzlbzhRecordsByPid(itemBean.getID());
                // Passes when local records exist or the state is neither "1" nor "2". For
                // example, state "3" with no records opens the stage screen, state "2" with no
                // records shows the no-local-data toast, and state "1" with records shows the
                // evaluation-ended toast.
                if ((zlbzhCheckRecords != null && zlbzhCheckRecords.size() != 0) || (!itemBean.getState().equals("1")
                        && !itemBean.getState().equals("2"))) {
                    if (itemBean.getState().equals("1")) {
                        ToastUtil.showToast(context, "测评已结束");
                    } else if (itemBean.getState().equals("4")) {
                        ToastUtil.showToast(context, "测评未开始");
                    } else {
                        Intent intent = new Intent(context, ConstructionStageActivity.class);
                        // The type is sent as a string, "1" or "2", together with the period ID as
                        // monthOrSeasonId.
                        intent.putExtra("type", "" + type);
                        intent.putExtra("monthOrSeasonId", itemBean.getID());
                        context.startActivity(intent);
                    }
                } else {
                    ToastUtil.showToast(context, "没有本地数据");
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView itemIndexNameTv, itemScoreTv, itemTypeNameTv, itemTolalScoreTv;
        LinearLayout mainLl;
    }
}
