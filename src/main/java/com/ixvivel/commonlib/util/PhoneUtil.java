/*
 * Static, stateless queries about the device and the app: connectivity, screen size, app version,
 * installed packages, the Wi-Fi hardware address, free external storage, and brand and model. It
 * also has one setter, which changes the alpha of an activity's window. Each method reads fresh
 * from a system service, the resources or the Build fields on every call, and none of them calls
 * another.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneUtil {

    /** Whether a network is connected. */
    public static boolean checkNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null from getSystemService or from getActiveNetworkInfo reads as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Dims the activity's window: 1 is clear, 0.5 half dark. Other contexts are left alone. */
    public static void setBackgroundAlpha(Context context, float alpha) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            // getAttributes returns the window's params, and setAttributes is needed for the
            // change to take effect.
            activity.getWindow().setAttributes(lp);
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the app's own package is not found, and the caller then gets an
            // empty string.
            return "";
        }
    }

    /** Whether WeChat is installed, so that sharing to it can be offered. */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package by name, so the cost grows with the number of installed
        // apps.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The Wi-Fi MAC address, e.g. "AA:BB:CC:DD:EE:FF"; the Android id where the system hides it. */
    public static String getMac(Context context) {
        try {
            // A null from getNetworkInterfaces makes Collections.list throw, and that also falls
            // through to the Android id.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // The & 0xff makes each byte 0 to 255 so %02X prints two digits. The colon
                        // goes before every byte except the first.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when no wlan0 interface has a non-empty hardware address.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the same rounding as the other dip2px methods, adding 0.5 and then truncating.
        return (int) (dpValue * dm.density + 0.5f);
    }

    /** Free bytes on the external storage, or -1 when none is mounted. */
    public static long sdcardSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Returns the bytes available to this app, not the total size.
        return stat.getAvailableBytes();
    }

    /** Brand and model, e.g. "Xiaomi MI 6". */
    public static String getBrandModel(Context context) {
        // The context argument is not used.
        return Build.BRAND + " " + Build.MODEL;
    }
}
