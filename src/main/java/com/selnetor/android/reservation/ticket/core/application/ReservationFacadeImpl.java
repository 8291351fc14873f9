/*
 * Sequences reservation calls into the ReservationService singleton.
 * queryFlightSupportServiceAndSpecificPrice runs two remote steps in order: it first fetches
 * special prices, then feeds segment, price, cabin, city and route data from that result into the
 * support-service query. The second call therefore depends on the first call's output.
 * checkResvNotice posts notices through NoticeHelper, and reserve delegates directly.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.R;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.domain.ReservationException;
import com.selnetor.android.reservation.ticket.core.domain.ReservationService;
import com.selnetor.android.reservation.ticket.core.domain.ReservationServiceImpl;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.QuerySupportServiceInfoArg;

public class ReservationFacadeImpl implements ReservationFacade{

    private ReservationService reservationService = ReservationServiceImpl.getInstance();
    private static ReservationFacade reservationFacade;
    /**
     * Private, so instances come only from getInstance.
     */
    private ReservationFacadeImpl(){}

    public static ReservationFacade getInstance(){
        if(reservationFacade == null){
            reservationFacade = new ReservationFacadeImpl();
        }
        return reservationFacade;
    }

    @Override
    public Reservation queryFlightSupportServiceAndSpecificPrice(Reservation reservation, long userId, String custId) throws AppLayerException{
        try {
            // resv is the priced reservation returned by the service; every argument value below
            // is read from it, not from the input object.
            Reservation resv = reservationService.querySpecificPrice(reservation, userId, custId);

            QuerySupportServiceInfoArg querySupportServiceInfoArg = new QuerySupportServiceInfoArg();
            querySupportServiceInfoArg.setThisSegHeadId(new Long(resv.getFirstSegmentId()));
            querySupportServiceInfoArg.setFirstAdultTktPrice(resv.getFirstAdultPrice());
            querySupportServiceInfoArg.setSecondAdultTktPrice(resv.getSecondAdultPrice());
            querySupportServiceInfoArg.setFirstAdultCabinName(resv.getFirstCabinName());
            querySupportServiceInfoArg.setSecondAdultCabinName(resv.getSecondCabinFlag());
            querySupportServiceInfoArg.setFirstCityName(resv.getFromCity());
            querySupportServiceInfoArg.setSecondCityName(resv.getToCity());
            querySupportServiceInfoArg.setFirstRouteAreaFlag(resv.getFirstFlightRouteAreaFlag());
            querySupportServiceInfoArg.setSecondRouteAreaFlag(resv.getSecondFlightRouteAreaFlag());
            // Ticket type is "1" when the first flight's chosen cabin flag is "SUPER", and "0" for
            // any other value, including null.
            if("SUPER".equals(resv.getFirstFlight().getChooseCabinFlag())){
                querySupportServiceInfoArg.setFirstTktType(String.valueOf(1));
            } else {
                querySupportServiceInfoArg.setFirstTktType(String.valueOf(0));
            }

            // Only double and LC reservations set the second segment's head ID and ticket type;
            // other types leave those fields as a fresh QuerySupportServiceInfoArg has them.
            if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE
                    || resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
                querySupportServiceInfoArg.setOtherSegHeadId(new Long(resv.getSecondSegmentId()));
                if("SUPER".equals(resv.getSecondFlight().getChooseCabinFlag())){
                    querySupportServiceInfoArg.setSecondTktType(String.valueOf(1));
                } else {
                    querySupportServiceInfoArg.setSecondTktType(String.valueOf(0));
                }
            }
            // The flight type sent is the reservation type constant written as decimal text.
            querySupportServiceInfoArg.setFlightType(String.valueOf(resv.getReservationType()));

            reservationService.querySupportServiceInfo(resv, querySupportServiceInfoArg);
        } catch (RemoteAccessException e) {
            throw new AppLayerException(e.getMessage());
        }
        // Returns the object the caller passed in, not the resv returned by querySpecificPrice.
        return reservation;
    }

    @Override
    public void checkResvNotice(Reservation resv) {
        // The two checks are independent, so a reservation matching both gets both notices queued,
        // the first before the second.
        if( resv.isLowerDiscount() ) {
            NoticeHelper.putResvNotice(R.string.resv_special_price_notice);
        }
        if( resv.isLowerDiscountR( resv )){
            NoticeHelper.putResvNotice(R.string.resv_special_price_notice2);
        }
    }


    @Override
    public String[] reserve(Reservation reservation) throws RemoteAccessException, ReservationException {
        return reservationService.reserve(reservation);
    }

}
