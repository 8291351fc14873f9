/*
 * Holds the prepay details the server returns for a WeChat payment as five strings, stored as
 * given with no checks.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

/**
 * 微信支付 预支付信息（服务器返回），用于发起微信支付请求 PayReq
 */
public class WeixinGateway {

    /** 公众账号ID */
    private String appid;
    /** 商户号 */
    private String partnerid;
    /** 预支付交易会话ID */
    private String prepayid;
    /** 签名 */
    private String sign;
    /** 财付通签名，作为 packageValue 的 "Sign=" 之后部分 */
    private String tenpaysign;

    /**
     * appid has a setter but no getter in this class, unlike the other four fields.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returned raw; no Sign= prefix is added here.
     */
    public String getTenpaysign() {
        return tenpaysign;
    }

    public void setTenpaysign(String tenpaysign) {
        this.tenpaysign = tenpaysign;
    }
}
