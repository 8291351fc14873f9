/*
 * Lets a user pick a replacement flight for one or more tickets of an order, one leg per screen.
 * onCreate fills the ticket list from the "fcaList" extra, and the "action" and "toNextViewOnly"
 * extras decide which leg each row and the header show. The query button runs FlightQueryTask in
 * the background; its result goes into dataBag under "data", and onResume then redraws the flight
 * list from there. Checking a radio in MyAdapter writes the segment id into submitMap. The change
 * button turns that choice into FlightChangeAssistArg extras for AtyFlightChangeDisplay, or opens
 * a second instance of this activity for the return leg.
 */
package com.selnetor.android.flight.change.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.base.util.WaitDialog;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.change.application.FlightChangeFacade;
import com.selnetor.android.flight.change.application.FlightChangeFacadeImpl;
import com.selnetor.android.flight.change.application.argument.FulfillChangeRulesFlightQueryArg;
import com.selnetor.android.flight.change.domain.model.FulfillChangeRulesFlight;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.model.TicketOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示改签查询航班列表
 * 
 * 
 */
public class AtyFlightChangeQueryFlight extends MyActivityNew {
	private static final int ACTION_FIRST_FLIGHT = 1;// 单程/去程
	private static final int ACTION_SECOND_FLIGHT = 2;// 返程
	private static final int CHANGE_TYPE_BOTH = 0;// 去程、返程同时改签
	private static final int CHANGE_TYPE_FIRST = 1;// 去程改签
	private static final int CHANGE_TYPE_SECOND = 2;// 返程改签

	private TextView flightTypeTV;
	private TextView flightNoticeTV;
	private TextView flightChangeDate;
	private Button chooseDateBtn;
	private Button queryFlightBtn;
	private Button changeFlightBtn;
	private ListView ticketListView;
	private ListView flightListView;
	private SimpleAdapter simpleAdapter;
	private List<Map<String, String>> dataList;
	List<TicketOrder> tickets = new ArrayList<TicketOrder>();
	List<FlightChangeArg> fcaList = new ArrayList<FlightChangeArg>();
	/**
	 * Chosen segment ids under "firstSegHeadId" or "secondSegHeadId". The radio listener in
	 * MyAdapter writes them and skipNextView reads them. The map is cleared on every onResume and
	 * again before some navigations.
	 */
	Map<String, String> submitMap = new HashMap<String, String>();
	Map<String, FlightChangeArg> flightChangeMap = new HashMap<String, FlightChangeArg>();
	/**
	 * Holds the last query result under "data" for onResume to draw. The same map is also handed
	 * to FlightDateOnClickListener.
	 */
	private Map<String, Object> dataBag = new HashMap<String, Object>();
	private MyAdapter myAdapter;

	/**
	 * Assigned inside FlightQueryTask.doInBackground, not in onCreate.
	 */
	private FlightChangeFacade flightChangeFacade;

	/**
	 * 1、单程/去程；2、返程【默认为1】
	 */
	int action;
	/**
	 * Compared with the CHANGE_TYPE_* constants and also with the value 3. On the first-leg
	 * screen, 3 takes the same path as CHANGE_TYPE_FIRST and CHANGE_TYPE_BOTH.
	 */
	int toNextViewOnly = 0;
	/**
	 * Outbound segment id picked on the previous screen and passed in by intent when this instance
	 * handles the return leg. It may be null or empty if none was picked.
	 */
	String firstSegHeadId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.aty_flight_change_query_flight);
		flightTypeTV = (TextView) findViewById(R.id.flight_change_flight_type);
		flightNoticeTV = (TextView) findViewById(R.id.flight_change_flight_notice);
		flightChangeDate = (TextView) findViewById(R.id.flightChangeDate);
		chooseDateBtn = (Button) findViewById(R.id.changeFlightChooseDate);
		queryFlightBtn = (Button) findViewById(R.id.changeFlightQuery);
		changeFlightBtn = (Button) findViewById(R.id.changeFlightOk);
		chooseDateBtn.setVisibility(View.VISIBLE);
		queryFlightBtn.setVisibility(View.VISIBLE);
		ticketListView = (ListView) findViewById(R.id.flight_change_ticket_listview);
		flightListView = (ListView) findViewById(R.id.flight_change_flight_listview);

		// The listener gets the date text view that the query button later reads, and it also gets
		// dataBag.
		chooseDateBtn.setOnClickListener(new FlightDateOnClickListener(this,
				flightChangeDate, dataBag));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fcaList = bundle.getParcelableArrayList("fcaList");
			action = getIntent().getIntExtra("action", ACTION_FIRST_FLIGHT);
			// Bundle.getInt returns 0 when the key is absent, so a missing extra means
			// CHANGE_TYPE_BOTH.
			toNextViewOnly = bundle.getInt("toNextViewOnly");
			firstSegHeadId = bundle.getString("firstSegHeadId");
		}

		dataList = new ArrayList<Map<String, String>>();
		// Builds one row per ticket. Each pass also sets the header and button text, so the last
		// ticket's flight type decides what they show.
		for (int i = 0; i < fcaList.size(); i++) {
			FlightChangeArg fca = fcaList.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", fca.getName());

			// A single-leg order has only the outbound flight to change, so the button submits
			// directly instead of moving on to a next step.
			if (String.valueOf(Order.ORDER_TYPE_SINGLE).equals(
					fca.getFlightType())) {
				flightTypeTV.setText(getString(R.string.flight_change_go_flight));

				changeFlightBtn.setText(getString(R.string.flight_change_apply_change));
				map.put("flightNo", fca.getFirstFlightNo());
				map.put(
						"flightDate",
						getString(R.string.flight_change_takeoff_date)
								+ fca.getFirstFlightDate());
			} else if (String.valueOf(Order.ORDER_TYPE_DOUBLE).equals(
					fca.getFlightType())) {
				// With CHANGE_TYPE_BOTH on the first leg the outbound branch runs, so the row
				// shows the outbound flight as the query does.
				if (action == ACTION_FIRST_FLIGHT) {
					if (toNextViewOnly == CHANGE_TYPE_FIRST || toNextViewOnly == 3
							|| toNextViewOnly == CHANGE_TYPE_BOTH) {
						flightTypeTV.setText(getString(R.string.flight_change_go_flight));
						flightNoticeTV.setText("(" + getString(R.string.flight_change_go_notice_info) + ")");

						changeFlightBtn.setText(getString(R.string.flight_change_next));
						map.put("flightNo", fca.getFirstFlightNo());
						map.put(
								"flightDate",
								getString(R.string.flight_change_takeoff_date)
										+ fca.getFirstFlightDate());
					} else if (toNextViewOnly == CHANGE_TYPE_SECOND) {
						flightTypeTV.setText(getString(R.string.flight_change_back_flight));
						changeFlightBtn.setText(getString(R.string.flight_change_apply_change));
						if (firstSegHeadId != null && !"".equals(firstSegHeadId)) {
							flightNoticeTV.setText("(" + getString(R.string.flight_change_back_notice_info) + ")");
						}

						map.put("flightNo", fca.getSecondFlightNo());
						map.put("flightDate",
								getString(R.string.flight_change_takeoff_date)
										+ fca.getSecondFlightDate());
					}
				} else if (action == ACTION_SECOND_FLIGHT) {
					// Return-leg screen of a flow that changes both legs, opened by skipNextView
					// with action ACTION_SECOND_FLIGHT.
					flightTypeTV.setText(getString(R.string.flight_change_back_flight));
					changeFlightBtn.setText(getString(R.string.flight_change_apply_change));
					if (firstSegHeadId != null && !"".equals(firstSegHeadId)) {
						flightNoticeTV.setText("(" + getString(R.string.flight_change_back_notice_info) + ")");
					}

					map.put("flightNo", fca.getSecondFlightNo());
					map.put("flightDate",
							getString(R.string.flight_change_takeoff_date)
									+ fca.getSecondFlightDate());
				}
			}

			dataList.add(map);
		}

		simpleAdapter = new SimpleAdapter(
				this,
				dataList,
				R.layout.zmodel_singleline_listview_flight_change_ticket3,
				new String[] { "name", "flightNo", "flightDate" },
				new int[] { R.id.flight_change_name, R.id.flight_change_first_no,
						R.id.flight_change_first_date });
		ticketListView.setAdapter(simpleAdapter);
	}

	@Override
	public Object initDataOperate() throws AppLayerException {
		return null;
	}

	@Override
	protected void onResume() {
		// The listener is set here, so it is set again on each resume, including the direct
		// onResume call after a query.
		queryFlightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  date = StringUtil.convertEmpty(flightChangeDate
						.getText().toString());
				// An empty date shows a prompt instead of querying.
				if (!StringUtil.isEmpty(date)) {
					FlightQueryTask flightQueryTask = new FlightQueryTask();
					// Joins the order head ids of the leg being changed, each followed by a comma,
					// and skips null or empty ids. For example, tickets with ids A and B give
					// "A,B,". If every id is empty, an empty string is sent.
					String orderHeadId = "";
					for (FlightChangeArg fca : fcaList) {
						if (action == ACTION_FIRST_FLIGHT) {
							if (toNextViewOnly == CHANGE_TYPE_FIRST
									|| toNextViewOnly == 3
									|| toNextViewOnly == CHANGE_TYPE_BOTH) {
								if (fca.getFirstOrderHeadId() != null
										&& !"".equals(fca.getFirstOrderHeadId()))
									orderHeadId += fca.getFirstOrderHeadId()
											+ ",";
							} else if (toNextViewOnly == CHANGE_TYPE_SECOND) {
								if (fca.getSecondOrderHeadId() != null
										&& !"".equals(fca.getSecondOrderHeadId()))
									orderHeadId += fca.getSecondOrderHeadId()
											+ ",";
							}
						} else if (action == ACTION_SECOND_FLIGHT) {
							if (fca.getSecondOrderHeadId() != null
									&& !"".equals(fca.getSecondOrderHeadId()))
								orderHeadId += fca.getSecondOrderHeadId() + ",";
						}
					}
					// Parameter order must match doInBackground: ids first at params[0], date
					// second at params[1].
					flightQueryTask.execute(orderHeadId, date);
				} else {
					Notify.showAlertDialog(AtyFlightChangeQueryFlight.this,
							R.string.common_notice,
							R.string.flight_change_choose_date);
				}
			}
		});

		// onPostExecute stores the query result under "data" and calls this method directly to
		// redraw. When "data" is null the flight list is cleared. The list is drawn with no radio
		// checked, so the flight chosen before is dropped.
		submitMap.clear();
		if (dataBag != null) {
			if (dataBag.get("data") != null) {
				@SuppressWarnings("unchecked")
				List<FulfillChangeRulesFlight> flightList = (List<FulfillChangeRulesFlight>) dataBag
						.get("data");
				// An empty result shows a notice and clears any earlier flight list.
				if (flightList == null || flightList.size() <= 0) {
					flightListView.setAdapter(null);
					Notify.showAlertDialog(this, R.string.common_notice,
							 R.string.flight_change_no_flight);
				} else {
					myAdapter = new MyAdapter(this, flightList);
					flightListView.setVisibility(View.VISIBLE);
					flightListView.setDividerHeight(1);
					flightListView.setTextFilterEnabled(true);
					flightListView.setAdapter(myAdapter);
					// Single choice mode is set, but the radios keep themselves exclusive through
					// MyAdapter.temp.
					flightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				}
			} else {
				flightListView.setAdapter(null);
			}

		}

		// Installed on each resume, like the query listener.
		changeFlightBtn.setOnClickListener(new ChangeFlightOnClickListener());
		super.onResume();
	}

	/**
	 * <p>
	 * 查询改签可改变航班
	 */
	private class FlightQueryTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			// Shown before the background work starts; onPostExecute dismisses it first, whatever
			// the result.
			initDialog = WaitDialog.getProgressDialog(
					AtyFlightChangeQueryFlight.this, R.string.initpage);
			initDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Any exception is returned as the result rather than thrown, so onPostExecute can
			// show its message on the UI thread.
			try {
				String firstOrderHeadId = (String) params[0];
				String date = (String) params[1];

				flightChangeFacade = FlightChangeFacadeImpl.getInstance();
				FulfillChangeRulesFlightQueryArg changeFlightQueryArg = new FulfillChangeRulesFlightQueryArg(
						firstOrderHeadId, date, "zh_CN");
				List<FulfillChangeRulesFlight> flightList = flightChangeFacade
						.queryChangeFlightList(changeFlightQueryArg);
				return flightList;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			initDialog.dismiss();
			// A null result from the facade dismisses the dialog and leaves the current list as it
			// is.
			if (result != null) {
				if (result instanceof Exception) {
					Notify.showAlertDialog(
							AtyFlightChangeQueryFlight.this,
							R.string.initpageerror,
							ErrorHelper.getErrorInfo(((Exception) result)
									.getMessage()), true);
				} else {
					@SuppressWarnings("unchecked")
					List<FulfillChangeRulesFlight> flightList = (List<FulfillChangeRulesFlight>) result;
					// Stores the list, then redraws through onResume, which rebuilds the adapter
					// from dataBag.
					AtyFlightChangeQueryFlight.this.dataBag.put("data",
							flightList);
					onResume();
				}
			}
		}
	}

	/**
	 * <p>
	 * 子适配器类
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Position of the checked radio, or -1 when none is checked. Because each radio's id is
		 * set to its position, this value also serves as the view id used to find and uncheck the
		 * previous radio.
		 */
		private int temp = -1;
		private LayoutInflater mInflater;
		private List<FulfillChangeRulesFlight> fcrfList;

		public MyAdapter(Context context, List<FulfillChangeRulesFlight> fcrfList) {
			this.mInflater = LayoutInflater.from(context);
			this.fcrfList = fcrfList;
		}

		@Override
		public int getCount() {
			return this.fcrfList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Every call inflates a fresh row and ignores convertView. The holder set as the tag
			// is never read back.
			final ViewHolder holder = new ViewHolder();

			convertView = mInflater.inflate(
					R.layout.zmodel_singleline_listview_flight_change_flight,
					null);

			holder.flightNo = (TextView) convertView
					.findViewById(R.id.flight_change_flight_no);
			holder.oriTime = (TextView) convertView
					.findViewById(R.id.flight_change_ori_time);
			holder.destTime = (TextView) convertView
					.findViewById(R.id.flight_change_dest_time);
			holder.radio = (RadioButton) convertView
					.findViewById(R.id.flight_change_radio);

			convertView.setTag(holder);

			holder.flightNo.setText(this.fcrfList.get(position).getFlightNo());
			// Takes characters 11 to 15 of the time string as the displayed time. A string shorter
			// than 16 characters throws StringIndexOutOfBoundsException.
			holder.oriTime.setText(getString(R.string.takeoff)
					+ this.fcrfList.get(position).getOriTimeBJ()
							.substring(11, 16));
			holder.destTime.setText(getString(R.string.arrive)
					+ this.fcrfList.get(position).getDestTimeBJ()
							.substring(11, 16));
			// Giving the radio its position as its id lets findViewById(temp) reach the earlier
			// checked radio in the activity. If that row is not currently attached, the lookup
			// returns null and only temp moves.
			holder.radio.setId(position);
			holder.radio
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {// 如果当前为选中状态
								if (temp != -1) {
									RadioButton tempButton = (RadioButton) findViewById(temp);// 当前获取focus的radiobutton
									if (tempButton != null)
										tempButton.setChecked(false);// 改变上一获取focus的按钮为取消状态
								}
								temp = buttonView.getId();
								// toNextViewOnly is checked before action when choosing the key.
								// For example, toNextViewOnly 0 with action 2 stores under
								// "secondSegHeadId", while toNextViewOnly 1 always stores under
								// "firstSegHeadId".
								if (toNextViewOnly == CHANGE_TYPE_FIRST) {
									submitMap.put("firstSegHeadId",
											String.valueOf(fcrfList
													.get(position)
													.getSegHeadId()));
								} else if (toNextViewOnly == CHANGE_TYPE_SECOND) {
									submitMap.put(
											"secondSegHeadId",
											String.valueOf(fcrfList.get(position)
													.getSegHeadId()));
								} else if (ACTION_FIRST_FLIGHT == action) {
									submitMap.put("firstSegHeadId",
											String.valueOf(fcrfList
													.get(position)
													.getSegHeadId()));
								} else if (ACTION_SECOND_FLIGHT == action) {
									submitMap.put(
											"secondSegHeadId",
											String.valueOf(fcrfList.get(position)
													.getSegHeadId()));
								}
							}
						}
					});
			// Re-checks the selected row when it is redrawn. The listener is already attached, so
			// this stores the same segment id again.
			if (temp == position) {
				holder.radio.setChecked(true);
			}

			return convertView;
		}

		public void removeItem(int index) {
			this.fcrfList.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * Holds the views of one flight row; it is attached as the row's tag.
	 */
	class ViewHolder {
		public TextView flightNo;
		public TextView oriTime;
		public TextView destTime;

		public RadioButton radio;
	}

	/**
	 * <p>
	 * 处理改签操作的事件监听器
	 * 
	 * 
	 */
	private class ChangeFlightOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			skipNextView();
		}

		/**
		 * <p>
		 * 跳转改签流程中的下个视图
		 */
		private void skipNextView() {
			// Every intent built below carries isInit=true.
			Intent intent = new Intent();
			intent.putExtra("isInit", true);
			// The flight type is read only from the first ticket, so fcaList must hold at least
			// one element here.
			if (String.valueOf(Order.ORDER_TYPE_SINGLE).equals(
					fcaList.get(0).getFlightType())) {// 改签的是单程
				// Without a chosen outbound segment, a notice is shown and the method returns
				// without navigating.
				if (submitMap.get("firstSegHeadId") == null || "".equals(submitMap.get("firstSegHeadId"))) {
					Notify.showAlertDialog(AtyFlightChangeQueryFlight.this, R.string.common_notice, R.string.flight_change_no_change);
					return;
				} else {
					// Builds one argument per ticket, each with that ticket's own order head id
					// but all with the same chosen segment.
					List<FlightChangeAssistArg> list = new ArrayList<FlightChangeAssistArg>();
					for (int i = 0; i < fcaList.size(); i++) {
						FlightChangeAssistArg fcaa = new FlightChangeAssistArg();
						fcaa.setFirstOrderHeadId(fcaList.get(i).getFirstOrderHeadId());
						fcaa.setFirstSegHeadId(submitMap.get("firstSegHeadId"));// 去程航程号
						list.add(fcaa);
					}
					intent.putParcelableArrayListExtra("fcaaList",
							(ArrayList<FlightChangeAssistArg>) list);
					intent.putExtra("orderType", String.valueOf(1));
					intent.setClass(AtyFlightChangeQueryFlight.this,
							AtyFlightChangeDisplay.class);
				}
			} else if (String.valueOf(Order.ORDER_TYPE_DOUBLE).equals(
					fcaList.get(0).getFlightType())) {// 改签的是联程
				// Outbound-only change: the same steps as the single-leg branch, with orderType
				// "1".
				if (toNextViewOnly == CHANGE_TYPE_FIRST) {// 只改签去程
					if (submitMap.get("firstSegHeadId") == null || "".equals(submitMap.get("firstSegHeadId"))) {
						Notify.showAlertDialog(AtyFlightChangeQueryFlight.this,
								R.string.common_notice, R.string.flight_change_no_change);
						return;
					} else {
						List<FlightChangeAssistArg> list = new ArrayList<FlightChangeAssistArg>();
						for (int i = 0; i < fcaList.size(); i++) {
							FlightChangeAssistArg fcaa = new FlightChangeAssistArg();
							fcaa.setFirstOrderHeadId(fcaList.get(i).getFirstOrderHeadId());
							fcaa.setFirstSegHeadId(submitMap.get("firstSegHeadId"));// 去程航程号
							list.add(fcaa);
						}
						intent.putParcelableArrayListExtra("fcaaList",
								(ArrayList<FlightChangeAssistArg>) list);
						intent.putExtra("orderType", String.valueOf(1));
						intent.setClass(AtyFlightChangeQueryFlight.this,
								AtyFlightChangeDisplay.class);
					}
				} else if (toNextViewOnly == CHANGE_TYPE_SECOND) {// 只改签返程
					// Return-only change: uses the second order head ids and the chosen return
					// segment, and sends orderType "2".
					if (submitMap.get("secondSegHeadId") == null || "".equals(submitMap.get("secondSegHeadId"))) {
						Notify.showAlertDialog(AtyFlightChangeQueryFlight.this,
								R.string.common_notice, R.string.flight_change_no_change);
						return;
					} else {
						List<FlightChangeAssistArg> list = new ArrayList<FlightChangeAssistArg>();
						for (int i = 0; i < fcaList.size(); i++) {
							FlightChangeAssistArg fcaa = new FlightChangeAssistArg();
							fcaa.setSecondOrderHeadId(fcaList.get(i)
									.getSecondOrderHeadId());
							fcaa.setSecondSegHeadId(submitMap
									.get("secondSegHeadId"));// 返程航程号
							list.add(fcaa);
						}
						intent.putParcelableArrayListExtra("fcaaList",
								(ArrayList<FlightChangeAssistArg>) list);
						intent.putExtra("orderType", String.valueOf(2));
						intent.setClass(AtyFlightChangeQueryFlight.this,
								AtyFlightChangeDisplay.class);
					}
				} else {
					// Final screen of the both-legs flow. It combines the outbound segment from
					// the intent with the return segment picked here, for every ticket.
					if (ACTION_SECOND_FLIGHT == action) {
						List<FlightChangeAssistArg> list = new ArrayList<FlightChangeAssistArg>();
						String secondSegHeadId = submitMap.get("secondSegHeadId");
						for (int i = 0; i < fcaList.size(); i++) {
							FlightChangeAssistArg fcaa = new FlightChangeAssistArg();
							fcaa.setFirstOrderHeadId(fcaList.get(i).getFirstOrderHeadId());
							fcaa.setFirstSegHeadId(firstSegHeadId);// 去程航程号
							fcaa.setSecondOrderHeadId(fcaList.get(i).getSecondOrderHeadId());
							fcaa.setSecondSegHeadId(submitMap.get("secondSegHeadId"));// 返程航程号
							list.add(fcaa);
						}
						intent.putParcelableArrayListExtra("fcaaList",
								(ArrayList<FlightChangeAssistArg>) list);
						// orderType follows from which legs have a segment: both give "0",
						// outbound only gives "1", return only gives "2". Neither stops with a
						// notice. For example, firstSegHeadId "X" with no return pick sends "1".
						if (firstSegHeadId != null && !"".equals(firstSegHeadId)) {
							if (secondSegHeadId == null || "".equals(secondSegHeadId)) {
								intent.putExtra("orderType", String.valueOf(1));
							} else {
								intent.putExtra("orderType", String.valueOf(0));
							}
						} else {
							if (secondSegHeadId == null || "".equals(secondSegHeadId)) {
								Notify.showAlertDialog(AtyFlightChangeQueryFlight.this,
												R.string.common_notice,
												 R.string.flight_change_no_change);
								return;
							} else {
								intent.putExtra("orderType", String.valueOf(2));
							}
						}
						// Cleared so the selection does not carry over to the next time this
						// screen is shown.
						submitMap.clear();
						intent.setClass(AtyFlightChangeQueryFlight.this,
								AtyFlightChangeDisplay.class);
					} else {// 联程且未指定只改签去程或返程时，跳转到返程查询航班的列表
						// First screen of the both-legs flow: reopens this activity for the return
						// leg with the same tickets. The outbound pick is not checked here, so it
						// may pass as null, and the return screen then requires a return choice.
						intent.putParcelableArrayListExtra("fcaList",
								(ArrayList<FlightChangeArg>) fcaList);
						intent.putExtra("action", ACTION_SECOND_FLIGHT);
						intent.putExtra("firstSegHeadId",
								submitMap.get("firstSegHeadId"));// 去程航班航程号
						submitMap.clear();
						intent.setClass(AtyFlightChangeQueryFlight.this,
								AtyFlightChangeQueryFlight.class);
					}
				}
			}
			// Starts whichever target the branches above set on the intent.
			startActivity(intent);
		}
	}
}
