package com.selnetor.android.flight.checkin.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.BoardCardInfoBean;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;
import com.selnetor.android.flight.checkin.domain.model.SecondResvResult;
import com.selnetor.android.flight.checkin.domain.model.SubProdBookedResult;

import java.util.List;

/**
 * 值机应用服务接口。
 */
public interface CheckInFacade {
    /**
     * 查询有座位关系的派生产品。
     *
     * @param secondProdQueryArg 查询条件
     * @return 查询处理结果
     * @throws AppLayerException
     */
    SecondResv querySecondProd(SecondProdQueryArg secondProdQueryArg) throws AppLayerException;

    /**
     * 预定有座位关系的派生产品（子产品和衍生产品）。
     */
    SecondResvResult bookSecondProdBatch(SecondResv secondResv) throws AppLayerException;

    /**
     * 取消其它OrderHeadId，释放座位。
     */
    boolean cancelOtherOrderHead(String orderHeadIds) throws AppLayerException;

    /**
     * 查询已经预定的派生产品。
     *
     * @param subProdBookedQueryArg orderNo,querySig,sigType,lang
     * @return 返回所有已经预订的派生产品
     * @throws AppLayerException
     */
    List<SubProdBookedResult> querySubProdBooked(SubProdBookedQueryArg subProdBookedQueryArg)
            throws AppLayerException;

    /**
     * 查询登机牌信息
     */
    List<BoardCardInfoBean> queryBoardCardInfo(String orderHeadIds) throws AppLayerException;


}
