/*
 * Declares the check-in second-sale operations: querying sellable extras, booking them in a batch,
 * cancelling linked orders, and reading booked extras and boarding card details, each able to fail
 * with RemoteAccessException.
 */
package com.selnetor.android.flight.checkin.domain.service;

import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.BoardCardInfoBean;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;
import com.selnetor.android.flight.checkin.domain.model.SecondResvResult;
import com.selnetor.android.flight.checkin.domain.model.SubProdBookedResult;

import java.util.List;

public interface CheckInService {
    /**
     * 查询二次销售的产品及支持此产品的一些条件，如保险、可带行李重量、餐食、值机、选座
     */
    SecondResv querySecondProd(SecondProdQueryArg secondProdQueryArg)
            throws RemoteAccessException;

    /**
     *
     * 把此次交易的二次销售产品批量下单
     */
    SecondResvResult bookSecondProdBatch(SecondResv secondResv)
            throws RemoteAccessException;

    /**
     *
     * 订单关联 取消其他订单
     *
     * @param otherOrderHeadIds 各订单用逗号分隔
     */
    boolean cancelOtherOrderHead(String otherOrderHeadIds)
            throws RemoteAccessException;

    /**
     * 批量查询二次销售 产品信息
     */
    List<SubProdBookedResult> querySubProdBooked(
            SubProdBookedQueryArg subProdBookedQueryArg)
            throws RemoteAccessException;

    /**
     * Returns boarding card beans for the given order heads; the implementation merges every
     * group's beans into one flat list.
     */
    List<BoardCardInfoBean> queryBoardCardInfo(String orderHeadIds)
            throws RemoteAccessException;
}
