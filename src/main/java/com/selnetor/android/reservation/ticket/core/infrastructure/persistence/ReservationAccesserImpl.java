/*
 * Sends flight reservation requests to remote services and returns each raw response text. Each of
 * the three request methods fills a string map from a Reservation or an argument object and reads
 * a URL and a timeout from Setting. It then hands both to a new HttpRequesterProxy and checks the
 * doRequest result before returning it. The two support-service queries accept only a JSON body
 * whose statusCode is "Y". reserve rejects only a blank body, so parsing a successful reply is
 * left to the caller.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.reservation.ticket.core.domain.Booker;
import com.selnetor.android.reservation.ticket.core.domain.Reservation;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.QuerySupportServiceInfoArg;
import com.selnetor.android.user.DESCrypter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationAccesserImpl implements ReservationAccesser {

	/**
	 * Key passed to DESCrypter.encrypt for the member code, login mobile and device serial that
	 * reserve sends.
	 */
	private static final String CRYPT_KEY = "YOUR_CRYPT_KEY";
	public static ReservationAccesserImpl reservationAccesserImpl;

	private ReservationAccesserImpl() {

	}

	/**
	 * Creates the instance on the first call that finds the field null, and later calls return
	 * that same object. Because the constructor is private, this is the only way to build one.
	 */
	public static ReservationAccesserImpl getInstance() {
		if (reservationAccesserImpl == null) {
			reservationAccesserImpl = new ReservationAccesserImpl();
		}
		return reservationAccesserImpl;
	}

	/**
	 * Queries support services and specific prices for both legs of a reservation, using passenger
	 * counts, trip type and per-leg segment, cabin and flight data. userId must be non-null
	 * because its toString is called. Returns the unparsed JSON text once its statusCode is "Y".
	 */
	@Override
	public String queryFlightSupportServiceAndSpecificPrice(Reservation reservation, Long userId, String custId)
			throws RemoteAccessException {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("a", String.valueOf(reservation.getAdultNum()));
		parameters.put("c", String.valueOf(reservation.getChildNum()));

			parameters.put("d", String.valueOf(reservation.getReservationType()));
		parameters.put("gs", reservation.getFirstSegmentId());
		parameters.put("gcf", reservation.getFirstCabinName());
		parameters.put("uid", userId.toString());
		parameters.put("cid", custId);

		// "sc" is fixed to "-2" here and in querySupportServiceInfo, while reserve reads it from
		// the RESV_ORDER_PAYMENT_CHANNEL setting.
		parameters.put("sc", "-2");

		parameters.put("lang", "zh_cn");
		parameters.put("goFlightRouteId", reservation.getFirstFlightRouteId());
		parameters.put("goFlightNo", reservation.getFirstFlightNo());
		parameters.put("goFlightRouteFlag", String.valueOf(reservation.getFirstFlightRouteFlag()));
		parameters.put("goRouteAreaFlag", reservation.getFirstFlightRouteAreaFlag());
		parameters.put("goFlightDateTime", reservation.getFirstFlightDateTime());
		parameters.put("goTimeStyle", reservation.getFirstFlightTktTimeStyle());
		parameters.put("goCompanyId", reservation.getFirstFlightCompanyId());
		parameters.put("goFlightSeg", reservation.getFirstFlightSeg());

		parameters.put("bs", reservation.getSecondSegmentId());
		parameters.put("bcf", reservation.getSecondCabinFlag());
		parameters.put("backFlightRouteId", reservation.getSecondFlightRouteId());
		parameters.put("backFlightNo", reservation.getSecondFlightNo());
		parameters.put("backFlightRouteFlag", String.valueOf(reservation.getSecondFlightRouteFlag()));
		parameters.put("backRouteAreaFlag", reservation.getSecondFlightRouteAreaFlag());
		parameters.put("backFlightDateTime", reservation.getSecondFlightDateTime());
		parameters.put("backTimeStyle", reservation.getSecondFlightTktTimeStyle());
		parameters.put("backCompanyId", reservation.getSecondFlightCompanyId());
		parameters.put("backFlightSeg", reservation.getSecondFlightSeg());

		String url = Setting.getSetting("RESV_SUPPORTSERVICEANDSPECIFICPRICE_URL");
		// Integer.parseInt throws NumberFormatException if this setting is not a whole number,
		// before any request is sent.
		int timeout = Integer.parseInt(Setting
				.getSetting("RESV_SUPPORTSERVICEINFO_SECOND"));
		HttpRequesterProxy poster = new HttpRequesterProxy(url, parameters, timeout);
		String resStr = poster.doRequest();
		// The reply is parsed only to validate it. For example,
		// {"statusCode":"N","statusDescription":" sold out "} fails with a RemoteAccessException
		// reading "sold out".
		try {
			JSONObject resObj = new JSONObject(resStr);
			String resVal = resObj.getString("statusCode");
			if (!"Y".equals(resVal)) {
				throw new RemoteAccessException(resObj.getString("statusDescription").trim());
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		return resStr;
	}




	/**
	 * Queries support-service info from the segment heads, prices, cabins, ticket types, cities
	 * and route-area flags in the argument, with cid fixed to "0". Validation and return follow
	 * the same statusCode rule as the price query, but the URL and timeout come from the
	 * RESV_SUPPORTSERVICEINFO_NEW settings.
	 */
	@Override
	public String querySupportServiceInfo(QuerySupportServiceInfoArg querySupportServiceInfoArg)
			throws RemoteAccessException {

		Map<String, String> p = new HashMap<String, String>();
		p.put("lang", "zh_cn");
		p.put("sc", "-2");
		p.put("cid", "0");
		p.put("firstSegHeadId", String.valueOf(querySupportServiceInfoArg.getThisSegHeadId()));
		p.put("secondSegHeadId", String.valueOf(querySupportServiceInfoArg.getOtherSegHeadId()));
		p.put("moneyClassId", String.valueOf(querySupportServiceInfoArg.getMoneyClassId()));
		p.put("firstAdultTktPrice", String.valueOf(querySupportServiceInfoArg.getFirstAdultTktPrice()));
		p.put("secondAdultTktPrice", String.valueOf(querySupportServiceInfoArg.getSecondAdultTktPrice()));
		p.put("firstAdultCabinName", querySupportServiceInfoArg.getFirstAdultCabinName());
		p.put("secondAdultCabinName", querySupportServiceInfoArg.getSecondAdultCabinName());
		p.put("flightType", querySupportServiceInfoArg.getFlightType());
		p.put("firstTktType", querySupportServiceInfoArg.getFirstTktType());
		p.put("secondTktType", querySupportServiceInfoArg.getSecondTktType());
		p.put("firstCityName", querySupportServiceInfoArg.getFirstCityName());
		p.put("secondCityName", querySupportServiceInfoArg.getSecondCityName());
		p.put("firstRouteAreaFlag", querySupportServiceInfoArg.getFirstRouteAreaFlag());
		p.put("secondRouteAreaFlag", querySupportServiceInfoArg.getSecondRouteAreaFlag());


		String url = Setting.getSetting("RESV_SUPPORTSERVICEINFO_NEW_URL");
		int timeout = Integer.parseInt(Setting.getSetting("RESV_SUPPORTSERVICEINFO_NEW_SECOND"));
		HttpRequesterProxy poster = new HttpRequesterProxy(url, p, timeout);
		String resStr = poster.doRequest();
		try {
			JSONObject resObj = new JSONObject(resStr);
			String resVal = resObj.getString("statusCode");
			if (!"Y".equals(resVal)) {
				throw new RemoteAccessException(resObj.getString(
						"statusDescription").trim());
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		return resStr;

	}

	/**
	 * Submits the booking. Empty optional values become the text "None" and a null second segment
	 * id becomes "0", so those keys are always present. Member code, login mobile and device
	 * serial are DES-encrypted with CRYPT_KEY.
	 */
	@Override
	public String reserve(Reservation resv) throws RemoteAccessException {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("lang", "zh_cn");

		// ifInsWF is sent as "0" only when isIfAccins is true; otherwise the key is left out
		// entirely.
		if (resv.isIfAccins()) {
			parameters.put("ifInsWF", "0");
		}

		parameters.put("d", String.valueOf(resv.getReservationType()));
		parameters.put("gs", resv.getFirstSegmentId());

		// Example: a reservation whose second segment id is null sends bs=0, while an empty second
		// cabin flag below sends bcf=None.
		String bsString = (resv.getSecondSegmentId()==null?"0":resv.getSecondSegmentId());
		parameters.put("bs", bsString);
		parameters.put("gcf", resv.getFirstCabinName());

		String backCarbinFlagTemp = "None";
		if (!StringUtil.isEmpty(resv.getSecondCabinFlag())) {
			backCarbinFlagTemp = resv.getSecondCabinFlag();
		}
		parameters.put("bcf", backCarbinFlagTemp);

		String adultNumTemp = new Integer(resv.getAdultNum()).toString();
		parameters.put("a", adultNumTemp);

		String childNumTemp = new Integer(resv.getChildNum()).toString();
		parameters.put("c", childNumTemp);

		// The infant count goes under "i" here, whereas the support-service price query sends only
		// "a" and "c".
		String infantNumTemp = new Integer(resv.getInfantNum()).toString();
		parameters.put("i", infantNumTemp);

		parameters.put("sc", Setting.getSetting("RESV_ORDER_PAYMENT_CHANNEL"));

		// getBooker must return non-null. The booker name is sent as given, while each contact
		// field falls back to "None" when StringUtil.isEmpty reports it empty.
		Booker booker = resv.getBooker();
		String bookerWorkTelTemp = "None";
		parameters.put("bn", booker.getName());


		if (!StringUtil.isEmpty(booker.getWorkTel())) {
			bookerWorkTelTemp = booker.getWorkTel();
		}
		parameters.put("bwt", bookerWorkTelTemp);
		parameters.put("bpt", StringUtil.isEmpty(booker.getPersonalTel()) ? "None" : booker.getPersonalTel());
		parameters.put("bm", StringUtil.isEmpty(booker.getMobile()) ? "None" : booker.getMobile());
		parameters.put("bem", StringUtil.isEmpty(booker.getEmail()) ? "None" : booker.getEmail());

		String bookerAddressTemp = "None";
		if (!StringUtil.isEmpty(booker.getAddress())) {
			bookerAddressTemp = booker.getAddress();
		}
		parameters.put("ba",bookerAddressTemp );
		parameters.put("mc", DESCrypter.encrypt(booker.getMemberCode(),
				CRYPT_KEY));
		// The device serial is encrypted only when SoftBaseInfoHelper.deviceSN is non-null;
		// otherwise "None" is sent under "ip".
		parameters.put("ip",
				SoftBaseInfoHelper.deviceSN==null?"None":DESCrypter.encrypt(String.valueOf(SoftBaseInfoHelper.deviceSN),
						CRYPT_KEY));
		parameters.put("astr", resv.getAdultInfo());
		parameters.put("cstr", resv.getChildInfo());
		parameters.put("istr", resv.getInfantInfo());

		parameters.put("astrS", resv.getAdultInfoS());
		parameters.put("cstrS", resv.getChildInfoS());
		parameters.put("istrS", resv.getInfantInfoS());

		// toString is called on each value, so all six price getters and getIfPrintFlag must
		// return non-null, or a NullPointerException ends the call before anything is sent.
		parameters.put("gap", resv.getFirstAdultPrice().toString());
		parameters.put("bap", resv.getSecondAdultPrice().toString());
		parameters.put("gcp", resv.getFirstChildPrice().toString());
		parameters.put("bcp", resv.getSecondChildPrice().toString());
		parameters.put("gip", resv.getFirstInfantPrice().toString());
		parameters.put("bip", resv.getSecondInfantPrice().toString());

		parameters.put("sid", "None");
		parameters.put("lm",
				DESCrypter.encrypt(booker.getLoginMobile(),
						CRYPT_KEY));
		parameters.put("st", "1");
		parameters.put("mb", "0");
		parameters.put("pc", "None");
		parameters.put("ifPrint", resv.getIfPrintFlag().toString());

		String url = Setting.getSetting("RESV_URL");
		int timeout = Integer.parseInt(Setting
				.getSetting("RESV_TIMEOUT_SECOND"));
		HttpRequesterProxy poster = new HttpRequesterProxy(url, parameters,
				timeout);
		String resStr = poster.doRequest();
		// Only an empty or whitespace-only body is rejected, with the ERR001 message. Any other
		// text, including a reply reporting failure, is returned for the caller to interpret.
		if (resStr.trim().length() == 0) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR001"));
		}
		return resStr;
	}
}
