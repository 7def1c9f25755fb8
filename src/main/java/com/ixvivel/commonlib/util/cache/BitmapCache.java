/*
 * Volley's ImageLoader memory cache, keyed by URL, keeps recently used bitmaps in an LruCache. It
 * evicts the least recently used ones once their total byte count passes the budget. getInstance
 * hands out one shared object created on the first call, and being synchronized keeps two threads
 * from creating two.
 */
package com.ixvivel.commonlib.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of loaded images, up to an eighth of the heap.
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance;
    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // The budget is in bytes, matching sizeOf. With a 256 MB heap limit it is 32 MB.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
