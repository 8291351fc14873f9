/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of check-in, boarding passes and check-in add-ons.
 * The tickets are those of the orders BookingCalls keeps; this class keeps the check-ins (seat, time, QR code), the seats
 * held on the seat page, and the add-on sub-orders with their items ("other order heads"). Online check-in is open for an
 * issued ticket from 48 hours until 1 hour before departure. Billing never pays: add-ons stay unpaid.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.stubserver.BookingCalls.Leg;
import com.selnetor.android.stubserver.BookingCalls.Order;
import com.selnetor.android.stubserver.BookingCalls.Passenger;
import com.selnetor.android.stubserver.BookingCalls.Ticket;
import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

public final class CheckinCalls {

	static final int OPEN_HOURS = 48, CLOSE_MINUTES = 60;
	/** Seat rows of every flight, and the letters of a row: A and F by the window, C and D by the aisle. */
	static final int ROWS = 30;
	static final String LETTERS = "ABCDEF";

	/** Add-on products: sub-product type and id (an insurance's id is its insurId, baggage is the app's xprodId 6). */
	public static final int INS_TYPE = 1, BAGGAGE_TYPE = 6, BAGGAGE_ID = 6, MEAL_TYPE = 7, SEAT_TYPE = 11, SEAT_ID = 302,
			CHECKIN_TYPE = 12, CHECKIN_ID = 301;
	public static final int SEAT_PRICE = 20, BAGGAGE_PRICE_PER_KG = 10;
	public static final int[] BAGGAGE_KG = { 5, 10, 20 };
	/** Meals (id, name, price), served on flights of two hours or more. */
	static final Object[][] MEALS = { { 201, "牛肉饭", 35 }, { 202, "鸡肉面", 30 } };

	static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final String[] WEEKDAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/** A ticket checked in: its seat, when, and the name of its QR image. */
	public static class CheckIn {
		public String seat, qr;
		public LocalDateTime at;
	}

	/** An add-on item of a ticket; subOrderId null while it is a seat held on the seat page. */
	public static class Item {
		public long id;
		public String subOrderId, orderHeadId, name, info = "";
		public int type, prodId;
		public double price;
		public boolean cancelled;
	}

	/** Check-ins by orderHeadId. */
	public static final Map<String, CheckIn> checkIns = new LinkedHashMap<String, CheckIn>();
	/** Add-on items by id. */
	public static final Map<Long, Item> items = new LinkedHashMap<Long, Item>();
	/** Long URLs of the boarding passes by short code. */
	static final Map<String, String> shortUrls = new HashMap<String, String>();

	private static long itemSeq = 9000, subOrderSeq;

	private CheckinCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		server.on("CHECKIN_GET_AIRPORT", r -> airports(state));
		server.on("queryCheckInAirportList", r -> airports(state));
		server.on("CHECKIN_QUERY_TICKET_INFO", r -> ticketInfo(r));
		server.on("CHECKIN_SUBMIT", r -> submit(r));
		server.on("CHECKIN_GET_SHORT_URL", r -> shortUrl(r));
		server.on("CHECKIN_GET_SHORT_URL/*", r -> boardingPass(params(shortUrls.get(r.path.substring(r.path.indexOf('/') + 1)))));
		server.on("CHECKIN_RESULT", r -> boardingPass(r.params));
		server.on("queryCheckInTicketInfo", r -> flightsOf(r));
		server.on("submitCheckIn", r -> submitOld(r));
		server.on("CHECKIN_TWO_DIMENSION_URL/*", r -> qrImage(r));
		server.on("SECOND_PROD_QUERY_URL", r -> offers(state, r));
		server.on("SECOND_PROD_RESV", r -> book(state, r));
		server.on("SECOND_PROD_CANCEL", r -> cancel(state, r));
		server.on("SUB_PROD_BOOKED_QUERY", r -> booked(state, r));
		server.on("BOARD_CARD_INFO_QUERY", r -> boardCards(state, r));
		server.on("CHECKIN_SELECT_SEAT_MWEB_URL", r -> seatPage(r));
		for (String page : NOTICES.keySet()) {
			server.on(page, r -> Reply.html(StartCalls.page(NOTICES.get(page)[0], "<p>" + NOTICES.get(page)[1] + "</p>")));
		}
	}

	static final Map<String, String[]> NOTICES = new LinkedHashMap<String, String[]>();
	static {
		String hours = "航班起飞前" + OPEN_HOURS + "小时至" + CLOSE_MINUTES + "分钟可办理网上值机，限已出票的国内航班客票。";
		NOTICES.put("CHECKIN_NOTICE", new String[] { "值机须知", hours + "值机后请于起飞前40分钟到达登机口。" });
		NOTICES.put("CHECK_IN_NOTICE", new String[] { "值机须知", hours + "附加产品办理后须在线支付。" });
		NOTICES.put("CHECKIN_SAFETY_NOTICE", new String[] { "安全须知", "禁止随身携带易燃易爆物品，充电宝须随身携带。" });
	}

	// ---- tickets, seats and check-ins

	/** A ticket of a stored order with its order, passenger and leg. */
	static class Tkt {
		Order o;
		Passenger p;
		Ticket t;
		Leg leg;

		LocalDateTime departs() {
			return leg.flight.date.atTime(LocalTime.parse(leg.flight.schedule.departs));
		}

		String city(boolean from) {
			ServerState.Airport a = from ? leg.flight.schedule.from : leg.flight.schedule.to;
			return a.city.name + a.shortName;
		}

		String odInfo() {
			return leg.flight.schedule.from.city.name + "-" + leg.flight.schedule.to.city.name;
		}
	}

	/** The ticket of orderHeadId if it is of an order of the member the request is for, else null. */
	static Tkt mine(ServerState state, Request r, String orderHeadId) {
		Tkt k = ticket(orderHeadId);
		ServerState.User u = state.user(r);
		return k != null && u != null && k.o.userId.equals(u.userId) ? k : null;
	}

	static Tkt ticket(String orderHeadId) {
		for (Order o : BookingCalls.orders.values()) {
			for (Passenger p : o.passengers) {
				for (Ticket t : p.tickets) {
					if (t.orderHeadId.equals(orderHeadId)) {
						Tkt k = new Tkt();
						k.o = o;
						k.p = p;
						k.t = t;
						k.leg = o.legs.get(t.legNo - 1);
						return k;
					}
				}
			}
		}
		return null;
	}

	/** Why a ticket cannot be checked in online now, or null when it can. */
	static String refusal(Tkt k) {
		if (!Ticket.ISSUED.equals(k.t.status)) {
			return "客票未出票，不能办理值机";
		}
		if (!"1".equals(k.leg.flight.routeAreaFlag())) {
			return "国际及地区航班请到机场柜台办理值机";
		}
		long minutes = Duration.between(LocalDateTime.now(), k.departs()).toMinutes();
		if (minutes > OPEN_HOURS * 60 || minutes < CLOSE_MINUTES) {
			return "不在值机时间内（航班起飞前" + OPEN_HOURS + "小时至" + CLOSE_MINUTES + "分钟）";
		}
		return null;
	}

	/** The seats taken on a flight: by checked-in tickets and by seats held on the seat page. */
	static Set<String> taken(int segId) {
		Set<String> seats = new LinkedHashSet<String>();
		for (Map.Entry<String, CheckIn> c : checkIns.entrySet()) {
			Tkt k = ticket(c.getKey());
			if (k != null && k.leg.segId == segId) {
				seats.add(c.getValue().seat);
			}
		}
		for (Item i : items.values()) {
			Tkt k = i.type == SEAT_TYPE && !i.cancelled ? ticket(i.orderHeadId) : null;
			if (k != null && k.leg.segId == segId) {
				seats.add(i.info);
			}
		}
		return seats;
	}

	/** The first free seat from the front, by the window ("W"), by the aisle ("I") or any. */
	static String freeSeat(int segId, String preference) {
		Set<String> taken = taken(segId);
		String letters = "W".equals(preference) ? "AF" : "I".equals(preference) ? "CD" : LETTERS;
		for (int row = 1; row <= ROWS; row++) {
			for (char l : letters.toCharArray()) {
				if (!taken.contains(row + "" + l)) {
					return row + "" + l;
				}
			}
		}
		return null;
	}

	/** The live seat held for a ticket, or null. */
	static Item seatItem(String orderHeadId) {
		for (Item i : items.values()) {
			if (i.type == SEAT_TYPE && !i.cancelled && i.orderHeadId.equals(orderHeadId)) {
				return i;
			}
		}
		return null;
	}

	/** Checks a ticket in on its held seat, else a free one of the preference; once. */
	static CheckIn checkIn(Tkt k, String preference) {
		CheckIn c = checkIns.get(k.t.orderHeadId);
		if (c == null) {
			Item held = seatItem(k.t.orderHeadId);
			c = new CheckIn();
			c.seat = held != null ? held.info : freeSeat(k.leg.segId, preference);
			if (c.seat == null) {
				return null;
			}
			c.at = LocalDateTime.now();
			c.qr = "qr" + k.t.orderHeadId + ".png";
			checkIns.put(k.t.orderHeadId, c);
			k.t.seatNo = c.seat;
		}
		return c;
	}

	static Reply refuse(String why) throws JSONException {
		return BookingCalls.refuse(why);
	}

	// ---- boarding passes (checkinNew)

	/** CHECKIN_GET_AIRPORT and queryCheckInAirportList: the domestic airports the timetable departs from. */
	static Reply airports(ServerState state) throws JSONException {
		Map<String, ServerState.Airport> from = new LinkedHashMap<String, ServerState.Airport>();
		for (ServerState.Schedule s : state.timetable) {
			if (s.from.city.area == 1) {
				from.put(s.from.code, s.from);
			}
		}
		JSONArray list = new JSONArray();
		for (ServerState.Airport a : from.values()) {
			list.put(new JSONObject().put("airportThreeCode", a.code).put("airportName", a.city.name + a.shortName));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", "").put("airportList", list));
	}

	/** The ticket of an order number and passenger name on the leg departing from an airport, or null. */
	static Tkt ticket(String orderNo, String name, String airport) {
		Order o = BookingCalls.orders.get(orderNo.trim());
		for (Passenger p : o == null ? new ArrayList<Passenger>() : o.passengers) {
			for (Ticket t : p.shownName().equals(name.trim()) ? p.tickets : new ArrayList<Ticket>()) {
				Tkt k = ticket(t.orderHeadId);
				if (k.leg.flight.schedule.from.code.equals(airport)) {
					return k;
				}
			}
		}
		return null;
	}

	/**
	 * CHECKIN_QUERY_TICKET_INFO (BoardingPassUtil.queryCheckInInfo): the passenger familyName of
	 * order orderNo on the leg from oriAirportCode, with its seat ("" before check-in).
	 */
	static Reply ticketInfo(Request r) throws JSONException {
		Tkt k = ticket(r.get("orderNo"), r.get("familyName"), r.get("oriAirportCode"));
		if (k == null) {
			return refuse("未找到该乘机人从所选机场出发的订单，请核对姓名和订单号");
		}
		String why = checkIns.containsKey(k.t.orderHeadId) ? null : refusal(k);
		if (why != null) {
			return refuse(why);
		}
		CheckIn c = checkIns.get(k.t.orderHeadId);
		JSONObject guest = new JSONObject().put("orderHeadId", k.t.orderHeadId).put("guestName", k.p.shownName())
				.put("seatNo", c == null ? "" : c.seat);
		String msg = k.p.shownName() + "，您已办理" + k.leg.flight.date.format(BookingCalls.Y_M_D) + " "
				+ k.leg.flight.schedule.no + "航班（" + k.odInfo() + "）的值机，登机牌：";
		JSONObject order = new JSONObject().put("originDate", k.leg.flight.date.format(BookingCalls.Y_M_D))
				.put("odInfo", k.odInfo()).put("sendMsg", msg).put("guestList", new JSONArray().put(guest));
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", "")
				.put("orderList", new JSONArray().put(order)));
	}

	/** CHECKIN_SUBMIT (BoardingPassUtil.obtainBoardingPass): checks the ticket orderHeadIdList in on a free seat. */
	static Reply submit(Request r) throws JSONException {
		Tkt k = ticket(r.get("orderNo"), r.get("familyName"), r.get("originAirportCode"));
		if (k == null || !k.t.orderHeadId.equals(r.get("orderHeadIdList"))) {
			return refuse("未找到该乘机人从所选机场出发的订单，请核对姓名和订单号");
		}
		String why = checkIns.containsKey(k.t.orderHeadId) ? null : refusal(k);
		if (why != null || checkIn(k, "") == null) {
			return refuse(why != null ? why : "该航班已无可选座位");
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", ""));
	}

	/** CHECKIN_GET_SHORT_URL: a short address that serves the boarding pass of urllong. */
	static Reply shortUrl(Request r) throws JSONException {
		if (!r.get("urllong").startsWith("http")) {
			return Reply.json(new JSONObject().put("short_url", "").put("errorDescription", "地址无效"));
		}
		String code = Long.toString(shortUrls.size() + 1000, 36);
		shortUrls.put(code, r.get("urllong"));
		return Reply.json(new JSONObject().put("short_url", StubServer.BASE + "CHECKIN_GET_SHORT_URL/" + code));
	}

	static Map<String, String> params(String url) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (url != null && url.contains("?")) {
			StubServer.parseForm(url.substring(url.indexOf('?') + 1), params);
		}
		return params;
	}

	/** The boarding pass page (CHECKIN_RESULT and its short address): the check-in of orderHeadIdList in orderNo for familyName. */
	static Reply boardingPass(Map<String, String> p) {
		String id = p.get("orderHeadIdList") == null ? "" : p.get("orderHeadIdList");
		Tkt k = ticket(id);
		CheckIn c = checkIns.get(id);
		if (k == null || c == null || !k.o.orderNo.equals(p.get("orderNo")) || !k.p.shownName().equals(p.get("familyName"))) {
			return Reply.html(StartCalls.page("登机牌", "<p>未找到值机记录。</p>"));
		}
		ServerState.Schedule s = k.leg.flight.schedule;
		String body = "<p>旅客：" + StartCalls.escape(k.p.shownName()) + "</p>\n<p>航班：" + s.no + " "
				+ k.leg.flight.date.format(BookingCalls.Y_M_D) + "</p>\n<p>" + k.city(true) + " " + s.departs + " → "
				+ k.city(false) + " " + s.arrives + "</p>\n<p>座位：" + c.seat + "</p>\n<p>登机时间："
				+ k.departs().minusMinutes(40).format(HM) + "</p>\n<p><img src=\"" + StubServer.BASE
				+ "CHECKIN_TWO_DIMENSION_URL/" + c.qr + "\"></p>";
		return Reply.html(StartCalls.page("登机牌", body));
	}

	/** CHECKIN_TWO_DIMENSION_URL/<name>: the QR image of a check-in, a square in a colour of its own. */
	static Reply qrImage(Request r) throws IOException {
		String name = r.path.substring(r.path.indexOf('/') + 1);
		for (Map.Entry<String, CheckIn> c : checkIns.entrySet()) {
			if (c.getValue().qr.equals(name)) {
				CRC32 crc = new CRC32();
				crc.update((c.getKey() + c.getValue().seat).getBytes(StandardCharsets.UTF_8));
				return new Reply(200, "image/png", StartCalls.png(120, 120, (int) crc.getValue() & 0xffffff));
			}
		}
		return StartCalls.notFound(r);
	}

	// ---- the older check-in (checkin)

	/** The issued tickets of a passenger (name, or family and personal name, and card number). */
	static List<Tkt> ticketsOf(String familyName, String personalName, String cardNo) {
		List<Tkt> list = new ArrayList<Tkt>();
		for (Order o : BookingCalls.orders.values()) {
			for (Passenger p : o.passengers) {
				boolean named = personalName.isEmpty() ? p.name.equals(familyName)
						: p.familyName.equalsIgnoreCase(familyName) && p.personalName.equalsIgnoreCase(personalName);
				for (Ticket t : named && p.cardNo.equalsIgnoreCase(cardNo) ? p.tickets : new ArrayList<Ticket>()) {
					list.add(ticket(t.orderHeadId));
				}
			}
		}
		return list;
	}

	/**
	 * queryCheckInTicketInfo (InputUserInfoActivity.remoteFlights): the flights of the passenger
	 * from oriAirportCode open for check-in, each with all passengers of its order on it.
	 */
	static Reply flightsOf(Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (Tkt k : ticketsOf(r.get("familyName").trim(), r.get("personalName").trim(), r.get("cardNo").trim())) {
			if (!k.leg.flight.schedule.from.code.equals(r.get("oriAirportCode")) || refusal(k) != null) {
				continue;
			}
			LocalDateTime departs = k.departs();
			JSONArray guests = new JSONArray();
			for (Ticket t : k.o.tickets(k.t.legNo)) {
				CheckIn c = checkIns.get(t.orderHeadId);
				guests.put(new JSONObject().put("guestName", ticket(t.orderHeadId).p.shownName())
						.put("orderHeadId", t.orderHeadId).put("seatNo", c == null ? "" : c.seat));
			}
			list.put(new JSONObject().put("flightNo", k.leg.flight.schedule.no)
					.put("originDayBJ", String.format("%02d", departs.getDayOfMonth()))
					.put("originMonthBJ", String.format("%02d月", departs.getMonthValue())).put("odInfo", k.odInfo())
					.put("originWeek", WEEKDAYS[departs.getDayOfWeek().getValue() - 1])
					.put("originTimeHHMM", departs.format(HM)).put("oriAirCode", k.leg.flight.schedule.from.code)
					.put("originDate", k.leg.flight.date.format(BookingCalls.Y_M_D)).put("guestList", guests));
		}
		if (list.length() == 0) {
			return refuse("未查询到可办理值机的航班，请核对旅客信息和出发机场");
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", "").put("orderList", list));
	}

	/**
	 * submitCheckIn (PeopleCanCheckIn.PostCheckInDataTask): checks in the tickets of
	 * orderHeadIdList ("11,12,") on flightNo from originAirportCode, by the window ("W"), by the
	 * aisle ("I") or anywhere; the guests with their seats and QR image names.
	 */
	static Reply submitOld(Request r) throws JSONException {
		List<Tkt> list = new ArrayList<Tkt>();
		for (String id : r.get("orderHeadIdList").split(",")) {
			Tkt k = id.isEmpty() ? null : ticket(id);
			if (k == null || !k.leg.flight.schedule.no.equals(r.get("flightNo"))
					|| !k.leg.flight.schedule.from.code.equals(r.get("originAirportCode"))) {
				return refuse("未找到所选乘机人的客票");
			}
			String why = checkIns.containsKey(id) ? null : refusal(k);
			if (why != null) {
				return refuse(why);
			}
			list.add(k);
		}
		if (list.isEmpty()) {
			return refuse("请选择乘机人");
		}
		JSONArray guests = new JSONArray();
		for (Tkt k : list) {
			CheckIn c = checkIn(k, r.get("seatOccasional"));
			if (c == null) {
				return refuse("该航班已无可选座位");
			}
			guests.put(new JSONObject().put("guestName", k.p.shownName()).put("seatNo", c.seat).put("twoDimensionName", c.qr));
		}
		Tkt k = list.get(0);
		JSONObject info = new JSONObject().put("originDate", k.leg.flight.date.format(BookingCalls.Y_M_D))
				.put("originInfo", k.city(true)).put("destInfo", k.city(false)).put("flightNo", k.leg.flight.schedule.no)
				.put("originTimeHHMM", k.leg.flight.schedule.departs).put("guestList", guests);
		return Reply.json(new JSONObject().put("statusCode", "Y").put("checkInInfo", info));
	}

	// ---- add-ons with check-in (flight/checkin)

	/** True when the passenger already has the product (bought with the ticket, or a live item). */
	static boolean has(Tkt k, int type, int prodId) {
		for (BookingCalls.AddOn a : type == INS_TYPE ? k.t.insurances : new ArrayList<BookingCalls.AddOn>()) {
			if (a.id == prodId) {
				return true;
			}
		}
		for (Item i : items.values()) {
			if (!i.cancelled && i.subOrderId != null && i.orderHeadId.equals(k.t.orderHeadId) && i.type == type) {
				return true;
			}
		}
		return false;
	}

	/** The offers of one leg of a passenger, under first* or second* keys. */
	static void offers(JSONObject jo, String prefix, Tkt k) throws JSONException {
		if (k == null || refusal(k) != null) {
			return;
		}
		boolean checkedIn = checkIns.containsKey(k.t.orderHeadId);
		if (!has(k, BAGGAGE_TYPE, BAGGAGE_ID)) {
			JSONArray bags = new JSONArray();
			for (int kg : BAGGAGE_KG) {
				bags.put(new JSONObject().put("baggageWeight", String.valueOf(kg)).put("overBaggageFee",
						String.valueOf(kg * BAGGAGE_PRICE_PER_KG)));
			}
			jo.put(prefix + "OverBaggageList", bags);
		}
		ServerState.Schedule s = k.leg.flight.schedule;
		if (Duration.between(LocalTime.parse(s.departs), LocalTime.parse(s.arrives)).toMinutes() >= 120
				&& !has(k, MEAL_TYPE, 0)) {
			JSONArray meals = new JSONArray();
			for (Object[] m : MEALS) {
				meals.put(new JSONObject().put("subProdId", String.valueOf(m[0])).put("subProdName", m[1]).put("subProdPrice",
						String.valueOf(m[2])));
			}
			jo.put(prefix + "RepastList", meals);
		}
		if (!checkedIn) {
			jo.put(prefix + "CheckInList", new JSONArray().put(new JSONObject().put("subProdTypeId", String.valueOf(CHECKIN_TYPE))
					.put("subProdId", String.valueOf(CHECKIN_ID)).put("subProdName", "网上值机").put("subProdPrice", "0")));
			jo.put(prefix + "SelectSeatList", new JSONArray().put(new JSONObject().put("subProdTypeId", String.valueOf(SEAT_TYPE))
					.put("subProdId", String.valueOf(SEAT_ID)).put("subProdName", "选座")));
		}
	}

	/**
	 * SECOND_PROD_QUERY_URL (CheckInServiceImpl.querySecondProd): per passenger (position in the
	 * comma lists firstOrderHeadId and secondOrderHeadId, tickets of the member's orders) what can
	 * still be bought with check-in:
	 * accident insurance (first leg), baggage tiers, meals on long flights, check-in and a seat.
	 */
	static Reply offers(ServerState state, Request r) throws JSONException {
		String[] first = r.get("firstOrderHeadId").split(",", -1), second = r.get("secondOrderHeadId").split(",", -1);
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.max(first.length, second.length); i++) {
			Tkt f = i < first.length && !first[i].isEmpty() ? mine(state, r, first[i]) : null;
			Tkt b = i < second.length && !second[i].isEmpty() ? mine(state, r, second[i]) : null;
			if ((f == null || refusal(f) != null) && (b == null || refusal(b) != null)) {
				return refuse(f == null && b == null ? "未找到所选客票" : refusal(f != null ? f : b));
			}
			JSONObject jo = new JSONObject();
			if (f != null && refusal(f) == null && !has(f, INS_TYPE, BookingCalls.ACC_INS_ID)) {
				jo.put("insList", new JSONArray().put(new JSONObject().put("insPrice", String.valueOf(BookingCalls.accInsPrice(f.leg.flight)))
						.put("insCompId", 1).put("insProdId", BookingCalls.ACC_INS_ID).put("insType", 1).put("travType", "")));
			}
			offers(jo, "first", f);
			offers(jo, "second", b);
			list.put(jo);
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("querySecondCheckInDto", new JSONObject().put("list", list)));
	}

	static Item item(String subOrderId, Tkt k, int type, int prodId, String name, double price, String info) {
		Item i = new Item();
		i.id = ++itemSeq;
		i.subOrderId = subOrderId;
		i.orderHeadId = k.t.orderHeadId;
		i.type = type;
		i.prodId = prodId;
		i.name = name;
		i.price = price;
		i.info = info;
		items.put(i.id, i);
		return i;
	}

	/**
	 * SECOND_PROD_RESV (SecondProdRepositoryImpl.bookSecondProdBatch): one sub-order for the items
	 * of bookList ({orderHeadId, insurance:[{insurId}], XProd:[{xprodId, addInfo}]} per ticket of
	 * the member), priced here; the seats held for those tickets join it, and the check-in item checks the
	 * ticket in (on its held seat). What a ticket cannot have is named in the failed* fields.
	 */
	static Reply book(ServerState state, Request r) throws JSONException {
		JSONArray list;
		try {
			list = new JSONArray(r.get("bookList"));
		} catch (JSONException e) {
			return refuse("预订信息有误");
		}
		String sub = "SO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", ++subOrderSeq);
		List<String> failedTickets = new ArrayList<String>(), failedX = new ArrayList<String>(), failedIns = new ArrayList<String>();
		int booked = 0;
		for (int n = 0; n < list.length(); n++) {
			JSONObject jo = list.getJSONObject(n);
			Tkt k = mine(state, r, jo.optString("orderHeadId"));
			if (k == null || refusal(k) != null && !checkIns.containsKey(k.t.orderHeadId)) {
				failedTickets.add(jo.optString("orderHeadId"));
				continue;
			}
			JSONArray ins = jo.optJSONArray("insurance");
			for (int i = 0; ins != null && i < ins.length(); i++) {
				int id = ins.getJSONObject(i).optInt("insurId");
				if (id == BookingCalls.ACC_INS_ID && k.t.legNo == 1 && !has(k, INS_TYPE, id)) {
					item(sub, k, INS_TYPE, id, "航空意外险", BookingCalls.accInsPrice(k.leg.flight), "");
					booked++;
				} else {
					failedIns.add(String.valueOf(id));
				}
			}
			JSONArray xs = jo.optJSONArray("XProd");
			boolean checkIn = false;
			for (int i = 0; xs != null && i < xs.length(); i++) {
				JSONObject x = xs.getJSONObject(i);
				int id = x.optInt("xprodId");
				Object[] meal = null;
				for (Object[] m : MEALS) {
					meal = (Integer) m[0] == id ? m : meal;
				}
				int kg = x.optString("addInfo").matches("\\d+") ? Integer.parseInt(x.optString("addInfo")) : 0;
				if (id == BAGGAGE_ID && kg > 0 && !has(k, BAGGAGE_TYPE, id)) {
					item(sub, k, BAGGAGE_TYPE, id, "逾重行李" + kg + "公斤", kg * BAGGAGE_PRICE_PER_KG, kg + "KG");
				} else if (meal != null && !has(k, MEAL_TYPE, 0)) {
					item(sub, k, MEAL_TYPE, id, (String) meal[1], (Integer) meal[2], "");
				} else if (id == CHECKIN_ID && !checkIns.containsKey(k.t.orderHeadId)) {
					checkIn = true;
				} else {
					failedX.add(String.valueOf(id));
					continue;
				}
				booked++;
			}
			Item seat = seatItem(k.t.orderHeadId);
			if (seat != null && seat.subOrderId == null) {
				seat.subOrderId = sub;
				booked++;
			}
			if (checkIn && checkIn(k, "") != null) {
				item(sub, k, CHECKIN_TYPE, CHECKIN_ID, "网上值机", 0, checkIns.get(k.t.orderHeadId).seat);
			}
		}
		if (booked == 0 && !hasItems(sub)) {
			return refuse("没有可预订的产品");
		}
		JSONObject dto = new JSONObject().put("subOrderId", sub).put("failedOrderHeadId", String.join(",", failedTickets))
				.put("failedXprodId", String.join(",", failedX)).put("failedInsProdId", String.join(",", failedIns));
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", "").put("bookSubProdBatchDto", dto));
	}

	static boolean hasItems(String subOrderId) {
		for (Item i : items.values()) {
			if (subOrderId.equals(i.subOrderId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * SECOND_PROD_CANCEL (SecondProdRepositoryImpl.cancelOtherOrderHead): cancels the items
	 * otherOrderHeadIds ("11,12," or one id) of the member's tickets; a cancelled seat is released, and a ticket checked
	 * in on it moves to a free seat. Check-in itself is not cancelled here.
	 */
	static Reply cancel(ServerState state, Request r) throws JSONException {
		List<Item> list = new ArrayList<Item>();
		for (String id : r.get("otherOrderHeadIds").split(",")) {
			Item i = id.matches("\\d+") ? items.get(Long.parseLong(id)) : null;
			if (i == null || i.cancelled || i.type == CHECKIN_TYPE || mine(state, r, i.orderHeadId) == null) {
				return refuse("附加产品" + id + "不存在或不能取消");
			}
			list.add(i);
		}
		if (list.isEmpty()) {
			return refuse("请选择要取消的产品");
		}
		for (Item i : list) {
			i.cancelled = true;
			CheckIn c = i.type == SEAT_TYPE ? checkIns.get(i.orderHeadId) : null;
			if (c != null && c.seat.equals(i.info)) {
				c.seat = freeSeat(ticket(i.orderHeadId).leg.segId, "");
				ticket(i.orderHeadId).t.seatNo = c.seat;
			}
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", ""));
	}

	/** SUB_PROD_BOOKED_QUERY (SubProdBookedResult, BeanOfSubProdBooked): the member's live items of the sub-order querySig. */
	static Reply booked(ServerState state, Request r) throws JSONException {
		JSONArray beans = new JSONArray();
		String head = "";
		for (Item i : items.values()) {
			if (i.cancelled || !r.get("querySig").equals(i.subOrderId)) {
				continue;
			}
			Tkt k = mine(state, r, i.orderHeadId);
			if (k == null) {
				continue;
			}
			head = head.isEmpty() ? k.t.orderHeadId : head;
			String cardTypeName = "";
			for (ServerState.CardType c : state.cardTypes) {
				cardTypeName = c.id == k.p.cardType ? c.name : cardTypeName;
			}
			ServerState.Schedule s = k.leg.flight.schedule;
			beans.put(new JSONObject().put("otherOrderHeadId", i.id).put("otherOrderNo", i.subOrderId)
					.put("userFamName", k.p.name.isEmpty() ? k.p.familyName : k.p.name)
					.put("userPerName", k.p.name.isEmpty() ? k.p.personalName : "").put("travType", k.p.type)
					.put("cardTypeId", k.p.cardType).put("cardTypeName", cardTypeName).put("cardNo", k.p.cardNo)
					.put("flightsNo", s.no).put("oriTime", k.departs().format(MINUTE))
					.put("oriTimeSys", BookingCalls.epochSecond(k.leg.flight.date, s.departs)).put("segment", k.odInfo())
					.put("seatName", k.leg.cabinName).put("subProdTypeId", i.type).put("subProdId", i.prodId)
					.put("subProdName", i.name).put("moneyClassId", 0).put("moneyClassName", "人民币").put("bookPrice", i.price)
					.put("flagId", 0).put("otherInfo", i.info).put("bookPriceDisplay", "¥" + BookingCalls.money(i.price)));
		}
		if (head.isEmpty()) {
			return refuse("子订单不存在");
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("getSubProdBookedDto",
				new JSONArray().put(new JSONObject().put("orderHeadId", head).put("beanList", beans))));
	}

	/** The amount still to pay for a sub-order, or -1 when there is none of that number. */
	public static double subOrderTotal(String subOrderId) {
		double total = hasItems(subOrderId) ? 0 : -1;
		for (Item i : items.values()) {
			total += !i.cancelled && subOrderId.equals(i.subOrderId) ? i.price : 0;
		}
		return total;
	}

	/**
	 * The payment page of a sub-order (for the gateways' and the sub-order payment page's
	 * addresses): its items and amount; no bank is reached, so it stays unpaid. Null when there
	 * is no sub-order of that number.
	 */
	public static Reply paymentPage(String subOrderId, String secondPayGate) {
		if (subOrderTotal(subOrderId) < 0) {
			return null;
		}
		StringBuilder body = new StringBuilder("<p>子订单号：" + StartCalls.escape(subOrderId) + "</p>\n");
		for (Item i : items.values()) {
			if (!i.cancelled && subOrderId.equals(i.subOrderId)) {
				body.append("<p>").append(StartCalls.escape(ticket(i.orderHeadId).p.shownName())).append(" ").append(i.name)
						.append("：¥").append(BookingCalls.money(i.price)).append("</p>\n");
			}
		}
		for (Object[] g : BookingCalls.GATEWAYS) {
			for (Object[] s : (Object[][]) g[2]) {
				body.append(s[1].equals(secondPayGate) ? "<p>支付方式：" + s[2] + "</p>\n" : "");
			}
		}
		body.append("<p>应付金额：¥").append(BookingCalls.money(subOrderTotal(subOrderId))).append("</p>\n");
		body.append("<p>支付机构暂时无法连接，本次未扣款，附加产品仍为待支付。</p>");
		return Reply.html(StartCalls.page("附加产品支付", body.toString()));
	}

	/**
	 * BOARD_CARD_INFO_QUERY (BoardCardInfoBean): the boarding cards of the member's checked-in
	 * tickets of orderHeadId ("f1,s1,f2,s2", absent legs "null" or "").
	 */
	static Reply boardCards(ServerState state, Request r) throws JSONException {
		JSONArray beans = new JSONArray();
		for (String id : r.get("orderHeadId").split(",")) {
			Tkt k = mine(state, r, id.trim());
			CheckIn c = checkIns.get(id.trim());
			if (k == null || c == null) {
				continue;
			}
			ServerState.Schedule s = k.leg.flight.schedule;
			beans.put(new JSONObject().put("familyName", k.p.name.isEmpty() ? k.p.familyName : k.p.name)
					.put("personalName", k.p.name.isEmpty() ? k.p.personalName : "").put("oriCityName", s.from.city.name)
					.put("destCityName", s.to.city.name).put("oriAirportName", s.from.shortName)
					.put("destAirportName", s.to.shortName)
					.put("flyDateCHN", k.leg.flight.date.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")))
					.put("flyDateENG", k.leg.flight.date.format(DateTimeFormatter.ofPattern("ddMMMyyyy", Locale.ENGLISH)).toUpperCase())
					.put("flightNo", s.no).put("seatNo", c.seat).put("checkinTime", c.at.format(MINUTE)));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("getBoardCardInfoDto",
				new JSONObject().put("list", new JSONArray().put(new JSONObject().put("beanList", beans)))));
	}

	/**
	 * CHECKIN_SELECT_SEAT_MWEB_URL (AtyCheckInSelectSeat): the seat map of the flight of
	 * orderHeadId, free seats as links; with seat=, holds that seat for the ticket (releasing the
	 * one held before). The seat held and its item id are handed to the app (dismiss.dismissDialog).
	 */
	static Reply seatPage(Request r) {
		Tkt k = ticket(r.get("orderHeadId"));
		if (k == null || checkIns.containsKey(k.t.orderHeadId) || refusal(k) != null) {
			return Reply.html(StartCalls.page("在线选座", "<p>" + (k == null ? "未找到客票。" : checkIns.containsKey(k.t.orderHeadId)
					? "已值机，座位" + checkIns.get(k.t.orderHeadId).seat + "。" : refusal(k)) + "</p>"));
		}
		Set<String> taken = taken(k.leg.segId);
		String seat = r.get("seat").toUpperCase();
		Item held = seatItem(k.t.orderHeadId);
		if (!seat.isEmpty() && (held == null || !held.info.equals(seat))) {
			if (!seat.matches("([1-9]|[12][0-9]|30)[A-F]") || taken.contains(seat)) {
				return Reply.html(StartCalls.page("在线选座", "<p>座位" + StartCalls.escape(seat) + "不可选。</p>"));
			}
			if (held != null) {
				held.cancelled = true;
			}
			held = item(null, k, SEAT_TYPE, SEAT_ID, "选座", SEAT_PRICE, seat);
		}
		StringBuilder map = new StringBuilder("<p>" + StartCalls.escape(k.p.shownName()) + " " + k.leg.flight.schedule.no
				+ " 选座 ¥" + SEAT_PRICE + "/座</p>\n");
		if (held != null) {
			taken.remove(held.info);
			map.append("<p>已选座位" + held.info + "</p>\n<script>window.dismiss.dismissDialog('" + held.info + "','" + held.id
					+ "');</script>\n");
		}
		for (int row = 1; row <= ROWS; row++) {
			map.append("<p>");
			for (char l : LETTERS.toCharArray()) {
				String s = row + "" + l;
				map.append(taken.contains(s) ? "<s>" + s + "</s> " : "<a href=\"" + StubServer.BASE
						+ "CHECKIN_SELECT_SEAT_MWEB_URL?orderHeadId=" + k.t.orderHeadId + "&seat=" + s + "\">" + s + "</a> ");
			}
			map.append("</p>\n");
		}
		return Reply.html(StartCalls.page("在线选座", map.toString()));
	}
}
