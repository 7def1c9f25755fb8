/*
 * Helpers that apply one setting to many views at once: either a shared click listener, or a
 * clickable and enabled state that setClickAble pushes down through every nested ViewGroup by
 * recursing on each child.
 */
package com.ixvivel.commonlib.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewClickAbleUtil {

    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /** Makes the views, and every view inside them, clickable and enabled or not. */
    public static void setClickAble(boolean clickAble, View... views) {
        for (View view : views) {
            view.setClickable(clickAble);
            // Enabled is changed together with clickable, so the two always end up equal on every
            // view reached.
            view.setEnabled(clickAble);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setClickAble(clickAble, group.getChildAt(i));
                }
            }
        }
    }
}
