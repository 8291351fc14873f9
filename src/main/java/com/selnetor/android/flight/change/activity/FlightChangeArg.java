/*
 * Carries a passenger's identity and up to two flight legs between Android components as a
 * Parcelable. Each leg has a flight number, a date and an order head id. Callers fill the object
 * through the setters. writeToParcel and the CREATOR then move the values as strings in one fixed
 * sequence, so the write and read lists must stay in step.
 */
package com.selnetor.android.flight.change.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class FlightChangeArg implements Parcelable {
    private String name;
    private String cardTypeId;
    private String cardNo;
    private String flightType;
    private String firstFlightNo;
    private String firstFlightDate;
    private String firstOrderHeadId;
    private String secondFlightNo;
    private String secondFlightDate;
    private String secondOrderHeadId;

    public String getCardTypeId() {
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        this.cardTypeId = cardTypeId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getFlightType() {
        return flightType;
    }

    public void setFlightType(String flightType) {
        this.flightType = flightType;
    }

    /**
     * createFromParcel calls this no-argument constructor and then assigns the fields directly, so
     * it has to remain.
     */
    public FlightChangeArg(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstFlightNo() {
        return firstFlightNo;
    }

    public void setFirstFlightNo(String firstFlightNo) {
        this.firstFlightNo = firstFlightNo;
    }

    public String getFirstFlightDate() {
        return firstFlightDate;
    }

    public void setFirstFlightDate(String firstFlightDate) {
        this.firstFlightDate = firstFlightDate;
    }

    public String getFirstOrderHeadId() {
        return firstOrderHeadId;
    }

    public void setFirstOrderHeadId(String firstOrderHeadId) {
        this.firstOrderHeadId = firstOrderHeadId;
    }

    public String getSecondFlightNo() {
        return secondFlightNo;
    }

    public void setSecondFlightNo(String secondFlightNo) {
        this.secondFlightNo = secondFlightNo;
    }

    public String getSecondFlightDate() {
        return secondFlightDate;
    }

    public void setSecondFlightDate(String secondFlightDate) {
        this.secondFlightDate = secondFlightDate;
    }

    public String getSecondOrderHeadId() {
        return secondOrderHeadId;
    }

    public void setSecondOrderHeadId(String secondOrderHeadId) {
        this.secondOrderHeadId = secondOrderHeadId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors; everything written is a plain string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel strings carry position, not names. The order is name, the first leg's three
        // fields, flightType, then the second leg's three, and createFromParcel must read in
        // exactly that order. A null field is written and read back as null. A field added here
        // must also be read at the same position below.
        dest.writeString(name);
        dest.writeString(firstFlightNo);
        dest.writeString(firstFlightDate);
        dest.writeString(firstOrderHeadId);
        dest.writeString(flightType);
        dest.writeString(secondFlightNo);
        dest.writeString(secondFlightDate);
        dest.writeString(secondOrderHeadId);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild the object from a parcel, so
     * renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<FlightChangeArg> CREATOR = new Creator<FlightChangeArg>(){

        @Override
        public FlightChangeArg createFromParcel(Parcel source) {
            FlightChangeArg fca = new FlightChangeArg();
            // Each read takes the next string in the parcel. Swapping two of these lines raises no
            // error; it quietly exchanges values, for example putting the first flight date into
            // firstFlightNo.
            fca.name = source.readString();
            fca.firstFlightNo = source.readString();
            fca.firstFlightDate= source.readString();
            fca.firstOrderHeadId = source.readString();
            fca.flightType = source.readString();
            fca.secondFlightNo = source.readString();
            fca.secondFlightDate = source.readString();
            fca.secondOrderHeadId = source.readString();
            return fca;
        }

        @Override
        public FlightChangeArg[] newArray(int size) {
            // The framework uses this when unparcelling arrays; it returns an array of nulls of
            // the requested length.
            return new FlightChangeArg[size];
        }
    };
}
