/* Stand-in for the Hikvision VMS SDK's file helper (not served here): the snapshot folder. */
package com.hikvision.sdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static File getPictureDirPath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }
}
