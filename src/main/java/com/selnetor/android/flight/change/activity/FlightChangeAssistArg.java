/*
 * Carries the order head id and segment head id for up to two flight legs between Android
 * components as a Parcelable. writeToParcel and the CREATOR move the four strings in the same
 * fixed order, first leg then second. Because of that, the write and read sequences must change
 * together.
 */
package com.selnetor.android.flight.change.activity;

import android.os.Parcel;
import android.os.Parcelable;

public class FlightChangeAssistArg implements Parcelable {

    private String firstOrderHeadId;
    private String firstSegHeadId;
    private String secondOrderHeadId;
    private String secondSegHeadId;

    public String getFirstOrderHeadId() {
        return firstOrderHeadId;
    }

    public void setFirstOrderHeadId(String firstOrderHeadId) {
        this.firstOrderHeadId = firstOrderHeadId;
    }

    public String getFirstSegHeadId() {
        return firstSegHeadId;
    }

    public void setFirstSegHeadId(String firstSegHeadId) {
        this.firstSegHeadId = firstSegHeadId;
    }

    public String getSecondOrderHeadId() {
        return secondOrderHeadId;
    }

    public void setSecondOrderHeadId(String secondOrderHeadId) {
        this.secondOrderHeadId = secondOrderHeadId;
    }

    public String getSecondSegHeadId() {
        return secondSegHeadId;
    }

    public void setSecondSegHeadId(String secondSegHeadId) {
        this.secondSegHeadId = secondSegHeadId;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are held, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is first order head, first segment head, second order head, second segment
        // head. A null field round-trips as null.
        dest.writeString(firstOrderHeadId);
        dest.writeString(firstSegHeadId);
        dest.writeString(secondOrderHeadId);
        dest.writeString(secondSegHeadId);
    }

    public static final Parcelable.Creator<FlightChangeAssistArg> CREATOR = new Creator<FlightChangeAssistArg>(){

        @Override
        public FlightChangeAssistArg createFromParcel(Parcel source) {
            FlightChangeAssistArg fcaa = new FlightChangeAssistArg();
            // These reads rely on position alone, so they must mirror writeToParcel line for line,
            // or values land in the wrong fields without any error.
            fcaa.firstOrderHeadId = source.readString();
            fcaa.firstSegHeadId = source.readString();
            fcaa.secondOrderHeadId = source.readString();
            fcaa.secondSegHeadId = source.readString();
            return fcaa;
        }

        @Override
        public FlightChangeAssistArg[] newArray(int size) {
            return new FlightChangeAssistArg[size];
        }
    };
}
