/*
 * Shows a short toast.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        // makeText needs a Looper on the calling thread, which is normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
