/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of flight search and
 * booking: the flights of a route and date with their cabins, the lowest price per day, cabin rules,
 * fares, fees and add-on offers, the orders created (kept here for the later order, change and
 * check-in calls), the payment gateways and their pages, and the voice search. Billing never pays:
 * every payment page, the WeChat prepay and the UnionPay order leave the order unpaid.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.base.Security.Md5Encrypt;
import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;
import com.selnetor.android.user.DESCrypter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BookingCalls {

	/** The keys the app encrypts with (RequestParamEncrypt, UnionPayRemoteServerRepository). */
	static final String PARAM_KEY = "PARAM_KEY_PLACEHOLDER";
	static final String PAY_XML_KEY = "YOUR_PAY_XML_KEY";

	/** The app's code for "no flights" (FlightFacadeImpl). */
	static final String NO_FLIGHTS = "3G_ERR100_005";

	/** Add-ons offered with a booking: accident insurance, the travel insurance of routes abroad, prepaid baggage. */
	public static final int ACC_INS_ID = 11;
	public static final int JW_INS_ID = 40;
	public static final int NUM_BAG_ID = 21;
	public static final int NUM_BAG_PRICE = 50;
	/** The product id of the super cabin's package (the package is in the cabin's fare). */
	public static final int SUPER_SEAT_PROD_ID = 31;

	static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter Y_M_D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** One flight of an order, with the fares and fees per passenger type (adult, child, infant) charged on it. */
	public static class Leg {
		public int segId;
		public ServerState.Flight flight;
		/** The booking code and shown name of the cabin. */
		public String cabin, cabinName;
		public int adultFare, childFare, infantFare;
		/** Airport fee, fuel fee and other taxes per passenger type, indexed by type - 1. */
		public int[] portFee, fuelFee, otherFee;

		public int fare(int type) {
			return type == 1 ? adultFare : type == 2 ? childFare : infantFare;
		}
	}

	/** A product bought with a ticket: an insurance or an extra (baggage, super cabin package). */
	public static class AddOn {
		public int id, count;
		public String name, info;
		public double price;
	}

	/** A passenger's ticket on one leg (legNo 1 or 2), with its charges. */
	public static class Ticket {
		public static final String UNPAID = "unpaid", ISSUED = "issued", REFUNDED = "refunded", CANCELLED = "cancelled";

		public int legNo;
		public String orderHeadId, tktNo = "", seatNo = "", status = UNPAID;
		public double fare, portFee, fuelFee, otherFee;
		public final List<AddOn> insurances = new ArrayList<AddOn>();
		public final List<AddOn> extras = new ArrayList<AddOn>();

		public double insFee() {
			double sum = 0;
			for (AddOn a : insurances) {
				sum += a.price * a.count;
			}
			return sum;
		}

		public double extrasFee() {
			double sum = 0;
			for (AddOn a : extras) {
				sum += a.price * a.count;
			}
			return sum;
		}

		public double total() {
			return fare + portFee + fuelFee + otherFee + insFee() + extrasFee();
		}

		public String statusText() {
			return UNPAID.equals(status) ? "未出票" : ISSUED.equals(status) ? "已出票" : REFUNDED.equals(status) ? "已退票" : "已取消";
		}
	}

	/** A traveller of an order: type 1 adult, 2 child, 3 infant; one ticket per leg. */
	public static class Passenger {
		public int type, cardType;
		public String name, familyName, personalName, gender, cardNo, birthday, phone, country, countryOfIssue, cardExpiry;
		public final List<Ticket> tickets = new ArrayList<Ticket>();

		/** The name shown: the Chinese name, or family and personal name for routes abroad. */
		public String shownName() {
			return name.isEmpty() ? familyName + "/" + personalName : name;
		}
	}

	/** An order created by RESV_URL. Its user is the member who booked (userId of ServerState.users). */
	public static class Order {
		public static final String UNPAID = "unpaid", PAID = "paid", CANCELLED = "cancelled", REFUNDED = "refunded";

		public String orderNo, userId, status = UNPAID;
		/** 0 one-way, 1 round trip (the app's reservation type). */
		public int type;
		public String contactName, contactPhone, contactMobile, contactEmail;
		public final List<Leg> legs = new ArrayList<Leg>();
		public final List<Passenger> passengers = new ArrayList<Passenger>();
		public double total;
		public LocalDateTime created;

		public List<Ticket> tickets(int legNo) {
			List<Ticket> list = new ArrayList<Ticket>();
			for (Passenger p : passengers) {
				for (Ticket t : p.tickets) {
					if (t.legNo == legNo) {
						list.add(t);
					}
				}
			}
			return list;
		}

		public double legTotal(int legNo) {
			double sum = 0;
			for (Ticket t : tickets(legNo)) {
				sum += t.total();
			}
			return sum;
		}

		public String statusText() {
			return UNPAID.equals(status) ? "待支付" : PAID.equals(status) ? "已出票" : REFUNDED.equals(status) ? "已退票" : "已取消";
		}
	}

	/** Orders by order number, in the order they were made. */
	public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();

	/**
	 * The booking restriction of members by userId (GETUSER_RESTRICT_URL): "1" or "3" book with an
	 * SMS code sent to the contact phone, "2" may not book online; a member not named here books freely.
	 */
	public static final Map<String, String> restrictions = new LinkedHashMap<String, String>();

	/** Seats sold per flight and cabin ("segId/cabin"). */
	static final Map<String, Integer> sold = new LinkedHashMap<String, Integer>();

	private static int orderSeq, ticketSeq;

	private BookingCalls() {
	}

	/** The order of an order number, or null. */
	public static Order order(String orderNo) {
		return orders.get(orderNo);
	}

	/** A member's orders, newest first. */
	public static List<Order> ordersOf(String userId) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.userId.equals(userId)) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** The seats of a cabin still for sale. */
	public static int seatsLeft(ServerState.Flight f, ServerState.Cabin c) {
		Integer n = sold.get(f.segId + "/" + c.cabinClass.name);
		return c.seats - (n == null ? 0 : n);
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		server.on("FLIGHTS_SEARCH_URL", r -> search(state, r));
		server.on("QUERY_LOWESTPRICES_OF_SPECSEG", r -> lowestPrices(state, r));
		server.on("CABIN_NOTICE_URL", r -> cabinNotice(state, r));
		server.on("GETUSER_RESTRICT_URL", r -> restriction(state, r));
		server.on("RESV_SUPPORTSERVICEANDSPECIFICPRICE_URL", r -> fares(state, r));
		server.on("RESV_SUPPORTSERVICEINFO_NEW_URL", r -> addOnOffers(state, r));
		server.on("RESV_URL", r -> reserve(state, r));
		server.on("order_detail_query_url", r -> orderDetail(state, r));
		server.on("RESV_GATEWAY_LIST_URL", r -> gateways(state, r));
		server.on("RESV_WEIXIN_PREPAY", r -> weixinPrepay(state, r));
		server.on("RESV_PAYMENT_PAGE", r -> paymentPage(state, r));
		server.on("RESV_ORDER_PAYMENT", r -> paymentPage(state, r));
		server.on("RESV_ORDER_PAYMENTNEW", r -> paymentPage(state, r));
		server.on("RESV_MWEB_CHOOSESEAT_URL", r -> seatPage(state, r));
		server.on("UNINONPAY_PAYXML_RUL", r -> unionPayXml(state, r));
		server.on("VOICE_QUERY_URL", r -> voice(state, r));
		for (String page : RULES.keySet()) {
			server.on(page, r -> rulesPage(page, r));
		}
	}

	// ---- the timetable

	/** The flight and cabin of a segment id and booking code, if on sale; null otherwise. */
	static ServerState.Cabin cabin(ServerState.Flight f, String name) {
		if (f != null) {
			for (ServerState.Cabin c : f.cabins) {
				if (c.cabinClass.name.equals(name)) {
					return c;
				}
			}
		}
		return null;
	}

	static ServerState.Flight flight(ServerState state, String segId) {
		return segId.matches("\\d+") ? state.flight(Integer.parseInt(segId)) : null;
	}

	/** The cabins of a flight with seats left, cheapest first. */
	static List<ServerState.Cabin> onSale(ServerState.Flight f) {
		List<ServerState.Cabin> list = new ArrayList<ServerState.Cabin>();
		for (ServerState.Cabin c : f.cabins) {
			if (seatsLeft(f, c) > 0) {
				list.add(c);
			}
		}
		list.sort((a, b) -> Integer.compare(a.price, b.price));
		return list;
	}

	/** Children fly for half the full fare, infants for a tenth, in tens of yuan. */
	static int childFare(ServerState.Flight f) {
		return (int) Math.round(f.schedule.fare * 0.5 / 10) * 10;
	}

	static int infantFare(ServerState.Flight f) {
		return (int) Math.round(f.schedule.fare * 0.1 / 10) * 10;
	}

	/** Fees per passenger type: domestic flights pay airport and fuel fees, flights abroad also taxes. */
	static int[] portFee(ServerState.Flight f) {
		return "1".equals(f.routeAreaFlag()) ? new int[] { 50, 0, 0 } : new int[] { 90, 90, 0 };
	}

	static int[] fuelFee(ServerState.Flight f) {
		return "1".equals(f.routeAreaFlag()) ? new int[] { 20, 10, 0 } : new int[] { 150, 75, 0 };
	}

	static int[] otherFee(ServerState.Flight f) {
		return "1".equals(f.routeAreaFlag()) ? new int[] { 0, 0, 0 } : new int[] { 60, 60, 0 };
	}

	/** The rules of a cabin, from its share of the full fare. */
	static List<String> rules(ServerState.CabinClass c) {
		List<String> lines = new ArrayList<String>();
		if (c.share >= 1) {
			lines.add("退票：起飞前免费退票。");
			lines.add("改期：免费改期。");
			lines.add("签转：可签转。");
		} else if (c.share >= 0.6) {
			lines.add("退票：收取票面价" + (int) Math.round((1 - c.share) * 50) + "%的退票费。");
			lines.add("改期：收取票面价10%的改期费。");
			lines.add("签转：不得签转。");
		} else {
			lines.add("退票：收取票面价50%的退票费。");
			lines.add("改期：收取票面价30%的改期费。");
			lines.add("签转：不得签转。");
		}
		return lines;
	}

	/** The fare rules shown before a discounted cabin is booked; "" for the others. */
	static String cabinWarning(ServerState.CabinClass c) {
		return c.share < 0.5 ? c.shownName + "为折扣舱位，" + String.join("", rules(c)) : "";
	}

	static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
	}

	/**
	 * FLIGHTS_SEARCH_URL (FlightAccesserImpl.queryFlight, FlightFactory.assembleFlight): the flights
	 * from fac or fctc to tac or tctc on fd, each with its cabins on sale; cabin "1" (the app's
	 * LOWEST_CABIN) keeps only the cheapest. No flight answers the app's no-flight code.
	 */
	static Reply search(ServerState state, Request r) throws JSONException {
		String from = r.get("fac").isEmpty() ? r.get("fctc") : r.get("fac");
		String to = r.get("tac").isEmpty() ? r.get("tctc") : r.get("tac");
		LocalDate date = parseDate(r.get("fd"));
		JSONArray list = new JSONArray();
		if (date != null) {
			for (ServerState.Flight f : state.flights(date, from, to)) {
				List<ServerState.Cabin> cabins = onSale(f);
				if (!cabins.isEmpty()) {
					list.put(flightJson(f, "1".equals(r.get("cabin")) ? cabins.subList(0, 1) : cabins));
				}
			}
		}
		if (list.length() == 0) {
			return Reply.json(new JSONObject().put("statusCode", NO_FLIGHTS).put("statusDescription", "未查询到航班"));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("notice", "").put("flightQueryList", list));
	}

	static JSONObject flightJson(ServerState.Flight f, List<ServerState.Cabin> cabins) throws JSONException {
		ServerState.Schedule s = f.schedule;
		ServerState.Cabin min = cabins.get(0);
		JSONObject jo = new JSONObject();
		jo.put("NO", s.no).put("companyId", String.valueOf(s.companyId)).put("segId", String.valueOf(f.segId));
		jo.put("aircraft", s.aircraft);
		jo.put("tkCity", s.from.city.name).put("tkCityTC", s.from.city.code).put("tkAirport", s.from.shortName);
		jo.put("tkDate", f.date.format(YMD)).put("tkTime", s.departs);
		jo.put("arvCity", s.to.city.name).put("arvCityTC", s.to.city.code).put("arvAirport", s.to.shortName);
		jo.put("arvTime", s.arrives).put("destTimeBJ", s.arrives);
		jo.put("tkAirportTC", s.from.code).put("arvAirportTC", s.to.code);
		jo.put("routeAreaFlag", f.routeAreaFlag()).put("routeFlag", 0).put("routeId", s.from.code + s.to.code);
		jo.put("tkTimeStyle", "0");
		jo.put("minCabinPrice", String.valueOf(min.price)).put("minCabinName", min.cabinClass.name);
		jo.put("minCabinPriceDisplay", "¥" + min.price).put("priceOfTW", "约NT$" + Math.round(min.price * 4.4));
		jo.put("cabinLevel", min.cabinClass.level);
		JSONArray norm = new JSONArray(), sup = new JSONArray();
		for (ServerState.Cabin c : cabins) {
			ServerState.CabinClass cc = c.cabinClass;
			int left = seatsLeft(f, c);
			JSONObject cj = new JSONObject().put("cabinName", cc.name).put("cabinDisName", cc.shownName)
					.put("cabinPrice", String.valueOf(c.price)).put("cabinPriceDisplay", "¥" + c.price)
					.put("cabinNotice", cabinWarning(cc)).put("bottomTitle", left < 10 ? "仅剩" + left + "张" : "")
					.put("points", String.valueOf(c.price / 10));
			if ("S".equals(cc.level)) {
				sup.put(cj.put("saleSegId", f.segId + cc.name).put("subProdId", String.valueOf(SUPER_SEAT_PROD_ID)));
			} else {
				norm.put(cj.put("cabinAboutPriceDisplay", "约NT$" + Math.round(c.price * 4.4)).put("cabinLevel", cc.level));
			}
		}
		jo.put("moreCabins", new JSONObject().put("listNormCabin", norm).put("listSuperCabin", sup));
		return jo;
	}

	/** A date as yyyy-MM-dd or yyyyMMdd, or null. */
	static LocalDate parseDate(String s) {
		String d = s.replace("-", "").trim();
		if (!d.matches("\\d{8}")) {
			return null;
		}
		try {
			return LocalDate.parse(d, YMD);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * QUERY_LOWESTPRICES_OF_SPECSEG (FlightAccesserImpl.queryMinPriceOfSpecSegment): a bare array of
	 * {date yyyy-MM-dd, price} for the days fds..fde, or the week around fd (from today on), or the
	 * coming SalesCalls.DAYS days (the widget's pages), never past the days on sale; the price is the
	 * cheapest cabin on sale that day, "" when nothing flies.
	 */
	static Reply lowestPrices(ServerState state, Request r) throws JSONException {
		String from = r.get("fatc").isEmpty() ? r.get("fctc") : r.get("fatc");
		String to = r.get("tatc").isEmpty() ? r.get("tctc") : r.get("tatc");
		LocalDate today = LocalDate.now();
		LocalDate first = parseDate(r.get("fds")), last = parseDate(r.get("fde"));
		if (first == null || last == null) {
			LocalDate fd = parseDate(r.get("fd"));
			first = fd == null ? today : fd.minusDays(3);
			if (first.isBefore(today)) {
				first = today;
			}
			last = first.plusDays(fd == null ? SalesCalls.DAYS - 1 : 6);
		}
		if (last.isAfter(today.plusDays(state.timetableDays))) {
			last = today.plusDays(state.timetableDays);
		}
		JSONArray days = new JSONArray();
		for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
			int min = Integer.MAX_VALUE;
			for (ServerState.Flight f : state.flights(d, from, to)) {
				for (ServerState.Cabin c : onSale(f)) {
					min = Math.min(min, c.price);
				}
			}
			days.put(new JSONObject().put("date", d.format(Y_M_D)).put("price", min == Integer.MAX_VALUE ? "" : String.valueOf(min)));
		}
		return Reply.json(days);
	}

	/** CABIN_NOTICE_URL (LoadCabinNotice): {title, content:[lines]} of a cabin's rules. */
	static Reply cabinNotice(ServerState state, Request r) throws JSONException {
		String code = r.get("cabinName");
		for (ServerState.CabinClass c : state.cabinClasses) {
			if (c.name.equalsIgnoreCase(code)) {
				JSONArray lines = new JSONArray(rules(c));
				lines.put("积分：可累积" + r.get("point") + "积分。");
				if (!"1".equals(r.get("routeAreaFlag"))) {
					lines.put("国际及地区航线须持有效护照及签证。");
				}
				return Reply.json(new JSONObject().put("title", c.shownName + "（" + c.name + "舱）").put("content", lines));
			}
		}
		return Reply.json(new JSONObject().put("title", "舱位说明").put("content", new JSONArray().put("没有舱位" + code + "的说明。")));
	}

	/** GETUSER_RESTRICT_URL (UserRestrictAccesserImpl): the restriction flag of the member userIdFk. */
	static Reply restriction(ServerState state, Request r) throws JSONException {
		if (!state.users.containsKey(r.get("userIdFk"))) {
			return Reply.json(new JSONObject().put("ifSuccess", "N").put("errCode", "ERR002"));
		}
		String flag = restrictions.get(r.get("userIdFk"));
		return Reply.json(new JSONObject().put("ifSuccess", "Y").put("flag", flag == null ? "0" : flag));
	}

	// ---- fares and add-ons

	static JSONObject cabinDetail(int price, int type, int[] port, int[] fuel, int[] other) throws JSONException {
		return new JSONObject().put("price", price).put("portFee", port[type - 1]).put("fuelFee", fuel[type - 1])
				.put("otherFee", other[type - 1]);
	}

	static JSONObject legPrices(ServerState.Flight f, ServerState.Cabin c) throws JSONException {
		int[] port = portFee(f), fuel = fuelFee(f), other = otherFee(f);
		return new JSONObject().put("adultCabinDetail", cabinDetail(c.price, 1, port, fuel, other))
				.put("childCabinDetail", cabinDetail(childFare(f), 2, port, fuel, other))
				.put("infantCabinDetail", cabinDetail(infantFare(f), 3, port, fuel, other));
	}

	static Reply refuse(String why) throws JSONException {
		return Reply.json(new JSONObject().put("statusCode", "N").put("statusDescription", why));
	}

	/**
	 * RESV_SUPPORTSERVICEANDSPECIFICPRICE_URL (ReservationFactory.supplyResvPrice): the fares of the
	 * chosen cabins (gs/gcf, and bs/bcf on a round trip) per passenger type, with their fees.
	 */
	static Reply fares(ServerState state, Request r) throws JSONException {
		ServerState.Flight go = flight(state, r.get("gs"));
		ServerState.Cabin goCabin = cabin(go, r.get("gcf"));
		if (goCabin == null || seatsLeft(go, goCabin) <= 0) {
			return refuse("所选航班舱位已售完，请重新选择");
		}
		JSONObject pack = new JSONObject().put("discountResvPrice", goCabin.price).put("goFlight", legPrices(go, goCabin));
		if (!"0".equals(r.get("d"))) {
			ServerState.Flight back = flight(state, r.get("bs"));
			ServerState.Cabin backCabin = cabin(back, r.get("bcf"));
			if (backCabin == null || seatsLeft(back, backCabin) <= 0) {
				return refuse("所选回程航班舱位已售完，请重新选择");
			}
			pack.put("discountResvPrice", goCabin.price + backCabin.price).put("backFlight", legPrices(back, backCabin));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("notice", "").put("flightDetailPricePackageDTO", pack));
	}

	/** The accident insurance of a flight: 20 yuan at home, 30 abroad. */
	static int accInsPrice(ServerState.Flight f) {
		return "1".equals(f.routeAreaFlag()) ? 20 : 30;
	}

	/** The travel insurance abroad per passenger type (JW_INS_ID + type). */
	static int jwInsPrice(int travType) {
		return travType == 1 ? 60 : travType == 2 ? 40 : 20;
	}

	static JSONArray insurances(ServerState.Flight f, boolean first) throws JSONException {
		JSONArray list = new JSONArray().put(new JSONObject().put("insPrice", String.valueOf(accInsPrice(f)))
				.put("insCompId", 1).put("insProdId", ACC_INS_ID).put("insType", 1).put("travType", ""));
		if (first && !"1".equals(f.routeAreaFlag())) {
			for (int t = 1; t <= 3; t++) {
				list.put(new JSONObject().put("insPrice", String.valueOf(jwInsPrice(t))).put("insCompId", 2)
						.put("insProdId", JW_INS_ID + t).put("insType", 4).put("travType", t));
			}
		}
		return list;
	}

	static JSONArray numBags() throws JSONException {
		return new JSONArray().put(new JSONObject().put("subProdId", String.valueOf(NUM_BAG_ID))
				.put("subProdName", "预付行李额5公斤").put("subProdPrice", String.valueOf(NUM_BAG_PRICE)));
	}

	/**
	 * RESV_SUPPORTSERVICEINFO_NEW_URL (ReservationServiceImpl.querySupportServiceInfo): the insurances
	 * and prepaid baggage the legs offer (firstSegHeadId, secondSegHeadId); none is forced.
	 */
	static Reply addOnOffers(ServerState state, Request r) throws JSONException {
		ServerState.Flight go = flight(state, r.get("firstSegHeadId"));
		if (go == null) {
			return refuse("航班不存在");
		}
		ServerState.Flight back = flight(state, r.get("secondSegHeadId"));
		JSONObject force = new JSONObject().put("forceBuyAccInsByFirstRoute", false)
				.put("forceBuyAccInsBySecondRoute", false).put("forceBuyAccInsByThirdRoute", false);
		JSONObject dto = new JSONObject().put("forceBuyAccInsNew", force).put("cabinNotice", "").put("printSet", "2");
		dto.put("firstInsList", insurances(go, true)).put("firstNumBagList", numBags());
		if (back != null) {
			dto.put("secondInsList", insurances(back, false)).put("secondNumBagList", numBags());
		} else {
			dto.put("secondNumBagList", "");
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("notice", "").put("XProdQueryDTORes", dto));
	}

	// ---- the order

	/** The passengers of one leg and type as the app writes them: "[{..},]", "[,{..}]", "[,]" (empty slots skipped). */
	static List<JSONObject> passengerList(String text) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		int depth = 0, start = -1;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '"' && (i == 0 || text.charAt(i - 1) != '\\')) {
				quoted = !quoted;
			} else if (!quoted && ch == '{' && depth++ == 0) {
				start = i;
			} else if (!quoted && ch == '}' && --depth == 0) {
				list.add(new JSONObject(text.substring(start, i + 1)));
			}
		}
		return list;
	}

	static Leg leg(ServerState.Flight f, ServerState.Cabin c) {
		Leg leg = new Leg();
		leg.segId = f.segId;
		leg.flight = f;
		leg.cabin = c.cabinClass.name;
		leg.cabinName = c.cabinClass.shownName;
		leg.adultFare = c.price;
		leg.childFare = childFare(f);
		leg.infantFare = infantFare(f);
		leg.portFee = portFee(f);
		leg.fuelFee = fuelFee(f);
		leg.otherFee = otherFee(f);
		return leg;
	}

	/** A passenger's ticket on a leg, priced by the server: fare and fees by type, the insurances and extras it names. */
	static Ticket ticket(Leg leg, int legNo, int type, JSONObject p) throws JSONException {
		Ticket t = new Ticket();
		t.legNo = legNo;
		t.orderHeadId = String.valueOf(++ticketSeq);
		t.fare = leg.fare(type);
		t.portFee = leg.portFee[type - 1];
		t.fuelFee = leg.fuelFee[type - 1];
		t.otherFee = leg.otherFee[type - 1];
		JSONArray ins = p.optJSONArray("insurance");
		for (int i = 0; ins != null && i < ins.length(); i++) {
			int id = ins.getJSONObject(i).optInt("insurId");
			AddOn a = new AddOn();
			a.id = id;
			a.count = 1;
			if (id == ACC_INS_ID) {
				a.name = "航空意外险";
				a.price = accInsPrice(leg.flight);
			} else if (id > JW_INS_ID && id <= JW_INS_ID + 3 && legNo == 1 && !"1".equals(leg.flight.routeAreaFlag())) {
				a.name = "境外旅行险";
				a.price = jwInsPrice(id - JW_INS_ID);
			} else {
				continue;
			}
			t.insurances.add(a);
		}
		JSONArray xs = p.optJSONArray("XProd");
		for (int i = 0; xs != null && i < xs.length(); i++) {
			JSONObject x = xs.getJSONObject(i);
			AddOn a = new AddOn();
			a.id = x.optInt("xprodId");
			a.count = Math.max(1, x.optInt("xprodNum"));
			a.info = x.optString("addInfo");
			if (a.id == NUM_BAG_ID) {
				a.name = "预付行李额5公斤";
				a.price = NUM_BAG_PRICE;
			} else if (a.id == SUPER_SEAT_PROD_ID) {
				a.name = "商务经济座服务包";
				a.price = 0;
			} else {
				continue;
			}
			t.extras.add(a);
		}
		return t;
	}

	static String orDash(String s) {
		return "None".equals(s) ? "" : s;
	}

	/**
	 * RESV_URL (ReservationAccesserImpl.reserve, ReservationServiceImpl.reserve): books the legs
	 * gs/gcf (and bs/bcf) for the passengers of astr/cstr/istr (astrS... on the return leg) for the
	 * member the request is made for; the total is computed here from the fares, fees and add-ons.
	 * The order stays unpaid.
	 */
	static Reply reserve(ServerState state, Request r) throws JSONException {
		ServerState.User user = state.user(r);
		if (user == null) {
			return refuse("请先登录");
		}
		boolean roundTrip = !"0".equals(r.get("d"));
		ServerState.Flight go = flight(state, r.get("gs"));
		ServerState.Cabin goCabin = cabin(go, r.get("gcf"));
		ServerState.Flight back = roundTrip ? flight(state, r.get("bs")) : null;
		ServerState.Cabin backCabin = roundTrip ? cabin(back, r.get("bcf")) : null;
		if (goCabin == null || roundTrip && backCabin == null) {
			return refuse("所选航班舱位已售完，请重新选择");
		}
		String[][] keys = { { "astr", "cstr", "istr" }, { "astrS", "cstrS", "istrS" } };
		String[] counts = { "a", "c", "i" };
		List<List<JSONObject>> byType = new ArrayList<List<JSONObject>>();
		for (int type = 1; type <= 3; type++) {
			List<JSONObject> list = passengerList(r.get(keys[0][type - 1]));
			if (!String.valueOf(list.size()).equals(r.get(counts[type - 1]))) {
				return refuse("乘机人数与乘机人信息不符");
			}
			byType.add(list);
		}
		int seats = byType.get(0).size() + byType.get(1).size();
		if (seats == 0) {
			return refuse("请添加乘机人");
		}
		if (seatsLeft(go, goCabin) < seats || roundTrip && seatsLeft(back, backCabin) < seats) {
			return refuse("所选舱位余票不足");
		}
		if (r.get("bn").trim().isEmpty() || orDash(r.get("bwt")).isEmpty()) {
			return refuse("请填写联系人姓名和电话");
		}

		Order o = create(user, r.get("bn"), orDash(r.get("bwt")), go, goCabin, back, backCabin, byType.get(0), byType.get(1),
				byType.get(2), roundTrip ? passengerList(r.get(keys[1][0])) : null,
				roundTrip ? passengerList(r.get(keys[1][1])) : null, roundTrip ? passengerList(r.get(keys[1][2])) : null);
		if (o == null) {
			return refuse("请填写乘机人姓名");
		}
		o.contactMobile = orDash(r.get("bm"));
		o.contactEmail = orDash(r.get("bem"));
		JSONObject dto = new JSONObject().put("orderNo", o.orderNo).put("payMoney", money(o.total)).put("flightFlag", "0").put("message", "");
		return Reply.json(new JSONObject().put("statusCode", "Y").put("reserveDto", dto));
	}

	/** The airline issues an order's tickets. Billing never pays, so only a test's own call does this. */
	public static Order issue(Order o, String ticketPrefix) {
		o.status = Order.PAID;
		for (Passenger p : o.passengers) {
			for (Ticket t : p.tickets) {
				t.status = Ticket.ISSUED;
				t.tktNo = ticketPrefix + t.orderHeadId;
			}
		}
		return o;
	}

	/**
	 * Books for a member as RESV_URL does, without the app: one leg, or a round trip when back is
	 * not null, for adults given as name and ID card number pairs. For tests and other areas;
	 * throws when a cabin is not for sale.
	 */
	public static Order book(ServerState state, ServerState.User user, ServerState.Flight go, String goCabin,
			ServerState.Flight back, String backCabin, String... namesAndCards) throws JSONException {
		synchronized (state) {
			ServerState.Cabin c1 = cabin(go, goCabin), c2 = back == null ? null : cabin(back, backCabin);
			if (c1 == null || back != null && c2 == null) {
				throw new IllegalArgumentException("not for sale: " + goCabin + " " + backCabin);
			}
			List<JSONObject> adults = new ArrayList<JSONObject>();
			for (int i = 0; i + 1 < namesAndCards.length; i += 2) {
				adults.add(new JSONObject().put("name", namesAndCards[i]).put("cardType", "1").put("cardNO", namesAndCards[i + 1]));
			}
			List<JSONObject> none = new ArrayList<JSONObject>();
			return create(user, user.name, user.phone, go, c1, back, c2, adults, none, none, back == null ? null : adults, none, none);
		}
	}

	/**
	 * Makes and keeps an unpaid order: the legs, each passenger (JSON as the app writes it) with a
	 * ticket per leg priced by the server, the total; the seats are sold. Null when a passenger has
	 * no name.
	 */
	static Order create(ServerState.User user, String contact, String phone, ServerState.Flight go,
			ServerState.Cabin goCabin, ServerState.Flight back, ServerState.Cabin backCabin, List<JSONObject> adults,
			List<JSONObject> children, List<JSONObject> infants, List<JSONObject> adultsBack,
			List<JSONObject> childrenBack, List<JSONObject> infantsBack) throws JSONException {
		boolean roundTrip = back != null;
		Order o = new Order();
		o.userId = user.userId;
		o.type = roundTrip ? 1 : 0;
		o.contactName = contact;
		o.contactPhone = phone;
		o.created = LocalDateTime.now();
		o.legs.add(leg(go, goCabin));
		if (roundTrip) {
			o.legs.add(leg(back, backCabin));
		}
		List<List<JSONObject>> byType = Arrays.asList(adults, children, infants);
		List<List<JSONObject>> backByType = Arrays.asList(adultsBack, childrenBack, infantsBack);
		for (int type = 1; type <= 3; type++) {
			List<JSONObject> list = byType.get(type - 1), backList = backByType.get(type - 1);
			for (int i = 0; i < list.size(); i++) {
				JSONObject pj = list.get(i);
				Passenger p = new Passenger();
				p.type = type;
				p.name = pj.optString("name");
				p.familyName = pj.optString("familyName");
				p.personalName = pj.optString("personalName");
				p.gender = orNull(pj.optString("gender"));
				p.cardType = Integer.parseInt("0" + pj.optString("cardType").replaceAll("\\D", ""));
				p.cardNo = pj.optString("cardNO");
				p.birthday = pj.optString("birthday");
				p.phone = pj.optString("telephone");
				p.country = pj.optString("country");
				p.countryOfIssue = pj.optString("countryOfIssue");
				p.cardExpiry = pj.optString("cardExpiredDate");
				if (p.shownName().equals("/")) {
					return null;
				}
				p.tickets.add(ticket(o.legs.get(0), 1, type, pj));
				if (roundTrip) {
					p.tickets.add(ticket(o.legs.get(1), 2, type, i < backList.size() ? backList.get(i) : new JSONObject()));
				}
				o.passengers.add(p);
			}
		}
		for (Passenger p : o.passengers) {
			for (Ticket t : p.tickets) {
				o.total += t.total();
			}
		}
		int seats = adults.size() + children.size();
		for (Leg leg : o.legs) {
			String key = leg.segId + "/" + leg.cabin;
			sold.put(key, (sold.containsKey(key) ? sold.get(key) : 0) + seats);
		}
		o.orderNo = LocalDate.now().format(YMD) + String.format("%05d", ++orderSeq);
		orders.put(o.orderNo, o);
		return o;
	}

	static String orNull(String s) {
		return "null".equals(s) ? "" : s;
	}

	/** The order a request names by queryInfo (DES of the order number) or orderNo, if it is the requesting member's. */
	static Order requestedOrder(ServerState state, Request r) {
		String no = r.get("queryInfo").isEmpty() ? r.get("orderNo") : DESCrypter.decrypt(r.get("queryInfo"), PARAM_KEY);
		Order o = no == null ? null : orders.get(no);
		ServerState.User user = state.user(r);
		return o != null && user != null && o.userId.equals(user.userId) ? o : null;
	}

	/** order_detail_query_url (order/domain/model/Order and TicketOrder): the order of queryInfo, for its member. */
	static Reply orderDetail(ServerState state, Request r) throws JSONException {
		Order o = requestedOrder(state, r);
		if (o == null) {
			return refuse("订单不存在");
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("order",
				orderJson(state, o).put("convertMoneyClassId", convertMoneyClassId(r))));
	}

	/** "141" (paid on the NT$ web gateway) for a zh-TW device, whose requests carry lang=zh_HK; else "0". */
	static String convertMoneyClassId(Request r) {
		return "zh_HK".equals(r.get("lang")) ? "141" : "0";
	}

	/** Whether some ticket of the order can be refunded online (OrderCalls.refusal). */
	static boolean refundable(Order o) {
		for (Passenger p : o.passengers) {
			for (Ticket t : p.tickets) {
				if (OrderCalls.refusal(o, t) == null) {
					return true;
				}
			}
		}
		return false;
	}

	/** An order in the shape the app's Order(JSONObject) reads (keys in its order). */
	public static JSONObject orderJson(ServerState state, Order o) throws JSONException {
		boolean unpaid = Order.UNPAID.equals(o.status), paid = Order.PAID.equals(o.status);
		Leg first = o.legs.get(0);
		JSONObject jo = new JSONObject();
		jo.put("companyName", first.flight.schedule.no.substring(0, 2) + "航空");
		jo.put("canCanCel", unpaid).put("canChangeFlight", paid).put("canCheckIn", paid).put("canChooseSeat", paid);
		jo.put("canRefund", refundable(o)).put("existNotPayFlightChange", false).put("existNotPayXprod", false);
		jo.put("needPay", unpaid).put("needSecondPay", false).put("canSecondCheckIn", false).put("checkInNum", "0");
		jo.put("moneyClassCode", "CNY").put("moneyClassId", 0).put("orderDate", o.created.format(STAMP));
		jo.put("orderMoney", money(o.total)).put("orderNo", o.orderNo).put("orderStatusDescript", o.statusText());
		jo.put("orderType", o.legs.size() == 1 ? 1 : 2);
		JSONArray tickets = new JSONArray();
		for (Passenger p : o.passengers) {
			for (Ticket t : p.tickets) {
				tickets.put(ticketJson(state, o, p, t));
			}
		}
		jo.put("ticketOrderSum", tickets.length()).put("tickets", tickets);
		String[] prefix = { "first", "second" };
		for (int i = 0; i < 2; i++) {
			Leg leg = i < o.legs.size() ? o.legs.get(i) : null;
			ServerState.Schedule s = leg == null ? null : leg.flight.schedule;
			String day = leg == null ? "" : leg.flight.date.format(Y_M_D);
			jo.put(prefix[i] + "FlightLabel", leg == null ? "" : (o.legs.size() > 1 ? (i == 0 ? "去程 " : "回程 ") : "") + s.no + " " + day);
			jo.put(prefix[i] + "OriInfo", leg == null ? "" : s.departs + " " + s.from.city.name + s.from.shortName);
			jo.put(prefix[i] + "DestInfo", leg == null ? "" : s.arrives + " " + s.to.city.name + s.to.shortName);
			jo.put(prefix[i] + "OrderMoney", leg == null ? "" : money(o.legTotal(i + 1)));
			jo.put(prefix[i] + "FlightNo", leg == null ? "" : s.no);
			jo.put(prefix[i] + "TakeOffTime", leg == null ? "" : day + " " + s.departs);
			jo.put(prefix[i] + "DestTime", leg == null ? "" : day + " " + s.arrives);
		}
		jo.put("firstSegHeadId", String.valueOf(first.segId));
		jo.put("secondSegHeadId", o.legs.size() > 1 ? String.valueOf(o.legs.get(1).segId) : "");
		jo.put("thirdSegHeadId", "").put("firstOriginAirportCode", first.flight.schedule.from.code);
		jo.put("serviceNotice", "").put("tbOrderMoney", String.valueOf(Math.round(o.total * 4.4)));
		jo.put("convertMoneyClassId", "0");
		ChangeCalls.orderFlags(jo, o);
		return jo;
	}

	static JSONObject ticketJson(ServerState state, Order o, Passenger p, Ticket t) throws JSONException {
		Leg leg = o.legs.get(t.legNo - 1);
		ServerState.Schedule s = leg.flight.schedule;
		boolean issued = Ticket.ISSUED.equals(t.status);
		String cardTypeName = "";
		for (ServerState.CardType c : state.cardTypes) {
			if (c.id == p.cardType) {
				cardTypeName = c.name;
			}
		}
		JSONObject jo = new JSONObject();
		jo.put("cardTypeName", cardTypeName).put("checkInNum", "0").put("ifCanSecondCheckIn", issued);
		jo.put("canChangeFlight", issued).put("cardNo", p.cardNo).put("cardTypeId", p.cardType);
		jo.put("destAirport", s.to.shortName).put("destAirportCode", s.to.code).put("destAirportPY", s.to.city.spell);
		jo.put("destCity", s.to.city.name).put("destCityCode", s.to.city.code).put("destCityPY", s.to.city.spell);
		jo.put("destTime", s.arrives).put("destTimeSys", epochSecond(leg.flight.date, s.arrives));
		jo.put("familyName", p.name.isEmpty() ? p.familyName : p.name).put("flightNo", s.no);
		jo.put("flightStatusDescript", "计划").put("fuelPrice", t.fuelFee).put("ifBanche", 0);
		jo.put("ifCanCancelOverBaggage", 0).put("ifCanXuanzuo", issued ? 1 : 0).put("ifCanZhiji", issued ? 1 : 0);
		jo.put("insFee", t.insFee()).put("ticketCanRefund", OrderCalls.refusal(o, t) == null);
		for (String k : new String[] { "jtAriport1", "jtAriport1Code", "jtAriport1PY", "jtAriport2", "jtAriport2Code",
				"jtAriport2PY", "jtCity1", "jtCity1Code", "jtCity1PY", "jtCity2", "jtCity2Code", "jtCity2PY" }) {
			jo.put(k, "");
		}
		jo.put("moneyClassId", 0).put("orderHeadId", t.orderHeadId).put("orderNo", o.orderNo);
		jo.put("oriDate", leg.flight.date.format(Y_M_D)).put("originAirport", s.from.shortName);
		jo.put("originAirportCode", s.from.code).put("originAirportPY", s.from.city.spell);
		jo.put("originCity", s.from.city.name).put("originCityCode", s.from.city.code).put("originCityPY", s.from.city.spell);
		jo.put("oriTime", s.departs).put("oriTimeSys", epochSecond(leg.flight.date, s.departs));
		jo.put("otherFy", t.otherFee).put("overBaggageWeight", 0).put("payGateFy", 0);
		jo.put("personalName", p.name.isEmpty() ? p.personalName : "").put("portPay", t.portFee);
		jo.put("seatName", leg.cabinName).put("seatNo", t.seatNo).put("segHeadId", leg.segId);
		jo.put("sex", "2".equals(p.gender) ? 2 : 1).put("ticketOrderType", t.legNo).put("ticketMoney", t.total());
		jo.put("ticketStatusDescript", t.statusText()).put("tktNo", t.tktNo).put("tktPrice", t.fare);
		jo.put("xprodFee", t.extrasFee());
		return jo;
	}

	static long epochSecond(LocalDate date, String hhmm) {
		return date.atTime(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3, 5)))
				.atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond();
	}

	// ---- payment (never pays)

	/** The web gateways: flag, name, and per sub-gateway payGate, bank code, name, English name. */
	static final Object[][] GATEWAYS = {
			{ 1, "信用卡", new Object[][] { { 29, "ICBCCREDIT", "工商银行信用卡", "ICBC Credit Card" },
					{ 29, "CCBCREDIT", "建设银行信用卡", "CCB Credit Card" }, { 29, "BOCCREDIT", "中国银行信用卡", "BOC Credit Card" } } },
			{ 2, "储蓄卡", new Object[][] { { 33, "CCB", "建设银行", "CCB" }, { 33, "ABC", "农业银行", "ABC" },
					{ 33, "CMB", "招商银行", "CMB" } } },
			{ 4, "第三方支付", new Object[][] { { 34, "ALIPAY", "支付宝", "Alipay" }, { 44, "WEIXIN", "微信支付", "WeChat Pay" },
					{ 43, "UNIONPAY", "银联在线支付", "UnionPay Online" } } } };

	/**
	 * RESV_GATEWAY_LIST_URL (PaymentGatewayServiceImpl.getGatewayList): the gateways for an unpaid
	 * order (orderSigFlag 0) or a sub-order (orderSigFlag 1, orderSig = subOrderNo). Each web
	 * gateway's paymentUrl is its payment page; WeChat's is the prepay call.
	 */
	static Reply gateways(ServerState state, Request r) throws JSONException {
		if ("2".equals(r.get("orderSigFlag"))) {
			return ChangeCalls.gateways(state, r);
		}
		String sig = r.get("orderSig").isEmpty() ? r.get("orderNo") : r.get("orderSig");
		if (!"1".equals(r.get("orderSigFlag"))) {
			Order o = requestedOrder(state, r);
			if (o == null) {
				return refuse("订单不存在");
			}
			if (!Order.UNPAID.equals(o.status)) {
				return refuse("该订单无需支付");
			}
			sig = o.orderNo;
		}
		final String orderNo = sig;
		return gatewayList((g, s) -> StubServer.BASE + ((Integer) s[0] == 44 ? "RESV_WEIXIN_PREPAY" : "RESV_PAYMENT_PAGE")
				+ "?orderNo=" + orderNo + "&payGate=" + s[0] + "&secondPayGate=" + s[1]);
	}

	/** The gateway list reply (GATEWAYS), each sub-gateway with the payment URL given for it. */
	static Reply gatewayList(java.util.function.BiFunction<Object[], Object[], String> paymentUrl) throws JSONException {
		JSONArray list = new JSONArray();
		for (Object[] g : GATEWAYS) {
			JSONArray subs = new JSONArray();
			for (Object[] s : (Object[][]) g[2]) {
				subs.put(new JSONObject().put("accountsMemo", "").put("gateFlag", g[0]).put("moneyClassId", "0")
						.put("otherInfo", "").put("payAccounts", "").put("payGate", s[0]).put("payGateFyRate", 0)
						.put("paymentUrl", paymentUrl.apply(g, s)).put("secondPayGate", s[1]).put("subPayGateName", s[2])
						.put("subPayGateNameEN", s[3]));
			}
			list.put(new JSONObject().put("gateFlag", g[0]).put("name", g[1]).put("subGateways", subs));
		}
		return Reply.json(new JSONObject().put("statusCode", "Y").put("gatewayPackageDTO", new JSONObject().put("gatewayList", list)));
	}

	/**
	 * The WeChat gateway's paymentUrl (PaymentGatewayServiceImpl.getWeixinGateway): a prepay order
	 * for the order, signed over the client's timeStamp and nonceStr. WeChat itself (a stand-in)
	 * never pays it.
	 */
	static Reply weixinPrepay(ServerState state, Request r) throws Exception {
		Order o = orders.get(r.get("orderNo"));
		if (o != null && !Order.UNPAID.equals(o.status)) {
			return refuse("该订单无需支付");
		}
		String prepay = "wx" + r.get("timeStamp") + r.get("orderNo");
		String sign = Md5Encrypt.md5("prepayid=" + prepay + "&noncestr=" + r.get("nonceStr") + "&timestamp=" + r.get("timeStamp"));
		return Reply.json(new JSONObject().put("statusCode", "Y").put("partnerid", "1900000109").put("prepayid", prepay)
				.put("sign", sign).put("tenpaysign", Md5Encrypt.md5(prepay + sign)).put("appid", "wx_stand_in"));
	}

	/**
	 * A payment page (the gateways' paymentUrl, RESV_ORDER_PAYMENT, RESV_ORDER_PAYMENTNEW): the
	 * order and its amount; the stand-in reaches no bank, so the order stays unpaid, and the link
	 * back goes to the app's order list (mApp.jumpToOrder).
	 */
	static Reply paymentPage(ServerState state, Request r) {
		Order o = orders.get(r.get("orderNo"));
		if (o == null && CheckinCalls.subOrderTotal(r.get("orderNo")) >= 0) {
			return CheckinCalls.paymentPage(r.get("orderNo"), r.get("secondPayGate"));
		}
		String bank = r.get("secondPayGate");
		for (Object[] g : GATEWAYS) {
			for (Object[] s : (Object[][]) g[2]) {
				if (s[1].equals(bank) || String.valueOf(s[0]).equals(r.get("payGate")) && bank.isEmpty()) {
					bank = (String) s[2];
				}
			}
		}
		StringBuilder body = new StringBuilder();
		if (o == null) {
			body.append("<p>订单 ").append(StartCalls.escape(r.get("orderNo"))).append(" 不存在。</p>");
		} else {
			body.append("<p>订单号：").append(o.orderNo).append("</p>\n<p>应付金额：¥").append(money(o.total)).append("</p>\n");
			if (!bank.isEmpty()) {
				body.append("<p>支付方式：").append(StartCalls.escape(bank)).append("</p>\n");
			}
			body.append("<p>订单状态：").append(o.statusText()).append("</p>\n");
			body.append(Order.UNPAID.equals(o.status) ? "<p>支付机构暂时无法连接，本次未扣款，订单仍为待支付。</p>\n" : "");
		}
		body.append("<p><a href=\"javascript:window.mApp.jumpToOrder()\">返回我的订单</a></p>");
		return Reply.html(StartCalls.page("订单支付", body.toString()));
	}

	/** RESV_MWEB_CHOOSESEAT_URL (AtyChooseSeat): the order's tickets and seats; seats are chosen once it is paid. */
	static Reply seatPage(ServerState state, Request r) {
		Order o = orders.get(r.get("orderNo"));
		StringBuilder body = new StringBuilder();
		if (o == null) {
			body.append("<p>订单 ").append(StartCalls.escape(r.get("orderNo"))).append(" 不存在。</p>");
		} else {
			for (Passenger p : o.passengers) {
				for (Ticket t : p.tickets) {
					Leg leg = o.legs.get(t.legNo - 1);
					body.append("<p>").append(StartCalls.escape(p.shownName())).append(" ").append(leg.flight.schedule.no)
							.append(" ").append(leg.flight.date.format(Y_M_D)).append(" 座位：")
							.append(t.seatNo.isEmpty() ? "未选" : t.seatNo).append("</p>\n");
				}
			}
			body.append(Order.PAID.equals(o.status) ? "<p>请选择座位。</p>" : "<p>订单" + o.statusText() + "，支付后方可选座。</p>");
		}
		return Reply.html(StartCalls.page("在线选座", body.toString()));
	}

	/**
	 * UNINONPAY_PAYXML_RUL (UnionPayRemoteServerRepository.getPayXml): the UnionPay plug-in's order
	 * XML for the order (amount in fen), DES-encrypted; the plug-in (a stand-in) never pays it.
	 */
	static Reply unionPayXml(ServerState state, Request r) throws JSONException {
		Order o = orders.get(r.get("orderNo"));
		if (o == null || !Order.UNPAID.equals(o.status)) {
			return Reply.json(new JSONObject().put("result", "N"));
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantName>" + StartCalls.escape(r.get("merchantName")) + "</merchantName>"
				+ "<merchantOrderId>" + o.orderNo + "</merchantOrderId>"
				+ "<merchantOrderTime>" + o.created.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "</merchantOrderTime>"
				+ "<merchantOrderAmt>" + Math.round(o.total * 100) + "</merchantOrderAmt>"
				+ "<merchantOrderDesc>" + StartCalls.escape(r.get("merchantOrderDesc")) + "</merchantOrderDesc>"
				+ "<transTimeout>" + StartCalls.escape(r.get("transTimeout")) + "</transTimeout></upomp>";
		return Reply.json(new JSONObject().put("result", "Y").put("xml", DESCrypter.encrypt(xml, PAY_XML_KEY)));
	}

	// ---- rules pages and voice

	static final Map<String, String[]> RULES = new LinkedHashMap<String, String[]>();
	static {
		RULES.put("TERMS_URL", new String[] { "机票服务条款", "旅客购票前请确认乘机人姓名、证件号码准确无误。", "客票自出票之日起一年内有效。", "退票、改期按所购舱位的规定办理。" });
		RULES.put("TRAVEL_URL", new String[] { "行程单说明", "航空运输电子客票行程单可在航班起飞后7日内申请邮寄。", "每张客票只能打印一次行程单。" });
		RULES.put("LC_RULES_URL", new String[] { "中转连程说明", "中转连程客票须按顺序使用。", "前段航班延误造成误机的，可免费改签后续航班。" });
		RULES.put("ACCINS_RULES_URL", new String[] { "航空意外险条款", "保险期间为被保险人登机至抵达目的地离开舱门。", "身故及残疾保障最高" });
		RULES.put("CNCINS_RULES_URL", new String[] { "退票险条款", "因疾病等原因不能乘机的，可赔付退票手续费。" });
		RULES.put("DELAYINS_RULES_URL", new String[] { "航班延误险条款", "航班延误超过2小时的，按保单约定赔付。" });
		RULES.put("JWXINS_RULES_URL", new String[] { "境外旅行险条款", "保障被保险人境外旅行期间的意外及医疗费用。" });
		RULES.put("BAGGAGE_RULES_URL", new String[] { "行李规定", "经济舱免费托运行李额20公斤。", "预付行李额每5公斤" + NUM_BAG_PRICE + "元，较机场柜台更优惠。" });
		RULES.put("REPAST_RULES_URL", new String[] { "餐食说明", "特殊餐食须在航班起飞前24小时预订。" });
	}

	/** The rules pages of booking (WebViewActivity); the accident insurance page names its cover from insPrice. */
	static Reply rulesPage(String key, Request r) {
		String[] lines = RULES.get(key);
		StringBuilder body = new StringBuilder();
		for (int i = 1; i < lines.length; i++) {
			body.append("<p>").append(lines[i]);
			if ("ACCINS_RULES_URL".equals(key) && i == lines.length - 1) {
				int price = r.get("insPrice").matches("\\d+") ? Integer.parseInt(r.get("insPrice")) : 20;
				body.append(price * 20000 / 10000).append("万元，保费").append(price).append("元/份。");
			}
			body.append("</p>\n");
		}
		return Reply.html(StartCalls.page(lines[0], body.toString()));
	}

	static final Pattern MONTH_DAY = Pattern.compile("(\\d{1,2})月(\\d{1,2})[日号]");
	static final String[] RELATIVE_DAYS = { "大后天", "后天", "明天", "今天" };
	static final int[] RELATIVE_OFFSETS = { 3, 2, 1, 0 };

	/** The first date named in a text (今天, 明天, 后天, 大后天, M月D日), or null; with its end in the text. */
	static Object[] dateIn(String text, int from) {
		LocalDate today = LocalDate.now();
		int best = Integer.MAX_VALUE, end = -1;
		LocalDate date = null;
		for (int i = 0; i < RELATIVE_DAYS.length; i++) {
			int at = text.indexOf(RELATIVE_DAYS[i], from);
			if (at >= 0 && at < best) {
				best = at;
				end = at + RELATIVE_DAYS[i].length();
				date = today.plusDays(RELATIVE_OFFSETS[i]);
			}
		}
		Matcher m = MONTH_DAY.matcher(text);
		if (m.find(from) && m.start() < best) {
			try {
				date = LocalDate.of(today.getYear(), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
				if (date.isBefore(today)) {
					date = date.plusYears(1);
				}
				end = m.end();
			} catch (RuntimeException e) {
				date = null;
			}
		}
		return date == null ? null : new Object[] { date, end };
	}

	/**
	 * VOICE_QUERY_URL (IatBiz.matchingCommand, RetCityOfVoice): the cities and dates of a spoken
	 * request, "goDate,origin,destination[,backDate]" with each city as "name spell initials CODE"
	 * (origin "" when only one city is named); what cannot be read answers a message.
	 */
	static Reply voice(ServerState state, Request r) throws JSONException {
		String text = r.get("msg");
		List<ServerState.City> named = new ArrayList<ServerState.City>();
		List<Integer> at = new ArrayList<Integer>();
		for (ServerState.City c : state.cities.values()) {
			int i = Math.max(text.indexOf(c.name), text.indexOf(c.nameTW));
			if (i >= 0) {
				int k = 0;
				while (k < at.size() && at.get(k) < i) {
					k++;
				}
				named.add(k, c);
				at.add(k, i);
			}
		}
		Object[] go = dateIn(text, 0);
		String result;
		if (named.isEmpty()) {
			result = "抱歉，没有听清您要去哪个城市";
		} else if (go == null) {
			result = "抱歉，没有听清出发日期";
		} else {
			ServerState.City dest = named.get(named.size() - 1);
			String origin = named.size() > 1 ? citySegment(named.get(0)) : "";
			result = ((LocalDate) go[0]).format(YMD) + "," + origin + "," + citySegment(dest);
			Object[] back = text.matches(".*(返回|回来|返程).*") ? dateIn(text, (Integer) go[1]) : null;
			if (back != null) {
				result += "," + ((LocalDate) back[0]).format(YMD);
			}
		}
		return Reply.json(new JSONObject().put("result", result));
	}

	static String citySegment(ServerState.City c) {
		return c.name + " " + c.spell + " " + c.initials + " " + c.code;
	}
}
