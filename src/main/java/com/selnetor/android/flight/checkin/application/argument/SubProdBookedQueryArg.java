/*
 * Immutable, serializable argument for CheckInFacade.querySubProdBooked. It holds an order number,
 * a verification code with its type, and a language, all given to the constructor and read back
 * unchanged through getters.
 */
package com.selnetor.android.flight.checkin.application.argument;

import java.io.Serializable;

public class SubProdBookedQueryArg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String            orderNo;                 // 机票订单号

    private String            querySig;                // 验证码

    private String            sigType;                 // 验证码类型

    private String            lang;                    // 语言

    /**
     * No value is checked for null or emptiness; they are stored as passed.
     */
    public SubProdBookedQueryArg(String orderNo, String querySig, String sigType, String lang) {
        this.orderNo = orderNo;
        this.querySig = querySig;
        this.sigType = sigType;
        this.lang = lang;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getQuerySig() {
        return querySig;
    }

    public String getSigType() {
        return sigType;
    }

    public String getLang() {
        return lang;
    }

}
