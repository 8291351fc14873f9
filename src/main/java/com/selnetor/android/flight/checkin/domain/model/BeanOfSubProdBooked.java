/*
 * Holds one booked derived-product record parsed from a JSON object. The record covers order and
 * passenger identity, ID document, flight and seat, product, currency and price. The constructor
 * reads 22 keys into the matching fields, and every field has a getter. After construction only
 * bookPrice can change, through setBookPrice. The keys are read with org.json getter methods, so
 * every key must be present for an object to be built.
 */
package com.selnetor.android.flight.checkin.domain.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanOfSubProdBooked {

    /**
     * Read with getLong, whereas CheckInFacade takes order head IDs as a single String.
     */
    private long   otherOrderHeadId;

    private String otherOrderNo;

    private String userFamName; // 旅客姓

    private String userPerName; // 旅客名

    private int    travType;

    private int    cardTypeId; // 证件类型ID

    private String cardTypeName; // 证件类型名

    private String cardNo; // 证件号码

    private String flightsNo; // 航班号

    private String oriTime; // 起飞时间

    private int    oriTimeSys;

    private String segment; // 航段

    private String seatName; // 座位名

    private long   subProdTypeId; // 衍生品类型ID

    private long   subProdId; // 衍生品ID

    private String subProdName; // 衍生品名

    private long   moneyClassId; // 货币ID

    private String moneyClassName; // 货币名

    /**
     * Numeric amount read with getDouble; the text shown to the user is kept separately in
     * bookPriceDisplay.
     */
    private double bookPrice; // 当前价格

    private int    flagId;

    private String otherInfo;

    /**
     * Text form of the price exactly as received in the JSON. It is not recomputed when bookPrice
     * changes.
     */
    private String bookPriceDisplay; // 显示衍生品价格

    /**
     * Throws JSONException and builds no object when any of the 22 keys is missing or holds a
     * value that cannot be read as the requested type. Numeric fields are taken with getInt,
     * getLong or getDouble, and the rest with getString. For example, a record without "otherInfo"
     * fails even though every other key is present.
     */
    public BeanOfSubProdBooked(JSONObject obj) throws JSONException {
        this.otherOrderHeadId = obj.getLong("otherOrderHeadId");
        this.otherOrderNo = obj.getString("otherOrderNo");
        this.userFamName = obj.getString("userFamName");
        this.userPerName = obj.getString("userPerName");
        this.travType = obj.getInt("travType");
        this.cardTypeId = obj.getInt("cardTypeId");
        this.cardTypeName = obj.getString("cardTypeName");
        this.cardNo = obj.getString("cardNo");
        this.flightsNo = obj.getString("flightsNo");
        this.oriTime = obj.getString("oriTime");
        this.oriTimeSys = obj.getInt("oriTimeSys");
        this.segment = obj.getString("segment");
        this.seatName = obj.getString("seatName");
        this.subProdTypeId = obj.getLong("subProdTypeId");
        this.subProdId = obj.getLong("subProdId");
        this.subProdName = obj.getString("subProdName");
        this.moneyClassId = obj.getLong("moneyClassId");
        this.moneyClassName = obj.getString("moneyClassName");
        this.bookPrice = obj.getDouble("bookPrice");
        this.flagId = obj.getInt("flagId");
        this.otherInfo = obj.getString("otherInfo");
        this.bookPriceDisplay = obj.getString("bookPriceDisplay");
    }

    public long getOtherOrderHeadId() {
        return otherOrderHeadId;
    }

    public String getOtherOrderNo() {
        return otherOrderNo;
    }

    public String getUserFamName() {
        return userFamName;
    }

    public String getUserPerName() {
        return userPerName;
    }

    public int getTravType() {
        return travType;
    }

    public int getCardTypeId() {
        return cardTypeId;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getFlightsNo() {
        return flightsNo;
    }

    public String getOriTime() {
        return oriTime;
    }

    public int getOriTimeSys() {
        return oriTimeSys;
    }

    public String getSegment() {
        return segment;
    }

    public String getSeatName() {
        return seatName;
    }

    public long getSubProdTypeId() {
        return subProdTypeId;
    }

    public long getSubProdId() {
        return subProdId;
    }

    public String getSubProdName() {
        return subProdName;
    }

    public long getMoneyClassId() {
        return moneyClassId;
    }

    public String getMoneyClassName() {
        return moneyClassName;
    }

    public double getBookPrice() {
        return bookPrice;
    }

    public int getFlagId() {
        return flagId;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public String getBookPriceDisplay() {
        return bookPriceDisplay;
    }

    /**
     * The only mutator. Changing the price here leaves bookPriceDisplay as parsed, so the two may
     * disagree afterwards.
     */
    public void setBookPrice(double bookPrice) {
        this.bookPrice = bookPrice;
    }

}
