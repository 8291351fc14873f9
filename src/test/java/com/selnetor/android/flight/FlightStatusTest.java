/*
 * Runs flight status against the stub server's timetable: by the default city pair, by flight
 * number and by voice. It reads result rows and details and narrows the list by airline.
 * Cancelled, unknown and unrecognised queries are covered too, and one test calls the schedule
 * assistant directly. Tests that change shared server state, such as an extra timetable line or a
 * disruption, undo it in finally so later tests see the usual timetable. cell reads one TextView
 * from a freshly built list row. say opens the recogniser dialog, types the words and confirms
 * them.
 */
package com.selnetor.android.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnetor.android.AppTestBase;
import com.selnetor.android.R;
import com.selnetor.android.flight.activity.FlightQuery;
import com.selnetor.android.flight.activity.IatQuery;
import com.selnetor.android.flight.activity.QueryDetail;
import com.selnetor.android.flight.activity.QueryResult;
import com.selnetor.android.flight.fsch.FlightSchedule;
import com.selnetor.android.flight.fsch.FlightScheduleQueryAssistant;
import com.selnetor.android.stubserver.ServerState;
import com.selnetor.android.stubserver.SpecialCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Flight status of today's flights (from the timetable and the clock), and the flight schedule. */
public class FlightStatusTest extends AppTestBase {

	/** Job 4: today's flights 上海虹桥 → 北京首都 (the defaults), narrowed to one airline, and a flight's detail with terminal and weather. */
	@Test
	public void statusByCities() throws Exception {
		// An extra flight of company 2 on the default route gives the airline spinner a second
		// airline to filter by.
		ServerState.Schedule extra = new ServerState.Schedule();
		extra.no = "DB6399";
		extra.companyId = 2;
		extra.from = server.airports.get("SHA");
		extra.to = server.airports.get("PEK");
		extra.departs = "16:00";
		extra.arrives = "18:10";
		extra.aircraft = "B737";
		extra.fare = 1100;
		extra.weekdays = "1234567";
		server.timetable.add(extra);
		// The extra line is removed in finally even when an assertion fails, because
		// server.timetable is shared by later tests.
		try {
			FlightQuery query = clickTo(launchHome(), R.id.home_btn_dongtai, FlightQuery.class);
			QueryResult result = clickTo(query, R.id.flightQryBtn, QueryResult.class);
			ListView list = (ListView) result.findViewById(R.id.listview_fq_result);
			// The default route lists CQ8803, 13:00 to 15:15, in row 0 and DB6399 in row 1.
			assertEquals("CQ8803", cell(list, 0, R.id.textview_fq_result_1));
			assertEquals("13:00", cell(list, 0, R.id.textview_fq_result_2));
			assertEquals("15:15", cell(list, 0, R.id.textview_fq_result_3));
			assertEquals("DB6399", cell(list, 1, R.id.textview_fq_result_1));

			Spinner airlines = (Spinner) result.findViewById(R.id.airlineSpinner);
			// Spinner item 2 is the airline of the added flight.
			assertEquals("DB航空", airlines.getAdapter().getItem(2));
			airlines.setSelection(2);
			// Idling the main looper lets the selection listener filter the list before its count
			// is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("DB6399", cell(list, 0, R.id.textview_fq_result_1));
			// Item 1 is selected before row 0 is clicked; the detail then shows CQ8803's 13:00
			// departure from 上海虹桥.
			airlines.setSelection(1);
			shadowOf(Looper.getMainLooper()).idle();
			list.performItemClick(null, 0, 0);
			// Robolectric records started activities without launching them, so the recorded
			// intent is read and the detail is opened from it.
			QueryDetail detail = open(QueryDetail.class, shadowOf(result).getNextStartedActivity());
			assertEquals("上海虹桥", text(detail, R.id.fq_detail_1));
			assertEquals("T2", text(detail, R.id.fq_detail_2));
			assertEquals("13:00", text(detail, R.id.fq_detail_3));
			assertEquals("小雨", text(detail, R.id.fq_detail_7));
			assertEquals("22", text(detail, R.id.fq_detail_8));
		} finally {
			server.timetable.remove(extra);
		}
	}

	/** Job 5: a flight number typed in lower case gives its route as the title, its row and its detail. */
	@Test
	public void statusByFlightNumber() throws Exception {
		FlightQuery query = clickTo(launchHome(), R.id.home_btn_dongtai, FlightQuery.class);
		click(query, R.id.btn_query_type_flightnum);
		// The number is typed in lower case, yet row 0 must read CQ8871.
		type(query, R.id.et_flightno, "cq8871");
		QueryResult result = clickTo(query, R.id.flightQryBtn, QueryResult.class);
		// The title joins the two airports with two spaces on each side of the hyphen.
		assertEquals("杭州萧山  -  北京首都", text(result, R.id.title));
		ListView list = (ListView) result.findViewById(R.id.listview_fq_result);
		assertEquals("CQ8871", cell(list, 0, R.id.textview_fq_result_1));
		list.performItemClick(null, 0, 0);
		QueryDetail detail = open(QueryDetail.class, shadowOf(result).getNextStartedActivity());
		assertEquals("杭州萧山", text(detail, R.id.fq_detail_1));
		assertEquals("10:45", text(detail, R.id.fq_detail_5));
		assertEquals("多云", text(detail, R.id.fq_detail_7));
	}

	/** Job 6: spoken cities (typed into the recogniser stand-in) give that route's flights. */
	@Test
	public void voiceStatus() throws Exception {
		IatQuery voice = clickTo(clickTo(launchHome(), R.id.home_btn_dongtai, FlightQuery.class), R.id.title_voice_btn, IatQuery.class);
		say(voice, "查一下今天从杭州飞北京的航班");
		QueryResult result = open(QueryResult.class, shadowOf(voice).getNextStartedActivity());
		assertEquals("杭州萧山  -  北京首都", text(result, R.id.title));
		assertEquals("CQ8871", cell((ListView) result.findViewById(R.id.listview_fq_result), 0, R.id.textview_fq_result_1));
	}

	/** Job 7: nothing in the app starts the schedule query; its public calls give the airlines and the timetable's lines. */
	@Test
	public void flightSchedule() throws Exception {
		FlightScheduleQueryAssistant fsch = FlightScheduleQueryAssistant.getInstance();
		// The airline codes are turned into a code-to-name map, and HX must map to HX航空.
		assertEquals("HX航空", fsch.convertAirCompanyListToMap(fsch.getAirCompanyCode()).get("HX"));
		FlightSchedule ask = new FlightSchedule();
		ask.setTkap("PEK");
		ask.setArap("海口");
		// With an empty flight number, the query PEK to 海口 must give exactly one line: HX5106 at
		// 08:00 on 1357.
		ask.setFlightNo("");
		List<FlightSchedule> lines = fsch.querySCH(ask);
		assertEquals(1, lines.size());
		assertEquals("HX5106", lines.get(0).getFlightNo());
		assertEquals("08:00", lines.get(0).getTkt());
		assertEquals("1357", lines.get(0).getSch());
	}

	/** A cancelled flight shows 取消 and no departure; a number not flown today gives the no-flight notice. */
	@Test
	public void cancelledAndUnknownFlights() throws Exception {
		// Marks CQ8881 cancelled on the stub server; the finally block sets it back to 0 for later
		// tests.
		SpecialCalls.disrupt("CQ8881", SpecialCalls.CANCELLED);
		try {
			FlightQuery query = clickTo(launchHome(), R.id.home_btn_dongtai, FlightQuery.class);
			click(query, R.id.btn_query_type_flightnum);
			type(query, R.id.et_flightno, "CQ8881");
			ListView list = (ListView) clickTo(query, R.id.flightQryBtn, QueryResult.class).findViewById(R.id.listview_fq_result);
			assertEquals("取消", cell(list, 0, R.id.textview_fq_result_6));
			// A cancelled flight shows -- where the departure would be.
			assertEquals("--", cell(list, 0, R.id.textview_fq_result_4));
			// The same query screen is reused for a number that does not fly today.
			type(query, R.id.et_flightno, "CQ9999");
			clickTo(query, R.id.flightQryBtn, QueryResult.class);
			assertEquals(query.getString(R.string.fq_noflight), dialogMessage());
		} finally {
			SpecialCalls.disrupt("CQ8881", 0);
		}
	}

	/** Speech naming no flight and no two places shows the server's tip and offers to try again. */
	@Test
	public void voiceWithoutPlaces() throws Exception {
		IatQuery voice = clickTo(clickTo(launchHome(), R.id.home_btn_dongtai, FlightQuery.class), R.id.title_voice_btn, IatQuery.class);
		say(voice, "明天天气怎么样");
		// The tip view must be visible, not only filled with text.
		assertEquals(View.VISIBLE, voice.findViewById(R.id.txt_ifly_err_tip).getVisibility());
		assertEquals("请说出航班号，或出发城市和到达城市", text(voice, R.id.txt_ifly_err_tip));
		// After the failure the start button offers the say-again label.
		assertEquals(voice.getString(R.string.say_again), text(voice, R.id.btnStart));
	}

	static String cell(ListView list, int row, int id) {
		// A fresh row view is built from the adapter each time, so the result does not depend on
		// what the ListView has laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Opens the recogniser and "says" the words. */
	void say(IatQuery voice, String words) throws Exception {
		click(voice, R.id.btnStart);
		// The latest dialog is the recogniser that btnStart just opened; android.R.id.button1 is
		// its positive button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText(words);
		dialog.findViewById(android.R.id.button1).performClick();
	}
}
