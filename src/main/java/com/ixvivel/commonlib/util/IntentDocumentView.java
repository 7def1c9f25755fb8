/*
 * Each public method returns an Intent without starting it, and the caller starts it. The document
 * methods all go through fileIntent and differ only in MIME type.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that dial a number or open a downloaded document in an app that reads it.
 */
public class IntentDocumentView {

    public static Intent getCallIntent(String phone) {
        // ACTION_DIAL only fills the number into the dialer, so no call-phone permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getWordFileIntent(Context context, String path) {
        return fileIntent(context, path, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, String path) {
        return fileIntent(context, path, "application/vnd.ms-excel");
    }

    public static Intent getZipRarFileIntent(Context context, String path) {
        return fileIntent(context, path, "application/zip");
    }

    public static Intent getPdfFileIntent(Context context, String path) {
        return fileIntent(context, path, "application/pdf");
    }

    private static Intent fileIntent(Context context, String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting from a non-activity Context, and the read grant lets the
        // viewing app open a content URI it could not read otherwise.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The MIME type selects which apps can view the file, and startActivity throws
        // ActivityNotFoundException when none is installed.
        intent.setDataAndType(FileUtil.getUri(context, new File(path)), type);
        return intent;
    }
}
