package com.selnetor.android.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationOrderDisplay;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.special.activity.SpecialAddPassenger;
import com.selnetor.android.reservation.ticket.special.activity.SpecialCityList;
import com.selnetor.android.reservation.ticket.special.activity.SpecialMain;
import com.selnetor.android.reservation.ticket.special.activity.SpecialPassenger;
import com.selnetor.android.reservation.ticket.special.activity.SpecialPassengerInternational;
import com.selnetor.android.reservation.ticket.special.activity.SpecialReservation;
import com.selnetor.android.reservation.ticket.special.activity.SpecialTicketList;
import com.selnetor.android.reservation.ticket.special.dto.SpecialCity;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.application.UserCustFacadeImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Special fares: the cheapest cabin (特价, 30% of the full fare, a tenth more on Fridays and
 * Sundays) goes on sale 14 days before departure.
 */
public class SpecialFaresTest extends AppTestBase {

	/** Nobody logged in and no saved travellers in memory, as at a fresh start of the app. */
	@Before
	@After
	public void loggedOut() throws Exception {
		UserPreference.initUserPreference(RuntimeEnvironment.getApplication());
		User.clearUser();
		UserCustFacadeImpl.getInstance().clearCache("1");
	}

	/** Job 1: 上海's routes, then 北京's (picked in the city list), and a route's tickets in the default and the second week's window. */
	@Test
	public void specialFaresByDepartureCity() throws Exception {
		SpecialMain main = clickTo(launchHome(), R.id.home_btn_tejia, SpecialMain.class);
		View wuhan = row(main, R.id.special_flight_city_text2, "武汉");
		assertEquals("¥270", text(wuhan, R.id.special_flight_city_text3));
		assertEquals(View.VISIBLE, wuhan.findViewById(R.id.special_ishot).getVisibility());

		SpecialCityList cities = clickTo(main, R.id.special_layout_depcity, SpecialCityList.class);
		pick(cities, "北京");
		back(cities, main, 0);
		assertEquals("北京", text(main, R.id.special_text_depcity));
		View shanghai = row(main, R.id.special_flight_city_text2, "上海");
		assertEquals("¥380", text(shanghai, R.id.special_flight_city_text3));

		shanghai.performClick();
		SpecialTicketList tickets = open(SpecialTicketList.class, shadowOf(main).getNextStartedActivity());
		View first = ticket(tickets, 0);
		assertEquals(day(29), text(first, R.id.special_text_ticket1));
		assertEquals("北京首都", text(first, R.id.special_text_ticket4));
		window(tickets, R.id.special_pop_2);
		ListView list = (ListView) tickets.findViewById(R.id.special_listview_ticket);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(day(14), text(ticket(tickets, i), R.id.special_text_ticket1));
		}
	}

	/** Job 2: 上海's calendar, filtered to 北京, shows the lowest fare in 40 days; its row goes on to book, which first asks for a login. */
	@Test
	public void fortyDayCalendar() throws Exception {
		SpecialMain main = clickTo(launchHome(), R.id.home_btn_tejia, SpecialMain.class);
		click(main, R.id.btn_special_40days);
		SpecialCityList filter = clickTo(main, R.id.title_sift_btn, SpecialCityList.class);
		assertEquals(12, ((ListView) filter.findViewById(R.id.special_listview_citylist)).getAdapter().getCount());
		pick(filter, "北京");
		back(filter, main, 2);
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.special_layout_flightlist);
		assertEquals(1, rows.getChildCount());
		LocalDate cheapest = LocalDate.now().plusDays(14);
		while (cheapest.getDayOfWeek() == DayOfWeek.FRIDAY || cheapest.getDayOfWeek() == DayOfWeek.SUNDAY) {
			cheapest = cheapest.plusDays(1);
		}
		assertEquals("¥380", text(rows.getChildAt(0), R.id.special_flight_40days_text3));
		assertEquals(cheapest + " 07:30", text(rows.getChildAt(0), R.id.special_flight_40days_text4));

		rows.getChildAt(0).performClick();
		Intent next = AppHost.run(main, 30);
		assertNotNull(next);
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
	}

	/** Job 3: a member logs in on the way, books 上海 → 北京's first special ticket for a new passenger, and gets the unpaid order and its payment choice. */
	@Test
	public void bookSpecialFare() throws Exception {
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		UserCalls.register(server, phone, "abc123", "特价会员");
		SpecialMain main = clickTo(launchHome(), R.id.home_btn_tejia, SpecialMain.class);
		row(main, R.id.special_flight_city_text2, "北京").performClick();
		SpecialTicketList tickets = open(SpecialTicketList.class, shadowOf(main).getNextStartedActivity());
		String fare = text(ticket(tickets, 0), R.id.special_text_ticket6);
		SpecialReservation resv = reserveLoggingIn(tickets, phone);
		assertTrue(text(resv, R.id.special_rev_text1).endsWith("上海 → 北京"));
		assertEquals(fare, text(resv, R.id.special_rev_text4));
		assertEquals(phone, text(resv, R.id.special_rev_edit2));
		assertEquals(View.VISIBLE, resv.findViewById(R.id.special_service_insurance).getVisibility());
		resv.findViewById(R.id.special_rev_text7).performClick();
		assertTrue(shadowOf(resv).getNextStartedActivity().getStringExtra("url").endsWith("insPrice=20&terminalType=g"));

		SpecialAddPassenger saved = clickTo(resv, R.id.special_rev_layout_addcust, SpecialAddPassenger.class);
		SpecialPassenger form = clickTo(saved, R.id.special_rev_layout_addcust, SpecialPassenger.class);
		type(form, R.id.special_p_name, "李特价");
		type(form, R.id.special_p_cardno, "310101198001011234");
		type(form, R.id.special_p_tel, phone);
		savePassenger(form, saved, resv);
		ViewGroup passengers = (ViewGroup) resv.findViewById(R.id.special_rev_layout_cust);
		assertTrue(text(passengers.getChildAt(0), R.id.tv_name).endsWith("李特价"));

		AtyReservationOrderDisplay order = book(resv);
		assertTrue(text(order, R.id.tv_orderNo).length() > 0);
		View ticket = ((ViewGroup) order.findViewById(R.id.layout_firstPassenger)).getChildAt(0);
		assertTrue(text(ticket, R.id.tv_ticketPrice).startsWith(fare));
		clickTo(order, R.id.btn_next, AtyReservationPaymentGateway.class);
	}

	/** Confirms the passenger form, then picks the first saved passenger for the booking form. */
	private void savePassenger(Activity form, SpecialAddPassenger saved, SpecialReservation resv) throws Exception {
		form.findViewById(R.id.special_p_confirm).performClick();
		back(form, saved, 0);
		ListView people = (ListView) saved.findViewById(R.id.special_rev_listview_addpassenger);
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		saved.findViewById(R.id.special_passenger_confirm).performClick();
		back(saved, resv, 1);
	}

	/** Job 3 abroad: 上海 → 东京's first special ticket for a passport holder added on the international form; the server's order holds that passenger. */
	@Test
	public void bookInternationalSpecialFare() throws Exception {
		String phone = "138" + String.format("%08d", System.nanoTime() % 100000000);
		UserCalls.register(server, phone, "abc123", "国际会员");
		SpecialMain main = clickTo(launchHome(), R.id.home_btn_tejia, SpecialMain.class);
		row(main, R.id.special_flight_city_text2, "东京").performClick();
		SpecialTicketList tickets = open(SpecialTicketList.class, shadowOf(main).getNextStartedActivity());
		SpecialReservation resv = reserveLoggingIn(tickets, phone);
		assertTrue(text(resv, R.id.special_rev_text1).endsWith("上海 → 东京"));

		SpecialAddPassenger saved = clickTo(resv, R.id.special_rev_layout_addcust, SpecialAddPassenger.class);
		SpecialPassengerInternational form = clickTo(saved, R.id.special_rev_layout_addcust, SpecialPassengerInternational.class);
		type(form, R.id.special_p_familyname, "ZHANG");
		type(form, R.id.special_p_personalname, "GUOJI");
		type(form, R.id.special_p_birthday, "19800101");
		type(form, R.id.special_p_cardno, "E" + phone.substring(3));
		type(form, R.id.special_p_carddate, "20350101");
		type(form, R.id.special_p_tel, phone);
		savePassenger(form, saved, resv);

		AtyReservationOrderDisplay order = book(resv);
		BookingCalls.Passenger held = BookingCalls.order(text(order, R.id.tv_orderNo)).passengers.get(0);
		assertEquals("ZHANG/GUOJI", held.shownName());
		assertEquals("E" + phone.substring(3), held.cardNo);
		assertEquals("CHN", held.country);
		assertEquals("20350101", held.cardExpiry);
	}

	/** From a route's ticket list, taps the first ticket, logs in on the way and taps it again: the booking form. */
	SpecialReservation reserveLoggingIn(SpecialTicketList tickets, String phone) throws Exception {
		ListView list = (ListView) tickets.findViewById(R.id.special_listview_ticket);
		list.performItemClick(ticket(tickets, 0), 0, 0);
		UserLogin login = open(UserLogin.class, waitForScreen(tickets, 30));
		type(login, R.id.id_phoneandemail, phone);
		type(login, R.id.id_password, "abc123");
		login.findViewById(R.id.id_go_new).performClick();
		waitForScreen(login, 20);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

		list.performItemClick(ticket(tickets, 0), 0, 0);
		SpecialReservation resv = open(SpecialReservation.class, waitForScreen(tickets, 30));
		waitForScreen(resv, 10);
		return resv;
	}

	/** Accepts the terms and books: the created order's screen. */
	AtyReservationOrderDisplay book(SpecialReservation resv) throws Exception {
		((CheckBox) resv.findViewById(R.id.special_rev_checkbox_2)).setChecked(true);
		Instrumentation device = ReflectionHelpers.getField(resv, "mInstrumentation");
		device.addMonitor(PARCELLING);
		try {
			resv.findViewById(R.id.special_rev_button5).performClick();
		} finally {
			device.removeMonitor(PARCELLING);
		}
		AtyReservationOrderDisplay order = open(AtyReservationOrderDisplay.class, waitForScreen(resv, 30));
		waitForScreen(order, 20);
		return order;
	}

	/** Window rule: none are sold in the first week, so the no-ticket link stands in place of the list and leads to the ordinary booking. */
	@Test
	public void firstWeekHasNoSpecialFares() throws Exception {
		SpecialMain main = clickTo(launchHome(), R.id.home_btn_tejia, SpecialMain.class);
		row(main, R.id.special_flight_city_text2, "广州").performClick();
		SpecialTicketList tickets = open(SpecialTicketList.class, shadowOf(main).getNextStartedActivity());
		window(tickets, R.id.special_pop_1);
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.special_layout_noticket).getVisibility());
		assertEquals(View.GONE, tickets.findViewById(R.id.special_listview_ticket).getVisibility());
		tickets.findViewById(R.id.special_text_noticket).performClick();
		assertEquals(AtyReservationEntry.class.getName(), waitForScreen(tickets, 5).getComponent().getClassName());
	}

	/**
	 * On a device an intent's extras are copied (parcelled) when the screen starts; Robolectric
	 * keeps the very objects, so SpecialReservation's emptying of its passengers after starting the
	 * order would empty the order's too. This monitor copies them as the device does.
	 */
	static final Instrumentation.ActivityMonitor PARCELLING = new Instrumentation.ActivityMonitor() {
		@Override
		public Instrumentation.ActivityResult onStartActivity(Intent intent) {
			Parcel parcel = Parcel.obtain();
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			intent.replaceExtras(Intent.CREATOR.createFromParcel(parcel));
			parcel.recycle();
			return null;
		}
	};

	static String day(int ahead) {
		return LocalDate.now().plusDays(ahead).format(DateTimeFormatter.ofPattern("MM-dd"));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row of SpecialMain's list whose text `id` is `text`. */
	static View row(Activity main, int id, String text) {
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.special_layout_flightlist);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (text.equals(text(rows.getChildAt(i), id))) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static View ticket(SpecialTicketList tickets, int i) {
		ListView list = (ListView) tickets.findViewById(R.id.special_listview_ticket);
		return list.getAdapter().getView(i, null, list);
	}

	/** Chooses a date window in the list's popup. */
	void window(SpecialTicketList tickets, int item) throws Exception {
		click(tickets, R.id.title_special_btn);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/** Taps the city named in SpecialCityList. */
	static void pick(SpecialCityList cities, String name) {
		ListView list = (ListView) cities.findViewById(R.id.special_listview_citylist);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((SpecialCity) list.getAdapter().getItem(i)).getCityName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no city " + name);
	}

	/** Hands the result of a finished screen back to the one that asked for it, which then resumes. */
	static void back(Activity from, Activity to, int requestCode) {
		shadowOf(to).callOnActivityResult(requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		new Instrumentation().callActivityOnResume(to);
	}
}
