/*
 * Builds an Airlines route table from the locally stored airline JSON file and keeps it in a
 * lazily created singleton. pickAirlines hands off to loadAirlinesFromLocaleFile. That method
 * parses the file only while isUnloadingAirlines() reports true, stores the result with
 * setAirlines, and otherwise returns the stored table from getAirlines. Parsing first turns the
 * city-name map at array index 1 into a lookup via getCityInfo. It then walks each enabled
 * company's origin-to-destination lists, resolving every name through that lookup.
 */
package com.selnetor.android.reservation.ticket.airlines.domain.model;

import android.content.Context;
import android.util.Log;

import com.selnetor.android.base.cache.ResourceIntegrityException;
import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence.AirlinesAccesser;
import com.selnetor.android.reservation.ticket.airlines.infrastructure.persistence.AirlinesAccesserImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalJsonFileAirlinesPicker extends AbsAirlinesPicker {

	private AirlinesAccesser airlinesAccesser;
	/**
	 * Created by the first getInstance call; a Context passed to later calls is ignored.
	 */
	private static LocalJsonFileAirlinesPicker airlinesPicker = null;

	private LocalJsonFileAirlinesPicker(Context context) {
		airlinesAccesser = AirlinesAccesserImpl.getInstance(context);
	}

	static LocalJsonFileAirlinesPicker getInstance(Context context) {

		if (airlinesPicker == null) {

			airlinesPicker = new LocalJsonFileAirlinesPicker(context);
		}
		return airlinesPicker;
	}

	@Override
	public Airlines pickAirlines() throws ResourceIntegrityException {

		return loadAirlinesFromLocaleFile();
	}

	private Airlines loadAirlinesFromLocaleFile()
			throws ResourceIntegrityException {

		Airlines airlines = null;

		// Only this branch reads the file, and a parse failure throws before setAirlines, so no
		// partially built table is ever stored.
		if (isUnloadingAirlines()) {
			airlines = new Airlines();
			try {

				JSONArray companyArray = new JSONArray(
						airlinesAccesser.pickLocaleAirleinsFile());
				// Index 0 is never read, index 1 is the city map and companies start at index 2,
				// so an array with fewer than three elements yields an empty Airlines.
				if (companyArray != null && companyArray.length() > 2) {

					// 1代表的就是城市名字映射表
					JSONObject cityNameMapObj = companyArray
							.getJSONObject(1);
					Map<String, String[]> cityInfoMap = getCityInfo(cityNameMapObj);

					for (int i = 2; i < companyArray.length(); i++) {
						JSONObject companyObj = companyArray
								.getJSONObject(i);

						// A company without an "enabled" key makes getString throw, which aborts
						// the whole load; only the value true, in any letter case, is processed.
						if (companyObj.getString("enabled").equalsIgnoreCase(
								"true")) {
							JSONObject companyAirlines = companyObj
									.getJSONObject("flights");

							Iterator<String> iter = companyAirlines.keys();
							while (iter.hasNext()) {
								String fromCityChnName = iter.next();
								DestCity fromCity = new DestCity();
								try {
									// The name is validated before the "end" check, so a rejected
									// key is logged and skipped whatever its value.
									fromCity.setName(fromCityChnName);
								} catch (IllegalDestCityException ex) {
									Log.e("VersionSynAirlinesPicker",
											ex.toString());
									continue;
								}
								// The key "end" is not treated as a city and produces no route.
								if (!fromCityChnName.equalsIgnoreCase("end")) {

									String[] cityInfo = cityInfoMap
											.get(fromCityChnName);
									// An origin missing from the city map is dropped together with
									// all of its destinations.
									if (cityInfo != null) {
										String cityEngName = "";
										String cityThreeCode = "";
										// Map values were split on single spaces; field 0 becomes
										// the spell name and field 3 the three code, so "a b c d"
										// gives spell name a and code d, while one to three fields
										// leave the code empty.
										if (cityInfo.length >= 4) {
											cityEngName = cityInfo[0];
											cityThreeCode = cityInfo[3];
										} else if (cityInfo.length >= 1) {
											cityEngName = cityInfo[0];
										}

										fromCity.setSpellName(cityEngName);
										fromCity.setThreeCode(cityThreeCode);

										JSONArray toCitys = companyAirlines
												.getJSONArray(fromCityChnName);
										List<DestCity> toCityList = new ArrayList<DestCity>();
										for (int c = 0; c < toCitys.length(); c++) {
											String toCityChnName = (String) toCitys
													.get(c);
											DestCity city = new DestCity();
											try {
												city.setName(toCityChnName);
											} catch (IllegalDestCityException ex) {
												Log.e("VersionSynAirlinesPicker",
														ex.toString());
												continue;
											}
											String[] cityInfo1 = cityInfoMap
													.get(toCityChnName);
											// Destinations missing from the city map are left out,
											// and the rest keep their file order.
											if (cityInfo1 != null) {

												cityEngName = "";
												cityThreeCode = "";
												if (cityInfo1.length >= 4) {
													cityEngName = cityInfo1[0];
													cityThreeCode = cityInfo1[3];
												} else if (cityInfo1.length >= 1) {
													cityEngName = cityInfo1[0];
												}

												city.setSpellName(cityEngName);
												city.setThreeCode(cityThreeCode);
												toCityList.add(city);
											}
										}
										// An origin is still added when every destination was
										// dropped, with an empty list.
										airlines.addLines(fromCity, toCityList);
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// Malformed JSON and an unreadable file are reported under different error codes,
				// and in both cases the table stays unset.
				Log.e("loadAirlinesFromLocaleFile", e.toString());
				throw new ResourceIntegrityException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR000_003"));
			} catch (IOException e) {
				throw new ResourceIntegrityException(
						ErrorHelper.getErrorInfo("MCLIENT_ERR000_004"));
			}

			setAirlines(airlines);
		} else {

			airlines = getAirlines();
		}

		return airlines;
	}

	/**
	 * Maps each key of the city object to its value split on single spaces; a null object gives an
	 * empty map.
	 */
	private Map<String, String[]> getCityInfo(JSONObject cityMapObj)
			throws JSONException {
		Map<String, String[]> result = new HashMap<String, String[]>();
		if (cityMapObj != null) {
			Iterator<String> iter = cityMapObj.keys();
			while (iter.hasNext()) {
				String chnCityName = iter.next();
				String[] otherCityInfoArr = cityMapObj.getString(chnCityName)
						.split(" ");
				result.put(chnCityName, otherCityInfoArr);
			}
		}
		return result;
	}

}
