/*
 * Implements the order facade by handing each argument straight to the domain OrderQueryService
 * singleton and returning its result unchanged. A RemoteAccessException from the service is turned
 * into an AppLayerException, so callers see only the application-layer exception type.
 */
package com.selnetor.android.order.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.domain.service.OrderQueryService;
import com.selnetor.android.order.domain.service.OrderQueryServiceImpl;

import java.util.List;

public class OrderQueryFacadeImpl implements OrderQueryFacade {
	/**
	 * Fetched once per facade instance, when the instance is built.
	 */
	private OrderQueryService orderQueryService = OrderQueryServiceImpl
			.getInstance();

	private static OrderQueryFacadeImpl orderQueryFacade = null;

	private OrderQueryFacadeImpl() {
	}

	public static OrderQueryFacadeImpl getInstance() {
		// Created on the first call; later calls return the same object.
		if (orderQueryFacade == null) {
			orderQueryFacade = new OrderQueryFacadeImpl();

		}

		return orderQueryFacade;
	}

	@Override
	public Order orderDetailQuery(
			OrderDetailQueryArgument orderDetailQueryArgument)
			throws AppLayerException {
		try {
			return orderQueryService.orderDetailQuery(orderDetailQueryArgument);
		} catch (RemoteAccessException ex) {
			// Only the message text is carried into the new exception; the caught exception itself
			// is not passed on.
			throw new AppLayerException(ex.getMessage());
		}

	}

	@Override
	public List<Order> orderQuery(OrdersQueryArgument ordersQueryArgument)
			throws AppLayerException {
		try {
			return orderQueryService.orderQuery(ordersQueryArgument);
		} catch (RemoteAccessException ex) {
			throw new AppLayerException(ex.getMessage());
		}
	}
}
