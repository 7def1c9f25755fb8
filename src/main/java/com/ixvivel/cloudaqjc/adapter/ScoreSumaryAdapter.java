/*
 * Fills a flat list with one row per assessment period (ScoreInfoBean), showing its title and,
 * depending on its state string, the total and obtained scores, a status label and a background
 * color. Rows reuse views through a holder stored in the view tag, so every branch resets the
 * visibility of each score view it touches.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.ScoreInfoListBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreSumaryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This empty list is replaced by the list given to the constructor.
     */
    private List<ScoreInfoListBean.ScoreInfoBean> mList = new ArrayList<>();

    public ScoreSumaryAdapter(Context context, List<ScoreInfoListBean.ScoreInfoBean> mList) {
        mContext = context;
        this.mList = mList;
    }

    /**
     * Replaces the data and refreshes the list view.
     */
    public void setData(List<ScoreInfoListBean.ScoreInfoBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<ScoreInfoListBean.ScoreInfoBean> getmList() {
        return mList;
    }

    /**
     * Unlike setData, this does not call notifyDataSetChanged, so the list view shows the change
     * only after the caller refreshes it.
     */
    public void setmList(List<ScoreInfoListBean.ScoreInfoBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since its size is read directly.
        return mList.size();
    }

    @Override
    public ScoreInfoListBean.ScoreInfoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolderOne holder;
        // Inflates and fills a holder only when there is no recycled view; otherwise the cached
        // holder from the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_sumary, parent, false);
            holder = new ChildHolderOne();
            holder.seasonTv = (TextView) convertView.findViewById(R.id.season_tv);
            holder.totalPointTv = (TextView) convertView.findViewById(R.id.sum_point_tv);
            holder.safeTv = (TextView) convertView.findViewById(R.id.safe_tv);
            holder.pointTv = (TextView) convertView.findViewById(R.id.point_tv);
            holder.mainLl = (LinearLayout) convertView.findViewById(R.id.main_ll);
            convertView.setTag(holder);

        } else {
            holder = (ChildHolderOne) convertView.getTag();
        }
        ScoreInfoListBean.ScoreInfoBean bean = mList.get(position);
        holder.seasonTv.setText(bean.getTitle());
        // State "2" shows the safety label and each score only when it is non-empty; for example,
        // sumScore "85" with an empty score shows "总分：85" and hides the score line.
        if (bean.getState().equals("2")) {           //已评估
            holder.safeTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getSumScore())) {
                holder.totalPointTv.setText("总分：" + bean.getSumScore());
                holder.totalPointTv.setVisibility(View.VISIBLE);
            } else
                holder.totalPointTv.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(bean.getScore())) {
                holder.pointTv.setText("得分：" + bean.getScore());
                holder.pointTv.setVisibility(View.VISIBLE);
            } else
                holder.pointTv.setVisibility(View.GONE);
            holder.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.color_ypg));
        } else if (bean.getState().equals("3")) {    //待考评
            holder.safeTv.setVisibility(View.GONE);
            holder.pointTv.setVisibility(View.GONE);
            holder.totalPointTv.setVisibility(View.VISIBLE);
            holder.totalPointTv.setText("(待考评)");
            holder.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.color_dkp));

        } else if (bean.getState().equals("4")) {    //未开始
            holder.safeTv.setVisibility(View.GONE);
            holder.pointTv.setVisibility(View.GONE);
            holder.totalPointTv.setText("(未开始)");
            holder.totalPointTv.setVisibility(View.VISIBLE);
            holder.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.color_wks));
        } else if (bean.getState().equals("1")) {    //已结束
            holder.safeTv.setVisibility(View.GONE);
            holder.pointTv.setVisibility(View.GONE);
            holder.totalPointTv.setText("(已结束)");
            holder.totalPointTv.setVisibility(View.VISIBLE);
            holder.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        } else {
            // Any other state hides all three views and leaves the title; the background is not
            // set in this branch.
            holder.totalPointTv.setVisibility(View.GONE);
            holder.safeTv.setVisibility(View.GONE);
            holder.pointTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ChildHolderOne {
        TextView seasonTv, totalPointTv, safeTv, pointTv;
        LinearLayout mainLl;
    }
}
