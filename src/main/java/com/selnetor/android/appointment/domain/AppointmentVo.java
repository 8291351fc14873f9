package com.selnetor.android.appointment.domain;

import com.selnetor.android.base.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flight appointment value object. Every field is a String, and the notify flags hold "1" when
 * enabled. It is Serializable, so it can be passed whole between components.
 */
public class AppointmentVo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 用户名
	private String appointmentUserId;
	// 预约号
	private String appointmentId;
	// 总数
	private String appointmentNumSum;

	// 设备号
	private String appointmentDeviceId;

	// 终端类型
	private String appointmentTerminalType = "g";

	// 动作事件类型
	private String appointmentAppntChannelType = "4";

	private String appointmentAppntTermId = "-1";

	// 语言
	private String appointmentLang = "zh_CN";

	// 渠道编号
	private String appointmentChannelId = "2";

	// 起飞城市三字码
	private String appointmentFromCityCode;
	// 起飞城市名字
	private String appointmentFromCityName;

	// 降落城市三字码
	private String appointmentToCityCode;
	// 降落城市名字
	private String appointmentToCityName;

	// 最早出发日期
	private String appointmentEarlistDate;

	// 最晚出发日期
	private String appointmentLatestDate;

	// 最高价格
	private String appointmentTopPrice;

	// 客户端IP
	private String appointmentRemoteIP;

	// 是否接受微信通知(是否为1)
	private String appointmentIsmicroMessage;

	// 是否接受微博通知(是否为1)
	private String appointmentIsmicroBlog;

	// 微信账号
	private String appointmentMicroMessage;

	// 微博账号
	private String appointmentMicroblog;

	// 是否接受短信通知(是否为1)
	private String appointmentIsSmsNotify;
	// 客户手机号
	private String appointmentMobile;
	// 是否接收邮件通知
	private String appointmentIsEmailNotify;
	// 客户邮箱
	private String appointmentEmail;
	// 是否接受push通知
	private String appointmentIsPushNotify;

	// 通知时间
	private String appointmentNotifyTime;
	// 订单状态
	private String appointmentStatus;
	// 匹配时间
	private String appointmentBeginDate;

	/**
	 * 获取终端类型
	 * 
	 * @return
	 */
	public String getAppointmentTerminalType() {
		return appointmentTerminalType;
	}

	/**
	 * 获取动作事件类型
	 * 
	 * @return
	 */
	public String getAppointmentAppntChannelType() {
		return appointmentAppntChannelType;
	}

	/**
	 * 获取动作渠道
	 * 
	 * @return
	 */
	public String getAppointmentAppntTermId() {
		return appointmentAppntTermId;
	}

	/**
	 * 获取国际化
	 * 
	 * @return
	 */
	public String getAppointmentLang() {
		return appointmentLang;
	}

	/**
	 * 获取渠道号
	 * 
	 * @return
	 */
	public String getAppointmentChannelId() {
		return appointmentChannelId;
	}

	/**
	 * 获取验证码类型
	 * 
	 * @return
	 */
	public String getAppointmentCodeType() {
		return appointmentCodeType;
	}

	/**
	 * 获取预约编号
	 * 
	 * @return
	 */
	public String getAppointmentId() {
		return appointmentId;
	}

	/**
	 * 设置预约号
	 * 
	 * @param appointmentId
	 */
	public void setAppointmentId(String appointmentId) {
		this.appointmentId = appointmentId;
	}

	/**
	 * 获取设备Id
	 * 
	 * @return
	 */
	public String getAppointmentDeviceId() {
		return appointmentDeviceId;
	}

	/**
	 * 设置设备
	 * 
	 * @param appointmentDeviceId
	 */
	public void setAppointmentDeviceId(String appointmentDeviceId) {
		this.appointmentDeviceId = appointmentDeviceId;
	}

	/**
	 * 获取起飞城市三字码
	 * 
	 * @return
	 */
	public String getAppointmentFromCityCode() {
		return appointmentFromCityCode;
	}

	/**
	 * 设置起飞城市三字码
	 * 
	 * @param appointmentFromCityCode
	 */
	public void setAppointmentFromCityCode(String appointmentFromCityCode) {
		this.appointmentFromCityCode = appointmentFromCityCode;
	}

	/**
	 * 获取起飞城市名字
	 * 
	 * @return
	 */
	public String getAppointmentFromCityName() {
		return appointmentFromCityName;
	}

	/**
	 * 设置起飞城市名字
	 * 
	 * @param appointmentFromCityName
	 */
	public void setAppointmentFromCityName(String appointmentFromCityName) {
		this.appointmentFromCityName = appointmentFromCityName;
	}

	/**
	 * 获取降落城市三字码
	 * 
	 * @return
	 */
	public String getAppointmentToCityCode() {
		return appointmentToCityCode;
	}

	/**
	 * 设置Appointment旅行到城市的代码 Set appointmentToCityCode to
	 * appointmentToCityCode 设置appointmentToCityCode appointmentToCityCode要设置的
	 */
	public void setAppointmentToCityCode(String appointmentToCityCode) {
		this.appointmentToCityCode = appointmentToCityCode;
	}

	/**
	 * 获取降落城市名字 Get appointmentToCityName 获取appointmentToCityName
	 * 
	 * @return the appointmentToCityName appointmentToCityName
	 */
	public String getAppointmentToCityName() {
		return appointmentToCityName;
	}

	/**
	 * 设置降落城市名字 Set appointmentToCityName to appointmentToCityName 设置
	 * appointmentToCityName appointmentToCityName
	 */
	public void setAppointmentToCityName(String appointmentToCityName) {
		this.appointmentToCityName = appointmentToCityName;
	}

	/**
	 * 获取最早出发时间
	 * 
	 * @return
	 */
	public String getAppointmentEarlistDate() {
		return appointmentEarlistDate;
	}

	/**
	 * 设置最早出发时间
	 * 
	 * @param appointmentEarlistDate
	 */
	public void setAppointmentEarlistDate(String appointmentEarlistDate) {
		this.appointmentEarlistDate = appointmentEarlistDate;
	}

	/**
	 * 获取最晚出发时间 Get appointmentLatestDate 获取appointmentLatestDate
	 * 
	 * @return the appointmentLatestDate appointmentLatestDate
	 */
	public String getAppointmentLatestDate() {
		return appointmentLatestDate;
	}

	/**
	 * 设置最晚出发时间 Set appointmentLatestDate to appointmentLatestDate 设置
	 * appointmentLatestDate appointmentLatestDate
	 */
	public void setAppointmentLatestDate(String appointmentLatestDate) {
		this.appointmentLatestDate = appointmentLatestDate;
	}

	/**
	 * 获取最高价格
	 * 
	 * @return
	 */
	public String getAppointmentTopPrice() {
		return appointmentTopPrice;
	}

	/**
	 * 设置最高价格
	 * 
	 * @param appointmentTopPrice
	 */
	public void setAppointmentTopPrice(String appointmentTopPrice) {
		this.appointmentTopPrice = appointmentTopPrice;
	}

	/**
	 * 获取ip
	 * 
	 * @return
	 */
	public String getAppointmentRemoteIP() {
		return appointmentRemoteIP;
	}

	/**
	 * 设置ip
	 * 
	 * @param appointmentRemoteIP
	 */
	public void setAppointmentRemoteIP(String appointmentRemoteIP) {
		this.appointmentRemoteIP = appointmentRemoteIP;
	}

	/**
	 * 获取用户名
	 * 
	 * @return
	 */
	public String getAppointmentUserId() {
		return appointmentUserId;
	}

	/**
	 * 设置用户名
	 * 
	 * @param appointmentUserId
	 */
	public void setAppointmentUserId(String appointmentUserId) {
		this.appointmentUserId = appointmentUserId;
	}

	/**
	 * 返回微信通知
	 * 
	 * @return
	 */
	public String getAppointmentIsmicroMessage() {
		return appointmentIsmicroMessage;
	}

	/**
	 * 设置微信通知
	 * 
	 * @param appointmentIsmicroMessage
	 */
	public void setAppointmentIsmicroMessage(String appointmentIsmicroMessage) {
		this.appointmentIsmicroMessage = appointmentIsmicroMessage;
	}

	/**
	 * 返回是否微博通知
	 * 
	 * @return
	 */
	public String getAppointmentIsmicroBlog() {
		return appointmentIsmicroBlog;
	}

	/**
	 * 设置是否微博通知
	 * 
	 * @param appointmentIsmicroBlog
	 */
	public void setAppointmentIsmicroBlog(String appointmentIsmicroBlog) {
		this.appointmentIsmicroBlog = appointmentIsmicroBlog;
	}

	/**
	 * 获取微信账号
	 * 
	 * @return
	 */
	public String getAppointmentMicroMessage() {
		return appointmentMicroMessage;
	}

	/**
	 * 设置微信账号
	 * 
	 * @param appointmentMicroMessage
	 */
	public void setAppointmentMicroMessage(String appointmentMicroMessage) {
		this.appointmentMicroMessage = appointmentMicroMessage;
	}

	/**
	 * 获取微博账号
	 * 
	 * @return
	 */
	public String getAppointmentMicroblog() {
		return appointmentMicroblog;
	}

	/**
	 * 设置微博账号
	 * 
	 * @param appointmentMicroblog
	 */
	public void setAppointmentMicroblog(String appointmentMicroblog) {
		this.appointmentMicroblog = appointmentMicroblog;
	}

	/**
	 * 获取是否短信通知 Get appointmentIsSmsNotify 获取appointmentIsSmsNotify
	 * 
	 * @return the appointmentIsSmsNotify appointmentIsSmsNotify
	 */
	public String getAppointmentIsSmsNotify() {
		return appointmentIsSmsNotify;
	}

	/**
	 * 设置是否短信通知 Set appointmentIsSmsNotify to appointmentIsSmsNotify 设置
	 * appointmentIsSmsNotify appointmentIsSmsNotify
	 */
	public void setAppointmentIsSmsNotify(String appointmentIsSmsNotify) {
		this.appointmentIsSmsNotify = appointmentIsSmsNotify;
	}

	/**
	 * 获取电话 Get appointmentMobile 获取appointmentMobile
	 * 
	 * @return the appointmentMobile appointmentMobile
	 */
	public String getAppointmentMobile() {
		return appointmentMobile;
	}

	/**
	 * 设置电话 Set appointmentMobile to appointmentMobile 设置appointmentMobile
	 * appointmentMobile要设置的
	 */
	public void setAppointmentMobile(String appointmentMobile) {
		this.appointmentMobile = appointmentMobile;
	}

	/**
	 * 获取邮件通知 Get appointmentIsEmailNotify 获取appointmentIsEmailNotify
	 * 
	 * @return the appointmentIsEmailNotify appointmentIsEmailNotify
	 */
	public String getAppointmentIsEmailNotify() {
		return appointmentIsEmailNotify;
	}

	/**
	 * 设置邮件通知 Set appointmentIsEmailNotify to appointmentIsEmailNotify 设置
	 * appointmentIsEmailNotify appointmentIsEmailNotify
	 */
	public void setAppointmentIsEmailNotify(String appointmentIsEmailNotify) {
		this.appointmentIsEmailNotify = appointmentIsEmailNotify;
	}

	/**
	 * 获取邮件 Get appointmentEmail 获取appointmentEmail
	 * 
	 * @return the appointmentEmail appointmentEmail
	 */
	public String getAppointmentEmail() {
		return appointmentEmail;
	}

	/**
	 * 设置邮件 Set appointmentEmail to appointmentEmail 设置 appointmentEmail
	 * appointmentEmail要设置的
	 */
	public void setAppointmentEmail(String appointmentEmail) {
		this.appointmentEmail = appointmentEmail;
	}

	/**
	 * 获取推送通知 Get appointmentIsPushNotify 获取appointmentIsPushNotify
	 * 
	 * @return the appointmentIsPushNotify appointmentIsPushNotify
	 */
	public String getAppointmentIsPushNotify() {
		return appointmentIsPushNotify;
	}

	/**
	 * 设置推送通知 Set appointmentIsPushNotify to appointmentIsPushNotify 设置
	 * appointmentIsPushNotify appointmentIsPushNotify
	 */
	public void setAppointmentIsPushNotify(String appointmentIsPushNotify) {
		this.appointmentIsPushNotify = appointmentIsPushNotify;
	}

	/**
	 * 获取通知时间 Get appointmentNotifyTime 获取appointmentNotifyTime
	 * 
	 * @return the appointmentNotifyTime appointmentNotifyTime
	 */
	public String getAppointmentNotifyTime() {
		return appointmentNotifyTime;
	}

	/**
	 * 设置通知时间 Set appointmentNotifyTime to appointmentNotifyTime 设置
	 * appointmentNotifyTime appointmentNotifyTime
	 */
	public void setAppointmentNotifyTime(String appointmentNotifyTime) {
		this.appointmentNotifyTime = appointmentNotifyTime;
	}

	/**
	 * 获取预约状态
	 * 
	 * @return
	 */
	public String getAppointmentStatus() {
		return appointmentStatus;
	}

	/**
	 * 设置预约状态
	 * 
	 * @param appointmentStatus
	 */
	public void setAppointmentStatus(String appointmentStatus) {
		this.appointmentStatus = appointmentStatus;
	}

	/**
	 * 获取匹配时间 Get appointmentBeginDate 获取appointmentBeginDate
	 * 
	 * @return the appointmentBeginDate appointmentBeginDate
	 */
	public String getAppointmentBeginDate() {
		return appointmentBeginDate;
	}

	/**
	 * 设置匹配时间 Set appointmentBeginDate to appointmentBeginDate 设置
	 * appointmentBeginDate appointmentBeginDate
	 */
	public void setAppointmentBeginDate(String appointmentBeginDate) {
		this.appointmentBeginDate = appointmentBeginDate;
	}

	/**
	 * 获取serialversionuid Get serialversionuid 获取serialversionuid
	 * 
	 * @return the serialversionuid serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static accessor for the serialization version. It does not depend on any instance state.
		return serialVersionUID;
	}

	/**
	 * 获取订单总数 Get appointmentNumSum 获取appointmentNumSum
	 * 
	 * @return the appointmentNumSum appointmentNumSum
	 */
	public String getAppointmentNumSum() {
		return appointmentNumSum;
	}

	/**
	 * 设置订单总数 Set appointmentNumSum to appointmentNumSum 设置 appointmentNumSum
	 * appointmentNumSum要设置的
	 */
	public void setAppointmentNumSum(String appointmentNumSum) {
		this.appointmentNumSum = appointmentNumSum;
	}

	// 验证码类型
	private String appointmentCodeType = "0";

	/**
	 * 人工解析预约
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static List<AppointmentVo> parseJson(String jsonStr) {
		// Never returns null. The list is empty when ifSuccess is not "Y", and it is short when
		// parsing stops part way.
		List<AppointmentVo> appointmentList = new ArrayList<AppointmentVo>();
		try {
			JSONObject appointmentJsonObject = new JSONObject(jsonStr);
			// getString throws JSONException when a key is absent, so a response without numSum or
			// tktAppointInfoList ends parsing even before ifSuccess is checked.
			String ifSuccess = appointmentJsonObject.getString("ifSuccess");
			String appointmentNumSum = appointmentJsonObject.getString("numSum");
			String jsonListStr = appointmentJsonObject.getString("tktAppointInfoList");
			// The list is read as a string and parsed again, so this works whether the payload
			// nests the array directly or sends it as JSON text.
			JSONArray jsonList = new JSONArray(jsonListStr);
			// Only "Y" yields entries. Any other value, including lowercase "y", returns the empty
			// list.
			if ("Y".equals(ifSuccess)) {
				// The contact and flag locals are declared inside the loop so one booking's notify
				// settings never carry into the next. Channels absent from informInfoList stay ""
				// rather than null.
				for (int i = 0; i < jsonList.length(); i++) {
					// 客户手机号
					String appointmentMobile = "";
					// 是否接受短信通知
					String appointmentIsSmsNotify = "";
					// 客户邮箱
					String appointmentEmail = "";
					// 是否接收邮件通知
					String appointmentIsEmailNotify = "";
					// 是否接受微信通知
					String appointmentIsmicroMessage = "";
					// 微信账号
					String appointmentMicroMessage = "";
					// 是否接受微博通知
					String appointmentIsmicroBlog = "";
					// 微博账号
					String appointmentMicroblog = "";
					// 是否接受push通知
					String appointmentIsPushNotify = "";

					// The cast throws ClassCastException when an element is not an object. That is
					// not caught by the JSONException handler, so it reaches the caller.
					JSONObject jsonObj = (JSONObject) jsonList.get(i);
					// 订单ID
					String appointmentId = StringUtil.convertEmpty(jsonObj.getString("bookId"));
					// 起飞城市三字码
					String appointmentFromCityCode = StringUtil.convertEmpty(jsonObj.getString("fromCityCode"));
					// 起飞城市名字
					String appointmentFromCityName = StringUtil.convertEmpty(jsonObj.getString("fromCityName"));
					// 降落城市三字码
					String appointmentToCityCode = StringUtil.convertEmpty(jsonObj.getString("toCityCode"));
					// 降落城市名字
					String appointmentToCityName = StringUtil.convertEmpty(jsonObj.getString("toCityName"));
					// 最早出发日期
					String appointmentEarlistDate = StringUtil.convertEmpty(jsonObj.getString("earliestDate"));
					// 最晚出发日期
					String appointmentLatestDate = StringUtil.convertEmpty(jsonObj.getString("latestDate"));
					// 最高价格
					String appointmentTopPrice = StringUtil.convertEmpty(jsonObj.getString("topPrice"));
					// 通知时间
					String appointmentNotifyTime = StringUtil.convertEmpty(jsonObj.getString("notifyTimeSegmeng"));
					// 预约状态
					String appointmentStatus = StringUtil.convertEmpty(jsonObj.getString("mainStatus"));
					// 预约匹配时间
					String appointmentBeginDate = StringUtil.convertEmpty(jsonObj.getString("matchTime"));
					// 用户通知信息
					String informInfoListStr = StringUtil.convertEmpty(jsonObj.getString("informInfoList"));
					// Each booking's inform list is parsed from its own string. A value that is
					// not array text throws JSONException and stops the whole parse, not just this
					// booking.
					JSONArray jsonInformList = new JSONArray(informInfoListStr);
					// When the same inform type appears twice, the later entry overwrites the
					// earlier account. Types outside 1–5 are ignored.
					for (int j = 0; j < jsonInformList.length(); j++) {
						JSONObject jsonInformObj = (JSONObject) jsonInformList.get(j);
						// 通知类型
						String appointmentInformType = StringUtil
								.convertEmpty(jsonInformObj.getString("INFORM_TYPE"));
						// 通知账号
						String appointmentInformAccount = StringUtil.convertEmpty(jsonInformObj
								.getString("INFROM_ACCOUNT"));

						// For these digit strings equalsIgnoreCase behaves like equals. For
						// example, type "2" with account "a@b" sets the email to "a@b" and
						// IsEmailNotify to "1".
						if ("1".equalsIgnoreCase(appointmentInformType)) {// 短信通知
							appointmentMobile = appointmentInformAccount;
							appointmentIsSmsNotify = "1";
						} else if ("2".equalsIgnoreCase(appointmentInformType)) {// 邮件通知
							appointmentEmail = appointmentInformAccount;
							appointmentIsEmailNotify = "1";
						} else if ("3".equalsIgnoreCase(appointmentInformType)) {// 微博通知
							appointmentMicroblog = appointmentInformAccount;
							appointmentIsmicroBlog = "1";
						} else if ("4".equalsIgnoreCase(appointmentInformType)) {// 微信通知
							appointmentMicroMessage = appointmentInformAccount;
							appointmentIsmicroMessage = "1";
						} else if ("5".equalsIgnoreCase(appointmentInformType)) {// push通知
							// Push carries no account. Only the flag is set, and INFROM_ACCOUNT is
							// read but discarded for this type.
							appointmentIsPushNotify = "1";
						}
					}
					// Fields parseJson never sets, such as user ID, device ID and remote IP, stay
					// null on the result.
					AppointmentVo appointmentVo = new AppointmentVo();
					appointmentVo.setAppointmentId(appointmentId);
					appointmentVo.setAppointmentFromCityCode(appointmentFromCityCode);
					appointmentVo.setAppointmentFromCityName(appointmentFromCityName);
					appointmentVo.setAppointmentToCityCode(appointmentToCityCode);
					appointmentVo.setAppointmentToCityName(appointmentToCityName);
					appointmentVo.setAppointmentEarlistDate(appointmentEarlistDate);
					appointmentVo.setAppointmentLatestDate(appointmentLatestDate);
					appointmentVo.setAppointmentTopPrice(appointmentTopPrice);
					appointmentVo.setAppointmentNotifyTime(appointmentNotifyTime);
					appointmentVo.setAppointmentStatus(appointmentStatus);
					appointmentVo.setAppointmentBeginDate(appointmentBeginDate);
					appointmentVo.setAppointmentMobile(appointmentMobile);
					appointmentVo.setAppointmentIsSmsNotify(appointmentIsSmsNotify);
					appointmentVo.setAppointmentEmail(appointmentEmail);
					appointmentVo.setAppointmentIsEmailNotify(appointmentIsEmailNotify);
					appointmentVo.setAppointmentMicroMessage(appointmentMicroMessage);
					appointmentVo.setAppointmentIsmicroMessage(appointmentIsmicroMessage);
					appointmentVo.setAppointmentIsmicroBlog(appointmentIsmicroBlog);
					appointmentVo.setAppointmentMicroblog(appointmentMicroblog);
					appointmentVo.setAppointmentIsPushNotify(appointmentIsPushNotify);
					// numSum comes from the top level of the response, so every entry carries the
					// same total rather than a per-booking count.
					appointmentVo.setAppointmentNumSum(appointmentNumSum);
					// An entry is added only after all of its fields parsed. A failure mid-entry
					// drops that entry and all later ones, but keeps the earlier ones.
					appointmentList.add(appointmentVo);
				}
			}
		} catch (JSONException e) {
			// The exception is only printed. The caller sees a normal return and cannot tell an
			// empty result from a parse failure.
			e.printStackTrace();
		}
		return appointmentList;
	}

}
