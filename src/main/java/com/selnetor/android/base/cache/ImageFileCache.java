/*
 * Second level of the image cache, kept on disk. Each URL maps to a PNG file in imgcache under the
 * app file directory, named by the URL's MD5 hex, so any URL gives a fixed, file-safe name.
 * getImage decodes that file, and saveBitmap re-encodes the bitmap as PNG before writing it
 * through FileTools.
 */
package com.selnetor.android.base.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selnetor.android.base.Security.Md5Encrypt;
import com.selnetor.android.base.util.FileTools;
import com.selnetor.android.push.MyApplication;

import java.io.ByteArrayOutputStream;

/**
 * 图片文件缓存(图片缓存的第二级), 以图片URL为键, 文件在 APP_FILE_DIR/imgcache 下
 */
public class ImageFileCache {
	private static final String CACHE_DIR = "imgcache";

	/**
	 * @return 没有缓存文件时返回 null
	 */
	public Bitmap getImage(String url) {
		// decodeFile returns null rather than throwing when the file is missing or cannot be
		// decoded.
		return BitmapFactory.decodeFile(getCachePath() + "/" + fileName(url));
	}

	/**
	 * 保存图片(PNG)
	 */
	public void saveBitmap(Bitmap bitmap, String url) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		FileTools.outputDataToFile(getCachePath(), fileName(url), out.toByteArray());
	}

	private static String getCachePath() {
		return MyApplication.APP_FILE_DIR + "/" + CACHE_DIR;
	}

	/** 文件名: URL的MD5 */
	private static String fileName(String url) {
		// A null URL gives "null.png", because md5 returns null for null.
		return Md5Encrypt.md5(url) + ".png";
	}
}
