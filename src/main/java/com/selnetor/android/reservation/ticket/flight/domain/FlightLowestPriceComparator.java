/*
 * Orders flights by ascending lowest online price; for equal prices the flight with the larger
 * hashCode sorts first, and equal hashes compare as equal.
 */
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
    int result = Double.compare( f1.getLowestOnlinePrice(), f2.getLowestOnlinePrice() );
    if ( result == 0 ) {
      int h1 = f1.hashCode(), h2 = f2.hashCode();
      result = h2 < h1 ? -1 : ( h2 == h1 ? 0 : 1 );
    }
    return result;
  }
}
