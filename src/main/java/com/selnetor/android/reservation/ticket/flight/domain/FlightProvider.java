/*
 * Collects the flights of one query leg and stamps each flight with the provider's reservation
 * type and leg mark as it is added. The list is created on the first addFlights call, so
 * getFlights returns null until then, and isEmpty covers both null and empty. getFlightMap groups
 * flights by a route label, and getGoodsMarkStr turns the type and mark into a leg title taken
 * from app resources.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import android.content.Context;

import com.selnetor.android.R;
import com.selnetor.android.home.update.SoftBaseInfoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *         航班集合
 */
public class FlightProvider implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Flight> flights;

	/** 航段标志 */
	private int goodsMark = -1;

	private int resvType = -1;

	public FlightProvider(int resvType, int goodsMark) {
		this.goodsMark = goodsMark;
		this.resvType = resvType;
	}

	/**
	 * Overwrites the flight's own resvType and flight type with this provider's values at the time
	 * of adding.
	 */
	void addFlights(Flight flight) {
		if (flights == null) {
			flights = new ArrayList<Flight>();
		}
		flight.setResvType(resvType);
		flight.setFlightType(goodsMark);
		flights.add(flight);
	}

	public List<Flight> getFlights() {
		return flights;
	}

	public int getGoodsMark() {
		return goodsMark;
	}

	public void setGoodsMark(int goodsMark) {
		this.goodsMark = goodsMark;
	}

	public int getResvType() {
		return resvType;
	}

	public void setResvType(int resvType) {
		this.resvType = resvType;
	}

	/**
	 * Returns null when no flight was ever added. Flights with identical labels share one list in
	 * their added order; key order is not insertion order. Example: from A [X] with first stop B
	 * to C [Y] gives the key "A[X] -&lt;B&gt;- C[Y]".
	 */
	public HashMap<String, List<Flight>> getFlightMap() {
		HashMap<String, List<Flight>> map;
		if (flights == null) {
			map = null;
		} else {
			map = new HashMap<String, List<Flight>>();
			Iterator<Flight> it = flights.iterator();
			int i = 0;
			while (it.hasNext()) {
				i++;
				Flight f = it.next();
				StringBuffer buffer = new StringBuffer();
				buffer.append(f.getFromCity());
				buffer.append("[" + f.getFromAirport() + "]");
				buffer.append(" ");
				if (f.getArrivalCity1() != null) {
					buffer.append("-&lt;");
					buffer.append(f.getArrivalCity1());
					buffer.append("&gt;");
				}
				// The second stop is left out when it equals the final city, e.g. A to B to C with
				// arvCity2 C gives a label without a second "&lt;C&gt;".
				if (f.getArrivalCity2() != null
						&& !f.getArrivalCity2().equals(f.getToCity())) {
					buffer.append("-&lt;");
					buffer.append(f.getArrivalCity2());
					buffer.append("&gt;");
				}
				buffer.append("-");
				buffer.append(" ");
				buffer.append(f.getToCity());
				buffer.append("[" + f.getToAirport() + "]");
				String flightFormat = new String(buffer);
				if (!map.containsKey(flightFormat)) {
					List<Flight> newList = new ArrayList<Flight>();
					newList.add(f);
					map.put(flightFormat, newList);
				} else {
					List<Flight> list = map.get(flightFormat);
					list.add(f);
				}
			}
		}
		return map;
	}

	/**
	 * @return 去程/返程/第一段/第二段
	 */
	public String getGoodsMarkStr() {
		// Uses the static context held by SoftBaseInfoHelper, which must be set before the type 1
		// or type 2 cases run.
		Context ctx = SoftBaseInfoHelper.ctx;
		switch (resvType) {
		case 0:
			if (goodsMark == Flight.FIRST_FLIGHT) {
				return "";
			}
			break;
		case 1:
			if (goodsMark == Flight.FIRST_FLIGHT) {
				return ctx.getResources().getString(
						R.string.resv_flighttype_go);
			} else if (goodsMark == Flight.SECOND_FLIGHT) {
				return ctx.getResources().getString(
						R.string.resv_flighttype_back);
			}
			break;
		case 2:
			if (goodsMark == Flight.FIRST_FLIGHT) {
				return ctx.getResources().getString(
						R.string.resv_flighttype_first);
			} else if (goodsMark == Flight.SECOND_FLIGHT) {
				return ctx.getResources().getString(
						R.string.resv_flighttype_second);
			}
			break;
		}
		// Type 0 with any mark, and any unmatched type or mark, ends with an empty title.
		return "";
	}

	public boolean isEmpty() {
		return (flights == null || flights.size() <= 0);
	}
}
