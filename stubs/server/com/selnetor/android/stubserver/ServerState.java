/*
 * Part of the stand-in for the airline's backend (see StubServer): what the server knows. The seed
 * comes from the tab-separated files under stubs/server/data (read relative to the working
 * directory, the project root for the tests and the start command); requests and tests change the
 * rest. Handlers run one at a time, synchronized on this object.
 */
package com.selnetor.android.stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerState {

	static final File DATA = new File("stubs/server/data");

	public static class City {
		public String code, name, nameTW, spell, initials, english;
		/** 1 domestic, 2 Hong Kong, Macau or Taiwan, 3 international (the app's routeAreaFlag). */
		public int area;

		public String name(boolean tw) {
			return tw ? nameTW : name;
		}
	}

	public static class Airport {
		public String code, shortName, fullName;
		public City city;

		/** True for its own code and for its city's code. */
		public boolean is(String code) {
			return this.code.equalsIgnoreCase(code) || city.code.equalsIgnoreCase(code);
		}
	}

	/** One line of the timetable: a flight number flown on some weekdays. */
	public static class Schedule {
		public String no, aircraft, departs, arrives, weekdays;
		public int companyId, fare;
		public Airport from, to;
	}

	public static class CabinClass {
		public String name, shownName, level;
		public double share;
		public int seats, fromDaysAhead;
	}

	public static class Cabin {
		public CabinClass cabinClass;
		public int price, seats;
	}

	/** A schedule flown on a date, with the cabins on sale that day. */
	public static class Flight {
		public Schedule schedule;
		public LocalDate date;
		public int segId;
		public final List<Cabin> cabins = new ArrayList<Cabin>();

		public String routeAreaFlag() {
			return String.valueOf(Math.max(schedule.from.city.area, schedule.to.city.area));
		}
	}

	public static class CardType {
		public int id;
		public String name;
		/** Route areas as bits "domestic international local", e.g. "101". */
		public int areas;
	}

	public static class Country {
		public String code, nameCN, nameEN;
	}

	public static class Announcement {
		public String id, published, title, text;
	}

	public static class HotSale {
		public String id, title, text;
		public int colour;
	}

	/** A resource file the software version check offers to clients older than its version. */
	public static class Resource {
		public String name, content;
		public int version;
	}

	/** A member; the user calls create them, every call that needs a user finds one here. */
	public static class User {
		public String userId, loginId, password, name, phone, email;
	}

	/** Members by userId. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();

	/** The member a request is made for: the common parameter userId, else loginId; null if none. */
	public User user(StubServer.Request request) {
		User u = users.get(request.get("userId"));
		if (u == null) {
			for (User each : users.values()) {
				if (!request.get("loginId").isEmpty() && request.get("loginId").equals(each.loginId)) {
					u = each;
				}
			}
		}
		return u;
	}

	public final Map<String, City> cities = new LinkedHashMap<String, City>();
	public final Map<String, Airport> airports = new LinkedHashMap<String, Airport>();
	public final List<Schedule> timetable = new ArrayList<Schedule>();
	public final List<CabinClass> cabinClasses = new ArrayList<CabinClass>();
	public final List<CardType> cardTypes = new ArrayList<CardType>();
	public final List<Country> countries = new ArrayList<Country>();
	public final List<Announcement> announcements = new ArrayList<Announcement>();
	public final List<HotSale> hotSales = new ArrayList<HotSale>();
	public final Map<String, String> sysParams = new LinkedHashMap<String, String>();
	public final Map<String, Resource> resources = new LinkedHashMap<String, Resource>();

	/** Days ahead the timetable is on sale. */
	public int timetableDays = 180;

	// the latest release, the switches and the system notice of the cloud command
	public String latestVersion = "1.0";
	public boolean forceUpdate = false;
	public String releaseNotes = "";
	public int resourceVersion = 1;
	public boolean startFlightSchedule = true;
	public boolean travelItineraryOn = true;
	public boolean refreshBaseData = false;
	public String notice = "";
	public int noticeId = 0;
	public boolean noticeGlobal = false;

	public ServerState() {
		try {
			for (String[] r : rows("cities.txt")) {
				City c = new City();
				c.code = r[0];
				c.name = r[1];
				c.nameTW = r[2];
				c.spell = r[3];
				c.initials = r[4];
				c.english = r[5];
				c.area = Integer.parseInt(r[6]);
				cities.put(c.code, c);
			}
			for (String[] r : rows("airports.txt")) {
				Airport a = new Airport();
				a.code = r[0];
				a.city = cities.get(r[1]);
				a.shortName = r[2];
				a.fullName = r[3];
				airports.put(a.code, a);
			}
			for (String[] r : rows("timetable.txt")) {
				Schedule s = new Schedule();
				s.no = r[0];
				s.companyId = Integer.parseInt(r[1]);
				s.from = airports.get(r[2]);
				s.to = airports.get(r[3]);
				s.departs = r[4];
				s.arrives = r[5];
				s.aircraft = r[6];
				s.fare = Integer.parseInt(r[7]);
				s.weekdays = r[8];
				timetable.add(s);
			}
			for (String[] r : rows("cabins.txt")) {
				CabinClass c = new CabinClass();
				c.name = r[0];
				c.shownName = r[1];
				c.level = r[2];
				c.share = Double.parseDouble(r[3]);
				c.seats = Integer.parseInt(r[4]);
				c.fromDaysAhead = Integer.parseInt(r[5]);
				cabinClasses.add(c);
			}
			for (String[] r : rows("cardtypes.txt")) {
				CardType c = new CardType();
				c.id = Integer.parseInt(r[0]);
				c.name = r[1];
				c.areas = Integer.parseInt(r[2], 2);
				cardTypes.add(c);
			}
			for (String[] r : rows("countries.txt")) {
				Country c = new Country();
				c.code = r[0];
				c.nameCN = r[1];
				c.nameEN = r[2];
				countries.add(c);
			}
			for (String[] r : rows("announcements.txt")) {
				Announcement a = new Announcement();
				a.id = r[0];
				a.published = r[1];
				a.title = r[2];
				a.text = r[3];
				announcements.add(a);
			}
			for (String[] r : rows("hotsales.txt")) {
				HotSale h = new HotSale();
				h.id = r[0];
				h.title = r[1];
				h.colour = Integer.parseInt(r[2], 16);
				h.text = r[3];
				hotSales.add(h);
			}
			for (String[] r : rows("sysparams.txt")) {
				sysParams.put(r[0], r[1]);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t", -1));
			}
		}
		return rows;
	}

	// ---- the timetable

	/** The flights of a date between two places (city or airport codes), by departure time. */
	public List<Flight> flights(LocalDate date, String from, String to) {
		List<Flight> out = new ArrayList<Flight>();
		for (int i = 0; i < timetable.size(); i++) {
			Schedule s = timetable.get(i);
			Flight f = s.from.is(from) && s.to.is(to) ? flight(i, date) : null;
			if (f != null) {
				out.add(f);
			}
		}
		out.sort(Comparator.comparing((Flight f) -> f.schedule.departs));
		return out;
	}

	/** The flight of a segment id (date and timetable line), or null. */
	public Flight flight(int segId) {
		return flight(segId % 1000, LocalDate.ofEpochDay(segId / 1000));
	}

	/**
	 * Line `index` flown on `date`, if it flies that weekday within the sale period. A cabin is on
	 * sale from its number of days before departure; fares are its share of the full fare, a tenth
	 * more on Fridays and Sundays, in tens of yuan.
	 */
	Flight flight(int index, LocalDate date) {
		long ahead = ChronoUnit.DAYS.between(LocalDate.now(), date);
		if (index < 0 || index >= timetable.size() || ahead < 0 || ahead > timetableDays) {
			return null;
		}
		Schedule s = timetable.get(index);
		if (s.weekdays.indexOf('0' + date.getDayOfWeek().getValue()) < 0) {
			return null;
		}
		Flight f = new Flight();
		f.schedule = s;
		f.date = date;
		f.segId = (int) date.toEpochDay() * 1000 + index;
		DayOfWeek day = date.getDayOfWeek();
		double demand = day == DayOfWeek.FRIDAY || day == DayOfWeek.SUNDAY ? 1.1 : 1.0;
		for (CabinClass c : cabinClasses) {
			if (ahead >= c.fromDaysAhead) {
				Cabin cabin = new Cabin();
				cabin.cabinClass = c;
				cabin.price = (int) Math.round(s.fare * c.share * demand / 10) * 10;
				cabin.seats = c.seats;
				f.cabins.add(cabin);
			}
		}
		return f;
	}

	// ---- what tests and later calls set

	/** Publishes a release: clients older than `version` are told to update. */
	public void publishVersion(String version, boolean force, String notes) {
		latestVersion = version;
		forceUpdate = force;
		releaseNotes = notes;
	}

	/** Publishes a resource file under a new resource version; returns that version. */
	public int publishResource(String name, String content) {
		Resource r = new Resource();
		r.name = name;
		r.content = content.replace("\r\n", "\n");
		r.version = ++resourceVersion;
		resources.put(name, r);
		return r.version;
	}

	/** Sets the system notice of the cloud command under a new id; "" removes it. */
	public int setNotice(String text, boolean globalUniqueness) {
		notice = text;
		noticeGlobal = globalUniqueness;
		return ++noticeId;
	}

	public Announcement addAnnouncement(String title, String text) {
		Announcement a = new Announcement();
		a.id = String.valueOf(announcements.size() + 1);
		a.published = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		a.title = title;
		a.text = text;
		announcements.add(a);
		return a;
	}

	public HotSale addHotSale(String title, int colour, String text) {
		HotSale h = new HotSale();
		h.id = String.valueOf(hotSales.size() + 1);
		h.title = title;
		h.colour = colour;
		h.text = text;
		hotSales.add(h);
		return h;
	}

	/** True when version `a` is older than `b`, comparing dotted numbers ("1.9" < "1.10"). */
	static boolean older(String a, String b) {
		if (a.isEmpty() || b.isEmpty()) {
			return false;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
			int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
			if (c != 0) {
				return c < 0;
			}
		}
		return false;
	}
}
