package com.selnetor.android.order.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.order.domain.model.RefundFee;
import com.selnetor.android.order.domain.model.TicketOrder;

import java.util.List;

/**
 * @Title: OrderDishonourAccesser.java
 * @Package com.selnetor.android.order.infrastructure.persistence
 * @Description: 订单毁约查询 和 毁约处理
 */

public interface OrderDishonourAccesser {

    /**
     * @param list
     * @param userId
     * @return String
     * @throws RemoteAccessException
     * @Title: ticketOrderDishonour
     */

    public String ticketOrderDishonour(List<TicketOrder> list, String userId)
            throws RemoteAccessException;

    /**
     * @param list
     * @return RefundFee
     * @throws RemoteAccessException
     * @Title: orderDishonourPricesQuery
     */

    public RefundFee orderDishonourPricesQuery(List<TicketOrder> list)
            throws RemoteAccessException;

}
