/*
 * Streams a file from a URL into the temp folder as the package name plus ".apk", updating a
 * progress dialog in bytes, and returns that file. Any network or file error propagates to the
 * caller.
 */
package com.ixvivel.mobilejlpz.util.update;

import android.app.ProgressDialog;

import com.ixvivel.commonlib.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到临时目录，进度显示在对话框上
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd, String packageName) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// If the server sends no length, getContentLength is -1 and the bar's maximum is set to
		// that.
		pd.setMax(conn.getContentLength());
		File file = new File(FileUtil.getTmpPath(), packageName + ".apk");
		// Creates the temp folder first, or the FileOutputStream below would fail.
		file.getParentFile().mkdirs();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = conn.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is the running byte total; an int holds it below 2 GB.
				pd.setProgress(total);
			}
		} finally {
			// The nested finally blocks still close the input and disconnect even if an earlier
			// close throws.
			try {
				if (fos != null) fos.close();
			} finally {
				try {
					if (is != null) is.close();
				} finally {
					conn.disconnect();
				}
			}
		}
		// Returned only after the streams are closed, so the whole file is on disk.
		return file;
	}
}
