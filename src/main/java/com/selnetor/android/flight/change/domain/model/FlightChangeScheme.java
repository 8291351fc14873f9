/*
 * Builds one flight-change scheme from a JSON object. The order id, currency id and total fee are
 * kept as strings, and each element of the flightChangeSchemeItems array becomes a
 * FlightChangeSchemeItem, in array order. reselectSeat later edits the service maps of those items
 * in place, so anyone holding the same item list sees the change.
 */
package com.selnetor.android.flight.change.domain.model;

import com.selnetor.android.base.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班改期 改期方案描述
 */
public class FlightChangeScheme implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/* 改期订单号 */
	String flightBgAppId;
	/* 改签方案货币编号 */
	String moneyClassId;
	/* 改签费用， 所有航段、所有改签费用总和 */
	String totalFee;
	/* 改期方案 */
	List<FlightChangeSchemeItem> flightChangeSchemeItems = new ArrayList<FlightChangeSchemeItem>();
	
	/**
	 * Every key is required: getString and getJSONArray throw JSONException when one is missing.
	 * The item list is assigned only after every element has parsed.
	 */
	public FlightChangeScheme(JSONObject flightObj) throws JSONException {
		
		this.flightBgAppId = flightObj.getString("flightBgAppId");
		this.totalFee = flightObj.getString("totalFee");
		this.moneyClassId = flightObj.getString("moneyClassId");
		
		JSONArray itemArr = flightObj.getJSONArray("flightChangeSchemeItems");
		
		List<FlightChangeSchemeItem> itemList = new ArrayList<FlightChangeSchemeItem>();
		for (int i = 0; i < itemArr.length(); i++) {
			JSONObject jo = itemArr.getJSONObject(i);
			FlightChangeSchemeItem item = new FlightChangeSchemeItem(jo);
			itemList.add(item);
		}
		this.flightChangeSchemeItems = itemList;
	}
	public String getMoneyClassId() {
		return moneyClassId;
	}
	public String getFlightBgAppId() {
		return flightBgAppId;
	}
	public String getTotalFee() {
		return totalFee;
	}
	public List<FlightChangeSchemeItem> getFlightChangeSchemeItems() {
		return flightChangeSchemeItems;
	}

	/**
	 * Rewrites the seat text of every service map, in every item, whose flightBgAppHeadId equals
	 * the given id, which must be non-null. The description must contain "(" before ")". Example:
	 * "Seat (12A)" with seatNo "3C" gives sIndex 5 and eIndex 9, so the result is "Seat (" + "3C"
	 * + ")". A null seatNo puts the localized flight_change_random text between the brackets
	 * instead.
	 */
	public void reselectSeat(String flightBgAppHeadIdCur,String seatNo){
		for(FlightChangeSchemeItem flightChangeSchemeItem:getFlightChangeSchemeItems()){
			if(flightChangeSchemeItem.getServicesList()!=null){
				if(!flightChangeSchemeItem.getServicesList().isEmpty()){
					for(HashMap<String,String> map : flightChangeSchemeItem.getServicesList()){
						String flightBgAppHeadId = map.get("flightBgAppHeadId");
						if(flightBgAppHeadIdCur.equals(flightBgAppHeadId)){
							map.put("helpDescription",null);
							map.put("showFlag","Y");
							String msg = map.get("description");
							int sIndex = msg.indexOf("(");
							int eIndex = msg.indexOf(")");
							String strStart = msg.substring(0,sIndex+1);
							String strEnd = msg.substring(eIndex);
							if(seatNo!=null){
								msg = strStart+seatNo+strEnd;
							}else{
								msg = strStart+ StringHelper.getStringInfo("flight_change_random")+strEnd;
							}
							map.put("description",msg);
							map.put("seatNo",seatNo);

						}
					}
				}
			}
		}

	}

}
