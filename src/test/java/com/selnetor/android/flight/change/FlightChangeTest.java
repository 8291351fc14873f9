package com.selnetor.android.flight.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.flight.change.activity.AtyFlightChangeChooseTicket;
import com.selnetor.android.flight.change.activity.AtyFlightChangeDetail;
import com.selnetor.android.flight.change.activity.AtyFlightChangeDisplay;
import com.selnetor.android.flight.change.activity.AtyFlightChangePayment;
import com.selnetor.android.flight.change.activity.AtyFlightChangePaymentGateway;
import com.selnetor.android.flight.change.activity.AtyFlightChangePaymentNew;
import com.selnetor.android.flight.change.activity.AtyFlightChangeQueryFlight;
import com.selnetor.android.flight.change.activity.AtyFlightChangeReselectSeat;
import com.selnetor.android.flight.change.activity.AtyFlightChangeSubmit;
import com.selnetor.android.order.activity.AtyMyOrderQuery;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.ChangeCalls;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.User;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Flight changes of a paid order, entered where the order screens enter them (the change button
 * passes orderNo; pay and cancel of a pending change open AtyFlightChangeDetail with operate).
 */
public class FlightChangeTest extends AppTestBase {

	static int members;

	@After
	public void logOut() {
		User.clearUser();
		for (String key : new String[] { "LOGINID", "PASSWORD", "REALNAME" }) {
			UserPreference.removeUserPreference(key);
		}
	}

	/** Job 1: both legs of a round trip for two passengers; the fees the server computed; pay later. */
	@Test
	public void roundTripChangeShowsTheServerFeesAndWaitsForPayment() throws Exception {
		LocalDate go = day(30, DayOfWeek.MONDAY);
		BookingCalls.Order o = paid(loggedIn("韩梅"), flight("CQ8803", go), "R3", flight("CQ8804", go.plusDays(2)),
				"韩梅", "110101199001011111", "韩雪", "110101199202022222");
		Activity display = change(o.orderNo, 2, go.plusDays(4), "CQ8805", go.plusDays(5), "CQ8806");
		// R3 sells at 45% of the full fare 1250: 560 on Monday, Wednesday and Saturday, 620 on Friday;
		// its change fee is 30% of the fare paid
		View card = ((ViewGroup) ((ScrollView) display.findViewById(R.id.flight_change_scrollview)).getChildAt(0)).getChildAt(1);
		assertEquals("韩雪", text(card, R.id.flight_change_name));
		assertEquals("CQ8805/CQ8806", text(card, R.id.flight_change_new_flight_no));
		assertEquals(Arrays.asList("60", "168", "0", "168", "396"), Arrays.asList(text(card, R.id.flight_change_go_flight_diff),
				text(card, R.id.flight_change_go_flight_handling_fee), text(card, R.id.flight_change_back_flight_diff),
				text(card, R.id.flight_change_back_flight_handling_fee), text(card, R.id.flight_change_sub_total_price)));
		assertEquals("提交改期 | 792", text(display, R.id.changeFlightSubmit));

		submit(display);
		assertEquals("改期申请已提交，需支付费用792元，是否立即支付？", dialogMessage());
		assertTrue(BookingCalls.orderJson(server, o).getBoolean("existNotPayFlightChange"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(AtyMyOrderQuery.class.getName(), AppHost.run(display, 5).getComponent().getClassName());
	}

	/** Job 2: a seat chosen on the old flight is lost; the seat page picks another; the resubmission is taken. */
	@Test
	public void resubmissionTakesTheReselectedSeat() throws Exception {
		LocalDate day = day(25, DayOfWeek.TUESDAY);
		BookingCalls.Order o = paid(loggedIn("李娜"), flight("CQ8811", day), "B", null, "李娜", "110101198803033333");
		o.passengers.get(0).tickets.get(0).seatNo = "12A";
		Intent next = submit(change(o.orderNo, 1, day.plusDays(1), "CQ8811"));
		ActivityController<AtyFlightChangeSubmit> resubmit = Robolectric.buildActivity(AtyFlightChangeSubmit.class, next).setup();
		assertEquals("座位(12A)", text(resubmit.get(), R.id.flight_change_service_info));

		Intent pick = press(resubmit.get(), R.id.flight_change_reselect_seat, 5);
		AtyFlightChangeReselectSeat seats = open(AtyFlightChangeReselectSeat.class, pick);
		ShadowWebView web = shadowOf((WebView) seats.findViewById(R.id.reselect_seat));
		assertTrue(web.getLastLoadedUrl().endsWith("&seatNo=12A"));
		// the page: a free seat's link keeps it for the change and hands it to the app's bridge
		assertTrue(fetch(web.getLastLoadedUrl() + "&pick=32C").contains("window.android.reselectSeat('32C')"));
		Object bridge = web.getJavascriptInterface("android");
		Method reselect = bridge.getClass().getMethod("reselectSeat", String.class);
		reselect.setAccessible(true);
		reselect.invoke(bridge, "32C");
		press(seats, R.id.confirmSeat, 1);
		resubmit.pause();
		shadowOf(resubmit.get()).receiveResult(pick, shadowOf(seats).getResultCode(), shadowOf(seats).getResultIntent());
		resubmit.resume();
		assertEquals("座位(32C)", text(resubmit.get(), R.id.flight_change_service_info));

		submit(resubmit.get());
		// B sells at 85% of the full fare 1280 (1090 on both days); its change fee is 10% of the fare paid
		assertEquals("改期申请已提交，需支付费用109元，是否立即支付？", dialogMessage());
		assertEquals("32C", ChangeCalls.pending(o.orderNo).heads.get(0).seat);
	}

	/** Job 3: the pending change's payment: the detail, the gateways, a bank's page; it stays unpaid. */
	@Test
	public void payingAPendingChangeLeavesItUnpaid() throws Exception {
		LocalDate day = day(40, DayOfWeek.THURSDAY);
		BookingCalls.Order o = paid(loggedIn("王芳"), flight("CQ8831", day), "B", null, "王芳", "110101197504044444");
		submit(change(o.orderNo, 1, day.plusDays(1), "CQ8831"));
		AtyFlightChangeDetail detail = detail(o, "pay");
		// B: 1110 on Thursday, 1220 on Friday (a tenth more); fee 10% of 1110
		assertEquals("支付 | 221", text(detail, R.id.changeFlightSubmit));
		AtyFlightChangePaymentGateway gateway = open(AtyFlightChangePaymentGateway.class, press(detail, R.id.changeFlightSubmit, 5));
		AppHost.run(gateway, 10);
		ListView banks = (ListView) gateway.findViewById(R.id.myListView);
		banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
		Activity web = open(AtyReservationPaymentGatewayWebView.class, shadowOf(gateway).getNextStartedActivity());
		String page = fetch(shadowOf((WebView) web.findViewById(R.id.myWebView1)).getLastLoadedUrl());
		assertTrue(page, page.contains("应付改期费用：¥221") && page.contains("改期申请仍为待支付"));
		assertNotNull(ChangeCalls.pending(o.orderNo));
	}

	/** Job 4: cancelling the pending change; the order may be changed again and the new flight's seats are free. */
	@Test
	public void cancellingAPendingChangeRemovesIt() throws Exception {
		LocalDate day = day(35, DayOfWeek.WEDNESDAY);
		BookingCalls.Order o = paid(loggedIn("赵磊"), flight("CQ8861", day), "B", null, "赵磊", "110101196605055555");
		ServerState.Flight to = flight("CQ8861", day.plusDays(1));
		ServerState.Cabin b = to.cabins.get(2);
		int free = BookingCalls.seatsLeft(to, b);
		submit(change(o.orderNo, 1, to.date, "CQ8861"));
		assertFalse(BookingCalls.orderJson(server, o).getBoolean("canChangeFlight"));
		assertEquals(free - 1, BookingCalls.seatsLeft(to, b));

		AtyFlightChangeDetail detail = detail(o, "cancel");
		press(detail, R.id.changeFlightSubmit, 1);
		assertEquals("确定要取消本次改期吗？", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(detail, 15);
		assertEquals("取消改期成功", dialogMessage());
		assertFalse(BookingCalls.orderJson(server, o).getBoolean("existNotPayFlightChange"));
		assertTrue(BookingCalls.orderJson(server, o).getBoolean("canChangeFlight"));
		assertEquals(free, BookingCalls.seatsLeft(to, b));
	}

	/** Job 5: the change payment pages nothing starts, from their manifest entries: the server's amount, unpaid. */
	@Test
	public void changePaymentPagesShowTheAmountUnpaid() throws Exception {
		LocalDate day = day(45, DayOfWeek.MONDAY);
		BookingCalls.Order o = paid(loggedIn("钱进"), flight("CQ8841", day), "R1", null, "钱进", "110101197706066666");
		submit(change(o.orderNo, 1, day.plusDays(1), "CQ8841"));
		String id = ChangeCalls.pending(o.orderNo).id;
		for (Class<? extends Activity> page : Arrays.asList(AtyFlightChangePayment.class, AtyFlightChangePaymentNew.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("isInit", true)
					.putExtra("totalFee", "59").putExtra("flightBgAppId", id).putExtra("moneyClassId", "0")
					.putExtra("payGate", "33").putExtra("gateFlag", "2").putExtra("secondPayGate", "CMB");
			Activity screen = open(page, intent);
			String html = fetch(shadowOf((WebView) screen.findViewById(R.id.myWebView1)).getLastLoadedUrl());
			// R1 sells at 60% of the full fare 990 (590 on both days); its change fee is 10% of the fare paid
			assertTrue(html, html.contains("改期申请号：" + id) && html.contains("应付改期费用：¥59") && html.contains("改期申请仍为待支付"));
		}
	}

	/** The flights offered leave out the one booked; a full-fare change at the same fare is made at once; submitting it again fails. */
	@Test
	public void freeChangeIsMadeAtOnceAndCannotBeSubmittedTwice() throws Exception {
		LocalDate day = day(50, DayOfWeek.TUESDAY);
		BookingCalls.Order o = paid(loggedIn("孙丽"), flight("CQ8803", day), "Y", null, "孙丽", "110101198107077777");
		AtyFlightChangeQueryFlight query = choose(o.orderNo, 1);
		query(query, day);
		assertEquals(Arrays.asList("CQ8801", "CQ8805"), pick(query, "CQ8805"));
		Activity display = open(AtyFlightChangeDisplay.class, press(query, R.id.changeFlightOk, 5));
		AppHost.run(display, 10);
		assertEquals("提交改期 | 0", text(display, R.id.changeFlightSubmit));
		submit(display);
		assertEquals("改期成功", dialogMessage());
		assertEquals("CQ8805", BookingCalls.orderJson(server, o).getString("firstFlightNo"));

		submit(display);
		assertEquals("改期申请已失效，请重新查询航班", dialogMessage());
	}

	/** Passengers of a leg change together; a new date's query drops the flight picked before. */
	@Test
	public void changesTheRulesRefuse() throws Exception {
		LocalDate day = day(55, DayOfWeek.WEDNESDAY);
		BookingCalls.Order o = paid(loggedIn("周杰"), flight("CQ8815", day), "B", null, "周杰", "110101199408088888", "周宇", "110101199609099999");
		AtyFlightChangeQueryFlight query = choose(o.orderNo, 1);
		query(query, day.plusDays(1));
		assertEquals("同一航段的乘机人须一同改期", dialogMessage());

		query = choose(o.orderNo, 2);
		query(query, day.plusDays(1));
		pick(query, "CQ8815");
		query(query, day.plusDays(2));
		assertNull(press(query, R.id.changeFlightOk, 3));
		assertEquals("请至少选择一个新航班", dialogMessage());
	}

	// ---- the way through the screens

	ServerState.User loggedIn(String name) throws Exception {
		UserPreference.initUserPreference(RuntimeEnvironment.getApplication());
		ServerState.User u = UserCalls.register(server, "1390011" + String.format("%04d", ++members), "chg123", name);
		assertTrue(User.login(u.loginId, "chg123", false, "test"));
		return u;
	}

	/** The next weekday of a kind at least `ahead` days from today. */
	static LocalDate day(int ahead, DayOfWeek weekday) {
		return LocalDate.now().plusDays(ahead).with(TemporalAdjusters.nextOrSame(weekday));
	}

	ServerState.Flight flight(String no, LocalDate day) {
		for (int i = 0; i < server.timetable.size(); i++) {
			if (server.timetable.get(i).no.equals(no)) {
				return server.flight((int) day.toEpochDay() * 1000 + i);
			}
		}
		return null;
	}

	/** An order the member booked (adults as name, card number pairs), then paid: its tickets issued. */
	BookingCalls.Order paid(ServerState.User u, ServerState.Flight go, String cabin, ServerState.Flight back, String... people) throws Exception {
		return BookingCalls.issue(BookingCalls.book(server, u, go, cabin, back, cabin, people), "880-");
	}

	Intent press(Activity activity, int viewId, int tenths) throws Exception {
		activity.findViewById(viewId).performClick();
		return AppHost.run(activity, tenths);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** The change screen of an order, as the order's change button opens it; the first `rows` passengers ticked, then "change". */
	@SuppressWarnings("unchecked")
	AtyFlightChangeQueryFlight choose(String orderNo, int rows) throws Exception {
		AtyFlightChangeChooseTicket choose = open(AtyFlightChangeChooseTicket.class,
				new Intent(RuntimeEnvironment.getApplication(), AtyFlightChangeChooseTicket.class).putExtra("orderNo", orderNo).putExtra("isInit", true));
		AppHost.run(choose, 10);
		ListView list = (ListView) choose.findViewById(R.id.flight_change_listview);
		for (int i = 0; i < rows; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		// a device parcels the passengers ticked as the next screen starts; the screen then clears its list
		Field ticked = AtyFlightChangeChooseTicket.class.getDeclaredField("flightChangeList");
		ticked.setAccessible(true);
		ArrayList<Parcelable> passengers = new ArrayList<Parcelable>((List<Parcelable>) ticked.get(choose));
		Intent next = press(choose, R.id.changeFlight, 5);
		return open(AtyFlightChangeQueryFlight.class, next.putParcelableArrayListExtra("fcaList", passengers));
	}

	/** Picks a date and queries the flights. */
	void query(AtyFlightChangeQueryFlight screen, LocalDate day) throws Exception {
		screen.findViewById(R.id.changeFlightChooseDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(screen, 1);
		press(screen, R.id.changeFlightQuery, 15);
	}

	/** The flight numbers listed, ticking the one given. */
	List<String> pick(AtyFlightChangeQueryFlight screen, String flightNo) {
		ListView list = (ListView) screen.findViewById(R.id.flight_change_flight_listview);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.add(text(row, R.id.flight_change_flight_no));
			((RadioButton) row.findViewById(i)).setChecked(shown.get(i).equals(flightNo));
		}
		return shown;
	}

	/** Ticks the passengers, then per leg a date and a flight (LocalDate, flight number, ...): the fee screen. */
	Activity change(String orderNo, int rows, Object... daysAndFlights) throws Exception {
		AtyFlightChangeQueryFlight screen = choose(orderNo, rows);
		for (int i = 0;; i += 2) {
			query(screen, (LocalDate) daysAndFlights[i]);
			pick(screen, (String) daysAndFlights[i + 1]);
			Intent next = press(screen, R.id.changeFlightOk, 5);
			if (i + 2 == daysAndFlights.length) {
				Activity display = open(AtyFlightChangeDisplay.class, next);
				AppHost.run(display, 10);
				return display;
			}
			screen = open(AtyFlightChangeQueryFlight.class, next);
		}
	}

	/** Ticks the service notice and submits; the screen started, if any (the outcome is otherwise a dialog). */
	Intent submit(Activity screen) throws Exception {
		((CheckBox) screen.findViewById(R.id.flightChangeServiceConfirm)).setChecked(true);
		return press(screen, R.id.changeFlightSubmit, 15);
	}

	/** The change detail as the order screens open it to pay or cancel the pending change. */
	AtyFlightChangeDetail detail(BookingCalls.Order o, String operate) throws Exception {
		AtyFlightChangeDetail detail = open(AtyFlightChangeDetail.class, new Intent(RuntimeEnvironment.getApplication(), AtyFlightChangeDetail.class)
				.putExtra("isInit", true).putExtra("queryFlag", o.orderNo).putExtra("operate", operate)
				.putExtra("firstOriginAirportCode", o.legs.get(0).flight.schedule.from.code));
		AppHost.run(detail, 10);
		return detail;
	}
}
