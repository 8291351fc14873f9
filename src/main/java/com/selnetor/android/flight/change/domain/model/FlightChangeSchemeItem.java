/*
 * Parses one scheme entry for a guest from JSON. The old and new flight numbers, departure date
 * parts, fees, price differences and cities of a first and a second segment are all read as
 * strings. An optional servicesList array becomes a list of string maps. Getters return the stored
 * values unchanged. The service maps are edited later by FlightChangeScheme.reselectSeat, which
 * reaches them through getServicesList.
 */
package com.selnetor.android.flight.change.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班改期 改期方案详细
 */
public class FlightChangeSchemeItem implements Serializable {

	/**
	 * Fixed id for Java serialization. Every field is a String or an ArrayList of HashMaps of
	 * Strings, so the whole item serializes, including service maps already edited by
	 * reselectSeat.
	 */
	private static final long serialVersionUID = 1L;
	
	/* 哪一程航班 */
    String  	whichFlight;
    /* 首程改期手续费 */
    String  	firstGateFee;
    /* 首程原航班出发日期 */
    String  	firstOldOriDateBJ;
    /* 首程原航班出发月份 */
    String  	firstOldOriMonthBJ;
    /* 首程原航班出发日 */
    String  	firstOldOriDayBJ;
    /* 首程原航班出发星期 */
    String  	firstOldOriWeekBJ;
    /* 首程原航班出发时刻 */
    String  	firstOldOriHHMMBJ;


	/* 首程原航班号 */
	String  	firstOldFlightNo;
    /* 首程新航班出发日期 */
    String  	firstNewOriDateBJ;
    /* 首程新航班出发月份 */
    String  	firstNewOriMonthBJ;
    /* 首程新航班出发日 */
    String  	firstNewOriDayBJ;
    /* 首程新航班出发星期 */
    String  	firstNewOriWeekBJ;
    /* 首程新航班出发时刻 */
    String  	firstNewOriHHMMBJ;

    /* 首程新航班号 */
    String  	firstNewFlightNo;

    /* 首程出发城市 */
    String  	firstOriCityName;
    /* 首程到达城市 */
    String  	firstDestCityName;

	/* 首程差价 */
	String  	firstDiffPrice;
	/* 次程改期手续费 */
	String  	secondGateFee;
    /* 次程原航班出发日期 */
    String  	secondOldOriDateBJ;
    /* 次程原航班出发月份 */
    String  	secondOldOriMonthBJ;
    /* 次程原航班出发日 */
    String  	secondOldOriDayBJ;
    /* 次程原航班出发星期 */
    String  	secondOldOriWeekBJ;
    /* 次程原航班出发时刻 */
    String  	secondOldOriHHMMBJ;
	/* 次程原航班号 */
	String  	secondOldFlightNo;
    /* 次程新航班出发日期 */
    String  	secondNewOriDateBJ;
    /* 次程新航班出发月份 */
    String  	secondNewOriMonthBJ;
    /* 次程新航班出发日 */
    String  	secondNewOriDayBJ;
    /* 次程新航班出发星期 */
    String  	secondNewOriWeekBJ;
    /* 次程新航班出发时刻 */
    String  	secondNewOriHHMMBJ;

    /* 次程出发城市 */
    String  	secondOriCityName;
    /* 次程到达城市 */
    String  	secondDestCityName;
    /* 次程新航班号 */
	String  	secondNewFlightNo;
	/* 次程差价 */
	String  	secondDiffPrice;
	/* 该程改期费用小计 */
	String  	subtotalFee;

    /* 姓名 */
    String  	guestName;
	/* 各人各航程的附加服务情况 */
	List<HashMap<String, String>> servicesList = new ArrayList<HashMap<String, String>>();

	/**
	 * All 35 segment, fee and city keys must be present. A missing one makes getString throw
	 * JSONException, so no item is built, and the exception also aborts the FlightChangeScheme
	 * constructor that calls this one.
	 */
	public FlightChangeSchemeItem(JSONObject itemObj) throws JSONException {
		whichFlight = itemObj.getString("whichFlight");
		firstDiffPrice = itemObj.getString("firstDiffPrice");
		firstGateFee = itemObj.getString("firstGateFee");
		firstNewFlightNo = itemObj.getString("firstNewFlightNo");
		firstNewOriDateBJ = itemObj.getString("firstNewOriDateBJ");
		firstNewOriDayBJ = itemObj.getString("firstNewOriDayBJ");
		firstNewOriHHMMBJ = itemObj.getString("firstNewOriHHMMBJ");
		firstNewOriMonthBJ = itemObj.getString("firstNewOriMonthBJ");
		firstNewOriWeekBJ = itemObj.getString("firstNewOriWeekBJ");
		firstOldFlightNo = itemObj.getString("firstOldFlightNo");
		firstOldOriDateBJ = itemObj.getString("firstOldOriDateBJ");
		firstOldOriDayBJ = itemObj.getString("firstOldOriDayBJ");
		firstOldOriHHMMBJ = itemObj.getString("firstOldOriHHMMBJ");
		firstOldOriMonthBJ = itemObj.getString("firstOldOriMonthBJ");
		firstOldOriWeekBJ = itemObj.getString("firstOldOriWeekBJ");
		guestName = itemObj.getString("guestName");
		secondDiffPrice = itemObj.getString("secondDiffPrice");
		secondGateFee = itemObj.getString("secondGateFee");
		secondNewFlightNo = itemObj.getString("secondNewFlightNo");
		secondNewOriDateBJ = itemObj.getString("secondNewOriDateBJ");
		secondNewOriDayBJ = itemObj.getString("secondNewOriDayBJ");
		secondNewOriHHMMBJ = itemObj.getString("secondNewOriHHMMBJ");
		secondNewOriMonthBJ = itemObj.getString("secondNewOriMonthBJ");
		secondNewOriWeekBJ = itemObj.getString("secondNewOriWeekBJ");
		secondOldFlightNo = itemObj.getString("secondOldFlightNo");
		secondOldOriDateBJ = itemObj.getString("secondOldOriDateBJ");
		secondOldOriDayBJ = itemObj.getString("secondOldOriDayBJ");
		secondOldOriHHMMBJ = itemObj.getString("secondOldOriHHMMBJ");
		secondOldOriMonthBJ = itemObj.getString("secondOldOriMonthBJ");
		secondOldOriWeekBJ = itemObj.getString("secondOldOriWeekBJ");
		subtotalFee = itemObj.getString("subtotalFee");
		firstOriCityName = itemObj.getString("firstOriCityName");
		firstDestCityName = itemObj.getString("firstDestCityName");
		secondOriCityName = itemObj.getString("secondOriCityName");
		secondDestCityName = itemObj.getString("secondDestCityName");
		
		// The value is first read as a string only to test for the empty string. In that case
		// servicesList stays as the empty list from its initializer, never null. Any other value
		// is read as an array, and getJSONArray throws JSONException if it is not one.
		if(!"".equals(itemObj.getString("servicesList"))){
			
			JSONArray servicesArr = itemObj.getJSONArray("servicesList");
			
			// Entries are collected in a local list, so the field changes only if every entry
			// parses.
			List<HashMap<String, String>> servicesList = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < servicesArr.length(); i++) {
				JSONObject service = servicesArr.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// isNull is true both for a missing key and for a JSON null, so such keys are left
				// out of the map rather than stored as null, and map.get returns null for them.
				// Example: {"flightBgAppHeadId":"7","description":null} yields a map holding only
				// flightBgAppHeadId. reselectSeat then fails on that map if asked for id 7,
				// because it needs description.
				if(!service.isNull("flightBgAppHeadId")){
					map.put("flightBgAppHeadId", service.getString("flightBgAppHeadId"));					
				}
				if(!service.isNull("description")){
					map.put("description", service.getString("description"));					
				}
				if(!service.isNull("helpDescription")){
					map.put("helpDescription", service.getString("helpDescription"));					
				}
				if(!service.isNull("showFlag")){
					map.put("showFlag", service.getString("showFlag"));					
				}
				if(!service.isNull("addInfo")){
					map.put("addInfo", service.getString("addInfo"));					
				}
				if(!service.isNull("seatNo")){
					map.put("seatNo", service.getString("seatNo"));
				}
				// Only these six keys are copied. Other fields of a service entry are dropped.
				servicesList.add(map);
			}
			// Replaces the initializer's empty list with the parsed one, whose order matches the
			// JSON array.
			this.servicesList = servicesList;		
		}
		
	}

	/**
	 * Kept exactly as received; nothing here checks or converts which segment it names.
	 */
	public String getWhichFlight() {
		return whichFlight;
	}
	public String getFirstOriCityName() {
		return firstOriCityName;
	}
	public String getFirstDestCityName() {
		return firstDestCityName;
	}
	public String getSecondOriCityName() {
		return secondOriCityName;
	}
	public String getSecondDestCityName() {
		return secondDestCityName;
	}
	public String getGuestName() {
		return guestName;
	}
	public String getFirstOldFlightNo() {
		return firstOldFlightNo;
	}

	public String getFirstNewFlightNo() {
		return firstNewFlightNo;
	}

	/**
	 * The old first-segment date is held both whole and split into month, day, weekday and time
	 * strings. Each part is stored as sent, and the parts are never checked against one another.
	 */
	public String getFirstOldOriDateBJ() {
		return firstOldOriDateBJ;
	}
    public String getFirstOldOriMonthBJ() {
        return firstOldOriMonthBJ;
    }
    public String getFirstOldOriDayBJ() {
        return firstOldOriDayBJ;
    }
    public String getFirstOldOriWeekBJ() {
        return firstOldOriWeekBJ;
    }
    public String getFirstOldOriHHMMBJ() {
        return firstOldOriHHMMBJ;
    }

	public String getSecondOldFlightNo() {
		return secondOldFlightNo;
	}

	public String getSecondNewFlightNo() {
		return secondNewFlightNo;
	}

	public String getSecondOldOriDateBJ() {
		return secondOldOriDateBJ;
	}
    public String getSecondOldOriMonthBJ() {
        return secondOldOriMonthBJ;
    }
    public String getSecondOldOriDayBJ() {
        return secondOldOriDayBJ;
    }
    public String getSecondOldOriWeekBJ() {
        return secondOldOriWeekBJ;
    }
    public String getSecondOldOriHHMMBJ() {
        return secondOldOriHHMMBJ;
    }

	public String getFirstDiffPrice() {
		return firstDiffPrice;
	}

	public String getFirstGateFee() {
		return firstGateFee;
	}

	public String getSecondDiffPrice() {
		return secondDiffPrice;
	}

	public String getSecondGateFee() {
		return secondGateFee;
	}

	public String getSubtotalFee() {
		return subtotalFee;
	}

	/**
	 * Returns the live list, not a copy, so maps changed through it, as reselectSeat does, change
	 * this item.
	 */
	public List<HashMap<String, String>> getServicesList() {
		return servicesList;
	}

    /**
     * The new-segment date parts follow the same pattern as the old ones: separate strings stored
     * as received, with no formatting or validation.
     */
    public String getFirstNewOriDateBJ() {
        return firstNewOriDateBJ;
    }
    public String getFirstNewOriMonthBJ() {
        return firstNewOriMonthBJ;
    }
    public String getFirstNewOriDayBJ() {
        return firstNewOriDayBJ;
    }
    public String getFirstNewOriWeekBJ() {
        return firstNewOriWeekBJ;
    }
    public String getFirstNewOriHHMMBJ() {
        return firstNewOriHHMMBJ;
    }
    public String getSecondNewOriDateBJ() {
        return secondNewOriDateBJ;
    }
    public String getSecondNewOriMonthBJ() {
        return secondNewOriMonthBJ;
    }
    public String getSecondNewOriDayBJ() {
        return secondNewOriDayBJ;
    }
    public String getSecondNewOriWeekBJ() {
        return secondNewOriWeekBJ;
    }
    public String getSecondNewOriHHMMBJ() {
        return secondNewOriHHMMBJ;
    }

}
