/*
 * Fetches payment gateway data over HTTP. A lazily created shared instance serves callers. Each
 * method sends the parameter map through HttpRequesterProxy with a number parsed from the
 * RESV_GATEWAY_LIST_SECOND setting, parses the reply as JSON, and returns the raw reply only if
 * statusCode equals Y. Otherwise it throws RemoteAccessException with the trimmed
 * statusDescription, or with the ERR002 message when the reply cannot be parsed.
 */
package com.selnetor.android.reservation.ticket.core.infrastructure.persistence;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGatewayAccesserImpl implements PaymentGatewayAccesser {

	public static PaymentGatewayAccesserImpl paymentGatewayAccesserImpl;

	/**
	 * Built on the first call and reused afterwards. The field is public static, so other code can
	 * also read or replace it directly.
	 */
	public static PaymentGatewayAccesserImpl getInstance() {
		if (paymentGatewayAccesserImpl == null) {
			paymentGatewayAccesserImpl = new PaymentGatewayAccesserImpl();
		}
		return paymentGatewayAccesserImpl;
	}

	@Override
	public String getGatewayList(Map<String, String> paramMap) throws RemoteAccessException {
		HttpRequesterProxy poster = new HttpRequesterProxy(Setting.getSetting("RESV_GATEWAY_LIST_URL"), paramMap,
				Integer.parseInt(Setting.getSetting("RESV_GATEWAY_LIST_SECOND")));
		String resStr = poster.doRequest();
		
		try {
			JSONObject obj = new JSONObject(resStr);
			// A missing statusCode throws JSONException, which is reported as ERR002.
			if (!obj.getString("statusCode").equals("Y")) {
				// This exception is not a JSONException, so the catch below lets it through. A
				// missing statusDescription, however, becomes ERR002.
				throw new RemoteAccessException(obj.getString("statusDescription").trim());
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		
		return resStr;
	}


	@Override
	public String getWeixinGateway(Map<String, String> paramMap, String payUrl) throws RemoteAccessException {
		HttpRequesterProxy poster = new HttpRequesterProxy(payUrl, paramMap,
				Integer.parseInt(Setting.getSetting("RESV_GATEWAY_LIST_SECOND")));
		// Unlike getGatewayList, this uses doRequestGZip and the caller's payUrl, though it shares
		// the same setting for its numeric argument.
		String resStr = poster.doRequestGZip();
		try {
			JSONObject obj = new JSONObject(resStr);
			if (!obj.getString("statusCode").equals("Y")) {
				throw new RemoteAccessException(obj.getString("statusDescription").trim());
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		
		return resStr;
	}
}
