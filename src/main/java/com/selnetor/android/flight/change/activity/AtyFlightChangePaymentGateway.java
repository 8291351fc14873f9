/*
 * Lists the payment gateways for a flight change application on the screen inherited from
 * AtyReservationPaymentGateway. initDataOperate builds the query from the flightBgAppId extra,
 * fetches a GatewayPackage through PaymentGatewayFacade, sorts its gateway list and returns the
 * package as this activity's init data.
 */
package com.selnetor.android.flight.change.activity;

import android.os.Bundle;

import com.selnetor.android.reservation.ticket.core.activity.AtyReservationPaymentGateway;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacade;
import com.selnetor.android.reservation.ticket.core.application.PaymentGatewayFacadeImpl;
import com.selnetor.android.reservation.ticket.core.domain.ComparatorGatewayList;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGateway;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtyFlightChangePaymentGateway extends AtyReservationPaymentGateway {
	private PaymentGatewayFacade paymentGateWayFacade;

	@Override
	protected Object initDataOperate() throws Exception {
		// The bundle is read without a null check, so the intent must carry extras.
		Bundle bundle = getIntent().getExtras();
		String flightBgAppId = bundle.getString("flightBgAppId");
		Map<String, String> paramMap = new HashMap<String, String>();
		// flightBgAppId serves as both orderNo and orderSig, and type and orderSigFlag are both
		// fixed at "2".
		paramMap.put("orderNo", flightBgAppId);
		paramMap.put("type", String.valueOf(2));
		paramMap.put("orderSig", flightBgAppId);
		paramMap.put("orderSigFlag", "2");
		paymentGateWayFacade = PaymentGatewayFacadeImpl.getInstance();
		GatewayPackage gatewayPackage = paymentGateWayFacade.getGatewayList(paramMap);
		ComparatorGatewayList comparatorGateway = new ComparatorGatewayList();
		// A null package, or a null or empty list, is returned unsorted. Otherwise
		// Collections.sort reorders the list from getGatewayList in place using
		// ComparatorGatewayList.
		if (gatewayPackage != null) {
			List<PaymentGateway> gatewayList = gatewayPackage.getGatewayList();
			if (gatewayList != null && gatewayList.size() > 0) {
				Collections.sort(gatewayList, comparatorGateway);
			}
		}
		return gatewayPackage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
