/*
 * Holds one discount offer of a payment gateway; title can be set and read, while content can only
 * be set here.
 */
package com.selnetor.android.reservation.ticket.core.domain.gateway;

import java.io.Serializable;

/**
 * 支付网关的优惠活动
 */
public class PaymentGatewayActivities implements Serializable {
    /**
     * Keep unchanged so serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 活动标题 */
    private String title;
    /** 活动内容（服务器字段 detail） */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
