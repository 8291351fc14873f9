// Stand-in for the UnionPay UPOMP plug-in's Utils: keeps the package the plug-in would return to.
package com.unionpay.upomp.bypay.util;

public class Utils {
	private static String packageName;

	public static void setPackageName(String name) {
		packageName = name;
	}
}
