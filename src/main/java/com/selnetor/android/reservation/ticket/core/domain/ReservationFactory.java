/*
 * Copies prices and fees from a flight price JSON reply onto an existing Reservation and its
 * flights. supplyResvPrice reads "flightDetailPricePackageDTO", first taking the discount price
 * and the outbound leg's adult, child and infant details into the first flight and its chosen
 * cabin. For the double and LC reservation types it then reads the return leg into the second
 * flight. It changes and returns the same Reservation object and lets JSONException reach the
 * caller.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.reservation.ticket.flight.domain.Flight;
import com.selnetor.android.reservation.ticket.flight.domain.FlightCabin;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationFactory {
	/**
	 * The first flight and its chosen cabin must already be set, and for the two-leg types the
	 * second flight too, because they are dereferenced without checks.
	 */
	public static Reservation supplyResvPrice(Reservation resv, String JsonStr)
			throws JSONException {
		JSONObject resObj = new JSONObject(JsonStr);
		Flight firstFlight = resv.getFirstFlight();
		Flight secondFlight = resv.getSecondFlight();

		JSONObject flightDetailPricePackageDTO = resObj
				.getJSONObject("flightDetailPricePackageDTO");
		resv.setDiscountResvPrice(flightDetailPricePackageDTO
				.getDouble("discountResvPrice"));
		JSONObject goFlight = flightDetailPricePackageDTO
				.getJSONObject("goFlight");
		JSONObject goAdultCabinDetail = goFlight
				.getJSONObject("adultCabinDetail");
		JSONObject goChildCabinDetail = goFlight
				.getJSONObject("childCabinDetail");
		JSONObject goInfantCabinDetail = goFlight
				.getJSONObject("infantCabinDetail");
		firstFlight.setFuelFee(goAdultCabinDetail.getDouble("fuelFee"));
		// For adult, child and infant alike, "otherFee" becomes the tax fee and "portFee" the
		// airport fee.
		firstFlight.setTaxFee(goAdultCabinDetail.getDouble("otherFee"));
		firstFlight.setAirportFee(goAdultCabinDetail.getDouble("portFee"));
		// Infant prices are stored on the flight itself, while adult and child prices go on the
		// chosen cabin below.
		firstFlight.setInfantPrice(goInfantCabinDetail.getDouble("price"));
		firstFlight.setInfantTaxFee(goInfantCabinDetail.getDouble("otherFee"));
		firstFlight.setInfantFuelFee(goInfantCabinDetail.getDouble("fuelFee"));
		firstFlight.setInfantAirportFee(goInfantCabinDetail
				.getDouble("portFee"));
		firstFlight
				.setChildAirportFee(goChildCabinDetail.getDouble("portFee"));
		firstFlight.setChildFuelFee(goChildCabinDetail.getDouble("fuelFee"));
		firstFlight.setChildTaxFee(goChildCabinDetail.getDouble("otherFee"));

		FlightCabin firstChooseCabin = firstFlight.getChooseCabin();
		firstChooseCabin.setOnlinePrice(goAdultCabinDetail.getDouble("price"));
		firstChooseCabin.setChildPrice(goChildCabinDetail.getDouble("price"));

		// Only these two types read "backFlight", and for them a missing backFlight throws
		// JSONException; any other type ignores it even when it is present.
		if (resv.getReservationType() == Reservation.RESERVATION_TYPE_DOUBLE || resv.getReservationType() == Reservation.RESERVATION_TYPE_LC) {
			JSONObject backFlight = flightDetailPricePackageDTO
					.getJSONObject("backFlight");
			JSONObject backAdultCabinDetail = backFlight
					.getJSONObject("adultCabinDetail");
			JSONObject backChildCabinDetail = backFlight
					.getJSONObject("childCabinDetail");
			JSONObject backInfantCabinDetail = backFlight
					.getJSONObject("infantCabinDetail");
			secondFlight.setFuelFee(backAdultCabinDetail.getDouble("fuelFee"));
			secondFlight.setTaxFee(backAdultCabinDetail.getDouble("otherFee"));
			secondFlight.setAirportFee(backAdultCabinDetail
					.getDouble("portFee"));
			secondFlight
					.setInfantPrice(backInfantCabinDetail.getDouble("price"));
			secondFlight.setInfantTaxFee(backInfantCabinDetail
					.getDouble("otherFee"));
			secondFlight.setInfantFuelFee(backInfantCabinDetail
					.getDouble("fuelFee"));
			secondFlight.setInfantAirportFee(backInfantCabinDetail
					.getDouble("portFee"));
			secondFlight.setChildAirportFee(backChildCabinDetail
					.getDouble("portFee"));
			secondFlight
					.setChildFuelFee(backChildCabinDetail.getDouble("fuelFee"));
			secondFlight
					.setChildTaxFee(backChildCabinDetail.getDouble("otherFee"));
			FlightCabin secondChooseCabin = secondFlight.getChooseCabin();
			secondChooseCabin.setOnlinePrice(backAdultCabinDetail
					.getDouble("price"));
			secondChooseCabin
					.setChildPrice(backChildCabinDetail.getDouble("price"));
		}
		return resv;
	}
}
