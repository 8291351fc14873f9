package com.selnetor.android.order.domain.service;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.application.argument.OrderDetailQueryArgument;
import com.selnetor.android.order.application.argument.OrdersQueryArgument;
import com.selnetor.android.order.domain.model.Order;

import java.util.List;

/**
 * 订单查询服务接口
 *
 */
public interface OrderQueryService {
    /**
     * 订单详情查询
     * @param orderDetailQueryArgument 订单详情查询参数
     * @return 订单
     * @throws RemoteAccessException
     */
    public Order orderDetailQuery(OrderDetailQueryArgument orderDetailQueryArgument)
            throws RemoteAccessException;

    /**
     * 订单查询
     * @param argument 订单查询参数
     * @return 订单列表
     * @throws RemoteAccessException
     */
    List<Order> orderQuery(OrdersQueryArgument argument)
            throws RemoteAccessException;
}
