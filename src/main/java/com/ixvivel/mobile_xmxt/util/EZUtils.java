/*
 * Writes a captured video frame to a file as JPEG.
 */
package com.ixvivel.mobile_xmxt.util;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 萤石视频：保存抓图
 */
public class EZUtils {

	/** 把抓到的图以 JPEG 存到 path（没有目录就建）；写不进去时抛 InnerException */
	public static void saveCapturePictrue(String path, Bitmap bitmap) throws InnerException {
		// A null bitmap writes nothing and raises no error.
		if (bitmap == null) {
			return;
		}
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			// Wraps the I/O failure in the SDK's InnerException with 0 as its code; the stream is
			// still closed in finally.
			throw new InnerException(e.getMessage(), 0);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
