package com.ixvivel.commonlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixvivel.commonlib.util.cache.BitmapCache;

/**
 * Shows an image from the network in an ImageView: the placeholder first, then the loaded image
 * (kept in BitmapCache), or the placeholder again when loading fails.
 */
public class PicassoUtil {

    private static ImageLoader imageLoader;

    public static void displayImage(Context context, final String url, final int placeholderResId, final ImageView imageView) {
        imageView.setImageResource(placeholderResId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            imageLoader = new ImageLoader(queue, BitmapCache.getInstance(context));
        }
        // A recycled view may be asked for another url before this one arrives.
        imageView.setTag(placeholderResId, url);
        imageLoader.get(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response, String flag) {
                if (url.equals(imageView.getTag(placeholderResId))) {
                    imageView.setImageBitmap(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("PicassoUtil", "load failed: " + url + " " + error);
            }
        });
    }
}
