/*
 * Holds one seat-class price entry as a mutable, serializable bean. Each field has a matching
 * getter and setter, nothing is validated or derived, and any field stays null until its setter
 * runs. The numeric amount (seatPrice) and its display text (seatPriceDisplay) are stored
 * separately, so setting one never updates the other.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import java.io.Serializable;

public class SeatPrice implements Serializable {

    /**
     * Fixed stream version ID: Java serialization rejects previously serialized instances if this
     * value changes, so keep it when adding fields.
     */
    private static final long serialVersionUID = 918273256329439149L;
    // 舱等名称
    private String seatName;
    // 舱等代码
    private String seatClass;
    // 金额
    private Double seatPrice;
    // 金额档代码
    private Integer moneyClassId;
    // 价格
    private String seatPriceDisplay;
    private String getPoints;
    private String subProdId;
    private String saleSegId;

    public String getSeatName() {
        return seatName;
    }

    public String getSeatClass() {
        return seatClass;
    }

    public Double getSeatPrice() {
        return seatPrice;
    }

    public Integer getMoneyClassId() {
        return moneyClassId;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    public void setSeatPrice(Double seatPrice) {
        this.seatPrice = seatPrice;
    }

    public void setMoneyClassId(Integer moneyClassId) {
        this.moneyClassId = moneyClassId;
    }

    public String getSeatPriceDisplay() {
        return seatPriceDisplay;
    }

    public void setSeatPriceDisplay(String seatPriceDisplay) {
        this.seatPriceDisplay = seatPriceDisplay;
    }

    /**
     * The accessor name is built from the field name getPoints, which gives the doubled prefix;
     * bean introspection therefore reports a property called getPoints.
     */
    public String getGetPoints() {
        return getPoints;
    }

    public void setGetPoints(String getPoints) {
        this.getPoints = getPoints;
    }

    public String getSubProdId() {
        return subProdId;
    }

    public void setSubProdId(String subProdId) {
        this.subProdId = subProdId;
    }

    public String getSaleSegId() {
        return saleSegId;
    }

    public void setSaleSegId(String saleSegId) {
        this.saleSegId = saleSegId;
    }
}
