/*
 * Groups available payment options into five lists by the categories in the field comments, each
 * holding PayInfoResult entries. The class only stores them; filling and reading is done by
 * callers.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 所有支付方式集合
 * 
 */
public class PayGateInfoList {

    /** 贷记卡 */
    private List<PayInfoResult> creditList = new ArrayList<PayInfoResult>();

    /** 借记卡 */
    private List<PayInfoResult> debitList = new ArrayList<PayInfoResult>();

    /** 网银(wap) */
    private List<PayInfoResult> wapList = new ArrayList<PayInfoResult>();

    /** 商家惠付 */
    private List<PayInfoResult> merchantsList = new ArrayList<PayInfoResult>();

    /** 优惠支付 中国银联(Mobile) */
    private List<PayInfoResult> unionPayList = new ArrayList<PayInfoResult>();

    /**
     * Each getter returns the stored list itself, not a copy, so adding or removing entries
     * through it changes this object.
     */
    public List<PayInfoResult> getCreditList() {
        return creditList;
    }

    /**
     * Each setter replaces the list reference; passing null makes the getter return null instead
     * of the empty list every field starts with.
     */
    public void setCreditList(List<PayInfoResult> creditList) {
        this.creditList = creditList;
    }

    public List<PayInfoResult> getDebitList() {
        return debitList;
    }

    public void setDebitList(List<PayInfoResult> debitList) {
        this.debitList = debitList;
    }

    public List<PayInfoResult> getWapList() {
        return wapList;
    }

    public void setWapList(List<PayInfoResult> wapList) {
        this.wapList = wapList;
    }

    public List<PayInfoResult> getMerchantsList() {
        return merchantsList;
    }

    public void setMerchantsList(List<PayInfoResult> merchantsList) {
        this.merchantsList = merchantsList;
    }

    public List<PayInfoResult> getUnionPayList() {
        return unionPayList;
    }

    public void setUnionPayList(List<PayInfoResult> unionPayList) {
        this.unionPayList = unionPayList;
    }
}
