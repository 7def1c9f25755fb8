/*
 * Contract for a view that takes its empty-data view through two setters.
 */
package com.ixvivel.commonlib.view.pulltorefresh.internal;

import android.view.View;

/**
 * 空数据时显示的视图
 * 
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
