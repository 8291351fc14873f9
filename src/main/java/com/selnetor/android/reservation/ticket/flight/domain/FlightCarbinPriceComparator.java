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
   * Orders cabins by ascending online price. Equal prices fall through to the hash tie-break.
   */
  @Override
  public int compare( FlightCabin c1, FlightCabin c2 ) {
    int result = Double.compare( c1.getOnlinePrice(), c2.getOnlinePrice() );
    if ( result == 0 ) {
      int h1 = c1.hashCode(), h2 = c2.hashCode();
      result = h2 < h1 ? -1 : ( h2 == h1 ? 0 : 1 );
    }
    return result;
  }
}
