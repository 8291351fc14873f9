/*
 * Drives the older check-in from its home screen through passenger entry, the seat preference and
 * the result screens, then checks both the screens and the check-ins stored in CheckinCalls. The
 * flights helper walks the shared entry path and returns whichever screen follows. For one flight
 * that is the passenger list, and for several it is the flight list. checkIn ticks rows on the
 * passenger list and returns the result screen, and row reads one list row as text for comparison.
 * Each test books its orders before any screen starts, so the lookups find them.
 */
package com.selnetor.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnetor.android.R;
import com.selnetor.android.checkin.activity.AtyHomeCheckInActivity;
import com.selnetor.android.checkin.activity.InputUserInfoActivity;
import com.selnetor.android.checkin.activity.LookUpAllResultListActivity;
import com.selnetor.android.checkin.activity.PeopleCanCheckIn;
import com.selnetor.android.checkin.activity.PromptActivity;
import com.selnetor.android.checkin.activity.SelectAirlineActivity;
import com.selnetor.android.checkin.activity.ShowCheckInResult;
import com.selnetor.android.checkin.activity.ShowCheckInResultDetail;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.CheckinCalls;

import org.junit.Test;

/** The older check-in (checkin), from its manifest entry AtyHomeCheckInActivity. */
public class OlderCheckInTest extends CheckInTestBase {

	/** Job 7: name and ID card, a window seat; the result is stored, listed, and its detail shows the QR image. */
	@Test
	public void checkInStoresTheRecordThatTheListAndDetailShow() throws Exception {
		// The order is kept so that ticket(o, 0, 0) can find the stored check-in once the screens
		// are done.
		BookingCalls.Order o = paid(false, tomorrow("CQ8811"), null, "钱一", "310101199001010101");
		// This passenger has one paid flight, so the passenger list follows directly and the
		// flight list is skipped.
		PeopleCanCheckIn people = flights("钱一", "310101199001010101", PeopleCanCheckIn.class);
		assertEquals("CQ8811", text(people, R.id.checkin_airline_go_flight_no));
		// The window label comes from the app's own string resource, so it matches whatever the
		// preference dialog shows; only row 0 is ticked.
		ShowCheckInResult result = checkIn(people, people.getString(R.string.PeopleCanCheckIn_java_window), 0);

		CheckinCalls.CheckIn c = CheckinCalls.checkIns.get(ticket(o, 0, 0));
		// The seat must be digits followed by A or F, such as 12A; the seat itself is the failure
		// message, so a wrong value is visible.
		assertTrue(c.seat, c.seat.matches("\\d+[AF]"));
		assertTrue(text(result, R.id.checkin_result_message).contains("CQ8811"));
		// row trims the joined texts, so a stored seat 12A must read exactly "钱一 12A".
		assertEquals("钱一 " + c.seat, row(result, R.id.checkin_people_select_list_view, 0));
		// Polls up to 50 times and stops as soon as the file named by c.qr exists; the loop itself
		// never fails, so a missing image shows up only at the drawable check below.
		for (int i = 0; i < 50 && !app().getFileStreamPath(c.qr).exists(); i++) {
			waitForScreen(result, 1); // the QR image
		}
		LookUpAllResultListActivity all = clickTo(result, R.id.checkin_suggest_next_step, LookUpAllResultListActivity.class);
		ListView list = (ListView) all.findViewById(R.id.checkin_all_result_list);
		// Only one check-in has been stored in this test, so exactly one row is expected.
		assertEquals(1, list.getCount());
		// A real row view from the adapter is passed so the item listener gets a view along with
		// position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShowCheckInResultDetail detail = next(all, ShowCheckInResultDetail.class, 10);
		assertEquals("钱一", text(detail, R.id.checkin_result_detail_name));
		assertEquals("上海虹桥", text(detail, R.id.checkin_result_detail_initial_airport));
		ImageView qr = (ImageView) detail.findViewById(R.id.checkin_result_detail_two_dimension_code);
		// Up to 20 waits let the detail set its image before the null check.
		for (int i = 0; i < 20 && qr.getDrawable() == null; i++) {
			waitForScreen(detail, 1);
		}
		assertNotNull(qr.getDrawable());
	}

	/**
	 * A passenger with two flights chooses one; a companion checked in before shows its seat, and
	 * checking both in (no seat preference asked for two) stores the one not stored yet as well.
	 */
	@Test
	public void flightIsChosenAndTheCompanionCheckedInBeforeShowsItsSeat() throws Exception {
		// 孙二 first gets an order of her own on CQ8841, so looking her up later finds two flights
		// and lands on the flight list.
		paid(false, tomorrow("CQ8841"), null, "孙二", "310101199001010202");
		// The second order holds 孙三 and 孙二 on CQ8803; at first only 孙三, row 0, is checked in.
		BookingCalls.Order o = paid(false, tomorrow("CQ8803"), null, "孙三", "310101199001010303", "孙二", "310101199001010202");
		checkIn(flights("孙三", "310101199001010303", PeopleCanCheckIn.class), "随机", 0);
		String seat = CheckinCalls.checkIns.get(ticket(o, 0, 0)).seat;

		SelectAirlineActivity flights = flights("孙二", "310101199001010202", SelectAirlineActivity.class);
		ListView list = (ListView) flights.findViewById(R.id.checkin_airline_select_list_view);
		// There is one row per paid flight of 孙二: CQ8841 and CQ8803.
		assertEquals(2, list.getCount());
		// The list order is not assumed: if row 0 is not CQ8803, row 1 must be.
		int at = row(flights, R.id.checkin_airline_select_list_view, 0).startsWith("CQ8803") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		PeopleCanCheckIn people = next(flights, PeopleCanCheckIn.class, 10);
		// The companion's row already carries the seat stored above, followed by a space and more
		// text.
		assertTrue(row(people, R.id.checkin_people_select_list_view, 0).startsWith("孙三 " + seat + " "));
		// Two rows are ticked and the preference is null, so no preference dialog is handled.
		ShowCheckInResult result = checkIn(people, null, 0, 1);
		assertEquals(2, ((ListView) result.findViewById(R.id.checkin_people_select_list_view)).getCount());
		LookUpAllResultListActivity all = clickTo(result, R.id.checkin_suggest_next_step, LookUpAllResultListActivity.class);
		// The list holds both stored check-ins, the earlier one and this one.
		assertEquals(2, ((ListView) all.findViewById(R.id.checkin_all_result_list)).getCount());
	}

	/** AtyHomeCheckInActivity -> prompt -> the passenger's name and ID card from 上海虹桥 -> the screen that follows. */
	<T extends Activity> T flights(String name, String cardNo, Class<T> type) throws Exception {
		AtyHomeCheckInActivity home = start(AtyHomeCheckInActivity.class);
		PromptActivity prompt = clickTo(home, R.id.checkin_01, PromptActivity.class);
		InputUserInfoActivity input = clickTo(prompt, R.id.checkin_suggest_next_step, InputUserInfoActivity.class);
		// The airport chooser is opened only after this wait, so it has entries to choose from.
		waitForScreen(input, 10); // the airports
		click(input, R.id.checkin_input_user_info_starting_airport_layout);
		choose("上海虹桥");
		type(input, R.id.checkin_inbound_input_user_info_user_name, name);
		type(input, R.id.checkin_inbound_input_user_info_ausweis_number, cardNo);
		input.findViewById(R.id.checkin_input_user_name_next_step).performClick();
		// The caller names the screen it expects, which is PeopleCanCheckIn or
		// SelectAirlineActivity.
		return next(input, type, 30);
	}

	/** Ticks the passengers of the rows, goes on (with the seat preference asked for one), and waits for the result. */
	ShowCheckInResult checkIn(PeopleCanCheckIn people, String preference, int... rows) throws Exception {
		ListView list = (ListView) people.findViewById(R.id.checkin_people_select_list_view);
		// Each listed row is ticked in turn; a row past the adapter's count fails in getView.
		for (int row : rows) {
			((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkin_select_people)).setChecked(true);
		}
		people.findViewById(R.id.checkin_suggest_next_step).performClick();
		// A null preference skips the dialog, which is the case when two passengers are ticked.
		if (preference != null) {
			choose(preference);
			confirm();
		}
		return next(people, ShowCheckInResult.class, 50);
	}

	/**
	 * Builds a fresh view of the row and joins its texts, for example "钱一 12A".
	 */
	static String row(Activity activity, int listId, int row) {
		ListView list = (ListView) activity.findViewById(listId);
		return texts(list.getAdapter().getView(row, null, list)).trim();
	}
}
