/*
 * Drives the current my-orders screens under Robolectric against the stub server's state. Each
 * test books orders for a user, reaches the list or the detail by clicking through, and checks
 * what the screens show and what status the server's order and ticket objects hold afterwards.
 * Dialog text is read back through ShadowDialog, and started screens are taken from AppHost.run
 * and opened with open. The language field is changed only inside a try block and restored in
 * finally, while the notice preference is set before use rather than assumed. The helpers at the
 * end count notices, collect a detail's check boxes and read fee-dialog lines.
 */
package com.selnetor.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.order.activity.AtyMyOrderDetail;
import com.selnetor.android.order.activity.AtyMyOrderDisRules;
import com.selnetor.android.order.activity.AtyMyOrderQuery;
import com.selnetor.android.order.activity.DishonourConfirmDialog;
import com.selnetor.android.order.application.OrderQueryFacadeImpl;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.OrderDishonourAccesserImpl;
import com.selnetor.android.order.infrastructure.persistence.RequestParamEncrypt;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.ServerState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1 to 5 of my orders (the current screens, order/activity) and the rules they rest on. */
public class MyOrdersTest extends OrdersTestBase {

	/**
	 * Compared by exact message text, so any change to the screen's wording breaks the count in
	 * notices().
	 */
	static final String NOTICE = "长按订单可进行支付、取消、退票、改期等操作";

	/** Job 1: behind login, ten orders a page, the next page at the end; the long-press notice until "don't show again". */
	@Test
	public void ordersAreListedPageByPageWithTheNoticeOnce() throws Exception {
		ServerState.User u = member("欧阳明");
		List<BookingCalls.Order> orders = new ArrayList<BookingCalls.Order>();
		for (int i = 0; i < 12; i++) {
			// The day offset grows from 30 to 41, and the ID suffix runs from 1000 to 1011, giving
			// 18 digits, so each of the twelve orders is distinct.
			orders.add(book(u, 30 + i, 0, "Y", "欧阳明", "11010119800101" + (1000 + i)));
		}
		// Forces the notice on, in case an earlier run ticked "don't show again"; without this the
		// count below would be 0.
		UserPreference.setUserPreference("showLongClickNotice", true);
		AtyMyOrderQuery list = logIn(clickTo(ucenter(), R.id.ucenter_myorder, UserLogin.class), u, AtyMyOrderQuery.class);
		assertEquals(1, notices());
		// The negative button is the choice that suppresses the notice; the later reopening of the
		// list depends on it.
		press(DialogInterface.BUTTON_NEGATIVE);

		ExpandableListView lv = listView(list);
		// Only the first page is loaded, so ten of the twelve orders appear.
		assertEquals(10, lv.getExpandableListAdapter().getGroupCount());
		BookingCalls.Order newest = orders.get(11);
		// The newest order, booked last at index 11, is in row 0, so the list is newest first.
		assertEquals(newest.orderNo + "\n" + newest.created.toLocalDate() + "\n待支付\n", texts(row(list, 0)));
		// Arguments are first visible 0, visible count = total count = item count, which reports
		// the last item as on screen and asks for the next page.
		list.onScroll(lv, 0, lv.getCount(), lv.getCount()); // the end of the list is on screen
		AppHost.run(list, 10);
		assertEquals(12, lv.getExpandableListAdapter().getGroupCount());
		// No footer is left once all twelve orders are loaded.
		assertEquals(0, lv.getFooterViewsCount());
		// Newest first means the first booked order ends up in the last group, 11 of 0 to 11.
		assertEquals(11, group(list, orders.get(0).orderNo));

		listed();
		// Reopening the list after the negative press must not show the notice a second time.
		assertEquals(1, notices());
	}

	/** Job 2: the detail shows each ticket with its flight and fees, the total, and the buttons of an unpaid order. */
	@Test
	public void detailShowsTicketsFeesTotalAndButtons() throws Exception {
		ServerState.User u = loggedIn("司马青");
		BookingCalls.Order o = book(u, 45, 0, "B", "司马青", "110101198203034444", "司马蓝", "110101198404045555");
		AtyMyOrderDetail detail = detail(myOrders(), o.orderNo);
		String table = texts(detail.findViewById(R.id.orderTable));
		// Second passenger's only ticket; its fare is checked in the fee line of the table.
		BookingCalls.Ticket t = o.passengers.get(1).tickets.get(0);
		assertContains(table, "司马蓝\n/  110101198404045555\n");
		assertContains(table, ":   " + o.orderNo + "\n");
		assertContains(table, ":   CQ8801\n");
		assertContains(table, ":   07:30  上海浦东\n");
		assertContains(table, "票价\n:¥" + t.fare + "\n机建/燃油\n:¥50.0/¥20.0\n");
		assertContains(table, ":   未出票\n");
		assertTrue(checkBoxes(detail).isEmpty());
		// The cast drops the fraction, so a total of 1234.0 must show as "¥1234".
		assertEquals("¥" + (long) o.total, text(detail, R.id.tv_ordertotal));
		// An unpaid order offers pay and cancel but neither refund nor change.
		assertTrue(shown(detail.findViewById(R.id.orderPay)) && shown(detail.findViewById(R.id.orderCancel)));
		assertFalse(shown(detail.findViewById(R.id.orderDishonour)) || shown(detail.findViewById(R.id.orderChangeFlight)));
	}

	/** Job 3: an unpaid order cancelled from the list's actions, another from its detail; both cancelled on the server and in the list. */
	@Test
	public void unpaidOrdersAreCancelledFromTheListAndTheDetail() throws Exception {
		ServerState.User u = loggedIn("诸葛云");
		BookingCalls.Order first = book(u, 46, 0, "Y", "诸葛云", "110101197505056666");
		BookingCalls.Order second = book(u, 47, 0, "Y", "诸葛云", "110101197505056666");
		AtyMyOrderQuery list = myOrders();
		action(actions(list, first.orderNo), "取消订单").performClick();
		assertEquals("确定要取消该订单吗？", dialogMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(list, 10);
		assertEquals("订单已取消", dialogMessage());
		// OK on the result dialog leads back to a fresh list, which is then reloaded before its
		// row is read.
		list = okTo(list, AtyMyOrderQuery.class);
		AppHost.run(list, 10);
		assertEquals(first.orderNo + "\n" + first.created.toLocalDate() + "\n已取消\n", texts(row(list, group(list, first.orderNo))));
		assertEquals(BookingCalls.Order.CANCELLED, first.status);

		AtyMyOrderDetail detail = detail(list, second.orderNo);
		click(detail, R.id.orderCancel);
		press(DialogInterface.BUTTON_POSITIVE);
		AppHost.run(detail, 10);
		assertEquals("订单已取消", dialogMessage());
		okTo(detail, AtyMyOrderQuery.class);
		// OK from the detail must also close the detail itself, not only start the list.
		assertTrue(detail.isFinishing());
		assertEquals(BookingCalls.Order.CANCELLED, second.status);
	}

	/** Job 4: refund a ticket from the list's action: its fee lines, the rules page, the refund; the other ticket stays issued. */
	@Test
	public void aTicketIsRefundedWithItsFeesAndRules() throws Exception {
		ServerState.User u = loggedIn("欧阳雪");
		BookingCalls.Order o = paid(book(u, 48, 0, "B", "欧阳雪", "110101199001017777", "欧阳冰", "110101199202028888"));
		AtyMyOrderQuery list = myOrders();
		action(actions(list, o.orderNo), "申请退票").performClick();
		// The list action starts the detail; AppHost.run returns the intent it started.
		AtyMyOrderDetail detail = open(AtyMyOrderDetail.class, AppHost.run(list, 1));
		AppHost.run(detail, 10);
		// A paid order hides cancel and pay.
		assertFalse(shown(detail.findViewById(R.id.orderCancel)) || shown(detail.findViewById(R.id.orderPay)));
		List<CheckBox> boxes = checkBoxes(detail);
		// One box per refundable ticket: two passengers, two boxes.
		assertEquals(2, boxes.size());

		// Only the first ticket is ticked, so the second must stay issued.
		boxes.get(0).setChecked(true);
		Dialog fees = refundFees(detail);
		BookingCalls.Ticket t = o.passengers.get(0).tickets.get(0);
		// For a fare of 850 this gives 850 * 8 / 100 = 68, so the refund line must read total
		// minus 68.
		long charge = Math.round(t.fare * 8 / 100); // 经济舱 (0.85 of the full fare): 8% of the fare
		assertEquals("订单总额：" + (long) t.total(), line(fees, R.id.orderTotalPrices));
		assertEquals("票价： " + (long) t.fare, line(fees, R.id.orderPrices));
		assertEquals("机建费：  50", line(fees, R.id.orderAirportFee));
		assertEquals("扣除手续费：  " + charge, line(fees, R.id.orderDeductFee));
		assertEquals("实退金额：  " + ((long) t.total() - charge), line(fees, R.id.orderTrueDis));
		fees.findViewById(R.id.rules).performClick();
		AtyMyOrderDisRules rules = open(AtyMyOrderDisRules.class, AppHost.run(detail, 1));
		String page = shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Setting.getSetting("order_dishonour_rules_url"), page);
		assertContains(fetch(page), "经济舱（B舱）退票：收取票面价8%的退票费。");

		// The fee dialog is asked for again through the refund button before confirming, after the
		// rules page was opened.
		refundFees(detail).findViewById(R.id.orderDishonourConfirm).performClick();
		AppHost.run(detail, 10);
		assertEquals("退票申请已提交", dialogMessage());
		list = okTo(detail, AtyMyOrderQuery.class);
		assertEquals(BookingCalls.Ticket.REFUNDED, t.status);
		assertEquals(BookingCalls.Ticket.ISSUED, o.passengers.get(1).tickets.get(0).status);
		AppHost.run(list, 10);
		detail = detail(list, o.orderNo);
		assertContains(texts(detail.findViewById(R.id.orderTable)), ":   已退票\n");
		// A refunded ticket loses its box, leaving only the other passenger's.
		assertEquals(1, checkBoxes(detail).size());
	}

	/** Job 5: pay hands over to the booking's payment choice, unpaid; from a Taiwan device (money class 141), list and detail alike, to the NT$ web payment. */
	@Test
	public void payingHandsOverToThePaymentChoice() throws Exception {
		ServerState.User u = loggedIn("上官飞");
		BookingCalls.Order o = book(u, 49, 0, "Y", "上官飞", "110101198606069999");
		AtyMyOrderDetail detail = detail(myOrders(), o.orderNo);
		detail.findViewById(R.id.orderPay).performClick();
		Intent pay = AppHost.run(detail, 1);
		assertEquals(o.orderNo, pay.getStringExtra("orderNo"));
		AtyReservationPaymentGateway gateway = open(AtyReservationPaymentGateway.class, pay);
		AppHost.run(gateway, 10);
		// The gateway builds its choices in code; the view with id 1 is expected to be the credit
		// card entry.
		assertEquals("信用卡", ((TextView) gateway.findViewById(1)).getText().toString());

		String lang = MyApplication.MYANDROID_LANG;
		MyApplication.MYANDROID_LANG = "zh-TW";
		try {
			// The list is reopened after the language change, so its pay action follows the new
			// language.
			AtyMyOrderQuery list = listed();
			action(actions(list, o.orderNo), "支付").performClick();
			AtyReservationPaymentGatewayWebView web = open(AtyReservationPaymentGatewayWebView.class, AppHost.run(list, 1));
			AppHost.run(web, 10);
			String page = shadowOf((WebView) web.findViewById(R.id.myWebView1)).getLastLoadedUrl();
			assertContains(page, "payGate=43");
			assertContains(fetch(page), "本次未扣款，订单仍为待支付");
			AtyMyOrderDetail twDetail = detail(listed(), o.orderNo);
			twDetail.findViewById(R.id.orderPay).performClick();
			// The detail's pay button must lead to the same web payment as the list action.
			assertEquals(AtyReservationPaymentGatewayWebView.class.getName(), AppHost.run(twDetail, 1).getComponent().getClassName());
		} finally {
			MyApplication.MYANDROID_LANG = lang;
		}
		// Neither payment route may change the server's order status.
		assertEquals(BookingCalls.Order.UNPAID, o.status);
	}

	/** The actions an order's state allows: unpaid pay or cancel, paid change or refund (not within 24 hours of take-off), cancelled none; no orders, the message. */
	@Test
	public void actionsFollowTheOrderState() throws Exception {
		ServerState.User u = loggedIn("东方白");
		BookingCalls.Order unpaid = book(u, 50, 0, "Y", "东方白", "110101197707071111");
		BookingCalls.Order paid = paid(book(u, 51, 0, "Y", "东方白", "110101197707071111"));
		BookingCalls.Order cancelled = book(u, 52, 0, "Y", "东方白", "110101197707071111");
		// Marked cancelled directly on the server object, bypassing the cancel flow.
		cancelled.status = BookingCalls.Order.CANCELLED;
		// Departs today, inside 24 hours of take-off, so refund must be missing from its actions.
		BookingCalls.Order today = paid(book(u, 0, 0, "Y", "东方白", "110101197707071111"));
		AtyMyOrderQuery list = listed();
		assertEquals("支付\n取消订单\n", texts(actions(list, unpaid.orderNo)));
		assertEquals("申请改期\n申请退票\n", texts(actions(list, paid.orderNo)));
		assertEquals("申请改期\n", texts(actions(list, today.orderNo)));
		// A cancelled order has no action view at all.
		assertNull(actions(list, cancelled.orderNo));

		// A new user with no orders, so the list shows its empty text.
		loggedIn("东方红");
		list = listed();
		assertEquals("暂无订单\n", texts(list.findViewById(R.id.orderAllList)));
	}

	/** A ticket refunded already is refused, at the refund and at the fee preview of a screen opened before. */
	@Test
	public void aRefundedTicketIsRefused() throws Exception {
		ServerState.User u = loggedIn("慕容秋");
		BookingCalls.Order later = paid(book(u, 54, 0, "Y", "慕容秋", "110101196808082222"));
		AtyMyOrderQuery list = listed();
		// The detail is opened before the refund, so it still shows the ticket's box.
		AtyMyOrderDetail detail = detail(list, later.orderNo);
		// Loads the ticket list straight from the facade with the order number passed through
		// RequestParamEncrypt, bypassing the screens.
		List<TicketOrder> ticket = OrderQueryFacadeImpl.getInstance().orderDetailQuery(new OrderDetailQueryArgument(
				RequestParamEncrypt.getParamInfo(later.orderNo), 0, "zh_CN")).getTickets();
		OrderDishonourAccesserImpl refunds = new OrderDishonourAccesserImpl();
		assertEquals("1001", refunds.ticketOrderDishonour(ticket, u.userId));
		// The same tickets refunded a second time return a different code from the first call.
		assertEquals("2001", refunds.ticketOrderDishonour(ticket, u.userId));
		checkBoxes(detail).get(0).setChecked(true);
		click(detail, R.id.orderDishonour);
		AppHost.run(detail, 10);
		assertEquals("该机票当前状态不能退票", dialogMessage());
		// Built directly over the already refunded tickets; its own fee query should be refused
		// and the dialog close itself.
		Dialog fees = new DishonourConfirmDialog(detail, ticket, u.userId); // its own fee query refused too
		fees.show();
		AppHost.run(detail, 2);
		assertFalse(fees.isShowing());
	}

	/** How many times the long-press notice was shown. */
	static int notices() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a missing message into "null", so a dialog without one never
			// matches.
			n += d instanceof android.app.AlertDialog && NOTICE.equals(String.valueOf(
					shadowOf((android.app.AlertDialog) d).getMessage())) ? 1 : 0;
		}
		return n;
	}

	static List<CheckBox> checkBoxes(AtyMyOrderDetail detail) {
		List<CheckBox> boxes = new ArrayList<CheckBox>();
		TableLayout table = (TableLayout) detail.findViewById(R.id.orderTable);
		for (int i = 0; i < table.getChildCount(); i++) {
			// Each child of the table is cast to TableRow; rows whose first cell is a CheckBox are
			// those of refundable tickets.
			View first = ((TableRow) table.getChildAt(i)).getChildAt(0);
			if (first instanceof CheckBox) {
				boxes.add((CheckBox) first);
			}
		}
		return boxes;
	}

	/** The refund button: the fee lines of the ticked tickets. */
	Dialog refundFees(AtyMyOrderDetail detail) throws Exception {
		click(detail, R.id.orderDishonour);
		AppHost.run(detail, 10);
		Dialog fees = ShadowDialog.getLatestDialog();
		// Fails at once if the refund button showed no dialog, instead of reading lines from an
		// older dialog.
		assertTrue(fees.isShowing());
		return fees;
	}

	static String line(Dialog dialog, int id) {
		// The view with this id must exist in the dialog and be a TextView, or the cast fails.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
