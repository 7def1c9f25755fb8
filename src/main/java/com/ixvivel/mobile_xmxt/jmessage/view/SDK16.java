/*
 * Static helper that posts a Runnable to run on the view's next animation frame.
 */
package com.ixvivel.mobile_xmxt.jmessage.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
    public static void postOnAnimation(View v, Runnable r){
        v.postOnAnimation(r);
    }
}
