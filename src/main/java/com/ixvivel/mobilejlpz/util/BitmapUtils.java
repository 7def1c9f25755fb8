/*
 * Shrinks photo files by a power-of-two sample factor and turns the result into a Base64 JPEG
 * string for upload.
 */
package com.ixvivel.mobilejlpz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 照片的缩放与上传编码
 */
public class BitmapUtils {

	/** 长边不超过 1280 像素的缩小图；文件无法解码时返回 null */
	public static Bitmap scaleBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the factor until the long side fits; for a 4000×3000 photo, 4000 and 2000 are
		// too large and 1000 passes, so the factor is 4 and the decode is about 1000×750.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 照片压成 JPEG 后的 Base64 文本；无法解码时返回 "" */
	public static String getPhotoString(String path) {
		Bitmap bitmap = scaleBitmap(path);
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100; scaling happens before this, so both steps shrink the bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP gives one unbroken line with no line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
