/*
 * Builds a bottom popup in code: one tappable row per item, then a separate cancel row, stacked in
 * a vertical layout and shown at once from the constructor. Each item row carries its index as a
 * tag and shares this object as its click listener. onClick dismisses the popup, then tells the
 * listener which row was tapped. When dimming is asked for and the context is an Activity, the
 * window turns half transparent on show, and the dismiss listener restores it, so every way of
 * closing undoes the dimming.
 */
package com.ixvivel.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A list of choices with a cancel row, shown at the bottom of the screen as soon as it is built.
 * Tapping a row closes it and reports the row's index and text; tapping cancel reports the cancel
 * text.
 */
public class MyPopBottom implements View.OnClickListener {

	public interface MyPopClickListener {
		void myListItemClick(int itemPosition, String itemContent);

		void myCancleClick(String cancleContent);
	}

	private Context mContext;
	private PopupWindow mPopupWindow;
	private TextView mCancleTv;
	private MyPopClickListener mListener;
	private boolean mDimBackground;

	public MyPopBottom(Context context, String cancleText, String[] items, boolean dimBackground) {
		// The context must be an Activity, or the cast fails; the popup is anchored to the decor
		// view of its window.
		this(((Activity) context).getWindow().getDecorView(), context, cancleText, items, dimBackground);
	}

	public MyPopBottom(View showAtView, Context context, String cancleText, String[] items,
			boolean dimBackground) {
		mContext = context;
		mDimBackground = dimBackground;
		float density = context.getResources().getDisplayMetrics().density;
		// Row padding is 14 dp. At density 2 that is 28 px, and the gap above the cancel row is
		// half of it, 14 px.
		int padding = (int) (14 * density);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xFFEEEEEE);
		for (int i = 0; i < items.length; i++) {
			TextView item = createRow(items[i], padding);
			// The tag holds the position that onClick reports to myListItemClick.
			item.setTag(i);
			item.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 1 px gap lets the grey layout background show between the white rows as a
			// divider.
			params.bottomMargin = 1;
			content.addView(item, params);
		}
		mCancleTv = createRow(cancleText, padding);
		mCancleTv.setOnClickListener(this);
		LinearLayout.LayoutParams cancleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cancleParams.topMargin = padding / 2;
		content.addView(mCancleTv, cancleParams);

		mPopupWindow = new PopupWindow(content, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// A background lets outside touches and Back close the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		// The popup is already on screen before a listener can be set, so taps made before
		// setOnMyPopClickListener only close it.
		mPopupWindow.showAtLocation(showAtView, Gravity.BOTTOM, 0, 0);
		setBackgroundAlpha(0.5f);
	}

	private TextView createRow(String text, int padding) {
		TextView row = new TextView(mContext);
		row.setText(text);
		row.setTextSize(16);
		row.setTextColor(0xFF333333);
		row.setGravity(Gravity.CENTER);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(0xFFFFFFFF);
		return row;
	}

	private void setBackgroundAlpha(float alpha) {
		if (mDimBackground && mContext instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
			lp.alpha = alpha;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	public void setOnMyPopClickListener(MyPopClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first runs the dismiss listener, which restores the window alpha before the
		// callback runs.
		mPopupWindow.dismiss();
		if (mListener == null) {
			return;
		}
		if (v == mCancleTv) {
			mListener.myCancleClick(mCancleTv.getText().toString());
		} else {
			// Any view other than the cancel row is an item row, whose tag is its Integer index.
			mListener.myListItemClick((Integer) v.getTag(), ((TextView) v).getText().toString());
		}
	}
}
