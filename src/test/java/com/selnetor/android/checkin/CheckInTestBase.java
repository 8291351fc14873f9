package com.selnetor.android.checkin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.User;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;

/** Check-in tests: paid orders for tomorrow's flights (open for online check-in), and the ways through the screens. */
public abstract class CheckInTestBase extends AppTestBase {

	static final Random random = new Random();

	/** Each test starts logged out, and leaves no login behind (the JVM is shared). */
	@Before
	@After
	public void loggedOut() throws Exception {
		UserPreference.initUserPreference(app());
		User.clearUser();
		for (String key : new String[] { "LOGINID", "PASSWORD", "REALNAME" }) {
			UserPreference.removeUserPreference(key);
		}
	}

	/** A new member (unique phone), logged in or not. */
	protected ServerState.User member(String name, boolean login) throws Exception {
		ServerState.User u = UserCalls.register(server, "13" + String.format("%09d", random.nextInt(1000000000)), "abc123", name);
		assertTrue(!login || User.login(u.loginId, "abc123", false, "test"));
		return u;
	}

	/** Tomorrow's flight of a number (every flight used here flies daily). */
	protected ServerState.Flight tomorrow(String no) {
		for (int i = 0; i < server.timetable.size(); i++) {
			if (server.timetable.get(i).no.equals(no)) {
				return server.flight((int) LocalDate.now().plusDays(1).toEpochDay() * 1000 + i);
			}
		}
		return null;
	}

	/** An order of a new member for adults (name, card number pairs) in a cabin with seats left, paid: its tickets issued. */
	protected BookingCalls.Order paid(boolean login, ServerState.Flight go, ServerState.Flight back, String... people) throws Exception {
		String cabin = null;
		for (int i = go.cabins.size() - 1; i >= 0; i--) {
			boolean left = !"S".equals(go.cabins.get(i).cabinClass.level) && BookingCalls.seatsLeft(go, go.cabins.get(i)) >= people.length / 2;
			cabin = left && (back == null || BookingCalls.seatsLeft(back, back.cabins.get(i)) >= people.length / 2)
					? go.cabins.get(i).cabinClass.name : cabin;
		}
		return BookingCalls.issue(BookingCalls.book(server, member(people[0], login), go, cabin, back, cabin, people), "880-");
	}

	protected static String ticket(BookingCalls.Order o, int passenger, int leg) {
		return o.passengers.get(passenger).tickets.get(leg).orderHeadId;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens a screen from its manifest entry with string and boolean extras (name, value, ...). */
	protected <T extends Activity> T start(Class<T> type, Object... extras) throws Exception {
		Intent intent = new Intent(app(), type);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean) {
				intent.putExtra((String) extras[i], (Boolean) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		T activity = open(type, intent);
		AppHost.run(activity, 10);
		return activity;
	}

	/** Waits for the screen an activity starts (its tasks and the server working meanwhile) and opens it. */
	protected <T extends Activity> T next(Activity from, Class<T> type, int tenths) throws Exception {
		Intent next = AppHost.run(from, tenths);
		assertNotNull(type.getSimpleName() + " not started; " + dialogMessage(), next);
		return open(type, next);
	}

	/** Picks the item of the latest choice dialog that starts as given. */
	protected static void choose(String item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		int at = -1;
		for (int i = 0; i < items.length; i++) {
			at = items[i].toString().startsWith(item) ? i : at;
		}
		assertTrue(item + " not in " + Arrays.toString(items), at >= 0);
		shadowOf(dialog).clickOnItem(at);
	}

	/** Presses the latest dialog's positive button. */
	protected static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The address a web view was given to load. */
	protected static String loaded(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** A page as the web view would fetch it (non-ASCII characters of the address encoded). */
	protected static String fetch(String url) throws Exception {
		InputStream in = new URL(new URI(url).toASCIIString()).openStream();
		Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		in.close();
		return text;
	}

	/** The text of a page. */
	protected static String page(String url) throws Exception {
		return fetch(url).replaceAll("<[^>]*>", "");
	}

	/** The texts shown in a view, each followed by a space. */
	protected static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().length() == 0 ? "" : ((TextView) view).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}
}
