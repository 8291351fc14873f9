/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of the start, from the
 * launcher Main to the home screen Home2 and its menu. Each answer is computed from the request and
 * the ServerState, in the shape the app's parser reads (named at each call).
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.base.Security.Md5Encrypt;
import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Handlers for the launcher and home-screen calls: register binds each call name to a lambda that
 * holds the server.state seen at registration, so later handler calls read that one ServerState
 * object. Route files, banner images, pages and the installer are built fresh on each request, and
 * a route version is the CRC32 of the route body's text.
 */
final class StartCalls {

	/** The key the app signs resource files with (FileTools.signKey). */
	static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	static final String UPDATES = "sortware_version_remote_url";

	private StartCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		server.on("CLOUD_COMMAND_URL", r -> cloudCommand(state, r));
		server.on("GET_SYSPARAMS_URL", r -> Reply.text("text/plain", nonNull(state.sysParams.get(r.get("paraKey")))));
		server.on("LOAD_CARDTYPES_URL", r -> cardTypes(state, r));
		server.on("LOAD_COUNTRYS_URL", r -> countries(state));
		server.on("AIRPORT_VERSION_PICK_URL", r -> Reply.json(new JSONObject().put("version", routeVersion(state, false))));
		server.on("AIRPORT_VERSION_PICK_URL_TW", r -> Reply.json(new JSONObject().put("version", routeVersion(state, true))));
		server.on("AIRLINES_PICK_URL", r -> Reply.json(routeFile(state, false)));
		server.on("AIRLINES_PICK_URL_TW", r -> Reply.json(routeFile(state, true)));
		server.on("HOTSALE_QUERY_URL", r -> hotSales(state));
		server.on("HOTSALE_QUERY_URL/*", r -> hotSaleFile(state, r));
		server.on("HUODONG_ENTRY_URL", r -> events(state));
		server.on("HOTSALE_QUALITYSURVEY", r -> survey(r));
		server.on("LANEWS_URL", r -> announcements(state));
		server.on(UPDATES, r -> softwareVersion(state, r));
		server.on(UPDATES + "/*", r -> updateFile(state, r));
	}

	/** home/update/CloudCommand and NoticeHelper.checkHasNotice(…, 2). */
	static Reply cloudCommand(ServerState state, Request r) throws JSONException {
		JSONObject jo = new JSONObject();
		boolean needUpdate = ServerState.older(r.get("versionNo"), state.latestVersion);
		jo.put("needUpdate", needUpdate);
		if (needUpdate) {
			jo.put("isforce", state.forceUpdate);
			jo.put("updateUrl", StubServer.BASE + UPDATES + "/" + installerName(state));
			jo.put("updateVersion", state.latestVersion);
			jo.put("updateNotice", "发现新版本 " + state.latestVersion
					+ (state.releaseNotes.isEmpty() ? "" : "\n" + state.releaseNotes));
		}
		jo.put("refreshBaseData", state.refreshBaseData);
		jo.put("travelItineraryOn", state.travelItineraryOn);
		jo.put("isStartFlightSchedule", state.startFlightSchedule);
		jo.put("notice", state.notice);
		if (!state.notice.isEmpty()) {
			jo.put("noticeId", state.noticeId);
			jo.put("globalUniqueness", state.noticeGlobal);
		}
		return Reply.json(jo);
	}

	/**
	 * base/baseData ServiceCardTypePicker and TimeBasedCardTypesLocaleCacheable: the card types
	 * valid in any route area of the flags routeAreaFlag, routeAreaFlag2, … ("100" domestic, "010"
	 * Hong Kong, Macau and Taiwan, "001" international); the client puts its own time in "timestamp".
	 */
	static Reply cardTypes(ServerState state, Request r) throws JSONException {
		int areas = 0;
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (p.getKey().startsWith("routeAreaFlag") && p.getValue().matches("[01]{3}")) {
				areas |= Integer.parseInt(p.getValue(), 2);
			}
		}
		JSONArray list = new JSONArray();
		for (ServerState.CardType c : state.cardTypes) {
			if ((c.areas & areas) != 0) {
				list.put(new JSONObject().put("cardTypeId", c.id).put("cardTypeName", c.name));
			}
		}
		return Reply.json(new JSONObject().put("timestamp", timestamp()).put("cardTypes", list));
	}

	/** LocaleJsonFileCountryPicker and TimeBasedCountrysLocaleCacheable. */
	static Reply countries(ServerState state) throws JSONException {
		JSONArray list = new JSONArray();
		for (ServerState.Country c : state.countries) {
			list.put(new JSONObject().put("countryCode", c.code).put("countryNameCN", c.nameCN).put("countryNameEN", c.nameEN));
		}
		return Reply.json(new JSONObject().put("timestamp", timestamp()).put("Countrys", list));
	}

	/** The cache timestamp form of TimeBasedLocalCacheable, "yyyy.MM.dd.HH:mm:ss". */
	static String timestamp() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy.MM.dd.HH:mm:ss"));
	}

	/**
	 * The route file of LocalJsonFileAirlinesPicker: [{"version":V}, {city: "spell initials English
	 * CODE"}, {"enabled":"true","flights":{from city: [to city, …]}} per company of the timetable].
	 * The version (read by VersionBasedAirlinesCache.getFileVersion from the first "}) is a checksum
	 * of the rest, so it changes whenever the routes do.
	 */
	static JSONArray routeFile(ServerState state, boolean tw) throws JSONException {
		List<Object> body = routes(state, tw);
		JSONArray file = new JSONArray().put(new JSONObject().put("version", checksum(body)));
		for (Object o : body) {
			file.put(o);
		}
		return file;
	}

	static String routeVersion(ServerState state, boolean tw) throws JSONException {
		return checksum(routes(state, tw));
	}

	static List<Object> routes(ServerState state, boolean tw) throws JSONException {
		JSONObject names = new JSONObject();
		Map<Integer, Map<String, List<String>>> companies = new TreeMap<Integer, Map<String, List<String>>>();
		for (ServerState.Schedule s : state.timetable) {
			for (ServerState.City c : new ServerState.City[] { s.from.city, s.to.city }) {
				names.put(c.name(tw), c.spell + " " + c.initials + " " + c.english + " " + c.code);
			}
			companies.computeIfAbsent(s.companyId, k -> new LinkedHashMap<String, List<String>>())
					.computeIfAbsent(s.from.city.name(tw), k -> new ArrayList<String>()).add(s.to.city.name(tw));
		}
		List<Object> body = new ArrayList<Object>();
		body.add(names);
		for (Map<String, List<String>> lines : companies.values()) {
			JSONObject flights = new JSONObject();
			for (Map.Entry<String, List<String>> line : lines.entrySet()) {
				flights.put(line.getKey(), new JSONArray(new LinkedHashSet<String>(line.getValue())));
			}
			body.add(new JSONObject().put("enabled", "true").put("flights", flights));
		}
		return body;
	}

	static String checksum(List<Object> body) {
		CRC32 crc = new CRC32();
		crc.update(body.toString().getBytes(StandardCharsets.UTF_8));
		return String.valueOf(crc.getValue());
	}

	/** home/activity/LoadHomeShowImager: the banners, each with its image and page under the key. */
	static Reply hotSales(ServerState state) throws JSONException {
		JSONArray list = new JSONArray();
		for (ServerState.HotSale h : state.hotSales) {
			String base = StubServer.BASE + "HOTSALE_QUERY_URL/" + h.id;
			list.put(new JSONObject().put("hotLevel", h.title).put("image", base + ".png").put("url", base + ".html"));
		}
		return Reply.json(new JSONObject().put("saleList", list));
	}

	/** HOTSALE_QUERY_URL/<id>.png (a banner in the item's colour) and /<id>.html (its page). */
	static Reply hotSaleFile(ServerState state, Request r) throws IOException {
		String file = r.path.substring(r.path.indexOf('/') + 1);
		for (ServerState.HotSale h : state.hotSales) {
			if (file.equals(h.id + ".png")) {
				return new Reply(200, "image/png", png(480, 160, h.colour));
			}
			if (file.equals(h.id + ".html")) {
				return Reply.html(page(h.title, "<p>" + escape(h.text) + "</p>"));
			}
		}
		return notFound(r);
	}

	/** The events page (AtyHuodong): the current promotions, each linked to its page. */
	static Reply events(ServerState state) {
		StringBuilder body = new StringBuilder();
		for (ServerState.HotSale h : state.hotSales) {
			body.append("<p><a href=\"").append(StubServer.BASE).append("HOTSALE_QUERY_URL/").append(h.id)
					.append(".html\">").append(escape(h.title)).append("</a><br>").append(escape(h.text)).append("</p>");
		}
		return Reply.html(page("活动", body.length() == 0 ? "<p>暂无活动</p>" : body.toString()));
	}

	/** The survey page of the built-in banner (Home2): its questions, and the answers it was sent. */
	static Reply survey(Request r) {
		if (!r.get("satisfaction").isEmpty()) {
			return Reply.html(page("问卷调查", "<p>感谢参与，您的评价：" + escape(r.get("satisfaction")) + "</p>"));
		}
		StringBuilder form = new StringBuilder("<form method=\"post\"><p>您对我们的服务是否满意？</p>");
		for (String answer : new String[] { "满意", "一般", "不满意" }) {
			form.append("<label><input type=\"radio\" name=\"satisfaction\" value=\"").append(answer).append("\">")
					.append(answer).append("</label><br>");
		}
		return Reply.html(page("问卷调查", form.append("<input type=\"submit\" value=\"提交\"></form>").toString()));
	}

	/** latestnews/LaNews: {"list":[{id, title, deployTime "yyyy-MM-dd HH:mm", news}]}, newest first. */
	static Reply announcements(ServerState state) throws JSONException {
		List<ServerState.Announcement> sorted = new ArrayList<ServerState.Announcement>(state.announcements);
		sorted.sort((a, b) -> b.published.compareTo(a.published));
		JSONArray list = new JSONArray();
		for (ServerState.Announcement a : sorted) {
			list.put(new JSONObject().put("id", a.id).put("title", a.title).put("deployTime", a.published).put("news", a.text));
		}
		return Reply.json(new JSONObject().put("list", list));
	}

	/**
	 * home/update/SoftwareInfoHandler, for SoftWareVersionLocalCacheable: the latest software and
	 * resource versions, the resource files newer than the client's resV, and the installer.
	 */
	static Reply softwareVersion(ServerState state, Request r) {
		List<String> urls = new ArrayList<String>();
		for (ServerState.Resource res : state.resources.values()) {
			if (!r.get("resV").matches("\\d+") || res.version > Integer.parseInt(r.get("resV"))) {
				urls.add(StubServer.BASE + UPDATES + "/" + res.name);
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<spring_software>\n<version>\n");
		xml.append("<software_version data=\"").append(escape(state.latestVersion)).append("\"/>\n");
		xml.append("<resource_version data=\"").append(state.resourceVersion).append("\"/>\n");
		xml.append("<isforce data=\"").append(state.forceUpdate ? 1 : 0).append("\"/>\n");
		xml.append("<channel_id data=\"").append(escape(r.get("channelid"))).append("\"/>\n");
		xml.append("<terminal_type data=\"").append(escape(r.get("terminalType"))).append("\"/>\n");
		xml.append("<sub_terminal_type data=\"").append(escape(r.get("phoneType"))).append("\"/>\n");
		xml.append("<update_num data=\"").append(urls.size()).append("\"/>\n");
		for (String url : urls) {
			xml.append("<update_url>").append(escape(url)).append("</update_url>\n");
		}
		xml.append("<installer_url>").append(StubServer.BASE).append(UPDATES).append('/').append(installerName(state))
				.append("</installer_url>\n</version>\n</spring_software>\n");
		return Reply.xml(xml.toString());
	}

	static String installerName(ServerState state) {
		return "airline-" + state.latestVersion + ".apk";
	}

	/**
	 * The installer of the latest release (Update.InstallerTask, a browser), and the resource files
	 * (FileTools.saveNetFile): content + "md5:" + md5(content + key), lower-case hex.
	 */
	static Reply updateFile(ServerState state, Request r) throws IOException, NoSuchAlgorithmException {
		String file = r.path.substring(r.path.indexOf('/') + 1);
		if (file.equals(installerName(state))) {
			// The installer served here is a zip holding only assets/version.txt, with no
			// AndroidManifest.xml or signature, so Android's package installer refuses it, unlike
			// a real release APK, which installs.
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(apk);
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(state.latestVersion.getBytes(StandardCharsets.UTF_8));
			zip.close();
			return new Reply(200, "application/vnd.android.package-archive", apk.toByteArray());
		}
		ServerState.Resource res = state.resources.get(file);
		if (res == null) {
			return notFound(r);
		}
		return Reply.text("text/plain", res.content + "md5:" + Md5Encrypt.md5(res.content + SIGN_KEY));
	}

	static Reply notFound(Request r) {
		return new Reply(404, "text/plain", ("no such file: " + r.path).getBytes(StandardCharsets.UTF_8));
	}

	static String nonNull(String s) {
		return s == null ? "" : s;
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(title)
				+ "</title></head>\n<body><h3>" + escape(title) + "</h3>\n" + body + "\n</body></html>\n";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A PNG of one colour: 8-bit RGB rows, each led by filter byte 0. */
	static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9));
		for (int y = 0; y < height; y++) {
			z.write(0);
			for (int x = 0; x < width; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(ihdr);
		h.writeInt(width);
		h.writeInt(height);
		h.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeInt(data.length);
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
