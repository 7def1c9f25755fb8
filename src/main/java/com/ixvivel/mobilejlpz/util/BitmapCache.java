/*
 * Volley image cache keyed by URL, kept in an LruCache that evicts the least recently used bitmaps
 * once their total size passes its budget.
 */
package com.ixvivel.mobilejlpz.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图标的内存缓存（最多 10 MB）
 */
public class BitmapCache implements ImageLoader.ImageCache {

	/**
	 * The budget is in bytes, 10 × 1024 × 1024.
	 */
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Size is counted in bytes to match the budget; a 100×100 ARGB_8888 bitmap has
			// 400-byte rows and counts 40,000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
