package com.selnetor.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.coupon.application.CouponLoginCallBack;
import com.selnetor.android.order.activity.AtyMyOrderDetail;
import com.selnetor.android.order.activity.AtyMyOrderQuery;
import com.selnetor.android.order.activity.OrderLoginCallBack;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.UserCalls;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.activity.Ucenter;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Random;
import java.util.Scanner;

/** Members of the tests (each its own), their orders booked on the server, and the order list as the member works it. */
public abstract class OrdersTestBase extends AppTestBase {

	protected static final String PASSWORD = "trip2pass";
	private static final Random random = new Random();

	/** The manifest's target SDK (see FlightSearchTest); nobody logged in, no saved login. */
	@Before
	public void loggedOutOnTheManifestsSdk() throws Exception {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 10;
		UserPreference.initUserPreference(RuntimeEnvironment.getApplication());
		UserPreference.removeUserPreference("LOGINID");
		UserPreference.removeUserPreference("PASSWORD");
		User.clearUser();
		// a fresh process: the login callbacks keep the screen of their first use
		for (Class<?> c : new Class<?>[] { OrderLoginCallBack.class, CouponLoginCallBack.class }) {
			for (java.lang.reflect.Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}

	protected ServerState.User member(String name) {
		return UserCalls.register(server, "15" + String.format("%09d", random.nextInt(1000000000)), PASSWORD, name);
	}

	protected ServerState.User loggedIn(String name) throws Exception {
		ServerState.User u = member(name);
		assertTrue(User.login(u.loginId, PASSWORD, false, "test"));
		return u;
	}

	/** Home, then the user centre. */
	protected Ucenter ucenter() throws Exception {
		return clickTo(launchHome(), R.id.home_btn_mychunhang, Ucenter.class);
	}

	/** Logs in on the login screen; the screen it goes on to. */
	protected <T extends android.app.Activity> T logIn(UserLogin login, ServerState.User u, Class<T> next) throws Exception {
		type(login, R.id.id_phoneandemail, u.phone);
		type(login, R.id.id_password, PASSWORD);
		login.findViewById(R.id.id_go_new).performClick();
		AppHost.run(login, 20);
		assertEquals("登录成功", dialogMessage());
		press(DialogInterface.BUTTON_NEUTRAL);
		T screen = open(next, AppHost.run(login, 1));
		AppHost.run(screen, 10);
		return screen;
	}

	/** An unpaid order of the first flight from Pudong to Beijing `days` ahead (a round trip when back > 0), for name and ID card pairs. */
	protected BookingCalls.Order book(ServerState.User u, int days, int back, String cabin, String... passengers) throws Exception {
		LocalDate day = LocalDate.now().plusDays(days);
		return BookingCalls.book(server, u, server.flights(day, "PVG", "PEK").get(0), cabin,
				back > 0 ? server.flights(day.plusDays(back), "PEK", "PVG").get(0) : null, cabin, passengers);
	}

	/** The airline issues the tickets of an order (billing never pays: the test does it). */
	protected BookingCalls.Order paid(BookingCalls.Order o) {
		synchronized (server) {
			o.status = BookingCalls.Order.PAID;
			for (BookingCalls.Passenger p : o.passengers) {
				for (BookingCalls.Ticket t : p.tickets) {
					t.status = BookingCalls.Ticket.ISSUED;
					t.tktNo = "781-" + t.orderHeadId;
				}
			}
		}
		return o;
	}

	/** Home, the user centre, My orders, for a member logged in. */
	protected AtyMyOrderQuery myOrders() throws Exception {
		AtyMyOrderQuery list = clickTo(ucenter(), R.id.ucenter_myorder, AtyMyOrderQuery.class);
		AppHost.run(list, 10);
		return list;
	}

	/** My orders as the app reopens it (isInit), for the member logged in. */
	protected AtyMyOrderQuery listed() throws Exception {
		AtyMyOrderQuery list = open(AtyMyOrderQuery.class,
				new Intent(RuntimeEnvironment.getApplication(), AtyMyOrderQuery.class).putExtra("isInit", true));
		AppHost.run(list, 10);
		return list;
	}

	protected static ExpandableListView listView(AtyMyOrderQuery list) {
		return (ExpandableListView) list.findViewById(R.id.order_all_listview);
	}

	/** The row of an order in the list. */
	protected static int group(AtyMyOrderQuery list, String orderNo) {
		ExpandableListView lv = listView(list);
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++) {
			if (texts(row(list, g)).startsWith(orderNo + "\n")) {
				return g;
			}
		}
		throw new AssertionError(orderNo + " not listed");
	}

	protected static View row(AtyMyOrderQuery list, int g) {
		ExpandableListView lv = listView(list);
		return lv.getExpandableListAdapter().getGroupView(g, false, null, lv);
	}

	/** Clicks an order's row, after a long press when `longPress`. */
	protected static void clickRow(AtyMyOrderQuery list, String orderNo, boolean longPress) {
		ExpandableListView lv = listView(list);
		int g = group(list, orderNo);
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
		if (longPress) {
			lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, g), flat, g);
		}
		lv.performItemClick(row(list, g), flat, g);
	}

	/** A plain click on an order: its detail. */
	protected AtyMyOrderDetail detail(AtyMyOrderQuery list, String orderNo) throws Exception {
		clickRow(list, orderNo, false);
		AtyMyOrderDetail detail = open(AtyMyOrderDetail.class, AppHost.run(list, 1));
		AppHost.run(detail, 10);
		return detail;
	}

	/** Long press and click: the order's action row, or null when it does not open. */
	protected static View actions(AtyMyOrderQuery list, String orderNo) {
		clickRow(list, orderNo, true);
		ExpandableListView lv = listView(list);
		int g = group(list, orderNo);
		return lv.isGroupExpanded(g) ? lv.getExpandableListAdapter().getChildView(g, 0, true, null, lv) : null;
	}

	/** The action of that name in an action row. */
	protected static View action(View actions, String name) {
		for (int line : new int[] { R.id.order_more_line_1, R.id.order_more_line_2, R.id.order_more_line_3 }) {
			ViewGroup buttons = (ViewGroup) actions.findViewById(line);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				View b = buttons.getChildAt(i);
				if (name.equals(((TextView) b.findViewById(R.id.order_query_more_info_textview)).getText().toString())) {
					return b.findViewById(R.id.order_query_more_info);
				}
			}
		}
		throw new AssertionError("no action " + name + " in " + texts(actions));
	}

	/** The texts of a view tree, one a line. */
	protected static String texts(View view) {
		StringBuilder s = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			s.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	protected static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null;
	}

	/** Presses a button of the latest alert. */
	protected static void press(int which) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(d);
		d.getButton(which).performClick();
	}

	/** Presses OK on the latest alert and opens the screen it starts. */
	protected <T extends android.app.Activity> T okTo(android.app.Activity from, Class<T> type) throws Exception {
		press(DialogInterface.BUTTON_POSITIVE);
		Intent next = AppHost.run(from, 1);
		assertNotNull(type.getSimpleName() + " not started", next);
		return open(type, next);
	}

	protected static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url.replace("|", "%7C")).openStream();
				Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return s.useDelimiter("\\A").next();
		}
	}

	protected static void assertContains(String text, String part) {
		assertTrue("no \"" + part + "\" in:\n" + text, text.contains(part));
	}
}
