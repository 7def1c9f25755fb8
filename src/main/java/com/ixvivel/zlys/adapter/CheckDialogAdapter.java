/*
 * Edits a JypItemRecord's check_content, a "|"-separated list with one value per point, as rows of
 * a list. The values are split into contentArr. Each row shows a checkbox for "y"/"n" when
 * isNumber is 1, or a text field when it is 2, and one extra last row shows an add button. Each
 * edit writes its value into contentArr and joins the whole array back into check_content. The add
 * button appends a new point to pointXY, check_content and point_pic_id, and setData then splits
 * the content again and refreshes.
 */
package com.ixvivel.zlys.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.JypItemRecord;

/**
 * 图纸检查的对话框adapter
 */
public class CheckDialogAdapter extends BaseAdapter{
	
	private Context context;
	private JypItemRecord itemRecord;
	//选择型
	private int isNumber;
	/**
	 * Starts empty, so a null record or empty content produces only the add row.
	 */
	private String[] contentArr = new String[]{};

	public CheckDialogAdapter(JypItemRecord itemRecord, Context context, int isNumber) {
		this.itemRecord = itemRecord;
		this.context = context;
		this.isNumber = isNumber;
		if (itemRecord==null || TextUtils.isEmpty(itemRecord.getCheck_content())) {
			// 不做处理
        }else{
        	// The "|" is escaped because split takes a regex. For example, "y|n|y" gives three
        	// rows, while trailing empty values are dropped: "a||" gives just ["a"].
        	contentArr = itemRecord.getCheck_content().split("\\|");
        }
	}
	
	public void setData(JypItemRecord itemRecord) {
		this.itemRecord = itemRecord;
		// When the new record is null or has empty content, contentArr keeps its earlier values.
		if (itemRecord==null || TextUtils.isEmpty(itemRecord.getCheck_content())) {
			// 不做处理
        }else{
        	contentArr = itemRecord.getCheck_content().split("\\|");
        }
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra position is the add-button row.
		return contentArr.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return contentArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder{
		ImageView check_add;
		EditText check_input;
		CheckBox check_select;
		/**
		 * Kept so that a recycled row can detach the watcher bound to its earlier position before
		 * a new one is added.
		 */
		TextWatcher inputWatcher;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_drawing_check_item, parent, false);
			holder.check_add = (ImageView) convertView.findViewById(R.id.check_add);
			holder.check_input = (EditText) convertView.findViewById(R.id.check_input);
			holder.check_select = (CheckBox) convertView.findViewById(R.id.check_select);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are detached before the row's state is set, so setChecked or setText on a
		// recycled view cannot fire the previous position's listener and overwrite that position's
		// value.
		holder.check_select.setOnCheckedChangeListener(null);
		if (holder.inputWatcher != null) {
			holder.check_input.removeTextChangedListener(holder.inputWatcher);
		}
		// The last position (index contentArr.length) is the add row.
		if (position == contentArr.length) {
			holder.check_input.setVisibility(View.GONE);
			holder.check_select.setVisibility(View.GONE);
			holder.check_add.setVisibility(View.VISIBLE);
		}else{
			holder.check_add.setVisibility(View.GONE);
			if (isNumber == 1) {
				holder.check_input.setVisibility(View.GONE);
				holder.check_select.setVisibility(View.VISIBLE);
				
				// Values other than "y" or "n" leave the checkbox in whatever state the recycled
				// view had.
				if ("y".equals(contentArr[position])) {
					holder.check_select.setChecked(true);
				}else if ("n".equals(contentArr[position])) {
					holder.check_select.setChecked(false);
				}
			}else if(isNumber == 2){
				holder.check_input.setVisibility(View.VISIBLE);
				holder.check_select.setVisibility(View.GONE);

				// The literal string "null", which the add button stores for new text points, is
				// shown as an empty field.
				holder.check_input.setText(contentArr[position].equals("null")?"":contentArr[position]);
			}else {
				holder.check_input.setVisibility(View.GONE);
				holder.check_select.setVisibility(View.GONE);
				holder.check_add.setVisibility(View.GONE);
			}
		}
		holder.check_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					contentArr[position] = "y";
				}else{
					contentArr[position] = "n";
				}
				// Joins the values again with "|" between them. For example, ["y","n","y"] with
				// position 1 checked becomes "y|y|y".
				StringBuilder builder = new StringBuilder();
	        	for(int i = 0; i < contentArr.length; i++){
	        		if (i == contentArr.length-1) {
						builder.append(contentArr[i]);
					}else{
						builder.append(contentArr[i]+"|");
					}
	        	}
	        	itemRecord.setCheck_content(builder.toString());
			}
		});
		holder.check_input.addTextChangedListener(holder.inputWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed field text replaces this position's value, and the array is joined
				// into check_content in the same way as for the checkbox.
				String input = holder.check_input.getText().toString().trim();
					contentArr[position] = input;
                	StringBuilder builder = new StringBuilder();
                	for(int i = 0; i < contentArr.length; i++){
                		if (i == contentArr.length-1) {
    						builder.append(contentArr[i]);
    					}else{
                            builder.append(contentArr[i]+"|");
    					}
                	}
                	itemRecord.setCheck_content(builder.toString());
			}
		});
		holder.check_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no points yet, the first point is seeded as "1000,1000" and "new" with "y"
				// or "null" as its value. Otherwise each field gets one more "|" value appended;
				// for example, pointXY "10,20" becomes "10,20|1000,1000".
				if (contentArr.length == 0) {
					itemRecord.setPointXY("1000,1000");
					if (isNumber == 1) {
						itemRecord.setCheck_content("y");
					}else if (isNumber == 2) {
						itemRecord.setCheck_content("null");
					}
					itemRecord.setPoint_pic_id("new");
				}else{
					itemRecord.setPointXY(itemRecord.getPointXY()+"|1000,1000");
					if (isNumber == 1) {
						itemRecord.setCheck_content(itemRecord.getCheck_content()+"|y");
					}else if (isNumber == 2) {
						itemRecord.setCheck_content(itemRecord.getCheck_content()+"|null");
					}
					itemRecord.setPoint_pic_id(itemRecord.getPoint_pic_id()+"|new");
                }
				// Splitting the updated content again adds the new value as a row just above the
				// add row.
				setData(itemRecord);
			}
		});
		return convertView;
	}

}
