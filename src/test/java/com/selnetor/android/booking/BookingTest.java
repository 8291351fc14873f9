/*
 * Robolectric tests that drive the flight-booking screens against a stub server and check both
 * what the screens show and what the server recorded. Each test registers a fresh member and,
 * through the helpers at the bottom, taps from the home screen through search, the flight list,
 * login and the booking details, then fills passenger forms and reserves. details() underlies
 * order() and addPassenger(), and they call passengerForm() and confirm(), while next() picks out
 * the intent a tap started. State shared across tests is the static phone counter, the logged-in
 * user cleared before each test, and the WeChat-installed flag that one test sets and always
 * resets.
 */
package com.selnetor.android.booking;

import static com.selnetor.android.booking.FlightSearchTest.backTo;
import static com.selnetor.android.booking.FlightSearchTest.pickCity;
import static com.selnetor.android.booking.FlightSearchTest.pickDate;
import static com.selnetor.android.booking.FlightSearchTest.show;
import static com.selnetor.android.booking.FlightSearchTest.tapTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.baseData.domain.model.CardType;
import com.selnetor.android.base.baseData.domain.model.Country;
import com.selnetor.android.reservation.ticket.core.activity.AtyChinaUnionPay;
import com.selnetor.android.reservation.ticket.core.activity.AtyChooseSeat;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationInfoBookerFillIn;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationInfoFillIn;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationOrderDisplay;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPassengerFillIn;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPassengerFillInInternational;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPayment;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentNew;
import com.selnetor.android.reservation.ticket.core.activity.AtyUserCustListActivity;
import com.selnetor.android.reservation.ticket.core.domain.Booker;
import com.selnetor.android.reservation.ticket.core.domain.Passenger;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.User;
import com.selnetor.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** Jobs 3 to 6 of booking: the booking details behind login, the order, the payment choice, the screens nothing starts. */
public class BookingTest extends AppTestBase {

	/**
	 * The one password both member() registers with and details() logs in with, so every member a
	 * test creates can log in.
	 */
	static final String PASSWORD = "fly8pass";
	/**
	 * Static, so it keeps counting across every test in the run and each registered member gets a
	 * phone number no other member has.
	 */
	static int phones = 0;

	/**
	 * Clearing the user matters because details() taps the cabin expecting the login screen; a
	 * member left logged in would skip it.
	 */
	@Before
	public void loggedOut() {
		// nobody logged in from an earlier test
		User.clearUser();
	}

	/** Job 3: behind login; the booker is the member; a passenger typed in and one picked from the saved travellers. */
	@Test
	public void bookingDetailsTakePassengersTypedAndSaved() throws Exception {
		// The saved traveller is added on the server before the screens open, so the traveller
		// list fetched later contains it.
		ServerState.User member = member("周敏");
		Map<String, String> saved = new HashMap<String, String>();
		saved.put("nameCN", "吴刚");
		saved.put("cardType1", "1");
		saved.put("cardNo1", "310101198001011234");
		saved.put("tel", "13700000001");
		UserCalls.addPassenger(server, member, saved);
		// Dates are relative to today so the flight date is always in the future when the search
		// runs.
		AtyReservationInfoFillIn details = details(member, "SHA", "CAN", LocalDate.now().plusDays(5), "经济舱");
		assertEquals("周敏", text(details, R.id.bookerNameValue));
		assertEquals(member.phone, text(details, R.id.bookerTelValue));

		addPassenger(details, "陈晓", "110101199003071234");
		AtyReservationPassengerFillIn form = passengerForm(details);
		// usercust is the form's button for saved travellers; next() returns the intent of the
		// list screen it starts for a result.
		Intent pick = next(form, AtyUserCustListActivity.class, R.id.usercust);
		AtyUserCustListActivity travellers = show(AtyUserCustListActivity.class, pick);
		AppHost.run(travellers, 10);
		ListView list = (ListView) travellers.findViewById(R.id.reservation_fillin_usercust);
		// Item 0 is the traveller added above, the only one this fresh member has saved.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		backTo(form, pick, travellers);
		// The card number shown is the saved traveller's, proving the pick filled the form.
		assertEquals("310101198001011234", text(form, R.id.cardno));
		confirm(details, form);

		// The typed passenger sits at child index 0 and the picked one at index 2, not 1, so
		// another child lies between the two rows.
		LinearLayout rows = (LinearLayout) details.findViewById(R.id.passengerlayout);
		assertEquals("成人陈晓", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("成人吴刚", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
		details.findViewById(R.id.serviceNotice).performClick();
		// The terms screen gets its page as the "url" extra, which fetch() then reads from the
		// stub server.
		String terms = shadowOf(details).getNextStartedActivity().getStringExtra("url");
		assertTrue(fetch(terms).contains("机票服务条款"));
	}

	/** Job 4: two passengers and an extra bag; the order shows the total the server computed, unpaid. */
	@Test
	public void orderShowsTheTotalTheServerComputed() throws Exception {
		ServerState.User member = member("郑琳");
		LocalDate day = LocalDate.now().plusDays(6);
		AtyReservationOrderDisplay order = order(member, "BJS", "HGH", day, "郑琳", "110101198502023456", "钱多", "110101197707075678");
		// The search used the city code BJS, but the fare is read from the server's flights under
		// the airport code PEK.
		int fare = cabin(day, "PEK", "HGH", "经济舱").price;
		BookingCalls.Order booked = BookingCalls.order(text(order, R.id.tv_orderNo));
		assertNotNull(booked);
		// The per-head amount is the fare plus 50 + 20 + 20, taken twice, and the bag price is
		// added once because order() ticks the bag for the first passenger only. With a fare of
		// 800 that is 2 × 890 = 1780 plus the bag price.
		assertEquals(2 * (fare + 50 + 20 + 20) + BookingCalls.NUM_BAG_PRICE, booked.total, 0.001);
		// The button shows the total cut to an int, so any fraction in it is dropped, not rounded.
		assertEquals("订单金额：¥" + (int) booked.total + " | 去支付", text(order, R.id.btn_next));
		LinearLayout tickets = (LinearLayout) order.findViewById(R.id.layout_firstPassenger);
		assertEquals(2, tickets.getChildCount());
		assertEquals("钱多", ((TextView) tickets.getChildAt(1).findViewById(R.id.tv_pname)).getText().toString());
		assertEquals(BookingCalls.Order.UNPAID, booked.status);
		assertEquals(member.userId, booked.userId);
	}

	/** Job 5: the server's gateways; a bank opens its page, WeChat comes back cancelled; the order stays unpaid. */
	@Test
	public void paymentChoiceLeavesTheOrderUnpaid() throws Exception {
		ServerState.User member = member("冯涛");
		AtyReservationOrderDisplay order = order(member, "SHA", "XIY", LocalDate.now().plusDays(7), "冯涛", "110101198811113333");
		String orderNo = text(order, R.id.tv_orderNo);
		AtyReservationPaymentGateway gateway = tapTo(order, R.id.btn_next, AtyReservationPaymentGateway.class);
		AppHost.run(gateway, 10);
		// Views with ids 1 and 4 have no resource ids, so the gateway screen builds them in code;
		// the one with id 1 is labelled 信用卡.
		assertEquals("信用卡", ((TextView) gateway.findViewById(1)).getText().toString());
		ListView banks = (ListView) gateway.findViewById(R.id.myListView);
		// Tapping the first bank opens its payment page in a web view screen, which is built from
		// the intent the gateway started.
		banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
		AtyReservationPaymentGatewayWebView web = show(AtyReservationPaymentGatewayWebView.class, shadowOf(gateway).getNextStartedActivity());
		String page = loaded(web);
		// The page URL ends with the member's phone as loginId, so the logged-in member reaches
		// the bank page.
		assertTrue(page, page.endsWith("&loginId=" + member.phone));
		assertTrue(fetch(page).contains("本次未扣款，订单仍为待支付"));

		// View 4 switches the list so that item 1 reads 微信支付.
		gateway.findViewById(4).performClick();
		assertEquals("微信支付", banks.getAdapter().getItem(1));
		// The flag is restored in finally so that later tests do not see WeChat as installed even
		// when an assertion here fails.
		WXAPIFactory.wxAppInstalled = true;
		try {
			banks.performItemClick(banks.getAdapter().getView(1, null, banks), 1, 1);
			// AppHost.run returns the intent the gateway started, here the WeChat result screen,
			// whose dialog reports the payment cancelled.
			WXPayEntryActivity wx = show(WXPayEntryActivity.class, AppHost.run(gateway, 30));
			assertEquals("支付结果：已取消支付", dialogMessage());
		} finally {
			WXAPIFactory.wxAppInstalled = false;
		}
		// The order is read again from the server by number, after both the bank page and the
		// cancelled WeChat payment.
		assertEquals(BookingCalls.Order.UNPAID, BookingCalls.order(orderNo).status);
	}

	/** Job 3 abroad: Shanghai to Tokyo takes the passenger on the international form, by passport; the order holds it. */
	@Test
	public void internationalRouteTakesThePassengerByPassport() throws Exception {
		ServerState.User member = member("林海");
		LocalDate day = LocalDate.now().plusDays(9);
		AtyReservationInfoFillIn details = details(member, "SHA", "TYO", day, "经济舱");
		// On a route abroad the same add-passenger button leads to the international form, and
		// next() waits for that class.
		AtyReservationPassengerFillInInternational form = show(AtyReservationPassengerFillInInternational.class,
				next(details, AtyReservationPassengerFillInInternational.class, R.id.btn_addPassenger));
		AppHost.run(form, 10);
		type(form, R.id.familyname, "LIN");
		type(form, R.id.personalname, "HAI");
		type(form, R.id.cardno, "E12345678");
		type(form, R.id.tel, member.phone);
		pickDate(form, R.id.birthday, LocalDate.of(1985, 6, 1));
		pickDate(form, R.id.cardexpiredate, day.plusYears(3));
		// The card-type spinner starts at the type with id 2, which the final assertion also
		// expects on the stored passenger.
		assertEquals(2, ((CardType) ((Spinner) form.findViewById(R.id.cardtype)).getSelectedItem()).getCardTypeId());
		Spinner nationality = (Spinner) form.findViewById(R.id.country);
		// The loop selects the position whose country code is JPN; with no such entry nothing is
		// selected and the stored country differs.
		for (int i = 0; i < nationality.getCount(); i++) {
			if ("JPN".equals(((Country) nationality.getItemAtPosition(i)).getCountryCode())) {
				nationality.setSelection(i);
			}
		}
		click(form, R.id.confirm);
		// The dialog's message is put in the failure text, so a refused form shows why.
		assertTrue("refused: " + dialogMessage(), form.isFinishing());
		backTo(details, form.getIntent(), form);
		click(details, R.id.serviceConfirm);
		AtyReservationOrderDisplay order = tapTo(details, R.id.btn_reserve, AtyReservationOrderDisplay.class);
		AppHost.run(order, 30);
		BookingCalls.Passenger p = BookingCalls.order(text(order, R.id.tv_orderNo)).passengers.get(0);
		// The expected string joins the stored family and given names with a slash and gives the
		// expiry as yyyyMMdd, the form BASIC_ISO_DATE writes.
		assertEquals("LIN/HAI 2 E12345678 JPN " + day.plusYears(3).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE),
				p.shownName() + " " + p.cardType + " " + p.cardNo + " " + p.country + " " + p.cardExpiry);
	}

	/** The passenger form refuses a missing name, a bad ID card number, a child too old, an infant too young, a repeat. */
	@Test
	public void passengerFormRefusesWhatTheRulesForbid() throws Exception {
		ServerState.User member = member("褚红");
		LocalDate day = LocalDate.now().plusDays(4);
		AtyReservationInfoFillIn details = details(member, "BJS", "CTU", day, "经济舱");
		AtyReservationPassengerFillIn form = passengerForm(details);
		click(form, R.id.confirm);
		assertEquals("请输入乘机人姓名", dialogMessage());
		type(form, R.id.name, "褚红");
		// A 14-digit number is refused as an ID card number before the full 18-digit one at 211 is
		// accepted.
		type(form, R.id.cardno, "11010119900307");
		click(form, R.id.confirm);
		assertEquals("身份证号码不正确", dialogMessage());
		type(form, R.id.cardno, "110101199003075555");
		confirm(details, form);

		// Position 1 of the passenger-type spinner is checked against the child rule, and position
		// 2 against the infant rule.
		form = passengerForm(details);
		((android.widget.Spinner) form.findViewById(R.id.passengertype)).setSelection(1);
		AppHost.run(form, 2);
		type(form, R.id.name, "褚小");
		// Born twelve years and one day before the flight, the child has turned 12 and is refused.
		pickDate(form, R.id.birthday, day.minusYears(12).minusDays(1));
		click(form, R.id.confirm);
		assertEquals("儿童乘机人年龄须满2周岁且未满12周岁", dialogMessage());
		((android.widget.Spinner) form.findViewById(R.id.passengertype)).setSelection(2);
		AppHost.run(form, 2);
		// Born five days before the flight, the infant is under the ten days the rule needs.
		pickDate(form, R.id.birthday, day.minusDays(5));
		click(form, R.id.confirm);
		assertEquals("婴儿乘机人须出生满10天且未满2周岁", dialogMessage());
		// This calls the domain check directly with a birth date two days after today and a flight
		// twenty days out. It expects the same message as the age rule.
		String unborn = LocalDate.now().plusDays(2).format(DateTimeFormatter.BASIC_ISO_DATE);
		try {
			new Passenger(Passenger.PASSENGER_TYPE_INFANT, "褚小", 0, "", "", unborn)
					.checkFulfilDomesticReservation(LocalDate.now().plusDays(20).format(DateTimeFormatter.BASIC_ISO_DATE), null);
			fail("an infant not yet born is taken");
		} catch (InvalidArgumentException e) {
			assertEquals("婴儿乘机人须出生满10天且未满2周岁", e.getMessage());
		}

		// The same name and card number as the first accepted passenger are refused as a repeat.
		form = passengerForm(details);
		type(form, R.id.name, "褚红");
		type(form, R.id.cardno, "110101199003075555");
		click(form, R.id.confirm);
		assertEquals("该乘机人已添加，请勿重复添加", dialogMessage());
	}

	/** A member the server restricts books only with the SMS code; a wrong code is refused before any order. */
	@Test
	public void restrictedMemberMustGiveTheSmsCode() throws Exception {
		ServerState.User member = member("卫东");
		// restrictions is keyed by user id. Putting the member in it before the details open makes
		// the screen show the code field.
		BookingCalls.restrictions.put(member.userId, "1");
		AtyReservationInfoFillIn details = details(member, "SHA", "KMG", LocalDate.now().plusDays(8), "经济舱");
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_validate_code).getVisibility());
		addPassenger(details, "卫东", "110101197911112222");
		click(details, R.id.serviceConfirm);
		// The order count before reserving is kept, so the test can show that neither refused
		// attempt created an order.
		int orders = BookingCalls.orders.size();
		click(details, R.id.btn_reserve);
		assertEquals("请输入验证码", dialogMessage());
		type(details, R.id.et_validate_code, "000000");
		click(details, R.id.btn_reserve);
		assertEquals("验证码错误", dialogMessage());
		assertEquals(orders, BookingCalls.orders.size());
	}

	/** Job 6: UnionPay, the two older payment pages and the seat page, from their manifest entries: the order, unpaid. */
	@Test
	public void paymentScreensNothingStartsShowTheOrderUnpaid() throws Exception {
		ServerState.User member = member("严明");
		ServerState.Flight flight = server.flights(LocalDate.now().plusDays(10), "SHA", "XMN").get(0);
		// The order is booked straight on the stub server with no screens, since the screens under
		// test are opened by hand from their intents.
		BookingCalls.Order order = BookingCalls.book(server, member, flight, "B", null, null, "严明", "110101198604045555");
		// The amounts are passed as integer strings, dropping any fraction of the total.
		String total = String.valueOf((int) order.total);

		Intent unionPay = new Intent(RuntimeEnvironment.getApplication(), AtyChinaUnionPay.class);
		unionPay.putExtra("orderNo", order.orderNo);
		unionPay.putExtra("merchantOrderAmt", total);
		unionPay.putExtra("payGate", "43");
		unionPay.putExtra("orderType", "0");
		AtyChinaUnionPay plugin = Robolectric.buildActivity(AtyChinaUnionPay.class, unionPay).setup().get();
		Intent started = shadowOf(plugin).getNextStartedActivity();
		assertEquals(AtyChinaUnionPay.PLUGIN_PKG_PAYMENT, started.getAction());
		// Appending "00" to the integer total makes the plugin's amount the total times 100, so
		// 1130 appears as 113000.
		assertTrue(started.getStringExtra("xml").contains("<merchantOrderAmt>" + total + "00</merchantOrderAmt>"));
		// The UnionPay screen stays open after starting the plugin.
		assertFalse(plugin.isFinishing());

		Intent payment = new Intent(RuntimeEnvironment.getApplication(), AtyReservationPayment.class);
		payment.putExtra("orderNo", order.orderNo);
		payment.putExtra("orderAmount", total);
		AtyReservationPayment pay = show(AtyReservationPayment.class, payment);
		assertTrue(fetch(loaded(pay)).contains("应付金额：¥" + total));
		android.webkit.WebView payPage = (android.webkit.WebView) pay.findViewById(R.id.myWebView1);
		// shouldOverrideUrlLoading returns true for an outside address, and the screen hands it to
		// a new activity with the address as its data.
		assertTrue(shadowOf(payPage).getWebViewClient().shouldOverrideUrlLoading(payPage, "http://other.example/"));
		assertEquals("http://other.example/", shadowOf(pay).getNextStartedActivity().getDataString()); // not in the page
		Intent paymentNew = new Intent(RuntimeEnvironment.getApplication(), AtyReservationPaymentNew.class);
		paymentNew.putExtra("orderNo", order.orderNo);
		paymentNew.putExtra("secondPayGate", "CMB");
		String page = fetch(loaded(show(AtyReservationPaymentNew.class, paymentNew)));
		assertTrue(page.contains("支付方式：招商银行") && page.contains("订单状态：待支付"));
		Intent seats = new Intent(RuntimeEnvironment.getApplication(), AtyChooseSeat.class);
		seats.putExtra("orderNo", order.orderNo);
		// The seat page lists the passenger's name followed by the booked flight's number.
		assertTrue(fetch(loaded(show(AtyChooseSeat.class, seats))).contains("严明 " + flight.schedule.no));
		// This checks the status on the object book() returned, which no payment screen above
		// changed.
		assertEquals(BookingCalls.Order.UNPAID, order.status);
	}

	/** Job 6: the booker form, from its manifest entry, shows the booker it is given and returns the edit. */
	@Test
	public void bookerFormReturnsTheEditedBooker() throws Exception {
		Booker booker = new Booker();
		booker.setName("秦川");
		booker.setWorkTel("13911112222");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AtyReservationInfoBookerFillIn.class);
		intent.putExtra("booker", booker);
		// The booker goes in as a serializable extra, and the form fills its fields from it.
		AtyReservationInfoBookerFillIn form = show(AtyReservationInfoBookerFillIn.class, intent);
		assertEquals("13911112222", text(form, R.id.bookerWorkTel));
		type(form, R.id.bookerName, "秦川川");
		click(form, R.id.btn_confirm);
		assertTrue(form.isFinishing());
		// The edited booker comes back in the result intent under the same "booker" key it was
		// sent under.
		Booker edited = (Booker) shadowOf(form).getResultIntent().getSerializableExtra("booker");
		assertEquals("秦川川", edited.getName());
		assertEquals("13911112222", edited.getWorkTel());
	}

	// ---- as the user does it

	static String loaded(Activity page) {
		// Every web-page screen in these tests holds its web view under myWebView1, so one helper
		// reads the last URL loaded by any of them.
		return shadowOf((android.webkit.WebView) page.findViewById(R.id.myWebView1)).getLastLoadedUrl();
	}

	/** A new member who logs in with the phone number and PASSWORD. */
	ServerState.User member(String name) {
		// The counter is raised before formatting, so the first member gets 13980800001, an
		// 11-digit number.
		return UserCalls.register(server, String.format("1398080%04d", ++phones), PASSWORD, name);
	}

	/**
	 * Returns the matching cabin of the day's first flight on the route. If none matches, it
	 * throws an AssertionError naming the cabin, so the test fails.
	 */
	ServerState.Cabin cabin(LocalDate day, String from, String to, String shownName) {
		for (ServerState.Cabin c : server.flights(day, from, to).get(0).cabins) {
			if (c.cabinClass.shownName.equals(shownName)) {
				return c;
			}
		}
		throw new AssertionError(shownName);
	}

	/**
	 * From the home screen: search, open the first flight, book the cabin of that shown name, log in
	 * when the app asks, and book it again: the booking details.
	 */
	AtyReservationInfoFillIn details(ServerState.User member, String from, String to, LocalDate day, String cabin)
			throws Exception {
		AtyReservationEntry entry = tapTo(launchHome(), R.id.home_btn_yuding, AtyReservationEntry.class);
		AppHost.run(entry, 20);
		pickCity(entry, R.id.btn_fromCity, from);
		pickCity(entry, R.id.btn_toCity, to);
		pickDate(entry, R.id.btn_resv_goDate, day);
		AtyReservationFlightDisplayCase list = tapTo(entry, R.id.btn_ok, AtyReservationFlightDisplayCase.class);
		AppHost.run(list, 20);
		LinearLayout flights = (LinearLayout) list.findViewById(R.id.flights_container);
		// Tapping the first flight opens its cabins as a new child at index 1 of the container,
		// which the next line reads.
		flights.getChildAt(0).performClick();
		ViewGroup cabins = (ViewGroup) flights.getChildAt(1).findViewById(R.id.cabin_container);
		View book = null;
		// If several rows carry the cabin name, the last one's book button is used.
		for (int i = 0; i < cabins.getChildCount(); i++) {
			if (cabin.equals(((TextView) cabins.getChildAt(i).findViewById(R.id.cabin_textview_1)).getText().toString())) {
				book = cabins.getChildAt(i).findViewById(R.id.cabin_rev);
			}
		}
		// The first tap finds nobody logged in, and the intent AppHost.run returns is the login
		// screen's.
		book.performClick();
		UserLogin login = show(UserLogin.class, AppHost.run(list, 30));
		type(login, R.id.id_phoneandemail, member.phone);
		type(login, R.id.id_password, PASSWORD);
		login.findViewById(R.id.id_go_new).performClick();
		AppHost.run(login, 20);
		assertEquals("登录成功", dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.run(login, 1);
		assertTrue(login.isFinishing());
		// The same book button is tapped again now that the member is logged in, and this time it
		// leads to the booking details.
		book.performClick();
		AtyReservationInfoFillIn details = show(AtyReservationInfoFillIn.class, AppHost.run(list, 30));
		AppHost.run(details, 20);
		return details;
	}

	/** Books the first flight's 经济舱 for the passengers (name, ID card pairs), the first with a phone and an extra bag. */
	AtyReservationOrderDisplay order(ServerState.User member, String from, String to, LocalDate day, String... passengers)
			throws Exception {
		AtyReservationInfoFillIn details = details(member, from, to, day, "经济舱");
		// passengers holds name and card pairs, so an odd count makes passengers[i + 1] run past
		// the end.
		for (int i = 0; i < passengers.length; i += 2) {
			AtyReservationPassengerFillIn form = passengerForm(details);
			type(form, R.id.name, passengers[i]);
			type(form, R.id.cardno, passengers[i + 1]);
			// Only the first passenger gets a phone and the extra bag, which is why the expected
			// total adds one bag price.
			if (i == 0) {
				type(form, R.id.tel, member.phone);
				click(form, R.id.numbag);
			}
			confirm(details, form);
		}
		// The service terms are ticked before reserving so that the reservation goes ahead.
		click(details, R.id.serviceConfirm);
		AtyReservationOrderDisplay order = tapTo(details, R.id.btn_reserve, AtyReservationOrderDisplay.class);
		AppHost.run(order, 30);
		return order;
	}

	void addPassenger(AtyReservationInfoFillIn details, String name, String card) throws Exception {
		AtyReservationPassengerFillIn form = passengerForm(details);
		type(form, R.id.name, name);
		type(form, R.id.cardno, card);
		confirm(details, form);
	}

	AtyReservationPassengerFillIn passengerForm(AtyReservationInfoFillIn details) throws Exception {
		// The form is built from the intent the add button started, not from a fresh intent.
		AtyReservationPassengerFillIn form = show(AtyReservationPassengerFillIn.class,
				next(details, AtyReservationPassengerFillIn.class, R.id.btn_addPassenger));
		AppHost.run(form, 10);
		return form;
	}

	/** Confirms the passenger form, which must close, and hands its result to the booking details. */
	void confirm(AtyReservationInfoFillIn details, AtyReservationPassengerFillIn form) throws Exception {
		click(form, R.id.confirm);
		// A form that stays open means a refusal, and the refusal's dialog text goes into the
		// failure message.
		assertTrue("refused: " + dialogMessage(), form.isFinishing());
		// backTo returns the form's result to the booking details, which then add the passenger
		// and show the success toast.
		backTo(details, form.getIntent(), form);
		assertEquals("乘机人添加成功", ShadowToast.getTextOfLatestToast());
	}

	/** Taps a view that starts a screen for a result and returns that screen's intent. */
	static Intent next(Activity from, Class<?> type, int viewId) {
		from.findViewById(viewId).performClick();
		Intent next;
		// One tap can start more than one screen for a result, so started intents are taken in
		// order until one names the wanted class.
		do {
			next = shadowOf(from).getNextStartedActivityForResult().intent;
		} while (!type.getName().equals(next.getComponent().getClassName()));
		return next;
	}

	static String fetch(String url) throws Exception {
		// The stream and scanner are closed when the method returns, and UTF-8 keeps the Chinese
		// text on the pages intact.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// Using the start of input, \A, as the delimiter makes next() return the whole body as
			// one token. An empty body has no token, and next() throws.
			return s.useDelimiter("\\A").next();
		}
	}
}
