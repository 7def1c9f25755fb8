/*
 * Shows a given view as a full-width popup that slides up from the bottom of the screen; dissmis
 * closes it.
 */
package com.ixvivel.mobilejlpz.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixvivel.mobilejlpz.R;

public class PopWindowUtil {  
  
    private PopupWindow mPopupWindow;  
  
    /**
     * Each call builds a new popup and overwrites the field, so dissmis can only reach the most
     * recent one.
     */
    public  void showPopWindow(View contentView) {  
        // 实例化PopupWindow  
        mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,  
                LayoutParams.WRAP_CONTENT);//宽高
        mPopupWindow.setFocusable(true);  
        // A fully transparent background drawable, together with focus, lets the back key and taps
        // outside close the popup.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);  
        mPopupWindow.setBackgroundDrawable(dw);  
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);// 弹出动画
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);// 在底部弹出
    } 
    
    public void dissmis() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
  
}
