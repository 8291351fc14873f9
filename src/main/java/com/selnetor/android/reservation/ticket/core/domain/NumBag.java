/*
 * Holds one piece-counted baggage product fixed at construction: there are no setters, and
 * prodName has no getter here.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import java.io.Serializable;

/**
 * 
 * 计件行李产品
 */
public class NumBag implements Serializable {

    /**
     * Keep this value unchanged so stored serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 计件行李-subProdId */
    private int prodId;

    /** 计件行李-subProdName */
    private String prodName;

    /** 计件行李价格 */
    private double price;

    public NumBag(int prodId, String prodName, double price) {
        this.prodId = prodId;
        this.prodName = prodName;
        this.price = price;
    }

    public int getProdId() {
        return prodId;
    }

    public double getPrice() {
        return price;
    }
}
