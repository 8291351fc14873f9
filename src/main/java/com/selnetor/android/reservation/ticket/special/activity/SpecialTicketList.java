/*
 * Shows a list of discounted passenger tickets for the SpecialFlight passed in the launching
 * intent, with a title-bar popup that picks the departure date window. Choosing a window sets the
 * day-count string range and calls drawTickets, which queries LoadSpecialData and then shows
 * either a no-ticket panel or a ListView filled through TicketAdapter. Tapping a ticket loads its
 * Flight, wraps it in the shared resv Reservation and runs the user login check with this activity
 * as the callback. loginCallBack then either shows an alert or opens SpecialReservation with resv,
 * so resv must be set before the check runs.
 */
package com.selnetor.android.reservation.ticket.special.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationEntry;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.special.application.LoadSpecialData;
import com.selnetor.android.reservation.ticket.special.dto.SpecialFlight;
import com.selnetor.android.reservation.ticket.special.dto.SpecialTicket;
import com.selnetor.android.user.LoginCallBack;
import com.selnetor.android.user.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SpecialTicketList extends MyActivityNew implements LoginCallBack {
	/**
	 * Passed unchanged as the second argument of User.checkUserStatus when a ticket is tapped.
	 */
	private int DISMISS = 1;

	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private LinearLayout layout5;
	// 加载弹出式菜单的样式
	private LayoutInflater inflater;

	// 显示的View
	private View popupView;
	// 查询的日期范围（天数）
	private String range = "89";
	private int rangeFlag = 0;

	/**
	 * Created in initPopWindow, which onCreate runs before the title button gets its click
	 * listener, so the listener never sees null.
	 */
	private PopupWindow popupWindow = null;
	private LinearLayout noticket;
	private TextView tNoticket;
	/**
	 * Replaced on every drawTickets call; the item click listener indexes this field, so click
	 * positions match the list the current adapter was built from.
	 */
	private List<SpecialTicket> ticketList;
	private SpecialFlight selected;
	private ListView ticketListView;
	private Button btnSift;

	/**
	 * Assigned in the item click handler right before the login check and read back in
	 * loginCallBack.
	 */
	private Reservation resv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.special_ticket_list, false,
				"special");
		setTitle(getString(R.string.special_title8));
		// initPopWindow must run first because initPopWindowListener looks up its rows in
		// popupView, which only exists after the inflate.
		initPopWindow();
		initPopWindowListener();

		// 设定title触发筛选
		btnSift = (Button) findViewById(R.id.title_special_btn);
		btnSift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Drops the date-window popup 5 pixels below the title button.
				popupWindow.showAsDropDown(arg0, 0, 5);
			}

		});

	}

	// 填充数据
	private List<SpecialTicket> prepareDate(String dateRange)
			throws RemoteAccessException {

		// Reads the "selected" flight from the launching intent on every call and passes it with
		// the day-count string to the query; the empty ArrayList is overwritten, so a null query
		// result reaches drawTickets as null.
		Intent intent = getIntent();
		selected = (SpecialFlight) intent.getExtras().getSerializable(
				"selected");
		LoadSpecialData loadSpecialData = new LoadSpecialData();
		List<SpecialTicket> ticketList = new ArrayList<SpecialTicket>();
		// 筛选条件可变
		ticketList = loadSpecialData.querySpecialPassengerTicket(selected,
				dateRange);
		return ticketList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume resets the filter to the widest window, so an earlier popup choice is
		// dropped whenever the user returns to this screen; onResume follows onCreate, so btnSift
		// is already set.
		range = "89";
		drawTickets(4);
	}

	/**
	 * rangeFlag only picks the button label (0 to 4); the query uses the range field, so callers
	 * must set range before calling, and any other value leaves the label unchanged.
	 */
	private void drawTickets(int rangeFlag) {
		switch (rangeFlag) {
		case 0:
			btnSift.setText(R.string.special_pop_1);
			break;
		case 1:
			btnSift.setText(R.string.special_pop_2);
			break;
		case 2:
			btnSift.setText(R.string.special_pop_3);
			break;
		case 3:
			btnSift.setText(R.string.special_pop_4);
			break;
		case 4:
			btnSift.setText(R.string.special_pop_5);
			break;
		}
		// If the query throws, ticketList is cleared and the user is told that the query failed.
		try {
			ticketList = prepareDate(range);
		} catch (RemoteAccessException e1) {
			e1.printStackTrace();
			ticketList = null;
			Notify.showAlertDialog(SpecialTicketList.this,
					R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		}

		// A first ticket whose status code is "N" is treated the same as an empty or failed
		// result, and the no-ticket panel replaces the list.
		if (ticketList == null || ticketList.isEmpty()
				|| "N".equals(ticketList.get(0).getStatusCode())) {

			noticket = (LinearLayout) findViewById(R.id.special_layout_noticket);
			noticket.setVisibility(View.VISIBLE);
			findViewById(R.id.special_listview_ticket).setVisibility(View.GONE);
			tNoticket = (TextView) findViewById(R.id.special_text_noticket);
			tNoticket.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping the no-ticket text closes this screen and opens AtyReservationEntry
					// with isInit set to true.
					Intent intent = new Intent();
					intent.setClass(SpecialTicketList.this,
							AtyReservationEntry.class);
					intent.putExtra("isInit", true);
					finish();
					SpecialTicketList.this.startActivity(intent);
				}
			});

		} else {
			noticket = (LinearLayout) findViewById(R.id.special_layout_noticket);
			noticket.setVisibility(View.GONE);
			ticketListView = (ListView) findViewById(R.id.special_listview_ticket);
			ticketListView.setVisibility(View.VISIBLE);
			// The adapter reads the six target view ids in this order and fills each one from a
			// fixed ticket field.
			TicketAdapter ticketAdapter = new TicketAdapter(this, ticketList,
					R.layout.special_singleticket, new String[] { "text1",
							"text2", "text3", "text4", "text5", "text6" },
					new int[] { R.id.special_text_ticket1,
							R.id.special_text_ticket2,
							R.id.special_text_ticket3,
							R.id.special_text_ticket4,
							R.id.special_text_ticket5,
							R.id.special_text_ticket6 });
			ticketListView.setAdapter(ticketAdapter);
			ticketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {

					// Position arg2 indexes ticketList, which is the same list the adapter was
					// given, so the tapped row and the queried ticket always match.
					LoadSpecialData loadSpecialData = new LoadSpecialData();
					Flight f = new Flight();
					// If this query throws, the user is told that the query failed and no
					// reservation is started.
					try {
						f = loadSpecialData.queryFlightByCondition(0, null,
								ticketList.get(arg2));
					} catch (RemoteAccessException e) {
						e.printStackTrace();
						Notify.showAlertDialog(SpecialTicketList.this,
								R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
						return;
					}
					if (f == null) {
						Notify.showAlertDialog(SpecialTicketList.this, R.string.common_notice, R.string.special_noticket);
						return;
					}

					// The flight takes its origin and destination airport and city names from the
					// tapped ticket.
					f.setFromAirport(ticketList.get(arg2)
							.getOriAirportName());
					f.setFromCity(ticketList.get(arg2).getOriCityName());
					f.setArrivalAirport1(ticketList.get(arg2)
							.getDestAirportName());
					f.setArrivalCity1(ticketList.get(arg2)
							.getDestCityName());

					// resv has to be assigned before checkUserStatus, since this activity is
					// passed as the callback and loginCallBack reads resv.
					resv = new Reservation();
					resv.setFirstFlight(f);
					User.checkUserStatus(SpecialTicketList.this, DISMISS,
							SpecialTicketList.this);
				}

			});
		}

	}

	/**
	 * Each of the five popup rows sets range, redraws with its label index and closes the popup:
	 * row 1 gives "7" and index 0, row 2 "14" and 1, row 3 "21" and 2, row 4 "28" and 3, row 5
	 * "89" and 4.
	 */
	private void initPopWindowListener() {
		layout1 = (LinearLayout) popupView.findViewById(R.id.special_pop_1);
		layout2 = (LinearLayout) popupView.findViewById(R.id.special_pop_2);
		layout3 = (LinearLayout) popupView.findViewById(R.id.special_pop_3);
		layout4 = (LinearLayout) popupView.findViewById(R.id.special_pop_4);
		layout5 = (LinearLayout) popupView.findViewById(R.id.special_pop_5);

		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 可变
				range = "7";
				drawTickets(0);
				popupWindow.dismiss();
			}

		});
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				range = "14";
				drawTickets(1);
				popupWindow.dismiss();
			}

		});

		layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				range = "21";
				drawTickets(2);
				popupWindow.dismiss();
			}

		});

		layout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				range = "28";
				drawTickets(3);
				popupWindow.dismiss();
			}

		});

		layout5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				range = "89";
				drawTickets(4);
				popupWindow.dismiss();
			}

		});
	}

	private void initPopWindow() {
		inflater = LayoutInflater.from(this);
		// 引入窗口配置文件
		popupView = inflater.inflate(R.layout.special_popupwindow, null);
		// 创建PopupWindow对象
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(popupView);

		// 设置此参数获得焦点，否则无法点击
		popupWindow.setFocusable(true);
		// 需要设置一下背景，点击外边才可消失
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		TextView text1 = (TextView) popupView
				.findViewById(R.id.special_pop_date_1);
		TextView text2 = (TextView) popupView
				.findViewById(R.id.special_pop_date_2);
		TextView text3 = (TextView) popupView
				.findViewById(R.id.special_pop_date_3);
		TextView text4 = (TextView) popupView
				.findViewById(R.id.special_pop_date_4);
		TextView text5 = (TextView) popupView
				.findViewById(R.id.special_pop_date_5);
		// The labels describe the same windows as the range strings, counted from today: days 1 to
		// 7, 8 to 14, 15 to 21, 22 to 28 and 29 to 89.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String date1;
		String date2;
		String date3;
		String date4;
		String date5;

		// The calendar is never reset, so each window starts the day after the previous one ended,
		// and adding 1 and then 6 spans seven days in all.
		c.add(Calendar.DATE, 1);
		date1 = "(" + sdf.format(c.getTime()) + " - ";
		c.add(Calendar.DATE, 6);
		date1 = date1 + sdf.format(c.getTime()) + ")";

		c.add(Calendar.DATE, 1);
		date2 = "(" + sdf.format(c.getTime()) + " - ";
		c.add(Calendar.DATE, 6);
		date2 = date2 + sdf.format(c.getTime()) + ")";

		c.add(Calendar.DATE, 1);
		date3 = "(" + sdf.format(c.getTime()) + " - ";
		c.add(Calendar.DATE, 6);
		date3 = date3 + sdf.format(c.getTime()) + ")";

		c.add(Calendar.DATE, 1);
		date4 = "(" + sdf.format(c.getTime()) + " - ";
		c.add(Calendar.DATE, 6);
		date4 = date4 + sdf.format(c.getTime()) + ")";

		c.add(Calendar.DATE, 1);
		date5 = "(" + sdf.format(c.getTime()) + " - ";
		// The last window spans days 29 to 89 (61 days), which ends on the same day as the "89"
		// range string.
		c.add(Calendar.DATE, 60);
		date5 = date5 + sdf.format(c.getTime()) + ")";

		text1.setText(date1);
		text2.setText(date2);
		text3.setText(date3);
		text4.setText(date4);
		text5.setText(date5);
		// Applies the new label texts to the popup once they are set.
		popupWindow.update();

	}

	@Override
	public void loginCallBack(Object result) {
		// An Exception result only shows the failure alert; any other result opens
		// SpecialReservation with resv and isInit set to true.
		if (result instanceof Exception) {
			Notify.showAlertDialog(SpecialTicketList.this,
					R.string.fqr_qry_fail_title2, R.string.fqr_qry_fail_notice);
		} else {
			Intent intent = new Intent();
			intent.putExtra("reservation", resv);
			intent.putExtra("isInit", true);
			intent.setClass(SpecialTicketList.this, SpecialReservation.class);
			SpecialTicketList.this.startActivity(intent);
		}

	}

	// 继承自BaseAdapter的给listview 修改数据的方法
	private class TicketAdapter extends BaseAdapter {
		private Context context;
		private List<SpecialTicket> tickets;
		private int resourse;
		private String[] from;
		private int[] to;

		private LayoutInflater inflater;

		/**
		 * Only resourse, tickets and to are read later; to must hold at least six view ids or
		 * getView fails.
		 */
		public TicketAdapter(Context context, List<SpecialTicket> tickets,
							 int resourse, String[] from, int[] to) {
			this.context = context;
			this.tickets = tickets;
			this.resourse = resourse;
			this.from = from;
			this.to = to;
			// 获得LayoutInflater, 它可以从Xml配置文件中初始化View
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// tickets is never null here, because drawTickets builds an adapter only for a
			// non-empty list.
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			return tickets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 将单条机票的布局初始化为一个View 对象
			View view = inflater.inflate(resourse, parent, false);

			TextView text1 = (TextView) view.findViewById(to[0]);
			TextView text2 = (TextView) view.findViewById(to[1]);
			TextView text3 = (TextView) view.findViewById(to[2]);
			TextView text4 = (TextView) view.findViewById(to[3]);
			TextView text5 = (TextView) view.findViewById(to[4]);
			TextView text6 = (TextView) view.findViewById(to[5]);

			text1.setText(tickets.get(position).getOriginTimeMD());
			text2.setText(tickets.get(position).getOriginTimeHM());
			text3.setText(tickets.get(position).getDestTimeHM());
			// City and airport names are joined with no separator, for both origin and
			// destination.
			text4.setText(

					tickets.get(position).getOriCityName()
							+ tickets.get(position).getOriAirportName());
			text5.setText(

					tickets.get(position).getDestCityName()
							+ tickets.get(position).getDestAirportName());
			text6.setText(tickets.get(position).getSeatsPriceWebDisplay());
			return view;
		}
	}

}
