package com.selnetor.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.selnetor.android.R;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.ServerState;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 7: the older order screens (order/*), which the app reaches only through their manifest entries, and the reminder. */
public class OldOrderScreensTest extends OrdersTestBase {

	@Before
	public void noReminders() {
		for (String slot : new String[] { "BcrCallRemind", "BcrCallRemind2", "BcrCallRemind3", "BcrCallRemind4" }) {
			UserPreference.setUserPreference(slot, "");
		}
	}

	/** The older list and detail of a paid order; a reminder a day before take-off, whose alarm shows the notice; the next reminder names its own flight; cancelling it. */
	@Test
	public void olderScreensRemindBeforeTakeOff() throws Exception {
		ServerState.User u = loggedIn("皇甫松");
		BookingCalls.Order o = paid(book(u, 55, 0, "Y", "皇甫松", "110101198909093333"));
		AtyMyOrderDetail detail = oldDetail(o, "已支付");
		assertContains(texts(detail.findViewById(R.id.orderTable)), "皇甫松\n110101198909093333\n");
		assertTrue(shown(detail.findViewById(R.id.orderDishonour)) && !shown(detail.findViewById(R.id.orderPay)));
		RemindTimeDialog remind = remind(detail);
		remind.findViewById(R.id.oneDay).performClick();
		remind.findViewById(R.id.orderRemindConfirm).performClick();
		assertEquals("航班提醒设置成功", ShadowToast.getTextOfLatestToast());
		ShadowAlarmManager alarms = alarms(detail);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		String day = LocalDate.now().plusDays(55).toString();
		assertEquals(millis(day, "07:30", 24), alarm.triggerAtTime);

		// the system delivers the alarm's broadcast to the receiver it names, the app's process gone meanwhile
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		((BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName()).newInstance()).onReceive(app(), broadcast);
		Field prefs = UserPreference.class.getDeclaredField("preferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Context ctx = SoftBaseInfoHelper.ctx;
		SoftBaseInfoHelper.ctx = null;
		try {
			open(AtyMyOrderRemind.class, AppHost.run(detail, 1));
		} finally {
			SoftBaseInfoHelper.ctx = ctx;
		}
		assertEquals("您乘坐的CQ8801航班将于" + day + " 07:30起飞，请提前到达机场办理乘机手续。", dialogMessage());
		assertEquals("", UserPreference.getUserPreference("BcrCallRemind"));

		// the freed slot's next reminder, for another order's flight, names that flight and time
		BookingCalls.Order later = paid(book(u, 58, 0, "Y", "皇甫松", "110101198909093333"));
		detail = oldDetail(later, "已支付");
		remind(detail).findViewById(R.id.orderRemindConfirm).performClick();
		assertEquals(1, alarms.getScheduledAlarms().size());
		Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		ServerState.Flight flight = later.legs.get(0).flight;
		assertEquals(flight.date + " " + flight.schedule.departs, next.getStringExtra("goTime"));
		remind(detail).findViewById(R.id.orderRemindCancel).performClick();
		assertEquals("已取消航班提醒", ShadowToast.getTextOfLatestToast());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** An unpaid order's older detail offers cancel and pay; pay opens the payment page for the order's total (it stays unpaid); the older rules page. */
	@Test
	public void olderDetailPaysOnThePaymentPage() throws Exception {
		ServerState.User u = loggedIn("独孤平");
		BookingCalls.Order o = book(u, 56, 0, "Y", "独孤平", "110101197010104444");
		AtyMyOrderDetail detail = oldDetail(o, "未支付");
		assertTrue(shown(detail.findViewById(R.id.orderCancel)) && shown(detail.findViewById(R.id.orderPay)));
		assertTrue(!shown(detail.findViewById(R.id.orderDishonour)) && !shown(detail.findViewById(R.id.orderRemind)));
		detail.findViewById(R.id.orderPay).performClick();
		AtyMyOrderPayment payment = open(AtyMyOrderPayment.class, AppHost.run(detail, 1));
		String page = shadowOf((WebView) payment.findViewById(R.id.myWebView1)).getLastLoadedUrl();
		assertContains(page, "&orderNo=" + o.orderNo + "&orderAmount=" + (long) o.total + "&");
		assertContains(fetch(page), "本次未扣款，订单仍为待支付");

		AtyMyOrderDisRules rules = open(AtyMyOrderDisRules.class, new Intent(app(), AtyMyOrderDisRules.class));
		assertContains(fetch(shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl()), "<h3>退票规则</h3>");
	}

	/** Each leg of a round trip gets its alarm, 12 hours before by default; a reminder time already passed is refused. */
	@Test
	public void remindersFollowEachLegAndRefuseAPastTime() throws Exception {
		ServerState.User u = loggedIn("令狐冲");
		BookingCalls.Order trip = paid(book(u, 57, 3, "Y", "令狐冲", "110101196606065555"));
		BookingCalls.Order tomorrow = paid(book(u, 1, 0, "Y", "令狐冲", "110101196606065555"));
		AtyMyOrderDetail detail = oldDetail(trip, "已支付");
		remind(detail).findViewById(R.id.orderRemindConfirm).performClick();
		List<Long> times = new ArrayList<Long>();
		for (ScheduledAlarm a : alarms(detail).getScheduledAlarms()) {
			times.add(a.triggerAtTime);
		}
		times.sort(null);
		ServerState.Flight go = trip.legs.get(0).flight, back = trip.legs.get(1).flight;
		assertEquals(Arrays.asList(millis(go.date.toString(), go.schedule.departs, 12),
				millis(back.date.toString(), back.schedule.departs, 12)), times);

		detail = oldDetail(tomorrow, "已支付");
		RemindTimeDialog remind = remind(detail);
		remind.findViewById(R.id.twoDay).performClick();
		remind.findViewById(R.id.orderRemindConfirm).performClick();
		assertEquals("提醒时间已过，无法设置提醒", dialogMessage());
		assertEquals(2, alarms(detail).getScheduledAlarms().size());
	}

	/** The older list from its manifest entry: the order's row (number, time, status), whose button opens the older detail. */
	AtyMyOrderDetail oldDetail(BookingCalls.Order o, String status) throws Exception {
		AtyMyOrderQuery list = open(AtyMyOrderQuery.class, new Intent(app(), AtyMyOrderQuery.class));
		AppHost.run(list, 10);
		TableLayout table = (TableLayout) list.findViewById(R.id.orderTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			if (texts(table.getChildAt(i)).startsWith(o.orderNo + "\n")) {
				assertEquals(o.orderNo + "\n" + o.created.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
						+ "\n" + status + "\n", texts(table.getChildAt(i)));
				((TableRow) table.getChildAt(i)).getChildAt(3).performClick();
				AtyMyOrderDetail detail = open(AtyMyOrderDetail.class, AppHost.run(list, 1));
				AppHost.run(detail, 2);
				return detail;
			}
		}
		throw new AssertionError(o.orderNo + " not listed");
	}

	static RemindTimeDialog remind(Activity detail) {
		detail.findViewById(R.id.orderRemind).performClick();
		return (RemindTimeDialog) ShadowDialog.getLatestDialog();
	}

	static ShadowAlarmManager alarms(Activity detail) {
		return shadowOf((AlarmManager) detail.getSystemService(Context.ALARM_SERVICE));
	}

	/** The device time `hours` before a date and time. */
	static long millis(String day, String time, int hours) {
		return LocalDateTime.of(LocalDate.parse(day), LocalTime.parse(time)).minusHours(hours)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
