/*
 * Lists Photo entries by name for the photo dialog and colors the entry whose path equals
 * drawingPath in common_blue and the others in black. Rows are recycled through a ViewHolder.
 */
package com.ixvivel.zlys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.Photo;

import java.util.List;

/**
 * [功能描述]：拍照对话框图纸adapter
 *
 */
public class DialogDrawingsAdapter extends BaseAdapter {

	private Context context;
	private List<Photo> drawings;
	private String drawingPath;

	public DialogDrawingsAdapter(Context context, List<Photo> drawings, String drawingPath) {
		this.context = context;
		this.drawings = drawings;
		this.drawingPath = drawingPath;
	}

	@Override
	public int getCount() {
		return drawings.size();
	}

	@Override
	public Object getItem(int position) {
		return drawings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_drawings, null);
			holder.tv_item_drawing = (TextView) convertView.findViewById(R.id.tv_item_drawing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item_drawing.setText(drawings.get(position).getName());

		// Entries are matched by path, not by name. drawingPath must be non-null because equals is
		// called on it. Both branches set a color, so a recycled row never keeps another row's
		// highlight.
		if (drawingPath.equals(drawings.get(position).getPath())) {
			holder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.common_blue));
		} else {
			holder.tv_item_drawing.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_item_drawing;
	}

}
