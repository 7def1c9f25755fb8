/*
 * Builds a provider authority from the context's package name plus ".provider".
 */
package com.ixvivel.commonlib.util;

import android.content.Context;

/**
 * provider相关工具类
 */
public class ProviderUtil {

    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
