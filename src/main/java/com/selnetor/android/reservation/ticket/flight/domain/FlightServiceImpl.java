/*
 * A lazily created single instance turns FlightAccesser responses into domain objects. The go and
 * return queries validate the filter and fetch the raw JSON. They then pass each element of its
 * flightQueryList array through FlightFactory into a FlightProvider, and JSON problems become
 * RemoteAccessException with code ERR002. The lowest-price queries return the accessor's maps as
 * they are, or convert them to beans.
 */
package com.selnetor.android.reservation.ticket.flight.domain;

import com.selnetor.android.base.util.ErrorHelper;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.InvalidArgumentException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.reservation.ticket.flight.dto.MinPriceOfSpecSegment;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.FlightFilterArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.base.MinPriceOfSpecSegArg;
import com.selnetor.android.reservation.ticket.flight.infrastructure.persistence.FlightAccesser;
import com.selnetor.android.reservation.ticket.flight.infrastructure.persistence.FlightAccesserImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightServiceImpl implements FlightService {
	private FlightAccesser flightAccesser;

	/** 航班服务类 */
	private static FlightServiceImpl flightService;

	/** 私有化构造方法，防止外界调用 */
	private FlightServiceImpl() {
		flightAccesser = FlightAccesserImpl.getInstance();
	}

	/**
	 * 获取FlightServiceImpl对象
	 */
	public static FlightServiceImpl getInstance() {
		// The first call creates the instance and its accessor; later calls return that same
		// object.
		if (flightService == null) {
			flightService = new FlightServiceImpl();
		}
		return flightService;
	}

	/**
	 * 客户端的失败业务逻辑处理分两种： <br />
	 * 1) 连接失败 <br />
	 * 2) 解析失败
	 */
	@Override
	public FlightProvider queryGoFlight(FlightFilterArg flightFilterArg)
			throws RemoteAccessException , InvalidArgumentException {
		// Rejects with ERR006 a missing filter, a filter whose type is not FIRST_FLIGHT, or an
		// empty first date; nothing is fetched in these cases.
		if (flightFilterArg == null
				|| flightFilterArg.getType() != Flight.FIRST_FLIGHT
				|| StringUtil.isEmpty(flightFilterArg.getFirstDate())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("ERR006"));
		}
		

		// The provider takes resvType and querytype from the filter, so every flight added below
		// is stamped with them.
		FlightProvider result = new FlightProvider(
				flightFilterArg.getResvType(), (flightFilterArg
						.getQuerytype()));

		String goFlightJsonStr = flightAccesser.queryFlight(flightFilterArg);
		// A blank response skips parsing and returns a provider with no flights, for which
		// getFlights is null and isEmpty is true.
		if (goFlightJsonStr.trim().length() != 0) {
			try {
				NoticeHelper.checkHasNotice(goFlightJsonStr,1);
				JSONArray filghtsArr = (new JSONObject(goFlightJsonStr))
						.getJSONArray("flightQueryList");

				for (int i = 0; i < filghtsArr.length(); i++) {
					JSONObject fO = filghtsArr.getJSONObject(i);
					// Each element is turned back into text because assembleFlight parses from a
					// string; a NumberFormatException from a bad price is not caught here and
					// reaches the caller.
					Flight f = FlightFactory.assembleFlight(fO.toString());
					result.addFlights(f);
				}
			} catch (JSONException e) {
				throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
			}
		}

		return result;
	}

	@Override
	public FlightProvider queryBackFlight(FlightFilterArg flightFilterArg)
			throws RemoteAccessException , InvalidArgumentException {
		// Same checks as the go query, but for SECOND_FLIGHT and the second date.
		if (flightFilterArg == null
				|| flightFilterArg.getType() != Flight.SECOND_FLIGHT
				|| StringUtil.isEmpty(flightFilterArg.getSecondDate())) {
			throw new InvalidArgumentException(ErrorHelper.getErrorInfo("ERR006"));
		}
		
		FlightProvider result = new FlightProvider(
				flightFilterArg.getResvType(), (flightFilterArg
						.getQuerytype()));
		String backFlightsJsonStr = flightAccesser.queryFlight(flightFilterArg);
		// Only an exactly empty body is skipped; whitespace-only text reaches the JSON parser,
		// fails there, and is reported as ERR002.
		if (!backFlightsJsonStr.equals("")) {
			try {
				NoticeHelper.checkHasNotice(backFlightsJsonStr,1);
				JSONArray filghtsArr = (new JSONObject(backFlightsJsonStr))
						.getJSONArray("flightQueryList");

				for (int i = 0; i < filghtsArr.length(); i++) {
					JSONObject fO = filghtsArr.getJSONObject(i);
					Flight f = FlightFactory.assembleFlight(fO.toString());
					result.addFlights(f);
				}
			} catch (JSONException e) {
				throw new RemoteAccessException(ErrorHelper.getErrorInfo("ERR002"));
			}
		}
		return result;
	}

	@Override
	public FlightProvider queryLCFlight(FlightFilterArg flightFilterArg)
			throws RemoteAccessException , InvalidArgumentException {
		throw new RemoteAccessException("没有查询到航班!");
	}

	/**
	 * 查询指定航段的最低票价
	 * @param minPriceOfSpecSegArg
	 */
	@Override
	public List<Map<String, String>> queryMinPriceOfSpecSegment(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg)
			throws RemoteAccessException {

		List<Map<String, String>> minPriceOfSpecSeg = flightAccesser
				.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg);
		return minPriceOfSpecSeg;
	}
	
	/**
	 * 查询指定航段的最低票价
	 * @param minPriceOfSpecSegArg
	 */
	@Override
	public List<Map<String, String>> queryMinPriceOfSpecSegment(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg, String queryParam)
			throws RemoteAccessException {

		List<Map<String, String>> minPriceOfSpecSeg = flightAccesser
				.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg,queryParam);
		return minPriceOfSpecSeg;
	}

	@Override
	public ArrayList<MinPriceOfSpecSegment> queryMinPriceOfSpecSegmentOfBean(
			MinPriceOfSpecSegArg minPriceOfSpecSegArg)
			throws RemoteAccessException {
		List<Map<String, String>> minPriceOfSpecSeg = flightAccesser
				.queryMinPriceOfSpecSegment(minPriceOfSpecSegArg);
		ArrayList<MinPriceOfSpecSegment> minPriceOfSpecSegBeanList = new ArrayList<MinPriceOfSpecSegment>();
		// An empty or missing price becomes 0, while price "560" gives a bean priced 560.0; the
		// date is copied as is, and is null if absent.
		for (Map<String, String> map : minPriceOfSpecSeg) {
			MinPriceOfSpecSegment bean = new MinPriceOfSpecSegment();
			bean.setDate(map.get("date"));
			bean.setPrice(StringUtil.isEmpty(map.get("price")) ? 0d : Double
					.parseDouble(map.get("price")));
			minPriceOfSpecSegBeanList.add(bean);
		}
		return minPriceOfSpecSegBeanList;
	}
}
