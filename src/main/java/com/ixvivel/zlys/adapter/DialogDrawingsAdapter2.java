/*
 * Lets the user choose up to five drawings from a list, keeping the selection in two places.
 * isSelected maps each list position to a checked flag, and drawingsSelect is the caller's list of
 * chosen Drawing objects, changed in place. Drawings are matched by name, both when initData sets
 * the flags from drawingsSelect and when a choice is removed. Each checkbox click updates both
 * structures, recolors the row and writes the "n/5" count into tvDrawingNum.
 */
package com.ixvivel.zlys.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.zlys.R;

import java.util.HashMap;
import java.util.List;

/**
 * 图纸选择对话框的Adapter
 *
 */
@SuppressLint("UseSparseArrays")
public class DialogDrawingsAdapter2 extends BaseAdapter {
	
	/**
	 * Keys are positions in drawings, not drawing identities.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context context;
	private List<Drawing> drawings;
	/**
	 * The same list object the caller passed in, so every add or remove here is visible to the
	 * caller.
	 */
	private List<Drawing> drawingsSelect;
	private TextView tvDrawingNum;

	public DialogDrawingsAdapter2(Context context, List<Drawing> drawings, List<Drawing> drawingsSelect, TextView tvDrawingNum) {
		this.context = context;
		this.drawings = drawings;
		this.drawingsSelect = drawingsSelect;
		this.tvDrawingNum = tvDrawingNum;
		initData();
	}
	
	private void initData() {
		//根据已选择的图纸初始化各项的选中状态
		for (int i = 0; i < drawings.size(); i++) {
			getIsSelected().put(i, false);
			for (int j = 0; j < drawingsSelect.size(); j++) {
				if (drawingsSelect.get(j).getName().equals(drawings.get(i).getName())) {
					getIsSelected().put(i, true);
				}
			}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_drawings_2, null);
			holder.tv_item_drawing = (TextView) convertView.findViewById(R.id.tv_item_drawing);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_item_drawing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Drawing drawing = drawings.get(position);
		holder.tv_item_drawing.setText(drawing.getName());

		//点击时切换选中状态
		final ViewHolder itemHolder = holder;
		// A new listener is set on each bind, so it always uses the position and drawing currently
		// shown in this row.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击分三种情况：
				//1.再次点击已经选择的图纸时将其取消掉；2.点击未选中的图纸时：未到五张，将其选中；3.已经选择了五张图纸，选择其余的图纸都不会生效
				if (getIsSelected().get(position)) {
					setIsSelected(getIsSelected());
					getIsSelected().put(position, false);
					drawing.setSelect(false);
					// Removes the selected entry whose name matches this row's drawing and resets
					// the text color.
					for (int i = 0; i < drawingsSelect.size(); i++) {
						if (drawingsSelect.get(i).getName().equals(drawings.get(position).getName())) {
							drawingsSelect.remove(i);
							itemHolder.tv_item_drawing.setTextColor( context.getResources().getColor(R.color.text_black));// 未选中时颜色
						}
					}
				}else if (drawingsSelect.size()<5) {
					drawings.get(position).setType(1);
					drawingsSelect.add(drawings.get(position));
					itemHolder.tv_item_drawing.setTextColor( context.getResources().getColor(R.color.common_blue));// 选中时颜色
					getIsSelected().put(position, true);
					setIsSelected(getIsSelected());
				}else{
					ToastUtil.showToast(context, "最多选择5张图纸");
					itemHolder.cb.setChecked(false);
					itemHolder.tv_item_drawing.setTextColor( context.getResources().getColor(R.color.text_black));// 未选中时颜色
				}
				// For example, three chosen drawings show "已选择（3/5）张".
				tvDrawingNum.setText("已选择（" + drawingsSelect.size() + "/5）张");
			}
		});
		
		// 根据isSelected来设置checkbox的选中状况
		if (getIsSelected().get(position) == null) {
			getIsSelected().put(position, false);
		}

		// Only a click listener is set, so setChecked here does not change the selection.
		holder.cb.setChecked(getIsSelected().get(position));
		if (getIsSelected().get(position)) {
			holder.tv_item_drawing.setTextColor( context.getResources().getColor(R.color.common_blue));// 选中时颜色
		}else{
			holder.tv_item_drawing.setTextColor( context.getResources().getColor(R.color.text_black));// 未选中时颜色
		}
		
		return convertView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	class ViewHolder {
		CheckBox cb;
		TextView tv_item_drawing;
	}

}
