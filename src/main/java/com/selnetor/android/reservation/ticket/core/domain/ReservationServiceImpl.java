/*
 * Implements ReservationService on the ReservationAccesser singleton and parses each JSON reply.
 * reserve returns a three-element array or throws ReservationException with the server's message.
 * querySpecificPrice and querySupportServiceInfo first pass the reply to
 * NoticeHelper.checkHasNotice and then fill the given Reservation, through ReservationFactory for
 * prices and directly for insurance, baggage and print settings. Unparseable JSON becomes a
 * RemoteAccessException with the ERR002 text.
 */
package com.selnetor.android.reservation.ticket.core.domain;

import android.util.Log;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.core.infrastructure.base.QuerySupportServiceInfoArg;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.ReservationAccesser;
import com.selnetor.android.reservation.ticket.core.infrastructure.persistence.ReservationAccesserImpl;
import com.selnetor.android.reservation.ticket.special.dto.ForceBuyAccIns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationServiceImpl implements ReservationService {
	private ReservationAccesser theResvAccesser;

	private static ReservationService reservationService = null;

	/**
	 * Private, so instances come only from getInstance, which creates one on the first call.
	 */
	private ReservationServiceImpl() {
		theResvAccesser = ReservationAccesserImpl.getInstance();
	}

	public static ReservationService getInstance() {
		if (reservationService == null) {
			reservationService = new ReservationServiceImpl();
		}
		return reservationService;
	}

	@Override
	public String[] reserve(Reservation resv) throws RemoteAccessException,
			ReservationException {
		// Index 0 holds flightFlag, 1 the order number and 2 payMoney, all trimmed.
		String[] result = new String[3];
		try {
			String resStr = theResvAccesser.reserve(resv);
			JSONObject resObj = new JSONObject(resStr);
			// When parsing fails, the inner catch checks for a reply of another shape: if
			// statusCode is "false", the server's "msg" becomes a ReservationException; otherwise
			// the JSONException is rethrown and the outer catch turns it into a
			// RemoteAccessException.
			try{
			if ("Y".equals(resObj.getString("statusCode"))) {
				// reserveDto arrives as a string holding nested JSON, so it is parsed a second
				// time.
				String reserveDto = resObj.getString("reserveDto");
				JSONObject reserveObj = new JSONObject(reserveDto);
				// An empty order number means the booking was refused, and the DTO's "message"
				// gives the reason.
				String orderNO = reserveObj.getString("orderNo").trim();
				if (orderNO == null || orderNO.trim().length() == 0)
					throw new ReservationException(reserveObj.getString("message")
							.trim());

				String orderAmount = reserveObj.getString("payMoney").trim();
				// A blank payMoney is also treated as failure, with the generic ERR002 text.
				if (StringUtil.isEmpty(orderNO) || StringUtil.isEmpty(orderAmount)) {
					throw new ReservationException(ErrorHelper.getErrorInfo("ERR002"));
				}

				result[0] = reserveObj.getString("flightFlag").trim();
				result[1] = orderNO;
				result[2] = orderAmount;
				return result;
			} else {
				// Any statusCode other than exactly "Y" throws with statusDescription, and here
				// case matters.
				throw new ReservationException(resObj.getString("statusDescription"));
			} }catch (JSONException e) {
				String success = resObj.getString("statusCode");
				if ("false".equals(success)) {
					String msg = resObj.getString("msg");
					throw new ReservationException(msg);
				}else{
					throw e;
				}
			}
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
	}

	@Override
	public Reservation querySpecificPrice(Reservation reservation,
			long userId, String custId) throws RemoteAccessException {
		String remoteJsonStr = theResvAccesser.queryFlightSupportServiceAndSpecificPrice(
				reservation, userId, custId);
		try {
			NoticeHelper.checkHasNotice(remoteJsonStr, 1);
			// Prices are written onto the reservation passed in, so the returned object is that
			// same one.
			Reservation resv = ReservationFactory.supplyResvPrice(reservation,
					remoteJsonStr);
			return resv;
		} catch (JSONException e) {
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
	}

	@Override
	public Reservation querySupportServiceInfo(Reservation resv,
			QuerySupportServiceInfoArg querySupportServiceInfoArg)
			throws RemoteAccessException {
		String remoteJsonStr = theResvAccesser.querySupportServiceInfo(querySupportServiceInfoArg);
		// Filled locally and attached only after every step parses. A failure therefore leaves the
		// reservation's earlier SupportService in place, though forceBuyAccIns, cabinNotice and
		// printSet may already have changed.
		SupportService supportService = new SupportService();
		try {
			NoticeHelper.checkHasNotice(remoteJsonStr, 1);
			JSONObject resObj = new JSONObject(remoteJsonStr);

			JSONObject jO = resObj.getJSONObject("XProdQueryDTORes");
			ForceBuyAccIns forceBuyAccIns = new ForceBuyAccIns();
			JSONObject o = jO.getJSONObject("forceBuyAccInsNew");
			// The three boolean flags are required, while the prompt messages use optString and
			// become "" when absent.
			forceBuyAccIns.setForceBuyAccInsByFirstRoute(o.getBoolean("forceBuyAccInsByFirstRoute"));
			forceBuyAccIns.setForceBuyAccInsBySecondRoute(o.getBoolean("forceBuyAccInsBySecondRoute"));
			forceBuyAccIns.setForceBuyAccInsByThirdRoute(o.getBoolean("forceBuyAccInsByThirdRoute"));
			forceBuyAccIns.setFirstRoutePromptMsgByForceBuyAccIns(o.optString("firstRoutePromptMsgByForceBuyAccIns"));
			forceBuyAccIns.setSecondRoutePromptMsgByForceBuyAccIns(o.optString("secondRoutePromptMsgByForceBuyAccIns"));
			forceBuyAccIns.setThirdRoutePromptMsgByForceBuyAccIns(o.optString("thirdRoutePromptMsgByForceBuyAccIns"));
			resv.setForceBuyAccIns(forceBuyAccIns);
			resv.setCabinNotice(jO.getString("cabinNotice"));
			// printSet is true only when the reply's string is exactly "2".
			resv.setPrintSet("2".equals(jO.getString("printSet")));

			JSONArray array;
			// Missing insurance arrays are skipped, and each entry is passed to the Insurance
			// constructor as its JSON text.
			if (jO.optJSONArray("firstInsList") != null) {
				array = jO.getJSONArray("firstInsList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject insJO = array.getJSONObject(i);
					Insurance ins = new Insurance(insJO.toString());
					supportService.putInsurance(ins);
				}
			}
			if (jO.optJSONArray("secondInsList") != null) {
				array = jO.getJSONArray("secondInsList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject insJO = array.getJSONObject(i);
					Insurance ins = new Insurance(insJO.toString());
					supportService.putInsuranceSecond(ins);
				}
			}

			// firstNumBagList must be present, because getString throws otherwise; an empty string
			// skips baggage, while any other value must be a JSON array, so "[]" gives an empty
			// list.
			if(!StringUtil.isEmpty(jO.getString("firstNumBagList"))) {
				//第一程 超重行李 数据解析
				JSONArray jAFirstOverBaggage = jO.getJSONArray("firstNumBagList");
				List<NumBag> numBaggage = new ArrayList<NumBag>();
				for (int i = 0; i < jAFirstOverBaggage.length(); i++) {
					JSONObject fOB = jAFirstOverBaggage.getJSONObject(i);
					// Id and price arrive as strings; a non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					numBaggage.add(new NumBag(new Integer(fOB.getString("subProdId")),
									fOB.getString("subProdName"),
									new Double(fOB.getString("subProdPrice"))));
				}

				supportService.putNumBag(SupportService.NUM_F_BAGGAGE, numBaggage);
			}

			if(!StringUtil.isEmpty(jO.getString("secondNumBagList"))) {
				//第二程 超重行李 数据解析
				JSONArray jASecondOverBaggage = jO.getJSONArray("secondNumBagList");
				List<NumBag> numBaggage = new ArrayList<NumBag>();
				for(int i = 0; i < jASecondOverBaggage.length(); i++) {
					JSONObject sOB = jASecondOverBaggage.getJSONObject(i);
					numBaggage.add(new NumBag(new Integer(sOB.getString("subProdId")),
									sOB.getString("subProdName"),
									new Double(sOB.getString("subProdPrice"))));
				}

				supportService.putNumBag(SupportService.NUM_S_BAGGAGE, numBaggage);
			}

			resv.setSupportService(supportService);
			return resv;
		} catch (JSONException e) {
			// The parse error's message is logged before it is replaced by the generic ERR002
			// text.
			Log.e("err-------------", e.getMessage());
			throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
		}
	}
}
