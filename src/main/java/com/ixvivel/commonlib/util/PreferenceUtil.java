package com.ixvivel.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preferences file, chosen by the last init call; writes are committed at once
 * so that code reading the same file directly sees them.
 */
public class PreferenceUtil {

    private static SharedPreferences sp;

    public static void init(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static boolean getBool(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }
}
