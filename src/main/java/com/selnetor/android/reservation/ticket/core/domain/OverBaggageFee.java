package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.R;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.io.Serializable;

/**
 * 
 * 逾重行李产品
 */
public class OverBaggageFee implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 逾重行李重量(KG) */
    private int weight;

    /** 逾重行李价格 */
    private double price;

    public OverBaggageFee() {
    }

    public OverBaggageFee(int weight, double price) {
        this.weight = weight;
        this.price = price;
    }

    public int getWeight() {
        return weight;
    }

    public double getPrice() {
        return price;
    }

    /**
     * weight = 0 且 price = 0 时 为 空对象（不订购）
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return weight == 0 && price == 0;
    }

    @Override
    public String toString() {
        // The blank entry shows the localized "no buy" text, which needs SoftBaseInfoHelper.ctx
        // to be set. For example, 5 KG at 100.0 gives "5KG/100.0CNY".
        return isEmpty() ? SoftBaseInfoHelper.ctx.getResources().getString(
                R.string.resv_no_buy) : weight + "KG/" + price + "CNY";
    }
}
