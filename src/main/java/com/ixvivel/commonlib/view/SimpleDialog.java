/*
 * Wraps an AlertDialog built from a custom layout with a title, a linkified content text and
 * cancel and confirm buttons. The constructor stores the four texts and the cancel flag, then
 * createDialog inflates and wires the views and shows the dialog at once, so creating an instance
 * also displays it. showMySimpleDialog writes the stored texts into the views each time it opens
 * the dialog and then sizes the window. Either button dismisses the dialog first and then calls
 * the optional listener.
 */
package com.ixvivel.commonlib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.commonlib.R;

public class SimpleDialog implements View.OnClickListener {

	public interface OnMySimpleDialogListener {
		void onMyCancle();

		void onMySure();
	}

	private AlertDialog mDialog;
	private Button mCancleBtn,mSureBtn;
	public TextView mTitleTv, mContentTv;
	private Context mContext;

	private OnMySimpleDialogListener mSimpleDialogistener;
	private String mTextTitle, mTextContent,mTextCancle,mTextSure;
	
	/**
	 * One flag drives both setCanceledOnTouchOutside and setCancelable, so false also blocks the
	 * back key from closing the dialog.
	 */
	private boolean mCanceledOnTouchOutside = true;

	public SimpleDialog(Context context, String textTitle, String textContent,
						 String textCancle, String textSure,
						boolean canceledOnTouchOutside) {
		mContext = context;
		mTextTitle = textTitle;
		mTextContent = textContent;
		mTextCancle = textCancle;
		mTextSure = textSure;
		mCanceledOnTouchOutside = canceledOnTouchOutside;
		createDialog();

	}

	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		View dialolgView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_simple_dialog, null);
		mTitleTv = (TextView) dialolgView
				.findViewById(R.id.dialog_tv_title);
		mContentTv = (TextView) dialolgView
				.findViewById(R.id.dialog_tv_content);
		mCancleBtn = (Button) dialolgView
				.findViewById(R.id.dialog_btn_cancle);
		mSureBtn = (Button) dialolgView
				.findViewById(R.id.dialog_btn_sure);
		
		// Web addresses, emails, phone numbers and map addresses in the content text become
		// tappable links.
		mContentTv.setAutoLinkMask(Linkify.ALL);
		// Both buttons route to onClick below, which tells them apart by view id.
		mCancleBtn.setOnClickListener(SimpleDialog.this);
		mSureBtn.setOnClickListener(SimpleDialog.this);

		builder.setView(dialolgView);

		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		mDialog.setCancelable(mCanceledOnTouchOutside);
		showMySimpleDialog();
	}

	public void showMySimpleDialog() {
		// When the dialog is already showing this does nothing, so the stored texts are not
		// re-applied.
		if (!mDialog.isShowing()) {
			mTitleTv.setText(mTextTitle);
			mContentTv.setText(mTextContent);
			mCancleBtn.setText(mTextCancle);
			mSureBtn.setText(mTextSure);
			
			mDialog.show();
			WindowManager.LayoutParams attributes = mDialog.getWindow()
					.getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			
			// The window takes 80% of the display width, e.g. a 1080 px wide screen gives
			// (int)(1080 * 0.8) = 864 px; height wraps the content.
			attributes.width = (int)(screenWidth * 0.8);
			attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDialog.getWindow().setAttributes(attributes);
		}
	}

	public void disMissMySimpleDialog() {
		// Safe to call when never shown or already dismissed.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setCancleBtnVisibility(boolean visibile) {
		if (visibile) {
			mCancleBtn.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the button's layout space, unlike INVISIBLE.
			mCancleBtn.setVisibility(View.GONE);
		}
	}

	public void setSureBtnVisibility(boolean visibile) {
		if (visibile) {
			mSureBtn.setVisibility(View.VISIBLE);
		} else {
			mSureBtn.setVisibility(View.GONE);
		}
	}
	
	public void SetOnMySimpleDialogListener(
			OnMySimpleDialogListener simpleDialogistener) {
		mSimpleDialogistener = simpleDialogistener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback, and the callback is skipped when no
		// listener was set.
		if (v.getId() == R.id.dialog_btn_cancle) {
			disMissMySimpleDialog();
			if (null != mSimpleDialogistener) {
				mSimpleDialogistener.onMyCancle();
			}
		} else if (v.getId() == R.id.dialog_btn_sure) {
			disMissMySimpleDialog();
			if (null != mSimpleDialogistener) {
				mSimpleDialogistener.onMySure();
			}
		}
	}

}
