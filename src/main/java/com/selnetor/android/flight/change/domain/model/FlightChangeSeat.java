/*
 * Holds one seat's id, an integer x, a string y and a status. The only constructor copies these
 * four values from another seat through its getters.
 */
package com.selnetor.android.flight.change.domain.model;

/**
 * 航班改期 座位信息 
 */
public class FlightChangeSeat {
	
	/* 座位标识 */
    long  		seatId;
    /* 座位的横坐标 */
    int  		x;
    /* 座位的竖坐标 */
    String  	y;
    /* 座位状态 */
    String  	status;
    
	public FlightChangeSeat(FlightChangeSeat flightChangeSeat) {
		this.seatId = flightChangeSeat.getSeatId();
		this.x = flightChangeSeat.getX();
		this.y = flightChangeSeat.getY();
		this.status = flightChangeSeat.getStatus();
	}
	public long getSeatId() {
		return seatId;
	}
	public int getX() {
		return x;
	}
	public String getY() {
		return y;
	}
	public String getStatus() {
		return status;
	}
	
	
    
}
