/*
 * Returns the given Context, or the MobileZljcApplication instance when the argument is null, so
 * callers may pass null.
 */
package com.ixvivel.mobile_xmxt.util;

import android.content.Context;

import com.ixvivel.cloudzljc.MobileZljcApplication;

public class ContextUtil {
    /**
     * 判断context如果为null，给一个
     * @param context
     * @return
     */
    public static Context getContext(Context context){
        return context == null? MobileZljcApplication.getInstance():context;
    }
}
