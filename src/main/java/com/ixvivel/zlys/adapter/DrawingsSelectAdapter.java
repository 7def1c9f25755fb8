/*
 * Shows a list of Drawing entries in a ListView, one row per drawing with a display name and a
 * delete icon. The adapter keeps the list it is given and the ListView it fills. setData swaps the
 * list, refreshes the rows, resizes the ListView and hides it when the list is empty. Tapping a
 * row's delete icon removes that drawing from the same list and calls setData again, so the rows,
 * height and visibility stay in step after each removal.
 */
package com.ixvivel.zlys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.utils.ViewUtil;
import com.ixvivel.zlys.R;

import java.util.List;

public class DrawingsSelectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so removals made through the delete icon also change the
	 * caller's list.
	 */
	private List<Drawing> drawings;

	private ListView lv_drawings;

	public DrawingsSelectAdapter(Context context, List<Drawing> drawings,
			ListView lv_drawings) {

		this.context = context;

		this.drawings = drawings;

		this.lv_drawings = lv_drawings;
	}

	/**
	 * The list must not be null, since its size is read. The rows are refreshed before the
	 * ListView is sized. An empty list sets GONE, so the view takes no space, and any item makes
	 * it VISIBLE again.
	 */
	public void setData(List<Drawing> drawings) {

		this.drawings = drawings;

		notifyDataSetChanged();

		ViewUtil.setListViewHeightBasedOnChildren(lv_drawings);

		if (drawings.size() > 0) {
			lv_drawings.setVisibility(View.VISIBLE);
		} else {
			lv_drawings.setVisibility(View.GONE);
		}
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
		// The position doubles as the id, so ids shift when an earlier drawing is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled row, a row is inflated and its two views are looked up once and kept in
		// a ViewHolder stored as the tag; a recycled row reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_drawings_path, null);
			viewHolder.tv_item_drawing = (TextView) convertView
					.findViewById(R.id.tv_item_drawing);
			viewHolder.img_drawings_delete = (ImageView) convertView
					.findViewById(R.id.img_drawings_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = "";
		String dbGetPath = drawings.get(position).getPath();
		// A path without "storage" gets its extension, from the last dot onward, added to the
		// name: name "Plan" with path "files/plan.v2.dwg" shows "Plan.dwg". Such a path needs a
		// dot, because lastIndexOf gives -1 otherwise and substring(-1) throws.
		if (!dbGetPath.contains("storage")) {

			name = drawings.get(position).getName() + drawings.get(position).getPath().substring(dbGetPath.lastIndexOf("."));
		} else {

			name = drawings.get(position).getName();
		}

		viewHolder.tv_item_drawing.setText(name);

		// A new listener is set on every bind, replacing the old one, so a recycled row deletes
		// the drawing it now shows.
		viewHolder.img_drawings_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// remove(Object) drops the first element equal to the drawing at this position;
				// setData then redraws and resizes the list.
				drawings.remove(drawings.get(position));

				setData(drawings);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_item_drawing;

		ImageView img_drawings_delete;
	}

}
