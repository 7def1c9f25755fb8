/*
 * Stand-in for Volley's ImageLoader (com.android.volley.toolbox) of the small working replacement
 * of Volley: fetches an image through the RequestQueue, decodes it and keeps it in the given cache.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    private final RequestQueue queue;
    private final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** Hands the image to the listener on the main looper, from the cache when it holds it. */
    public Request<Bitmap> get(final String url, final Response.Listener<Bitmap> listener,
                               Response.ErrorListener errorListener) {
        Bitmap cached = cache == null ? null : cache.getBitmap(url);
        if (cached != null) {
            listener.onResponse(cached, url);
            return null;
        }
        Request<Bitmap> request = new Request<Bitmap>(Request.Method.GET, url, errorListener) {
            @Override
            protected Bitmap parseResponse(byte[] body, String charset) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    throw new VolleyError("not an image: " + url);
                }
                return bitmap;
            }

            @Override
            protected void deliverResponse(Bitmap response) {
                if (cache != null) {
                    cache.putBitmap(url, response);
                }
                listener.onResponse(response, url);
            }
        };
        return queue.add(request);
    }
}
