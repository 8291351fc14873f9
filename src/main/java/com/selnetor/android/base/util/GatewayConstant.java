/*
 * Holds payment-gateway codes as constants. Each bank entry pairs an int code with a String code
 * under the same name plus _SEC, while the three THIRD_ entries have an int code only. The int
 * codes repeat: every debit entry uses 0x21, and the credit entries are split between 0x1d and
 * 0x21. So the int alone cannot tell two banks apart, and the _SEC string is the value that
 * differs.
 */
package com.selnetor.android.base.util;

/**
 * 第三方支付网关
 */
public class GatewayConstant {
	/**
	 * 支付宝网关
	 */
	public static final int THIRD_APLIPAY = 0x22;
	/**
	 * 上旅卡
	 */
	public static final int THIRD_SHANGLVKA = 0x0f;
	/**
	 * WEIXIN网关
	 */
	public static final int THIRD_WEIXINPAY = 0x2c;

	/**
	 * 中国工商银行(信用卡)网关
	 */
	public static final int CREDIT_ICBC = 0x1d;
	/**
	 * String partner of CREDIT_ICBC. Within the 0x1d group, this string, not the int, separates
	 * this gateway from CREDIT_ABC, CREDIT_CCB, CREDIT_BOC and CREDIT_ECITIC.
	 */
	public static final String CREDIT_ICBC_SEC = "ICBCCREDIT";
	
	/**
	 * 中国农业银行借记卡网关
	 */
	public static final int DEBIT_ABC = 0x21;
	/**
	 * Every debit entry below shares 0x21 with the others, so a comparison on the int cannot
	 * separate them and only the _SEC value carries the bank.
	 */
	public static final String DEBIT_ABC_SEC = "ABC";
	/**
	 * 中国农业银行(信用卡)网关
	 */
	public static final int CREDIT_ABC = 0x1d;
	public static final String CREDIT_ABC_SEC = "ABCCREDIT";
	
	/**
	 * 中国建设银行借记卡网关
	 */
	public static final int DEBIT_CCB = 0x21;
	public static final String DEBIT_CCB_SEC = "CCB";
	/**
	 * 中国中国建设银行(信用卡)网关
	 */
	public static final int CREDIT_CCB = 0x1d;
	public static final String CREDIT_CCB_SEC = "CCBCREDIT";
	
	/**
	 * 中国招商银行借记卡网关
	 */
	public static final int DEBIT_CMB = 0x21;
	public static final String DEBIT_CMB_SEC = "CMB";
	/**
	 * 中国招商银行(信用卡)网关
	 */
	public static final int CREDIT_CMBXY = 0x21;
	public static final String CREDIT_CMBXY_SEC = "CMBXY";
	
	/**
	 * 中国邮政储蓄银行借记卡网关
	 */
	public static final int DEBIT_PUF = 0x21;
	public static final String DEBIT_PUF_SEC = "PUF";
	
	/**
	 * 中国银通银行借记卡网关
	 */
	public static final int DEBIT_YC = 0x21;
	public static final String DEBIT_YC_SEC = "YC";
	
	/**
	 * 中国光大银行借记卡网关
	 */
	public static final int DEBIT_GUAJ = 0x21;
	public static final String DEBIT_GUAJ_SEC = "GUAJ";
	/**
	 * 中免光大银行(信用卡)网关
	 */
	public static final int CREDIT_GUA = 0x21;
	public static final String CREDIT_GUA_SEC = "GUA";
	
	/**
	 * 中免平安银行(信用卡)网关
	 */
	public static final int CREDIT_PIN = 0x21;
	public static final String CREDIT_PIN_SEC = "PIN";
	
	/**
	 * 中国农村信用社借记卡网关
	 */
	public static final int DEBIT_NXS = 0x21;
	public static final String DEBIT_NXS_SEC = "NXS";
	
	/**
	 * 中国华夏银行借记卡网关
	 */
	public static final int DEBIT_HXB = 0x21;
	public static final String DEBIT_HXB_SEC = "HXB";
	
	/**
	 * 中国中国银行(信用卡)网关
	 */
	public static final int CREDIT_BOC = 0x1d;
	public static final String CREDIT_BOC_SEC = "BOCCREDIT";
	/**
	 * 华商银行借记卡网关
	 */
	public static final int DEBIT_JIA = 0x21;
	public static final String DEBIT_JIA_SEC = "JIA";
	/**
	 * 中国银行借记卡网关
	 */
	public static final int DEBIT_BOC = 0x21;
	public static final String DEBIT_BOC_SEC = "BOC";
	
	/**
	 * 交通银行-借记卡支付-网关
	 */
	public static final int DEBIT_CIBJ = 0x21;
	public static final String DEBIT_CIBJ_SEC = "CIBJ";
	
	/**
	 * 光大借记卡网关
	 */
	public static final int DEBIT_ECI = 0x21;
	public static final String DEBIT_ECI_SEC = "ECI";
	
	/**
	 * 中国中信银行信用卡网关
	 */
	public static final int CREDIT_ECITIC = 0x1d;
	public static final String CREDIT_ECITIC_SEC = "ECITICCREDIT";
	/**
	 * 招商银行信用卡网关
	 */
	public static final int CREDIT_CMIB = 0x21;
	public static final String CREDIT_CMIB_SEC = "CMIB";
	
	/**
	 * 广发银行信用卡网关
	 */
	public static final int CREDIT_GDB = 0x21;
	public static final String CREDIT_GDB_SEC = "GDB";
	
	/**
	 * 浦发信用卡网关
	 */
	public static final int CREDIT_CIB = 33;
	/**
	 * CREDIT_CIB is written in decimal, but 33 equals 0x21, so it falls in the same int group as
	 * all debit entries and the other 0x21 credit entries.
	 */
	public static final String CREDIT_CIB_SEC = "CIB";
}
