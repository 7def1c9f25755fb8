/*
 * Binds a list of UpdataInfo entries to download rows, each showing a file name taken from the
 * entry's path and a progress bar. Clicks on every row's download button go to one shared
 * MyClickListener. That listener recovers the row position from the button's tag, which getView
 * writes, so getView must keep setting that tag. setData swaps the backing list and refreshes the
 * rows.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;

import java.util.List;

public class DownLoadAdapter extends BaseAdapter{
	private List<UpdataInfo> strList;
	private Context mContext;
	private MyClickListener mListener;
	
	/**
	 * Subclasses implement myOnClick and receive the position directly instead of reading the tag
	 * themselves. The cast assumes the clicked view's tag is an Integer, which is what getView
	 * sets on the download button.
	 */
	public abstract static class MyClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);
	}
	
	public DownLoadAdapter(Context con, List<UpdataInfo> list, MyClickListener listener) {
		mContext = con;
		strList = list;
		mListener = listener;
	}
	
	/**
	 * 给adapter重新填充数据
	 */
	public void setData(List<UpdataInfo> list) {
		strList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		return strList==null||strList.size()<=0 ? 0 : strList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// When the list is null or empty, a blank UpdataInfo is returned instead of indexing into
		// the list.
		return strList==null||strList.size()<=0 ? new UpdataInfo() : strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		ViewHolder vh = null;
		if (converView == null) {
			vh = new ViewHolder();
			converView = LayoutInflater.from(mContext).inflate(R.layout.item_download, null);
			vh.tv_name = (TextView) converView.findViewById(R.id.tv_name);
			vh.tv_process = (TextView) converView.findViewById(R.id.tv_process);
			vh.btn_download = (TextView) converView.findViewById(R.id.btn_download);
			vh.pb_progerss = (ProgressBar) converView.findViewById(R.id.pb_progerss);
			vh.tv_size = (TextView) converView.findViewById(R.id.downSize);
			converView.setTag(vh);
		}else{
			vh = (ViewHolder) converView.getTag();
		}
		
		UpdataInfo bean = (UpdataInfo) getItem(position);
		String url=bean.getPath();
		// Keeps the text after the last slash, so a path "dir/sub/file.db" gives "file.db". A path
		// without a slash is kept whole, because lastIndexOf returns -1 and the substring starts
		// at 0.
		String name = url.substring(url.lastIndexOf("/") + 1);
		vh.tv_name.setText(FileUtil.dbName(name));
		if (bean.isDownload) {
			vh.pb_progerss.setProgress(bean.progress);
		} else {
			vh.pb_progerss.setProgress(0);
		}
		vh.btn_download.setOnClickListener(mListener);
		// The tag is rewritten on every bind, so a recycled button reports its current position to
		// MyClickListener.
		vh.btn_download.setTag(position);
		return converView;
	}
	public static class ViewHolder{
		private TextView tv_name;
		private TextView tv_process;
		private TextView btn_download;
		private ProgressBar pb_progerss;
		private TextView tv_size;
	}

}
