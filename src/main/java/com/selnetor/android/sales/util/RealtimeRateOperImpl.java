/*
 * Fetches real-time rate chart data over HTTP and turns it into values and axis labels. Endpoint
 * addresses and the timeout come from Setting when the object is built. Each query sends one
 * request and parses the body as a JSON array, converting JSON errors into RemoteAccessException.
 */
package com.selnetor.android.sales.util;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description实时汇率相关工具类 <br>
 */
public class RealtimeRateOperImpl implements CurvesOper {

	/**
	 * Timeout kept as text and parsed to an int on each request.
	 */
	private String SALE_CONNECT_TIME_OUT_SECOND = Setting
			.getSetting("sale_connect_time_out_second");

	private String queryCurDateListUrl = Setting
			.getSetting("queryCurDateList");

	private String queryRealtimeRateUrl = Setting
			.getSetting("queryRealtimeRate");

	/**
	 * 获取曲线图x坐标集合
	 * 
	 * @param xSplit
	 *            [横坐标宽度刻度大小]
	 * @return 坐标集合
	 * @throws RemoteAccessException
	 */
	@Override
	public List<String> queryXList(int xSplit) throws RemoteAccessException {
		HttpRequesterProxy httpReq = new HttpRequesterProxy(queryCurDateListUrl,
				null, Integer.parseInt(SALE_CONNECT_TIME_OUT_SECOND));
		String res = httpReq.doRequest();

		JSONArray ja;
		List<String> resList = new ArrayList<String>();
		try {
			ja = new JSONArray(res);
			if (ja != null && ja.length() > 0) {

				int length = ja.length();
				// xSplit intervals need xSplit+1 boundary labels, so with 6 intervals and 10
				// returned dates only the first 7 are kept; an empty array gives an empty list.
				if (ja.length() > xSplit+1) {
					length = xSplit+1;
				}
				for (int i = 0; i < length; i++) {
					String date = ja.getString(i);
					resList.add(date);
				}
			}

		} catch (JSONException e) {
			throw new RemoteAccessException(e.getMessage());
		}

		return resList;
	}

	/**
	 * 获取所有坐标点的数组
	 * 
	 * @param segment
	 *            [航段]
	 * @return 数值数组
	 * @throws RemoteAccessException
	 */
	@Override
	public float[] queryCurvesPoint(String segment) throws RemoteAccessException {

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("segment", segment);

		HttpRequesterProxy httpReq = new HttpRequesterProxy(queryRealtimeRateUrl,
				param, Integer.parseInt(SALE_CONNECT_TIME_OUT_SECOND));
		String res = httpReq.doRequest();

		JSONArray ja;
		float[] points = null;

		try {
			ja = new JSONArray(res);
			// An empty response array returns null rather than an empty array; a non-numeric
			// element throws NumberFormatException from parseFloat.
			if (ja != null && ja.length() > 0) {

				points = new float[ja.length()];

				for (int i = 0; i < ja.length(); i++) {
					float point = Float.parseFloat(ja.getString(i));
					points[i] = point;
				}
			}

		} catch (JSONException e) {

			throw new RemoteAccessException(e.getMessage());
		}

		return points;
	}

	/**
	 * 获取纵坐标刻度集合
	 * 
	 * @param points
	 *            [纵坐标所有点位]
	 * @param ySplit
	 *            [纵坐标高度刻度大小]
	 * @return 刻度集合
	 */
	@Override
	public List<String> queryYList(float[] points, int ySplit) {
		List<String> result = new ArrayList<String>();
		// Starting at 0 means a curve with no positive value gives a top label of 100.
		float maxPoint = 0;
		for (int i = 0; i < points.length; i++) {
			if (points[i] > maxPoint) {
				maxPoint = points[i];
			}
		}
		// Rounds the integer part up to the next hundred strictly above it: 237.5 gives 300, and
		// exactly 200 also gives 300.
		int maxPower = ((int) maxPoint / 100 + 1) * 100;
		// Integer step, so labels start at one step, never include 0, and can stop short of
		// maxPower: 300 with 7 ticks gives step 42 and top label 294; ySplit 0 throws
		// ArithmeticException.
		int temp = maxPower / ySplit;
		int temp2 = 0;
		for (int i = 0; i < ySplit; i++) {
			temp2 += temp;
			result.add(String.valueOf(temp2));
		}

		return result;
	}
}
