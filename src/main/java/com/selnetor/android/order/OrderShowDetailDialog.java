/*
 * Shows the details of one ticket order in a full-width dialog. The caller must set the user id
 * and order number through the setters before the dialog is first shown, because onCreate passes
 * both fields straight to TicketOrderQueryAgent.orderDetailQuery. Each TicketOrder in the result
 * becomes a block of rows appended to the layout's orderTable, in the order returned. A remote
 * failure dismisses the dialog and shows the shared query-failure alert instead. The back button
 * only dismisses.
 */
package com.selnetor.android.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.ArrayList;
import java.util.List;

public class OrderShowDetailDialog extends Dialog{

	/**
	 * Empty until setOrderNo is called and read only in onCreate, so setting it after the dialog
	 * has been created does not change the rows already drawn.
	 */
	String orderNo = "";
	
	String userId = "";
	
	Context context = this.getContext();
	
	List<TicketOrder> disList = new ArrayList<TicketOrder>();
	
	/**
	 * Only the context is taken here; orderNo and userId come from the setters.
	 */
	public OrderShowDetailDialog(Context context) {
		super(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_order_detail_dialog);
		setTitle(R.string.order_query_detail);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		d.getHeight();
		d.getWidth();
		Window dialogWindow = getWindow();
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		TicketOrderQueryAgent toq= new TicketOrderQueryAgent();
		List<TicketOrder> orderDetailList = null;
		try {
			// Blocking query on the values set through the setters; if neither setter was called,
			// both arguments are empty strings.
			orderDetailList = toq.orderDetailQuery(userId,orderNo);
		} catch (RemoteAccessException e) {
			dismiss();
			Notify.showAlertDialog(context, R.string.fqr_qry_fail_title,R.string.fqr_qry_fail_notice, true);
			return;
		}
		// Each entry appends its own block, so a result of two entries gives two consecutive
		// blocks of eight views each.
		for(TicketOrder ticketOrder : orderDetailList){
			addDetailOrderInfo(ticketOrder);
		}
		
		
		Button btn = (Button)findViewById(R.id.back);
		
		// 为按钮绑定一个点击事件监听器
		btn.setOnClickListener(new Button.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// 完成currentDialog的取消动作
					dismiss();
					
				}
		});
	}
	
	/**
	 * Builds one order block: a passenger row inside its own nested TableLayout, then seven rows
	 * added directly to orderTable. Rows two to seven hold two label/value pairs each and row
	 * eight holds the status pair. Each call adds eight children to orderTable, so n orders
	 * produce 8n children.
	 */
	private void addDetailOrderInfo(TicketOrder order){
		TableLayout table = (TableLayout) findViewById(R.id.orderTable);
		// The nested table gives the passenger row its own column widths, so its two-line value
		// does not widen the label/value columns of the rows below.
		TableLayout table2 = new TableLayout(context);
		
		TableRow orderRow = new TableRow(context);
		TableRow orderRow2 = new TableRow(context);
		TableRow orderRow3 = new TableRow(context);
		TableRow orderRow4 = new TableRow(context);
		TableRow orderRow5 = new TableRow(context);
		TableRow orderRow6 = new TableRow(context);
		TableRow orderRow7 = new TableRow(context);
		TableRow orderRow8 = new TableRow(context);
		// Bottom padding on the last row of each block separates consecutive orders visually.
		orderRow8.setPadding(0, 0, 0, 8);
		
		String passerName = order.getName(); 				//姓名
		String codeNo = order.getCodeNo();  				//证件号
		String orderTime = order.getOrderTime();			//订单日期
		String flightNo = order.getFlightNo();				//航班号
		// City and airport are concatenated with no separator; the arrival value below is built
		// the same way.
		String oriAriport = (order.getOriCity()+order.getOriAirport()); 	//出发城市
		String arrAirport = (order.getArrCity()+order.getArrAirport()); 	//到达城市
		
		String prices = order.getPrices();					//机票价格
		String takeOffTime = order.getTakeOffTime();		//起飞时间
		String flightDate = order.getFlightDate();			//航班日期
		String insuranceFee = order.getInsuranceFee();			//保险费
		
		String airportFee = order.getAirportFee();			//机建费
		String bunkerFee = order.getBunkerFee();			//燃油费
		String status = order.getStatus();					//订单状态
		String destTime = order.getDestTime();
		// Shadows the orderNo field, so each block shows the order number of the TicketOrder being
		// drawn, not the one used for the query.
		String orderNo = order.getOrderNo();
		
		TextView passerInfoHeader = new TextView(context);//乘机人信息
		
		TextView orderTimeLabel = new TextView(context);
		TextView flightNoLabel = new TextView(context);
		TextView takeOffTimeLabel = new TextView(context);
		TextView oriAirportLabel = new TextView(context);
		TextView arrAirportLabel = new TextView(context);
		
		TextView pricesLabel = new TextView(context);
		TextView airportFeeLabel = new TextView(context);
		TextView bunkerFeeLabel = new TextView(context);
		TextView insuranceFeeLabel = new TextView(context);
		TextView statusLabel = new TextView(context);
		
		TextView passerValue = new TextView(context);
		TextView flightNoValue = new TextView(context);
		TextView takeOffTimeValue = new TextView(context);
		TextView oriAirportValue = new TextView(context);
		TextView arrAirportValue = new TextView(context);
		
		TextView pricesValue = new TextView(context);
		TextView airportFeeValue = new TextView(context);
		TextView bunkerFeeValue = new TextView(context);
		TextView insuranceFeeValue = new TextView(context);
		TextView statusValue = new TextView(context);
		
		
		TextView orderTimeValue = new TextView(context);
		
		TextView flightDateLabel = new TextView(context);
		TextView flightDateValue = new TextView(context);
		TextView destTimeLabel = new TextView(context);
		TextView destTimeValue = new TextView(context);
		
		TextView orderNoLabel = new TextView(context);
		TextView orderNoValue = new TextView(context);
		
		// The header and the passenger value share the larger orange text; every other label and
		// value uses ticket_content_style.
		passerInfoHeader.setTextSize(18);
		passerInfoHeader.setTextColor(context.getResources().getColor(R.color.orange));
		orderTimeLabel.setTextAppearance(context, R.style.ticket_content_style);
		flightNoLabel.setTextAppearance(context, R.style.ticket_content_style);
		takeOffTimeLabel.setTextAppearance(context, R.style.ticket_content_style);
		oriAirportLabel.setTextAppearance(context, R.style.ticket_content_style);
		arrAirportLabel.setTextAppearance(context, R.style.ticket_content_style);
		pricesLabel.setTextAppearance(context, R.style.ticket_content_style);
		airportFeeLabel.setTextAppearance(context, R.style.ticket_content_style);
		bunkerFeeLabel.setTextAppearance(context, R.style.ticket_content_style);
		insuranceFeeLabel.setTextAppearance(context, R.style.ticket_content_style);
		statusLabel.setTextAppearance(context, R.style.ticket_content_style);
		passerValue.setTextSize(18);
		passerValue.setTextColor(context.getResources().getColor(R.color.orange));
		flightNoValue.setTextAppearance(context, R.style.ticket_content_style);
		takeOffTimeValue.setTextAppearance(context, R.style.ticket_content_style);
		oriAirportValue.setTextAppearance(context, R.style.ticket_content_style);
		arrAirportValue.setTextAppearance(context, R.style.ticket_content_style);
		pricesValue.setTextAppearance(context, R.style.ticket_content_style);
		airportFeeValue.setTextAppearance(context, R.style.ticket_content_style);
		bunkerFeeValue.setTextAppearance(context, R.style.ticket_content_style);
		insuranceFeeValue.setTextAppearance(context, R.style.ticket_content_style);
		statusValue.setTextAppearance(context, R.style.ticket_content_style);
		orderTimeValue.setTextAppearance(context, R.style.ticket_content_style);
		
		flightDateLabel.setTextAppearance(context, R.style.ticket_content_style);
		flightDateValue.setTextAppearance(context, R.style.ticket_content_style);
		destTimeLabel.setTextAppearance(context, R.style.ticket_content_style);
		destTimeValue.setTextAppearance(context, R.style.ticket_content_style);
		
		orderNoLabel.setTextAppearance(context, R.style.ticket_content_style);
		orderNoValue.setTextAppearance(context, R.style.ticket_content_style);
		
		passerInfoHeader.setText(context.getString(R.string.order_query_passerInfo));
		orderTimeLabel.setText(context.getString(R.string.order_query_orderTime));
		flightNoLabel.setText(context.getString(R.string.order_query_flightNo2));
		takeOffTimeLabel.setText(context.getString(R.string.order_query_takeOffTime2));
		oriAirportLabel.setText(context.getString(R.string.order_query_oriAirport2));
		arrAirportLabel.setText(context.getString(R.string.order_query_arrAirport2));
		pricesLabel.setText(context.getString(R.string.order_query_prices));
		airportFeeLabel.setText(context.getString(R.string.order_query_airportFee));
		bunkerFeeLabel.setText(context.getString(R.string.order_query_bunkerFee));
		insuranceFeeLabel.setText(context.getString(R.string.order_query_insuranceFee));
		statusLabel.setText(context.getString(R.string.order_query_status));
		
		flightDateLabel.setText(context.getString(R.string.order_query_flightDate2));
		destTimeLabel.setText(context.getString(R.string.order_query_destTime));
		
		orderNoLabel.setText(context.getString(R.string.order_query_orderNo));
		
		
		// Name and document number share one cell, on two lines.
		passerValue.setText(passerName+"\n"+codeNo);
		flightNoValue.setText(flightNo);
		takeOffTimeValue.setText(takeOffTime);
		oriAirportValue.setText(oriAriport);
		arrAirportValue.setText(arrAirport);
		
		pricesValue.setText(prices);
		airportFeeValue.setText(airportFee);
		bunkerFeeValue.setText(bunkerFee);
		insuranceFeeValue.setText(insuranceFee);
		
		// Maps backend status text to display wording: 已预定 (booked) becomes 等待支付 (awaiting
		// payment), 申请退票 (refund requested) becomes 退票中 (refund in progress), 已售票 (ticket sold)
		// becomes 已支付 (paid). Any other value, including null, is passed through unchanged.
		String statusDis = status;
		if (status != null && status.equals("已预定")) {
			statusDis = "等待支付";
		} else if (status != null && status.equals("申请退票")) {
			statusDis = "退票中";
		} else if (status != null && status.equals("已售票")) {
			statusDis = "已支付";
		}
		statusValue.setText(statusDis);
		
		orderTimeValue.setText(orderTime);
		flightDateValue.setText(flightDate);
		destTimeValue.setText(destTime);
		
		orderNoValue.setText(orderNo);
		
		// Row order: passenger; order number and order time; flight number and flight date;
		// take-off time and destTime; origin and arrival; fare and airport fee; bunker fee and
		// insurance; then status.
		orderRow.addView(passerInfoHeader);
		orderRow.addView(passerValue);
		
		orderRow2.addView(orderNoLabel);
		orderRow2.addView(orderNoValue);
		orderRow2.addView(orderTimeLabel);
		orderRow2.addView(orderTimeValue);
		
		orderRow3.addView(flightNoLabel);
		orderRow3.addView(flightNoValue);
		orderRow3.addView(flightDateLabel);
		orderRow3.addView(flightDateValue);
		
		orderRow4.addView(takeOffTimeLabel);
		orderRow4.addView(takeOffTimeValue);
		orderRow4.addView(destTimeLabel);
		orderRow4.addView(destTimeValue);
		
		orderRow5.addView(oriAirportLabel);
		orderRow5.addView(oriAirportValue);
		orderRow5.addView(arrAirportLabel);
		orderRow5.addView(arrAirportValue);
		
		orderRow6.addView(pricesLabel);
		orderRow6.addView(pricesValue);
		orderRow6.addView(airportFeeLabel);
		orderRow6.addView(airportFeeValue);
		
		orderRow7.addView(bunkerFeeLabel);
		orderRow7.addView(bunkerFeeValue);
		orderRow7.addView(insuranceFeeLabel);
		orderRow7.addView(insuranceFeeValue);
		
		orderRow8.addView(statusLabel);
		orderRow8.addView(statusValue);
		
		
		// The nested passenger table is added first, so each block starts with the passenger
		// before its order rows.
		table2.addView(orderRow);
		table.addView(table2);
		table.addView(orderRow2);
		table.addView(orderRow3);
		table.addView(orderRow4);
		table.addView(orderRow5);
		table.addView(orderRow6);
		table.addView(orderRow7);
		table.addView(orderRow8);
	}
	
	/**
	 * Must be called before the first show for the detail query to use it.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
}
