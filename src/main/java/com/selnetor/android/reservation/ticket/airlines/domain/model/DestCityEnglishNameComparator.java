/*
 * Orders DestCity objects by spell name ignoring case, breaking ties with a case-sensitive
 * comparison of getName().
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import java.util.Comparator;

class DestCityEnglishNameComparator implements Comparator<DestCity> {

	@Override
	public int compare(DestCity destCity1, DestCity destCity2) {

		int result = destCity1.getSpellName().compareToIgnoreCase(destCity2.getSpellName());
		
		if (result == 0) {
			result = destCity1.getName().compareTo(destCity2.getName());
		}
		
		return result;
	}

}
