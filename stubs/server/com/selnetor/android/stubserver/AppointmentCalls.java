/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of fare-watch appointments and taxi booking.
 * A watch (appointment) belongs to the member of the request; it is matched when a fare of the timetable on its route,
 * on a day of its dates, is at or under its price. Taxi addresses come from stubs/server/data/taxi-addresses.txt; a
 * booking is listed for the phone number it was made for and for the device it was made from. The SMS codes of
 * ValidateCode are texted through UserCalls' outbox and kept here.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AppointmentCalls {

	public static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	public static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A fare watch: route, dates (yyyy-MM-dd), top price and where to notify. */
	public static final class Watch {
		public String bookId, userId, fromCityCode, fromCityName, toCityCode, toCityName, earliestDate, latestDate;
		public String topPrice, notifyTime, mobile, email, microblog, microMessage, matchTime = "";
		public boolean sms, mail, push, blog, weixin;
	}

	/** A taxi booking; flag 0 accepted, 1 dispatching, 2 booked, 3 failed, 4 cancelled, 5 ridden, 6 other. */
	public static final class Ride {
		public String id, orderNo, phoneNo, name, addressFrom, fromLongitude, fromLatitude, addressTo, reserveDate;
		public String orderDate, isAirPort, deviceId, flag = "0";
	}

	/** Watches by bookId, in the order they were made. */
	public static final Map<String, Watch> watches = new LinkedHashMap<String, Watch>();
	public static final List<Ride> rides = new ArrayList<Ride>();
	/** Taxi addresses: name, city, longitude, latitude, remark of a preset destination. */
	static final List<String[]> addresses = new ArrayList<String[]>();
	/** The last SMS code of each phone, and when codes were sent to it. */
	static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final Map<String, List<LocalDateTime>> smsSent = new HashMap<String, List<LocalDateTime>>();
	static int lastId = 0;

	private AppointmentCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		try {
			addresses.addAll(ServerState.rows("taxi-addresses.txt"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.on("APPOINTMENT_QUERY_URL", r -> queryWatches(state, r));
		server.on("APPOINTMENT_ADD_URL", r -> saveWatch(state, r, new Watch()));
		server.on("APPOINTMENT_UPDATE_URL", r -> saveWatch(state, r, watchOf(state, r)));
		server.on("APPOINTMENT_DEL_URL", r -> result(watchOf(state, r) != null && watches.remove(r.get("bookId")) != null, "ERR500"));
		server.on("GET_VALIDATECODE_URL", r -> sendSmsCode(r.get("phoneNo")));
		server.on("CHECK_VALIDATECODE_URL", r -> result(!r.get("validateCode").isEmpty()
				&& r.get("validateCode").equals(smsCodes.get(r.get("phoneNo"))), "ERR990-1007"));
		server.on("TAXI_ADDRESS_BYBAIDU_URL", r -> suggestions(r.get("query")));
		server.on("TAXI_ADDRESS_DISPALY_URL", r -> presets());
		server.on("TAXI_GET_ADDRESSINFO_URL", r -> geocode(r.get("address")));
		server.on("TAXI_RESERVE_NOVALIDATE_URL", AppointmentCalls::reserve);
		server.on("TAXI_APPOINTMENT_QUERY_URL", AppointmentCalls::queryRides);
		server.on("TAXI_APPOINTMENT_DEL_URL", AppointmentCalls::cancelRide);
	}

	/** The watches of a member, in the order they were made. */
	public static List<Watch> watches(String userId) {
		List<Watch> list = new ArrayList<Watch>();
		for (Watch w : watches.values()) {
			if (w.userId.equals(userId)) {
				list.add(w);
			}
		}
		return list;
	}

	static Reply result(boolean ok, String errCode) throws JSONException {
		return Reply.json(ok ? new JSONObject().put("ifSuccess", "Y") : new JSONObject().put("ifSuccess", "N").put("errCode", errCode));
	}

	// ---- fare watches

	/** The request's watch (bookId) if it is the member's own, else null. */
	static Watch watchOf(ServerState state, Request r) {
		ServerState.User user = state.user(r);
		Watch w = watches.get(r.get("bookId"));
		return user != null && w != null && w.userId.equals(user.userId) ? w : null;
	}

	/**
	 * appointment/domain/AppointmentVo.parseJson: {ifSuccess, numSum, tktAppointInfoList:[…]}, the member's watches
	 * whose status is in statusList, newest first, page pageNo of pageRange rows; numSum counts them all.
	 */
	static Reply queryWatches(ServerState state, Request r) throws JSONException {
		ServerState.User user = state.user(r);
		List<String> statuses = Arrays.asList(r.get("statusList").split(","));
		List<Watch> mine = new ArrayList<Watch>();
		for (Watch w : user == null ? new ArrayList<Watch>() : watches(user.userId)) {
			if (statuses.contains(status(state, w))) {
				mine.add(0, w);
			}
		}
		int range = r.get("pageRange").matches("\\d+") ? Integer.parseInt(r.get("pageRange")) : 10;
		int from = r.get("pageNo").matches("\\d+") ? Math.max(0, (Integer.parseInt(r.get("pageNo")) - 1) * range) : 0;
		JSONArray list = new JSONArray();
		for (Watch w : mine.subList(Math.min(from, mine.size()), Math.min(from + range, mine.size()))) {
			JSONArray inform = new JSONArray();
			inform(inform, w.sms, "1", w.mobile);
			inform(inform, w.mail, "2", w.email);
			inform(inform, w.blog, "3", w.microblog);
			inform(inform, w.weixin, "4", w.microMessage);
			inform(inform, w.push, "5", "");
			list.put(new JSONObject().put("bookId", w.bookId).put("fromCityCode", w.fromCityCode)
					.put("fromCityName", w.fromCityName).put("toCityCode", w.toCityCode).put("toCityName", w.toCityName)
					.put("earliestDate", w.earliestDate).put("latestDate", w.latestDate).put("topPrice", w.topPrice)
					.put("notifyTimeSegmeng", w.notifyTime).put("mainStatus", status(state, w))
					.put("matchTime", w.matchTime).put("informInfoList", inform));
		}
		return Reply.json(new JSONObject().put("ifSuccess", user == null ? "N" : "Y")
				.put("numSum", String.valueOf(mine.size())).put("tktAppointInfoList", list));
	}

	static void inform(JSONArray inform, boolean on, String type, String account) throws JSONException {
		if (on) {
			inform.put(new JSONObject().put("INFORM_TYPE", type).put("INFROM_ACCOUNT", account));
		}
	}

	/**
	 * "4" once its last date has passed, "3" when a day of its dates (from today) has a fare at or under its price
	 * (the first time this is seen is its matchTime), else "2" (made by the customer).
	 */
	static String status(ServerState state, Watch w) {
		LocalDate today = LocalDate.now(), last = LocalDate.parse(w.latestDate);
		if (last.isBefore(today)) {
			return "4";
		}
		for (LocalDate d = LocalDate.parse(w.earliestDate); !d.isAfter(last); d = d.plusDays(1)) {
			Integer fare = d.isBefore(today) ? null : SalesCalls.lowest(state, d, w.fromCityCode, w.toCityCode);
			if (fare != null && fare <= Integer.parseInt(w.topPrice)) {
				if (w.matchTime.isEmpty()) {
					w.matchTime = LocalDateTime.now().format(MINUTE);
				}
				return "3";
			}
		}
		return "2";
	}

	/** APPOINTMENT_ADD_URL and APPOINTMENT_UPDATE_URL: the member's watch from the form; {"ifSuccess":"Y"}. */
	static Reply saveWatch(ServerState state, Request r, Watch w) throws JSONException {
		ServerState.User user = state.user(r);
		LocalDate earliest, latest;
		try {
			earliest = LocalDate.parse(r.get("earliestDate"));
			latest = LocalDate.parse(r.get("latestDate"));
		} catch (DateTimeParseException e) {
			return result(false, "ERR200");
		}
		if (user == null || w == null || !state.cities.containsKey(r.get("fromCityCode"))
				|| !state.cities.containsKey(r.get("toCityCode")) || latest.isBefore(earliest)
				|| !r.get("topPrice").matches("[1-9]\\d{0,3}")) {
			return result(false, "ERR200");
		}
		if (w.bookId == null) {
			w.bookId = String.valueOf(++lastId);
			w.userId = user.userId;
			watches.put(w.bookId, w);
		}
		w.fromCityCode = r.get("fromCityCode");
		w.fromCityName = state.cities.get(w.fromCityCode).name;
		w.toCityCode = r.get("toCityCode");
		w.toCityName = state.cities.get(w.toCityCode).name;
		w.earliestDate = earliest.toString();
		w.latestDate = latest.toString();
		w.topPrice = r.get("topPrice");
		w.notifyTime = r.get("notifyTimeSegmeng");
		w.sms = "1".equals(r.get("isMessage"));
		w.mobile = r.get("mobile");
		w.mail = "1".equals(r.get("isMail"));
		w.email = r.get("email");
		w.push = "1".equals(r.get("isProgram"));
		w.blog = "1".equals(r.get("ismicroBlog"));
		w.microblog = r.get("microblog");
		w.weixin = "1".equals(r.get("ismicroMessage"));
		w.microMessage = r.get("microMessage");
		w.matchTime = "";
		return result(true, "");
	}

	// ---- SMS codes (base/util/ValidateCode)

	/** A new six-digit code for a mobile; not within a minute of the last one (ERR990-1006), five a day (ERR990-1005). */
	static Reply sendSmsCode(String phone) throws JSONException {
		if (!phone.matches("1\\d{10}")) {
			return result(false, "ERR990-1001");
		}
		LocalDateTime now = LocalDateTime.now();
		List<LocalDateTime> sent = smsSent.computeIfAbsent(phone, k -> new ArrayList<LocalDateTime>());
		sent.removeIf(t -> !t.toLocalDate().equals(now.toLocalDate()));
		if (!sent.isEmpty() && sent.get(sent.size() - 1).isAfter(now.minusMinutes(1))) {
			return result(false, "ERR990-1006");
		}
		if (sent.size() >= 5) {
			return result(false, "ERR990-1005");
		}
		sent.add(now);
		UserCalls.sendCode(smsCodes, phone);
		return result(true, "");
	}

	// ---- taxi

	/** Place suggestions in the Baidu form: {"status":"0","result":[{city, name}]}, the addresses whose text has the query. */
	static Reply suggestions(String query) throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] a : addresses) {
			if (!query.trim().isEmpty() && (a[1] + a[0]).contains(query.trim())) {
				list.put(new JSONObject().put("city", a[1]).put("name", a[0]));
			}
		}
		return Reply.json(new JSONObject().put("status", "0").put("result", list));
	}

	/** The preset destinations, a bare array [{paraVallue, reMark}]. */
	static Reply presets() throws JSONException {
		JSONArray list = new JSONArray();
		for (String[] a : addresses) {
			if (!a[4].isEmpty()) {
				list.put(new JSONObject().put("paraVallue", a[0]).put("reMark", a[4]));
			}
		}
		return Reply.json(list);
	}

	/** The Baidu geocoder's form: {"status":0,"result":{"location":{lng, lat}}} for the address named (with or without its city). */
	static Reply geocode(String text) throws JSONException {
		for (String[] a : addresses) {
			if (text.trim().equals(a[0]) || text.trim().equals(a[1] + a[0])) {
				JSONObject location = new JSONObject().put("lng", a[2]).put("lat", a[3]);
				return Reply.json(new JSONObject().put("status", 0).put("result", new JSONObject().put("location", location)));
			}
		}
		return Reply.json(new JSONObject().put("status", 1).put("msg", "无匹配地址"));
	}

	/** A booking (the app has checked the SMS code): {"ifSuccess":"Y","orderNo":…}; the ride time must be ahead. */
	static Reply reserve(Request r) throws JSONException {
		LocalDateTime time;
		try {
			time = LocalDateTime.parse(r.get("reserveDate"), MINUTE);
		} catch (DateTimeParseException e) {
			time = null;
		}
		for (String name : new String[] { "phoneNo", "name", "addressFrom", "fromLongitude", "fromLatitude", "addressTo" }) {
			if (r.get(name).isEmpty()) {
				time = null;
			}
		}
		if (time == null || !time.isAfter(LocalDateTime.now())) {
			return Reply.json(new JSONObject().put("ifSuccess", "N").put("orderNo", "").put("errCode", "ERR400"));
		}
		Ride ride = new Ride();
		ride.id = String.valueOf(++lastId);
		ride.orderNo = "DC" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", lastId);
		ride.phoneNo = r.get("phoneNo");
		ride.name = r.get("name");
		ride.addressFrom = r.get("addressFrom");
		ride.fromLongitude = r.get("fromLongitude");
		ride.fromLatitude = r.get("fromLatitude");
		ride.addressTo = r.get("addressTo");
		ride.reserveDate = time.format(MINUTE);
		ride.orderDate = LocalDateTime.now().format(SECOND);
		ride.isAirPort = r.get("isAirPort");
		ride.deviceId = r.get("deviceId");
		rides.add(ride);
		return Reply.json(new JSONObject().put("ifSuccess", "Y").put("orderNo", ride.orderNo).put("errCode", ""));
	}

	/** TaxiAppointmentVo.parseJson: {"ifSuccess":"Y","detaliList":[…]}, the bookings of a phone or device, newest first. */
	static Reply queryRides(Request r) throws JSONException {
		List<Ride> found = new ArrayList<Ride>();
		for (Ride ride : rides) {
			if (!r.get("phoneNo").isEmpty() && (r.get("phoneNo").equals(ride.phoneNo) || r.get("phoneNo").equals(ride.deviceId))) {
				found.add(0, ride);
			}
		}
		int size = r.get("pageSize").matches("\\d+") ? Integer.parseInt(r.get("pageSize")) : 10;
		int from = r.get("pageIndex").matches("\\d+") ? Math.max(0, (Integer.parseInt(r.get("pageIndex")) - 1) * size) : 0;
		JSONArray list = new JSONArray();
		for (Ride ride : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
			list.put(new JSONObject().put("id", ride.id).put("orderNo", ride.orderNo).put("phoneNo", ride.phoneNo)
					.put("name", ride.name).put("addressFrom", ride.addressFrom).put("fromLongitude", ride.fromLongitude)
					.put("fromLatitude", ride.fromLatitude).put("addressTo", ride.addressTo)
					.put("reserveDate", ride.reserveDate).put("orderDate", ride.orderDate).put("flag", ride.flag));
		}
		return Reply.json(new JSONObject().put("ifSuccess", "Y").put("detaliList", list));
	}

	/** Cancels a booking still being accepted or dispatched (flag 0 or 1): flag 4. */
	static Reply cancelRide(Request r) throws JSONException {
		for (Ride ride : rides) {
			if (ride.id.equals(r.get("id")) && (ride.flag.equals("0") || ride.flag.equals("1"))) {
				ride.flag = "4";
				return result(true, "");
			}
		}
		return result(false, "ERR400");
	}
}
