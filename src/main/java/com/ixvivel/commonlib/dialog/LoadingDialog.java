/*
 * Keeps one platform ProgressDialog in a static field so callers can show and close a shared
 * spinner with a message. The static ShowProgressDialog overloads store the message, then call
 * show only when nothing is showing; show builds a new non-cancelable spinner from the stored
 * text. CloseProgressDialog dismisses and DestroyDialog cancels, and both clear the field. The
 * instance methods act on the same static state.
 */
package com.ixvivel.commonlib.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixvivel.commonlib.R;

public class LoadingDialog {
    /**
     * Read only by show; setMessage changes the text for the next show, not for a dialog already
     * visible.
     */
    private static String message;

    private static ProgressDialog mProgressDialog;

    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    protected static void show(Context context) {
        mProgressDialog = new ProgressDialog(context);
        // STYLE_SPINNER here is 0, the same value as ProgressDialog.STYLE_SPINNER.
        mProgressDialog.setProgressStyle(STYLE_SPINNER);

        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();
    }

    protected void hide() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static boolean isShowing() {
        return mProgressDialog == null ? false : mProgressDialog.isShowing();
    }

    /**
     * Replaces the shared dialog without an isShowing check and sets no message; the bar runs from
     * 0 to 100.
     */
    public void showHorizontal(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public static void ShowProgressDialog(Context context, String messageStr) {
        message = messageStr;
        if (!isShowing()) {
            show(context);
        }
    }

    public static void ShowProgressDialog(Context context) {
        // The no-message overload falls back to a string resource rather than empty text.
        message = context.getResources().getString(R.string.progress_text_messages);
        if (!isShowing()) {
            show(context);
        }
    }

    public static void CloseProgressDialog() {
        if (mProgressDialog != null && isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static void DestroyDialog() {
        // Unlike CloseProgressDialog, this clears the field even when the dialog is not showing.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }
}
