package com.selnetor.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.checkinNew.application.BoardingPassUtil;
import com.selnetor.android.flight.checkin.activity.AtyCheckInBoardCard;
import com.selnetor.android.flight.checkin.activity.AtyCheckInChooseTicket;
import com.selnetor.android.flight.checkin.activity.AtyCheckInResv;
import com.selnetor.android.flight.checkin.activity.AtyCheckInSelectSeat;
import com.selnetor.android.flight.checkin.activity.AtySecondOrderDisplay;
import com.selnetor.android.flight.checkin.activity.AtySubOrderPayment;
import com.selnetor.android.flight.checkin.activity.AtySubOrderPaymentGateway;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.CheckinCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Check-in with add-ons (flight/checkin), from the manifest entry AtyCheckInChooseTicket with the order's number. */
public class CheckInAddOnsTest extends CheckInTestBase {

	/** Job 3: baggage and a meal priced by the server are booked with the check-in and shown with their total. */
	@Test
	public void addOnsAreBookedWithTheServerPrices() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8801"), null, "周一", "310101199001011001");
		AtyCheckInResv resv = resv(o.orderNo).get();
		assertEquals("[航空意外险, 逾重行李, 餐食, 选座]", labels(resv).toString());
		spinner(resv, 1).setSelection(2);
		spinner(resv, 2).setSelection(1);
		AtySecondOrderDisplay display = nextFrom(resv, AtySecondOrderDisplay.class);

		assertEquals("￥135", text(display, R.id.sub_prod_total_price));
		String shown = texts(display.findViewById(R.id.layout_money_info));
		assertTrue(shown, shown.startsWith("周一 ") && shown.contains("逾重行李10公斤: ¥100") && shown.contains("牛肉饭: ¥35"));
		assertTrue(CheckinCalls.checkIns.containsKey(ticket(o, 0, 0)));
	}

	/**
	 * Job 3, seats: a seat picked on the seat page shows on the row; released again (CancelSelectSeatTask)
	 * the row clears, and with nothing added check-in goes straight to the boarding card.
	 */
	@Test
	public void seatPickedThenReleasedAndCheckInOnlyShowsTheBoardingCard() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8801"), null, "周二", "310101199001011002");
		ActivityController<AtyCheckInResv> c = resv(o.orderNo);
		AtyCheckInSelectSeat select = seatPage(c);
		Matcher link = Pattern.compile("<a href=\"([^\"]*)\">(\\d+[A-F])</a>").matcher(fetch(loaded(select, R.id.reselect_seat)));
		String url = null, seat = null;
		while (link.find()) { // the last free seat
			url = link.group(1);
			seat = link.group(2);
		}
		WebView web = (WebView) select.findViewById(R.id.reselect_seat);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
		runPageScript(select);
		click(select, R.id.confirmSeat);
		returnTo(c, select);
		assertEquals(seat, seatRow(c.get()).getText().toString());

		select = seatPage(c);
		runPageScript(select);
		click(select, R.id.cancelSeat);
		returnTo(c, select);
		assertEquals("点击选座", seatRow(c.get()).getText().toString());

		AtyCheckInBoardCard card = nextFrom(c.get(), AtyCheckInBoardCard.class);
		String checkedIn = CheckinCalls.checkIns.get(ticket(o, 0, 0)).seat;
		assertEquals("周二 CQ8801 " + checkedIn, card(card, 0));
		assertTrue(checkedIn + " is the released seat", !checkedIn.equals(seat));
	}

	/** Job 4: the add-ons are paid through the sub-order's gateways and the sub-order payment page; nothing is paid. */
	@Test
	public void addOnPaymentPagesLeaveTheSubOrderUnpaid() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8801"), null, "周三", "310101199001011003");
		AtyCheckInResv resv = resv(o.orderNo).get();
		spinner(resv, 1).setSelection(1);
		AtySecondOrderDisplay display = nextFrom(resv, AtySecondOrderDisplay.class);
		AtySubOrderPaymentGateway gateways = clickTo(display, R.id.payNow, AtySubOrderPaymentGateway.class);
		ListView banks = (ListView) gateways.findViewById(R.id.myListView);
		banks.performItemClick(null, 0, 0);
		AtyReservationPaymentGatewayWebView web = next(gateways, AtyReservationPaymentGatewayWebView.class, 5);
		String page = page(loaded(web, R.id.myWebView1));
		assertTrue(page, page.contains("逾重行李5公斤：¥50") && page.contains("应付金额：¥50") && page.contains("未扣款"));

		Matcher no = Pattern.compile("子订单号：(\\S+)").matcher(page);
		assertTrue(no.find());
		String subOrder = no.group(1);
		AtySubOrderPayment pay = start(AtySubOrderPayment.class, "isInit", true, "totalFee", "50", "flightBgAppId", subOrder,
				"moneyClassId", "0", "payGate", "29", "secondPayGate", "ICBCCREDIT", "gateFlag", "1");
		page = page(loaded(pay, R.id.myWebView1));
		assertTrue(page, page.contains("支付方式：工商银行信用卡") && page.contains("未扣款"));
		WebView payPage = (WebView) pay.findViewById(R.id.myWebView1);
		shadowOf(payPage).getWebViewClient().onPageStarted(payPage, loaded(pay, R.id.myWebView1), null);
		callBridge(payPage, "click", "onAndroid", "", "1"); // the page reports the payment submitted
		assertEquals(pay.getString(R.string.second_buy_pay_notice_info), dialogMessage());
		assertEquals(50, CheckinCalls.subOrderTotal(subOrder), 0);
	}

	/** Job 5: cancelling the add-ons keeps the check-in; the boarding card shows, the sub-order owes nothing. */
	@Test
	public void cancelledAddOnsKeepTheCheckIn() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8801"), null, "周四", "310101199001011004");
		AtyCheckInResv resv = resv(o.orderNo).get();
		spinner(resv, 0).setSelection(1);
		AtySecondOrderDisplay display = nextFrom(resv, AtySecondOrderDisplay.class);
		assertEquals("￥20", text(display, R.id.sub_prod_total_price));
		display.findViewById(R.id.cancelBuy).performClick();
		AtyCheckInBoardCard card = next(display, AtyCheckInBoardCard.class, 20);

		String id = ticket(o, 0, 0);
		assertEquals("周四 CQ8801 " + CheckinCalls.checkIns.get(id).seat, card(card, 0));
		for (CheckinCalls.Item i : CheckinCalls.items.values()) {
			assertTrue(!i.orderHeadId.equals(id) || i.cancelled == (i.type != CheckinCalls.CHECKIN_TYPE));
		}
	}

	/**
	 * Job 6: the boarding cards of the checked-in legs ("null" and a leg not checked in are left
	 * out), under the success banner, or without it when only watched (watchCheckInInfo).
	 */
	@Test
	public void boardCardsShowTheCheckedInLegsInEachMode() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8803"), tomorrow("CQ8804"), "周五", "310101199001011005");
		String go = ticket(o, 0, 0), back = ticket(o, 0, 1);
		assertEquals("Y", new BoardingPassUtil().obtainBoardingPass("周五", o.orderNo, "SHA", go).getString("statusCode"));

		AtyCheckInBoardCard card = start(AtyCheckInBoardCard.class, "isInit", true, "orderHeadIds", go + "," + back + ",null");
		assertEquals(View.VISIBLE, card.findViewById(R.id.checkin_success_info).getVisibility());
		assertEquals(1, ((LinearLayout) card.findViewById(R.id.layout_board_card)).getChildCount());
		assertEquals("周五 CQ8803 " + CheckinCalls.checkIns.get(go).seat, card(card, 0));
		card = start(AtyCheckInBoardCard.class, "isInit", true, "orderHeadIds", go + "," + back, "operate", "watchCheckInInfo");
		assertEquals(View.GONE, card.findViewById(R.id.checkin_success_info).getVisibility());
		assertEquals(1, ((LinearLayout) card.findViewById(R.id.layout_board_card)).getChildCount());
	}

	/** On a round trip each leg's spinner books its own leg: baggage chosen for the outbound only is one item. */
	@Test
	public void eachLegsSpinnerBooksItsOwnLeg() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8803"), tomorrow("CQ8804"), "周六", "310101199001011006");
		AtyCheckInResv resv = resv(o.orderNo).get();
		assertEquals("[航空意外险, 去程逾重行李, 回程逾重行李, 去程餐食, 回程餐食, 去程选座, 回程选座]", labels(resv).toString());
		spinner(resv, 1).setSelection(3);
		AtySecondOrderDisplay display = nextFrom(resv, AtySecondOrderDisplay.class);
		assertEquals("￥200", text(display, R.id.sub_prod_total_price));
		assertTrue(CheckinCalls.checkIns.containsKey(ticket(o, 0, 1)));
	}

	/** Nothing is asked of the server before the rules are confirmed. */
	@Test
	public void checkInNeedsTheRulesConfirmed() throws Exception {
		BookingCalls.Order o = paid(true, tomorrow("CQ8801"), null, "周七", "310101199001011007");
		AtyCheckInChooseTicket choose = start(AtyCheckInChooseTicket.class, "isInit", true, "orderNo", o.orderNo);
		assertEquals("周七", text(choose, R.id.checkin_name));
		click(choose, R.id.checkIn);
		assertEquals("请先阅读并同意相关条款", dialogMessage());
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	// ---- the way through the screens

	/** The order's check-in screen, all its tickets ticked, the rules confirmed, then "check in": the add-on screen. */
	ActivityController<AtyCheckInResv> resv(String orderNo) throws Exception {
		AtyCheckInChooseTicket choose = start(AtyCheckInChooseTicket.class, "isInit", true, "orderNo", orderNo);
		click(choose, R.id.checkinConfirm);
		choose.findViewById(R.id.checkIn).performClick();
		Intent next = shadowOf(choose).getNextStartedActivity();
		ActivityController<AtyCheckInResv> c = Robolectric.buildActivity(AtyCheckInResv.class, next).setup();
		AppHost.run(c.get(), 10);
		return c;
	}

	/** The labels of the add-on rows, in order. */
	static List<String> labels(AtyCheckInResv resv) {
		List<String> labels = new ArrayList<String>();
		for (View row : rows(resv)) {
			labels.add(((TextView) row.findViewById(R.id.prodLabel)).getText().toString());
		}
		return labels;
	}

	static List<View> rows(AtyCheckInResv resv) {
		ViewGroup prods = (ViewGroup) resv.findViewById(R.id.layout_second_prod);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < prods.getChildCount(); i++) {
			rows.add(prods.getChildAt(i));
		}
		return rows;
	}

	static Spinner spinner(AtyCheckInResv resv, int row) {
		return (Spinner) rows(resv).get(row).findViewById(R.id.prodInfo);
	}

	static TextView seatRow(AtyCheckInResv resv) {
		List<View> rows = rows(resv);
		return (TextView) rows.get(rows.size() - 1).findViewById(R.id.prodInfo);
	}

	/** Lets the spinners report their choices, then presses "next". */
	<T extends Activity> T nextFrom(AtyCheckInResv resv, Class<T> type) throws Exception {
		AppHost.run(resv, 2);
		resv.findViewById(R.id.nextBtn).performClick();
		T next = open(type, shadowOf(resv).getNextStartedActivity());
		AppHost.run(next, 10);
		return next;
	}

	/** Taps the seat row: the seat page. */
	AtyCheckInSelectSeat seatPage(ActivityController<AtyCheckInResv> c) throws Exception {
		seatRow(c.get()).performClick();
		c.pause();
		return open(AtyCheckInSelectSeat.class, shadowOf(c.get()).getNextStartedActivityForResult().intent);
	}

	/** The seat page's script: it hands the seat held and its item to the app. */
	static void runPageScript(AtyCheckInSelectSeat select) throws Exception {
		Matcher m = Pattern.compile("dismissDialog\\('(.*?)','(.*?)'\\)").matcher(fetch(loaded(select, R.id.reselect_seat)));
		assertTrue(m.find());
		Object bridge = shadowOf((WebView) select.findViewById(R.id.reselect_seat)).getJavascriptInterface("dismiss");
		Method call = bridge.getClass().getMethod("dismissDialog", String.class, String.class);
		call.setAccessible(true);
		call.invoke(bridge, m.group(1), m.group(2));
	}

	/** Hands the seat page's result back to the add-on screen, which resumes. */
	void returnTo(ActivityController<AtyCheckInResv> c, AtyCheckInSelectSeat select) throws Exception {
		AppHost.run(select, 10);
		assertTrue(select.isFinishing());
		shadowOf(c.get()).receiveResult(new Intent(app(), AtyCheckInSelectSeat.class), shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		c.resume();
		AppHost.run(c.get(), 2);
	}

	/** A boarding card's name, flight and seat. */
	static String card(AtyCheckInBoardCard card, int i) {
		View row = ((LinearLayout) card.findViewById(R.id.layout_board_card)).getChildAt(i);
		return ((TextView) row.findViewById(R.id.checkin_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.checkin_flight_no)).getText() + " "
				+ ((TextView) row.findViewById(R.id.checkin_seat_no)).getText();
	}
}
