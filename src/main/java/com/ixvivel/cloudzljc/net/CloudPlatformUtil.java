/*
 * Two static helpers for talking to the server without Volley: one turns a photo file into base64
 * JPEG text, the other sends a form-encoded POST on a new thread. The blocking work stays off the
 * main thread, and results come back through a Handler on the main looper: onSuccess for a 200
 * answer, onFailed through fail for another status or an IOException.
 */
package com.ixvivel.cloudzljc.net;

import com.android.volley.RequestQueue;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 照片转 base64，及不经 Volley 的 HTTP 请求
 */
public class CloudPlatformUtil {

	/** 照片文件压缩为 JPEG 后的 base64 文本 */
	public static String bitmapToBase64(String fileName) throws IOException {
		// decodeFile returns null for a missing or undecodable file, which is turned into an
		// IOException here.
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			throw new IOException("cannot read " + fileName);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 60 of 100 trades detail for size, and NO_WRAP keeps the base64 text free of line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 在后台线程以表单 POST 请求 url，结果（或错误信息）在主线程交给 callBack。
	 */
	public static void executeHttpUrlConnection(final String url, final Map<String, String> params,
			final MobileEduService.RequestCallBack callBack, final String tag) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					StringBuilder body = new StringBuilder();
					// Joins key=value pairs with '&', both sides URL-encoded as UTF-8; a null
					// value is sent empty, so {a=1, b=null} gives a=1&b=. params itself must not
					// be null.
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
					}
					conn = (HttpURLConnection) new URL(RequestQueue.serverUrl(url)).openConnection();
					// A connect or read timeout surfaces as an IOException after 15 seconds and
					// takes the network-failure path.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						fail(main, callBack, "请求失败：" + code);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// read returns -1 at end of stream; the whole body is gathered before decoding
					// so UTF-8 characters split across reads stay intact.
					while ((n = in.read(buf)) > 0) {
						result.write(buf, 0, n);
					}
					in.close();
					final String response = result.toString("UTF-8");
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(response, tag);
						}
					});
				} catch (IOException e) {
					fail(main, callBack, "网络连接失败，请检查网络！");
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static void fail(Handler main, final MobileEduService.RequestCallBack callBack, final String error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailed(error);
			}
		});
	}
}
