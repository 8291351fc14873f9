/*
 * Wraps the remote appointment calls (query, add, update and delete). Each call builds a
 * string-keyed parameter map, sends it with HttpRequesterProxy.doRequestGZip to a URL read from
 * Setting, and returns the raw response text. getAppointmentList chains the query call with
 * AppointmentVo.parseJson to turn that text into value objects. A RemoteAccessException is printed
 * and swallowed, so callers get an empty string rather than an exception when a request fails. One
 * shared instance is created on the first call to getInstance.
 */
package com.selnetor.android.appointment.service;

import com.selnetor.android.appointment.domain.AppointmentVo;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppointmentService {

	/**
	 * Holds the shared instance; getAppointmentList also reassigns it, always with the value
	 * getInstance returns.
	 */
	private static AppointmentService appointmentService;
	
	/**
	 * The four URLs are static final, so they are read once when the class initializes; later
	 * changes to the setting are not seen without a reload.
	 */
	private static final String APPOINTMENT_QUERY_URL = Setting.getSetting("APPOINTMENT_QUERY_URL");
	
	private static final String APPOINTMENT_ADD_URL = Setting.getSetting("APPOINTMENT_ADD_URL");
	
	private static final String APPOINTMENT_DEL_URL = Setting.getSetting("APPOINTMENT_DEL_URL");
	
	private static final String APPOINTMENT_UPDATE_URL = Setting.getSetting("APPOINTMENT_UPDATE_URL");
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppointmentService getInstance() {
		if (appointmentService == null) {
			appointmentService = new AppointmentService();
		}
		return appointmentService;
	}
	
	/**
	 * pageNo and pageRange pass through unchanged as strings. If the request failed, parseJson
	 * receives the empty string that queryAppointment returns.
	 */
	public List<AppointmentVo> getAppointmentList(String userId,String pageNo,String pageRange){
		List<AppointmentVo> list ;
		appointmentService = AppointmentService.getInstance();
		String jsonStr = appointmentService.queryAppointment(userId, pageNo, pageRange);
		list = AppointmentVo.parseJson(jsonStr);
		return list;
	}
	
	/**
	 * The language and status filter are fixed here, so callers choose only the user and the page.
	 */
	public String queryAppointment(String userId,String pageNo,String pageRange){
		String jsonStr = "";
		Map<String,String> map = new HashMap<String,String>();
		map.put("userId", userId);
		map.put("lang", "zh_CN");
		map.put("statusList", "0,2,3,4");
			map.put("pageNo", pageNo);
			map.put("pageRange", pageRange);
		// Only the query passes this third constructor argument; add, update and delete use the
		// two-argument form.
		HttpRequesterProxy httpUtilQurey = new HttpRequesterProxy(APPOINTMENT_QUERY_URL, map,60);
		try {
			// If this throws, jsonStr keeps its initial empty value, and that is what the caller
			// gets.
			jsonStr = httpUtilQurey.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	/**
	 * Sends no bookId because the record does not exist yet. The map keys are the server's names,
	 * not the getter names: for example, the SMS flag goes out as isMessage and the push flag as
	 * isProgram. Keep notifyTimeSegmeng spelled exactly as it is. HashMap accepts null values, so
	 * unset fields are passed to the proxy as nulls.
	 */
	public String addAppointment(AppointmentVo appointmentVo){
		String jsonStr = "";
		Map<String,String> map = new HashMap<String,String>();
		map.put("terminalType", appointmentVo.getAppointmentTerminalType());
		map.put("appntChannelType", appointmentVo.getAppointmentAppntChannelType());
		map.put("appntTermId", appointmentVo.getAppointmentAppntTermId());
		map.put("lang", appointmentVo.getAppointmentLang());
		map.put("channelId", appointmentVo.getAppointmentChannelId());
		map.put("remoteIP", appointmentVo.getAppointmentRemoteIP());
		map.put("userId", appointmentVo.getAppointmentUserId());
		map.put("fromCityCode", appointmentVo.getAppointmentFromCityCode());
		map.put("toCityCode", appointmentVo.getAppointmentToCityCode());
		map.put("fromCityName", appointmentVo.getAppointmentFromCityName());
		map.put("toCityName", appointmentVo.getAppointmentToCityName());
		map.put("codeType", appointmentVo.getAppointmentCodeType());
		map.put("earliestDate", appointmentVo.getAppointmentEarlistDate());
		map.put("latestDate", appointmentVo.getAppointmentLatestDate());
		map.put("topPrice", appointmentVo.getAppointmentTopPrice());
		map.put("isMessage", appointmentVo.getAppointmentIsSmsNotify());
		map.put("isMail", appointmentVo.getAppointmentIsEmailNotify());
		map.put("isProgram", appointmentVo.getAppointmentIsPushNotify());
		map.put("mobile", appointmentVo.getAppointmentMobile());
		map.put("email", appointmentVo.getAppointmentEmail());
		map.put("deviceId", appointmentVo.getAppointmentDeviceId());
		map.put("notifyTimeSegmeng", appointmentVo.getAppointmentNotifyTime());
		HttpRequesterProxy httpUtilAdd = new HttpRequesterProxy(APPOINTMENT_ADD_URL, map);
		try {
			jsonStr = httpUtilAdd.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	/**
	 * 更新
	 */
	public String updateAppointment(AppointmentVo appointmentVo){
		// Uses the same keys as addAppointment, plus bookId to pick the record and four micro-blog
		// and micro-message fields that the add call does not send. A field added to one map
		// usually needs to be added to the other as well.
		String jsonStr = "";
		Map<String,String> map = new HashMap<String,String>();
		map.put("bookId", appointmentVo.getAppointmentId());
		map.put("terminalType", appointmentVo.getAppointmentTerminalType());
		map.put("appntChannelType", appointmentVo.getAppointmentAppntChannelType());
		map.put("appntTermId", appointmentVo.getAppointmentAppntTermId());
		map.put("lang", appointmentVo.getAppointmentLang());
		map.put("channelId", appointmentVo.getAppointmentChannelId());
		map.put("remoteIP", appointmentVo.getAppointmentRemoteIP());
		map.put("userId", appointmentVo.getAppointmentUserId());
		map.put("fromCityCode", appointmentVo.getAppointmentFromCityCode());
		map.put("toCityCode", appointmentVo.getAppointmentToCityCode());
		map.put("fromCityName", appointmentVo.getAppointmentFromCityName());
		map.put("toCityName", appointmentVo.getAppointmentToCityName());
		map.put("codeType", appointmentVo.getAppointmentCodeType());
		map.put("earliestDate", appointmentVo.getAppointmentEarlistDate());
		map.put("latestDate", appointmentVo.getAppointmentLatestDate());
		map.put("topPrice", appointmentVo.getAppointmentTopPrice());
		map.put("isMessage", appointmentVo.getAppointmentIsSmsNotify());
		map.put("isMail", appointmentVo.getAppointmentIsEmailNotify());
		map.put("isProgram", appointmentVo.getAppointmentIsPushNotify());
		map.put("mobile", appointmentVo.getAppointmentMobile());
		map.put("email", appointmentVo.getAppointmentEmail());
		map.put("deviceId", appointmentVo.getAppointmentDeviceId());
		map.put("notifyTimeSegmeng", appointmentVo.getAppointmentNotifyTime());
		map.put("microblog", appointmentVo.getAppointmentMicroblog());
		map.put("ismicroBlog", appointmentVo.getAppointmentIsmicroBlog());
		map.put("microMessage", appointmentVo.getAppointmentMicroMessage());
		map.put("ismicroMessage", appointmentVo.getAppointmentIsmicroMessage());
		HttpRequesterProxy httpUtilUpdate = new HttpRequesterProxy(APPOINTMENT_UPDATE_URL, map);
		try {
			jsonStr = httpUtilUpdate.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
	/**
	 * The delete request carries only the record id. Its outcome can be judged only from the
	 * returned text, which is empty when the request fails.
	 */
	public String delAppointment(String bookId){
		String jsonStr = "";
		Map<String,String> map = new HashMap<String,String>();
		map.put("bookId", bookId);
		HttpRequesterProxy httpUtilDel = new HttpRequesterProxy(APPOINTMENT_DEL_URL, map);
		try {
			jsonStr = httpUtilDel.doRequestGZip();
		} catch (RemoteAccessException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
