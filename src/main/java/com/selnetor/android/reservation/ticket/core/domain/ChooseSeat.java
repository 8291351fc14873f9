/*
 * Models a seat-selection add-on by type id, product id and name, with no price; isEmpty marks an
 * unselected product and toString gives its display label.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.R;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.io.Serializable;

/**
 * 
 * 选座产品
 */
public class ChooseSeat implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 选座-extraProductTypeId */
    public static final int CHOOSE_SEAT = 3;
    /** 选座-extraProductTypeId */
    private int prodTypeId;

    /** 选座-extraProductId */
    private int prodId;

    /** 选座-prodName */
    private String prodName;

    public ChooseSeat() {
    }

    public ChooseSeat(int prodTypeId, int prodId, String prodName) {
        this.prodTypeId = prodTypeId;
        this.prodId = prodId;
        this.prodName = prodName;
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

    /**
     * prodId = 0 且 prodName 为空时 为 空对象
     *
     * @return boolean
     */
    public boolean isEmpty() {
        // Both conditions must hold, so a named item with id 0, or an unnamed one with a non-zero
        // id, is not empty.
        return prodId == 0 && StringUtil.isEmpty(prodName);
    }

    @Override
    public String toString() {
        // Only an exactly empty prodName switches to the resv_no_buy string from
        // SoftBaseInfoHelper.ctx; any other prodName value is returned as it is.
        return "".equals(prodName) ? SoftBaseInfoHelper.ctx.getResources()
                .getString(R.string.resv_no_buy) : prodName;
    }
}
