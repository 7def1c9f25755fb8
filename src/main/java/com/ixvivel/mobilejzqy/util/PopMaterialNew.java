/*
 * Shows a popup list of material names below an anchor view, half the screen wide. Tapping a row
 * stores that entry's id and name, and tapping the "all" entry stores id "0" with a fixed label;
 * either tap closes the popup. The dismiss listener then reads the stored pair. The popup is
 * created on the first show(), and calling show() while it is open closes it. setOnDismissListener
 * dereferences mPopupWindow, so it requires a prior show().
 */
package com.ixvivel.mobilejzqy.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class PopMaterialNew {
	private Activity activity;
	private PopupWindow mPopupWindow;
	private List<MaterialStandard> standards;
	private String material_id;//list中的某个样品的id
	private String material_name;//样品名称
	private int height;
	private int width;
	
	public PopMaterialNew(List<MaterialStandard> standards,Activity activity) {
		super();
		this.standards = standards;
		this.activity = activity;
		
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels / 2;
        // Half the screen width in pixels; for example, 1080 px gives 540 px. It replaces the
        // MATCH_PARENT width set when the popup is created.
        width = dm.widthPixels / 2;
	}
	
	private void initPopupWindow() {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_material, null);
		mPopupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// A fully transparent background, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		mPopupWindow.setBackgroundDrawable(dw);
		
		ListView lv_material_list = (ListView) view.findViewById(R.id.lv_material_list);
		TextView tv_all = (TextView) view.findViewById(R.id.tv_all);//样品名称所有
		MaterialAdapter adapter = new MaterialAdapter();
		lv_material_list.setAdapter(adapter);
		lv_material_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The fields are set before dismiss(), so the dismiss listener receives this row's
				// values.
				material_id = standards.get(position).get_id();
				material_name = standards.get(position).getMaterial_name();
				mPopupWindow.dismiss();
			}
		});
		// More than six entries caps the height at half the screen; with six or fewer the popup
		// wraps its content.
		if(standards!=null && standards.size()>6){
			mPopupWindow.setHeight(height);
		}
		mPopupWindow.setWidth(width);
		tv_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id "0" stands for selecting all materials rather than one entry.
				material_id = "0";
				material_name = "样品名称（全部）";
				mPopupWindow.dismiss();
			}
		});
		
	}
	
	/**
	 *显示在点击view的下方 
	 * @param v
	 */
	public void show(View v){
		if(mPopupWindow==null){
			initPopupWindow();
		}	
		// Calling show() while the popup is open closes it, so the same control can open and close
		// it.
		if(!mPopupWindow.isShowing()){
			mPopupWindow.showAsDropDown(v, 0, 2);
		}else{
			mPopupWindow.dismiss();
		}	
	}
	
	class MaterialAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return standards==null?0:standards.size();
		}

		@Override
		public Object getItem(int position) {
			return standards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_material, parent,false);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_check_num);
				holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_check_state);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows reuse the item layout but show only the name: the count still takes up space,
			// while the image takes none.
			holder.tv_count.setVisibility(View.INVISIBLE);
			holder.iv_state.setVisibility(View.GONE);
			holder.tv_name.setText(standards.get(position).getMaterial_name());
			return convertView;
		}
		 class ViewHolder{
			 TextView tv_name;
			 TextView tv_count;
			 ImageView iv_state;
		 }
	}
	
	public void setOnDismissListener(final DismissListener listener){
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(listener!=null){
					// The stored values are sent even after an outside-tap dismissal. They are
					// null if no row or "all" entry was ever tapped.
					listener.onDismiss(material_id,material_name);
				}
			}
		});
		
	}
	
	public interface DismissListener{
		public void onDismiss(String id,String name);
	}

}
