/*
 * Robolectric tests of the fare-watch appointment screens, entered the way a member enters them.
 * logIn registers a member on the server, launches the home screen and logs in through the 预约
 * entry of Home2's More menu, ending on AppointmentHome. The tests then either fill the add and
 * update forms or seed watches straight into AppointmentCalls.watches under the server's lock,
 * re-enter the list, and check the screens and the stored watches. home and member are set by
 * logIn, so every test calls it first, and reenter, seedWatch and watches depend on it.
 */
package com.selnetor.android.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.appointment.view.AppointmentAdd;
import com.selnetor.android.appointment.view.AppointmentFlightDisplay;
import com.selnetor.android.appointment.view.AppointmentHome;
import com.selnetor.android.appointment.view.AppointmentUpdate;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationInfoFillIn;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.AppointmentCalls;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Fare-watch appointments, behind login: add, list, edit, delete, the match, and the rules they rest on. */
public class AppointmentTest extends AppTestBase {

	/**
	 * Set by logIn; more() opens this screen's menu to re-enter the appointment screens.
	 */
	private Home2 home;
	/**
	 * The registered member; its userId tags seeded watches and selects them in watches().
	 */
	private ServerState.User member;

	/** Job 1: a watch added with the city pickers, dates and price is listed, then edited and deleted on the server. */
	@Test
	public void watchAddedListedEditedDeleted() throws Exception {
		AppointmentHome first = logIn("13800011001");
		// A new member's first AppointmentHome shows the guide animation.
		assertEquals(View.VISIBLE, first.findViewById(R.id.appointment_animation_1).getVisibility()); // the guide, once
		// addForm returns only once the form's cities have loaded, so the pickers below have a
		// list.
		ActivityController<AppointmentAdd> form = addForm(first);
		pickCity(form, R.id.btn_fromcity, "SHA");
		pickCity(form, R.id.btn_tocity, "BJS");
		AppointmentAdd add = form.get();
		// The window runs from 20 to 24 days ahead, four days long, inside the under-14-day rule
		// checked in the last test.
		LocalDate earliest = LocalDate.now().plusDays(20), latest = earliest.plusDays(4);
		pickDate(add, R.id.btn_earlist_date, earliest);
		pickDate(add, R.id.btn_latest_date, latest);
		type(add, R.id.et_top_price, "400");
		type(add, R.id.et_is_sms_notify, "13800011001");
		// Saving sends the watch to the server and returns to AppointmentHome; this member's first
		// stored watch must be the one just added.
		AppointmentHome list = clickTo(add, R.id.btn_save, AppointmentHome.class);
		AppointmentCalls.Watch watch = watches().get(0);
		// The server stores the city codes, both dates as LocalDate prints them, and the price and
		// mobile as typed.
		assertEquals("SHA BJS " + earliest + " " + latest + " 400 13800011001", watch.fromCityCode + " " + watch.toCityCode
				+ " " + watch.earliestDate + " " + watch.latestDate + " " + watch.topPrice + " " + watch.mobile);
		// The row names cities by their Chinese names, SHA as 上海 and BJS as 北京.
		assertEquals("上海-北京", rowText(list, 0, R.id.tv_appointment_city));
		// The content joins both dates in MM月dd日 form with 至, then 低于, the price and 元的机票.
		assertEquals(day(earliest) + "至" + day(latest) + "低于400元的机票", rowText(list, 0, R.id.tv_appointment_content));

		// The row's layout_appointment_com opens the edit screen.
		row(list, 0).findViewById(R.id.layout_appointment_com).performClick();
		AppointmentUpdate edit = open(AppointmentUpdate.class, shadowOf(list).getNextStartedActivity());
		assertEquals("400", text(edit, R.id.et_top_price));
		type(edit, R.id.et_top_price, "350");
		list = clickTo(edit, R.id.btn_save, AppointmentHome.class);
		// The Watch object read before the edit now holds 350, so the update changed that stored
		// record rather than adding another.
		assertEquals("350", watch.topPrice);
		assertEquals(day(earliest) + "至" + day(latest) + "低于350元的机票", rowText(list, 0, R.id.tv_appointment_content));
		// Push is turned off on the server; the form is then reopened and saved unchanged, and
		// push must still be off afterwards.
		watch.push = false; // push notices off: saved again as it is, they stay off
		// Re-entering reloads the list from the server.
		list = reenter();
		row(list, 0).findViewById(R.id.layout_appointment_com).performClick();
		list = clickTo(open(AppointmentUpdate.class, shadowOf(list).getNextStartedActivity()), R.id.btn_save, AppointmentHome.class);
		assertFalse(watch.push);

		row(list, 0).findViewById(R.id.layout_appointment_com).performClick();
		edit = open(AppointmentUpdate.class, shadowOf(list).getNextStartedActivity());
		// The delete button asks for confirmation; its positive button confirms.
		click(edit, R.id.title_del_btn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After deleting, AppointmentHome starts again within a second.
		list = open(AppointmentHome.class, waitForScreen(edit, 10));
		assertTrue(watches().isEmpty());
		// With no watches the list is left without any adapter.
		assertEquals(null, ((ListView) list.findViewById(R.id.xListView)).getAdapter()); // no rows
	}

	/** The match: a watch with a fare at or under its price offers 预定, which opens its flights and goes on to booking; one above it does not. */
	@Test
	public void matchedWatchOffersItsFlights() throws Exception {
		logIn("13800021001");
		LocalDate earliest = LocalDate.now().plusDays(30);
		// No fare on SHA–BJS is as low as 200, so this watch stays unmatched.
		seedWatch("SHA", "BJS", earliest, 3, "200"); // no fare of the route is that low
		// The cheapest cabins cost 380 or 410, both under 420, so this watch matches.
		seedWatch("SHA", "BJS", earliest, 3, "420"); // the cheapest cabin is 380 or 410
		AppointmentHome list = reenter();
		// Row 0 shows the 420 watch, which was seeded second.
		assertTrue(rowText(list, 0, R.id.tv_appointment_content).endsWith("低于420元的机票"));
		// Only the matched row shows the 预定 layout; the unmatched one has it GONE.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.layout_appointment_reserve).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.layout_appointment_reserve).getVisibility());
		// In the server's list for this member, index 1 holds the 420 watch, which now has a match
		// time; the 200 watch at index 0 has none.
		assertTrue(!watches().get(1).matchTime.isEmpty() && watches().get(0).matchTime.isEmpty());

		// 预定 starts AppointmentFlightDisplay with a FlightFilterArg built from the watch.
		row(list, 0).findViewById(R.id.layout_appointment_reserve).performClick();
		Intent flights = shadowOf(list).getNextStartedActivity();
		assertEquals(AppointmentFlightDisplay.class.getName(), flights.getComponent().getClassName());
		FlightFilterArg filter = (FlightFilterArg) flights.getSerializableExtra("flightFilterArg");
		// The filter carries both codes, the price and the earliest date in BASIC_ISO_DATE form
		// (yyyyMMdd).
		assertEquals("SHA BJS 420 " + earliest.format(DateTimeFormatter.BASIC_ISO_DATE), filter.getFromCityThreeCode() + " "
				+ filter.getToCityThreeCode() + " " + filter.getTopPrice() + " " + filter.getEarliestDate());

		AppointmentFlightDisplay display = open(AppointmentFlightDisplay.class, flights);
		AppHost.run(display, 10);
		// Children alternate a flight's row and its cabin view, so the even children are flights.
		ViewGroup shown = (ViewGroup) display.findViewById(R.id.flights_container); // a flight's row, then its cabins
		for (int i = 0; i < shown.getChildCount(); i += 2) {
			String price = ((TextView) shown.getChildAt(i).findViewById(R.id.tv_price)).getText().toString();
			// All non-digits are stripped from the shown price, so a price shown with a currency
			// sign and 380 gives 380; no shown flight may cost more than 420.
			assertTrue(price, Integer.parseInt(price.replaceAll("\\D", "")) <= 420);
		}
		// The first flight is clicked, then the cabin_rev button in the child after it.
		shown.getChildAt(0).performClick();
		shown.getChildAt(1).findViewById(R.id.cabin_rev).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the fare rules
		// Accepting the fare rules must lead to the booking form within two seconds.
		assertEquals(AtyReservationInfoFillIn.class.getName(), waitForScreen(display, 20).getComponent().getClassName());
	}

	/** The list: five rows; a refresh brings the server's total (ten), which refuses another add; load-more shows all. */
	@Test
	public void listShowsFiveRowsRefreshesAndLoadsMore() throws Exception {
		logIn("13800031001");
		// Six watches are seeded, yet the list shows five, the size of its first page.
		for (int i = 0; i < 6; i++) {
			seedWatch("SHA", "CAN", LocalDate.now().plusDays(10 + i), 2, "100");
		}
		AppointmentHome list = reenter();
		XListViewRows rows = new XListViewRows(list);
		assertEquals(5, rows.count());
		// Four more watches appear on the server after the list has loaded, making ten.
		for (int i = 0; i < 4; i++) { // made meanwhile on another device
			seedWatch("SHA", "XMN", LocalDate.now().plusDays(10 + i), 2, "100");
		}
		// After the pull the list still shows five rows, but row 0 is now an XMN watch, so the
		// refresh reloaded from the server.
		rows.pull();
		assertEquals(5, rows.count());
		assertEquals("上海-厦门", rowText(list, 0, R.id.tv_appointment_city));
		// At ten watches the add button shows notify_add_appointment instead of opening the form.
		click(list, R.id.title_add_btn);
		assertEquals(list.getString(R.string.notify_add_appointment), dialogMessage());
		// Load-more brings the rest, ten rows in all.
		rows.loadMore();
		assertEquals(10, rows.count());
		// The member's watches are removed under the server's lock, the same lock seedWatch and
		// watches() take on this map.
		synchronized (server) { // all deleted meanwhile on another device
			AppointmentCalls.watches.values().removeIf(w -> member.userId.equals(w.userId));
		}
		// A refresh with nothing left on the server must clear every row.
		rows.pull();
		assertEquals(0, rows.count());
	}

	/** The form's checks: a window of 14 days or more, a price over 9999 and a malformed mobile are refused before any call. */
	@Test
	public void addFormRefusesLongWindowHighPriceAndBadMobile() throws Exception {
		AppointmentAdd add = addForm(logIn("13800041001")).get();
		LocalDate earliest = LocalDate.now().plusDays(5);
		pickDate(add, R.id.btn_earlist_date, earliest);
		// A window of 14 days is refused with 052; 13 days passes the date check, and the price
		// 10000 then fails with 051, being over 9999.
		pickDate(add, R.id.btn_latest_date, earliest.plusDays(14));
		type(add, R.id.et_top_price, "500");
		click(add, R.id.btn_save);
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR200_052"), dialogMessage());
		pickDate(add, R.id.btn_latest_date, earliest.plusDays(13));
		type(add, R.id.et_top_price, "10000");
		click(add, R.id.btn_save);
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR200_051"), dialogMessage());
		type(add, R.id.et_top_price, "500");
		// A five-digit mobile is refused with 042.
		type(add, R.id.et_is_sms_notify, "12345");
		click(add, R.id.btn_save);
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR200_042"), dialogMessage());
		// No watch reached the server, so all three checks come before any call.
		assertTrue(watches().isEmpty());
	}

	/** A new member logs in from Home2's More → 预约 (UserLogin); the first AppointmentHome shows its guide. */
	private AppointmentHome logIn(String phone) throws Exception {
		// Registers the member with the fixed password that the login form gets below.
		member = UserCalls.register(server, phone, "pass1234", "赵六");
		// Clears the login first, otherwise the 预约 entry would skip UserLogin.
		User.clearUser(); // a member of an earlier test may still be logged in
		home = launchHome();
		// Without a login, the 预约 entry starts UserLogin.
		Intent next = more(R.id.home_btn_yuyue);
		UserLogin login = open(UserLogin.class, next);
		type(login, R.id.id_phoneandemail, phone);
		type(login, R.id.id_password, "pass1234");
		click(login, R.id.id_go_new);
		// Waits for the login reply; the neutral button of the dialog it shows continues to
		// AppointmentHome.
		waitForScreen(login, 20);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		return open(AppointmentHome.class, waitForScreen(login, 10));
	}

	/** Home2's More → 预约 again, as the logged-in member. */
	private AppointmentHome reenter() throws Exception {
		return open(AppointmentHome.class, more(R.id.home_btn_yuyue));
	}

	private Intent more(int entry) throws Exception {
		// More opens a popup window; the entry is clicked in the latest popup's content.
		click(home, R.id.home_btn_more);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		// Waits up to two seconds for the entry's screen to start.
		return waitForScreen(home, 20);
	}

	private ActivityController<AppointmentAdd> addForm(AppointmentHome list) throws Exception {
		list.findViewById(R.id.title_add_btn).performClick();
		// The form is kept as a controller so that pickCity can pause and resume it.
		ActivityController<AppointmentAdd> form = Robolectric.buildActivity(AppointmentAdd.class,
				shadowOf(list).getNextStartedActivity()).setup();
		// The from-city label ends with ':' until the cities have loaded; waits at most 50 steps
		// of a tenth of a second.
		for (int i = 0; i < 50 && text(form.get(), R.id.tv_from_city).endsWith(":"); i++) { // the cities are loading
			AppHost.run(form.get(), 1);
		}
		return form;
	}

	/** Picks a city in CityList and hands it back to the form, which resumes. */
	private void pickCity(ActivityController<? extends Activity> form, int button, String code) throws Exception {
		form.get().findViewById(button).performClick();
		CityList cities = open(CityList.class, shadowOf(form.get()).getNextStartedActivity());
		ListView list = cities.getListView();
		// Scans the rows for the code; clicking the matching row finishes CityList, which also
		// ends the loop.
		for (int i = 0; i < list.getCount() && !cities.isFinishing(); i++) {
			if (code.equals(((DestCity) list.getItemAtPosition(i)).getThreeCode())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertTrue("no city " + code, cities.isFinishing());
		// Pausing, handing over CityList's result, then resuming the form follows the order a
		// device uses when a picked result comes back.
		form.pause();
		shadowOf(form.get()).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		form.resume();
	}

	private void pickDate(Activity form, int button, LocalDate date) throws Exception {
		click(form, button);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so one is taken off the month value.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(form, 1);
	}

	/** A watch the member made earlier: `days` days from `earliest`, at most `price`. */
	private void seedWatch(String from, String to, LocalDate earliest, int days, String price) {
		AppointmentCalls.Watch w = new AppointmentCalls.Watch();
		// Seeds under the server's lock; bookId is w, the map's current size and the userId, so
		// the first watch gets w0 followed by the userId.
		synchronized (server) {
			w.bookId = "w" + AppointmentCalls.watches.size() + member.userId;
			w.userId = member.userId;
			w.fromCityCode = from;
			// City names come from the server's own city table, so the rows show the same names as
			// with picked cities.
			w.fromCityName = server.cities.get(from).name;
			w.toCityCode = to;
			w.toCityName = server.cities.get(to).name;
			w.earliestDate = earliest.toString();
			// latestDate is days after earliest; with days 3 the window ends three days after it.
			w.latestDate = earliest.plusDays(days).toString();
			w.topPrice = price;
			// Notices are allowed from 0900 to 2100, and push starts on, as a new watch would have
			// it.
			w.notifyTime = "0900-2100";
			w.push = true;
			AppointmentCalls.watches.put(w.bookId, w);
		}
	}

	private List<AppointmentCalls.Watch> watches() {
		synchronized (server) {
			// Returns this member's watches, read under the server's lock.
			return AppointmentCalls.watches(member.userId);
		}
	}

	private static String day(LocalDate d) {
		// Formats as MM月dd日, with the month and day in two digits each, as the list rows show
		// them.
		return d.format(DateTimeFormatter.ofPattern("MM月dd日"));
	}

	private static View row(AppointmentHome list, int i) {
		ListView view = (ListView) list.findViewById(R.id.xListView);
		// The list wraps its adapter with a header and footer, so the row is built from the
		// wrapped adapter to keep positions from 0.
		return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getView(i, null, view);
	}

	private static String rowText(AppointmentHome list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** The rows of AppointmentHome's list, its pull-to-refresh and its load-more footer. */
	private static class XListViewRows {
		final AppointmentHome screen;
		final ListView list;

		XListViewRows(AppointmentHome screen) {
			this.screen = screen;
			this.list = (ListView) screen.findViewById(R.id.xListView);
		}

		int count() {
			// Counts only the wrapped adapter's rows, leaving out the header and footer.
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		}

		void pull() throws Exception {
			long t = SystemClock.uptimeMillis();
			// A down, a 400-pixel move downward and an up, all at the same time, work as a
			// pull-to-refresh.
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
			// 25 tenths of a second cover the two-second delay before the reload.
			AppHost.run(screen, 25); // the list reloads two seconds later
		}

		void loadMore() throws Exception {
			HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
			((ViewGroup) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
			AppHost.run(screen, 25);
		}
	}
}
