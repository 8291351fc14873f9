/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of my orders: list, detail, cancel, refund, coupons.
 * The orders are the ones the booking calls made (BookingCalls.orders; the detail of the current
 * screens is BookingCalls.orderDetail); the coupons of the members are kept here. The older order
 * screens (order/*) share some keys with the current ones and read other shapes: a call answers in
 * the shape of the parameters it was sent.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.stubserver.BookingCalls.Leg;
import com.selnetor.android.stubserver.BookingCalls.Order;
import com.selnetor.android.stubserver.BookingCalls.Passenger;
import com.selnetor.android.stubserver.BookingCalls.Ticket;
import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;
import com.selnetor.android.user.DESCrypter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OrderCalls {

	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	/** Tickets are refunded online until this many hours before departure (the app's order_query_message_error3). */
	static final int REFUND_HOURS = 24;

	/** A coupon (旅游券) of a member: unused until its valid date, then expired; used once spent. */
	public static class Coupon {
		public String id, appRange;
		public int money;
		public LocalDate validDate;
		public boolean used;

		/** The app's STATUS: 2 usable, 3 used, 4 expired. */
		public int status() {
			return used ? 3 : validDate.isBefore(LocalDate.now()) ? 4 : 2;
		}
	}

	/** Coupons by userId, in the order they were given. */
	static final Map<String, List<Coupon>> coupons = new LinkedHashMap<String, List<Coupon>>();
	private static int couponSeq;

	private OrderCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		server.on("order_query_url", r -> r.params.containsKey("pageNo") ? orders(state, r) : oldOrders(state, r));
		server.on("order_cancel_url", r -> cancel(state, r));
		server.on("order_dishonour_prices_query_url", r -> refundFees(state, r));
		server.on("query_dishonour_url", r -> refund(state, r));
		server.on("order_dishonour_detail_query_url", r -> oldTickets(state, r));
		server.on("order_totalPrices_query_url", r -> oldTotal(state, r));
		server.on("order_dishonour_rules_url", r -> rulesPage(state));
		server.on("COUPON_QUERY_URL", r -> couponList(state, r));
	}

	/** Gives a member a coupon; for tests (the app has no call that gives one). */
	public static Coupon addCoupon(ServerState state, ServerState.User user, int money, LocalDate validDate, String appRange) {
		synchronized (state) {
			Coupon c = new Coupon();
			c.id = String.format("YHQ%06d", ++couponSeq);
			c.money = money;
			c.validDate = validDate;
			c.appRange = appRange;
			coupons.computeIfAbsent(user.userId, k -> new ArrayList<Coupon>()).add(c);
			return c;
		}
	}

	// ---- the rules orders follow

	static String decrypt(Request r, String name) {
		String plain = DESCrypter.decrypt(r.get(name), BookingCalls.PARAM_KEY);
		return plain == null ? "" : plain;
	}

	/** The order of an order number, if it is the requesting member's. */
	static Order ownOrder(ServerState state, Request r, String orderNo) {
		Order o = BookingCalls.order(orderNo);
		ServerState.User user = state.user(r);
		return o != null && user != null && o.userId.equals(user.userId) ? o : null;
	}

	static LocalDateTime departure(Order o, Ticket t) {
		Leg leg = o.legs.get(t.legNo - 1);
		return leg.flight.date.atTime(LocalTime.parse(leg.flight.schedule.departs));
	}

	/** Why a ticket cannot be refunded online, or null when it can. */
	static String refusal(Order o, Ticket t) {
		if (!Ticket.ISSUED.equals(t.status)) {
			return "该机票当前状态不能退票";
		}
		if (o.legs.get(t.legNo - 1).flight.schedule.companyId != 0) {
			return "非本公司承运的航班不能在线退票";
		}
		if (departure(o, t).minusHours(REFUND_HOURS).isBefore(LocalDateTime.now())) {
			return "距起飞不足24小时，不能在线退票，请联系客服";
		}
		return null;
	}

	static ServerState.CabinClass cabinClass(ServerState state, Leg leg) {
		for (ServerState.CabinClass c : state.cabinClasses) {
			if (c.name.equals(leg.cabin)) {
				return c;
			}
		}
		throw new IllegalStateException("no cabin " + leg.cabin);
	}

	/** The refund charge in percent of the fare, as the cabin's rules say (BookingCalls.rules). */
	static int chargePercent(ServerState.CabinClass c) {
		return c.share >= 1 ? 0 : c.share >= 0.6 ? (int) Math.round((1 - c.share) * 50) : 50;
	}

	/** The tickets of a member's orders by orderHeadId, with their orders. */
	static Map<String, Object[]> ticketsOf(ServerState.User user) {
		Map<String, Object[]> map = new LinkedHashMap<String, Object[]>();
		for (Order o : user == null ? new ArrayList<Order>() : BookingCalls.ordersOf(user.userId)) {
			for (Passenger p : o.passengers) {
				for (Ticket t : p.tickets) {
					map.put(t.orderHeadId, new Object[] { o, t });
				}
			}
		}
		return map;
	}

	// ---- the current screens (order/activity)

	/**
	 * order_query_url (OrderQueryAccesserImpl.orderQuery): page pageNo of the member's orders,
	 * newest first, pageRange to a page; ticketOrderSum is the number of all the member's orders.
	 * An order may be refunded while a ticket of it may; seen from a Taiwan device (lang zh_HK)
	 * an order is paid in NT$ (money class 141) through the web gateway.
	 */
	static Reply orders(ServerState state, Request r) throws JSONException {
		ServerState.User user = state.user(r);
		if (user == null) {
			return BookingCalls.refuse("请先登录");
		}
		List<Order> all = BookingCalls.ordersOf(user.userId);
		int range = Integer.parseInt(r.get("pageRange"));
		int from = (Integer.parseInt(r.get("pageNo")) - 1) * range;
		JSONArray list = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + range, all.size()); i++) {
			JSONObject jo = BookingCalls.orderJson(state, all.get(i)).put("ticketOrderSum", all.size());
			list.put(jo.put("convertMoneyClassId", BookingCalls.convertMoneyClassId(r)));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("orders", list));
	}

	/** order_cancel_url (OrderCancelAccesserImpl, TicketOrderCancelAgent): an unpaid order of the member is cancelled. */
	static Reply cancel(ServerState state, Request r) throws JSONException {
		Order o = ownOrder(state, r, decrypt(r, "orderNo"));
		if (o == null || !Order.UNPAID.equals(o.status)) {
			return Reply.json(new JSONObject().put("message", "failed"));
		}
		o.status = Order.CANCELLED;
		for (Passenger p : o.passengers) {
			for (Ticket t : p.tickets) {
				t.status = Ticket.CANCELLED;
			}
		}
		return Reply.json(new JSONObject().put("message", "success"));
	}

	/**
	 * order_dishonour_prices_query_url (OrderDishonourAccesserImpl and TicketOrderDishonourAgent
	 * .orderDishonourPricesQuery): orderheadId = DES("/h1/h2/.../count"). The fees of the chosen
	 * tickets as "total|fare|airport|fuel|insurance|products|other|charge|refund|adult rule|child
	 * rule|insurance refunded", whole yuan; everything but the charge on the fare is refunded.
	 * "N" with errMsg when a ticket is not the member's or cannot be refunded (returnFeeInfo is
	 * always there: the older screens read it first).
	 */
	static Reply refundFees(ServerState state, Request r) throws JSONException {
		List<String> heads = new ArrayList<String>(Arrays.asList(decrypt(r, "orderheadId").split("/")));
		heads.removeIf(String::isEmpty);
		String count = heads.isEmpty() ? "" : heads.remove(heads.size() - 1);
		Map<String, Object[]> mine = ticketsOf(state.user(r));
		String why = heads.isEmpty() || !count.equals(String.valueOf(heads.size())) ? "请选择要退的机票" : null;
		double fare = 0, port = 0, fuel = 0, ins = 0, extras = 0, other = 0, charge = 0;
		Set<String> rules = new LinkedHashSet<String>();
		for (String h : heads) {
			Object[] ot = mine.get(h);
			if (ot == null) {
				why = "未找到该机票";
				continue;
			}
			Order o = (Order) ot[0];
			Ticket t = (Ticket) ot[1];
			why = why != null ? why : refusal(o, t);
			ServerState.CabinClass c = cabinClass(state, o.legs.get(t.legNo - 1));
			fare += t.fare;
			port += t.portFee;
			fuel += t.fuelFee;
			ins += t.insFee();
			extras += t.extrasFee();
			other += t.otherFee;
			charge += Math.round(t.fare * chargePercent(c) / 100);
			rules.add(c.shownName + BookingCalls.rules(c).get(0));
		}
		if (why != null) {
			return Reply.json(new JSONObject().put("isCanReturn", "N").put("errMsg", why).put("returnFeeInfo", ""));
		}
		double total = fare + port + fuel + ins + extras + other;
		String rule = String.join(" ", rules);
		String info = String.join("|", BookingCalls.money(total), BookingCalls.money(fare), BookingCalls.money(port),
				BookingCalls.money(fuel), BookingCalls.money(ins), BookingCalls.money(extras), BookingCalls.money(other),
				BookingCalls.money(charge), BookingCalls.money(total - charge), rule, rule, BookingCalls.money(ins));
		return Reply.json(new JSONObject().put("isCanReturn", "Y").put("errMsg", "").put("returnFeeInfo", info));
	}

	/**
	 * query_dishonour_url (OrderDishonourAccesserImpl and TicketOrderDishonourAgent
	 * .ticketOrderDishonour): orderheadId = DES("h1/h2/..."). The member's tickets are refunded, an
	 * order whose tickets all are becomes refunded: "1001"; "2001" when a ticket is not the
	 * member's or not issued, "3001" when it flies too soon, and nothing is refunded then.
	 */
	static Reply refund(ServerState state, Request r) throws JSONException {
		Map<String, Object[]> mine = ticketsOf(state.user(r));
		List<Object[]> chosen = new ArrayList<Object[]>();
		for (String h : decrypt(r, "orderheadId").split("/")) {
			Object[] ot = mine.get(h);
			String why = ot == null ? "" : refusal((Order) ot[0], (Ticket) ot[1]);
			if (why != null) {
				return Reply.json(new JSONObject().put("message", why.startsWith("距起飞") ? "3001" : "2001"));
			}
			chosen.add(ot);
		}
		for (Object[] ot : chosen) {
			Order o = (Order) ot[0];
			((Ticket) ot[1]).status = Ticket.REFUNDED;
			boolean all = true;
			for (Passenger p : o.passengers) {
				for (Ticket t : p.tickets) {
					all &= Ticket.REFUNDED.equals(t.status);
				}
			}
			o.status = all ? Order.REFUNDED : o.status;
		}
		return Reply.json(new JSONObject().put("message", "1001"));
	}

	/** order_dishonour_rules_url (AtyMyOrderDisRules): the refund rules, per cabin as booked. */
	static Reply rulesPage(ServerState state) {
		StringBuilder body = new StringBuilder("<p>起飞前" + REFUND_HOURS + "小时以前可在线申请退票；距起飞不足"
				+ REFUND_HOURS + "小时或已起飞的机票请联系客服办理。</p>\n<ul>\n");
		for (ServerState.CabinClass c : state.cabinClasses) {
			body.append("<li>").append(StartCalls.escape(c.shownName)).append("（").append(c.name).append("舱）")
					.append(BookingCalls.rules(c).get(0)).append("</li>\n");
		}
		body.append("</ul>\n<p>机场建设费、燃油附加费、税费、保险及附加产品费用全额退还。</p>");
		return Reply.html(StartCalls.page("退票规则", body.toString()));
	}

	// ---- the older screens (order/*)

	/**
	 * order_query_url without paging (TicketOrderQueryAgent.ticketOrderQuery): an array of the
	 * member's orders; orderInfo = "FLT/yyyy-MM-dd HH:mm;..." per leg, status 0 unpaid, 1 paid
	 * (also when refunded), 2 cancelled, pmins = minutes since the order was made.
	 */
	static Reply oldOrders(ServerState state, Request r) throws JSONException {
		ServerState.User user = state.user(r);
		JSONArray list = new JSONArray();
		LocalDateTime now = LocalDateTime.now();
		List<Order> all = user == null ? new ArrayList<Order>() : BookingCalls.ordersOf(user.userId);
		for (int i = 0; i < all.size(); i++) {
			Order o = all.get(i);
			List<String> legs = new ArrayList<String>();
			for (Leg leg : o.legs) {
				legs.add(leg.flight.schedule.no + "/" + leg.flight.date + " " + leg.flight.schedule.departs);
			}
			String status = Order.UNPAID.equals(o.status) ? "0" : Order.CANCELLED.equals(o.status) ? "2" : "1";
			list.put(new JSONObject().put("id", String.valueOf(i)).put("orderTime", o.created.format(MINUTE))
					.put("orderNo", o.orderNo).put("orderType", String.valueOf(o.type)).put("orderInfo", String.join(";", legs))
					.put("status", status).put("lstatus", status).put("pstatus", "0".equals(status) ? "0" : "1")
					.put("orderType12", String.valueOf(o.type + 1)).put("orderType3", "N").put("refid", "0").put("ovid", "")
					.put("pmins", String.valueOf(ChronoUnit.MINUTES.between(o.created, now))).put("contractid", "")
					.put("rtid", "").put("nowDate", now.format(MINUTE)));
		}
		return Reply.json(list);
	}

	/**
	 * order_dishonour_detail_query_url (TicketOrderDishonourAgent.queryOrderDetail): the tickets of
	 * the member's order DES(orderNo); statusId 5 = issued, companyId 0 = own carrier.
	 */
	static Reply oldTickets(ServerState state, Request r) throws JSONException {
		Order o = ownOrder(state, r, decrypt(r, "orderNo"));
		JSONArray list = new JSONArray();
		String now = LocalDateTime.now().format(MINUTE);
		for (Passenger p : o == null ? new ArrayList<Passenger>() : o.passengers) {
			for (Ticket t : p.tickets) {
				Leg leg = o.legs.get(t.legNo - 1);
				ServerState.Schedule s = leg.flight.schedule;
				String statusId = Ticket.ISSUED.equals(t.status) ? "5" : Ticket.REFUNDED.equals(t.status) ? "4"
						: Ticket.UNPAID.equals(t.status) ? "1" : "0";
				list.put(new JSONObject().put("companyId", String.valueOf(s.companyId))
						.put("airportFee", BookingCalls.money(t.portFee)).put("arrAirport", s.to.shortName)
						.put("bunkerFee", BookingCalls.money(t.fuelFee)).put("flightDate", leg.flight.date.toString())
						.put("flightNo", s.no).put("insuranceFee", BookingCalls.money(t.insFee())).put("name", p.shownName())
						.put("codeNo", p.cardNo).put("orderheadId", t.orderHeadId).put("orderNo", o.orderNo)
						.put("orderTime", o.created.format(MINUTE)).put("oriAirport", s.from.shortName)
						.put("prices", BookingCalls.money(t.fare)).put("status", t.statusText()).put("takeOffTime", s.departs)
						.put("flightType", String.valueOf(t.legNo)).put("oriCity", s.from.city.name)
						.put("arrCity", s.to.city.name).put("destTime", s.arrives).put("statusId", statusId).put("nowDate", now));
			}
		}
		return Reply.json(list);
	}

	/** order_totalPrices_query_url (TicketOrderCancelAgent.orderTotalPricesQuery): the total of the member's order DES(orderNo). */
	static Reply oldTotal(ServerState state, Request r) throws JSONException {
		Order o = ownOrder(state, r, decrypt(r, "orderNo"));
		return Reply.json(new JSONObject().put("totalFee", o == null ? "" : BookingCalls.money(o.total)));
	}

	// ---- coupons

	/**
	 * COUPON_QUERY_URL (CouponServiceImpl.queryCoupon): the member's coupons whose STATUS is in
	 * statusStr ("2,4" unused, "3" used).
	 */
	static Reply couponList(ServerState state, Request r) throws JSONException {
		ServerState.User user = state.user(r);
		if (user == null) {
			return Reply.json(new JSONObject().put("ifSuccess", "N").put("errCode", "请先登录"));
		}
		List<String> wanted = Arrays.asList(r.get("statusStr").split(","));
		JSONArray list = new JSONArray();
		for (Coupon c : coupons.getOrDefault(user.userId, new ArrayList<Coupon>())) {
			if (wanted.contains(String.valueOf(c.status()))) {
				list.put(new JSONObject().put("ID", c.id).put("QUAN_MONEY", String.valueOf(c.money))
						.put("VALID_DATE", c.validDate.toString()).put("STATUS", c.status()).put("APP_RANGE", c.appRange));
			}
		}
		return Reply.json(new JSONObject().put("ifSuccess", "Y").put("youhuiquanInfoList", list));
	}
}
