package com.selnetor.android.flight.util;

import com.selnetor.android.base.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音航班动态查询结果实体类
 *
 * 服务器返回 {"errMsg":"","flightNo":"","depCity":"上海","desCity":"北京"}：
 * 有航班号时按航班号查询，否则按出发/到达城市查询；errMsg 非空时为提示信息
 */
public class IatBean {
	/**
	 * Empty for a city query; never null, callers compare it with "".
	 */
	private String flightNo = "";
	private String depCity;
	private String desCity;
	/**
	 * Callers treat an empty errMsg as success.
	 */
	private String errMsg = "";

	public String getFlightNo() {
		return flightNo;
	}

	public String getDepCity() {
		return depCity;
	}

	public String getDesCity() {
		return desCity;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Never throws and never returns null: a reply that is not JSON gives the canned "no matching
	 * query" message, so IatBiz.matchingMessage always has an object to hand back.
	 */
	public static IatBean parsetJson(String str){
		IatBean ret = new IatBean();
		try {
			JSONObject jsonObj = new JSONObject(str);
			ret.flightNo = jsonObj.optString("flightNo");
			ret.depCity = jsonObj.optString("depCity");
			ret.desCity = jsonObj.optString("desCity");
			ret.setErrMsg(jsonObj.optString("errMsg"));
		} catch (JSONException e) {
			ret.setErrMsg(StringHelper.getStringInfo("voice_err_msgs1"));
		}
		return ret;
	}
	
}
