/*
 * Shows a list of NetRecord check records, each row with its time, description, state name and
 * color, checker and, when present, the reorganizer. setData swaps in a new list by reference and
 * redraws; a null list shows no rows.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.NetRecord;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.util.List;

public class NetNormalCheckAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports zero rows, so the list view does not call getItem or
     * getView.
     */
    private List<NetRecord> mResults;


    public NetNormalCheckAdapter(Context context, List<NetRecord> results) {
        this.mContext = context;
        this.mResults = results;
    }

    public void setData(List<NetRecord> list) {
        mResults = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    /**
     * Position serves as the id, so ids are not stable across setData.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_net_normal_check_item, parent, false);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
            holder.tv_checker = (TextView) convertView.findViewById(R.id.tv_checker);
            holder.tv_reorganizer = (TextView) convertView.findViewById(R.id.tv_reorganizer);
            holder.ll_reorganizer_view = convertView.findViewById(R.id.ll_reorganizer_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The line_view is hidden on the first row and shown on every other row; both branches are
        // needed because recycled rows keep their last visibility.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        NetRecord result = (NetRecord) getItem(position);
        String time = result.getCheckTime();
        holder.tv_check_time.setText(time);
        holder.tv_check_des.setText(result.getDescription());
        // The int state becomes a string key for DataInit; for example, state 2 looks up both name
        // and color with "2".
        int resultValue = result.getState();
        holder.tv_state.setText(DataInit.getStateName(resultValue + ""));
        holder.tv_state.setTextColor(DataInit.getStatelColor(mContext, resultValue + ""));
        holder.tv_checker.setText(result.getChecker());
        String reorganizer = result.getReorganizer();
        // A null or empty reorganizer hides the block with INVISIBLE, which keeps its layout
        // space, so rows with and without it take the same room.
        if (TextUtils.isEmpty(reorganizer)) {
            holder.ll_reorganizer_view.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_reorganizer_view.setVisibility(View.VISIBLE);
            holder.tv_reorganizer.setText(reorganizer);
        }

        return convertView;
    }

    class ViewHolder {
        View lineView;
        TextView tv_state;
        TextView tv_check_time;
        TextView tv_check_des;
        TextView tv_checker;
        TextView tv_reorganizer;
        View ll_reorganizer_view;
    }

}
