package com.selnetor.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.base.activity.UserLogin;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.checkinNew.activity.CheckInMain;
import com.selnetor.android.flight.activity.FlightQuery;
import com.selnetor.android.home.activity.Home2;
import com.selnetor.android.home.bean.HotSaleList;
import com.selnetor.android.huodong.activity.AtyHuodong;
import com.selnetor.android.huodong.activity.HomeHotSale;
import com.selnetor.android.latestnews.LaNews;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.reservation.ticket.special.activity.SpecialMain;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.StubServer;
import com.selnetor.android.taxiAppointment.view.TaxiAppointmentHome;
import com.selnetor.android.user.User;
import com.selnetor.android.user.ucenter.activity.Ucenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2-6 of the start: the home screen's buttons, banners, announcements, call centre and cloud command. */
public class HomeTest extends AppTestBase {

	/** Job 2: each dashboard button opens its screen; the More popup's appointments ask a logged-out user to log in, taxi opens. */
	@Test
	public void dashboardAndMoreOpenTheirScreens() throws Exception {
		Home2 home = launchHome();
		clickTo(home, home.findViewById(R.id.home_btn_yuding), AtyReservationEntry.class);
		clickTo(home, home.findViewById(R.id.home_btn_mychunhang), Ucenter.class);
		clickTo(home, home.findViewById(R.id.home_btn_tejia), SpecialMain.class);
		clickTo(home, home.findViewById(R.id.home_btn_dongtai), FlightQuery.class);
		clickTo(home, home.findViewById(R.id.home_btn_zhiji), CheckInMain.class);
		User.clearUser(); // logged out, as Ucenter's logout leaves it
		UserPreference.removeUserPreference("LOGINID");
		moreTo(home, R.id.home_btn_yuyue, UserLogin.class);
		moreTo(home, R.id.home_btn_dache, TaxiAppointmentHome.class);
	}

	/** Job 2, closed branch: a cloud command with isStartFlightSchedule false makes the status button show the notice. */
	@Test
	public void flightStatusClosedByCloudCommandShowsNotice() throws Exception {
		server.startFlightSchedule = false;
		try {
			Home2 home = launchHome();
			home.findViewById(R.id.home_btn_dongtai).performClick();
			assertNull(waitForScreen(home, 3));
			assertEquals(home.getString(R.string.fq_close), dialogMessage());
		} finally {
			server.startFlightSchedule = true;
		}
	}

	/** Job 3: the carousel has a page per server hot-sale item, with its image; a tap opens HomeHotSale on its page. */
	@Test
	public void bannerShowsServerHotSalesAndOpensItsPage() throws Exception {
		ServerState.HotSale sale = server.addHotSale("横幅" + System.nanoTime(), 0x8E24AA, "测试促销页");
		Home2 home = launchHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
		assertEquals(server.hotSales.size(), pager.getAdapter().getCount());
		pager.setCurrentItem(server.hotSales.size() - 1, false);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.home_layout_dot);
		int focused = 0;
		for (int i = 0; i < dots.getChildCount(); i++) {
			Drawable dot = ((ViewGroup) dots.getChildAt(i)).getChildAt(0).getBackground();
			focused += shadowOf(dot).getCreatedFromResId() == R.drawable.dot_focused ? 1 : 0;
		}
		assertEquals(server.hotSales.size(), dots.getChildCount());
		assertEquals("focused dots", 1, focused);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			Object tag = pager.getChildAt(i).getTag();
			if (tag instanceof HotSaleList && sale.title.equals(((HotSaleList) tag).getHotLevel())) {
				page = pager.getChildAt(i);
			}
		}
		assertNotNull("no banner for " + sale.title, page);
		assertNotNull(((android.widget.ImageView) page).getDrawable());
		HomeHotSale hot = clickTo(home, page, HomeHotSale.class);
		assertEquals(sale.title, text(hot, R.id.title));
		assertEquals(StubServer.BASE + "HOTSALE_QUERY_URL/" + sale.id + ".html", loadedUrl(hot));
	}

	/** Job 3, no server items: the three built-in banners show, the third opens the survey page. */
	@Test
	public void bannerFallsBackToBuiltInWithoutServerItems() throws Exception {
		List<ServerState.HotSale> saved = new ArrayList<ServerState.HotSale>(server.hotSales);
		server.hotSales.clear();
		try {
			Home2 home = launchHome();
			ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
			assertEquals(3, pager.getAdapter().getCount());
			pager.setCurrentItem(2, false);
			View third = null;
			for (int i = 0; i < pager.getChildCount(); i++) {
				third = pager.getChildAt(i).hasOnClickListeners() ? pager.getChildAt(i) : third;
			}
			HomeHotSale survey = clickTo(home, third, HomeHotSale.class);
			assertEquals(home.getString(R.string.title_study), text(survey, R.id.title));
			assertEquals(StubServer.BASE + "HOTSALE_QUALITYSURVEY", loadedUrl(survey));
		} finally {
			server.hotSales.clear();
			server.hotSales.addAll(saved);
		}
	}

	/** Job 4: two announcements on the server show as two pages in LaNews; the events page loads its URL. */
	@Test
	public void announcementsPageThroughServerListAndEventsPageLoads() throws Exception {
		List<ServerState.Announcement> saved = new ArrayList<ServerState.Announcement>(server.announcements);
		server.announcements.clear();
		try {
			String first = "公告一" + System.nanoTime(), second = "公告二" + System.nanoTime();
			ServerState.Announcement a = server.addAnnouncement(first, "第一条内容");
			server.addAnnouncement(second, "第二条内容");
			Home2 home = launchHome();
			LaNews news = moreTo(home, R.id.home_btn_gonggao, LaNews.class);
			ViewPager pager = (ViewPager) news.findViewById(R.id.guidePages);
			assertEquals(2, pager.getAdapter().getCount());
			assertEquals(2, ((ViewGroup) news.findViewById(R.id.viewGroup)).getChildCount());
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				titles.add(((TextView) page.findViewById(R.id.gg_title)).getText().toString());
				assertEquals("发布时间：" + a.published.substring(0, 10), ((TextView) page.findViewById(R.id.gg_time)).getText().toString());
			}
			assertTrue(titles.contains(first) && titles.contains(second));

			AtyHuodong events = moreTo(home, R.id.home_btn_huodong, AtyHuodong.class);
			assertEquals(StubServer.BASE + "HUODONG_ENTRY_URL", loadedUrl(events));
		} finally {
			server.announcements.clear();
			server.announcements.addAll(saved);
		}
	}

	/** Job 4, none on the server: LaNews says so, and OK goes to the home screen. */
	@Test
	public void noAnnouncementsShowsNoticeThenHome() throws Exception {
		List<ServerState.Announcement> saved = new ArrayList<ServerState.Announcement>(server.announcements);
		server.announcements.clear();
		try {
			LaNews news = open(LaNews.class, new Intent(RuntimeEnvironment.getApplication(), LaNews.class));
			assertEquals(news.getString(R.string.latestnews_fail_content), dialogMessage());
			assertEquals(Home2.class.getName(), press(news, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
		} finally {
			server.announcements.addAll(saved);
		}
	}

	/** Job 5: the call-centre button asks first; cancel dials nothing, OK hands ACTION_DIAL to the system. */
	@Test
	public void callCentreAsksThenDials() throws Exception {
		Home2 home = launchHome();
		click(home, R.id.home_btn_tel);
		assertEquals(home.getString(R.string.call_ok), dialogMessage());
		assertNull(press(home, AlertDialog.BUTTON_NEGATIVE));
		click(home, R.id.home_btn_tel);
		Intent dial = press(home, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02100000", dial.getDataString());
	}

	/** Job 6: the cloud command's notice shows on the first start only; the update offer's OK opens the update URL. */
	@Test
	public void cloudNoticeShowsOnceAndUpdateOfferOpensUrl() throws Exception {
		String notice = "系统维护通知" + System.nanoTime();
		server.setNotice(notice, true);
		server.publishVersion("9.9", false, "修正若干问题");
		try {
			Home2 home = launchHome();
			assertTrue(shownMessages(0).contains(notice + "\n"));
			assertTrue(dialogMessage().startsWith("发现新版本 9.9"));
			Intent view = press(home, AlertDialog.BUTTON_POSITIVE);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(StubServer.BASE + "sortware_version_remote_url/airline-9.9.apk", view.getDataString());

			int before = ShadowDialog.getShownDialogs().size();
			launchHome();
			List<String> again = shownMessages(before);
			assertFalse(again.contains(notice + "\n"));
			assertTrue(again.get(again.size() - 1).startsWith("发现新版本 9.9"));
		} finally {
			server.setNotice("", false);
			server.publishVersion("1.0", false, "");
		}
	}

	/** Opens the More popup, taps one of its entries and opens the screen it starts. */
	private <T extends Activity> T moreTo(Home2 home, int entry, Class<T> type) throws Exception {
		click(home, R.id.home_btn_more);
		View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return clickTo(home, more.findViewById(entry), type);
	}

	/** Presses a button of the latest alert dialog; returns the screen that starts, if any. */
	private Intent press(Activity activity, int button) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		return waitForScreen(activity, 3);
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.huodong_webView)).getLastLoadedUrl();
	}

	/** The messages of the alert dialogs shown since the first `from`. */
	private static List<String> shownMessages(int from) {
		List<String> messages = new ArrayList<String>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (Dialog d : shown.subList(from, shown.size())) {
			if (d instanceof AlertDialog) {
				messages.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
			}
		}
		return messages;
	}
}
