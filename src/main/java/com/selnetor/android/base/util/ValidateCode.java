/*
 * Calls three verification-code services through HttpRequesterProxy: request a code for
 * registration, request a code with a chosen flag, and check a code the user entered. Each method
 * posts a parameter map, reads the reply as JSON and checks its ifSuccess field for "Y" in any
 * letter case. A failed request or an unparsable reply leaves the method's default result.
 */
package com.selnetor.android.base.util;

import com.selnetor.android.exception.RemoteAccessException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateCode {

	/**
	 * These URLs are read once when the class loads. Setting.init must have run before the class
	 * is first used, or the URLs stay empty for the life of the process.
	 */
	private static String REGIST_GET_VALIDATECODE_URL = Setting.getSetting("REGIST_GET_VALIDATECODE_URL");
	private static String GET_VALIDATECODE_URL = Setting.getSetting("GET_VALIDATECODE_URL");
	private static String CHECK_VALIDATECODE_URL =Setting.getSetting("CHECK_VALIDATECODE_URL");
	
	/**
	 * 注册获取验证码
	 * @param phoneNo 手机号码
	 * @return 如果成功返回"Y",不成功反馈错误信息
	 */
	public static String regGetValidateCode(String phoneNo){
		String jsonStr = "";
		String result = "";
		Map<String,String> map = new HashMap<String, String>();
		map.put("phoneNo", phoneNo);
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(
				REGIST_GET_VALIDATECODE_URL, map,60);
		
		try {
			jsonStr = httpUtil.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		if(!StringUtil.isEmpty(jsonStr)){
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonStr);
				if("Y".equalsIgnoreCase(jsonObj.optString("ifSuccess"))){
					result = "Y";
				}else{
					// optString gives an empty string when errMsg is absent, so a failure without
					// a message looks the same as a failed request.
					result = jsonObj.optString("errMsg");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	
	/**
	 * 根据flag来选择获取方式
	 * @param phoneNo 手机号码
	 * @param flag 获取方式
	 * @return map处理对象 返回两个值 ifSuccess 是否成功 errCode 错误编码
	 */
	public static Map<String,String> getValidateCode(String phoneNo,String flag){
		String jsonStr = "";
		// The request map doubles as the result: it also returns flag, remoteIp and phoneNo, and
		// gains ifSuccess and errCode only when the reply parses.
		Map<String,String> map = new HashMap<String, String>();
		map.put("flag", flag);
		map.put("remoteIp", ExampleUtil.getLocalIpAddress());
		map.put("phoneNo", phoneNo);
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(
				GET_VALIDATECODE_URL, map,60);
		
		try {
			jsonStr = httpUtil.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		if(!StringUtil.isEmpty(jsonStr)){
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonStr);
				// A reply without ifSuccess is recorded as "N".
				map.put("ifSuccess", jsonObj.optString("ifSuccess","N"));
				map.put("errCode", jsonObj.optString("errCode"));
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return map;
	}
	
	/**
	 * 验证验证码
	 * @param phoneNo 手机号码
	 * @param validateCode 输入验证码
	 * @return 返回验证结果 true:成功 false：失败
	 */
	public static Boolean checkValidateCode(String phoneNo,String validateCode){
		// Stays false unless a parsed reply says "Y".
		Boolean ifSuccess=false;
		String jsonStr = "";
		Map<String,String> map = new HashMap<String, String>();
		map.put("phoneNo", phoneNo);
		map.put("validateCode", validateCode);
		HttpRequesterProxy httpUtil = new HttpRequesterProxy(
				CHECK_VALIDATECODE_URL, map,60);
		try {
			jsonStr = httpUtil.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		if(!StringUtil.isEmpty(jsonStr)){
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(jsonStr);
				String ifSuccessStr = jsonObj.optString("ifSuccess","N");
				if("Y".equalsIgnoreCase(ifSuccessStr)){
					ifSuccess=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return ifSuccess;
	}
}
