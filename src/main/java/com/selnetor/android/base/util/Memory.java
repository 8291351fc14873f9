/*
 * Checks free space on external storage and on the data partition against a 10 MB threshold.
 */
package com.selnetor.android.base.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间检查
 */
public class Memory {
	/** 可用空间低于此值时视为空间不足(10MB) */
	private static final long LOW_MEMORY_BYTES = 10L * 1024 * 1024;

	/**
	 * SD卡可用空间是否不足
	 * 
	 * @return 没有装载SD卡时返回false
	 */
	public static boolean isLowExernalMemory() {
		// Unmounted or read-only external storage counts as not low, so callers cannot tell it
		// apart from ample space.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		return availableBytes(Environment.getExternalStorageDirectory()) < LOW_MEMORY_BYTES;
	}

	/**
	 * 手机内部可用空间是否不足
	 */
	public static boolean isLowInternalMemory() {
		return availableBytes(Environment.getDataDirectory()) < LOW_MEMORY_BYTES;
	}

	@SuppressWarnings("deprecation")
	private static long availableBytes(File path) {
		StatFs stat = new StatFs(path.getPath());
		// Cast to long before multiplying, so e.g. 3,000,000 blocks of 4096 bytes (about 12.3 GB)
		// do not overflow int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
