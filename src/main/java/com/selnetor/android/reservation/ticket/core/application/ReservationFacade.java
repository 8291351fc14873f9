/*
 * Declares the reservation steps: pricing a reservation with airport fees, fuel charges and
 * special fares; checking whether its fare falls below the lowest discount so a notice can be
 * posted; and placing the final booking, which yields a string array.
 */
package com.selnetor.android.reservation.ticket.core.application;

import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.domain.ReservationException;

public interface ReservationFacade {
   /**
    * 查询预定的机票的机场建设费、燃油费和特价信息 **/
     public Reservation queryFlightSupportServiceAndSpecificPrice(Reservation reservation, long userId, String custId) throws AppLayerException;

    /**判断是否低于最低折价并给出预定提示 **/
    public void checkResvNotice(Reservation resv);

    /**正式预定机票**/
    public String[] reserve(Reservation reservation) throws RemoteAccessException, ReservationException;
}
