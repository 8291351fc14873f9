/*
 * Provides order list and order detail queries through one shared instance. That instance is
 * created on the first getInstance call and fetches the OrderQueryAccesserImpl instance once in
 * its constructor. Both query methods pass their argument straight to that accessor and return its
 * result. A RemoteAccessException from the accessor propagates unchanged.
 */
package com.selnetor.android.order.domain.service;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;
import com.selnetor.android.order.infrastructure.persistence.OrderQueryAccesser;
import com.selnetor.android.order.infrastructure.persistence.OrderQueryAccesserImpl;

import java.util.List;

/**
 * 订单查询服务实现
 *
 */
public class OrderQueryServiceImpl implements OrderQueryService {

    /**
     * This stays null until the first getInstance call. Every later call returns the same object.
     */
    private static OrderQueryServiceImpl orderQueryService;
    /**
     * Set once in the constructor and used by both query methods.
     */
    private OrderQueryAccesser orderQueryAccesser;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private OrderQueryServiceImpl(){
        orderQueryAccesser = OrderQueryAccesserImpl.getInstance();
    }

    public static OrderQueryServiceImpl getInstance(){
        if(orderQueryService == null){
            orderQueryService = new OrderQueryServiceImpl();
        }
        return orderQueryService;
    }

    /**
     * 获取订单详情
     * @param orderDetailQueryArgument 订单详情查询参数
     * @return 订单
     * @throws RemoteAccessException
     */
    @Override
    public Order orderDetailQuery(OrderDetailQueryArgument orderDetailQueryArgument) throws RemoteAccessException {
        // The argument is passed through unchanged, so validation and null handling are left to
        // the accessor.
        return orderQueryAccesser.orderDetailQuery(orderDetailQueryArgument);
    }

    @Override
    public List<Order> orderQuery(OrdersQueryArgument argument) throws RemoteAccessException {
        // The list comes back from the accessor as-is, with no copy, filtering or sorting.
        return orderQueryAccesser.orderQuery(argument);
    }
}
