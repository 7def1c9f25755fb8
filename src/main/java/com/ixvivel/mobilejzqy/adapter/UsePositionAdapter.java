/*
 * Lists Simplingpoint positions, each row showing the checkpoint text, an icon for whether any
 * Fbfxgl is linked to it, and a delete button when flag is 0. A link exists when an Fbfxgl's
 * use_position_id equals the point's id. Both lists are held by reference and edited in place by
 * the click handlers, so the caller's lists change too. Delete drops the point and its linked
 * entries, while the icon opens a GLdialog over the same lists whose dismissal calls setData
 * again. setData always rebinds and then resizes the ListView to fit its rows.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.mobilejzqy.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.List;

/** 部位 */
public class UsePositionAdapter extends BaseAdapter {
	private Context context;

	private List<Simplingpoint> simplingpoints;
	private List<Fbfxgl> fbfxgls;
	/**
	 * Kept only so setData can resize this ListView after every data change.
	 */
	private ListView lv_use_position;
	private GLdialog gldialog;
	private int flag;//0：可编辑，显示删除按钮；其他：不可修改

	/**
	 * @param simplingpoints
	 *            部位号
	 */
	public UsePositionAdapter(Context context,
			List<Simplingpoint> simplingpoints, List<Fbfxgl> fbfxgls,
			ListView lv_use_position, int flag) {
		this.context = context;
		this.simplingpoints = simplingpoints;
		this.fbfxgls = fbfxgls;
		this.lv_use_position = lv_use_position;
		this.flag = flag;
	}

	/**
	 * Stores the lists without copying, then rebinds and recomputes the list height.
	 */
	public void setData(List<Simplingpoint> simplingpoints,
			List<Fbfxgl> fbfxgls) {
		this.simplingpoints = simplingpoints;
		this.fbfxgls = fbfxgls;
		notifyDataSetChanged();
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position);
	}

	@Override
	public int getCount() {
		return simplingpoints.size();
	}

	@Override
	public Object getItem(int position) {
		return simplingpoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id.
		return position;
	}

	@Override
	public View getView(final int position,  View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_part, null);
			viewHolder.tv_item_part = (TextView) convertView
					.findViewById(R.id.tv_item_part);
			viewHolder.img_part_related = (ImageView) convertView
					.findViewById(R.id.img_part_related);
			viewHolder.img_part_delete = (ImageView) convertView
					.findViewById(R.id.img_part_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Passes the point's checkpoint and the font asset path to FontUtil for this row's text
		// view.
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF",
				viewHolder.tv_item_part, simplingpoints.get(position)
						.getCheckpoint());

		// Visibility is set in both branches because a recycled row may hold either state.
		if (flag == 0) {
			viewHolder.img_part_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_part_delete.setVisibility(View.GONE);
		}

		// Scans every Fbfxgl for this row; each must have a non-null use_position_id or equals
		// throws. Example: points A and B with entries linked to A, A and B give row A two entries
		// and both rows the related icon.
		final List<Fbfxgl> fbfxglsItem = new ArrayList<Fbfxgl>();
		for (int i = 0; i < fbfxgls.size(); i++) {
			if (fbfxgls.get(i).getUse_position_id()
					.equals(simplingpoints.get(position).getId())) {
				fbfxglsItem.add(fbfxgls.get(i));
			}
		}
		if (null != fbfxglsItem && fbfxglsItem.size() > 0) {
			viewHolder.img_part_related.setImageResource(R.drawable.related);
		} else {
			viewHolder.img_part_related
					.setImageResource(R.drawable.related_not);
		}
		viewHolder.img_part_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The point is removed by object, and its linked entries through the list
				// collected during this bind.
				simplingpoints.remove(simplingpoints.get(position));
				fbfxgls.removeAll(fbfxglsItem);
				setData(simplingpoints, fbfxgls);
			}
		});
		viewHolder.img_part_related
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog receives the whole Fbfxgl list and the single point, not the
						// filtered entries.
						gldialog = new GLdialog(context, fbfxgls,
								simplingpoints.get(position),flag);
						gldialog.setOndimissListener(new GLdialog.OnDismiss() {

							@Override
							public void onDismiss() {

								// Rebinding after dismissal refreshes the related icons and the
								// list height.
								setData(simplingpoints, fbfxgls);
							}
						});
					}
				});
		return convertView;
	}

	/**
	 * Caches the three views of a row layout in the row's tag.
	 */
	class ViewHolder {
		private TextView tv_item_part;
		private ImageView img_part_related;
		private ImageView img_part_delete;
	}

}
