package com.selnetor.android.user;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密/解密
 * 
 * DES/ECB/PKCS5Padding; the key is the first 8 bytes of the key text (UTF-8). The plain text is
 * UTF-8 and the cipher text is written as lower-case hex, so it can be sent as a request value
 * and kept in preferences as it is. The server side decrypts with this same class.
 */
public class DESCrypter {
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * 加密
	 * 
	 * @param plainText 原文
	 * @param key 密钥(至少8个字符, 只用前8字节)
	 * @return 十六进制密文; 原文为 null 或加密失败时返回 null
	 */
	public static String encrypt(String plainText, String key) {
		if (plainText == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
			return toHex(cipher.doFinal(plainText.getBytes("UTF-8")));
		} catch (GeneralSecurityException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * 解密
	 * 
	 * @param cipherText 十六进制密文
	 * @param key 密钥(与加密时相同)
	 * @return 原文; 密文为 null 时返回 null, 为 "" 时返回 ""; 密文不合法或密钥不符时返回 null
	 */
	public static String decrypt(String cipherText, String key) {
		if (cipherText == null) {
			return null;
		}
		if (cipherText.length() == 0) {
			return "";
		}
		try {
			byte[] data = fromHex(cipherText);
			if (data == null) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(key));
			return new String(cipher.doFinal(data), "UTF-8");
		} catch (GeneralSecurityException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private static SecretKey getKey(String key) throws GeneralSecurityException, UnsupportedEncodingException {
		// DESKeySpec uses the first 8 bytes and throws InvalidKeyException for fewer.
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	/** Returns null for text of odd length or with a non-hex character. */
	private static byte[] fromHex(String text) {
		if (text.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int high = Character.digit(text.charAt(i * 2), 16);
			int low = Character.digit(text.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}
}
