/*
 * Lists score check records as one text row each, built from the check date and the score;
 * setDatas replaces the list and redraws the attached view.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;

import java.util.List;

/**
 * 月度（季度）测评记录列表：检查日期与得分
 */
public class MonthHistoryDataAdapter extends BaseAdapter {

    private Context mContext;
    private List<ScoreCheckItem> mList;

    public MonthHistoryDataAdapter(Context context, List<ScoreCheckItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setDatas(List<ScoreCheckItem> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or setDatas, shows zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ScoreCheckItem item = mList.get(position);
        // A date string D and a score of 95 give "D    得分：95"; a null date or score prints as the
        // word null. Only an isDelete of exactly "1" appends （已删除）, and any other value, null
        // included, leaves the text plain.
        String text = item.getCheckDate() + "    得分：" + item.getScore();
        ((TextView) convertView).setText("1".equals(item.getIsDelete()) ? text + "（已删除）" : text);
        return convertView;
    }
}
