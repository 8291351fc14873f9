/*
 * Lists the payment gateways for a sub-order and hands the chosen one to the shared payment web
 * view. initDataOperate queries the gateways with the sub-order number as orderSig, sorts them and
 * returns the package as init data. jumpToWebview then saves the chosen gateway's flags to
 * UserPreference and starts AtyReservationPaymentGatewayWebView with its URL.
 */
package com.selnetor.android.flight.checkin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGatewayWebView;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacade;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.ComparatorGatewayList;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGateway;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子订单进入的支付网关列表页面，使用公共的支付对象（接口可能不一样）
 * 
 */

public class AtySubOrderPaymentGateway extends AtyReservationPaymentGateway {

	private String myTitle = null;
	private PaymentGatewayFacade paymentGateWayFacade;
	private String orderHeadIds;
	private String operate;// 操作，区分是从下单进来的还是从我的订单进来的

	/** 数据入参，本地数据预加载 **/
	@Override
	protected Object initDataOperate() throws Exception {
		// getExtras is used without a null check, so this screen must be started with extras.
		Bundle bundle = this.getIntent().getExtras();
		String orderNo = bundle.getString("orderNo");
		String subOrderNo = bundle.getString("subOrderNo");
		orderHeadIds = bundle.getString("orderHeadIds");
		operate = bundle.getString("operate");

		String type = "3";
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("orderNo", orderNo);
		postData.put("type", type);
		postData.put("subOrderNo", subOrderNo);
		/**
		 * 查询支付方式时以子订单号作为orderSig，并将orderSigFlag设为1
		 * */
		postData.put("orderSig", subOrderNo);
		postData.put("orderSigFlag", "1");
		paymentGateWayFacade = PaymentGatewayFacadeImpl.getInstance();
		GatewayPackage gatewayPackage = paymentGateWayFacade
				.getGatewayList(postData);

		ComparatorGatewayList c = new ComparatorGatewayList();
		// A null package or an empty list is returned unsorted; otherwise ComparatorGatewayList
		// sets the display order.
		if (gatewayPackage != null) {
			List<PaymentGateway> l = gatewayPackage.getGatewayList();
			if (l != null&& l.size() > 0)
				Collections.sort(l, c);
		}
		return gatewayPackage;

	}

	/**
	 * 界面跳转
	 * 
	 * @param gatewayFlag
	 */
	@Override
	protected void jumpToWebview(Integer gatewayFlag) {
		/**
		 * 保存网关标志位
		 * 使用UserPreference来保存
		 * */
		UserPreference.setUserPreference("gateFlags", String.valueOf(gatewayFlag));
		// Both lookups need gatewayFlag to be present in the inherited map.
		UserPreference.setUserPreference("secondPayGate",map.get(gatewayFlag).getSecondPayGate());


		Intent intent = new Intent();
		intent.putExtra("paymentUrl", map.get(gatewayFlag).getUrl());
		// myTitle is never assigned in this class, so the title extra is null; orderHeadIds and
		// operate pass on unchanged from this screen's extras.
		intent.putExtra("myTitle", myTitle);
		intent.putExtra("orderHeadIds", orderHeadIds);
		intent.putExtra("operate", operate);
		
		
		intent.setClass(AtySubOrderPaymentGateway.this,
				AtyReservationPaymentGatewayWebView.class);
		startActivity(intent);
	}

}
