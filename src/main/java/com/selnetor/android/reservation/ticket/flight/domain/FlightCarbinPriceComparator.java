package com.selnetor.android.reservation.ticket.flight.domain;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 票价比较
 *
 */
class FlightCarbinPriceComparator implements Comparator<FlightCabin>, Serializable {
  
  private static final long serialVersionUID = 54017021L;
  
  /**
   * Orders cabins by ascending online price. The difference is truncated toward zero, so 100.9
   * against 100.2 gives 0 and falls through to the hash tie-break.
   */
  @Override
  public int compare( FlightCabin c1, FlightCabin c2 ) {
    int result = ( new Double( c1.getOnlinePrice() - c2.getOnlinePrice() ) ).intValue();
    if ( result == 0 ) {
      result = c2.hashCode() - c1.hashCode();
    }
    return result;
  }
}
