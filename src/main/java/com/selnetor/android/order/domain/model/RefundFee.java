/*
 * Holds the fee breakdown for a refund as ten strings, each filled only through its setter and
 * returned unchanged by its getter. There is only the default constructor, so every field is null
 * until set. No arithmetic is done: totalFee is whatever the caller stores, not a sum of the other
 * fees.
 */
package com.selnetor.android.order.domain.model;

public class RefundFee {
    String airportFee;
    String bunkerFee;
    String canInsurFee;
    String deductFee;
    String insuranceFee;
    String otherFee;
    /**
     * Kept as text like every other fee here, so values are neither checked nor parsed.
     */
    String prices;
    String produceFee;
    /**
     * Stored independently of the other fees; setting a part does not change it.
     */
    String totalFee;
    String trueDisFee;

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getAirportFee() {
        return airportFee;
    }

    public void setAirportFee(String airportFee) {
        this.airportFee = airportFee;
    }

    public String getBunkerFee() {
        return bunkerFee;
    }

    public void setBunkerFee(String bunkerFee) {
        this.bunkerFee = bunkerFee;
    }

    public String getCanInsurFee() {
        return canInsurFee;
    }

    public void setCanInsurFee(String canInsurFee) {
        this.canInsurFee = canInsurFee;
    }

    public String getDeductFee() {
        return deductFee;
    }

    public void setDeductFee(String deductFee) {
        this.deductFee = deductFee;
    }

    public String getInsuranceFee() {
        return insuranceFee;
    }

    public void setInsuranceFee(String insuranceFee) {
        this.insuranceFee = insuranceFee;
    }

    public String getProduceFee() {
        return produceFee;
    }

    public void setProduceFee(String produceFee) {
        this.produceFee = produceFee;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getTrueDisFee() {
        return trueDisFee;
    }

    public void setTrueDisFee(String trueDisFee) {
        this.trueDisFee = trueDisFee;
    }

}
