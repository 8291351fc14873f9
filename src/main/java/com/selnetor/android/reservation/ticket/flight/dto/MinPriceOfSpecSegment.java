/*
 * Carries the lowest price for one date and offers reformatted views of that date, expecting the
 * date as yyyy-MM-dd text. It can pass between Android components either by Java serialization or
 * as a Parcelable. For the Parcelable path, writeToParcel and CREATOR must handle the same two
 * fields in the same order. It can also render itself as a small JSON object. Each date helper
 * builds its own SimpleDateFormat objects on every call, so instances share no formatter state.
 */
package com.selnetor.android.reservation.ticket.flight.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MinPriceOfSpecSegment implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;
    private String date;// 日期
    private Double price;
    /** 序列化字段 */
    public static final Parcelable.Creator<MinPriceOfSpecSegment> CREATOR = new Parcelable.Creator<MinPriceOfSpecSegment>() {
        @Override
        public MinPriceOfSpecSegment createFromParcel(Parcel source) {
            MinPriceOfSpecSegment minPriceSegment = new MinPriceOfSpecSegment();
            minPriceSegment.date = source.readString();
            minPriceSegment.price = source.readDouble();
            return minPriceSegment;
        }

        @Override
        public MinPriceOfSpecSegment[] newArray(int size) {
            return new MinPriceOfSpecSegment[size];
        }
    };

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return yyyy-MM-dd to MM-dd
     */
    public String getDateOfMM_DD() {
        // Parsing a value ending in -03-09 yields 03-09. If parsing throws ParseException, the raw
        // date string is returned unchanged rather than null.
        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTo = new SimpleDateFormat("MM-dd");
        String res = null;
        try {
            res = sdfTo.format(sdfFrom.parse(date));
        } catch (ParseException e) {
            res = date;
        }
        return res;
    }

    public boolean isFirstDayOfMonth() {
        // Only the last two characters are checked, so any yyyy-MM-dd value whose day is 01
        // returns true; no parsing is done.
        return date.endsWith("01");
    }

    public int getDateOfMonth() {
        // Returns the month number, not the day: the date is formatted with MM and parsed to int,
        // so a March date gives 3. On a ParseException, -1 is returned.
        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTo = new SimpleDateFormat("MM");
        int res = -1;
        try {
            res = Integer.parseInt(sdfTo.format(sdfFrom.parse(date)));
        } catch (ParseException e) {
        }
        return res;
    }

    /**
     * @return yyyy-MM-dd to yyyyMMdd
     */
    public String getDateOfYYMMDD() {
        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTo = new SimpleDateFormat("yyyyMMdd");
        String res = null;
        try {
            res = sdfTo.format(sdfFrom.parse(date));
        } catch (ParseException e) {
            res = date;
        }
        return res;
    }

    public String getDateOfDD() {
        // Returns the two-digit day with its leading zero kept, so day 9 gives 09. It falls back
        // to the raw date when parsing fails.
        SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfTo = new SimpleDateFormat("dd");
        String res = null;
        try {
            res = sdfTo.format(sdfFrom.parse(date));
        } catch (ParseException e) {
            res = date;
        }
        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeDouble(price);
    }

    public String toJson() {
        // Builds the JSON by hand. The price is written unquoted in Double's string form (520.0,
        // or null if unset), and the date is placed in quotes as-is, giving
        // {"price":520.0,"date":"..."}.
        StringBuffer sb = new StringBuffer();
        sb.append("{");

        sb.append("\"price\":").append(price).append(",");
        sb.append("\"date\":\"").append(date).append("\"");

        sb.append("}");
        String res = sb.toString();
        // toString has already produced an independent String, so emptying the local buffer does
        // not change the returned value.
        sb.delete(0, sb.length());
        return res;
    }
}
