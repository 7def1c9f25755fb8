/*
 * Stand-in for com.yanzhenjie:alertdialog (not served here), which the served permission
 * library (com.yanzhenjie:permission) builds its "go to settings" dialog with: the members
 * that library calls, on Android's own AlertDialog.
 */
package com.yanzhenjie.alertdialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Unlike the library's dialog, this wrapper only keeps the platform dialog it shows and offers no
 * methods on it, such as dismiss, so callers cannot close or query the dialog it returns.
 */
public class AlertDialog {

    private final android.app.AlertDialog dialog;

    private AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static Builder newBuilder(Context context) {
        final android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(context);
        return new Builder() {
            @Override
            public Builder setCancelable(boolean cancelable) {
                b.setCancelable(cancelable);
                return this;
            }

            @Override
            public Builder setTitle(int titleId) {
                b.setTitle(titleId);
                return this;
            }

            @Override
            public Builder setTitle(CharSequence title) {
                b.setTitle(title);
                return this;
            }

            @Override
            public Builder setMessage(int messageId) {
                b.setMessage(messageId);
                return this;
            }

            @Override
            public Builder setMessage(CharSequence message) {
                b.setMessage(message);
                return this;
            }

            @Override
            public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
                b.setPositiveButton(textId, listener);
                return this;
            }

            @Override
            public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
                b.setPositiveButton(text, listener);
                return this;
            }

            @Override
            public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
                b.setNegativeButton(textId, listener);
                return this;
            }

            @Override
            public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
                b.setNegativeButton(text, listener);
                return this;
            }

            @Override
            public AlertDialog show() {
                return new AlertDialog(b.show());
            }
        };
    }

    public interface Builder {
        Builder setCancelable(boolean cancelable);

        Builder setTitle(int titleId);

        Builder setTitle(CharSequence title);

        Builder setMessage(int messageId);

        Builder setMessage(CharSequence message);

        Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener);

        Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

        AlertDialog show();
    }
}
