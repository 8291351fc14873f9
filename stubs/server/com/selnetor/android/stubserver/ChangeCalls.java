/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of flight changes of an
 * order. A change application (flightBgAppId) moves the paid tickets of a leg to another flight
 * between the same cities; its fees are computed per passenger from the fares and the change rules
 * below, and it is kept here while pending. Billing never pays: a change with fees stays unpaid
 * until it is cancelled.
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

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChangeCalls {

	/**
	 * The change rules, by the cabin's share of the full fare (the same as BookingCalls.rules): full
	 * fare and above change free, down to 60% for a tenth of the fare paid, below that for 30%. The
	 * fare difference is the new flight's fare of the same cabin and passenger type less the fare
	 * paid, never below 0. All passengers of a leg change together, to a flight between the same
	 * cities with that cabin on sale; an order has one pending change at a time.
	 */
	static final String[] RULES = { "改期须在航班起飞前办理，同一订单同一航段的乘机人须一同改期。",
			"可改至同一出发城市和到达城市、原舱位有余座的其他航班。",
			"改期手续费：全价及以上舱位免费；6折及以上舱位收取票面价10%；6折以下舱位收取票面价30%。",
			"新航班票价高于原票价的，补收差价；低于原票价的，差额不退。",
			"改期费用须在申请提交后支付，支付前可取消改期申请；无需付费的改期立即生效。",
			"原航班已选座位不能带到新航班，可重新选座，不选则随机分配座位。" };

	static double feeRate(ServerState.CabinClass c) {
		return c.share >= 1 ? 0 : c.share >= 0.6 ? 0.1 : 0.3;
	}

	/** One passenger's ticket on one leg moved to a new flight: a change head. */
	public static class Head {
		public String id;
		public Passenger passenger;
		public Ticket ticket;
		public ServerState.Flight to;
		public double diff, fee;
		/** The seat the ticket had on the old flight ("" none), and the one reselected on the new flight (null random). */
		public String oldSeat, seat;
	}

	/** A change application: calculated, answered for resubmission (seats lost), unpaid, done or cancelled. */
	public static class Application {
		public static final String CALCULATED = "calculated", RESUBMIT = "resubmit", UNPAID = "unpaid", DONE = "done",
				CANCELLED = "cancelled";

		public String id, orderNo, pairs, status = CALCULATED;
		public final List<Head> heads = new ArrayList<Head>();

		public double total() {
			double sum = 0;
			for (Head h : heads) {
				sum += h.diff + h.fee;
			}
			return sum;
		}
	}

	/** Applications by flightBgAppId. */
	public static final Map<String, Application> applications = new LinkedHashMap<String, Application>();
	static final Map<String, Head> heads = new LinkedHashMap<String, Head>();
	private static int appSeq, headSeq;

	private ChangeCalls() {
	}

	/** The order's unpaid change, or null. */
	public static Application pending(String orderNo) {
		for (Application a : applications.values()) {
			if (a.orderNo.equals(orderNo) && Application.UNPAID.equals(a.status)) {
				return a;
			}
		}
		return null;
	}

	/** For BookingCalls.orderJson: an unpaid change asks a second payment and stops further changes. */
	public static void orderFlags(JSONObject jo, Order o) throws JSONException {
		boolean pending = pending(o.orderNo) != null;
		jo.put("existNotPayFlightChange", pending).put("needSecondPay", pending);
		if (pending) {
			jo.put("canChangeFlight", false);
			JSONArray tickets = jo.getJSONArray("tickets");
			for (int i = 0; i < tickets.length(); i++) {
				tickets.getJSONObject(i).put("canChangeFlight", false);
			}
		}
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		server.on("FLIGHT_CHANGE_QUERY_CHANGE_FLIGHT_URL", r -> flights(state, r));
		server.on("FLIGHT_CHANGE_CALU_URL", r -> calculate(state, r));
		server.on("FLIGHT_CHANGE_SUBMIT_URL", r -> submit(state, r));
		server.on("FLIGHT_CHANGE_QUERY_DETAIL_URL", r -> detail(state, r));
		server.on("FLIGHT_CHANGE_CANCEL_URL", r -> cancel(state, r));
		server.on("FLIGHT_CHANGE_RESELECT_SEAT_URL", r -> releaseSeat(r));
		server.on("FLIGHT_CHANGE_RESELECT_SEAT_MWEB_URL", r -> seatPage(state, r));
		server.on("FLIGHT_CHANGE_NEW_PAY_MWEB_URL", r -> paymentPage(r));
		server.on("FLIGHT_CHANGE_NEW_PAY_MWEB_NEW_URL", r -> paymentPage(r));
		server.on("FLIGHT_CHANGE_RULES_URL", r -> rulesPage());
	}

	// ---- which tickets may change, to which flights

	/** A ticket with its order and passenger. */
	static class Held {
		Order order;
		Passenger passenger;
		Ticket ticket;
	}

	static Held held(String orderHeadId) {
		for (Order o : BookingCalls.orders.values()) {
			for (Passenger p : o.passengers) {
				for (Ticket t : p.tickets) {
					if (t.orderHeadId.equals(orderHeadId)) {
						Held h = new Held();
						h.order = o;
						h.passenger = p;
						h.ticket = t;
						return h;
					}
				}
			}
		}
		return null;
	}

	/** Why the member may not change these tickets (of one leg), or null when they may. */
	static String refusal(ServerState state, Request r, List<Held> tickets) {
		ServerState.User user = state.user(r);
		if (user == null) {
			return "请先登录";
		}
		if (tickets.isEmpty() || tickets.contains(null)) {
			return "客票不存在";
		}
		Order o = tickets.get(0).order;
		int legNo = tickets.get(0).ticket.legNo;
		for (Held h : tickets) {
			if (h.order != o || h.ticket.legNo != legNo || !o.userId.equals(user.userId)) {
				return "所选客票不属于同一订单的同一航段";
			}
			if (!Ticket.ISSUED.equals(h.ticket.status)) {
				return "客票" + h.ticket.statusText() + "，不能改期";
			}
		}
		if (pending(o.orderNo) != null) {
			return "该订单有待支付的改期申请，请先支付或取消";
		}
		int issued = 0;
		for (Ticket t : o.tickets(legNo)) {
			issued += Ticket.ISSUED.equals(t.status) ? 1 : 0;
		}
		if (issued != tickets.size()) {
			return "同一航段的乘机人须一同改期";
		}
		Leg leg = o.legs.get(legNo - 1);
		if (departure(leg.flight).isBefore(LocalDateTime.now())) {
			return "航班已起飞，不能改期";
		}
		return null;
	}

	static LocalDateTime departure(ServerState.Flight f) {
		return f.date.atTime(Integer.parseInt(f.schedule.departs.substring(0, 2)), Integer.parseInt(f.schedule.departs.substring(3, 5)));
	}

	/** True when a leg's passengers (n seats) may move to flight f: same cities, another flight, its cabin with seats. */
	static boolean fits(Leg leg, ServerState.Flight f, int n) {
		ServerState.Schedule old = leg.flight.schedule;
		ServerState.Cabin c = BookingCalls.cabin(f, leg.cabin);
		return f != null && f.segId != leg.segId && f.schedule.from.city == old.from.city && f.schedule.to.city == old.to.city
				&& c != null && BookingCalls.seatsLeft(f, c) >= n && departure(f).isAfter(LocalDateTime.now());
	}

	static List<Held> tickets(String ids) {
		List<Held> list = new ArrayList<Held>();
		for (String id : ids.split(",")) {
			if (!id.isEmpty()) {
				list.add(held(id));
			}
		}
		return list;
	}

	static Reply refuse(String why) throws JSONException {
		return Reply.json(new JSONObject().put("statusCode", "N").put("statusDescription", why));
	}

	/**
	 * FLIGHT_CHANGE_QUERY_CHANGE_FLIGHT_URL (FulfillChangeRulesFlight): the flights on
	 * dateOfFlightChangeTo that the tickets orderHeadId ("1,2,") may change to.
	 */
	static Reply flights(ServerState state, Request r) throws JSONException {
		List<Held> tickets = tickets(r.get("orderHeadId"));
		String why = refusal(state, r, tickets);
		LocalDate date = BookingCalls.parseDate(r.get("dateOfFlightChangeTo"));
		if (why != null || date == null) {
			return refuse(why != null ? why : "请选择改期日期");
		}
		Leg leg = tickets.get(0).order.legs.get(tickets.get(0).ticket.legNo - 1);
		ServerState.Schedule s = leg.flight.schedule;
		JSONArray list = new JSONArray();
		for (ServerState.Flight f : state.flights(date, s.from.city.code, s.to.city.code)) {
			if (fits(leg, f, tickets.size())) {
				list.put(flightJson(f));
			}
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("fulfillChangeRulesFlightDTOs", list));
	}

	static JSONObject flightJson(ServerState.Flight f) throws JSONException {
		ServerState.Schedule s = f.schedule;
		String day = f.date.format(BookingCalls.Y_M_D);
		JSONObject jo = new JSONObject().put("segHeadId", f.segId).put("flightNo", s.no);
		jo.put("oriCityCode", s.from.city.code).put("destCityCode", s.to.city.code);
		jo.put("oriCityName", s.from.city.name).put("destCityName", s.to.city.name);
		jo.put("oriAirportCode", s.from.code).put("destAirportCode", s.to.code);
		jo.put("oriAirportName", s.from.shortName).put("destAirportName", s.to.shortName);
		jo.put("oriTimeBJ", day + " " + s.departs + ":00").put("destTimeBJ", day + " " + s.arrives + ":00");
		jo.put("oriTimeLocal", day + " " + s.departs + ":00").put("destTimeLocal", day + " " + s.arrives + ":00");
		jo.put("oriTimeLocalSys", BookingCalls.epochSecond(f.date, s.departs));
		jo.put("destTimeLocalSys", BookingCalls.epochSecond(f.date, s.arrives));
		for (String k : new String[] { "destCityName", "destCityCode", "destAirportCode", "destAirportName" }) {
			jo.put(k + "1", "").put(k + "2", "");
		}
		return jo;
	}

	// ---- the scheme: fees per passenger

	/**
	 * The heads of flightBgPairList ("orderHeadId,segHeadId,whichFlight|...", "null" for a passenger
	 * without that leg), priced; or the reason it is refused, as a String.
	 */
	static Object scheme(ServerState state, Request r) {
		Map<Integer, List<Held>> byLeg = new LinkedHashMap<Integer, List<Held>>();
		Map<Integer, String> segs = new LinkedHashMap<Integer, String>();
		for (String pair : r.get("flightBgPairList").split("\\|")) {
			String[] p = pair.split(",");
			if (p.length != 3) {
				continue;
			}
			Held h = held(p[0]);
			int legNo = h == null ? 0 : h.ticket.legNo;
			if (legNo == 0 || !p[2].equals(String.valueOf(legNo)) || !p[1].equals(segs.getOrDefault(legNo, p[1]))) {
				return "所选客票或航班有误";
			}
			byLeg.computeIfAbsent(legNo, k -> new ArrayList<Held>()).add(h);
			segs.put(legNo, p[1]);
		}
		if (byLeg.isEmpty()) {
			return "请选择需要改期的乘机人";
		}
		Order o = null;
		Map<Integer, ServerState.Flight> to = new LinkedHashMap<Integer, ServerState.Flight>();
		Application a = new Application();
		for (Map.Entry<Integer, List<Held>> e : byLeg.entrySet()) {
			String why = refusal(state, r, e.getValue());
			Leg leg = why == null ? e.getValue().get(0).order.legs.get(e.getKey() - 1) : null;
			ServerState.Flight f = BookingCalls.flight(state, segs.get(e.getKey()));
			if (why == null && (o != null && o != e.getValue().get(0).order || !fits(leg, f, e.getValue().size()))) {
				why = "所选航班不可改期，请重新查询";
			}
			if (why != null) {
				return why;
			}
			o = e.getValue().get(0).order;
			to.put(e.getKey(), f);
			ServerState.CabinClass cabin = BookingCalls.cabin(f, leg.cabin).cabinClass;
			for (Held h : e.getValue()) {
				Head head = new Head();
				head.passenger = h.passenger;
				head.ticket = h.ticket;
				head.to = f;
				head.diff = Math.max(0, fare(head.to, leg.cabin, h.passenger.type) - h.ticket.fare);
				head.fee = Math.round(h.ticket.fare * feeRate(cabin));
				head.oldSeat = h.ticket.seatNo;
				a.heads.add(head);
			}
		}
		ServerState.Flight first = o.legs.size() > 1 ? (to.containsKey(1) ? to.get(1) : o.legs.get(0).flight) : null;
		ServerState.Flight second = first == null ? null : to.containsKey(2) ? to.get(2) : o.legs.get(1).flight;
		if (first != null && !departure(first).isBefore(departure(second))) {
			return "回程航班须晚于去程航班";
		}
		a.orderNo = o.orderNo;
		return a;
	}

	/** The fare of a passenger type in a cabin of a flight. */
	static int fare(ServerState.Flight f, String cabin, int type) {
		return type == 1 ? BookingCalls.cabin(f, cabin).price : type == 2 ? BookingCalls.childFare(f) : BookingCalls.infantFare(f);
	}

	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/** The scheme in the shape FlightChangeScheme reads: one item per passenger, legs "first" and "second". */
	static JSONObject schemeJson(Application a, boolean services) throws JSONException {
		Order o = BookingCalls.order(a.orderNo);
		JSONArray items = new JSONArray();
		for (Passenger p : o.passengers) {
			JSONObject item = new JSONObject().put("guestName", p.shownName());
			JSONArray list = new JSONArray();
			double subtotal = 0;
			int legs = 0;
			for (int legNo = 1; legNo <= 2; legNo++) {
				String x = legNo == 1 ? "first" : "second";
				Head h = null;
				for (Head each : a.heads) {
					h = each.passenger == p && each.ticket.legNo == legNo ? each : h;
				}
				Leg leg = legNo <= o.legs.size() ? o.legs.get(legNo - 1) : null;
				item.put(x + "OriCityName", leg == null ? "" : leg.flight.schedule.from.city.name);
				item.put(x + "DestCityName", leg == null ? "" : leg.flight.schedule.to.city.name);
				day(item, x + "Old", h == null ? null : leg.flight);
				day(item, x + "New", h == null ? null : h.to);
				item.put(x + "DiffPrice", h == null ? "" : BookingCalls.money(h.diff));
				item.put(x + "GateFee", h == null ? "" : BookingCalls.money(h.fee));
				if (h != null) {
					subtotal += h.diff + h.fee;
					legs += legNo;
					if (services && !h.oldSeat.isEmpty()) {
						list.put(new JSONObject().put("flightBgAppHeadId", h.id).put("showFlag", h.seat == null ? "N" : "Y")
								.put("description", "座位(" + (h.seat == null ? h.oldSeat : h.seat) + ")")
								.put("helpDescription", "原座位" + h.oldSeat + "不能带到新航班，可重新选座，不选则随机分配座位")
								.put("addInfo", String.valueOf(h.to.segId)).put("seatNo", h.oldSeat));
					}
				}
			}
			if (legs > 0) {
				items.put(item.put("whichFlight", String.valueOf(legs % 3)).put("subtotalFee", BookingCalls.money(subtotal))
						.put("servicesList", list.length() == 0 ? "" : list));
			}
		}
		return new JSONObject().put("flightBgAppId", a.id).put("totalFee", BookingCalls.money(a.total()))
				.put("moneyClassId", "0").put("flightChangeSchemeItems", items);
	}

	/** X + FlightNo, OriDateBJ, OriMonthBJ, OriDayBJ, OriWeekBJ, OriHHMMBJ of a flight ("" without one). */
	static void day(JSONObject item, String x, ServerState.Flight f) throws JSONException {
		item.put(x + "FlightNo", f == null ? "" : f.schedule.no);
		item.put(x + "OriDateBJ", f == null ? "" : f.date.format(BookingCalls.Y_M_D));
		item.put(x + "OriMonthBJ", f == null ? "" : f.date.getMonthValue() + "月");
		item.put(x + "OriDayBJ", f == null ? "" : f.date.getDayOfMonth() + "日");
		item.put(x + "OriWeekBJ", f == null ? "" : WEEK[f.date.getDayOfWeek().getValue() - 1]);
		item.put(x + "OriHHMMBJ", f == null ? "" : f.schedule.departs);
	}

	/** FLIGHT_CHANGE_CALU_URL (FlightChangeScheme): prices the pairs and keeps them as a new application. */
	static Reply calculate(ServerState state, Request r) throws JSONException {
		Object scheme = scheme(state, r);
		if (scheme instanceof String) {
			return refuse((String) scheme);
		}
		Application a = (Application) scheme;
		a.id = "BG" + String.format("%06d", ++appSeq);
		a.pairs = r.get("flightBgPairList");
		for (Head h : a.heads) {
			h.id = String.valueOf(++headSeq);
			heads.put(h.id, h);
		}
		applications.put(a.id, a);
		return Reply.json(new JSONObject().put("statusCode", "Y").put("flightChangeScheme", schemeJson(a, false)));
	}

	// ---- submit, detail, cancel

	static Reply outcome(String ifSuccess, String resubmitFlag, String payFlag, String error, Object scheme) throws JSONException {
		return Reply.json(new JSONObject().put("statusCode", "Y").put("errorCode", error).put("ifSuccess", ifSuccess)
				.put("failedOrderHeadId", "").put("resubmitFlag", resubmitFlag).put("payFlag", payFlag)
				.put("flightChangeSchemeDTO", scheme));
	}

	/** The seat of a head's passenger held (1) or given back (-1) on a flight's cabin; infants take none. */
	static void sell(Head h, ServerState.Flight f, String cabin, int n) {
		BookingCalls.sold.merge(f.segId + "/" + cabin, h.passenger.type == 3 ? 0 : n, Integer::sum);
	}

	/**
	 * FLIGHT_CHANGE_SUBMIT_URL (FlightChangeSchemeSubmitRes): the calculated application of the same
	 * pairs, checked again. Seats chosen on the old flights answer N/1 with the scheme and its
	 * services once (the resubmission confirms); fees to pay answer Y/1 and keep the change unpaid
	 * with its new seats held; a free change is made at once (Y/2); what the rules refuse answers N/2.
	 */
	static Reply submit(ServerState state, Request r) throws JSONException {
		Application a = applications.get(r.get("flightBgAppId"));
		if (a == null || !a.pairs.equals(r.get("flightBgPairList"))
				|| !Application.CALCULATED.equals(a.status) && !Application.RESUBMIT.equals(a.status)) {
			return outcome("N", "2", "", "改期申请已失效，请重新查询航班", "");
		}
		Object again = scheme(state, r);
		if (again instanceof String) {
			return outcome("N", "2", "", (String) again, "");
		}
		boolean seatsLost = false;
		for (Head h : a.heads) {
			seatsLost |= !h.oldSeat.isEmpty();
		}
		if (seatsLost && Application.CALCULATED.equals(a.status)) {
			a.status = Application.RESUBMIT;
			return outcome("N", "1", "", "", schemeJson(a, true));
		}
		Order o = BookingCalls.order(a.orderNo);
		if (a.total() > 0) {
			a.status = Application.UNPAID;
			for (Head h : a.heads) {
				sell(h, h.to, o.legs.get(h.ticket.legNo - 1).cabin, 1);
			}
			return outcome("Y", "", "1", "", "");
		}
		a.status = Application.DONE;
		Map<Integer, Leg> olds = new LinkedHashMap<Integer, Leg>();
		for (Head h : a.heads) {
			olds.putIfAbsent(h.ticket.legNo, o.legs.get(h.ticket.legNo - 1));
		}
		for (Head h : a.heads) {
			Leg old = olds.get(h.ticket.legNo);
			o.legs.set(h.ticket.legNo - 1, BookingCalls.leg(h.to, BookingCalls.cabin(h.to, old.cabin)));
			sell(h, old.flight, old.cabin, -1);
			sell(h, h.to, old.cabin, 1);
			h.ticket.seatNo = h.seat == null ? "" : h.seat;
		}
		return outcome("Y", "", "2", "", "");
	}

	/** The member's order of a request, or null. */
	static Order order(ServerState state, Request r, String orderNo) {
		Order o = BookingCalls.order(orderNo);
		ServerState.User user = state.user(r);
		return o != null && user != null && o.userId.equals(user.userId) ? o : null;
	}

	/** FLIGHT_CHANGE_QUERY_DETAIL_URL: the unpaid change of the order queryFlag, as a one-scheme list. */
	static Reply detail(ServerState state, Request r) throws JSONException {
		Order o = order(state, r, r.get("queryFlag"));
		Application a = o == null ? null : pending(o.orderNo);
		if (a == null) {
			return refuse("该订单没有待支付的改期申请");
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("flightChangeSchemes", new JSONArray().put(schemeJson(a, false))));
	}

	/** FLIGHT_CHANGE_CANCEL_URL: drops the member's unpaid change flightBgAppId and gives its held seats back. */
	static Reply cancel(ServerState state, Request r) throws JSONException {
		Application a = applications.get(r.get("flightBgAppId"));
		Order o = a == null ? null : order(state, r, a.orderNo);
		if (o == null || !Application.UNPAID.equals(a.status)) {
			return refuse("没有可取消的改期申请");
		}
		a.status = Application.CANCELLED;
		for (Head h : a.heads) {
			sell(h, h.to, o.legs.get(h.ticket.legNo - 1).cabin, -1);
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", ""));
	}

	// ---- seats on the new flight

	/** FLIGHT_CHANGE_RESELECT_SEAT_URL: the seat reselected for change head schemeId is given up (random seat). */
	static Reply releaseSeat(Request r) throws JSONException {
		Head h = heads.get(r.get("schemeId"));
		if (h == null) {
			return refuse("改期申请不存在");
		}
		h.seat = null;
		return Reply.json(new JSONObject().put("statusCode", "Y").put("statusDescription", ""));
	}

	/** Seats of a flight taken by tickets on it and by live change heads to it. */
	static List<String> taken(ServerState.Flight f) {
		List<String> list = new ArrayList<String>();
		for (Order o : BookingCalls.orders.values()) {
			for (Passenger p : o.passengers) {
				for (Ticket t : p.tickets) {
					if (o.legs.get(t.legNo - 1).segId == f.segId && !t.seatNo.isEmpty()) {
						list.add(t.seatNo);
					}
				}
			}
		}
		for (Application a : applications.values()) {
			for (Head h : a.heads) {
				if (h.to.segId == f.segId && h.seat != null && !Application.CANCELLED.equals(a.status) && !Application.DONE.equals(a.status)) {
					list.add(h.seat);
				}
			}
		}
		return list;
	}

	/**
	 * FLIGHT_CHANGE_RESELECT_SEAT_MWEB_URL (AtyFlightChangeReselectSeat): the free seats of the new
	 * flight of change head flightBgAppHeadId, each a link back here with pick=; a free pick is kept
	 * for the head and handed to the app (android.reselectSeat, then dismiss.dismissDialog).
	 */
	static Reply seatPage(ServerState state, Request r) {
		Head h = heads.get(r.get("flightBgAppHeadId"));
		if (h == null) {
			return Reply.html(StartCalls.page("重新选座", "<p>改期申请不存在。</p>"));
		}
		List<String> taken = taken(h.to);
		String pick = r.get("pick");
		StringBuilder body = new StringBuilder("<p>" + h.to.schedule.no + " " + h.to.date.format(BookingCalls.Y_M_D) + " "
				+ StartCalls.escape(h.passenger.shownName()) + "</p>\n");
		if (pick.matches("\\d{1,2}[A-F]") && (!taken.contains(pick) || pick.equals(h.seat))) {
			h.seat = pick;
			body.append("<p>已选座位：").append(pick).append("</p>\n<script>window.android.reselectSeat('").append(pick)
					.append("');window.dismiss.dismissDialog();</script>");
			return Reply.html(StartCalls.page("重新选座", body.toString()));
		}
		body.append("<p>原座位：").append(StartCalls.escape(r.get("seatNo"))).append("</p>\n<p>可选座位：");
		for (int row = 31; row <= 35; row++) {
			for (char c = 'A'; c <= 'F'; c++) {
				String seat = row + "" + c;
				if (!taken.contains(seat)) {
					body.append("<a href=\"").append(StubServer.BASE).append("FLIGHT_CHANGE_RESELECT_SEAT_MWEB_URL?flightBgAppHeadId=")
							.append(h.id).append("&pick=").append(seat).append("\">").append(seat).append("</a> ");
				}
			}
		}
		return Reply.html(StartCalls.page("重新选座", body.append("</p>").toString()));
	}

	// ---- payment (never pays)

	/**
	 * RESV_GATEWAY_LIST_URL with orderSigFlag 2 (AtyFlightChangePaymentGateway), from
	 * BookingCalls.gateways: the gateways of an unpaid change orderSig. The web gateways open the
	 * change payment page; WeChat's prepay is the booking's.
	 */
	static Reply gateways(ServerState state, Request r) throws JSONException {
		Application a = applications.get(r.get("orderSig"));
		if (a == null || order(state, r, a.orderNo) == null || !Application.UNPAID.equals(a.status)) {
			return refuse("该改期申请无需支付");
		}
		return BookingCalls.gatewayList((g, s) -> StubServer.BASE + ((Integer) s[0] == 44 ? "RESV_WEIXIN_PREPAY?orderNo=" + a.id
				: "FLIGHT_CHANGE_NEW_PAY_MWEB_NEW_URL?flightBgAppId=" + a.id + "&payGate=" + s[0] + "&gateFlag=" + g[0])
				+ "&secondPayGate=" + s[1]);
	}

	/**
	 * FLIGHT_CHANGE_NEW_PAY_MWEB_URL and _NEW_URL (AtyFlightChangePayment, AtyFlightChangePaymentNew,
	 * the gateways' pages): the change flightBgAppId with the amount the server computed; no bank is
	 * reached, so it stays unpaid.
	 */
	static Reply paymentPage(Request r) {
		Application a = applications.get(r.get("flightBgAppId"));
		if (a == null && CheckinCalls.subOrderTotal(r.get("flightBgAppId")) >= 0) {
			return CheckinCalls.paymentPage(r.get("flightBgAppId"), r.get("secondPayGate"));
		}
		StringBuilder body = new StringBuilder();
		if (a == null) {
			body.append("<p>改期申请 ").append(StartCalls.escape(r.get("flightBgAppId"))).append(" 不存在。</p>");
		} else {
			String bank = "";
			for (Object[] g : BookingCalls.GATEWAYS) {
				for (Object[] s : (Object[][]) g[2]) {
					bank = s[1].equals(r.get("secondPayGate")) ? (String) s[2] : bank;
				}
			}
			body.append("<p>改期申请号：").append(a.id).append("</p>\n<p>订单号：").append(a.orderNo).append("</p>\n");
			body.append("<p>应付改期费用：¥").append(BookingCalls.money(a.total())).append("</p>\n");
			body.append(bank.isEmpty() ? "" : "<p>支付方式：" + bank + "</p>\n");
			body.append(Application.UNPAID.equals(a.status) ? "<p>支付机构暂时无法连接，本次未扣款，改期申请仍为待支付。</p>\n"
					: "<p>该改期申请无需支付。</p>\n");
		}
		body.append("<p><a href=\"javascript:window.mApp.jumpToOrder()\">返回我的订单</a></p>");
		return Reply.html(StartCalls.page("改期支付", body.toString()));
	}

	/** FLIGHT_CHANGE_RULES_URL (WebViewActivity): the change rules above. */
	static Reply rulesPage() {
		StringBuilder body = new StringBuilder();
		for (String line : RULES) {
			body.append("<p>").append(line).append("</p>\n");
		}
		return Reply.html(StartCalls.page("改期服务须知", body.toString()));
	}
}
