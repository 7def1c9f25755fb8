package com.ixvivel.commonlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Photo handling: scaling a taken photo down, saving it to the photo folder, stamping it and
 * turning a file into the Base64 text that uploads carry.
 */
public class BitmapUtils {

    /** The longest side a stored photo keeps. */
    private static final int MAX_SIDE = 1280;

    /** Decodes the image file at most MAX_SIDE pixels on its longest side. */
    public static Bitmap scaleBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves the bitmap as a JPEG under FileUtil.getImgPath() and returns its path. */
    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(FileUtil.getImgPath(), UUID.randomUUID().toString() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    /** A copy of the icon with the number in a red badge of the given text size and radius (px). */
    public static Bitmap drawNumberToBitmap(Bitmap bitmap, String number, int textSize, int radius) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(copy.getWidth() - radius, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(number, copy.getWidth() - radius, radius - (paint.descent() + paint.ascent()) / 2, paint);
        return copy;
    }

    /** A copy of the photo with the current date and time in its bottom right corner. */
    public static Bitmap drawDate2Bitmap(Bitmap bitmap) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);
        paint.setTextSize(copy.getWidth() / 25f);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(TimeUtil.getStringDate(), copy.getWidth() - 10, copy.getHeight() - 10, paint);
        return copy;
    }

    /** The photo file as Base64 text. */
    public static String getPhotoString(String path) {
        return getFileString(path);
    }

    /** The photo, scaled and compressed as JPEG at the given quality (0-100), as Base64 text; "" when it can't be read. */
    public static String getPhotoString(String path, int quality) {
        Bitmap bitmap = scaleBitmap(path);
        if (bitmap == null) {
            return "";
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Any file as Base64 text. */
    public static String getFileString(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
