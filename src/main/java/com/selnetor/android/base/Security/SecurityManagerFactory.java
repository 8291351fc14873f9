package com.selnetor.android.base.Security;

public class SecurityManagerFactory {
	/**
	 * 得到签名的实例
	 * 
	 * @param type 签名方式，目前只支持 "md5"
	 * @return 签名实例，不支持的方式返回 null
	 */
	public static Signature getSignatureInstance(String type) {
		if (type.equals("md5")) {
			return Md5Signature.getInstance();
		} else {
			return null;
		}
	}
}
