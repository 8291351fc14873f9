/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of special fares, flight
 * status and the flight schedule. Special fares are the cabins of the cheapest cabin class of the
 * timetable (on sale only some days before departure); the status of today's flights comes from the
 * timetable and the clock, with the disruptions set here; terminals, weather and airline names come
 * from the seed files airport-status.txt and airlines.txt.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.stubserver.ServerState.Airport;
import com.selnetor.android.stubserver.ServerState.Cabin;
import com.selnetor.android.stubserver.ServerState.City;
import com.selnetor.android.stubserver.ServerState.Flight;
import com.selnetor.android.stubserver.ServerState.Schedule;
import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpecialCalls {

	/** Minutes late of a disrupted flight that is cancelled. */
	public static final int CANCELLED = -1;

	/** Days ahead the special routes reach, and the calendar. */
	static final int ROUTE_DAYS = 89, CALENDAR_DAYS = 40;

	/** The date windows of SpecialTicketList (dateRange → first and last day ahead), as its labels show them. */
	static final Map<String, int[]> WINDOWS = new HashMap<String, int[]>();

	static {
		WINDOWS.put("7", new int[] { 1, 7 });
		WINDOWS.put("14", new int[] { 8, 14 });
		WINDOWS.put("21", new int[] { 15, 21 });
		WINDOWS.put("28", new int[] { 22, 28 });
		WINDOWS.put("89", new int[] { 29, 89 });
	}

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/** Airline names by code (the flight number prefix). */
	static final Map<String, String> airlines = new LinkedHashMap<String, String>();
	/** By airport code: terminal, weather, highest and lowest temperature. */
	static final Map<String, String[]> airportStatus = new HashMap<String, String[]>();
	/** Today's disruptions, by flight number and date: minutes late, or CANCELLED. */
	static final Map<String, Integer> disruptions = new ConcurrentHashMap<String, Integer>();

	private SpecialCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		try {
			for (String[] r : ServerState.rows("airlines.txt")) {
				airlines.put(r[0], r[1]);
			}
			for (String[] r : ServerState.rows("airport-status.txt")) {
				airportStatus.put(r[0], new String[] { r[1], r[2], r[3], r[4] });
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.on("SPECIAL_ALLFLIGHTS", r -> Reply.json(new JSONObject().put("specialTicketDic", specialRoutes(state))));
		server.on("SPECIAL_DEPCITY_CITY", r -> departureCities(state));
		server.on("SPECIAL_DEPCITY_40DAYS", r -> calendarCities(state));
		server.on("SPECIAL_FORTY_DAYS", r -> calendar(state, r));
		server.on("SPECIAL_TICKETS", r -> tickets(state, r));
		server.on("SPECIAL_TICKET_BY_CONDITION", r -> ticketFlight(state, r));
		server.on("AIRLINES_PICK_URL_VERSION", r -> Reply.text("text/plain", StartCalls.checksum(statusCities(state))));
		server.on("AIRLINES_PICK_URL_NEW", r -> Reply.json(statusCities(state).get(0)));
		server.on("FLIGHT_QUERY_URL", r -> flightStatus(state, r));
		server.on("VOICE_FLIGHTQUERY_URL", r -> voiceQuery(state, r));
		server.on("FSCH_QUERY_URL", r -> schedules(state, r));
		server.on("FSCH_QUERY_AIRCOMPANY_URL", r -> airlineCodes());
	}

	/** Disrupts a flight of today: late by some minutes, or CANCELLED; 0 puts it back on time. */
	public static void disrupt(String flightNo, int minutesLate) {
		disruptions.put(flightNo + "/" + LocalDate.now(), minutesLate);
	}

	// ---- special fares

	/** The special cabin of a flight: its cabin of the cheapest class, if that is on sale. */
	static Cabin special(ServerState state, Flight f) {
		ServerState.CabinClass cheapest = state.cabinClasses.stream().min(Comparator.comparingDouble(c -> c.share)).get();
		for (Cabin c : f.cabins) {
			if (c.cabinClass == cheapest) {
				return c;
			}
		}
		return null;
	}

	/** The flights with a special fare from one place to another (city or airport codes), `first`..`last` days ahead. */
	static List<Flight> specials(ServerState state, String from, String to, int first, int last) {
		List<Flight> out = new ArrayList<Flight>();
		for (int d = first; d <= last; d++) {
			for (Flight f : state.flights(LocalDate.now().plusDays(d), from, to)) {
				if (special(state, f) != null) {
					out.add(f);
				}
			}
		}
		return out;
	}

	/** The flight with the lowest special fare, the earliest of equals. */
	static Flight lowest(ServerState state, List<Flight> flights) {
		Flight best = flights.get(0);
		for (Flight f : flights) {
			if (special(state, f).price < special(state, best).price) {
				best = f;
			}
		}
		return best;
	}

	/** The departure cities of the timetable with their destination cities. */
	static Map<City, Set<City>> routes(ServerState state) {
		Map<City, Set<City>> routes = new LinkedHashMap<City, Set<City>>();
		for (Schedule s : state.timetable) {
			routes.computeIfAbsent(s.from.city, k -> new LinkedHashSet<City>()).add(s.to.city);
		}
		return routes;
	}

	static String price(int yuan) {
		return "¥" + yuan;
	}

	/**
	 * LoadSpecialData.querySpecialCitysForAllKeys: by departure city name, the routes with special
	 * fares within ROUTE_DAYS, their first and last special date and lowest fare; the cheapest route
	 * of a city is its hot one.
	 */
	static JSONObject specialRoutes(ServerState state) throws JSONException {
		JSONObject dic = new JSONObject();
		for (Map.Entry<City, Set<City>> route : routes(state).entrySet()) {
			City from = route.getKey();
			JSONArray list = new JSONArray();
			JSONObject hot = null;
			int hotPrice = Integer.MAX_VALUE;
			for (City to : route.getValue()) {
				List<Flight> flights = specials(state, from.code, to.code, 1, ROUTE_DAYS);
				if (flights.isEmpty()) {
					continue;
				}
				int min = special(state, lowest(state, flights)).price;
				JSONObject o = new JSONObject().put("oriCityCode", from.code).put("oriCityName", from.name)
						.put("oriCityEName", from.spell).put("arrCityCode", to.code).put("arrCityName", to.name)
						.put("arrCityEName", to.spell).put("flightDateBegin", flights.get(0).date.format(DAY))
						.put("flightDateEnd", flights.get(flights.size() - 1).date.format(DAY))
						.put("minPrice", price(min)).put("isHot", "N");
				list.put(o);
				if (min < hotPrice) {
					hot = o;
					hotPrice = min;
				}
			}
			if (hot != null) {
				hot.put("isHot", "Y");
				dic.put(from.name, list);
			}
		}
		return dic;
	}

	/** LoadSpecialData.querySpecialDepCity: the cities with special routes. */
	static Reply departureCities(ServerState state) throws JSONException {
		JSONObject dic = specialRoutes(state);
		JSONArray list = new JSONArray();
		for (City c : routes(state).keySet()) {
			if (dic.has(c.name)) {
				list.put(new JSONObject().put("cityCode", c.code).put("cityName", c.name).put("cityNameEn", c.spell));
			}
		}
		return Reply.json(list);
	}

	/** LoadSpecialData.querySpecialCitysForDays: the names of the cities with special fares within CALENDAR_DAYS. */
	static Reply calendarCities(ServerState state) {
		JSONArray list = new JSONArray();
		for (Map.Entry<City, Set<City>> route : routes(state).entrySet()) {
			for (City to : route.getValue()) {
				if (!specials(state, route.getKey().code, to.code, 1, CALENDAR_DAYS).isEmpty()) {
					list.put(route.getKey().name);
					break;
				}
			}
		}
		return Reply.json(list);
	}

	/** LoadSpecialData.queryFortyDays: from the city `cityName`, the lowest special fare to each destination within CALENDAR_DAYS. */
	static Reply calendar(ServerState state, Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<City, Set<City>> route : routes(state).entrySet()) {
			if (!route.getKey().name.equals(r.get("cityName"))) {
				continue;
			}
			for (City to : route.getValue()) {
				List<Flight> flights = specials(state, route.getKey().code, to.code, 1, CALENDAR_DAYS);
				if (flights.isEmpty()) {
					continue;
				}
				Flight f = lowest(state, flights);
				Schedule s = f.schedule;
				LocalDateTime departs = f.date.atTime(LocalTime.parse(s.departs));
				int min = special(state, f).price;
				list.put(new JSONObject().put("departureAirportCode", s.from.code).put("departureCityName", s.from.city.name)
						.put("destinationAirportCode", s.to.code).put("destinationCityName", s.to.city.name)
						.put("flightCompanyCode", s.no.substring(0, 2)).put("flightCompanyId", String.valueOf(s.companyId))
						.put("flightTimeBJ", departs.format(TIME)).put("flightTimeBJShow", f.date.format(DAY))
						.put("flightTimeBJHHMMShow", s.departs).put("flightTimeLocal", departs.format(TIME))
						.put("flightTimeLocalShow", f.date.format(DAY)).put("flightTimeLocalHHMMShow", s.departs)
						.put("flightTimeLocalSys", String.valueOf(departs.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()))
						.put("minPrice", String.valueOf(min)).put("minPriceShow", price(min)).put("segment", String.valueOf(f.segId)));
			}
		}
		return Reply.json(new JSONObject().put("fortyDaysLowestPriceList", list));
	}

	/**
	 * LoadSpecialData.querySpecialPassengerTicket: the special fares of a route in the window
	 * `dateRange` and within flightDateBegin..flightDateEnd; "N" when there are none.
	 */
	static Reply tickets(ServerState state, Request r) throws JSONException {
		int[] window = WINDOWS.get(r.get("dateRange"));
		JSONArray list = new JSONArray();
		if (window != null) {
			for (Flight f : specials(state, r.get("departureCityCode"), r.get("destinationCityCode"), window[0], window[1])) {
				String day = f.date.format(DAY);
				if (day.compareTo(r.get("flightDateBegin")) < 0 || day.compareTo(r.get("flightDateEnd")) > 0) {
					continue;
				}
				Schedule s = f.schedule;
				list.put(new JSONObject().put("oriCityCode", s.from.city.code).put("oriCityName", s.from.city.name)
						.put("oriAirportCode", s.from.code).put("oriAirportName", s.from.shortName)
						.put("destCityCode", s.to.city.code).put("destCityName", s.to.city.name)
						.put("destAirportCode", s.to.code).put("destAirportName", s.to.shortName)
						.put("originTimeYMD", day).put("originTimeMD", f.date.format(DateTimeFormatter.ofPattern("MM-dd")))
						.put("originTimeHM", s.departs).put("destTimeHM", s.arrives)
						.put("seatsPriceWebDisplay", price(special(state, f).price)).put("segHeadId", String.valueOf(f.segId)));
			}
		}
		if (list.length() == 0) {
			return Reply.json(new JSONObject().put("statusCode", "N").put("statusDescription", "暂无特价机票"));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("specialPassengerTicketList", list));
	}

	/**
	 * LoadSpecialData.queryFlightByCondition: the flight of a special ticket (specialType 0, by
	 * segHeadId) or of a calendar row (1, by airports, date and flightTime), with its special cabin as
	 * the lowest cabin; "N" when the flight or its special fare is gone.
	 */
	static Reply ticketFlight(ServerState state, Request r) throws JSONException {
		Flight found = null;
		if ("0".equals(r.get("specialType")) && r.get("segHeadId").matches("\\d+")) {
			Flight f = state.flight(Integer.parseInt(r.get("segHeadId")));
			if (f != null && f.schedule.from.is(r.get("departureAirportCode")) && f.schedule.to.is(r.get("destinationAirportCode"))
					&& f.date.format(DAY).equals(r.get("flightDate"))) {
				found = f;
			}
		} else if ("1".equals(r.get("specialType")) && r.get("flightDate").matches("\\d{4}-\\d\\d-\\d\\d")) {
			for (Flight f : state.flights(LocalDate.parse(r.get("flightDate")), r.get("departureAirportCode"), r.get("destinationAirportCode"))) {
				if (f.schedule.from.code.equals(r.get("departureAirportCode")) && f.schedule.to.code.equals(r.get("destinationAirportCode"))
						&& r.get("flightTime").endsWith(" " + f.schedule.departs) && special(state, f) != null) {
					found = found == null ? f : lowest(state, Arrays.asList(found, f));
				}
			}
		}
		Cabin cabin = found == null ? null : special(state, found);
		if (cabin == null) {
			return Reply.json(new JSONObject().put("statusCode", "N").put("statusDescription", "该特价机票已售完"));
		}
		Schedule s = found.schedule;
		JSONObject bean = new JSONObject().put("NO", s.no).put("companyId", String.valueOf(s.companyId))
				.put("segId", String.valueOf(found.segId)).put("aircraft", s.aircraft)
				.put("tkCity", s.from.city.name).put("tkCityTC", s.from.city.code).put("tkAirport", s.from.shortName)
				.put("tkAirportTC", s.from.code).put("tkDate", found.date.format(DAY)).put("tkTime", s.departs)
				.put("arvCity", s.to.city.name).put("arvCityTC", s.to.city.code).put("arvAirport", s.to.shortName)
				.put("arvAirportTC", s.to.code).put("arvTime", s.arrives)
				.put("destTimeBJ", found.date.atTime(LocalTime.parse(s.arrives)).format(TIME))
				.put("routeAreaFlag", found.routeAreaFlag()).put("routeFlag", 0).put("routeId", "").put("tkTimeStyle", "")
				.put("minCabinPrice", String.valueOf(cabin.price)).put("minCabinName", cabin.cabinClass.name)
				.put("minCabinPriceDisplay", price(cabin.price)).put("cabinLevel", cabin.cabinClass.level);
		return Reply.json(new JSONObject().put("statusCode", "Y").put("flightQueryBean", bean));
	}

	// ---- flight status

	/** The name of an airport on the status screens, e.g. 上海虹桥. */
	static String statusName(Airport a) {
		return a.city.name + a.shortName;
	}

	/**
	 * AirlinesGetCityService (AIRLINES_PICK_URL_NEW): the airports by the upper-case first letter of
	 * their city's spelling, each {cityName, airportCode, cityNameEn}; in a list so that its checksum
	 * is the version.
	 */
	static List<Object> statusCities(ServerState state) throws JSONException {
		Map<String, JSONArray> letters = new TreeMap<String, JSONArray>();
		for (Airport a : state.airports.values()) {
			letters.computeIfAbsent(a.city.spell.substring(0, 1).toUpperCase(), k -> new JSONArray())
					.put(new JSONObject().put("cityName", statusName(a)).put("airportCode", a.code).put("cityNameEn", a.city.spell));
		}
		List<Object> body = new ArrayList<Object>();
		body.add(new JSONObject(letters));
		return body;
	}

	/** The airports a status name or a city name stands for. */
	static List<Airport> airportsNamed(ServerState state, String name) {
		List<Airport> out = new ArrayList<Airport>();
		for (Airport a : state.airports.values()) {
			if (!name.isEmpty() && (statusName(a).equals(name) || a.city.name.equals(name))) {
				out.add(a);
			}
		}
		return out;
	}

	/**
	 * FlightNetQuery (QueryResult, QueryDetail): today's flights from depCity to desCity, or the legs
	 * of flightNo, each with planned and actual times and state by the clock and the disruptions, its
	 * departure terminal and weather; with the airlines present as a JSON text {name: code}.
	 */
	static Reply flightStatus(ServerState state, Request r) throws JSONException {
		LocalDate today = LocalDate.now();
		List<Flight> legs = new ArrayList<Flight>();
		if (!r.get("flightNo").trim().isEmpty()) {
			for (int i = 0; i < state.timetable.size(); i++) {
				Flight f = state.timetable.get(i).no.equalsIgnoreCase(r.get("flightNo").trim()) ? state.flight(i, today) : null;
				if (f != null) {
					legs.add(f);
				}
			}
		} else {
			for (Airport from : airportsNamed(state, r.get("depCity"))) {
				for (Airport to : airportsNamed(state, r.get("desCity"))) {
					for (Flight f : state.flights(today, from.code, to.code)) {
						if (f.schedule.from == from && f.schedule.to == to) {
							legs.add(f);
						}
					}
				}
			}
		}
		if (legs.isEmpty()) {
			return Reply.json(new JSONObject().put("statusCode", "N").put("statusDescription", "没有查询到航班"));
		}
		legs.sort(Comparator.comparing((Flight f) -> f.schedule.departs));
		JSONArray list = new JSONArray();
		JSONObject companies = new JSONObject();
		for (Flight f : legs) {
			Schedule s = f.schedule;
			String code = s.no.substring(0, 2);
			companies.put(airlines.containsKey(code) ? airlines.get(code) : code, code);
			Integer late = disruptions.get(s.no + "/" + today);
			LocalDateTime now = LocalDateTime.now();
			LocalDateTime departs = today.atTime(LocalTime.parse(s.departs)).plusMinutes(late == null || late < 0 ? 0 : late);
			LocalDateTime arrives = today.atTime(LocalTime.parse(s.arrives)).plusMinutes(late == null || late < 0 ? 0 : late);
			String status, departed = "--", arrived = "--";
			if (late != null && late == CANCELLED) {
				status = "取消";
			} else if (now.isBefore(departs)) {
				status = late != null && late > 0 ? "延误" : "计划";
			} else {
				departed = departs.toLocalTime().toString();
				status = now.isBefore(arrives) ? "起飞" : "到达";
				arrived = now.isBefore(arrives) ? "--" : arrives.toLocalTime().toString();
			}
			String[] airport = airportStatus.get(s.from.code);
			JSONObject weather = new JSONObject();
			if (airport != null) {
				weather.put("description", airport[1]).put("temperatureHighest", airport[2]).put("temperatureLowest", airport[3]);
			}
			list.put(new JSONObject().put("flightNo", s.no).put("flightDep", statusName(s.from)).put("flightDes", statusName(s.to))
					.put("flightDate", today.format(DAY)).put("flightDepTimePlan", s.departs).put("flightDepTime", departed)
					.put("flightDesTimePlan", s.arrives).put("flightDesTime", arrived).put("flightState", status)
					.put("flightHTerminal", airport == null ? "" : airport[0]).put("airportWeather", weather));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", "")
				.put("flightDynamicList", list).put("airLinehashMap", companies.toString()));
	}

	/**
	 * IatBiz.matchingMessage (IatBean): the flight number in the spoken text, else the first two
	 * places named, in the order spoken (an airport by its status name; a city by the status name of
	 * its only airport, else by its own name); errMsg when neither is there.
	 */
	static Reply voiceQuery(ServerState state, Request r) throws JSONException {
		String msg = r.get("msg");
		JSONObject jo = new JSONObject().put("errMsg", "").put("flightNo", "").put("depCity", "").put("desCity", "");
		Matcher no = Pattern.compile("([A-Za-z][A-Za-z0-9]|[0-9][A-Za-z])\\s*(\\d{3,4})").matcher(msg);
		if (no.find()) {
			return Reply.json(jo.put("flightNo", (no.group(1) + no.group(2)).toUpperCase()));
		}
		TreeMap<Integer, String> places = new TreeMap<Integer, String>();
		for (Airport a : state.airports.values()) {
			if (msg.contains(statusName(a))) {
				places.put(msg.indexOf(statusName(a)), statusName(a));
			}
		}
		for (City c : state.cities.values()) {
			List<Airport> airports = airportsNamed(state, c.name);
			if (msg.contains(c.name) && !airports.isEmpty()) {
				places.putIfAbsent(msg.indexOf(c.name), airports.size() == 1 ? statusName(airports.get(0)) : c.name);
			}
		}
		if (places.size() < 2) {
			return Reply.json(jo.put("errMsg", "请说出航班号，或出发城市和到达城市"));
		}
		List<String> named = new ArrayList<String>(places.values());
		return Reply.json(jo.put("depCity", named.get(0)).put("desCity", named.get(1)));
	}

	// ---- the flight schedule

	/** True when an airport is named by `name` (code, its city's code or any of their names); "" names every airport. */
	static boolean named(Airport a, String name) {
		return name.isEmpty() || a.is(name) || name.equals(a.fullName) || name.equals(statusName(a)) || name.equals(a.city.name);
	}

	/**
	 * FlightScheduleQueryOperImpl.querySCH: the timetable lines from `tkap` to `arap` with flight
	 * number `no` (each optional): aircraft, airports, times, weekdays flown and the period on sale.
	 */
	static Reply schedules(ServerState state, Request r) throws JSONException {
		String period = LocalDate.now().format(DAY) + "~" + LocalDate.now().plusDays(state.timetableDays).format(DAY);
		JSONArray list = new JSONArray();
		for (Schedule s : state.timetable) {
			if (named(s.from, r.get("tkap")) && named(s.to, r.get("arap")) && (r.get("no").isEmpty() || s.no.equalsIgnoreCase(r.get("no")))) {
				list.put(new JSONObject().put("flightNo", s.no).put("ac", s.aircraft).put("tkap", statusName(s.from))
						.put("tkapc", s.from.code).put("tkt", s.departs).put("arap", statusName(s.to)).put("arapc", s.to.code)
						.put("art", s.arrives).put("jt", "").put("sch", s.weekdays).put("vp", period));
			}
		}
		return Reply.json(list);
	}

	/** FSchAirCompanyOper: the airlines' codes and names. */
	static Reply airlineCodes() throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> a : airlines.entrySet()) {
			list.put(new JSONObject().put("code", a.getKey()).put("name", a.getValue()));
		}
		return Reply.json(list);
	}
}
