/*
 * Decodes the file twice: first only for its size, then at the power-of-two sample that fits.
 */
package com.ixvivel.commonlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapHelp {

    /** A thumbnail of the image file, at most about 480x800 pixels. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // A 1920x2560 photo: /2 gives 960x1280, too big; /4 gives 480x640, which fits, so the
        // sample is 4.
        while (options.outWidth / sample > 480 || options.outHeight / sample > 800) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
