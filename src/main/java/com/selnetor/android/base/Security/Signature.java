package com.selnetor.android.base.Security;

/**
 * 数字签名接口
 * 
 */
public interface Signature {

	/**
	 * 签名
	 * @param content 明文
	 * @param keyStr 密钥
	 * @return 签名
	 */
	public String sign(String content, String keyStr);

	/**
	 * 验证签名
	 * 
	 * @param content
	 *            明文
	 * @param sign
	 *            签名
	 * @param keyStr
	 *            密钥
	 * @return 签名是否一致
	 */
	public boolean verify(String content, String sign, String keyStr);
}
