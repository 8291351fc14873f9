/*
 * Carries the query for seat-linked derived products across two flight segments. For each segment
 * it holds an order head ID, a seat name and a ticket price, plus a language code, all as strings.
 * Values are fixed at construction and only read through getters. It implements Serializable with
 * a fixed serialVersionUID of 1, and it is the argument to CheckInFacade.querySecondProd.
 */
package com.selnetor.android.flight.checkin.application.argument;

import java.io.Serializable;

public class SecondProdQueryArg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String            firstOrderHeadId;         // 第一区间的订单ID

    private String            firstSeatName;            // 第一区间的座位名

    /**
     * Kept as text; no parsing or validation of the price happens in this class.
     */
    private String            firstTktPrice;            // 第一个区间的票面价

    private String            secondOrderHeadId;        // 第二区间的订单ID

    private String            secondSeatName;           // 第二区间的座位名

    private String            secondTktPrice;           // 第二个区间的票面价

    private String            lang;                     // 语言

    /**
     * Argument order matters: all first-segment values come before the second-segment ones, and
     * lang is last. No value is checked for null here.
     */
    public SecondProdQueryArg(String firstOrderHeadId, String firstSeatName, String firstTktPrice,
                              String secondOrderHeadId, String secondSeatName,
                              String secondTktPrice, String lang) {
        this.firstOrderHeadId = firstOrderHeadId;
        this.firstSeatName = firstSeatName;
        this.firstTktPrice = firstTktPrice;
        this.secondOrderHeadId = secondOrderHeadId;
        this.secondSeatName = secondSeatName;
        this.secondTktPrice = secondTktPrice;
        this.lang = lang;
    }

    public String getFirstOrderHeadId() {
        return firstOrderHeadId;
    }

    public String getFirstSeatName() {
        return firstSeatName;
    }

    public String getFirstTktPrice() {
        return firstTktPrice;
    }

    public String getSecondOrderHeadId() {
        return secondOrderHeadId;
    }

    public String getSecondSeatName() {
        return secondSeatName;
    }

    public String getSecondTktPrice() {
        return secondTktPrice;
    }

    public String getLang() {
        return lang;
    }

}
