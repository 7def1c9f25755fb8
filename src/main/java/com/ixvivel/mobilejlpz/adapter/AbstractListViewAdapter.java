/*
 * Base adapter that reports a separately stored item count, so getCount returns counts rather than
 * lists.size(); subclasses supply getView.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**抽象ListView适配器*/
public abstract class AbstractListViewAdapter<T>  extends BaseAdapter {
	protected Context context;
	protected List<T> lists; 
	protected int counts;
	
	public AbstractListViewAdapter(Context context,List<T> lists) {
		this.context = context;
		this.lists = lists;
		this.counts = lists.size();
	}
	
	/**
	 * With this constructor lists stays null until resetList supplies one, so getItem has nothing
	 * to read.
	 */
	public AbstractListViewAdapter(Context context,int count) {
		this.context = context;
		this.counts = count;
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

	/**重置lists的长度*/
	public void resetData(int count){
		this.counts = count;
	}
	
	/**重置lists内容*/
	public void resetList(List<T> lists){
		// A null list resets the count to zero.
		this.lists = lists;
		if (this.lists == null) {
			this.counts = 0;
		}else{
			this.counts = lists.size();
		}
		this.notifyDataSetChanged();
	}
	
}
