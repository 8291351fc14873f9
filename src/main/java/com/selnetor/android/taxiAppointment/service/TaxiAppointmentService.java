/*
 * Talks to the taxi booking backend and keeps two small local histories for the booking screens.
 * Network methods build a parameter map, send it through HttpRequesterProxy.doRequestGZip and
 * parse the JSON reply into plain maps or TaxiAppointmentVo lists. A RemoteAccessException is
 * printed and treated as an empty reply. The route history (cache key TaxiAppointmentDepaToArri)
 * and the contact history (key TaxiAppointmentMobile) are stored through CacheConfig as JSON
 * arrays: each add method reads the whole list through its get method, edits it and writes it
 * back, so both sides must use the same map keys. The appointment-list query falls back to its
 * cached reply when the request yields nothing.
 */
package com.selnetor.android.taxiAppointment.service;

import android.util.Log;

import com.selnetor.android.base.util.CacheConfig;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.JsonConvert;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringUtil;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.push.MyApplication;
import com.selnetor.android.taxiAppointment.domain.ReserveTaxiAppointmentVo;
import com.selnetor.android.taxiAppointment.domain.TaxiAppointmentVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxiAppointmentService
{
	/**
	 * Shared instance, created lazily by getInstance. The public methods reassign it through
	 * getInstance before calling each other.
	 */
	private static TaxiAppointmentService taxiAppointmentService;

	// 查询预约打车列表
	private String TAXI_APPOINTMENT_QUERY_URL = Setting.getSetting("TAXI_APPOINTMENT_QUERY_URL");
	// 删除预约打车
	private String TAXI_APPOINTMENT_DEL_URL = Setting.getSetting("TAXI_APPOINTMENT_DEL_URL");
	// 通过地址取得经纬度信息
	private String TAXI_GET_ADDRESSINFO_URL = Setting.getSetting("TAXI_GET_ADDRESSINFO_URL");
	//预约打车
	private String TAXI_RESERVE_NOVALIDATE_URL = Setting.getSetting("TAXI_RESERVE_NOVALIDATE_URL");
	//根据百度获取地址提示
	private String TAXI_ADDRESS_BYBAIDU_URL = Setting.getSetting("TAXI_ADDRESS_BYBAIDU_URL");
	//自定义地址列表
	private String TAXI_ADDRESS_DISPALY_URL = Setting.getSetting("TAXI_ADDRESS_DISPALY_URL");
	
	
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. The endpoint
	 * URL fields are read from Setting once, when that instance is constructed.
	 */
	public static TaxiAppointmentService getInstance()
	{
		if (taxiAppointmentService == null)
		{
			taxiAppointmentService = new TaxiAppointmentService();
		}

		return taxiAppointmentService;
	}

	/**
	 * 预约打车-出发地和目的地列表存入缓存
	 */
	public void addTaxiAppointmentAddress(String from, String to, String fromLongitude, String fromLatitude,String toLongitude, String toLatitude,String isAirPort)
	{
		taxiAppointmentService = TaxiAppointmentService.getInstance();

		// The list works as a most-recent-last history of at most five routes. A route whose from
		// and to both match an entry, ignoring case, replaces that entry and moves to the end.
		// Otherwise, once five entries are held, the oldest one at index 0 is dropped. Example:
		// entries A,B,C,D,E plus a new F give B,C,D,E,F, while re-adding C gives A,B,D,E,C.
		boolean issame = false;
		int position = 0;
		ArrayList<HashMap<String, String>> list = taxiAppointmentService.getTaxiAppointmentAddressList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("depa", from);
		map.put("arri", to);
		map.put("fromLongitude", fromLongitude);
		map.put("fromLatitude", fromLatitude);
		map.put("toLongitude", toLongitude);
		map.put("toLatitude", toLatitude);
		map.put("isAirPort", isAirPort);
		if (list == null)
		{
			list = new ArrayList<HashMap<String, String>>();
		}
		for (int i = 0; i < list.size(); i++)
		{
			HashMap<String, String> listItem = list.get(i);
			// from and to must be non-null whenever the list has entries, because equalsIgnoreCase
			// is called on them. Coordinates and isAirPort are not compared, so a repeated route
			// overwrites the old coordinates.
			if (from.equalsIgnoreCase(listItem.get("depa")) && to.equalsIgnoreCase(listItem.get("arri")))
			{
				issame = true;
				position = i;
				break;
			}
		}
		
		if (issame)
		{
			list.remove(position);
		}
		else if (list.size() >= 5)
		{
			list.remove(0);
		}
		
		list.add(map);
		// The whole list is rewritten to the cache on every add. These map keys must match the
		// getString keys in getTaxiAppointmentAddressList, which stops parsing at any missing key.
		String jsonStr = JsonConvert.list2json(list);
		CacheConfig cacheConfig = new CacheConfig("TaxiAppointmentDepaToArri");
		cacheConfig.saveCache(jsonStr);
	}
	/**
	 * 从缓存中获取出发地和目的地信息
	 */
	private String queryTaxiAppointmentAddress()
	{
		// Returns the cached JSON text when isValid reports true. Otherwise it writes an empty
		// string under the same key and returns "", so the list reader sees no history.
		String jsonStr = "";

		String cacheURL = "TaxiAppointmentDepaToArri";
		CacheConfig cacheConfig = new CacheConfig(cacheURL);
		if (cacheConfig.isValid())
		{
			jsonStr = cacheConfig.readCache();
		}
		else
		{
			cacheConfig.saveCache(jsonStr);
		}

		return jsonStr;
	}
	/**
	 * 清除缓存预约打车出发地、目的地列表
	 */
	public void clearTaxiAppointmentAddress()
	{
		// Writing "" rather than removing the entry makes the next getTaxiAppointmentAddressList
		// call return an empty list, whether that empty text is skipped or fails to parse.
		String jsonStr = "";
		
		String cacheURL = "TaxiAppointmentDepaToArri";
		CacheConfig cacheConfig = new CacheConfig(cacheURL);
		cacheConfig.saveCache(jsonStr);
	}
	/**
	 * 获取预约打车出发地、目的地列表
	 */
	public ArrayList<HashMap<String, String>> getTaxiAppointmentAddressList()
	{
		taxiAppointmentService = TaxiAppointmentService.getInstance();
		
		String jsonStr = taxiAppointmentService.queryTaxiAppointmentAddress();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (!StringUtil.isEmpty(jsonStr))
		{
			JSONArray jsonList = null;
			// getString throws for a missing key, and because one try surrounds the whole loop,
			// parsing stops there. Entries before the bad one are kept and later ones are lost.
			try
			{
				jsonList = new JSONArray(jsonStr);
				for (int i = 0; i < jsonList.length(); i++)
				{
					JSONObject jsonObj = (JSONObject) jsonList.get(i);
					String depa = jsonObj.getString("depa");
					String arri = jsonObj.getString("arri");
					String fromLongitude = jsonObj.getString("fromLongitude");
					String fromLatitude = jsonObj.getString("fromLatitude");
					String toLongitude = jsonObj.getString("toLongitude");
					String toLatitude = jsonObj.getString("toLatitude");
					String isAirPort = jsonObj.getString("isAirPort");

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("depa", depa);
					map.put("arri", arri);
					map.put("fromLongitude", fromLongitude);
					map.put("fromLatitude", fromLatitude);
					map.put("toLongitude", toLongitude);
					map.put("toLatitude", toLatitude);
					map.put("isAirPort", isAirPort);
					list.add(map);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("预约打车获取预约历史列表", "json转换为list出错");
			}
		}

		return list;
	}

	
	/**
	 * 查询预约打车列表
	 */
	private String queryTaxiAppointment(String deviceId)
	{
		// The cache key joins the query URL with deviceId, so each device keeps its own last
		// reply. Only the first page of up to 50 appointments is requested, and deviceId is sent
		// under the phoneNo parameter.
		String jsonStr = "";
		String cacheURL = TAXI_APPOINTMENT_QUERY_URL + deviceId;
		CacheConfig cacheConfig = new CacheConfig(cacheURL);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNo", deviceId);
		map.put("pageIndex", "1");
		map.put("pageSize", "50");
		HttpRequesterProxy httpUtilQurey = new HttpRequesterProxy(TAXI_APPOINTMENT_QUERY_URL, map, 60);
		try
		{
			jsonStr = httpUtilQurey.doRequestGZip();
			cacheConfig.saveCache(jsonStr);
		}
		catch (RemoteAccessException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs whether or not the request threw. An empty result, whether from a failure or an
			// empty reply, is replaced by the cached text, which may itself be empty.
			if (StringUtil.isEmpty(jsonStr))
			{
				jsonStr=cacheConfig.readCache();
			}
		}
		return jsonStr;
	}

	/*
	 * 获取预约打车列表
	 */
	public List<TaxiAppointmentVo> getTaxiAppointmentList(String deviceId)
	{
		taxiAppointmentService = TaxiAppointmentService.getInstance();
		// Parses either the network text or its cached fallback; parseJson turns an empty or
		// unusable reply into an empty list.
		String jsonStr = taxiAppointmentService.queryTaxiAppointment(deviceId);
		return TaxiAppointmentVo.parseJson(jsonStr);
	}

	/*
	 * 删除预约打车
	 */
	public String delTaxiAppointment(String id)
	{
		// Returns the raw server reply for the caller to interpret, or "" when the request throws.
		String jsonStr = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		HttpRequesterProxy httpUtilQurey = new HttpRequesterProxy(TAXI_APPOINTMENT_DEL_URL, map, 60);
		try
		{
			jsonStr = httpUtilQurey.doRequestGZip();
		}
		catch (RemoteAccessException e)
		{
			e.printStackTrace();
		}
		return jsonStr;
	}
	/**
	 * 预约打车中联系人+电话号码功能是否重复
	 */
	public Boolean queryTaxiAppointmentMobile(String mobile)
	{
		taxiAppointmentService = TaxiAppointmentService.getInstance();

		// Returns true when no saved contact's mobile equals the given one ignoring case, and
		// false on a match, so an empty history gives true. mobile must be non-null whenever the
		// history has entries.
		boolean issame = true;
		ArrayList<HashMap<String, String>> list = taxiAppointmentService.getTaxiAppointmentMobileList();

		if (list == null)
		{
			list = new ArrayList<HashMap<String, String>>();
		}
		for (int i = 0; i < list.size(); i++)
		{
			HashMap<String, String> listItem = list.get(i);
			if (mobile.equalsIgnoreCase(listItem.get("mobile")))
			{
				issame = false;
				break;
			}
		}
		return issame;
	}

	/**
	 * 预约打车中联系人+电话号码列表存入缓存
	 * 
	 * @param name
	 * @param mobile
	 */
	public void addTaxiAppointmentMobile(String name, String mobile)
	{
		taxiAppointmentService = TaxiAppointmentService.getInstance();

		// Contacts are deduplicated by mobile only, ignoring case: a repeated number replaces the
		// stored name and moves to the end. Unlike the route history there is no size limit, so
		// the list grows with each new number.
		boolean issame = false;
		int position = 0;
		ArrayList<HashMap<String, String>> list = taxiAppointmentService.getTaxiAppointmentMobileList();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("mobile", mobile);
		if (list == null)
		{
			list = new ArrayList<HashMap<String, String>>();
		}
		for (int i = 0; i < list.size(); i++)
		{
			HashMap<String, String> listItem = list.get(i);
			if (mobile.equalsIgnoreCase(listItem.get("mobile")))
			{
				issame = true;
				position = i;
				break;
			}
		}
		
		if (issame)
		{
			list.remove(position);
		}
		
		list.add(map);
		String jsonStr = JsonConvert.list2json(list);
		CacheConfig cacheConfig = new CacheConfig("TaxiAppointmentMobile");
		cacheConfig.saveCache(jsonStr);
	}
	/**
	 * 获取预约打车中联系人+电话号码列表
	 */
	public ArrayList<HashMap<String, String>> getTaxiAppointmentMobileList()
	{
		taxiAppointmentService = TaxiAppointmentService.getInstance();

		String jsonStr = taxiAppointmentService.queryTaxiAppointmentMobile();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		if (!StringUtil.isEmpty(jsonStr))
		{
			JSONArray jsonList = null;
			try
			{
				jsonList = new JSONArray(jsonStr);
				for (int i = 0; i < jsonList.length(); i++)
				{
					JSONObject jsonObj = (JSONObject) jsonList.get(i);
					// optString turns missing keys into "". So, unlike the route history, an entry
					// without name or mobile still yields a map instead of ending the parse.
					String name = jsonObj.optString("name");
					String mobile = jsonObj.optString("mobile");

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", name);
					map.put("mobile", mobile);
					list.add(map);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("预约打车获取电话号码列表", "json转换为list出错");
			}
		}
		return list;
	}
	/**
	 * 在缓存中得到预约打车电话号码列表
	 */
	private String queryTaxiAppointmentMobile()
	{
		// Same read-or-reset pattern as queryTaxiAppointmentAddress, under its own cache key.
		String jsonStr = "";
		
		String cacheURL = "TaxiAppointmentMobile";
		CacheConfig cacheConfig = new CacheConfig(cacheURL);
		if (cacheConfig.isValid())
		{
			jsonStr = cacheConfig.readCache();
		}
		else
		{
			cacheConfig.saveCache(jsonStr);
		}
		return jsonStr;
	}
	
	/*
	 * 通过地址取得经纬度信息
	 */
	public Map<String,String> getAddressFromInfo(String str)
	{
		// The returned map is the request map, so it always holds "address". The keys "longitude"
		// and "latitude" are added only when status is "0", result.location exists, and both lng
		// and lat are non-empty. Callers can test for those keys to know whether the lookup
		// produced coordinates.
		String jsonStr = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("address", str);
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(TAXI_GET_ADDRESSINFO_URL, map, 60);
		try
		{
			jsonStr = httpUtil.doRequestGZip();
		}
		catch (RemoteAccessException e)
		{
			e.printStackTrace();
		}
		if (!StringUtil.isEmpty(jsonStr))
		{
			try
			{
				JSONObject jsonObj = new JSONObject(jsonStr);
				String status = jsonObj.optString("status");
				if ("0".equals(status))
				{
					JSONObject jsonObj1 = jsonObj.optJSONObject("result");
					if (jsonObj1 != null)
					{
						jsonObj1 = jsonObj1.optJSONObject("location");
						if (jsonObj1 != null)
						{ //经度
							String longitude = jsonObj1.optString("lng");
							//纬度
							String latitude = jsonObj1.optString("lat");
							if(!StringUtil.isEmpty(longitude) && !StringUtil.isEmpty(latitude))
							{	
								map.put("longitude", longitude);
								map.put("latitude", latitude);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/*
	 * 预约打车
	 */
	public Map<String,String> reserveTaxiNoValidate(ReserveTaxiAppointmentVo reserveTaxiAppointmentVo)
	{
		// The reply fields are merged into the same map that carried the request, so the result
		// holds every sent parameter plus ifSuccess, orderNo and errCode. optString makes any
		// absent reply field "". If the request fails or returns nothing, those three keys are
		// missing altogether.
		String jsonStr = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNo", reserveTaxiAppointmentVo.getPhoneNo());
		map.put("name", reserveTaxiAppointmentVo.getName());
		map.put("addressFrom", reserveTaxiAppointmentVo.getAddressFrom());
		map.put("fromLongitude", reserveTaxiAppointmentVo.getFromLongitude());
		map.put("fromLatitude", reserveTaxiAppointmentVo.getFromLatitude());
		map.put("addressTo", reserveTaxiAppointmentVo.getAddressTo());
		map.put("reserveDate", reserveTaxiAppointmentVo.getReserveDate());
		map.put("cityId", reserveTaxiAppointmentVo.getCityId());
		map.put("terminalType", reserveTaxiAppointmentVo.getOrderOrigin());
		map.put("reserveIp", reserveTaxiAppointmentVo.getReserveIp());
		map.put("isAirPort", reserveTaxiAppointmentVo.getIsAirPort());
		// The history asks for this device's bookings by MYANDROID_UUID.
		map.put("deviceId", MyApplication.MYANDROID_UUID);
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(TAXI_RESERVE_NOVALIDATE_URL, map, 60);
		try
		{
			jsonStr = httpUtil.doRequestGZip();
		}
		catch (RemoteAccessException e)
		{
			e.printStackTrace();
		}
		if (!StringUtil.isEmpty(jsonStr))
		{
			try
			{
				JSONObject jsonObj = new JSONObject(jsonStr);
				String ifSuccess = jsonObj.optString("ifSuccess");
				String orderNo = jsonObj.optString("orderNo");
				String errCode = jsonObj.optString("errCode");
				map.put("ifSuccess", ifSuccess);
				map.put("orderNo", orderNo);
				map.put("errCode", errCode);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return map;
	}
	
	
	/*
	 * 根据百度获取地址提示
	 */
	public ArrayList<HashMap<String, String>> getTaxiAppointmentAddressByBDList(String str)
	{
		// Each suggestion is city and name concatenated with no separator: city "X" and name "Y"
		// give "XY", and a missing part contributes "". A status other than "0" produces an empty
		// list.
		String jsonStr = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("query", str);
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(TAXI_ADDRESS_BYBAIDU_URL, map, 60);
		try
		{
			jsonStr = httpUtil.doRequestGZip();
		}
		catch (RemoteAccessException e)
		{
			e.printStackTrace();
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (!StringUtil.isEmpty(jsonStr))
		{
			try
			{
				JSONObject jsonObj = new JSONObject(jsonStr);
				String status = jsonObj.optString("status");
				if("0".equals(status))
				{
					// getJSONArray throws when result is absent or is not an array. The catch then
					// returns whatever entries were already built.
					JSONArray jsonList = jsonObj.getJSONArray("result");
					for(int i = 0; i < jsonList.length(); i++)
					{
						JSONObject json = (JSONObject) jsonList.get(i);
						String name = json.optString("city")+ json.optString("name");
						HashMap<String, String> mapNew = new HashMap<String, String>();
						mapNew.put("name", name);
						list.add(mapNew);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("预约打车获取地址搜索建议", "json转换出错");
			}
		}
		return list;
		
	}
	/*
	 * 自定义地址列表
	 */
	public ArrayList<HashMap<String, String>> getTaxiAppointmentDisplayAddress()
	{
		// No parameters are sent. The reply must be a bare JSON array, and each entry becomes a
		// map that keeps the server keys paraVallue and reMark as spelled, with "" for any that
		// are absent.
		String jsonStr = "";
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(TAXI_ADDRESS_DISPALY_URL, 60);
		try
		{
			jsonStr = httpUtil.doRequestGZip();
		}
		catch (RemoteAccessException e)
		{
			e.printStackTrace();
		}
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (!StringUtil.isEmpty(jsonStr))
		{
			JSONArray jsonList = null;
			try
			{
				jsonList = new JSONArray(jsonStr);
				for(int i = 0; i < jsonList.length(); i++)
				{
					JSONObject json = (JSONObject) jsonList.get(i);
					String paraVallue = json.optString("paraVallue");
					String reMark = json.optString("reMark");
					HashMap<String, String> mapNew = new HashMap<String, String>();
					mapNew.put("paraVallue", paraVallue);
					mapNew.put("reMark", reMark);
					list.add(mapNew);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e("预约打车获取到达地址", "json转换出错");
			}
		}
		return list;
	}
	
}
