/*
 * Shows a fixed-size popup under an anchor view that displays six text fields of one material
 * standard. The popup is sized from the screen when the object is constructed, built on the first
 * show(), and toggled by calls after that.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.molilejzqy.R;

public class PopStandard {
	private Activity activity;
	private PopupWindow mPopupWindow;
	private MaterialStandard standard;
	private int height;
	private int width;
	public PopStandard(MaterialStandard standard,Activity activity) {
		super();
		this.standard = standard;
		this.activity = activity;
		
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels / 2;
        // Integer division happens before the multiply. For example, 1080 px gives 360 × 2 = 720,
        // and 1081 px also gives 720.
        width = (dm.widthPixels / 3) * 2;
	}
	
	private void initPopupWindow() {
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_standard, null);
		// Both dimensions are fixed in pixels, so long text has to fit within half the screen
		// height.
		mPopupWindow = new PopupWindow(view, width, height);
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
		mPopupWindow.setBackgroundDrawable(dw);
		TextView tv_test_name = (TextView) view.findViewById(R.id.tv_test_name);
		TextView tv_rol = (TextView) view.findViewById(R.id.tv_rol);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
		TextView tv_proid = (TextView) view.findViewById(R.id.tv_proid);
		TextView tv_guifan = (TextView) view.findViewById(R.id.tv_guifan);
		TextView tv_standard = (TextView) view.findViewById(R.id.tv_standard);
		// With a null standard the views keep whatever text the layout defines.
		if(standard!=null){
			tv_test_name.setText(standard.getTest_items());
			tv_rol.setText(standard.getLot_rule());
			tv_num.setText(standard.getSample_number());
			tv_proid.setText(standard.getTest_period());
			tv_guifan.setText(standard.getStandard_name());
			tv_standard.setText(standard.getTest_standard_name());
		}
		mPopupWindow.setAnimationStyle(R.style.popstandard_anim_style);
		
		
	}
	
	/**
	 *显示在点击view的下方 
	 * @param v
	 */
	public void show(View v){
		if(mPopupWindow==null){
			initPopupWindow();
		}	
		if(!mPopupWindow.isShowing()){
			// Opens 5 px below the anchor, or closes the popup if it is already showing.
			mPopupWindow.showAsDropDown(v, 0, 5);
		}else{
			mPopupWindow.dismiss();
		}	
	}

}
