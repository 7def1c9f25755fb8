/*
 * Base ListView adapter whose getCount returns a stored count instead of asking the list.
 * resetList keeps that count equal to the list's size and refreshes the view. The page-size
 * constructor and resetData set only the count.
 */
package com.ixvivel.zlys.views;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 的适配器
 */
public abstract class AbstractListViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected int counts;
    protected List<T> lists;

    public AbstractListViewAdapter(Context context, List<T> list) {
        super();
        this.context = context;
        this.lists = list;
        this.counts = this.lists.size();
    }

    public AbstractListViewAdapter(Context context, int pageSize) {
        super();
        this.context = context;
        this.counts = pageSize;
    }

    @Override
    public int getCount() {
        return counts;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the count changes; nothing is refreshed, so the caller must notify the adapter before
     * the list redraws.
     */
    public void resetData(int pageSize) {
        this.counts = pageSize;
    }

    public void resetList(List<T> list) {
        this.lists = list;
        if (this.lists == null) {
            counts = 0;
        } else {
            counts = this.lists.size();
        }
        notifyDataSetChanged();
    }

}
