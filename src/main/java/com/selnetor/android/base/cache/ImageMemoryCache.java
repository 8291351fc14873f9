/*
 * First level of the image cache, an in-memory LRU map from URL to bitmap whose size limit is
 * counted in bytes.
 */
package com.selnetor.android.base.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片内存缓存(图片缓存的第一级), 以图片URL为键
 */
public class ImageMemoryCache {
	private final LruCache<String, Bitmap> cache;

	/**
	 * @param context 用于取得应用可用内存, 缓存大小为其1/8
	 */
	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// memClass is in megabytes, so e.g. 64 gives 1024*1024*64/8 = 8,388,608 bytes; sizeOf has
		// to return the same unit.
		cache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Bytes per row times rows gives the bitmap's pixel memory.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * @return 没有缓存时返回 null
	 */
	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		// Null bitmaps are skipped because LruCache.put throws on a null value.
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
