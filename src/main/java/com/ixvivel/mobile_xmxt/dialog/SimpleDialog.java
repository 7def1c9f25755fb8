/*
 * Wraps an AlertDialog built from a custom layout with a title, a linkified body and two buttons,
 * and forwards button clicks to an optional listener. Construction does everything: it stores the
 * four texts, inflates the view, wires both buttons to this object and shows the dialog at once.
 * Later calls such as setCancleBtnVisibility or SetOnMySimpleDialogListener therefore act on a
 * dialog already on screen. A listener set after a click has happened does not hear that click.
 */
package com.ixvivel.mobile_xmxt.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;

public class SimpleDialog implements View.OnClickListener {
    private AlertDialog mDialog;
    private Context mContext;
    public TextView mTitleTv;
    public TextView mContentTv;
    private Button mCancleBtn;
    private Button mSureBtn;
    private OnMySimpleDialogListener mSimpleDialogistener;

    private String mTextTitle;
    private String mTextContent;
    private String mTextCancle;
    private String mTextSure;
    private boolean mCanceledOnTouchOutside = true;


    public SimpleDialog(Context context, String textTitle, String textContent, String textCancle, String textSure, boolean canceledOnTouchOutside) {
        this.mContext = context;
        this.mTextTitle = textTitle;
        this.mTextContent = textContent;
        this.mTextCancle = textCancle;
        this.mTextSure = textSure;
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        createDialog();
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_simple_dialog, null);
        mTitleTv = (TextView) view.findViewById(R.id.dialog_tv_title);
        mContentTv = (TextView) view.findViewById(R.id.dialog_tv_content);
        mCancleBtn = (Button) view.findViewById(R.id.dialog_btn_cancle);
        mSureBtn = (Button) view.findViewById(R.id.dialog_btn_sure);

        // 为TextView添加链接
        mContentTv.setAutoLinkMask(Linkify.ALL);

        // 设置监听
        mCancleBtn.setOnClickListener(this);
        mSureBtn.setOnClickListener(this);

        builder.setView(view);
        mDialog = builder.create();
        // When true, a touch outside closes the dialog without calling either listener method.
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // Creating the dialog also shows it, so no separate show call is needed after
        // construction.
        showMySimpleDialog();
    }


    public void showMySimpleDialog() {
        // Texts are copied into the views only while the dialog is hidden, so calling this on a
        // visible dialog does nothing. Showing it again after a dismiss reapplies the stored
        // texts.
        if (!mDialog.isShowing()) {
            mTitleTv.setText(mTextTitle);
            mContentTv.setText(mTextContent);
            mCancleBtn.setText(mTextCancle);
            mSureBtn.setText(mTextSure);

            mDialog.show();
            WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            DisplayMetrics dsm = new DisplayMetrics();
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // 设置dialog的宽
            layoutParams.width = (int) (screenWidth * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void disMissMySimpleDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setCancleBtnVisibility(boolean visibile) {
        if (visibile) {
            mCancleBtn.setVisibility(View.VISIBLE);
        } else {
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

    public void SetOnMySimpleDialogListener(OnMySimpleDialogListener listener) {
        mSimpleDialogistener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then notify, so a listener that reopens the dialog
        // through showMySimpleDialog finds it hidden and refills it.
        if (v.getId() == R.id.dialog_btn_cancle) {
            disMissMySimpleDialog();
            if (mSimpleDialogistener != null) {
                mSimpleDialogistener.onMyCancle();
            }
        } else if (v.getId() == R.id.dialog_btn_sure) {
            disMissMySimpleDialog();
            if (mSimpleDialogistener != null) {
                mSimpleDialogistener.onMySure();
            }
        }
    }

    /**
     * mDialog is assigned in the constructor, so it is never null here.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public interface OnMySimpleDialogListener {
        void onMyCancle();

        void onMySure();
    }

}
