package com.selnetor.android.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.sales.lowestPrice.widget.MinPriceOfSpecSegWidgetConfiguration;
import com.selnetor.android.sales.lowestPrice.widget.MinPriceOfSpecSegWidgetProvider;
import com.selnetor.android.stubserver.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

/** Job 6: the home-screen widget of a route's lowest fare per day. */
public class WidgetTest extends SalesScreens {

	/** Configured route without timed refresh shows 5 days a page, pages right, a day opens its flights; a timed one sets the alarm. */
	@Test
	public void widgetShowsTheRouteFaresPagesAndOpensADay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int id = shadowOf(widgets).createWidget(MinPriceOfSpecSegWidgetProvider.class, R.layout.widget_minprice_specseg);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		configure(app, id, 0); // 不自动刷新: the route and one update at once, no alarm
		assertNull(alarms.peekNextScheduledAlarm());
		deliverToProvider(app);
		View widget = waitFor(widgets, id, R.id.fromCity, "上海");
		assertEquals("今天", text(widget, R.id.tv1_date));
		assertEquals("北京", text(widget, R.id.toCity));
		assertEquals(money(fare(LocalDate.now(), "SHA", "BJS")), text(widget, R.id.tv1_price));
		assertEquals(day(2), text(widget, R.id.tv3_date));
		assertEquals(money(fare(LocalDate.now().plusDays(2), "SHA", "BJS")), text(widget, R.id.tv3_price));

		widget.findViewById(R.id.btn_right).performClick();
		deliverToProvider(app);
		widget = waitFor(widgets, id, R.id.tv1_date, day(5));
		assertEquals(money(fare(LocalDate.now().plusDays(9), "SHA", "BJS")), text(widget, R.id.tv5_price));

		widget.findViewById(R.id.tv2).performClick();
		Intent flights = shadowOf(app).getNextStartedActivity();
		assertEquals(AtyReservationFlightDisplayCase.class.getName(), flights.getComponent().getClassName());
		FlightFilterArg arg = (FlightFilterArg) flights.getSerializableExtra("flightFilterArg");
		assertEquals("SHA", arg.getFromCityThreeCode());
		assertEquals(LocalDate.now().plusDays(6).format(DateTimeFormatter.BASIC_ISO_DATE), arg.getTakeOffDate());

		configure(app, id, 1); // 30 minutes: the alarm sends the widget's updates
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
		assertEquals(id, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
	}

	/** The configuration screen of the widget: picks the route and the refresh choice at the position given, and confirms. */
	private void configure(Application app, int id, int refreshChoice) throws Exception {
		Intent configure = new Intent(app, MinPriceOfSpecSegWidgetConfiguration.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		ActivityController<MinPriceOfSpecSegWidgetConfiguration> config = Robolectric
				.buildActivity(MinPriceOfSpecSegWidgetConfiguration.class, configure).setup();
		AppHost.run(config.get(), 10);
		pickCity(config, R.id.btn_fromCity, "SHA");
		pickCity(config, R.id.btn_toCity, "BJS");
		((Spinner) config.get().findViewById(R.id.refreshTime)).setSelection(refreshChoice);
		config.get().findViewById(R.id.btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(config.get()).getResultCode());
	}

	/**
	 * The system's delivery of the broadcasts sent so far to the provider's manifest receiver (not
	 * routed under Robolectric): a new provider for each, as the system makes.
	 */
	private static void deliverToProvider(Application app) {
		for (Intent sent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			new MinPriceOfSpecSegWidgetProvider().onReceive(app, sent);
		}
		shadowOf(app).clearBroadcastIntents();
	}

	private static String day(int ahead) {
		return String.format("%02d", LocalDate.now().plusDays(ahead).getDayOfMonth());
	}

	/** Lets the provider's query and the looper run until the widget shows the text; returns the widget's view. */
	private static View waitFor(AppWidgetManager widgets, int widgetId, int viewId, String expected) throws Exception {
		for (int i = 0; i < 50 && !expected.equals(text(shadowOf(widgets).getViewFor(widgetId), viewId)); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, text(shadowOf(widgets).getViewFor(widgetId), viewId));
		return shadowOf(widgets).getViewFor(widgetId);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
