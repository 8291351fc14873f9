/*
 * Constants for choosing a payment method. They include property keys naming each provider's
 * merchant account and numeric pay gate codes 29, 33 and 34. They also include pay type codes 1 to
 * 4 and display labels for types 1 to 3.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

/**
 * 功能:支付方式配置
 */
public class PaymentConfig {
    // 易宝支付账户
    public static final String YEEPAY_ACCOUNT = "YEEPAY_MERCHANT_ID";

    // 快钱支付账户
    public static final String BILL99_ACCOUNT = "BILL99_MERCHANT_ID";

    // 支付宝支付账户
    public static final String ALIPAY_ACCOUNT = "ALIPAY_PARTNER_ID";

    // 易宝支付网关
    public static final int PAYGATE_YEEPAY = 29;

    // 快钱支付网关
    public static final int PAYGATE_BILL99 = 33;

    // 支付宝支付网关
    public static final int PAYGATE_ALIPAY = 34;

    // 支付类型
    public static final int PAY_TYPE_CREDIT = 1;// 信用卡支付

    public static final int PAY_TYPE_DEBIT = 2;// 借记卡支付

    public static final int PAY_TYPE_WAP = 3;// 手机wap支付

    public static final int PAY_TYPE_THIRD = 4;// 第三方支付

    /**
     * Each label belongs to the pay type code with the same prefix; its parenthesised text states
     * what that method needs.
     */
    public static final String PAY_TYPE_CREDIT_NAME = "信用卡支付：（无需开通任何业务）";

    public static final String PAY_TYPE_DEBIT_NAME = "借记卡支付：（需接听电话回呼）";

    public static final String PAY_TYPE_WAP_NAME = "手机Wap支付：（需开通手机网银）";
}
