/*
 * Shows local CheckResult records as rows with a formatted time, description, state name and
 * color, the logged-in user as checker and the owner as reorganizer. Taps on each row's upload
 * view are forwarded to an OnMyClickListener. The listener is optional and is read at click time,
 * so setOnMyClickListener may be called before or after rows are bound.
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
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.util.List;

public class NormalCheckAdapter extends BaseAdapter {

    private Context mContext;
    private List<CheckResult> mResults;
    /**
     * Null until setOnMyClickListener is called; taps on the upload view are ignored while it is
     * null.
     */
    private OnMyClickListener mClickListener;

    public NormalCheckAdapter(Context context, List<CheckResult> results) {
        this.mContext = context;
        this.mResults = results;
    }

    public void setData(List<CheckResult> list) {
        mResults = list;
        notifyDataSetChanged();
    }

    /**
     * A null list yields zero rows instead of an exception.
     */
    @Override
    public int getCount() {
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_normal_check_item, parent, false);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
            holder.tv_checker = (TextView) convertView.findViewById(R.id.tv_checker);
            holder.tv_reorganizer = (TextView) convertView.findViewById(R.id.tv_reorganizer);
            holder.uploadView = convertView.findViewById(R.id.upload_view);
            holder.ll_reorganizer_view = convertView.findViewById(R.id.ll_reorganizer_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The separator line is hidden only on the first row; the else branch resets recycled rows
        // that were once at position 0.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final CheckResult result = (CheckResult) getItem(position);
        String time = result.getCheckTime();
        // The stored time string is passed through TimeUtil.formatTime1 for display, unlike
        // NetNormalCheckAdapter, which shows it as stored.
        holder.tv_check_time.setText(TimeUtil.formatTime1(time));
        holder.tv_check_des.setText(result.getCheckDescription());
        int resultValue = result.getCheckResult();
        // The int result is turned into a string key for DataInit's name and color lookups, such
        // as "1" for result 1.
        holder.tv_state.setText(DataInit.getStateName(resultValue + ""));
        holder.tv_state.setTextColor(DataInit.getStatelColor(mContext, resultValue + ""));
        // The checker shown is always the current user's name from Constants, not a field of the
        // record.
        holder.tv_checker.setText(Constants.USER_NAME);

        String reorganizer = result.getOwnerManName();
        // A missing owner name hides the reorganizer block with INVISIBLE, keeping its space in
        // the row.
        if (TextUtils.isEmpty(reorganizer)) {
            holder.ll_reorganizer_view.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_reorganizer_view.setVisibility(View.VISIBLE);
            holder.tv_reorganizer.setText(reorganizer);
        }

        // Reattached on every bind so that a recycled upload view passes this row's result,
        // captured as final, to the listener.
        holder.uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mClickListener) {
                    mClickListener.onMyClick(result);
                }
            }
        });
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

        /**
         * Tap target whose clicks are forwarded to mClickListener with the row's CheckResult.
         */
        View uploadView;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.mClickListener = listener;
    }
}
