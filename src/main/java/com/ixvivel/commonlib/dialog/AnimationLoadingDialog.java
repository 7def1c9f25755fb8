/*
 * Shows one app-wide, non-cancelable loading dialog with a frame animation and optional text, kept
 * in static fields so any caller can show or close it. The ShowProgressDialog overloads store the
 * message and call show only when no dialog is currently showing. show inflates the layout and
 * starts the animation. It displays the dialog only when the Context unwraps to an Activity that
 * is not finishing. Once shown, a lifecycle callback dismisses it when that Activity is destroyed,
 * while CloseProgressDialog stops the animation and clears both statics directly.
 */
package com.ixvivel.commonlib.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.R;

public class AnimationLoadingDialog {
    /**
     * Text for the next show; each ShowProgressDialog overload sets it before show reads it, so it
     * never applies to a dialog already on screen.
     */
    private static String message;

    /**
     * The single dialog shared by every caller; null before the first show and after a close or
     * owner destruction, which isShowing reports as not showing.
     */
    private static Dialog mProgressDialog;
    private static AnimationDrawable animationDrawable;

    public static final int STYLE_SPINNER = 0;
    public static final int STYLE_HORIZONTAL = 1;

    /**
     * Builds a new dialog on every call and overwrites both statics, so callers guard it with
     * isShowing; if the owner is missing or finishing, the dialog is stored but never shown, so
     * isShowing stays false and the next call builds another.
     */
    public static void show(Context context) {
        View dailogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_loading, null);
        ImageView animation_image = (ImageView) dailogView.findViewById(R.id.iv_animation);
        animation_image.setImageResource(R.drawable.animation_loading);
        // The cast requires animation_loading to be an animation-list drawable, otherwise it
        // throws ClassCastException.
        animationDrawable = (AnimationDrawable) animation_image.getDrawable();
        animationDrawable.start();

        TextView tv_loading_describe = (TextView) dailogView.findViewById(R.id.tv_loading_describe);
        // An empty message leaves the layout's own text, which is what the no-argument overload
        // relies on by setting "".
        if (!TextUtils.isEmpty(message)) {
            tv_loading_describe.setText(message);
        }
        dailogView.setBackgroundColor(context.getResources().getColor(R.color.trans));

        mProgressDialog = new Dialog(context, R.style.dialog);
        mProgressDialog.setContentView(dailogView);
        // Back presses cannot dismiss it; only the three-argument overload changes this, after
        // show returns.
        mProgressDialog.setCancelable(false);

        // A dialog window needs a live Activity, so an application context or a finishing Activity
        // gets no show and no destroy callback.
        Activity owner = AnimationLoadingDialog.getActivity(context);
        if (AnimationLoadingDialog.isLiving(owner)) {
            mProgressDialog.show();
            releaseOnDestroy(owner, mProgressDialog);
        }

    }

    /**
     * Adds an application-wide callback per shown dialog; each callback removes itself when its
     * owner is destroyed.
     */
    private static void releaseOnDestroy(final Activity owner, final Dialog dialog) {
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The callback fires for every Activity in the app, so only the owner, compared by
                // identity, triggers cleanup.
                if (activity != owner) return;
                // Unregistering first stops the callback, which holds the owner and dialog, from
                // staying registered after the owner is gone.
                owner.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (dialog.isShowing()) dialog.dismiss();
                // Statics are cleared only if they still refer to this dialog, so a newer dialog
                // shown on another Activity keeps its state.
                if (mProgressDialog == dialog) {
                    if (animationDrawable != null) animationDrawable.stop();
                    mProgressDialog = null;
                    animationDrawable = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity appears; for example a theme wrapper
     * around an Activity yields that Activity, while an application context yields null.
     */
    private static Activity getActivity(Context mContext) {
        Activity activity = null;
        Context context = mContext;
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    /**
     * True only for a non-null Activity that is not finishing; each other case is logged.
     */
    private static boolean isLiving(Activity activity) {
        boolean living = false;

        if (activity == null) {
            Log.d("wisely", "activity == null");
        } else if (activity.isFinishing()) {
            Log.d("wisely", "activity is finishing");
        } else {
            living = true;
        }

        return living;
    }

    public static void ShowProgressDialog(Context context, String messageStr) {
        message = messageStr;
        if (!isShowing()) {
            show(context);
        }
    }

    public static void ShowProgressDialog(Context context, String messageStr, boolean cancelAble) {
        message = messageStr;
        if (!isShowing()) {
            show(context);
            // Applied only when a new dialog was built; if one was already showing, its cancelable
            // setting stays as it was.
            mProgressDialog.setCancelable(cancelAble);
        }
    }

    public static void ShowProgressDialog(Context context) {
        message = "";
        if (!isShowing()) {
            show(context);
        }
    }

    public static void CloseProgressDialog() {
        // Acts only on a showing dialog; one that was built but never shown stays in the statics.
        if (mProgressDialog != null && isShowing()) {
            animationDrawable.stop();
            mProgressDialog.dismiss();
            mProgressDialog = null;
            animationDrawable = null;
        }
    }

    public static boolean isShowing() {
        return mProgressDialog == null ? false : mProgressDialog.isShowing();
    }
}
