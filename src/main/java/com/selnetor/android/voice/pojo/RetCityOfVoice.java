/*
 * Holds the outcome of a voice query: departure and return dates, origin and destination city
 * codes, and an error message. parsetJson fills it from the server JSON, and IatActivity treats an
 * empty errMsg as a successful match.
 */
package com.selnetor.android.voice.pojo;

import com.selnetor.android.base.util.StringHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	语音查询结果实体类
 * 
 *	result以逗号分隔：出发日期,出发城市,到达城市[,返程日期]
 *	城市段以空白分隔，第4项为城市代码
 */
public class RetCityOfVoice {
	private String originDate;//前Date
	private String destDate;//后Date
	private String originCityCode;
	private String destCityCode;
	/**
	 * Defaults to "" so a successful parse reports no error.
	 */
	private String errMsg = "";

	public String getDestDate() {
		return destDate;
	}

	public void setDestDate(String destDate) {
		this.destDate = destDate;
	}

	public String getDestCityCode() {
		return destCityCode;
	}

	public void setDestCityCode(String destCityCode) {
		this.destCityCode = destCityCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getOriginDate() {
		return originDate;
	}

	public void setOriginDate(String originDate) {
		this.originDate = originDate;
	}
	
	public String getOriginCityCode() {
		return originCityCode;
	}

	public void setOriginCityCode(String originCityCode) {
		this.originCityCode = originCityCode;
	}

	public static RetCityOfVoice parsetJson(String str){
		RetCityOfVoice ret = new RetCityOfVoice();
		try {
			JSONObject jsonObj = new JSONObject(str);
			String result = jsonObj.optString("result");
			// e.g. result "d1,a b c X1,e f g X2,d2" gives originDate d1, origin code X1,
			// destination code X2 and destDate d2.
			String[] strs = result.split(",");
			if(strs.length>=3){
				ret.setOriginDate(strs[0]);//出行时间
				String oriCity = strs[1];
				if(oriCity.equals("")){
					ret.setOriginCityCode("");
				}else{
					// The fourth whitespace-separated token is taken as the code; an empty city
					// piece becomes "", which lets the activity fall back to the located city.
					ret.setOriginCityCode(oriCity.split("\\s+")[3]);
				}
				String destCity = strs[2];
				if(destCity.equals("")){
					ret.setDestCityCode("");
				}else{
					ret.setDestCityCode(destCity.split("\\s+")[3]);
				}
				if(strs.length>=4){
					// Without a fourth part destDate stays null, meaning a one-way search.
					ret.setDestDate(strs[3]);
				}
			}else{
				// With fewer than three comma parts, the whole result text becomes the error shown
				// to the user.
				ret.setErrMsg(result);
			}
		} catch (JSONException e) {
			ret.setErrMsg(StringHelper.getStringInfo("voice_err_msgs1"));
		}
		return ret;
	}
	
}
