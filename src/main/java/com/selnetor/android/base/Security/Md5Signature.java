/*
 * Checks a signature by passing the content with the key appended to Md5Encrypt.md5 and comparing
 * that against the given sign. One lazily created shared instance serves every caller of
 * getInstance.
 */
package com.selnetor.android.base.Security;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Signature implements Signature {

	private static Md5Signature instance = null;

	private Md5Signature() {

	}

	public static Md5Signature getInstance() {
		if (instance == null) {
			instance = new Md5Signature();
		}
		return instance;
	}

	@Override
	public String sign(String content, String keyStr) {
		// TODO 暂时忽略 这个方法
		return null;
	}

	@Override
	public boolean verify(String content, String sign, String keyStr) {
		boolean res = false;
		String newSign = Md5Encrypt.md5(content + keyStr);
		if (sign != null) {
			Charset utf8 = Charset.forName("UTF-8");
			// MessageDigest.isEqual compares the UTF-8 bytes; a null sign skips this and leaves
			// the result false.
			if (MessageDigest.isEqual(newSign.getBytes(utf8), sign.getBytes(utf8))) {
				res = true;
			}
		}
		return res;
	}

}
