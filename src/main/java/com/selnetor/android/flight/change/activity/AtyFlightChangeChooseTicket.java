/*
 * Loads an order's detail, drops tickets that can no longer be changed, and turns the rest into
 * one FlightChangeArg row per passenger. For a round trip, the outbound and return tickets are
 * merged into the same row. onResume builds the rows from getInitData(), MyAdapter shows them with
 * checkboxes, and each check or uncheck updates both checkboxStatus and flightChangeList. The
 * button wired in skipNextView sends the selected rows and a mode value to
 * AtyFlightChangeQueryFlight. flightChangeMap, keyed by passenger name, card type and card number,
 * is what pairs the two legs of one passenger.
 */
package com.selnetor.android.flight.change.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.order.application.OrderQueryFacade;
import com.selnetor.android.order.application.OrderQueryFacadeImpl;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.RequestParamEncrypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 机票改签订单处理界面【选票界面】
 */
public class AtyFlightChangeChooseTicket extends MyActivityNew {

	/** 订单详情 */
	private Order order;
	private String orderNo;
	private TextView orderNoTV;
	private OrderQueryFacade orderQueryFacade;
	private Button changeFlightBtn;
	private ListView listView;
	private MyAdapter myAdapter;
	/**
	 * One flag per row, at the same index as the adapter's list; onResume fills it with false and
	 * getView reads it to restore each box.
	 */
	private List<Boolean> checkboxStatus;
	List<TicketOrder> tickets = new ArrayList<TicketOrder>();
	/**
	 * Rows currently ticked. The click handler in skipNextView holds this same list object, so it
	 * sees later ticks and its clear() empties this field.
	 */
	List<FlightChangeArg> flightChangeList = new ArrayList<FlightChangeArg>();
	/**
	 * Key is full name + card type id + card number, so both tickets of one passenger map to a
	 * single row.
	 */
	Map<String, FlightChangeArg> flightChangeMap = new HashMap<String, FlightChangeArg>();
	
	/**
	 * Each branch of the click handler sets this to 1, 2 or 3 before it goes into the intent, so
	 * the initial 0 is not sent from this class.
	 */
	int toNextViewOnly = 0;//0：需要查询单程、往返；1：仅查询去程；2：仅查询返程；3：对于往返机票，既需要查询去程又需要查询返程。
	
	@Override
	public Object initDataOperate() throws AppLayerException {
		orderNo = (getIntent().getExtras()).getString("orderNo");
		orderQueryFacade = OrderQueryFacadeImpl.getInstance();
		// The order number is passed through RequestParamEncrypt.getParamInfo before the detail
		// query. An AppLayerException from the query is not caught here.
		OrderDetailQueryArgument orderDetailQueryArgument = new OrderDetailQueryArgument(RequestParamEncrypt.getParamInfo(orderNo), 0, "zh_CN");
		order = orderQueryFacade.orderDetailQuery(orderDetailQueryArgument);
		return order;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_flight_change_choose_ticket);
		orderNoTV = (TextView) findViewById(R.id.flight_change_orderNo);
		changeFlightBtn = (Button) findViewById(R.id.changeFlight);
		
		Bundle extras = getIntent().getExtras();

		if(extras != null){
			orderNo = extras.getString("orderNo");
		}else{
			// Without extras only an alert is shown; onCreate neither returns early nor finishes
			// the activity.
			Notify.showAlertDialog(this, R.string.order_query_message_title,R.string.order_query_chooseOrder);
		}
		
	}
	
	@Override
    protected void onResume() {
		
		// When there is no init data, no list is built and only super.onResume runs.
		if (getInitData() != null) {
			Order order = (Order) getInitData();
			listView = (ListView) findViewById(R.id.flight_change_listview);
			listView.setDividerHeight(1);
			listView.setTextFilterEnabled(true);
			tickets = order.getTickets();
			
			// Removing in place shifts the next ticket into index i, so i is stepped back to check
			// it. For example, [A ok, B no, C no, D ok] leaves [A, D]. The order's own ticket list
			// is the one being changed.
			for (int i = 0; i < tickets.size(); i++) {
				if (!tickets.get(i).isCanChangeFlight()) {
					tickets.remove(i);
					i--;
				}
			}
			List<FlightChangeArg> fcaList = new ArrayList<FlightChangeArg>();
			
			for (int i = 0; i < tickets.size(); i++) {
				TicketOrder to = tickets.get(i);
				FlightChangeArg fca = new FlightChangeArg();
			
				// A one-way order fills only the first leg of each row.
				if (Order.ORDER_TYPE_SINGLE == order.getOrderType()) {//单程
					fca.setName(to.getFamilyName()+to.getPersonalName());
					fca.setCardNo(to.getCardNo());
					fca.setCardTypeId(String.valueOf(to.getCardTypeId()));
					fca.setFirstFlightDate(to.getOriDate());
					fca.setFirstFlightNo(to.getFlightNo());
					fca.setFirstOrderHeadId(to.getOrderHeadId());
				} else if (Order.ORDER_TYPE_DOUBLE == order.getOrderType()) {//往返
					// In a round trip, ticket type 1 is the outbound leg. The return leg is copied
					// from a row stored earlier for the same passenger; if there is none, or its
					// return was marked "/", the return is shown as "/" with the cannot-change
					// text.
					if(1 == to.getTicketOrderType()) {
						fca.setName(to.getFamilyName()+to.getPersonalName());
						fca.setCardNo(to.getCardNo());
						fca.setCardTypeId(String.valueOf(to.getCardTypeId()));
						fca.setFirstFlightDate(to.getOriDate());
						fca.setFirstFlightNo(to.getFlightNo());
						fca.setFirstOrderHeadId(to.getOrderHeadId());
						FlightChangeArg arg = flightChangeMap.get(fca.getName()+fca.getCardTypeId()+fca.getCardNo());
						if(arg == null || "/".equals(arg.getSecondFlightDate())) {
							fca.setSecondFlightDate("/");
							fca.setSecondFlightNo(getString(R.string.flight_change_cannot_change_back));
						} else {
							fca.setSecondFlightDate(flightChangeMap.get(fca.getName()+fca.getCardTypeId()+fca.getCardNo()).getSecondFlightDate());
							fca.setSecondFlightNo(flightChangeMap.get(fca.getName()+fca.getCardTypeId()+fca.getCardNo()).getSecondFlightNo());
							fca.setSecondOrderHeadId(flightChangeMap.get(fca.getName()+fca.getCardTypeId()+fca.getCardNo()).getSecondOrderHeadId());
						}
					} if (2 == to.getTicketOrderType()) {
						fca.setName(to.getFamilyName()+to.getPersonalName());
						fca.setCardNo(to.getCardNo());
						fca.setCardTypeId(String.valueOf(to.getCardTypeId()));
						FlightChangeArg arg = flightChangeMap.get(fca.getName()+fca.getCardTypeId()+fca.getCardNo());
						if(arg == null || "/".equals(arg.getFirstFlightDate())) {
							fca.setFirstFlightDate("/");
							fca.setFirstFlightNo(getString(R.string.flight_change_cannot_change_go));
						} else {
							fca.setFirstFlightDate(arg.getFirstFlightDate());
							fca.setFirstFlightNo(arg.getFirstFlightNo());
							fca.setFirstOrderHeadId(arg.getFirstOrderHeadId());
						}
						fca.setSecondFlightDate(to.getOriDate());
						fca.setSecondFlightNo(to.getFlightNo());
						fca.setSecondOrderHeadId(to.getOrderHeadId());
					}
				}
				fca.setFlightType(String.valueOf(order.getOrderType()));
				
				// This key joins the same parts in the same order as the lookups above, because
				// cardTypeId becomes the same string either way. For example, a passenger's
				// outbound row (return "/") is put first; when that passenger's return ticket
				// comes next, it finds that row, copies its outbound leg, and replaces it, leaving
				// one row with both legs.
				flightChangeMap.put(to.getFamilyName()+to.getPersonalName()+to.getCardTypeId()+to.getCardNo(), fca);
			}
			
			// HashMap iteration order is not the ticket order, so rows may appear in any order.
			// The map is a field and is not cleared here, so entries from an earlier onResume stay
			// and are looked up or replaced by the same keys.
			Iterator<Map.Entry<String, FlightChangeArg>> iter = flightChangeMap.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<String, FlightChangeArg> entry = iter.next();
				Object val = entry.getValue();
				fcaList.add((FlightChangeArg)val);
			}
			orderNoTV.setText(order.getOrderNo());
			myAdapter = new MyAdapter(this, fcaList,order.getOrderType());
			// Selection starts empty on each resume: every flag is false and flightChangeList is
			// cleared to match.
			checkboxStatus = new ArrayList<Boolean>();
			checkboxStatus.clear();
			flightChangeList.clear();
			for(int j = 0; j < fcaList.size(); j++){
				checkboxStatus.add(false);
			}
			listView.setAdapter(myAdapter);
			listView.setOnItemClickListener(new CheckboxListener());
			// Registered after the adapter is set, so a press always acts on rows built in this
			// pass.
			skipNextView();
		}
		super.onResume();
    }
	
	/**
	 * 点击跳转到下一页
	 */
	private void skipNextView() {
		final List<FlightChangeArg> nextList = flightChangeList;
		changeFlightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextList != null && nextList.size() != 0) {
					
					// All rows carry the order's own type, so the first selected row decides
					// between one-way and round trip.
					if(Order.ORDER_TYPE_SINGLE == Integer.parseInt(nextList.get(0).getFlightType())) {
						toNextViewOnly = 1;
					} else {
						// Counts selected rows with no changeable outbound leg ("/" first date)
						// and with no changeable return leg. If every row lacks the outbound leg,
						// the mode is 2; if every row lacks the return leg, it is 1; otherwise it
						// is 3. For example, two rows, one without an outbound leg and one with
						// both legs, give counts 1 and 0, so the mode is 3.
						int firstFlagSize = 0;
						int secondFlagSize = 0;
						for (int i = 0; i < nextList.size(); i++) {
							FlightChangeArg fca = nextList.get(i);
							if("/".equals(fca.getFirstFlightDate())) {
								firstFlagSize++;
							}
							if("/".equals(fca.getSecondFlightDate())) {
								secondFlagSize++;
							}
						}
						if (firstFlagSize == nextList.size()) {
							toNextViewOnly = 2;
						} else if (secondFlagSize == nextList.size()) {
							toNextViewOnly = 1;
						} else {
							toNextViewOnly = 3;
						}
					}
					Intent intent = new Intent(AtyFlightChangeChooseTicket.this, AtyFlightChangeQueryFlight.class);
					// flightChangeList is created as an ArrayList, so the cast holds. Its elements
					// are sent as Parcelables under "fcaList".
					intent.putParcelableArrayListExtra("fcaList", (ArrayList<? extends Parcelable>) nextList);
					intent.putExtra("toNextViewOnly", toNextViewOnly);
					intent.putExtra("isInit", true);
					startActivity(intent);
					// The selection is emptied only after startActivity, so the next press starts
					// from nothing selected.
					nextList.clear();
				}else{
					Notify.showAlertDialog(AtyFlightChangeChooseTicket.this, R.string.order_query_message_title, R.string.flight_change_choose_passenger);
				}
			}
		});
	}

	// 实现listitem的增加和删除
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<FlightChangeArg> fcaList;
		private int orderType;

		public MyAdapter(Context context, List<FlightChangeArg> fcaList,int orderType) {
			mInflater = LayoutInflater.from(context);
			this.fcaList = fcaList;
			this.orderType = orderType;
		}

		@Override
		public int getCount() {
			return fcaList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void removeItem(int position) {
			fcaList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view and holder are inflated on each call and convertView is not reused,
			// so each box starts with no listener.
			ViewHolder holder = new ViewHolder();
			if (Order.ORDER_TYPE_SINGLE == orderType) {
				convertView = mInflater.inflate(R.layout.zmodel_singleline_listview_flight_change_ticket, null);
				holder.name = (TextView) convertView.findViewById(R.id.flight_change_name);
				holder.firstFlightNo = (TextView) convertView.findViewById(R.id.flight_change_first_no);
				holder.firstFlightDate = (TextView) convertView.findViewById(R.id.flight_change_first_date);
				holder.box = (CheckBox) convertView.findViewById(R.id.flight_change_checkbox);
				convertView.setTag(holder); //保存
			} else if (Order.ORDER_TYPE_DOUBLE == orderType) {
				convertView = mInflater.inflate(R.layout.zmodel_singleline_listview_flight_change_ticket2, null);
				holder.name = (TextView) convertView.findViewById(R.id.flight_change_name);
				holder.firstFlightNo = (TextView) convertView.findViewById(R.id.flight_change_first_no);
				holder.firstFlightDate = (TextView) convertView.findViewById(R.id.flight_change_first_date);
				holder.secondFlightNo = (TextView) convertView.findViewById(R.id.flight_change_second_no);
				holder.secondFlightDate = (TextView) convertView.findViewById(R.id.flight_change_second_date);
				holder.box = (CheckBox) convertView.findViewById(R.id.flight_change_checkbox);
				convertView.setTag(holder); //保存
			}

			holder.name.setText(fcaList.get(position).getName());
			if (Order.ORDER_TYPE_SINGLE == orderType) {
				holder.firstFlightNo.setText(getString(R.string.order_query_flightNo) + " : " + fcaList.get(position).getFirstFlightNo());
				holder.firstFlightDate.setText(getString(R.string.order_query_flightDate) + " : " + fcaList.get(position).getFirstFlightDate());
			}
			if (Order.ORDER_TYPE_DOUBLE == orderType) {
				String firstFlightNo = fcaList.get(position).getFirstFlightNo();
				String firstFlightDate = fcaList.get(position).getFirstFlightDate();
				
				String secondFlightNo = fcaList.get(position).getSecondFlightNo();
				String secondFlightDate = fcaList.get(position).getSecondFlightDate();
				
				holder.secondFlightNo.setVisibility(View.VISIBLE);
				holder.secondFlightDate.setVisibility(View.VISIBLE);
				
				holder.firstFlightNo.setText(getString(R.string.flight_change_go_flight_no) + " : " + firstFlightNo);
				holder.firstFlightDate.setText(getString(R.string.order_query_flightDate) + " : " + firstFlightDate);
				
				holder.secondFlightNo.setText(getString(R.string.flight_change_back_flight_no) + " : " + secondFlightNo);
				holder.secondFlightDate.setText(getString(R.string.order_query_flightDate) + " : " + secondFlightDate);
			}
			
			//根据checkboxStatus来设置checkbox的选中状况
			holder.box.setChecked(checkboxStatus.get(position));
			holder.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Ticking adds the row object to the selection. Unticking removes the first
					// element equal to it, as judged by FlightChangeArg.equals.
					if(isChecked) {
						checkboxStatus.set(position, true);
						flightChangeList.add(fcaList.get(position));
					} else {
						checkboxStatus.set(position, false);
						flightChangeList.remove(fcaList.get(position));
					}
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		public TextView name;
		public CheckBox box;
		public TextView firstFlightNo;
		public TextView firstFlightDate;
		public TextView secondFlightNo;
		public TextView secondFlightDate;
	}
	
	class CheckboxListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping anywhere on the row toggles its checkbox, which fires the checkbox's
			// listener, so the selection updates just as with a direct tap on the box.
			CheckBox box = (CheckBox)view.findViewById(R.id.flight_change_checkbox);
			if (box.isChecked()) {
				box.setChecked(false);
			} else {
				box.setChecked(true);
			}
		}
		
	}
	
}
