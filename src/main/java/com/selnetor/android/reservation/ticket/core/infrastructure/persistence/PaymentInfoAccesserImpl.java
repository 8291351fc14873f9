/*
 * Fetches payment information over HTTP through a lazily created shared instance. getPaymentInfo
 * copies five fields of the PayInfoArgument into a string map, and sends it to the
 * GETPAYMENTINFO_NEW_URL setting. It then returns the raw reply only when its JSON statusCode is
 * Y. Any other status raises RemoteAccessException with the trimmed statusDescription, and a reply
 * that cannot be parsed raises ERR002.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.PayInfoArgument;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfoAccesserImpl implements PaymentInfoAccesser {

	public static PaymentInfoAccesserImpl paymentInfoAccesserImpl;

	/**
	 * Built on the first call and reused afterwards. The field is public static, so other code can
	 * also read or replace it directly.
	 */
	public static PaymentInfoAccesserImpl getInstance() {
		if (paymentInfoAccesserImpl == null) {
			paymentInfoAccesserImpl = new PaymentInfoAccesserImpl();
		}
		return paymentInfoAccesserImpl;
	}

	@Override
	public String getPaymentInfo(PayInfoArgument argument) throws RemoteAccessException {
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("lang", argument.getLang());
		// getFlag, orderOrigin, moneyClassId and payOrigin are turned into strings with
		// toString(), so a null in any of them throws NullPointerException before the request is
		// sent.
		map.put("getFlag", argument.getGetFlag().toString());
		map.put("orderOrigin", argument.getOrderOrigin().toString());
		map.put("moneyClassId", argument.getMoneyClassId().toString());
		map.put("payOrigin", argument.getPayOrigin().toString());
		
		HttpRequesterProxy proxy = new HttpRequesterProxy(Setting.getSetting("GETPAYMENTINFO_NEW_URL"), map,
				Integer.parseInt(Setting.getSetting("GETPAYMENTINFO_NEW_SECOND")));
		String result = proxy.doRequest();

		try {
			JSONObject jsonObject = new JSONObject(result);
			String satues = jsonObject.getString("statusCode");
			// Only an exact, case-sensitive Y passes. A missing statusCode or statusDescription
			// throws JSONException and is reported as ERR002.
			if (!"Y".equals(satues)) {
				throw new RemoteAccessException(jsonObject.getString("statusDescription").trim());
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		
		return result;
	}

}
