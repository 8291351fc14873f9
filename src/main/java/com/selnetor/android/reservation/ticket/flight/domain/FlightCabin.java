/*
 * Holds one bookable cabin of a flight: its names, its price as a number and as display text, its
 * level flag and the ids a super cabin carries. FlightFactory fills instances from the server's
 * cabin JSON. The discount checks below classify a cabin by its name alone. Equality uses only the
 * description name, while the hash combines both name fields, so both names must be set before a
 * cabin is hashed.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import com.selnetor.android.reservation.ticket.core.domain.Reservation;

import java.io.Serializable;
import java.util.List;

public class FlightCabin implements Serializable {
    
    private static final long serialVersionUID = 5401708L;
    
    /**
     * Level flag given to every cabin from the super-cabin list, and to a flight whose cheapest
     * cabin level arrives as "S".
     */
    public static final String SUPER_SEAT_FLAG = "SUPER"; 
    
    private List<SeatPrice> seatPriceList;
    
    private String carbinName;
    
    private String bottomTitle;//底部显示的标题
    
    private String points;//积分
    
    private String carbinDiscount;
    
    private int remainSeatNum;
    
    /**
     * Numeric price used for ordering; FlightFactory stores 0 when the server sends blank price
     * text, so 0 can mean no price was given.
     */
    private double onlinePrice;
    
    private String cabinDisName;

    private double salePrice;
    
    private String carbinFlag;
    
    private double childPrice;
    
    private String segmentHeadId;
    
    private String subProdId;
    
    private String saleSegId;
    
    private String displayPrice;
    
    /**
     * Normal cabins get this from cabinAboutPriceDisplay; the super-cabin parsing leaves it unset.
     */
    private String displayPriceOfTW;
    
    private String notice;
    
    public List<SeatPrice> getSeatPriceList() {
        return seatPriceList;
    }

    public String getCabinDisName() {
        return cabinDisName;
    }

    public void setCabinDisName( String cabinDisName ) {
        this.cabinDisName = cabinDisName;
    }

    public void setSeatPriceList( List<SeatPrice> seatPriceList ) {
        this.seatPriceList = seatPriceList;
    }
    
    public String getDisplayPriceOfTW() {
        return displayPriceOfTW;
    }

    public void setDisplayPriceOfTW( String displayPriceOfTW ) {
        this.displayPriceOfTW = displayPriceOfTW;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice( String displayPrice ) {
        this.displayPrice = displayPrice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice( String notice ) {
        this.notice = notice;
    }

    public String getCarbinFlag() {
        return carbinFlag;
    }

    public void setCarbinFlag( String carbinFlag ) {
        this.carbinFlag = carbinFlag;
    }

    public double getChildPrice() {
        return childPrice;
    }

    public void setChildPrice( double childPrice ) {
        this.childPrice = childPrice;
    }

    public void setOnlinePrice( double onlinePrice ) {
        this.onlinePrice = onlinePrice;
    }

    public void setSalePrice( double salePrice ) {
        this.salePrice = salePrice;
    }

    public void setCarbinName( String carbinName ) {
        this.carbinName = carbinName;
    }

    public void setRemainSeatNum( int remainSeatNum ) {
        this.remainSeatNum = remainSeatNum;
    }

    public double getOnlinePrice() {
        return onlinePrice;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getCarbinName() {
        return carbinName;
    }

    public String getCarbinDiscount() {
        return carbinDiscount;
    }

    public void setCarbinDiscount( String carbinDiscount ) {
        this.carbinDiscount = carbinDiscount;
    }

    public int getRemainSeatNum() {
        return remainSeatNum;
    }

    @Override
    public String toString() {
        return carbinName;
    }
    
    @Override
    public int hashCode() {
        // Adds the two name hashes and 27; throws NullPointerException if either name is null.
        return carbinName.hashCode() + cabinDisName.hashCode() + 27;
    }

    @Override
    public boolean equals( Object o ) {
        // Compares only the description names, ignoring case, so "Economy" matches "ECONOMY"; the
        // argument's cabinDisName must be non-null or the call throws.
        boolean result = false;
        if ( o instanceof FlightCabin ) {
            result = ( ( FlightCabin ) o ).getCabinDisName().equalsIgnoreCase( cabinDisName );
        }
        return result;
    }

    /**
     * True for names P, P1 or R4 in any case, such as "p1"; carbinName must be set.
     */
    public boolean isLowerDiscount() {
        return getCarbinName().equalsIgnoreCase( "P" ) || getCarbinName().equalsIgnoreCase( "P1" ) || getCarbinName().equalsIgnoreCase( "R4" );
    }

    /**
     * R3 always qualifies and never reads resv. R1 or R2 qualify only when the reservation is
     * domestic or the first flight starts or ends in one of the four listed cities, so for these
     * names resv and its first flight must be non-null. Example: an R2 cabin on a non-domestic
     * trip between two unlisted cities gives false.
     */
    public boolean isLowerDiscountR( Reservation resv ) {
        return getCarbinName().equalsIgnoreCase( "R3" ) || ( ( getCarbinName().equalsIgnoreCase( "R1" ) || getCarbinName().equalsIgnoreCase( "R2" ) ) && ( resv.isDomesticResv() || "高松".equals( resv.getFirstFlight().getToCity() )
                || "茨城(东京)".equals( resv.getFirstFlight().getToCity() ) || "佐贺".equals( resv.getFirstFlight().getToCity() ) || "济州".equals( resv.getFirstFlight().getToCity() ) || "高松".equals( resv.getFirstFlight().getFromCity() )
                || "茨城(东京)".equals( resv.getFirstFlight().getFromCity() ) || "佐贺".equals( resv.getFirstFlight().getFromCity() ) || "济州".equals( resv.getFirstFlight().getFromCity() ) ) );
    }

    /**
     * Same P and P1 test as isLowerDiscount without R4, so every special-price cabin is also a
     * lower-discount one.
     */
    public boolean isSpecialPrice() {
        return getCarbinName().equalsIgnoreCase( "p" ) || getCarbinName().equalsIgnoreCase( "p1" );
    }

    public String getSegmentHeadId() {
        return segmentHeadId;
    }

    public void setSegmentHeadId( String segmentHeadId ) {
        this.segmentHeadId = segmentHeadId;
    }

    public String getSubProdId() {
        return subProdId;
    }

    public void setSubProdId( String subProdId ) {
        this.subProdId = subProdId;
    }

    public String getSaleSegId() {
        return saleSegId;
    }

    public void setSaleSegId( String saleSegId ) {
        this.saleSegId = saleSegId;
    }

	public String getBottomTitle() {
		return bottomTitle;
	}

	public void setBottomTitle(String bottomTitle) {
		this.bottomTitle = bottomTitle;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
