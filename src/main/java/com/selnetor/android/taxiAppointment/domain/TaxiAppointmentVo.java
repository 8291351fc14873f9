/*
 * Holds one booked taxi appointment as a serializable bean of strings, and turns the server's
 * appointment-list reply into a list of these beans. parseJson reads the top-level ifSuccess flag
 * and the detaliList array, then builds one bean per array entry through the setters. JSON parse
 * errors lead to an empty or shorter list rather than a thrown exception, so callers get a list
 * object back in those cases.
 */
package com.selnetor.android.taxiAppointment.domain;

import com.selnetor.android.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class TaxiAppointmentVo implements Serializable
{
	// 预定打车任务Id
	private String id;
	// 预订单号
	private String orderNo;
	// 乘车人手机号码
	private String phoneNo;
	// 乘车人姓名
	private String name;
	// 出发地
	private String addressFrom;
	// 出发地经度
	private String fromLongitude;
	// 出发地纬度
	private String fromLatitude;
	// 目的地
	private String addressTo;
	// 预约时间
	private String reserveDate;
	// 预定时间
	private String orderDate;
	// 预约单状态
	private String flag;

	public TaxiAppointmentVo()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getOrderNo()
	{
		return orderNo;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	public String getPhoneNo()
	{
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo)
	{
		this.phoneNo = phoneNo;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAddressFrom()
	{
		return addressFrom;
	}

	public void setAddressFrom(String addressFrom)
	{
		this.addressFrom = addressFrom;
	}

	public String getFromLongitude()
	{
		return fromLongitude;
	}

	public void setFromLongitude(String fromLongitude)
	{
		this.fromLongitude = fromLongitude;
	}

	public String getFromLatitude()
	{
		return fromLatitude;
	}

	public void setFromLatitude(String fromLatitude)
	{
		this.fromLatitude = fromLatitude;
	}

	public String getAddressTo()
	{
		return addressTo;
	}

	public void setAddressTo(String addressTo)
	{
		this.addressTo = addressTo;
	}

	public String getReserveDate()
	{
		return reserveDate;
	}

	public void setReserveDate(String reserveDate)
	{
		this.reserveDate = reserveDate;
	}

	public String getOrderDate()
	{
		return orderDate;
	}

	public void setOrderDate(String orderDate)
	{
		this.orderDate = orderDate;
	}

	public String getFlag()
	{
		return flag;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}
	/**
	 * Returns a new list. It is empty when jsonStr is empty, when the reply cannot be parsed, or
	 * when ifSuccess is not exactly "Y".
	 */
	public static List<TaxiAppointmentVo> parseJson(String jsonStr)
	{
		// Locals start empty, so a failed top-level parse leaves ifSuccess as "" and the "Y" check
		// below fails.
		String ifSuccess = "";
		String jsonListStr = "";
		String id = "";
		String orderNo = "";
		String phoneNo = "";
		String name = "";
		String addressFrom = "";
		String fromLongitude = "";
		String fromLatitude = "";
		String addressTo = "";
		String reserveDate = "";
		String orderDate = "";
		String flag = "";
		List<TaxiAppointmentVo> appointmentList = new ArrayList<TaxiAppointmentVo>();
		if(!StringUtil.isEmpty(jsonStr)){
			try {
				JSONObject appointmentJsonObject = new JSONObject(jsonStr);
				// get throws JSONException for a missing key. Because ifSuccess is read first, a
				// reply that has ifSuccess "Y" but no detaliList keeps "Y" and leaves jsonListStr
				// as "". That text then fails to parse as an array, so no entries are produced.
				ifSuccess = appointmentJsonObject.get("ifSuccess").toString();
				jsonListStr = appointmentJsonObject.get("detaliList").toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if("Y".equals(ifSuccess)){
				JSONArray jsonList = null;
				try {
					jsonList = new JSONArray(jsonListStr);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The null check covers a detaliList that could not be parsed, in which case the
				// loop is skipped.
				for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
					try {
						JSONObject jsonObj = (JSONObject) jsonList.get(i);
						// All eleven keys must be present. A missing one throws, and continue
						// drops the whole entry, so no partly filled bean is added and no value
						// from the previous entry reaches the next bean. Values are stringified
						// with toString: a number such as 116.4 becomes "116.4", and a JSON null
						// becomes the text "null", so "flag":null gives flag "null".
						id = jsonObj.get("id").toString();
						orderNo = jsonObj.get("orderNo").toString();
						phoneNo = jsonObj.get("phoneNo").toString();
						name = jsonObj.get("name").toString();
						addressFrom = jsonObj.get("addressFrom").toString();
						fromLongitude = jsonObj.get("fromLongitude").toString();
						fromLatitude = jsonObj.get("fromLatitude").toString();
						addressTo = jsonObj.get("addressTo").toString();
						reserveDate = jsonObj.get("reserveDate").toString();
						orderDate = jsonObj.get("orderDate").toString();
						flag = jsonObj.get("flag").toString();
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
					TaxiAppointmentVo taxiAppointmentVo = new TaxiAppointmentVo();
					taxiAppointmentVo.setId(id);
					taxiAppointmentVo.setOrderNo(orderNo);
					taxiAppointmentVo.setPhoneNo(phoneNo);
					taxiAppointmentVo.setName(name);
					taxiAppointmentVo.setAddressFrom(addressFrom);
					taxiAppointmentVo.setFromLongitude(fromLongitude);
					taxiAppointmentVo.setFromLatitude(fromLatitude);
					taxiAppointmentVo.setAddressTo(addressTo);
					taxiAppointmentVo.setReserveDate(reserveDate);
					taxiAppointmentVo.setOrderDate(orderDate);
					taxiAppointmentVo.setFlag(flag);
					appointmentList.add(taxiAppointmentVo);
				}
			}
		}
		return appointmentList;
	}
}
