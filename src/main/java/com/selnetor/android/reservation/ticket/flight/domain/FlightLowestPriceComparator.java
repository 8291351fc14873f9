package com.selnetor.android.reservation.ticket.flight.domain;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 最低价比较
 *
 */
class FlightLowestPriceComparator implements Comparator<Flight>, Serializable {
  
  private static final long serialVersionUID = 54017023L;
  
  @Override
  public int compare( Flight f1, Flight f2 ) {
    int result = ( new Double( f1.getLowestOnlinePrice() - f2.getLowestOnlinePrice() ) ).intValue();
    if ( result == 0 ) {
      result = f2.hashCode() - f1.hashCode();
    }
    return result;
  }
}
