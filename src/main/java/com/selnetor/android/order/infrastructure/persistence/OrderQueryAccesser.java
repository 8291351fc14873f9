package com.selnetor.android.order.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;

import java.util.List;

/**
 * @Title: OrderQueryAccesser.java
 * @Package com.selnetor.android.order.infrastructure.persistence
 * @Description:订单查询接口
 */
public interface OrderQueryAccesser {
	/**
	 * @Title: orderQuery
	 * @param ordersQueryArgument
	 * @return List<Order>
	 * @throws RemoteAccessException
	 */
	public List<Order> orderQuery(OrdersQueryArgument ordersQueryArgument)
			throws RemoteAccessException;
	
	/**
	 * @Title: orderDetailQuery
	 * @param orderDetailQueryArgument
	 * @return Order
	 * @throws RemoteAccessException
	 */
	public Order orderDetailQuery(OrderDetailQueryArgument orderDetailQueryArgument)
			throws RemoteAccessException;

}
