/*
 * Declares the remote flight-search contract. Two searches return the server's JSON text as a
 * string. Two price queries return per-date lowest prices as lists of string maps. Every method
 * reports failures as RemoteAccessException.
 */
package com.selnetor.android.reservation.ticket.flight.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;

import java.util.List;
import java.util.Map;

public interface FlightAccesser{
	public String queryFlight(FlightFilterArg flightFilterArg) throws RemoteAccessException;
	/**
	 * [廉价航空]<br>
	 * 功能描述：查询航班<br>
	 * 参数说明：FlightFilterArg筛选条件 <br>
	 * 返回结果：返回json格式的字符串<br>
	 */
	public String queryLCFlight(FlightFilterArg flightFilterArg) throws RemoteAccessException;
	/**
	 * 查询指定时间段内的最低价格
	 */
	public List<Map<String, String>> queryMinPriceOfSpecSegment(MinPriceOfSpecSegArg minPriceOfSpecSegArg) throws RemoteAccessException;
	/**
	 * In the implementation, this overload returns an empty list unless bookType is "bookSpeak".
	 * Its maps never carry the currentFD key.
	 */
	public List<Map<String, String>> queryMinPriceOfSpecSegment(MinPriceOfSpecSegArg minPriceOfSpecSegArg,String bookType) throws RemoteAccessException;
}
