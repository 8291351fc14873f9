package com.selnetor.android.base.util;

/**
 * 字符串工具
 */
public class CqTool {

	/**
	 * null 转为 ""(同 StringUtil.convertEmpty)
	 */
	public static String convertNull(String str) {
		return StringUtil.convertEmpty(str);
	}
}
