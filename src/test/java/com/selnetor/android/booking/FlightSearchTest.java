package com.selnetor.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.ReservationChecker;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.voice.activity.IatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** Jobs 1, 2 and 7 of booking: the search form, the flight list and the voice search. */
public class FlightSearchTest extends AppTestBase {

	/** Job 1: cities from the route lists, swapped, a date from the picker; the list shows the server's flights. */
	@Test
	public void searchFormFindsTheSeededFlights() throws Exception {
		AtyReservationEntry entry = entry();
		pickCity(entry, R.id.btn_fromCity, "SHA");
		pickCity(entry, R.id.btn_toCity, "XMN");
		click(entry, R.id.exchangeCityButton);
		LocalDate day = LocalDate.now().plusDays(4);
		pickDate(entry, R.id.btn_resv_goDate, day);
		AtyReservationFlightDisplayCase list = tapTo(entry, R.id.btn_ok, AtyReservationFlightDisplayCase.class);
		AppHost.run(list, 20);
		assertEquals("厦门→上海", text(list, R.id.title));
		assertEquals("18:20 高崎", rowText(list, 0, R.id.tv_oriInfo));
		int cheapest = server.flights(day, "XMN", "SHA").get(0).cabins.stream().mapToInt(c -> c.price).min().getAsInt();
		assertEquals("¥" + cheapest, rowText(list, 0, R.id.tv_price));
		LocalDate last = LocalDate.now().plusDays(120); // the last day the date picker takes
		assertTrue(ReservationChecker.isValidFlightDate(last.getYear(), last.getMonthValue() - 1, last.getDayOfMonth()));
	}

	/** Job 2: a flight row opens its cabins and their rules; the date bar re-queries another day. */
	@Test
	public void flightListShowsCabinsRulesAndOtherDays() throws Exception {
		AtyReservationEntry entry = entry();
		pickCity(entry, R.id.btn_fromCity, "HGH");
		pickCity(entry, R.id.btn_toCity, "CAN");
		LocalDate day = LocalDate.now().plusDays(9);
		while (server.flights(day, "HGH", "CAN").isEmpty()) {
			day = day.plusDays(1);
		}
		pickDate(entry, R.id.btn_resv_goDate, day);
		AtyReservationFlightDisplayCase list = tapTo(entry, R.id.btn_ok, AtyReservationFlightDisplayCase.class);
		AppHost.run(list, 20);
		LinearLayout flights = (LinearLayout) list.findViewById(R.id.flights_container);
		flights.getChildAt(0).performClick();
		ViewGroup cabins = (ViewGroup) flights.getChildAt(1).findViewById(R.id.cabin_container);
		assertEquals(View.VISIBLE, flights.getChildAt(1).getVisibility());
		assertEquals(server.flights(day, "HGH", "CAN").get(0).cabins.size(), cabins.getChildCount());
		TextView cheapest = (TextView) cabins.getChildAt(0).findViewById(R.id.cabin_textview_1);
		assertEquals("经济舱折扣", cheapest.getText().toString());

		cabins.getChildAt(0).findViewById(R.id.linearlayout_detail).performClick();
		View rules = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("经济舱折扣（R3舱）", ((TextView) rules.findViewById(R.id.cabin_detail_title)).getText().toString());
		assertTrue(((ViewGroup) rules.findViewById(R.id.cabin_detail_layout)).getChildCount() >= 4);

		LocalDate other = day.plusDays(1);
		View otherDay = list.findViewById(R.id.flightDateNavigationBar).findViewWithTag(other.toString());
		otherDay.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		AtyReservationFlightDisplayCase again = show(AtyReservationFlightDisplayCase.class, next);
		AppHost.run(again, 20);
		boolean flies = server.flights(other, "HGH", "CAN").size() > 0;
		assertEquals(flies, ((LinearLayout) again.findViewById(R.id.flights_container)).getChildCount() > 0);
	}

	/** A round trip: the outbound pick opens the list of the return leg, from the destination back. */
	@Test
	public void roundTripGoesOnToTheReturnLeg() throws Exception {
		AtyReservationEntry entry = entry();
		pickCity(entry, R.id.btn_fromCity, "SHA");
		pickCity(entry, R.id.btn_toCity, "CTU");
		click(entry, R.id.btn_resv_type_double);
		pickDate(entry, R.id.btn_resv_goDate, LocalDate.now().plusDays(6));
		pickDate(entry, R.id.btn_resv_backDate, LocalDate.now().plusDays(8));
		AtyReservationFlightDisplayCase go = tapTo(entry, R.id.btn_ok, AtyReservationFlightDisplayCase.class);
		AppHost.run(go, 20);
		LinearLayout flights = (LinearLayout) go.findViewById(R.id.flights_container);
		ViewGroup cabins = (ViewGroup) flights.getChildAt(1).findViewById(R.id.cabin_container);
		cabins.getChildAt(cabins.getChildCount() - 1).findViewById(R.id.cabin_rev).performClick();
		AtyReservationFlightDisplayCase back = show(AtyReservationFlightDisplayCase.class, shadowOf(go).getNextStartedActivity());
		AppHost.run(back, 20);
		assertEquals("成都→上海", text(back, R.id.title));
	}

	/** A route and day nothing flies gives the app's no-flight message. */
	@Test
	public void noFlightShowsTheAppsMessage() throws Exception {
		AtyReservationEntry entry = entry();
		pickCity(entry, R.id.btn_fromCity, "SHA");
		pickCity(entry, R.id.btn_toCity, "CKG");
		LocalDate day = LocalDate.now().plusDays(3);
		while (!server.flights(day, "SHA", "CKG").isEmpty()) {
			day = day.plusDays(1);
		}
		pickDate(entry, R.id.btn_resv_goDate, day);
		AtyReservationFlightDisplayCase list = tapTo(entry, R.id.btn_ok, AtyReservationFlightDisplayCase.class);
		AppHost.run(list, 20);
		assertEquals("没有查询到航班!", dialogMessage());
	}

	/** Job 7: the typed-in request goes to the server, which reads the cities and the date; the list opens. */
	@Test
	public void voiceSearchOpensTheFlightList() throws Exception {
		AtyReservationEntry entry = entry();
		IatActivity voice = tapTo(entry, R.id.title_voice_btn, IatActivity.class);
		AppHost.run(voice, 10);
		click(voice, R.id.btnStart);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(android.R.id.edit)).setText("后天从北京到西安");
		dialog.findViewById(android.R.id.button1).performClick();
		AtyReservationFlightDisplayCase list = show(AtyReservationFlightDisplayCase.class, shadowOf(voice).getNextStartedActivity());
		AppHost.run(list, 20);
		assertEquals("北京→西安", text(list, R.id.title));
		assertEquals(server.flights(LocalDate.now().plusDays(2), "BJS", "XIY").size() * 2,
				((LinearLayout) list.findViewById(R.id.flights_container)).getChildCount());
	}

	// ---- as the user does it

	static final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/**
	 * Builds and shows the screen an intent names, then lets its tasks run. As on a device, the
	 * screen gets its own copy of the extras (parcelled), and its controller is kept to come back to it.
	 */
	static <T extends Activity> T show(Class<T> type, Intent intent) throws Exception {
		assertNotNull(type.getSimpleName() + " not started; last dialog: " + lastDialog(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> screen = Robolectric.buildActivity(type, delivered(intent)).setup();
		screens.put(screen.get(), screen);
		AppHost.run(screen.get(), 5);
		return screen.get();
	}

	static String lastDialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof android.app.AlertDialog ? String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()) : String.valueOf(d);
	}

	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Taps a view and shows the screen it starts (AppTestBase.clickTo loses a screen started at once). */
	static <T extends Activity> T tapTo(Activity from, int viewId, Class<T> type) throws Exception {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return show(type, next != null ? next : AppHost.run(from, 50));
	}

	/** A screen gets the result of the one it started, and comes to the front again. */
	static void backTo(Activity screen, Intent request, Activity child) throws Exception {
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, delivered(shadowOf(child).getResultIntent()));
		screens.get(screen).pause().resume();
		AppHost.run(screen, 2);
	}

	private AtyReservationEntry entry() throws Exception {
		AtyReservationEntry entry = tapTo(launchHome(), R.id.home_btn_yuding, AtyReservationEntry.class);
		AppHost.run(entry, 20);
		return entry;
	}

	/** Opens a city list from the form and taps the row of a city code; the form gets the pick. */
	static void pickCity(Activity form, int button, String code) throws Exception {
		form.findViewById(button).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		while (!CityList.class.getName().equals(pick.getComponent().getClassName())) {
			pick = shadowOf(form).getNextStartedActivityForResult().intent;
		}
		CityList cities = show(CityList.class, pick);
		ListView lv = cities.getListView();
		ListAdapter adapter = lv.getAdapter();
		Object[] all = pick.getParcelableArrayExtra("destCitys");
		int row = -1;
		for (int i = 0; i < all.length; i++) {
			if (code.equals(((DestCity) all[i]).getThreeCode())) {
				row = i;
			}
		}
		assertTrue(code + " not in the list", row >= 0);
		lv.performItemClick(adapter.getView(row, null, lv), row, row);
		backTo(form, pick, cities);
	}

	/** Opens the date picker of a form row and sets a day. */
	static void pickDate(Activity form, int row, LocalDate day) throws Exception {
		form.findViewById(row).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(form, 1);
	}

	static String rowText(Activity list, int flight, int id) {
		View row = ((LinearLayout) list.findViewById(R.id.flights_container)).getChildAt(flight * 2);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
