/*
 * Declares the two order lookups the application layer offers: a list of orders from a paging
 * argument, and one order's detail from a detail argument. Both can throw AppLayerException.
 */
package com.selnetor.android.order.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;

import java.util.List;

public interface OrderQueryFacade {

	/**
	 * 根据参数查询订单
	 */
	List<Order> orderQuery(OrdersQueryArgument ordersQueryArgument)
			throws AppLayerException;

	/**
	 * 根据查询参数查询订单详情
	 */
	Order orderDetailQuery(OrderDetailQueryArgument orderDetailQueryArgument)
			throws AppLayerException;
}
