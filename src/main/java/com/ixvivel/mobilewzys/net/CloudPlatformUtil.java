/*
 * Sends a form-encoded POST on a new thread and hands the reply text or a failure to a
 * MobileEduService.RequestCallBack, together with the caller's tag. The params map becomes a UTF-8
 * body, and the url is passed through RequestQueue.serverUrl. The response is read in full before
 * onSuccess is called.
 */
package com.ixvivel.mobilewzys.net;

import com.android.volley.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP form POST for the calls that bypass Volley; the reply reaches the callback on a
 * worker thread.
 */
public class CloudPlatformUtil {

    /**
     * Returns at once. Each call starts its own thread, so replies from several calls can arrive
     * in any order, and each callback gets back the tag it was given.
     */
    public static void exectureHttpClient(final String url, final Map<String, String> params,
                                          final MobileEduService.RequestCallBack requestCallBack, final String tag) {
        new Thread() {
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (body.length() > 0) body.append('&');
                        // Keys and values are URL-encoded, and a null value is sent empty: for
                        // example, {a=1, b=null} gives a=1&b=. A null key throws, which ends in
                        // onFailed.
                        body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(RequestQueue.serverUrl(url)).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(body.toString().getBytes("UTF-8"));
                    os.close();
                    // Any status other than 200, including other 2xx codes, is reported as a
                    // failure without reading the body.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        requestCallBack.onFailed(tag);
                        return;
                    }
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try {
                        byte[] buf = new byte[2048];
                        int n;
                        while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
                    } catch (Exception readError) {
                        // On a read error the connection is dropped and the error is rethrown so
                        // the outer catch reports onFailed. The finally block still closes the
                        // stream.
                        conn.disconnect();
                        throw readError;
                    } finally {
                        is.close();
                    }
                    // The body is decoded as UTF-8 whatever charset the server declares.
                    requestCallBack.onSuccess(out.toString("UTF-8"), tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures from encoding, connecting, writing or reading all end here in one
                    // onFailed call with the same tag.
                    requestCallBack.onFailed(tag);
                }
            }
        }.start();
    }
}
