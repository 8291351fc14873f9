package com.selnetor.android.sales;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.widget.CityList;
import com.selnetor.android.home.activity.Home;
import com.selnetor.android.home.activity.InitDataOper;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.reservation.ticket.airlines.domain.model.DestCity;
import com.selnetor.android.stubserver.ServerState;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * The sales pages, the widget and the old home screen, which nothing in the current screens
 * starts: they are entered through their manifest entries, after the app's first start.
 */
public abstract class SalesScreens extends AppTestBase {

	/**
	 * The app as installed and started once: the manifest's targetSdkVersion 10 (Robolectric reports
	 * 24, and refuses the MODE_WORLD_WRITEABLE route file then), and what the launcher Main does on
	 * every start: the data files copied, the installed version read.
	 */
	@Before
	public void appStartedOnce() throws Exception {
		InitDataOper.initData(RuntimeEnvironment.getApplication());
		SoftBaseInfoHelper.init(RuntimeEnvironment.getApplication());
	}

	protected Home home() throws Exception {
		return open(Home.class, new Intent(RuntimeEnvironment.getApplication(), Home.class));
	}

	/** Taps a view; returns the screen it starts, waiting for its tasks, or null. */
	protected Intent tap(Activity from, View view) throws Exception {
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return next != null ? next : waitForScreen(from, 30);
	}

	/** Taps a row of a list; returns the screen it starts, or null. */
	protected Intent tapRow(Activity from, ListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(from).getNextStartedActivity();
		return next != null ? next : waitForScreen(from, 30);
	}

	/** Presses the positive button of the latest alert; returns the screen it starts at once, or null. */
	protected Intent confirm(Activity activity) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps a city button, picks the city of the code in CityList and comes back to the screen. */
	protected void pickCity(ActivityController<? extends Activity> screen, int buttonId, String code) throws Exception {
		Activity activity = screen.get();
		activity.findViewById(buttonId).performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		CityList list = Robolectric.buildActivity(CityList.class, request).setup().get();
		Parcelable[] cities = request.getParcelableArrayExtra("destCitys");
		int p = 0;
		while (!((DestCity) cities[p]).getThreeCode().equals(code)) {
			p++;
		}
		list.getListView().performItemClick(list.getListView().getAdapter().getView(p, null, list.getListView()), p, p);
		shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		screen.pause().resume();
	}

	/** The lowest fare of a day between two places, as the server's timetable sells it, or null. */
	protected Integer fare(LocalDate date, String from, String to) {
		Integer min = null;
		for (ServerState.Flight f : server.flights(date, from, to)) {
			for (ServerState.Cabin c : f.cabins) {
				min = min == null || c.price < min ? c.price : min;
			}
		}
		return min;
	}

	/** A price as the app shows it. */
	protected static String money(Object price) {
		return StringUtil.convertMoneyStr(String.valueOf(price));
	}
}
