/*
 * Drives the old home's sales screens against the stub server: sales news, the realtime fare list
 * and curve for a route, and the lowest-price tabs by origin. Each test builds its screens from
 * the intents the previous screen started, then checks the texts shown against the fares the stub
 * reports through fare. realtimeRate is the shared path for the fare tests: it opens the rate
 * screen, picks both cities and queries. flights is the common end point, checking that a tap
 * started the flight list and unpacking its FlightFilterArg. server.timetableDays is shared stub
 * state, so the test that changes it restores it in a finally block.
 */
package com.selnetor.android.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.home.activity.Home;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationFlightDisplayCase;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.sales.activity.AtyRealtimeRate;
import com.selnetor.android.sales.activity.AtyRealtimeRateDetail;
import com.selnetor.android.sales.activity.News;
import com.selnetor.android.sales.activity.NewsDetail;
import com.selnetor.android.sales.lowestPrice.AtyLowestPriceQueryResult;
import com.selnetor.android.sales.lowestPrice.AtyLowestPriceQueryResult_Other;
import com.selnetor.android.sales.lowestPrice.AtyLowestPriceQueryResult_Sh;
import com.selnetor.android.sales.util.RealtimeRateCurvesView;
import com.selnetor.android.stubserver.AppHost;
import com.selnetor.android.stubserver.SalesCalls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3-5: sales news, the realtime fare trend of a route, the lowest-price specials by origin. */
@Config(shadows = { DeviceShadows.DeviceXml.class, DeviceShadows.DeviceTabActivity.class })
public class SalesTest extends SalesScreens {

	// Formats a date as eight digits, year then month then day, with no separators, which is the
	// form the realtime screens put in getTakeOffDate.
	private static final DateTimeFormatter YYYYMMDD = DateTimeFormatter.BASIC_ISO_DATE;

	/** Job 3: the old home's sales page lists the server's news; a row opens its text and picture. */
	@Test
	public void salesNewsListAndDetailFromServer() throws Exception {
		// The nanoTime suffix makes the title unique, so news left by earlier tests cannot match
		// the row search below.
		SalesCalls.News n = SalesCalls.add("端午特价 " + System.nanoTime(), "端午期间上海—厦门航线特价。", 0xE53935);
		Home home = home();
		home.findViewById(R.id.sales).performClick();
		News news = clickTo(home, R.id.sales_news, News.class);
		AppHost.run(news, 10);
		ListView list = news.getListView();
		int row = 0;
		// Walks the adapter's rows from the top until one shows the new title; the loop has no
		// upper bound of its own, so the test depends on the added news being listed.
		while (!n.title.equals(text(list.getAdapter().getView(row, null, list), R.id.textnews))) {
			row++;
		}
		NewsDetail detail = open(NewsDetail.class, tapRow(news, list, row));
		AppHost.run(detail, 10);
		assertEquals(n.title, text(detail, R.id.newstitle));
		assertEquals(n.content, text(detail, R.id.newscontent));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imview).getVisibility());
	}

	/** Job 4, list: the next realtime_rate_x_split days' lowest fares of the picked route; a row opens that day's flights. */
	@Test
	public void realtimeRateListsDailyLowestFaresAndOpensADay() throws Exception {
		AtyRealtimeRateDetail detail = realtimeRate("SHA", "BJS");
		ListView list = (ListView) detail.findViewById(R.id.realtime_rate_listview);
		// Six rows, one per day starting today, are what the assertions below expect from the
		// realtime_rate_x_split setting.
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(LocalDate.now().plusDays(i).toString(), text(row, R.id.text2));
			// Row i must show day i's stub fare passed through money, so the list order is today
			// first, then one day later per row.
			assertEquals(money(fare(LocalDate.now().plusDays(i), "SHA", "BJS")), text(row, R.id.text1));
		}
		// Tapping row 2 must start the flight list for the day two days ahead, on the same city
		// codes as the query.
		FlightFilterArg day = flights(tapRow(detail, list, 2));
		assertEquals("SHA", day.getFromCityThreeCode());
		assertEquals("BJS", day.getToCityThreeCode());
		assertEquals(LocalDate.now().plusDays(2).format(YYYYMMDD), day.getTakeOffDate());
	}

	/** Job 4, curve: each day's fare is a point of the curve; a long press on it opens that day's flights. */
	@Test
	public void realtimeRateCurveLongPressOpensThatDay() throws Exception {
		AtyRealtimeRateDetail detail = realtimeRate("SHA", "CTU");
		detail.findViewById(R.id.sales_realtime_rate_curve).performClick();
		AppHost.run(detail, 10);
		RealtimeRateCurvesView curve = (RealtimeRateCurvesView) detail.findViewById(R.id.curvesView);
		curve.draw(new Canvas(Bitmap.createBitmap(320, 300, Bitmap.Config.ARGB_8888)));
		float top = 0;
		for (int i = 0; i < 6; i++) {
			top = Math.max(top, fare(LocalDate.now().plusDays(i), "SHA", "CTU"));
		}
		// Rounds the highest fare up to the next hundred; for a top fare of 347, 347 / 100 = 3,
		// plus 1 gives 4, times 100 gives 400, and /4*4 leaves 400.
		int scale = ((int) top / 100 + 1) * 100 / 4 * 4; // the highest of the 4 price labels
		int day = 4;
		// Computes the touch point for day 4's point from fixed constants rather than from the
		// view; with a fare of 380 and a scale of 400, x = 29 + 275 / 6 * 4 ≈ 212.3 and y = 259 -
		// 245 / 400 * 380 = 26.25.
		float x = 29 + 275f / 6 * day, y = 259 - 245f / scale * fare(LocalDate.now().plusDays(day), "SHA", "CTU");
		long down = SystemClock.uptimeMillis();
		curve.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event uses the down's coordinates with an event time 2500 ms later, which is the
		// long press the curve must answer.
		curve.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, x, y, 0));
		FlightFilterArg arg = flights(waitForScreen(detail, 5));
		assertEquals(LocalDate.now().plusDays(day).format(YYYYMMDD), arg.getTakeOffDate());
		assertEquals("CTU", arg.getToCityThreeCode());
	}

	/** Rule: a server list shorter than realtime_rate_x_split (sale period ends sooner) shows the days it has. */
	@Test
	public void realtimeRateShowsFewerDaysWhenTheSaleEndsSooner() throws Exception {
		int days = server.timetableDays;
		// Two timetable days on the server should give three rows (today plus two), fewer than the
		// usual six.
		server.timetableDays = 2;
		try {
			AtyRealtimeRateDetail detail = realtimeRate("SHA", "CAN");
			assertEquals(3, ((ListView) detail.findViewById(R.id.realtime_rate_listview)).getAdapter().getCount());
		} finally {
			// Restores the shared stub setting so later tests see the server's normal day count.
			server.timetableDays = days;
		}
	}

	/** Job 5: the tabs list the server's cheapest fares by origin, 上海 apart from the others; a row opens its flights. */
	@Test
	public void lowestPriceTabsByOriginOpenTheFlights() throws Exception {
		Home home = home();
		home.findViewById(R.id.sales).performClick();
		AtyLowestPriceQueryResult result = clickTo(home, R.id.fq_lowestprice_query, AtyLowestPriceQueryResult.class);
		Activity sh = tab(result, "sh", AtyLowestPriceQueryResult_Sh.class);
		List<TableRow> shanghai = rows(sh);
		List<TableRow> other = rows(tab(result, "other", AtyLowestPriceQueryResult_Other.class));
		// Both tabs must have rows, or the loops below would prove nothing.
		assertFalse(shanghai.isEmpty() || other.isEmpty());
		for (TableRow r : other) {
			assertFalse(cell(r, 0).startsWith("上海 - "));
		}
		Integer cheapest = null;
		LocalDate date = null;
		// Finds the cheapest SHA→CAN fare over the stub's days; days with no fare (null) are
		// skipped, and strict < keeps the earliest date on a tie.
		for (int i = 0; i < SalesCalls.DAYS; i++) {
			Integer f = fare(LocalDate.now().plusDays(i), "SHA", "CAN");
			if (f != null && (cheapest == null || f < cheapest)) {
				cheapest = f;
				date = LocalDate.now().plusDays(i);
			}
		}
		for (TableRow r : shanghai) {
			assertTrue(cell(r, 0).startsWith("上海 - "));
			if (cell(r, 0).equals("上海 - 广州")) {
				// The date cell uses LocalDate's ISO text with dashes inside parentheses, unlike
				// the eight-digit form on the realtime path.
				assertEquals("(" + date + ")", cell(r, 1));
				// Adding "元" to a double gives a decimal point, so a fare of 380 must show as
				// "380.0元".
				assertEquals((double) cheapest + "元", cell(r, 2));
				FlightFilterArg arg = flights(tap(sh, r));
				assertEquals("SHA", arg.getFromAirportThreeCode());
				assertEquals("CAN", arg.getToAirportThreeCode());
				// The lowest-price path passes the take-off date in ISO form with dashes, and uses
				// airport codes where the realtime path uses city codes.
				assertEquals(date.toString(), arg.getTakeOffDate());
				// Stops at the first 上海 - 广州 row; reaching the end of the list without one fails
				// the test.
				return;
			}
		}
		throw new AssertionError("no 上海 - 广州 row");
	}

	/** Old home, sales page, realtime rate: the route picked in CityList, then 查询. */
	private AtyRealtimeRateDetail realtimeRate(String from, String to) throws Exception {
		Home home = home();
		home.findViewById(R.id.sales).performClick();
		Intent start = tap(home, home.findViewById(R.id.realtime_Rate_query));
		// setup() runs the rate screen through create, start and resume, so the city buttons can
		// be tapped at once.
		ActivityController<AtyRealtimeRate> rate = Robolectric.buildActivity(AtyRealtimeRate.class, start).setup();
		AppHost.run(rate.get(), 10);
		pickCity(rate, R.id.btn_fromCity, from);
		pickCity(rate, R.id.btn_toCity, to);
		AtyRealtimeRateDetail detail = clickTo(rate.get(), R.id.flightQryBtn, AtyRealtimeRateDetail.class);
		AppHost.run(detail, 10);
		return detail;
	}

	private static FlightFilterArg flights(Intent intent) {
		// Fails unless the intent targets the flight display screen, then reads the
		// FlightFilterArg stored under "flightFilterArg".
		assertEquals(AtyReservationFlightDisplayCase.class.getName(), intent.getComponent().getClassName());
		return (FlightFilterArg) intent.getSerializableExtra("flightFilterArg");
	}

	/** Opens a tab's screen from the intent the tab was given, as its TabHost does. */
	private <T extends Activity> T tab(AtyLowestPriceQueryResult result, String tag, Class<T> type) throws Exception {
		// Reads the tab's spec through Robolectric's TabHost and TabSpec shadows and starts the
		// screen from that intent, since the tab's content is not started by itself here.
		return open(type, shadowOf(shadowOf(result.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
	}

	/** The rows of a tab's table (dividers left out). */
	private static List<TableRow> rows(Activity tab) {
		TableLayout table = (TableLayout) tab.findViewById(R.id.lowestTable);
		List<TableRow> rows = new ArrayList<TableRow>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Only children with exactly three cells count as fare rows; every child is cast to
			// ViewGroup, so the table is expected to hold only such groups.
			if (((ViewGroup) table.getChildAt(i)).getChildCount() == 3) {
				rows.add((TableRow) table.getChildAt(i));
			}
		}
		return rows;
	}

	private static String cell(TableRow row, int i) {
		return ((TextView) row.getChildAt(i)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
