package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.R;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.io.Serializable;

/**
 * 
 * 餐食产品
 */
public class RepastFee implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 餐食-subProdId */
    private int prodId;

    /** 餐食-subProdName */
    private String prodName;

    /** 餐食价格 */
    private double price;

    public RepastFee() {
    }

    public RepastFee(int prodId, String prodName, double price) {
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

    /**
     * prodId = 0 且 price = 0 且 prodName 为空时 为 空对象（不订购）
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return prodId == 0 && price == 0 && StringUtil.isEmpty(prodName);
    }

    @Override
    public String toString() {
        // The blank entry shows the localized "no buy" text, which needs SoftBaseInfoHelper.ctx
        // to be set. For example, "Meal" at 30.0 gives "Meal/30.0CNY".
        return isEmpty() ? SoftBaseInfoHelper.ctx.getResources().getString(
                R.string.resv_no_buy) : prodName + "/" + price + "CNY";
    }
}
