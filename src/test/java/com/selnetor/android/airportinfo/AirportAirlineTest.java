/*
 * Robolectric tests of the airport-information and airline screens against the in-process server.
 * Each test seeds airport or airline files on the server through AirportCalls and writes the list
 * file the app reads (keep). It then opens the list screen, clicks rows, tabs and buttons, and
 * checks texts, dialogs and started intents. The helpers at the end build the seed XML and read
 * list rows as space-joined text. They also wait past loading dialogs, and fetch and parse server
 * files with the app's own SAX handlers. One test checks the lists shipped in res/raw against the
 * server's files in the same way.
 */
package com.selnetor.android.airportinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.airCompany.activity.AirCompanyDetail;
import com.selnetor.android.airCompany.activity.AirCompanyList;
import com.selnetor.android.airCompany.util.AirCompany;
import com.selnetor.android.airCompany.util.AirCompanyDetailInfoHandler;
import com.selnetor.android.airCompany.util.AirCompanyHandler;
import com.selnetor.android.airportinfo.activity.AirportChoose;
import com.selnetor.android.airportinfo.activity.AirportInfo;
import com.selnetor.android.airportinfo.activity.AirportInfoBus;
import com.selnetor.android.airportinfo.activity.AirportInfoHotel;
import com.selnetor.android.airportinfo.activity.AirportInfoMap;
import com.selnetor.android.airportinfo.activity.AirportInfoOthers;
import com.selnetor.android.airportinfo.activity.AirportInfoTrafic;
import com.selnetor.android.airportinfo.util.AirportHandler;
import com.selnetor.android.airportinfo.util.AirportMapHandler;
import com.selnetor.android.airportinfo.util.Bus;
import com.selnetor.android.airportinfo.util.Hotel;
import com.selnetor.android.airportinfo.util.HotelHandler;
import com.selnetor.android.airportinfo.util.OtherInfo;
import com.selnetor.android.airportinfo.util.OtherInfoHandler;
import com.selnetor.android.airportinfo.util.TraficHandler;
import com.selnetor.android.base.dialog.NavigateDialog;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.Tools;
import com.selnetor.android.stubserver.AirportCalls;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Extends AppTestBase, which starts the server and registers free storage before each test; the
 * airport screens here are opened directly by intent, not through Home2.
 */
public class AirportAirlineTest extends AppTestBase {

	/** Robolectric's file systems report no free space unless told; FileTools refuses to save pictures then. */
	/** Job 1: two made-up airports of the server's seed, each chosen from the list, show their own tabs. */
	@Test
	public void chosenAirportsShowTheirOwnBusesHotelsMapAndOthers() throws Exception {
		// Each airport is seeded on the server, and its list entry in airport.xml uses the
		// name-CODE form that the app lists and that the parse test splits on '-'.
		AirportCalls.addAirport(airport("ZYA", "甲"));
		AirportCalls.addAirport(airport("ZYB", "乙"));
		keep("airport.xml", "<airports><airport name=\"甲机场-ZYA\"/><airport name=\"乙机场-ZYB\"/></airports>");
		// airport.xml is written before AirportChoose opens, so rows 0 and 1 of its list are 甲 and
		// 乙, as the later checks show.
		AirportChoose choose = open(AirportChoose.class, new Intent(app(), AirportChoose.class));

		// Choosing a row waits for that airport's file to download and for AirportInfo to start;
		// each tab is then opened from the intent its TabHost spec holds.
		AirportInfo info = choose(choose, 0);
		AirportInfoTrafic trafic = tab(info, R.string.aiprotInfo_trafic, AirportInfoTrafic.class);
		// rows() joins every text of a row with one space and trims the end, so the bus name,
		// stations, price, time range and interval from airport() read as one line.
		assertEquals("甲巴士 甲站->城区 票价：20元 运营时间：07:00—22:00 发车间隔：30分钟", rows(trafic).get(0));
		clickRow(trafic, 0);
		// A bus row starts AirportInfoBus at once, so its intent is taken straight from the shadow
		// rather than waited for.
		AirportInfoBus bus = open(AirportInfoBus.class, shadowOf(trafic).getNextStartedActivity());
		// The route is the seed's route element; the phone is the bus's -1 number, which differs
		// from the hotel's -2.
		assertEquals(Arrays.asList("甲巴士", "甲站->城区", "去程路线：甲站—城区", "运营时间：07:00—22:00", "票价：20元",
				"发车间隔：30分钟", "咨询电话：甲-1"), rows(bus));
		AirportInfoHotel hotel = tab(info, R.string.aiprotInfo_hotel, AirportInfoHotel.class);
		assertEquals("甲酒店 星级：四星级 地址：甲路1号 电话：甲-2", rows(hotel).get(0));
		clickRow(hotel, 0);
		// A hotel row opens no screen; it shows the hotel's synopsis as the message of an alert.
		assertEquals("甲酒店近在咫尺", dialogMessage());
		AirportInfoMap map = tab(info, R.string.aiprotInfo_map, AirportInfoMap.class);
		// The map tab is only checked for having a drawable; the picture's content is not
		// compared.
		assertNotNull(((ImageView) map.findViewById(R.id.mapImageView)).getDrawable());
		AirportInfoOthers others = tab(info, R.string.aiprotInfo_others, AirportInfoOthers.class);
		assertEquals(Arrays.asList("甲须知"), rows(others));
		clickRow(others, 0);
		// The seed writes &amp;n, which XML parsing turns into the two characters &n; the expected
		// text has a line break in their place.
		assertEquals("甲第一行\n第二行", dialogMessage());

		// The second row is chosen from the same AirportChoose, and every tab must now show 乙's
		// own bus, hotel and notice, never 甲's.
		info = choose(choose, 1);
		assertEquals("乙巴士 乙站->城区 票价：20元 运营时间：07:00—22:00 发车间隔：30分钟",
				rows(tab(info, R.string.aiprotInfo_trafic, AirportInfoTrafic.class)).get(0));
		assertEquals("乙酒店 星级：四星级 地址：乙路1号 电话：乙-2", rows(tab(info, R.string.aiprotInfo_hotel, AirportInfoHotel.class)).get(0));
		assertEquals(Arrays.asList("乙须知"), rows(tab(info, R.string.aiprotInfo_others, AirportInfoOthers.class)));
	}

	/** Job 2: a made-up airline from the list shows its name, information and rows; its call button dials its number. */
	@Test
	public void airlineShowsItsDetailAndCallButtonDialsItsNumber() throws Exception {
		// Z9's detail file is seeded on the server, while aircompany.xml lists Z9 under the short
		// name 泽九航空 that the list row shows.
		AirportCalls.addCompany(company("Z9", "泽九航空有限公司"));
		keep("aircompany.xml", "<aircompanys><company id=\"Z9\">泽九航空</company></aircompanys>");
		AirCompanyList list = open(AirCompanyList.class, new Intent(app(), AirCompanyList.class));
		assertEquals(Arrays.asList("泽九航空"), rows(list));

		// company() clicks the row, waits for the detail to download and opens AirCompanyDetail.
		AirCompanyDetail detail = company(list, 0);
		assertEquals("泽九航空有限公司", text(detail, R.id.name));
		// The info text is the seed's full name followed by 以泽城为基地。, as company() builds it.
		assertEquals("泽九航空有限公司以泽城为基地。", text(detail, R.id.info));
		// Row 0 of body comes from the seed's param1: its data attribute 总部 as label and its
		// element text 泽城 as value.
		assertEquals("总部: 泽城", texts(((TableLayout) detail.findViewById(R.id.body)).getChildAt(0)).trim());
		// body2 holds the telephone rows; row 0 comes from tel1, with label 客服热线 and number 95099.
		ViewGroup tel = (ViewGroup) ((TableLayout) detail.findViewById(R.id.body2)).getChildAt(0);
		assertEquals("客服热线: 95099", texts(tel).trim());
		// Child 2 of the telephone row is taken as the call button; the started intent must be
		// ACTION_CALL with a tel: URI of that row's number.
		tel.getChildAt(2).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95099", call.getDataString());
	}

	/** Job 3: the navigation menu of the airline screens opens each of its targets, closing the screen. */
	@Test
	public void navigateDialogOpensItsTargets() throws Exception {
		AirCompanyList list = open(AirCompanyList.class, new Intent(app(), AirCompanyList.class));
		// titleButton shows the NavigateDialog, which is then the latest dialog.
		click(list, R.id.titleButton);
		NavigateDialog menu = (NavigateDialog) ShadowDialog.getLatestDialog();
		// Waits at most 50 steps of a tenth of a second for the airport button to exist.
		for (int i = 0; i < 50 && menu.findViewById(R.id.airport) == null; i++) {
			waitForScreen(list, 1); // the menu's buttons come after its opening pause
		}
		List<String> opened = new ArrayList<String>();
		// Each button starts one screen; the short class names are collected in this array's
		// order, so the expected list below must keep the same order.
		for (int id : new int[] { R.id.home, R.id.ticket, R.id.order, R.id.flight, R.id.help, R.id.sales, R.id.bbs, R.id.airport }) {
			menu.findViewById(id).performClick();
			opened.add(shadowOf(list).getNextStartedActivity().getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList(".home.activity.Home", ".reservation.ticket.core.activity.AtyReservationEntry",
				".order.AtyMyOrderQuery", ".flight.activity.FlightQuery", ".help.Help", ".sales.activity.News",
				".bbs.activity.Community", ".airportinfo.activity.AirportChoose"), opened);
		// Finishing is checked once, after all eight clicks.
		assertTrue(list.isFinishing());
	}

	/**
	 * The shipped lists against the server's seed, read by the app's handlers: every airport's file holds its own buses
	 * (no bus takes a hotel's telephone), one map and its other information; every airline's file its name and a number.
	 */
	@Test
	public void everyShippedAirportAndAirlineIsServedInTheFormTheHandlersRead() throws Exception {
		// Parses the shipped res/raw airport list with the app's AirportHandler; 13 is the number
		// of entries that list must hold.
		AirportHandler airports = parse(Tools.readInputStream(app().getResources().openRawResource(R.raw.airport)), new AirportHandler());
		assertEquals(13, airports.getAirportList().size());
		for (String entry : airports.getAirportList()) {
			// The code is everything after the first '-', so an entry 甲机场-ZYA gives ZYA.
			String code = entry.substring(entry.indexOf('-') + 1);
			// The file name is the code plus the airportInfoFileSuffix setting, fetched by the
			// same POST the app makes.
			String file = download("getAirportInfoList", code + Setting.getSetting("airportInfoFileSuffix"));
			// Each of the four handlers is given the airport code, which matches the name
			// attribute that airport() writes on each section.
			TraficHandler trafic = new TraficHandler();
			trafic.setAirportName(code);
			HotelHandler hotels = new HotelHandler();
			hotels.setAirportName(code);
			AirportMapHandler map = new AirportMapHandler();
			map.setAirportName(code);
			OtherInfoHandler others = new OtherInfoHandler();
			others.setAirportName(code);
			// The same downloaded text is parsed once for each handler, each in a separate pass.
			for (DefaultHandler handler : new DefaultHandler[] { trafic, hotels, map, others }) {
				parse(file, handler);
			}
			// Every airport needs at least one bus.
			assertFalse(code, trafic.getTrafic().getBusList().isEmpty());
			// No bus of an airport may carry the telephone of any of that airport's hotels.
			for (Bus bus : trafic.getTrafic().getBusList()) {
				for (Hotel hotel : hotels.getHotelList()) {
					assertFalse(code + " " + bus.getBusNo(), bus.getTelephone().equals(hotel.getTelephone()));
				}
			}
			// Exactly one map per airport.
			assertEquals(code, 1, map.getMapList().size());
			assertFalse(code, others.getOtherInfoList().isEmpty());
			// Every other-information entry must have content.
			for (OtherInfo other : others.getOtherInfoList()) {
				assertFalse(code + " " + other.getTitle(), other.getContent().isEmpty());
			}
		}
		// 7 is the number of airlines the shipped aircompany list must hold.
		AirCompanyHandler companies = parse(Tools.readInputStream(app().getResources().openRawResource(R.raw.aircompany)), new AirCompanyHandler());
		assertEquals(7, companies.getAirCompanyList().size());
		for (AirCompany company : companies.getAirCompanyList()) {
			// Each airline's detail is fetched as its id plus the aircompanyXmlSuffix setting.
			String file = download("getAirCompanyDetailInfo", company.getId() + Setting.getSetting("aircompanyXmlSuffix"));
			AirCompanyDetailInfoHandler detail = parse(file, new AirCompanyDetailInfoHandler());
			// The detail name must begin with the short list name, as 泽九航空有限公司 begins with 泽九航空.
			assertTrue(company.getId(), detail.getAcdi().getName().startsWith(company.getName()));
			assertFalse(company.getId(), detail.getAcdi().getTels().isEmpty());
		}
	}

	/** An airport or an airline the server does not know: the server error is shown and no file is kept. */
	@Test
	public void unknownAirportOrAirlineShowsServerErrorAndKeepsNoFile() throws Exception {
		// ZYQ is listed in airport.xml but never added to the server, so its download fails.
		keep("airport.xml", "<airports><airport name=\"无名机场-ZYQ\"/></airports>");
		AirportChoose choose = open(AirportChoose.class, new Intent(app(), AirportChoose.class));
		((ListView) choose.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// alert() waits until the loading dialog has closed before reading the message.
		assertEquals("服务器出错，请稍后重试", alert(choose));
		assertNull(shadowOf(choose).getNextStartedActivity());
		// No file may be saved under ZYQ_airportinfo.xml after the failure.
		assertFalse(app().getFileStreamPath("ZYQ_airportinfo.xml").exists());

		keep("aircompany.xml", "<aircompanys><company id=\"Z0\">无名航空</company></aircompanys>");
		AirCompanyList list = open(AirCompanyList.class, new Intent(app(), AirCompanyList.class));
		// clickRow, not company(), since no detail screen may start here.
		clickRow(list, 0);
		assertEquals("服务器出错，请稍后重试", alert(list));
		assertNull(shadowOf(list).getNextStartedActivity());
		assertFalse(app().getFileStreamPath("Z0_aircompany.xml").exists());
	}

	/** An airline whose file is kept is shown from it again, without asking the server. */
	@Test
	public void keptAirlineFileIsShownAgainWithoutAskingTheServer() throws Exception {
		// Z8 is opened once so that its detail file is kept.
		AirportCalls.addCompany(company("Z8", "泽八航空"));
		keep("aircompany.xml", "<aircompanys><company id=\"Z8\">泽八航空</company></aircompanys>");
		AirCompanyList list = open(AirCompanyList.class, new Intent(app(), AirCompanyList.class));
		company(list, 0);
		// Z8's server record is then given a new name; the second opening still shows 泽八航空, which
		// proves it read the kept file and not the server.
		AirportCalls.addCompany(company("Z8", "泽八航空新名"));
		assertEquals("泽八航空", text(company(list, 0), R.id.name));
	}

	// ---- made-up seed data, and the app's kept lists

	static String airport(String code, String name) {
		// Builds one airport's file: traffic, hotel, map and other sections, each carrying the
		// code in its name attribute. Every value is built from name, so two airports with
		// different names share no values; name 甲 gives bus 甲巴士 and phones 甲-1 and 甲-2. The file
		// names of the map and hotel pictures are built from the code.
		return "<airport_info name='" + code + "'><airport_traffic name='" + code + "'><bus no='" + name + "巴士'>"
				+ "<route data='" + name + "站—城区'/><timeRange data='07:00—22:00'/><station1 data='" + name + "站'/>"
				+ "<station2 data='城区'/><prices data='20元'/><interval data='30分钟'/><telephone data='" + name + "-1'/></bus>"
				+ "</airport_traffic><airport_hotel name='" + code + "'><hotel name='" + name + "酒店'><address data='" + name
				+ "路1号'/><telephone data='" + name + "-2'/><level data='四星级'/><fileName data='/airportinfo/" + code
				+ "_hotel_airportinfo.png'/><synopsis data='" + name + "酒店近在咫尺'/></hotel></airport_hotel><airport_map name='"
				+ code + "'><mapName data='/airportinfo/" + code + "_map_airportinfo.png'/></airport_map><airport_others name='"
				+ code + "'><otherInfo title='" + name + "须知'><infoContent>" + name + "第一行&amp;n第二行</infoContent>"
				+ "</otherInfo></airport_others></airport_info>";
	}

	static String company(String id, String name) {
		// Builds one airline's detail file; its info text is always name plus 以泽城为基地。, and its
		// only telephone is 95099.
		return "<aircompany_detail id='" + id + "'><name data='" + name + "'/><pic data='/aircompany/" + id
				+ "_logo_aircompany.png'/><info data='" + name + "以泽城为基地。'/><param1 data='总部'>泽城</param1>"
				+ "<tel1 data='客服热线'>95099</tel1></aircompany_detail>";
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes one of the lists the app keeps in its files (first copied from res/raw, replaced by resource updates). */
	static void keep(String file, String xml) throws Exception {
		// MODE_PRIVATE replaces any file of the same name, so the test's list overrides whatever
		// list the app kept before.
		OutputStream out = app().openFileOutput(file, Context.MODE_PRIVATE);
		out.write(xml.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	AirportInfo choose(AirportChoose choose, int row) throws Exception {
		((ListView) choose.findViewById(R.id.listview)).performItemClick(null, row, row);
		// Waits up to five seconds for the download and the next screen; if none starts, the
		// alert's text becomes the failure message.
		Intent next = waitForScreen(choose, 50);
		assertNotNull(alert(choose), next);
		return open(AirportInfo.class, next);
	}

	AirCompanyDetail company(AirCompanyList list, int row) throws Exception {
		clickRow(list, row);
		return open(AirCompanyDetail.class, waitForScreen(list, 50));
	}

	/** Opens a tab of AirportInfo as its TabHost would, from the intent it gave that tab. */
	<T extends Activity> T tab(AirportInfo info, int label, Class<T> type) throws Exception {
		// Tabs are looked up by tag, and the tag is the label's string, as the app names its tab
		// specs.
		return open(type, shadowOf(shadowOf(info.getTabHost()).getSpecByTag(info.getString(label))).getContentAsIntent());
	}

	/** The message of the alert that follows the loading dialog. */
	String alert(Activity activity) throws Exception {
		// Steps at most 100 times, a tenth of a second each, while the latest dialog is a
		// ProgressDialog that is still showing; then the latest dialog's message is read.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			waitForScreen(activity, 1);
		}
		return dialogMessage();
	}

	/**
	 * Clicks a row of the screen's android.R.id.list without waiting; the callers wait themselves.
	 */
	static void clickRow(Activity activity, int row) throws Exception {
		((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, row, row);
	}

	/** The texts of each row of the screen's list. */
	static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		// Each row view is built from the adapter, so rows off the screen are read too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		}
		return rows;
	}

	static String texts(View view) {
		if (view instanceof TextView) {
			// A TextView adds its text and one space, an empty one adds nothing; a group
			// concatenates its children depth-first; any other view gives "".
			return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	/** A file as the app downloads it (Tools.executeHttpPost with the fileName). */
	static String download(String setting, String fileName) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("fileName", fileName);
		// Posts fileName to the URL of the named setting and reads the reply as text.
		return Tools.readInputStream(Tools.executeHttpPost(Setting.getSetting(setting), params));
	}

	static <H extends DefaultHandler> H parse(String xml, H handler) throws Exception {
		// Parses the text into the handler and returns the same handler, so callers can read the
		// lists it collected.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		return handler;
	}
}
