// Stand-in for the UnionPay UPOMP plug-in's UPOMP: no payment plug-in here, so no payment is made and
// getPayResult() has no result (null: unpaid). init() clears the result; only a test may set payResult
// (the plug-in's result XML, "<respCode>0000</respCode>" = paid) after init().
package com.unionpay.upomp.bypay.util;

public class UPOMP {
	/** Test hook: the plug-in's result XML; null = no payment made. */
	public static String payResult = null;

	public static void init() {
		payResult = null;
	}

	public static String getPayResult() {
		return payResult;
	}
}
