/*
 * Shows a list of plain strings, one per row, in the platform's single-line list layout; getView
 * reuses a recycled row when one is passed in and only sets its text.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 常用整改要求列表
 */
public class CommonZgAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public CommonZgAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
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
            // The built-in row layout's root is itself a TextView, which is why the row is cast
            // directly below.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
