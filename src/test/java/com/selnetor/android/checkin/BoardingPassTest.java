/*
 * Drives the boarding-pass screens end to end against the stub server. Each test reaches
 * CheckInMain from the home screen and then goes to one of two screens. One obtains a pass by
 * airport, name and order number, which opens the pass web page. The other lists the passes that
 * BoardingPassCacheUtil holds. The helpers obtainScreen and obtain walk the forms, and pass builds
 * cache entries directly.
 */
package com.selnetor.android.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.selnetor.android.R;
import com.selnetor.android.checkinNew.activity.BoardingPassWebView;
import com.selnetor.android.checkinNew.activity.CheckInMain;
import com.selnetor.android.checkinNew.activity.MyBoardingPass;
import com.selnetor.android.checkinNew.activity.ObtainBoardingPass;
import com.selnetor.android.checkinNew.application.BoardingPassCacheUtil;
import com.selnetor.android.checkinNew.domain.BoardingPass;
import com.selnetor.android.stubserver.BookingCalls;
import com.selnetor.android.stubserver.CheckinCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Boarding passes (checkinNew), from Home2's check-in button: CheckInMain. */
public class BoardingPassTest extends CheckInTestBase {

	/** Job 1: airport, name and order number of a paid ticket; it is checked in, the pass shown, then listed as mine. */
	@Test
	public void paidTicketIsCheckedInAndItsPassShownAndCached() throws Exception {
		BookingCalls.Order o = paid(false, tomorrow("CQ8801"), null, "程一", "310101199001010011");
		BoardingPassWebView pass = obtain(obtainScreen(), "上海浦东", "程一", o.orderNo);

		// Only the pass just obtained is cached, so entry 0 is it. The web view loads its short
		// URL with a loginId query appended, hence startsWith and not equals.
		String url = new BoardingPassCacheUtil().readBoardingPassList().get(0).getShortUrl();
		assertTrue(loaded(pass, R.id.myWebView1).startsWith(url + "?loginId="));
		String page = page(url);
		// The seat is the one the stub server assigned when the pass request checked the ticket
		// in. The page must echo it.
		assertTrue(page, page.contains("旅客：程一") && page.contains("航班：CQ8801")
				&& page.contains("座位：" + CheckinCalls.checkIns.get(ticket(o, 0, 0)).seat));
		// The field main was set by obtainScreen inside the obtain call above, so this goes back
		// to that same CheckInMain.
		MyBoardingPass mine = clickTo(main, R.id.checkin_02, MyBoardingPass.class);
		assertEquals("程一 上海-北京 " + o.legs.get(0).flight.date, texts(mine.findViewById(R.id.layout_boardingpass_container)).trim());
	}

	/** Job 2: the cached passes, newest first; a pass opens its page again. */
	@Test
	public void myBoardingPassesListsTheCacheAndOpensAPass() throws Exception {
		BoardingPassCacheUtil cache = new BoardingPassCacheUtil();
		// 程二 is saved before 程三, yet the expected list puts 程三 first: the newest save is listed
		// first, which makes child 1 the pass of 程二.
		cache.saveBoardingPass(pass("程二", "上海-北京", "http://127.0.0.1/pass/2"));
		cache.saveBoardingPass(pass("程三", "北京-广州", "http://127.0.0.1/pass/3"));
		CheckInMain main = clickTo(launchHome(), R.id.home_btn_zhiji, CheckInMain.class);
		MyBoardingPass mine = clickTo(main, R.id.checkin_02, MyBoardingPass.class);

		LinearLayout list = (LinearLayout) mine.findViewById(R.id.layout_boardingpass_container);
		// texts puts a space after each non-empty text, and trim drops the last one, leaving name,
		// route and date per pass.
		assertEquals("程三 北京-广州 2030-01-01 程二 上海-北京 2030-01-01", texts(list).trim());
		BoardingPassWebView pass = clickTo(mine, list.getChildAt(1), BoardingPassWebView.class);
		assertTrue(loaded(pass, R.id.myWebView1).startsWith("http://127.0.0.1/pass/2?loginId="));
	}

	/** A missing name is refused before any call; what the server refuses (unknown order, unpaid ticket) shows its message. */
	@Test
	public void refusalsShowTheServerMessage() throws Exception {
		// Booked but never issued, so the ticket stays unpaid.
		BookingCalls.Order unpaid = BookingCalls.book(server, member("程四", false), tomorrow("CQ8801"), "Y", null, null, "程四", "310101199001010044");
		ObtainBoardingPass obtain = obtainScreen();
		click(obtain, R.id.btn_boardingpass_obtain);
		// Empty name and order number end in a toast from the app's own check.
		assertEquals(obtain.getString(R.string.InputUserInfoActivity_java_plzInputUserInfo_boardingPass), ShadowToast.getTextOfLatestToast());

		// This order number matches no order, so the server refuses it.
		obtain(obtain, "上海浦东", "程四", "2000010199999");
		assertEquals("未找到该乘机人从所选机场出发的订单，请核对姓名和订单号", dialogMessage());
		obtain(obtain, "上海浦东", "程四", unpaid.orderNo);
		assertEquals("客票未出票，不能办理值机", dialogMessage());
		// After only refusals nothing was saved, and the cache reads back as null rather than an
		// empty list.
		assertNull(new BoardingPassCacheUtil().readBoardingPassList());
	}

	/**
	 * Set by obtainScreen, so it must be called before a test uses this.
	 */
	CheckInMain main;

	ObtainBoardingPass obtainScreen() throws Exception {
		main = clickTo(launchHome(), R.id.home_btn_zhiji, CheckInMain.class);
		ObtainBoardingPass obtain = clickTo(main, R.id.checkin_01, ObtainBoardingPass.class);
		waitForScreen(obtain, 10); // the airports
		return obtain;
	}

	/** Chooses the airport, enters name and order number, and asks for the pass: the pass screen, or null. */
	BoardingPassWebView obtain(ObtainBoardingPass obtain, String airport, String name, String orderNo) throws Exception {
		click(obtain, R.id.layout_boardingpass_airport);
		choose(airport);
		type(obtain, R.id.et_boardingpass_passenger_name, name);
		type(obtain, R.id.et_boardingpass__order_number, orderNo);
		obtain.findViewById(R.id.btn_boardingpass_obtain).performClick();
		Intent next = waitForScreen(obtain, 30);
		// No screen started during the wait, as after a refusal, gives null; the message is then
		// read with dialogMessage.
		return next == null ? null : open(BoardingPassWebView.class, next);
	}

	static BoardingPass pass(String name, String flight, String url) {
		BoardingPass p = new BoardingPass();
		p.setGuestName(name);
		p.setFlight(flight);
		// Fixed, so the list text in the second test can be asserted exactly.
		p.setDate("2030-01-01");
		p.setShortUrl(url);
		p.setMessage("");
		return p;
	}
}
