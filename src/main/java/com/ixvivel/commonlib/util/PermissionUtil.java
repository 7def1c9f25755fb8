package com.ixvivel.commonlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Each check answers whether the permissions are granted and, when not, asks the user for them;
 * the answer comes to the activity's onRequestPermissionsResult.
 */
public class PermissionUtil {

    /** Storage, asked with request code 1. */
    public static boolean isGrantExternalRW(Activity activity) {
        return check(activity, 1, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGrantExternalCamera(Activity activity) {
        return check(activity, PermissionCode.CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean isGrantExternalRecordAudio(Activity activity) {
        return check(activity, PermissionCode.RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean check(Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
