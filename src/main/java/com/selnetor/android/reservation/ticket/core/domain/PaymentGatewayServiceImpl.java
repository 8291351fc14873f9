/*
 * Fetches payment gateway data through PaymentGatewayAccesser and turns the returned JSON text
 * into domain objects. getGatewayList builds a GatewayPackage of PaymentGateway entries, each with
 * optional activity and sub-gateway lists. getWeixinGateway copies the signing fields from a
 * Weixin reply whose status is "Y", and otherwise throws with the server's errorDescription. Both
 * methods turn a JSONException into a RemoteAccessException carrying the ErrorHelper text for
 * ERR002, so callers see one exception type when a reply cannot be parsed.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.domain.gateway.GatewayPackage;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGateway;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentGatewayActivities;
import com.selnetor.android.reservation.ticket.core.domain.gateway.PaymentSubGateway;
import com.selnetor.android.reservation.ticket.core.domain.gateway.WeixinGateway;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.PaymentGatewayAccesser;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.PaymentGatewayAccesserImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGatewayServiceImpl implements PaymentGatewayService {
	/**
	 * Fetched once when this service object is built and kept for its whole life.
	 */
	private PaymentGatewayAccesser paymentGatewayAccesser = PaymentGatewayAccesserImpl
			.getInstance();
	/**
	 * Created by the first getInstance call and returned on every later call.
	 */
	private static PaymentGatewayService paymentGatewayService = null;

	public static PaymentGatewayService getInstance() {
		if (paymentGatewayService == null) {
			paymentGatewayService = new PaymentGatewayServiceImpl();
		}
		return paymentGatewayService;
	}

	@Override
	public GatewayPackage getGatewayList(Map<String, String> map)
			throws RemoteAccessException {
		GatewayPackage gatewayPackage = new GatewayPackage();
		// This call sits outside the try, so a RemoteAccessException from the accesser reaches the
		// caller unchanged.
		String result = paymentGatewayAccesser.getGatewayList(map);
		try {
			JSONObject obj = new JSONObject(result);
			// "gatewayPackageDTO" is required; if it is missing, getJSONObject throws and the
			// caller gets the ERR002 error.
			JSONObject json = obj.getJSONObject("gatewayPackageDTO");
			// optJSONArray returns null both when "gatewayList" is missing and when it is not an
			// array; in either case the package's gateway list is never set, rather than set to an
			// empty list.
			if (json.optJSONArray("gatewayList") != null) {
				JSONArray array = json.getJSONArray("gatewayList");
				List<PaymentGateway> gatewayList = new ArrayList<PaymentGateway>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					PaymentGateway payment = new PaymentGateway();
					// gateFlag and name are required for each gateway, while activities and
					// subGateways are optional and their setters are skipped when the key is
					// absent.
					payment.setGateFlag(object.getInt("gateFlag"));
					payment.setName(object.getString("name"));
					if (object.optJSONArray("activities") != null) {
						List<PaymentGatewayActivities> paymentList = new ArrayList<PaymentGatewayActivities>();
						JSONArray atyArray = object.getJSONArray("activities");
						for (int j = 0; j < atyArray.length(); j++) {
							JSONObject ob = atyArray.getJSONObject(j);
							String title = ob.getString("title");
							String content = ob.getString("detail");
							PaymentGatewayActivities activity = new PaymentGatewayActivities();
							activity.setTitle(title);
							activity.setContent(content);
							paymentList.add(activity);
						}
						payment.setActivities(paymentList);
					}
					
					if(object.optJSONArray("subGateways") != null) {
						List<PaymentSubGateway> list = new ArrayList<PaymentSubGateway>();
						JSONArray wayArray = object.getJSONArray("subGateways");
						for (int k = 0; k < wayArray.length(); k++) {
							JSONObject ob = wayArray.getJSONObject(k);
							PaymentSubGateway sub = new PaymentSubGateway();
							// Every sub-gateway field is required; one missing key, or a value
							// that getInt or getDouble cannot convert, aborts the whole reply with
							// the ERR002 exception, not just this entry.
							sub.setAccountsMemo(ob.getString("accountsMemo"));
							sub.setGateFlag(ob.getInt("gateFlag"));
							sub.setMoneyClassId(ob.getString("moneyClassId"));
							sub.setOtherInfo(ob.getString("otherInfo"));
							sub.setPayAccounts(ob.getString("payAccounts"));
							sub.setPayGate(ob.getInt("payGate"));
							sub.setPayGateFyRate(ob.getDouble("payGateFyRate"));
							sub.setPaymentUrl(ob.getString("paymentUrl"));
							sub.setSecondPayGate(ob.getString("secondPayGate"));
							sub.setSubPayGateName(ob.getString("subPayGateName"));
							sub.setSubPayGateNameEN(ob.getString("subPayGateNameEN"));
							list.add(sub);
						}					
						payment.setSubGateways(list);
					}
					
					gatewayList.add(payment);
				}
				// Reached only when gatewayList was an array; an empty array yields an empty list.
				gatewayPackage.setGatewayList(gatewayList);
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		return gatewayPackage;
	}
    
	@Override
	public WeixinGateway getWeixinGateway(Map<String, String> map,String paymentUrl)
			throws RemoteAccessException{
		WeixinGateway weixinGateway = new WeixinGateway();
		String result = paymentGatewayAccesser.getWeixinGateway(map,paymentUrl);
		try {
			JSONObject obj = new JSONObject(result);
			String status = obj.getString("statusCode");
			// The comparison ignores case, so "y" also counts as success.
			if ("Y".equalsIgnoreCase(status)) {
				weixinGateway.setPartnerid(obj.getString("partnerid"));
				weixinGateway.setPrepayid(obj.getString("prepayid"));
				weixinGateway.setSign(obj.getString("sign"));
				weixinGateway.setTenpaysign(obj.getString("tenpaysign"));
				weixinGateway.setAppid(obj.getString("appid"));
			}else{
				// If errorDescription is itself missing, getString throws a JSONException before
				// this exception is built, and the catch below replaces it with the ERR002
				// message.
				throw new RemoteAccessException(obj.getString("errorDescription"));
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
		
		return weixinGateway;
	}
}
