/*
 * Fetches special-fare flight data over HTTP and turns the JSON replies into city, flight, ticket
 * and Flight objects. Each query reads its endpoint from Setting, sends a gzip request through
 * HttpRequesterProxy with the configured timeout, strips a leading byte-order mark and parses the
 * text. Every query keeps its last result in an instance field and returns that field unchanged
 * when the reply is blank. The parameter types link the steps: a SpecialFlight from
 * querySpecialCitysForAllKeys feeds querySpecialPassengerTicket, and a SpecialTicket or
 * SpecialFortyDays from that query or queryFortyDays feeds queryFlightByCondition.
 */
package com.selnetor.android.reservation.ticket.special.application;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.domain.FlightCabin;
import com.selnetor.android.reservation.ticket.special.dto.SpecialCity;
import com.selnetor.android.reservation.ticket.special.dto.SpecialFlight;
import com.selnetor.android.reservation.ticket.special.dto.SpecialFortyDays;
import com.selnetor.android.reservation.ticket.special.dto.SpecialTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得特价机票信息的类
 */
public class LoadSpecialData {
    /**
     * Overwritten at the start of every query with that query's endpoint, so it only holds the URL
     * of the most recent call.
     */
    private String url;
    /**
     * Read once when the object is built; if the setting is not a valid integer, Integer.parseInt
     * throws NumberFormatException and construction fails.
     */
    private final int query_timeout_second = Integer.parseInt(Setting.getSetting("query_timeout_second"));
    /**
     * Built by querySpecialDepCity, so an empty response returns the list it last built, or null
     * before any call.
     */
    private List<SpecialCity> depCity;
    /**
     * Built by querySpecialCitysForDays, so an empty response returns the list it last built, or
     * null before any call.
     */
    private List<SpecialCity> daysCity;
    /**
     * Replaced on each parsed response, and an empty response returns the map from the previous
     * call.
     */
    private Map<String, List<SpecialFlight>> specialData = new HashMap<String, List<SpecialFlight>>();
    /**
     * Built by querySpecialPassengerTicket; a blank reply returns the previous list, or null
     * before any call.
     */
    private List<SpecialTicket> ticketList;
    /**
     * Built by queryFlightByCondition; a blank reply returns the previous flight, or null before
     * any call or after a parse error.
     */
    private Flight flightInfo;
    /**
     * Built by queryFortyDays; a blank reply returns the previous list, or null before any call or
     * after a parse error.
     */
    private List<SpecialFortyDays> fortyList;

    /**
     * Values for the flag argument of queryFlightByCondition: 0 reads the SpecialTicket, 1 reads
     * the SpecialFortyDays, and any other value sends the request with no parameters.
     */
    private int QUERY_BY_CITY = 0, QUERY_BY_40DAYS = 1;

    /**
     * Returns departure cities parsed from a top-level JSON array, or null when parsing fails.
     * RemoteAccessException is not caught here, so it passes to the caller.
     */
    public List<SpecialCity> querySpecialDepCity() throws RemoteAccessException {
        url = Setting.getSetting("SPECIAL_DEPCITY_CITY");
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(url, query_timeout_second);
            // The lang parameter is only sent when the app language is zh_CN, compared without
            // regard to case; otherwise the server's default applies.
            if ("zh_CN".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                post.addParam("lang", "zh_CN");
            }
            String data = post.doRequestGZip();
            data = data.toString();
            // A leading U+FEFF would stop the parser, because org.json expects the text to begin
            // with a bracket or brace.
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            // A blank or whitespace-only reply is not parsed and returns the list from the last
            // successful call.
            if (data.trim().length() == 0) {
                return depCity;
            }
            // Assigned before parsing, and set to null if a JSONException occurs part way through.
            depCity = new ArrayList<SpecialCity>();
            JSONArray cityList = new JSONArray(data);
            for (int i = 0; i < cityList.length(); i++) {
                JSONObject city = cityList.getJSONObject(i);
                SpecialCity cityBean = new SpecialCity();
                // Every entry must carry cityCode, cityName and cityNameEn; one missing key makes
                // getString throw, and the whole result becomes null.
                cityBean.setCityCode(city.getString("cityCode"));
                cityBean.setCityName(city.getString("cityName"));
                cityBean.setCityNameEN(city.getString("cityNameEn"));
                depCity.add(cityBean);
            }

        } catch (JSONException e) {
            Log.e("querySpecialDepCity", e.toString());
            depCity = null;
        }
        return depCity;
    }

    /**
     * 获得各出发城市的所有的特价信息
     */
    public Map<String, List<SpecialFlight>> querySpecialCitysForAllKeys() throws RemoteAccessException {
        // Unlike the other queries, the catch block keeps the partly built map, so a JSONException
        // returns the cities parsed before the error.
        url = Setting.getSetting("SPECIAL_ALLFLIGHTS");
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(url, query_timeout_second);
            if ("zh_CN".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                post.addParam("lang", "zh_CN");
            }
            String data = post.doRequestGZip();
            data = data.toString();
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            if (data.trim().length() == 0) {
                return specialData;
            }
            // The new map replaces the previous one before parsing starts, so a bad reply discards
            // the earlier data.
            specialData = new HashMap<String, List<SpecialFlight>>();
            JSONObject obj = new JSONObject(data);
            // The reply is an object whose specialTicketDic maps each departure city name to an
            // array of special flights.
            JSONObject cityData = obj.getJSONObject("specialTicketDic");
            Iterator<String> keys = cityData.keys();
            while (keys.hasNext()) {
                List<SpecialFlight> cityFlight = new ArrayList<SpecialFlight>();
                String key = keys.next();
                // getJSONArray throws if a key's value is not an array, which stops the loop and
                // leaves later keys out of the map.
                JSONArray flights = cityData.has(key) ? cityData.getJSONArray(key) : null;
                if (flights != null) {
                    for (int i = 0; i < flights.length(); i++) {
                        SpecialFlight flight = new SpecialFlight();
                        JSONObject fobj = flights.getJSONObject(i);
                        flight.setArrCityCode(fobj.getString("arrCityCode"));
                        flight.setArrCityEName(fobj.getString("arrCityEName"));
                        flight.setArrCityName(fobj.getString("arrCityName"));
                        flight.setFlightDateBegin(fobj.getString("flightDateBegin"));
                        flight.setFlightDateEnd(fobj.getString("flightDateEnd"));
                        flight.setIsHot(fobj.getString("isHot"));
                        flight.setMinPrice(fobj.getString("minPrice"));
                        flight.setOriCityCode(fobj.getString("oriCityCode"));
                        flight.setOriCityEName(fobj.getString("oriCityEName"));
                        flight.setOriCityName(fobj.getString("oriCityName"));
                        cityFlight.add(flight);
                    }
                }
                // Both airport keys are stored under the one key "上海", and their lists are merged.
                if ("上海浦东".equals(key) || "上海虹桥".equals(key)) {
                    // Example: if 上海浦东 brings 3 flights and 上海虹桥 brings 2, the list stored under
                    // 上海 ends with 5. A plain 上海 key reached later goes through the put below and
                    // replaces the merged list; if it comes first, the airport lists are appended
                    // to it.
                    List<SpecialFlight> shanghai = specialData.get("上海");
                    if (shanghai != null) {
                        shanghai.addAll(cityFlight);
                    } else {
                        specialData.put("上海", cityFlight);
                    }
                } else {
                    specialData.put(key, cityFlight);
                }
            }
        } catch (JSONException e) {
            Log.e("querySpecialCitysForAllKeys", e.toString());
        }

        return specialData;
    }

    /**
     * 获得各出发城市的特价信息的最近40天的出发城市列表
     */
    public List<SpecialCity> querySpecialCitysForDays() throws RemoteAccessException {
        // No lang parameter is sent here, whatever the app language.
        url = Setting.getSetting("SPECIAL_DEPCITY_40DAYS");
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(url, query_timeout_second);
            String data = post.doRequestGZip();
            data = data.toString();
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            if (data.trim().length() == 0) {
                return daysCity;
            }
            daysCity = new ArrayList<SpecialCity>();
            // The reply is a plain JSON array of city name strings, not of objects.
            JSONArray cityList = new JSONArray(data);
            for (int i = 0; i < cityList.length(); i++) {
                SpecialCity cityBean = new SpecialCity();
                // The value from GetFirstLetterOfChinese.getFirstLetter for the name is stored in
                // the English-name field. The city code is never set on these beans.
                String firstLetter = GetFirstLetterOfChinese.getFirstLetter(cityList.get(i).toString());
                cityBean.setCityName(cityList.get(i).toString());
                cityBean.setCityNameEN(firstLetter);
                daysCity.add(cityBean);
            }

        } catch (JSONException e) {
            // Errors are logged under the querySpecialDepCity tag, so they appear next to that
            // method's entries in the log.
            Log.e("querySpecialDepCity", e.toString());
            daysCity = null;
        }
        return daysCity;
    }

    /**
     * 查询40天特价机票
     */
    public List<SpecialFortyDays> queryFortyDays(String cityName) throws RemoteAccessException {
        // lang is always sent as zh_CN here, unlike the other queries, which check the app
        // language.
        url = Setting.getSetting("SPECIAL_FORTY_DAYS");
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(url, query_timeout_second);
            post.addParam("lang", "zh_CN");
            post.addParam("cityName", cityName);
            String data = post.doRequestGZip();
            data = data.toString();
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            if (data.trim().length() == 0) {
                return fortyList;
            }
            // Assigned before parsing, and set to null if a JSONException occurs part way through.
            fortyList = new ArrayList<SpecialFortyDays>();
            // The list sits under fortyDaysLowestPriceList in a top-level object; a missing key
            // throws, and null is returned.
            JSONArray flightList = new JSONObject(data).getJSONArray("fortyDaysLowestPriceList");
            for (int i = 0; i < flightList.length(); i++) {
                JSONObject flight = flightList.getJSONObject(i);
                SpecialFortyDays flightBean = new SpecialFortyDays();
                // All sixteen fields are read with getString, so an entry missing any of them
                // makes the whole result null.
                flightBean.setDepartureAirportCode(flight.getString("departureAirportCode"));
                flightBean.setDepartureCityName(flight.getString("departureCityName"));
                flightBean.setDestinationAirportCode(flight.getString("destinationAirportCode"));
                flightBean.setDestinationCityName(flight.getString("destinationCityName"));
                flightBean.setFlightCompanyCode(flight.getString("flightCompanyCode"));
                flightBean.setFlightCompanyId(flight.getString("flightCompanyId"));
                flightBean.setFlightTimeBJ(flight.getString("flightTimeBJ"));
                flightBean.setFlightTimeBJHHMMShow(flight.getString("flightTimeBJHHMMShow"));
                flightBean.setFlightTimeBJShow(flight.getString("flightTimeBJShow"));
                flightBean.setFlightTimeLocal(flight.getString("flightTimeLocal"));
                flightBean.setFlightTimeLocalHHMMShow(flight.getString("flightTimeLocalHHMMShow"));
                flightBean.setFlightTimeLocalShow(flight.getString("flightTimeLocalShow"));
                flightBean.setFlightTimeLocalSys(flight.getString("flightTimeLocalSys"));
                flightBean.setMinPrice(flight.getString("minPrice"));
                flightBean.setMinPriceShow(flight.getString("minPriceShow"));
                flightBean.setSegment(flight.getString("segment"));
                fortyList.add(flightBean);
            }

        } catch (JSONException e) {
            Log.e("queryFortyDays", e.toString());
            fortyList = null;
        }
        return fortyList;

    }

    /**
     * Looks up tickets for the route and date window of one SpecialFlight, with range passed
     * through as dateRange.
     */
    public List<SpecialTicket> querySpecialPassengerTicket(SpecialFlight flight, String range) throws RemoteAccessException {
        url = Setting.getSetting("SPECIAL_TICKETS");
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(url, query_timeout_second);
            // The same code is sent as both city code and airport code for each end of the route,
            // because SpecialFlight only holds city codes.
            post.addParam("departureCityCode", flight.getOriCityCode());
            post.addParam("departureAirportCode", flight.getOriCityCode());
            post.addParam("destinationCityCode", flight.getArrCityCode());
            post.addParam("destinationAirportCode", flight.getArrCityCode());
            post.addParam("dateRange", range);
            post.addParam("flightDateBegin", flight.getFlightDateBegin());
            post.addParam("flightDateEnd", flight.getFlightDateEnd());
            if ("zh_CN".equalsIgnoreCase(MyApplication.MYANDROID_LANG)) {
                post.addParam("lang", "zh_CN");
            }
            String data = post.doRequestGZip();
            data = data.toString();
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            if (data.trim().length() == 0) {
                return ticketList;
            }
            // Assigned before parsing. A JSONException part way through returns the placeholder
            // with status "N" instead.
            ticketList = new ArrayList<SpecialTicket>();
            JSONObject jsonObj = new JSONObject(data);
            // Any status other than "Y", including a missing or differently cased one, gives a
            // one-element list whose only entry has status N. That is the same shape the catch
            // block builds.
            String statusCode = jsonObj.get("statusCode").toString();
            if (!"Y".equals(statusCode)) {
                SpecialTicket noticket = new SpecialTicket();
                noticket.setStatusCode("N");
                ticketList.add(noticket);
                return ticketList;
            }
            JSONArray flightList = jsonObj.getJSONArray("specialPassengerTicketList");
            for (int i = 0; i < flightList.length(); i++) {
                JSONObject ticket = flightList.getJSONObject(i);
                SpecialTicket ticketBean = new SpecialTicket();
                ticketBean.setDestAirportCode(ticket.getString("destAirportCode"));
                ticketBean.setDestAirportName(ticket.getString("destAirportName"));
                ticketBean.setDestCityCode(ticket.getString("destCityCode"));
                ticketBean.setDestCityName(ticket.getString("destCityName"));
                ticketBean.setDestTimeHM(ticket.getString("destTimeHM"));
                ticketBean.setOriAirportCode(ticket.getString("oriAirportCode"));
                ticketBean.setOriAirportName(ticket.getString("oriAirportName"));
                ticketBean.setOriCityCode(ticket.getString("oriCityCode"));
                ticketBean.setOriCityName(ticket.getString("oriCityName"));
                ticketBean.setOriginTimeHM(ticket.getString("originTimeHM"));
                ticketBean.setOriginTimeMD(ticket.getString("originTimeMD"));
                ticketBean.setOriginTimeYMD(ticket.getString("originTimeYMD"));
                ticketBean.setSeatsPriceWebDisplay(ticket.getString("seatsPriceWebDisplay"));
                ticketBean.setSegHeadId(ticket.getString("segHeadId"));
                ticketList.add(ticketBean);
            }


        } catch (JSONException e) {
            Log.e("querySpecialPassengerTicket", e.toString());
            ticketList = new ArrayList<SpecialTicket>();
            SpecialTicket noticket = new SpecialTicket();
            noticket.setStatusCode("N");
            ticketList.add(noticket);
        }
        return ticketList;

    }

    /**
     * The flag decides which argument is read: with 0 only ticket is used, with 1 only forty, so
     * the unused one may be null. A null for the argument the flag selects throws
     * NullPointerException.
     */
    public Flight queryFlightByCondition(int flag, SpecialFortyDays forty, SpecialTicket ticket) throws RemoteAccessException {
        url = Setting.getSetting("SPECIAL_TICKET_BY_CONDITION");
        try {
            HttpRequesterProxy post = new HttpRequesterProxy(url, query_timeout_second);
            // Example: flag 0 sends the ticket's origin and destination codes, its originTimeYMD
            // as flightDate, specialType 0 and its segHeadId.
            if (flag == QUERY_BY_CITY) {
                post.addParam("departureCityCode", ticket.getOriCityCode());
                post.addParam("departureAirportCode", ticket.getOriAirportCode());
                post.addParam("destinationCityCode", ticket.getDestCityCode());
                post.addParam("destinationAirportCode", ticket.getDestAirportCode());
                post.addParam("flightDate", ticket.getOriginTimeYMD());
                post.addParam("flightType", "0");
                post.addParam("specialType", "0");
                post.addParam("lang", "zh_CN");
                post.addParam("segHeadId", ticket.getSegHeadId());
            } else if (flag == QUERY_BY_40DAYS) {
                // With flag 1 the airport code fills both the city and airport fields; flightDate
                // comes from the display field flightTimeBJShow and flightTime from flightTimeBJ,
                // with specialType 1.
                post.addParam("departureCityCode", forty.getDepartureAirportCode());
                post.addParam("departureAirportCode", forty.getDepartureAirportCode());
                post.addParam("destinationCityCode", forty.getDestinationAirportCode());
                post.addParam("destinationAirportCode", forty.getDestinationAirportCode());
                post.addParam("flightDate", forty.getFlightTimeBJShow());
                post.addParam("flightType", "0");
                post.addParam("specialType", "1");
                post.addParam("lang", "zh_CN");
                post.addParam("flightTime", forty.getFlightTimeBJ());
            }

            String data = post.doRequestGZip();
            data = data.toString();
            if (data != null && data.startsWith("\ufeff")) {
                data = data.substring(1);
            }
            if (data.trim().length() == 0) {
                // A blank reply returns whatever flight an earlier call cached.
                return flightInfo;
            }
            JSONObject jsonObj = new JSONObject(data);
            String statusCode = jsonObj.get("statusCode").toString();
            // A status other than Y returns null without clearing flightInfo, so a later blank
            // reply can still return an earlier flight.
            if (!"Y".equals(statusCode)) {
                return null;
            }

            // Every field below is required. getString throws on any missing key, and the catch
            // then sets flightInfo to null.
            JSONObject fO = jsonObj.getJSONObject("flightQueryBean");
            // Assigned before the fields are read. A JSONException on any field returns null.
            flightInfo = new Flight();
            flightInfo.setNO(fO.getString("NO"));
            flightInfo.setCompanyId(fO.getString("companyId"));
            flightInfo.setSegmentId(fO.getString("segId"));
            flightInfo.setAircraft(fO.getString("aircraft"));
            flightInfo.setFromCity(fO.getString("tkCity"));
            flightInfo.setFromCityThreeCode(fO.getString("tkCityTC"));
            flightInfo.setFromAirport(fO.getString("tkAirport"));
            flightInfo.setDate(fO.getString("tkDate"));
            flightInfo.setTakeoffTime(fO.getString("tkTime"));
            flightInfo.setToCity(fO.getString("arvCity"));
            flightInfo.setToCityThreeCode(fO.getString("arvCityTC"));
            flightInfo.setToAirport(fO.getString("arvAirport"));
            flightInfo.setArrivalTime(fO.getString("arvTime"));
            flightInfo.setFirstDestTimeBJ(fO.getString("destTimeBJ"));
            flightInfo.setFromAirportThreeCode(fO.getString("tkAirportTC"));
            flightInfo.setToAirportThreeCode(fO.getString("arvAirportTC"));
            flightInfo.setRouteAreaFlag(fO.getString("routeAreaFlag"));
            // getInt also accepts a numeric string, but a value that is neither a number nor a
            // numeric string throws JSONException.
            flightInfo.setRouteFlag(fO.getInt("routeFlag"));
            flightInfo.setRouteId(fO.getString("routeId"));
            flightInfo.setTkTimeStyle(fO.getString("tkTimeStyle"));
            // A blank price becomes 0: for example " 1280 " gives 1280.0 and " " gives 0.0.
            // Non-numeric text throws NumberFormatException, which the JSONException handler does
            // not catch, so it reaches the caller.
            flightInfo.setMinCabinPrice(Double.parseDouble((fO.getString("minCabinPrice").trim().equals("") ? "0" : fO.getString("minCabinPrice").trim())));
            flightInfo.setMinCabinName(fO.getString("minCabinName"));
            flightInfo.setMinCabinPriceDisplay(fO.getString("minCabinPriceDisplay"));
            String cabinLevel = fO.getString("cabinLevel");
            // Level "S" is stored as the flag SUPER; any other level is stored exactly as
            // received.
            if ("S".equals(cabinLevel)) {
                flightInfo.setMinCabinFlag("SUPER");
            } else {
                flightInfo.setMinCabinFlag(cabinLevel);
            }
            // A non-zero routeFlag means a multi-leg route, and the leg fields are required: if
            // any is missing, getString throws and null is returned.
            if (flightInfo.getRouteFlag() != 0) {
                flightInfo.setNO1(fO.getString("flightNO1"));
                flightInfo.setNO2(fO.getString("flightNO2"));
                flightInfo.setNO3(fO.getString("flightNO3"));
                flightInfo.setArrivalTime1(fO.getString("arvTime1"));
                flightInfo.setArrivalTime2(fO.getString("arvTime2"));
                flightInfo.setArrivalCity1(fO.getString("arvCity1"));
                flightInfo.setArrivalCity2(fO.getString("arvCity2"));
                flightInfo.setArrivalAirport1(fO.getString("arvAirport1"));
                flightInfo.setArrivalAirport2(fO.getString("arvAirport2"));
                flightInfo.setTakeoffAirport2(fO.getString("tkAirport2"));
                flightInfo.setTakeoffTime2(fO.getString("tkTime2"));
                flightInfo.setTakeoffAirport3(fO.getString("tkAirport3"));
                flightInfo.setTakeoffTime3(fO.getString("tkTime3"));
            }
            // no cabin is chosen yet
            FlightCabin flightCabin  = new FlightCabin();
            flightCabin = null;
            flightInfo.setChooseCabin(flightCabin);

        } catch (JSONException e) {
            Log.e("queryFlightByCondition", e.toString());
            // flightInfo is cleared, so a later blank reply also returns null until a successful
            // parse.
            flightInfo = null;
        }
        // The returned object is also the cached one, so changes the caller makes to it are seen
        // by later blank-reply returns.
        return flightInfo;

    }

}
