/*
 * Tests taxi booking, history, cancelling and recent routes against the stub server's
 * AppointmentCalls.rides list. Screens are reached the way a user reaches them: taxiHome opens the
 * map through the home screen's "more" popup, and each later screen is built from the intent the
 * previous one started. The address chooser hands its result back to a booking form held in an
 * ActivityController; giveBack pauses the form, delivers the result and resumes it, so the form
 * refreshes as it would on a device. seedRide and ride read and write the shared rides list under
 * the server's lock, so tests can put bookings in place and check what a booking stored. setTime
 * and smsCode fill the two inputs that the form's time and code checks depend on.
 */
package com.selnetor.android.taxiAppointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.AppointmentCalls;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.taxiAppointment.service.TaxiAppointmentService;
import com.selnetor.android.taxiAppointment.view.AtyTaxiChooseAddress;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentAdd;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentAddress;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentHistory;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentHome;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentMore;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentSuccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.Map;

/** Taxi booking: book (with the SMS code), history and cancel, recent routes, and the rules they rest on. */
public class TaxiTest extends AppTestBase {

	/** Job 2: from by voice and a suggestion, to from the presets, time, person, mobile and SMS code; the success screen, its history link and share. */
	@Test
	public void bookTaxiWithSmsCodeThenShare() throws Exception {
		// The map is opened through the home screen's popup so that it starts with the same intent
		// a user's tap gives it.
		TaxiAppointmentHome map = taxiHome();
		map.findViewById(R.id.btn_taxi_start).performClick();
		// The form is kept as a controller rather than a plain activity because giveBack must
		// pause and resume it around each returned address.
		ActivityController<TaxiAppointmentAdd> form = Robolectric.buildActivity(TaxiAppointmentAdd.class,
				shadowOf(map).getNextStartedActivity()).setup();
		TaxiAppointmentAdd add = form.get();

		AtyTaxiChooseAddress from = chooser(add, R.id.btn_from);
		click(from, R.id.aty_taxi_choose_address_btn_voice);
		Dialog voice = ShadowDialog.getLatestDialog();
		((TextView) voice.findViewById(android.R.id.edit)).setText("人民广场");
		voice.findViewById(android.R.id.button1).performClick();
		pick(from, "上海市人民广场");
		// The chooser's result must reach the form before the next chooser opens, or tv_from would
		// still be empty.
		giveBack(form, from);
		AtyTaxiChooseAddress to = chooser(add, R.id.btn_to);
		// Tapping the empty search field lists the preset destinations, which pick then finds by
		// the text they show.
		click(to, R.id.aty_taxi_choose_address_txt_search); // an empty field offers the preset destinations
		pick(to, "浦东国际机场T1");
		giveBack(form, to);
		assertEquals("上海市人民广场", text(add, R.id.tv_from));
		assertEquals("浦东国际机场T1", text(add, R.id.tv_to));

		// Two days ahead lies inside the form's booking window of 30 minutes to 60 days ahead.
		setTime(add, LocalDateTime.now().plusDays(2));
		type(add, R.id.et_person, "张三");
		type(add, R.id.et_mobile, "13900021001");
		// Asks the stub to send the SMS code first; smsCode then reads it back from the last
		// message the stub holds for that phone.
		click(add, R.id.verification_code);
		type(add, R.id.et_verification_code, smsCode("13900021001"));
		TaxiAppointmentSuccess done = clickTo(add, R.id.btn_confirm, TaxiAppointmentSuccess.class);
		// Looks up the stored booking by phone to check what the form sent, not only what the
		// success screen shows.
		AppointmentCalls.Ride ride = ride("13900021001");
		assertEquals("预约号  " + ride.orderNo, text(done, R.id.tv_appointment_id));
		// The from-preset booking to this airport destination is expected to store isAirPort as 5
		// and the typed person's name.
		assertEquals("上海市人民广场|浦东国际机场T1|5|张三", ride.addressFrom + "|" + ride.addressTo + "|" + ride.isAirPort + "|" + ride.name);

		TextView note = (TextView) done.findViewById(R.id.tv_appointment_content);
		((Spanned) note.getText()).getSpans(0, note.length(), ClickableSpan.class)[0].onClick(note); // 我的预约
		TaxiAppointmentHistory history = open(TaxiAppointmentHistory.class, shadowOf(done).getNextStartedActivity());
		// The history row shows the ride's id, while the success screen above shows its orderNo.
		assertEquals("预约号：" + ride.id, ((TextView) row(history.getListView(), 0).findViewById(R.id.tv_appointment_id)).getText().toString());

		click(done, R.id.title_share_btn);
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.btn_share_weixin).performClick();
		assertEquals("未检测到微信客户端，请下载最新微信客户端。", ShadowToast.getTextOfLatestToast());
		// The Weibo share is expected to start no screen, so nextStartedActivity stays null.
		share.findViewById(R.id.btn_share_weibo).performClick(); // the Weibo stand-in sends nothing
		assertNull(shadowOf(done).getNextStartedActivity());
	}

	/** Job 3: the map's history button lists this device's booking; its detail cancels it on the server. */
	@Test
	public void historyListsTheBookingAndCancelsIt() throws Exception {
		TaxiAppointmentHome map = taxiHome();
		// A ride seeded with flag "0" is shown as 受理中 (being handled), the state that still allows
		// cancelling.
		AppointmentCalls.Ride ride = seedRide("13900031001", "0");
		TaxiAppointmentHistory history = clickTo(map, R.id.btn_taxi_history, TaxiAppointmentHistory.class);
		View row = row(history.getListView(), 0);
		assertEquals("预约号：" + ride.id, ((TextView) row.findViewById(R.id.tv_appointment_id)).getText().toString());
		row.findViewById(R.id.layout_appointment_more).performClick();
		TaxiAppointmentMore detail = open(TaxiAppointmentMore.class, shadowOf(history).getNextStartedActivity());
		assertEquals("预约状态：受理中", text(detail, R.id.tv_order_status));
		click(detail, R.id.bt_cancle);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The cancel is followed by a fresh detail screen, read from the intent the old one
		// started after the server call.
		TaxiAppointmentMore cancelled = open(TaxiAppointmentMore.class, waitForScreen(detail, 10));
		assertEquals("预约状态：预约取消", text(cancelled, R.id.tv_order_status));
		assertEquals(View.GONE, cancelled.findViewById(R.id.btn_cancle).getVisibility());
		// ride is the very object held in the stub's list, so the server's cancel shows up in its
		// flag, which becomes "4".
		assertEquals("4", ride.flag);
	}

	/** Job 4 and its five-row limit: the newest five routes, a tap prefills a booking; clear empties them. */
	@Test
	public void recentRoutesPrefillBookingAndClear() throws Exception {
		TaxiAppointmentHome map = taxiHome();
		// Six saved routes are added directly through the service, as six bookings would, to test
		// the five-row limit.
		for (int i = 1; i <= 6; i++) { // as six bookings leave them
			TaxiAppointmentService.getInstance().addTaxiAppointmentAddress("起点" + i, "终点" + i, "121.4", "31.2", "121.8", "31.1", "6");
		}
		TaxiAppointmentAddress routes = clickTo(map, R.id.title_taxt_btn, TaxiAppointmentAddress.class);
		ListView list = (ListView) routes.findViewById(R.id.taxiappointmentaddress_listview);
		assertEquals(5, list.getCount());
		// The list runs newest first and keeps five, so position 4 holds 起点2 and the oldest, 起点1,
		// is left out.
		assertEquals("起点2", ((Map<?, ?>) list.getItemAtPosition(4)).get("depa"));
		// A null view is enough because the list's click handler only needs the position; position
		// 0 is the newest route, 起点6.
		list.performItemClick(null, 0, 0);
		TaxiAppointmentAdd add = open(TaxiAppointmentAdd.class, shadowOf(routes).getNextStartedActivity());
		assertEquals("起点6 终点6", text(add, R.id.tv_from) + " " + text(add, R.id.tv_to));

		// Clearing returns to the map and shows the taxi_appointment_clear toast; reopening the
		// routes then lists none.
		TaxiAppointmentHome back = clickTo(routes, R.id.title_clear_btn, TaxiAppointmentHome.class);
		assertEquals(routes.getString(R.string.taxi_appointment_clear), ShadowToast.getTextOfLatestToast());
		TaxiAppointmentAddress none = clickTo(back, R.id.title_taxt_btn, TaxiAppointmentAddress.class);
		assertEquals(0, ((ListView) none.findViewById(R.id.taxiappointmentaddress_listview)).getCount());
	}

	/** The time window (30 minutes to 60 days ahead) and the SMS code: refused before any booking is made. */
	@Test
	public void bookingRefusedOutsideTimeWindowOrWithWrongSmsCode() throws Exception {
		// Opens the form with the extras a recent route passes, so only the person, mobile, time
		// and code are left to fill in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxiAppointmentAdd.class).putExtra("depa", "静安寺")
				.putExtra("fromLongitude", "121.4530").putExtra("fromLatitude", "31.2300").putExtra("arri", "上海站")
				.putExtra("isAirPort", "6"); // as a recent route opens it
		TaxiAppointmentAdd add = open(TaxiAppointmentAdd.class, intent);
		type(add, R.id.et_person, "王五");
		type(add, R.id.et_mobile, "13900041001");
		// With the time left at the form's default of now, the 30-minute lower bound refuses the
		// booking with MCLIENT_ERR400_009.
		click(add, R.id.btn_confirm); // the time is still now
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR400_009"), dialogMessage());
		// 61 days ahead is past the 60-day upper bound and is refused the same way.
		setTime(add, LocalDateTime.now().plusDays(61));
		click(add, R.id.btn_confirm);
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR400_009"), dialogMessage());
		click(add, R.id.tv_time); // a valid day scrolled to, then backed out of: the time stays as shown
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		LocalDateTime soon = LocalDateTime.now().plusDays(2);
		((DatePicker) picker.findViewById(R.id.DatePicker)).updateDate(soon.getYear(), soon.getMonthValue() - 1, soon.getDayOfMonth());
		// Cancelling the dialog must throw away the date scrolled to, so the next confirm is still
		// refused with the earlier time.
		picker.cancel();
		AppHost.run(add, 1);
		click(add, R.id.btn_confirm);
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR400_009"), dialogMessage());

		// Two hours ahead passes the time check, so the next refusal comes only from the SMS code.
		setTime(add, LocalDateTime.now().plusHours(2));
		click(add, R.id.verification_code);
		// Chooses a code that differs from the real one: "111111" when the real code is "000000",
		// and "000000" otherwise.
		type(add, R.id.et_verification_code, smsCode("13900041001").equals("000000") ? "111111" : "000000");
		click(add, R.id.btn_confirm);
		assertEquals(ErrorHelper.getErrorInfo("MCLIENT_ERR400_012"), dialogMessage());
		// A refused code must leave no ride for this phone on the server.
		assertNull(ride("13900041001"));
	}

	/** The cancel rule: a booking the taxi company has confirmed shows no cancel. */
	@Test
	public void confirmedBookingOffersNoCancel() throws Exception {
		// A ride seeded with flag "2" is shown as 预约成功 (confirmed), for which no cancel button may
		// appear.
		seedRide("13900051001", "2");
		TaxiAppointmentHistory history = open(TaxiAppointmentHistory.class,
				new Intent(RuntimeEnvironment.getApplication(), TaxiAppointmentHistory.class).putExtra("isInit", true));
		row(history.getListView(), 0).findViewById(R.id.layout_appointment_more).performClick();
		TaxiAppointmentMore detail = open(TaxiAppointmentMore.class, shadowOf(history).getNextStartedActivity());
		assertEquals("预约状态：预约成功", text(detail, R.id.tv_order_status));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_cancle).getVisibility());
	}

	/** The address chooser: no current-location row without a location fix, an unknown address refused, the last searches offered. */
	@Test
	public void chooserWithoutFixRefusesUnknownAddressAndKeepsSearches() throws Exception {
		// The map here delivers a result without a location fix, which is why the current-location
		// row must stay hidden.
		TaxiAppointmentHome map = taxiHome(); // the map stand-in delivers a result without a fix
		TaxiAppointmentAdd add = clickTo(map, R.id.btn_taxi_start, TaxiAppointmentAdd.class);
		AtyTaxiChooseAddress from = chooser(add, R.id.btn_from);
		click(from, R.id.aty_taxi_choose_address_txt_search);
		assertEquals(View.GONE, from.findViewById(R.id.taxi_location_info).getVisibility());
		type(from, R.id.aty_taxi_choose_address_txt_search, "火星基地");
		click(from, R.id.aty_taxi_choose_address_btn_search);
		// An address the search cannot resolve to a place keeps the chooser open and shows this
		// message.
		assertEquals("请输入一个具体地址！", dialogMessage());
		type(from, R.id.aty_taxi_choose_address_txt_search, "静安寺");
		click(from, R.id.aty_taxi_choose_address_btn_search);
		// A resolvable address finishes the chooser, which is how the form would receive it.
		assertTrue(from.isFinishing());

		AtyTaxiChooseAddress again = chooser(add, R.id.btn_from);
		click(again, R.id.aty_taxi_choose_address_txt_search);
		// The new chooser offers the last search, 静安寺, as the first row of its list.
		assertEquals("静安寺", ((Map<?, ?>) ((ListView) again.findViewById(R.id.aty_taxi_choose_address_listview))
				.getItemAtPosition(0)).get("content"));
	}

	private TaxiAppointmentHome taxiHome() throws Exception {
		Home2 home = launchHome();
		click(home, R.id.home_btn_more);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.home_btn_dache).performClick();
		return open(TaxiAppointmentHome.class, shadowOf(home).getNextStartedActivity());
	}

	private AtyTaxiChooseAddress chooser(Activity form, int button) throws Exception {
		return clickTo(form, button, AtyTaxiChooseAddress.class);
	}

	/** Taps the row of the chooser's list that shows the text. */
	private void pick(AtyTaxiChooseAddress chooser, String shown) throws Exception {
		// Lets the chooser's list fill before it is searched.
		AppHost.run(chooser, 5);
		ListView list = (ListView) chooser.findViewById(R.id.aty_taxi_choose_address_listview);
		for (int i = 0; i < list.getCount(); i++) {
			// containsValue matches the text in any column of the row's map, so a shown address or
			// a suggestion both count.
			if (((Map<?, ?>) list.getItemAtPosition(i)).containsValue(shown)) {
				// Passes no view; the list's click handler works from the position alone.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + shown);
	}

	/** Confirms the chooser's address and hands it back to the booking form, which resumes. */
	private void giveBack(ActivityController<TaxiAppointmentAdd> form, AtyTaxiChooseAddress chooser) throws Exception {
		click(chooser, R.id.aty_taxi_choose_address_btn_search);
		assertTrue(chooser.isFinishing());
		form.pause();
		// The result is delivered between pause and resume, matching the order a device uses when
		// a started screen returns.
		shadowOf(form.get()).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		form.resume();
	}

	/** Picks a ride time in the form's date and time dialog. */
	private void setTime(TaxiAppointmentAdd add, LocalDateTime t) throws Exception {
		click(add, R.id.tv_time);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.DatePicker)).updateDate(t.getYear(), t.getMonthValue() - 1, t.getDayOfMonth());
		TimePicker time = (TimePicker) dialog.findViewById(R.id.TimePicker);
		time.setCurrentHour(t.getHour());
		time.setCurrentMinute(t.getMinute());
		// The positive button applies the date and time to the form; the run after it lets the
		// form show the new time.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(add, 1);
	}

	/** The code in the last text message to the phone. */
	private static String smsCode(String phone) {
		// Keeps only the digits, so a message reading "code 482913, valid 5 minutes" would give
		// "4829135"; the stub's message is expected to carry no digits besides the code.
		return UserCalls.sms(phone).replaceAll("\\D+", "");
	}

	private static View row(ListView list, int i) {
		// The history list has header or footer views, so its adapter is a wrapper; the wrapped
		// adapter's row 0 is the first booking, not a header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertNotNull(rows);
		return rows.getView(i, null, list);
	}

	private AppointmentCalls.Ride ride(String phone) {
		// The rides list is shared with the stub server, so reads and writes here hold the
		// server's lock, as seedRide does.
		synchronized (server) {
			for (AppointmentCalls.Ride ride : AppointmentCalls.rides) {
				if (ride.phoneNo.equals(phone)) {
					return ride;
				}
			}
		}
		// Returns null when no ride has this phone, which the refusal test relies on.
		return null;
	}

	/** A booking made earlier from this device, in a state of the taxi company's (flag). */
	private AppointmentCalls.Ride seedRide(String phone, String flag) {
		AppointmentCalls.Ride ride = new AppointmentCalls.Ride();
		// id, orderNo and phoneNo are all set to the phone, so the phone alone identifies the
		// seeded ride.
		ride.id = ride.orderNo = ride.phoneNo = phone;
		ride.name = "李四";
		ride.addressFrom = "静安寺";
		ride.fromLongitude = "121.4530";
		ride.fromLatitude = "31.2300";
		ride.addressTo = "上海站";
		// The reserved time is one day ahead, inside the booking window, in the stub's minute
		// format.
		ride.reserveDate = LocalDateTime.now().plusDays(1).format(AppointmentCalls.MINUTE);
		ride.orderDate = LocalDateTime.now().format(AppointmentCalls.SECOND);
		// The device id of this installation lets the device's history list pick the seeded ride
		// up.
		ride.deviceId = MyApplication.MYANDROID_UUID;
		ride.flag = flag;
		synchronized (server) {
			AppointmentCalls.rides.add(ride);
		}
		return ride;
	}
}
