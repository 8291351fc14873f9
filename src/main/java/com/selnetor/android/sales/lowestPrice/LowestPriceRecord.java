/*
 * Immutable holder for one lowest-price flight: city names, airport codes, takeoff date text and
 * price, set once in the constructor and read through package-private getters.
 */
package com.selnetor.android.sales.lowestPrice;

class LowestPriceRecord {
    private String fromCity;
    private String fromAirportTC;
    private String toCity;
    private String toAirportTC;
    private String takeoffDate;
    private double price;
    
    /**
     * Arguments come in the order from, to, fromApTC, toApTC, date, price, which differs from the
     * field order.
     */
    LowestPriceRecord(String theFrom, 
            String theTo,
            String theFromApTC,
            String theToApTC,
            String theDate, 
            double thePrice) {
        this.fromCity = theFrom;
        this.toCity = theTo;
        this.fromAirportTC = theFromApTC;
        this.toAirportTC = theToApTC;
        this.takeoffDate = theDate;
        this.price = thePrice;
    }

    String getFromCity() {
        return fromCity;
    }

    String getToCity() {
        return toCity;
    }

    String getTakeoffDate() {
        return takeoffDate;
    }

    double getPrice() {
        return price;
    }

    String getFromAirportTC() {
        return fromAirportTC;
    }

    String getToAirportTC() {
        return toAirportTC;
    }
    
    
}
