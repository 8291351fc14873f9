/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of sales news, realtime fares, lowest prices and the software update.
 * The software update (sortware_version_remote_url and its files) is answered by StartCalls, the
 * lowest fare per day of a route (QUERY_LOWESTPRICES_OF_SPECSEG) by BookingCalls. Fares are computed
 * from the ServerState timetable; the sales news are this class's own state, seeded from
 * stubs/server/data/salesnews.txt.
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SalesCalls {

	/** Days of fares in the lowest-price file. */
	public static final int DAYS = 30;

	/** A sales news item; image is the colour of its picture, or null for none. */
	public static class News {
		public String id, title, content;
		public Integer image;
	}

	/** The sales news by id, oldest first. */
	static final Map<String, News> NEWS = new LinkedHashMap<String, News>();

	private SalesCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		try {
			for (String[] r : ServerState.rows("salesnews.txt")) {
				add(r[1], r[3], r[2].isEmpty() ? null : Integer.parseInt(r[2], 16));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.on("HotnewsHttpUrl", r -> Reply.xml(newsXml(new ArrayList<News>(NEWS.values()))));
		server.on("HotnewsHttpUrl/*", r -> newsImage(r));
		server.on("HotnewsDetailUrl", r -> Reply.xml(newsXml(NEWS.containsKey(r.get("id"))
				? Collections.singletonList(NEWS.get(r.get("id"))) : Collections.<News>emptyList())));
		server.on("LOWEST_PRICE_PICK_URL", r -> lowestPrices(state));
	}

	/** Publishes a sales news item under the next id; image is a picture colour or null. */
	public static synchronized News add(String title, String content, Integer image) {
		News n = new News();
		n.id = String.valueOf(NEWS.size() + 1);
		n.title = title;
		n.content = content;
		n.image = image;
		NEWS.put(n.id, n);
		return n;
	}

	/** sales/util/NewsXmlParse: <Data><Row><id/><title/><image/><content/></Row>…</Data>, newest first. */
	static String newsXml(List<News> news) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Data>\n");
		for (int i = news.size() - 1; i >= 0; i--) {
			News n = news.get(i);
			xml.append("<Row><id>").append(n.id).append("</id><title>").append(StartCalls.escape(n.title))
					.append("</title><image>").append(n.image == null ? "" : StubServer.BASE + "HotnewsHttpUrl/" + n.id + ".png")
					.append("</image><content>").append(StartCalls.escape(n.content)).append("</content></Row>\n");
		}
		return xml.append("</Data>\n").toString();
	}

	/** HotnewsHttpUrl/<id>.png: the picture of a news item, in its colour. */
	static Reply newsImage(Request r) throws IOException {
		News n = NEWS.get(r.path.substring(r.path.indexOf('/') + 1).replace(".png", ""));
		return n == null || n.image == null ? StartCalls.notFound(r) : new Reply(200, "image/png", StartCalls.png(240, 120, n.image));
	}

	/** The lowest cabin fare of the flights of a day between two places, or null. */
	static Integer lowest(ServerState state, LocalDate date, String from, String to) {
		Integer min = null;
		for (ServerState.Flight f : state.flights(date, from, to)) {
			for (ServerState.Cabin c : f.cabins) {
				min = min == null || c.price < min ? c.price : min;
			}
		}
		return min;
	}

	/**
	 * TimeBasedLowestPriceCache and LocalJsonFileLowestPricePicker: {"timestamp":"…","flights":[{from,
	 * to (city names), fromApTC, toApTC, date, price}]}, the cheapest day of the next DAYS days of
	 * each line of the timetable, by origin and price.
	 */
	static Reply lowestPrices(ServerState state) throws JSONException {
		Map<String, JSONObject> byLine = new LinkedHashMap<String, JSONObject>();
		LocalDate today = LocalDate.now();
		for (ServerState.Schedule s : state.timetable) {
			String line = s.from.code + s.to.code;
			for (int i = 0; i < DAYS; i++) {
				Integer price = lowest(state, today.plusDays(i), s.from.code, s.to.code);
				if (price != null && (!byLine.containsKey(line) || price < byLine.get(line).getInt("price"))) {
					byLine.put(line, new JSONObject().put("from", s.from.city.name).put("to", s.to.city.name)
							.put("fromApTC", s.from.code).put("toApTC", s.to.code)
							.put("date", today.plusDays(i).toString()).put("price", price));
				}
			}
		}
		List<JSONObject> sorted = new ArrayList<JSONObject>(byLine.values());
		sorted.sort((a, b) -> {
			int c = a.optString("from").compareTo(b.optString("from"));
			return c != 0 ? c : Integer.compare(a.optInt("price"), b.optInt("price"));
		});
		return Reply.json(new JSONObject().put("timestamp", StartCalls.timestamp()).put("flights", new JSONArray(sorted)));
	}
}
