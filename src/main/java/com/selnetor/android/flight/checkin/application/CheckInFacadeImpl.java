/*
 * Adapts the domain CheckInService to the application-layer CheckInFacade used by the check-in
 * tasks. A single instance is created lazily by getInstance and holds the service obtained from
 * CheckInServiceImpl.getInstance. Each operation forwards its argument unchanged and returns the
 * service result as is. A RemoteAccessException is turned into an AppLayerException carrying its
 * message, so callers handle one exception type; exceptions of other types are not translated.
 */
package com.selnetor.android.flight.checkin.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.BoardCardInfoBean;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;
import com.selnetor.android.flight.checkin.domain.model.SecondResvResult;
import com.selnetor.android.flight.checkin.domain.model.SubProdBookedResult;
import com.selnetor.android.flight.checkin.domain.service.CheckInService;
import com.selnetor.android.flight.checkin.domain.service.CheckInServiceImpl;

import java.util.List;

public class CheckInFacadeImpl implements CheckInFacade {
    /**
     * Shared instance, null until the first getInstance call.
     */
    private static CheckInFacade checkInFacade;

    private CheckInService       checkInService;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private CheckInFacadeImpl() {
        checkInService = CheckInServiceImpl.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CheckInFacade getInstance() {
        if (checkInFacade == null) {
            checkInFacade = new CheckInFacadeImpl();
        }
        return checkInFacade;
    }

    @Override
    public SecondResv querySecondProd(SecondProdQueryArg secondProdQueryArg)
            throws AppLayerException {
        try {
            return checkInService.querySecondProd(secondProdQueryArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public SecondResvResult bookSecondProdBatch(SecondResv secondResv) throws AppLayerException {
        try {
            return checkInService.bookSecondProdBatch(secondResv);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public boolean cancelOtherOrderHead(String otherOrderHeadIds) throws AppLayerException {
        try {
            return checkInService.cancelOtherOrderHead(otherOrderHeadIds);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public List<SubProdBookedResult> querySubProdBooked(SubProdBookedQueryArg subProdBookedQueryArg)
            throws AppLayerException {
        try {
            return checkInService.querySubProdBooked(subProdBookedQueryArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

    @Override
    public List<BoardCardInfoBean> queryBoardCardInfo(String orderHeadIds) throws AppLayerException{
        try {
            return checkInService.queryBoardCardInfo(orderHeadIds);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
    }

}
