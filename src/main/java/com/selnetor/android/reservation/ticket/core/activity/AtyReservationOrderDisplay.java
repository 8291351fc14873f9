/*
 * Places a reservation and shows the resulting order for confirmation before payment.
 * initDataOperate submits the Reservation from the "reservation" extra, empties a passenger cache
 * and fetches the order details. onResume casts getInitData() to Order, which matches what
 * initDataOperate returns. It fills the header, one or two flight sections and the per-ticket
 * passenger rows, then wires the pay button to one of two payment screens. The orderAmount field
 * carries the amount from the reservation result across to that button.
 */
package com.selnetor.android.reservation.ticket.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.android.R;
import com.selnetor.android.base.activity.MyActivityNew;
import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.order.application.OrderQueryFacade;
import com.selnetor.android.order.application.OrderQueryFacadeImpl;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.model.TicketOrder;
import com.selnetor.android.order.infrastructure.persistence.RequestParamEncrypt;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.reservation.ticket.core.application.ReservationFacade;
import com.selnetor.android.reservation.ticket.core.application.ReservationFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;

import java.util.List;

public class AtyReservationOrderDisplay extends MyActivityNew {

	private ReservationFacade resvFacade ;
	private OrderQueryFacade orderQueryFacade;
	

	private Reservation resv = null;
	

	private TextView orderNo;
	private View secondFlightLayout;
	
	private TextView firstFlightLabel;
	private TextView secondFlightLabel;
	
	private TextView firstOriInfo;
	private TextView firstDestInfo;
	private TextView secondOriInfo;
	private TextView secondDestInfo;
	
	private TextView firstMoney;
	private TextView secondMoney;
	
	private LinearLayout firstPassengerLayout;
	private LinearLayout secondPassengerLayout;
	
	private Button btnNext;
	/**
	 * Filled only after a successful reserve call; it stays null when reserving yields no usable
	 * result.
	 */
	String orderAmount ;
	private CacheConfig cache;

	@Override
	protected Object initDataOperate() throws Exception {
		resvFacade = ReservationFacadeImpl.getInstance();
		orderQueryFacade = OrderQueryFacadeImpl.getInstance();
		
		Object resObj = null;
		
		resv = (Reservation) getIntent().getSerializableExtra("reservation");
		
		// Only elements 1 and 2 of the result are used. Element 1 is passed through
		// RequestParamEncrypt.getParamInfo into the detail query, and element 2 is the amount
		// later sent to payment.
		String[] resvRes = resvFacade.reserve(resv);
		
		// A null result, or a blank element 1 or 2, returns null, and onResume then renders
		// nothing.
		if (resvRes == null || StringUtil.isEmpty(resvRes[1]) || StringUtil.isEmpty(resvRes[2])) {
			return null;
		}
		// Kept in a field because the pay button sends this amount rather than any total from the
		// fetched Order.
		orderAmount = resvRes[2];
	
		//设置缓存
		if (resv.isDomesticResv()) {
			cache = new CacheConfig("special_passenger_list_domestic");
		}else {
			cache = new CacheConfig("special_passenger_list_international");
			
		}
		cache.cleanCache();
		OrderDetailQueryArgument orderDetailQueryArgument = new OrderDetailQueryArgument(RequestParamEncrypt.getParamInfo(resvRes[1]), 0, "zh_CN");
		resObj = orderQueryFacade.orderDetailQuery(orderDetailQueryArgument);
		
		return resObj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.aty_reservation_order_display);
		setTitle(getString(R.string.resv_title1));

		orderNo = (TextView) findViewById(R.id.tv_orderNo);
		secondFlightLayout = (View) findViewById(R.id.layout_secondFlight);
		
		firstFlightLabel =  (TextView) findViewById(R.id.tv_firstFlightLabel);
		secondFlightLabel =  (TextView) findViewById(R.id.tv_secondFlightLabel);
		
		firstOriInfo = (TextView) findViewById(R.id.tv_firstOriInfo);
		firstDestInfo = (TextView) findViewById(R.id.tv_firstDestInfo);
		secondOriInfo = (TextView) findViewById(R.id.tv_secondOriInfo);
		secondDestInfo = (TextView) findViewById(R.id.tv_secondDestInfo);
		
		firstMoney = (TextView) findViewById(R.id.tv_firstMoney);
		secondMoney = (TextView) findViewById(R.id.tv_secondMoney);
		
		firstPassengerLayout = (LinearLayout) findViewById(R.id.layout_firstPassenger);
		secondPassengerLayout = (LinearLayout) findViewById(R.id.layout_secondPassenger);
		
		btnNext = (Button) findViewById(R.id.btn_next);
		
	}
	
	//负责页面渲染
	@Override
	protected void onResume() {
		// Runs on every resume, so the page is rebuilt each time the activity comes back to the
		// front.
		if (getInitData() != null) {
			// Declared final so the click listener below can capture it.
			final Order order = (Order)getInitData();
			String serviceNotice = order.getServiceNotice();
			if (!StringUtil.isEmpty(serviceNotice)) {
				Notify.showAlertDialog(this, R.string.common_notice, serviceNotice);
			}
			// Cleared first because the loop below appends rows; without this, each resume would
			// duplicate every passenger.
			firstPassengerLayout.removeAllViews();
			secondPassengerLayout.removeAllViews();
			orderNo.setText(order.getOrderNo());
			firstFlightLabel.setText(order.getFirstFlightLabel());
			firstOriInfo.setText(order.getFirstOriInfo());
			firstDestInfo.setText(order.getFirstDestInfo());
			// For the zh-TW language the first amount is followed by a converted figure in
			// brackets. For example, first money 100 and TbOrderMoney 430 give
			// symbol100(convert-label symbol430); other languages show only symbol100.
			if("zh-TW".equalsIgnoreCase(MyApplication.MYANDROID_LANG)){
				String	firstMoneyStr = new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
						.append(order.getFirstOrderMoney().toString())
						.append("(").append(getResources().getString(R.string.price_convert))
						.append(getResources().getString(R.string.zh_cn_moneyclass))
						.append(order.getTbOrderMoney())
						.append(")").toString();
				firstMoney.setText(firstMoneyStr);
			} else {
				firstMoney.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
						.append(order.getFirstOrderMoney().toString()).toString());
			}
			// Any order type other than ORDER_TYPE_SINGLE shows the second leg. For a single order
			// the layout keeps the visibility set in XML, and its fields stay unset.
			if(Order.ORDER_TYPE_SINGLE != order.getOrderType()) {//联程 第二程显示 
				secondFlightLayout.setVisibility(View.VISIBLE);
				secondFlightLabel.setText(order.getSecondFlightLabel());
				secondOriInfo.setText(order.getSecondOriInfo());
				secondDestInfo.setText(order.getSecondDestInfo());
				secondMoney.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
						.append(order.getSecondOrderMoney().toString()).toString());
			}
			// The button text joins the total label, the currency symbol, the order total, " | "
			// and the pay label.
			btnNext.setText(new StringBuilder()
					.append(getResources().getString(R.string.orderMoney))
					.append(getResources().getString(R.string.zh_cn_moneyclass))
					.append(order.getOrderMoney())
					.append(" | ")
					.append(getResources().getString(R.string.toPayment)).toString());
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					// A convertMoneyClassId of "141" opens the web-view gateway with only the
					// order number and that id. Any other value opens AtyReservationPaymentGateway
					// with the reservation amount plus the money class id and code.
					if ("141".equals(order.getConvertMoneyClassId())) {
						intent.putExtra("orderNo", order.getOrderNo());
						intent.putExtra("convertMoneyClassId", order.getConvertMoneyClassId());
						intent.putExtra("isInit",true);
						intent.setClass(AtyReservationOrderDisplay.this, 
								AtyReservationPaymentGatewayWebView.class);
					}else {
						intent.putExtra("orderNo", order.getOrderNo());
						intent.putExtra("orderAmount", orderAmount);
						// The numeric money class id is sent as a String extra.
						intent.putExtra("moneyClassId", new StringBuilder().append(order.getMoneyClassId()).toString());
						intent.putExtra("moneyClassCode", order.getMoneyClassCode());
						intent.putExtra("isInit",true);
						intent.setClass(AtyReservationOrderDisplay.this, 
								AtyReservationPaymentGateway.class);
					}
					// This activity is not finished here, so it stays on the back stack behind the
					// payment screen.
					startActivity(intent);

				}
			});
			
			//循环乘机人
			List<TicketOrder> list = order.getTickets();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					TicketOrder to = list.get(i);
					
					// Inflated without a parent; the row is attached only once its leg is known,
					// below.
					View ticketOrderView = LayoutInflater.from(this).inflate(R.layout.layout_resv_order_display_ticketorder_single,null);

					TextView pName = (TextView) ticketOrderView.findViewById(R.id.tv_pname);
					TextView card = (TextView) ticketOrderView.findViewById(R.id.tv_card);
					TextView resvCabin = (TextView) ticketOrderView.findViewById(R.id.tv_resvCabin);
					TextView ticketPrice = (TextView) ticketOrderView.findViewById(R.id.tv_ticketPrice);
					TextView portfuleFee = (TextView) ticketOrderView.findViewById(R.id.tv_portfuleFee);
					TextView insFee = (TextView) ticketOrderView.findViewById(R.id.tv_insFee);
					TextView prodFee = (TextView) ticketOrderView.findViewById(R.id.tv_prodFee);
					TextView otherFee = (TextView) ticketOrderView.findViewById(R.id.tv_otherFee);
					
					// Family and personal names are joined with no separator.
					pName.setText(new StringBuilder().append(to.getFamilyName()).append(to.getPersonalName()).toString());
					card.setText(to.getCardNo());
					resvCabin.setText(to.getSeatName());
					ticketPrice.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
							.append(String.valueOf(to.getTktPrice())).toString());
					// Port fee and fuel price share one cell, each with the currency symbol, for
					// example symbol50/symbol120.
					portfuleFee.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
							.append(String.valueOf(to.getPortPay())).append("/")
							.append(getResources().getString(R.string.zh_cn_moneyclass))
							.append(String.valueOf(to.getFuelPrice())).toString());
					insFee.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
							.append(String.valueOf(to.getInsFee())).toString());
					prodFee.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
							.append(String.valueOf(to.getXprodFee())).toString());
					otherFee.setText(new StringBuilder().append(getResources().getString(R.string.zh_cn_moneyclass))
							.append(String.valueOf(to.getOtherFy())).toString());
					
					// Type 1 rows go under the first leg and type 2 under the second; rows of any
					// other type are built but never added.
					switch(to.getTicketOrderType()){
						case 1:firstPassengerLayout.addView(ticketOrderView);break;
						case 2:secondPassengerLayout.addView(ticketOrderView);break;
					}
				}
			}
		}
		// Android requires super.onResume to be called; here it runs after the page has been
		// filled.
		super.onResume();
	}
}
