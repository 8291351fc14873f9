/*
 * Lazily created singleton for the network level of the image cache; downloadBitmap only delegates
 * to Tools.returnBitMap.
 */
package com.selnetor.android.base.cache;

import android.graphics.Bitmap;

import com.selnetor.android.base.util.Tools;

/**
 * 从网络取得图片(图片缓存的第三级)
 */
public class ImageGetFromHttp {
	private static ImageGetFromHttp instance;

	private ImageGetFromHttp() {
	}

	/**
	 * Synchronized so two threads asking at once cannot create two instances.
	 */
	public static synchronized ImageGetFromHttp getInstance() {
		if (instance == null) {
			instance = new ImageGetFromHttp();
		}
		return instance;
	}

	/**
	 * 下载图片
	 * 
	 * @return 失败时返回 null
	 */
	public Bitmap downloadBitmap(String url) {
		return Tools.returnBitMap(url);
	}
}
