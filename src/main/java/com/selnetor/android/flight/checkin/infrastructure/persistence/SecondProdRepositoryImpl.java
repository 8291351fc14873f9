/*
 * Implements the second-product repository as a lazily created singleton that turns each call into
 * an HTTP request through HttpRequesterProxy. Every method builds a string-to-string parameter
 * map, takes the endpoint and the timeout in seconds from Setting, runs the request and returns
 * the response body unchanged. A response that is empty or only whitespace becomes a
 * RemoteAccessException carrying the ERR001 error info, so callers only ever get non-blank text
 * back.
 */
package com.selnetor.android.flight.checkin.infrastructure.persistence;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.flight.checkin.application.argument.SecondProdQueryArg;
import com.selnetor.android.flight.checkin.application.argument.SubProdBookedQueryArg;
import com.selnetor.android.flight.checkin.domain.model.SecondResv;

import java.util.HashMap;

public class SecondProdRepositoryImpl implements SecondProdRepository{
	/**
	 * Shared instance handed out by getInstance; it is created on the first call and reused after
	 * that.
	 */
	private static SecondProdRepositoryImpl secondProdRepositoryImpl = null;
	
	/**
	 * Read once when the instance is built, unlike the other endpoints, which are read from
	 * Setting inside each method.
	 */
	private final String SECOND_PROD_QUERY_URL = Setting.getSetting("SECOND_PROD_QUERY_URL");
	
	/**
	 * Parsed with Integer.parseInt at construction, so a non-numeric setting makes the first
	 * getInstance call throw NumberFormatException.
	 */
	private final int SECOND_PROD_QUERY_TIMEOUT_SECOND = Integer.parseInt(Setting.getSetting("SECOND_PROD_QUERY_TIMEOUT_SECOND"));
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private SecondProdRepositoryImpl(){
		
	}
	
	public static SecondProdRepository getInstance(){
		if(secondProdRepositoryImpl==null){
			secondProdRepositoryImpl = new SecondProdRepositoryImpl();
		}
		return secondProdRepositoryImpl;
	}

	@Override
	public String querySecondProd(SecondProdQueryArg arg) throws RemoteAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each argument field goes under a request key of the same name, and HashMap accepts null
		// values, so unset fields reach the proxy as null.
		map.put("firstOrderHeadId", arg.getFirstOrderHeadId());
		map.put("firstSeatName", arg.getFirstSeatName());
		map.put("firstTktPrice", arg.getFirstTktPrice());
		map.put("secondOrderHeadId", arg.getSecondOrderHeadId());
		map.put("secondSeatName", arg.getSecondSeatName());
		map.put("secondTktPrice", arg.getSecondTktPrice());
		map.put("lang", arg.getLang());
		
		HttpRequesterProxy post = new HttpRequesterProxy(SECOND_PROD_QUERY_URL,
				map,SECOND_PROD_QUERY_TIMEOUT_SECOND);
		String res = post.doRequest();
		
		if (res.trim().length()==0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}
		
		return res;
	}

	@Override
	public String bookSecondProdBatch(SecondResv secondResv) throws RemoteAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		// Language, channel, remote IP and booking-time flag are fixed here; only the book list
		// text comes from secondResv.
		map.put("lang", "zh_cn");
		map.put("channelId", "-2");
		map.put("remoteIP", "");
		map.put("bookTimeFlag", "3");
		map.put("bookList", secondResv.getBookListStr());
		
		// The endpoint and timeout are looked up from Setting on every call rather than cached in
		// fields.
		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("SECOND_PROD_RESV"),map, Integer.parseInt(Setting.getSetting("SECOND_PROD_RESV_TIMEOUT_SECOND")));
		String res = post.doRequest();
		
		if (res.trim().length()==0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}
		return res;
	}

	@Override
	public String cancelOtherOrderHead(String otherOrderHeadIds)
			throws RemoteAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lang", "zh_cn");
		// The caller's id string is sent as given, with saleTypeDetail fixed at 4.
		map.put("otherOrderHeadIds", otherOrderHeadIds);
		map.put("saleTypeDetail", "4");
		
		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("SECOND_PROD_CANCEL"),map, Integer.parseInt(Setting.getSetting("SECOND_PROD_CANCEL_TIMEOUT_SECOND")));
		String res = post.doRequest();
		
		if (res.trim().length()==0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}
		return res;
	}

	@Override
	public String querySubProdBooked(SubProdBookedQueryArg subProdBookedQueryArg)
			throws RemoteAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lang", subProdBookedQueryArg.getLang());
		map.put("querySig", subProdBookedQueryArg.getQuerySig());
		map.put("sigType", subProdBookedQueryArg.getSigType());
		
		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("SUB_PROD_BOOKED_QUERY"),map, Integer.parseInt(Setting.getSetting("SUB_PROD_BOOKED_QUERY_TIMEOUT_SECOND")));
		String res = post.doRequest();
		
		if (res.trim().length()==0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}
		return res;
	}

	@Override
	public String queryBoardCardInfo(String orderHeadIds)
			throws RemoteAccessException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lang", "zh_cn");
		// The orderHeadIds value is sent under the singular key orderHeadId.
		map.put("orderHeadId", orderHeadIds);
		
		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("BOARD_CARD_INFO_QUERY"),map, Integer.parseInt(Setting.getSetting("BOARD_CARD_INFO_QUERY_TIMEOUT_SECOND")));
		String res = post.doRequest();
		
		if (res.trim().length()==0) {
			throw new RemoteAccessException(
					ErrorHelper.getErrorInfo("ERR001"));
		}
		return res;
	}
}
