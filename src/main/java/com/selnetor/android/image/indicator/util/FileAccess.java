/*
 * Wraps a string's bytes, encoded with the platform default charset, in an in-memory input stream.
 */
package com.selnetor.android.image.indicator.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileAccess{
	// 将字符串转化为输入流。
	public static InputStream String2InputStream(String str) {

		InputStream stream = new ByteArrayInputStream(str.getBytes());

		return stream;

	}
}
