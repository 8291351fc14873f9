package com.selnetor.android.order.infrastructure.persistence;

import com.selnetor.android.exception.RemoteAccessException;

/**
 * @Title: OrderCancelAccesser.java
 * @Package com.selnetor.android.order.infrastructure.persistence
 * @Description: 订单取消
 */

public interface OrderCancelAccesser {

	/**
	 * @Title: ticketOrderCacnel
	 * @param userId
	 * @param orderNo
	 * @return boolean
	 * @throws
	 *             RemoteAccessException
	 */

	public boolean ticketOrderCacnel(String userId, String orderNo)
			throws RemoteAccessException;

}
