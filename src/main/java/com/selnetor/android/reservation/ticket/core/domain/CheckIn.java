/*
 * Models one early check-in add-on for a booking by type id, product id, name and price; isEmpty
 * tells an unselected product apart and toString builds the label shown to the user.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.R;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.io.Serializable;

/**
 * 
 * 提前值机产品
 */
public class CheckIn implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 提前值机 柜台-extraProductTypeId */
    public static final int CHECK_IN_COUNTER = 13;
    /** 提前值机-extraProductTypeId */
    private int prodTypeId;

    /** 提前值机 网上-extraProductTypeId */
    public static final int CHECK_IN_ONLINE = 12;

    /** 提前值机 网上 柜台 不选择-extraProductId */
    private int prodId;

    /** 提前值机 网上 柜台 不选择-prodName */
    private String prodName;

    /** 提前值机价格 */
    private double price;

    public CheckIn() {
    }

    /**
     * Values are stored as given; nothing checks that prodTypeId equals CHECK_IN_ONLINE or
     * CHECK_IN_COUNTER.
     */
    public CheckIn(int prodTypeId, int prodId, String prodName, double price) {
        this.prodTypeId = prodTypeId;
        this.prodId = prodId;
        this.prodName = prodName;
        this.price = price;
    }

    public int getProdTypeId() {
        return prodTypeId;
    }

    public void setProdTypeId(int prodTypeId) {
        this.prodTypeId = prodTypeId;
    }

    public int getProdId() {
        return prodId;
    }

    public void setProdId(int prodId) {
        this.prodId = prodId;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * prodId = 0 且 price = 0 且 prodName 为空时 为 空对象
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // All three conditions must hold, so an item with id 0 and no name but a non-zero price
        // does not count as empty.
        return prodId == 0 && price == 0 && StringUtil.isEmpty(prodName);
    }

    @Override
    public String toString() {
        // When prodName is exactly "" or price is zero or less, this returns the resv_no_buy
        // string read through SoftBaseInfoHelper.ctx, which must be set by then. Otherwise it
        // joins name, slash, the double price and currency, e.g. "Online" at 30 gives
        // "Online/30.0CNY".
        return "".equals(prodName) || price <= 0 ? SoftBaseInfoHelper.ctx
                .getResources().getString(R.string.resv_no_buy) : prodName
                + "/" + price + "CNY";
    }
}
