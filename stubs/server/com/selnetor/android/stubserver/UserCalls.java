/*
 * Part of the stand-in for the airline's backend (see StubServer): the calls of login, registration, the user centre and frequent passengers.
 * Members live in ServerState.users; their password is kept as the upper-case hex MD5 that the
 * app's password reset sends, and plain passwords are hashed the same way before they are
 * compared. Values the app DES-encrypts are read with the app's own DESCrypter and its keys.
 * SMS codes and passwords that a real backend would text are kept in the outbox (sms()).
 */
package com.selnetor.android.stubserver;

import com.selnetor.android.base.Security.Md5Encrypt;
import com.selnetor.android.stubserver.StubServer.Reply;
import com.selnetor.android.stubserver.StubServer.Request;
import com.selnetor.android.user.DESCrypter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class UserCalls {

	/** The keys the app encrypts with (G3AppSrvUserAssistant, RegistByPhoneServiceImpl, LoginInfoEncrypt). */
	static final String CRYPT_KEY = "<CRYPT_KEY>";
	static final String REGIST_KEY = "REGIST_DES_KEY_PLACEHOLDER";
	static final String LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER";

	/** The 17 fields of a frequent passenger (UserCustAccesserImpl.assembleUserCust). */
	static final String[] PASSENGER_FIELDS = { "userCustId", "usersIdFk", "nameCN", "familyNameEN", "personalNameEN",
			"nationality", "gender", "birthdate", "tel", "cardType1", "cardNo1", "passportExpireDate1",
			"countryOfIssue1", "cardType2", "cardNo2", "passportExpireDate2", "countryOfIssue2" };

	/** Frequent passengers by userCustId, in the order they were added. */
	static final Map<String, Map<String, String>> passengers = new LinkedHashMap<String, Map<String, String>>();
	/** Codes sent for registration and for password reset, by phone number. */
	static final Map<String, String> registerCodes = new HashMap<String, String>();
	static final Map<String, String> resetCodes = new HashMap<String, String>();
	/** The device each member's login bound (USER_UNBIND_URL drops it), by userId. */
	static final Map<String, String> devices = new HashMap<String, String>();
	/** Social-media accounts of each member, by userId: {"socialMediaType", "socialMediaAccount"}. */
	static final Map<String, JSONArray> socialAccounts = new HashMap<String, JSONArray>();
	/** The remarks of system parameters that have one (GET_SYSPARAMS_HASMEMO_URL), by key. */
	static final Map<String, String> remarks = new HashMap<String, String>();
	/** Feedback sent from the suggestion page. */
	static final List<String> suggestions = new ArrayList<String>();
	/** The last text messaged to each phone. */
	private static final Map<String, String> outbox = new HashMap<String, String>();
	private static final Random random = new Random();
	private static int lastPassengerId = 0;

	/** Social-media type of a Sina Weibo account (socialMedia/domain/base/SocialMediaType). */
	static final int SINA = 2;

	private UserCalls() {
	}

	static void register(StubServer server) {
		final ServerState state = server.state;
		server.on("USER_LOGIN_URL", r -> login(state, r));
		server.on("USER_REG_URL", r -> registerById(state, r));
		server.on("REGIST_GET_VALIDATECODE_URL", r -> registerCode(state, r));
		server.on("USER_REGIST_URL", r -> registerByPhone(state, r));
		server.on("USER_UNBIND_URL", r -> unbind(state, r));
		server.on("WEIBO_LOGIN_URL", r -> weiboLogin(state, r));
		// a switch that is not set is off ("0")
		server.on("GET_SYSPARAMS_HASMEMO_URL", r -> Reply.json(new JSONObject()
				.put("paraValue", state.sysParams.getOrDefault(r.get("paraKey"), "0"))
				.put("remark", StartCalls.nonNull(remarks.get(r.get("paraKey"))))));
		server.on("UCENTER_UPDATE_URL", r -> changePassword(state, r));
		server.on("UCENTER_GET_VALIDATE_CODE_URL", r -> resetCode(state, r.get("phoneNo")));
		server.on("UCENTER_SEND_SMSCODE", r -> resetCode(state, r.get("phoneNO")));
		server.on("UCENTER_RESET_PASSWORD_URL", r -> resetPassword(state, r));
		server.on("UCENTER_USERCUST_QUERY_LIST_URL", r -> passengerList(state, r));
		server.on("UCENTER_USERCUST_QUERY_ID_URL", r -> passenger(state, r));
		server.on("UCENTER_USERCUST_INSERT_URL", r -> insertPassenger(state, r));
		server.on("UCENTER_USERCUST_MODIFY_URL", r -> modifyPassenger(state, r));
		server.on("UCENTER_USERCUST_DELETE_URL", r -> deletePassenger(state, r));
		server.on("QUERY_SOCIALMEDIA_ACCOUNT_URL", r -> socialAccounts(state, r));
		server.on("MANAGE_SOCIALMEDIA_ACCOUNT_URL", r -> manageSocialAccounts(state, r));
		server.on("bbsUrl", r -> community(state, r));
		server.on("suggstion", r -> suggestion(r));
		server.on("GREEN_WING_LOGIN", r -> greenWing(state, r));
	}

	// ---- members

	/**
	 * Makes a member who logs in with the phone number (or e-mail) and password, as a phone
	 * registration does. For tests and other areas; throws if the phone is taken.
	 */
	public static ServerState.User register(ServerState state, String phone, String password, String name) {
		synchronized (state) {
			if (find(state, phone) != null) {
				throw new IllegalArgumentException("already registered: " + phone);
			}
			return create(state, phone, phone, "", password, name);
		}
	}

	static ServerState.User create(ServerState state, String loginId, String phone, String email, String password,
			String name) {
		long id = 100000;
		for (String each : state.users.keySet()) {
			id = Math.max(id, each.matches("\\d{1,18}") ? Long.parseLong(each) : 0);
		}
		ServerState.User u = new ServerState.User();
		u.userId = String.valueOf(id + 1);
		u.loginId = loginId;
		u.phone = phone;
		u.email = email;
		u.password = password == null ? null : md5(password);
		u.name = name;
		state.users.put(u.userId, u);
		return u;
	}

	/** The member whose login id, phone or e-mail this is, or null. */
	static ServerState.User find(ServerState state, String id) {
		for (ServerState.User u : state.users.values()) {
			if (!id.isEmpty() && (id.equals(u.loginId) || id.equals(u.phone) || id.equalsIgnoreCase(u.email))) {
				return u;
			}
		}
		return null;
	}

	/** The member code (the app's memberCode and custId) of a member. */
	static String memberCode(ServerState.User u) {
		return "88" + u.userId;
	}

	static ServerState.User byMemberCode(ServerState state, String code) {
		return code.startsWith("88") ? state.users.get(code.substring(2)) : null;
	}

	/** The last text messaged to a phone (an SMS code, or the password of a phone registration). */
	public static String sms(String phone) {
		synchronized (outbox) {
			return outbox.get(phone);
		}
	}

	private static void send(String phone, String text) {
		synchronized (outbox) {
			outbox.put(phone, text);
		}
		System.out.println("stand-in server: SMS to " + phone + ": " + text);
	}

	/** A 6-digit code, texted to the phone. */
	static String sendCode(Map<String, String> codes, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		send(phone, "验证码 " + code);
		return code;
	}

	/** The text the app DES-encrypted into `req`, split at '|'; empty when it does not decrypt. */
	static String[] decrypt(Request r, String key) {
		String plain = DESCrypter.decrypt(r.get("req"), key);
		return plain == null ? new String[] { "" } : plain.split("\\|", -1);
	}

	static String field(String[] parts, int i) {
		return i < parts.length ? parts[i] : "";
	}

	/** Upper-case hex MD5, the form the app's password reset sends. */
	static String md5(String plain) {
		return Md5Encrypt.md5(plain).toUpperCase();
	}

	/** The user JSON of a login (G3AppSrvUserAssistant.login and autoLogin). */
	static JSONObject loginInfo(ServerState.User u) throws JSONException {
		return new JSONObject().put("result", "0").put("userId", u.userId).put("realName", u.name)
				.put("memberCode", memberCode(u));
	}

	/**
	 * G3AppSrvUserAssistant.login: req = "login|loginId|password|bind|deviceSN|". Result "1" for an
	 * unknown id, "5" for a wrong password (the app shows id_log_inv_uidp for both), "4" for a
	 * request it cannot read.
	 */
	static Reply login(ServerState state, Request r) throws JSONException {
		String[] req = decrypt(r, CRYPT_KEY);
		if (!"login".equals(req[0])) {
			return Reply.json(new JSONObject().put("result", "4"));
		}
		ServerState.User u = find(state, field(req, 1));
		if (u == null) {
			return Reply.json(new JSONObject().put("result", "1"));
		}
		if (u.password == null || !u.password.equals(md5(field(req, 2)))) {
			return Reply.json(new JSONObject().put("result", "5"));
		}
		devices.put(u.userId, field(req, 4));
		return Reply.json(loginInfo(u));
	}

	/**
	 * G3AppSrvUserAssistant.register (UserRegister): req = "reg|loginId|". With flag=1 (zh-TW) the
	 * login id is "email-password"; otherwise it is a phone, and the password is texted to it.
	 */
	static Reply registerById(ServerState state, Request r) throws JSONException {
		String[] req = decrypt(r, CRYPT_KEY);
		String id = field(req, 1);
		String email = null, password = null;
		if ("1".equals(r.get("flag"))) {
			for (int dash = id.indexOf('-'); dash > 0 && email == null; dash = id.indexOf('-', dash + 1)) {
				if (id.substring(0, dash).matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
					email = id.substring(0, dash);
					password = id.substring(dash + 1);
				}
			}
		} else if (id.matches("1\\d{10}")) {
			password = String.format("%06d", random.nextInt(1000000));
		}
		if (!"reg".equals(req[0]) || password == null) {
			return Reply.json(new JSONObject().put("result", "1").put("errMsg", "注册信息不正确"));
		}
		String loginId = email != null ? email : id;
		if (find(state, loginId) != null) {
			return Reply.json(new JSONObject().put("result", "2").put("errMsg", "该账号已注册"));
		}
		create(state, loginId, email != null ? "" : id, email != null ? email : "", password, loginId);
		if (email == null) {
			send(id, "您的登录密码 " + password);
		}
		return Reply.json(new JSONObject().put("result", "0"));
	}

	/** ValidateCode.regGetValidateCode (UserRegistNew): a code for a phone not yet registered. */
	static Reply registerCode(ServerState state, Request r) throws JSONException {
		String phone = r.get("phoneNo");
		if (!phone.matches("1\\d{10}")) {
			return Reply.json(new JSONObject().put("ifSuccess", "N").put("errMsg", "手机号码不正确"));
		}
		if (find(state, phone) != null) {
			return Reply.json(new JSONObject().put("ifSuccess", "N").put("errMsg", "该手机号已注册"));
		}
		sendCode(registerCodes, phone);
		return Reply.json(new JSONObject().put("ifSuccess", "Y"));
	}

	/**
	 * RegistByPhoneServiceImpl (UserRegistNew): req =
	 * "reg|phone|password|0|name|code|deviceSN|ip|lang"; the new member is logged in with loginInfo.
	 */
	static Reply registerByPhone(ServerState state, Request r) throws JSONException {
		String[] req = decrypt(r, REGIST_KEY);
		String phone = field(req, 1);
		String error = null;
		if (!"reg".equals(req[0]) || field(req, 2).isEmpty() || field(req, 4).isEmpty()) {
			error = "注册信息不正确";
		} else if (find(state, phone) != null) {
			error = "该手机号已注册";
		} else if (!field(req, 5).equals(registerCodes.get(phone))) {
			error = "验证码错误";
		}
		if (error != null) {
			return Reply.json(new JSONObject().put("ifSuccess", "N").put("errMsg", error));
		}
		registerCodes.remove(phone);
		ServerState.User u = create(state, phone, phone, "", field(req, 2), field(req, 4));
		devices.put(u.userId, field(req, 6));
		return Reply.json(new JSONObject().put("ifSuccess", "Y").put("errMsg", "")
				.put("loginInfo", loginInfo(u).toString()).put("couponInfo", ""));
	}

	/** G3AppSrvUserAssistant.unBind (logout): req = "unbind|userId|deviceSN". */
	static Reply unbind(ServerState state, Request r) throws JSONException {
		String[] req = decrypt(r, CRYPT_KEY);
		boolean known = "unbind".equals(req[0]) && state.users.containsKey(field(req, 1));
		if (known) {
			devices.remove(field(req, 1));
		}
		return Reply.json(new JSONObject().put("result", String.valueOf(known)));
	}

	/**
	 * G3AppSrvUserAssistant.loginSina: the member whose bound Sina account is loginMarker, made
	 * when there is none; an empty answer (refused) without a Weibo id.
	 */
	static Reply weiboLogin(ServerState state, Request r) throws JSONException {
		String weiboId = r.get("loginMarker");
		if (weiboId.isEmpty()) {
			return Reply.text("text/plain", "");
		}
		ServerState.User u = null;
		for (Map.Entry<String, JSONArray> e : socialAccounts.entrySet()) {
			for (int i = 0; i < e.getValue().length(); i++) {
				JSONObject a = e.getValue().getJSONObject(i);
				if (a.getInt("socialMediaType") == SINA && weiboId.equals(a.getString("socialMediaAccount"))) {
					u = state.users.get(e.getKey());
				}
			}
		}
		if (u == null) {
			u = create(state, "weibo:" + weiboId, "", "", null, r.get("familyName"));
			socialAccounts.put(u.userId, new JSONArray().put(account(SINA, weiboId)));
		}
		return Reply.json(new JSONObject().put("custId", memberCode(u)).put("userId", u.userId));
	}

	static JSONObject account(int type, String account) throws JSONException {
		return new JSONObject().put("socialMediaType", type).put("socialMediaAccount", account);
	}

	// ---- passwords

	/** PwordUpdateImpl (PwdUpdate): custId = memberCode, old and new password in plain text. */
	static Reply changePassword(ServerState state, Request r) throws JSONException {
		ServerState.User u = byMemberCode(state, r.get("custId"));
		String error = "";
		if (u == null) {
			error = "用户不存在，请重新登录";
		} else if (u.password == null || !u.password.equals(md5(r.get("oldPassword")))) {
			error = "原密码不正确";
		} else {
			u.password = md5(r.get("newPassword"));
		}
		return Reply.json(new JSONObject().put("result", String.valueOf(error.isEmpty())).put("errCode", error));
	}

	/** UserService.getValidateCode and SendSmsCodeRepositoryImpl: a reset code for a member's phone. */
	static Reply resetCode(ServerState state, String phone) throws JSONException {
		ServerState.User u = find(state, phone);
		if (u == null || !phone.equals(u.phone)) {
			return status("该手机号码未注册");
		}
		sendCode(resetCodes, phone);
		return status(null);
	}

	/** UserService.resetPwd: the code texted to the phone, and the new password as upper-case MD5. */
	static Reply resetPassword(ServerState state, Request r) throws JSONException {
		String phone = r.get("phoneNo");
		ServerState.User u = find(state, phone);
		if (u == null || r.get("validateCode").isEmpty() || !r.get("validateCode").equals(resetCodes.get(phone))) {
			return status("验证码错误");
		}
		resetCodes.remove(phone);
		u.password = r.get("password").toUpperCase();
		return status(null);
	}

	/** {"statusCode":"Y"}, or "N" with the description shown. */
	static Reply status(String error) throws JSONException {
		JSONObject jo = new JSONObject().put("statusCode", error == null ? "Y" : "N");
		return Reply.json(error == null ? jo : jo.put("statusDescription", error));
	}

	// ---- frequent passengers

	/** "1" domestic (nameCN, card slot 1) or "2" international (English name, card slot 2). */
	static String type(Map<String, String> p) {
		return p.get("nameCN").isEmpty() ? "2" : "1";
	}

	/**
	 * Adds a frequent passenger of a member from the request fields (missing ones empty); the type
	 * follows the fields given. Returns the new record.
	 */
	public static Map<String, String> addPassenger(ServerState state, ServerState.User owner,
			Map<String, String> fields) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String f : PASSENGER_FIELDS) {
			p.put(f, StartCalls.nonNull(fields.get(f)));
		}
		synchronized (state) {
			p.put("userCustId", String.valueOf(++lastPassengerId));
			p.put("usersIdFk", owner.userId);
			passengers.put(p.get("userCustId"), p);
		}
		return p;
	}

	/** The request's passenger if the member of the request owns it, else null. */
	static Map<String, String> owned(ServerState state, Request r) {
		Map<String, String> p = passengers.get(r.get("userCustId"));
		ServerState.User u = state.user(r);
		return p != null && u != null && u.userId.equals(p.get("usersIdFk")) ? p : null;
	}

	/** The card number of the same type already saved for the member, other than `except`. */
	static boolean duplicate(Map<String, String> p, String except) {
		String no = type(p).equals("1") ? "cardNo1" : "cardNo2";
		for (Map<String, String> other : passengers.values()) {
			if (other.get("usersIdFk").equals(p.get("usersIdFk")) && !other.get("userCustId").equals(except)
					&& type(other).equals(type(p)) && other.get(no).equalsIgnoreCase(p.get(no))) {
				return true;
			}
		}
		return false;
	}

	/** UserCustAccesserImpl.queryUserCustForList: a page of the member's passengers of one type. */
	static Reply passengerList(ServerState state, Request r) throws JSONException {
		ServerState.User u = state.user(r);
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : passengers.values()) {
			if (u != null && u.userId.equals(p.get("usersIdFk")) && type(p).equals(r.get("custType"))) {
				all.add(p);
			}
		}
		int size = r.get("pageRange").matches("\\d{1,4}") ? Integer.parseInt(r.get("pageRange")) : 10;
		int page = r.get("pageNo").matches("\\d{1,6}") ? Integer.parseInt(r.get("pageNo")) : 1;
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
			list.put(new JSONObject(all.get(i)));
		}
		return Reply.json(new JSONObject().put("queryUserCustDto",
				new JSONObject().put("custNumSum", String.valueOf(all.size())).put("list", list)));
	}

	/** queryUserCustById: {"userCust": P}; an empty answer for another member's passenger. */
	static Reply passenger(ServerState state, Request r) throws JSONException {
		Map<String, String> p = owned(state, r);
		return p == null ? Reply.text("text/plain", "") : Reply.json(new JSONObject().put("userCust", new JSONObject(p)));
	}

	/** insertUserCust: {"result":"0"}, or another result with errMsg. */
	static Reply insertPassenger(ServerState state, Request r) throws JSONException {
		ServerState.User owner = state.users.get(r.get("usersIdFk"));
		Map<String, String> p = new HashMap<String, String>(r.params);
		p.remove("userCustId");
		String error = null;
		if (owner == null) {
			error = "请先登录";
		} else {
			p.put("usersIdFk", owner.userId);
			for (String f : PASSENGER_FIELDS) {
				p.put(f, StartCalls.nonNull(p.get(f)));
			}
			if (duplicate(p, "")) {
				error = "该证件号码的乘机人已存在";
			}
		}
		if (error != null) {
			return Reply.json(new JSONObject().put("result", "1").put("errMsg", error));
		}
		addPassenger(state, owner, p);
		return Reply.json(new JSONObject().put("result", "0"));
	}

	/** modifyUserCust: the record is replaced by the fields sent; {"statusCode":"Y"} or "N" with errMsg. */
	static Reply modifyPassenger(ServerState state, Request r) throws JSONException {
		Map<String, String> old = owned(state, r);
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String f : PASSENGER_FIELDS) {
			p.put(f, r.get(f));
		}
		String error = null;
		if (old == null) {
			error = "乘机人不存在";
		} else {
			p.put("userCustId", old.get("userCustId"));
			p.put("usersIdFk", old.get("usersIdFk"));
			if (duplicate(p, old.get("userCustId"))) {
				error = "该证件号码的乘机人已存在";
			}
		}
		if (error != null) {
			return Reply.json(new JSONObject().put("statusCode", "N").put("errMsg", error));
		}
		old.putAll(p);
		return Reply.json(new JSONObject().put("statusCode", "Y"));
	}

	/** deleteUserCust: {"result":"0"}, or another result with errMsg. */
	static Reply deletePassenger(ServerState state, Request r) throws JSONException {
		Map<String, String> p = owned(state, r);
		if (p == null) {
			return Reply.json(new JSONObject().put("result", "1").put("errMsg", "乘机人不存在"));
		}
		passengers.remove(p.get("userCustId"));
		return Reply.json(new JSONObject().put("result", "0"));
	}

	// ---- social-media accounts

	/** QuerySocialMediaAccountRepositoryImpl: the accounts of the member of the request. */
	static Reply socialAccounts(ServerState state, Request r) throws JSONException {
		ServerState.User u = state.user(r);
		if (u == null) {
			return Reply.json(new JSONObject().put("statusCode", "ERR006"));
		}
		JSONArray list = socialAccounts.get(u.userId);
		return Reply.json(new JSONObject().put("statusCode", "Y").put("dtoList", list == null ? new JSONArray() : list));
	}

	/**
	 * ManageSocialMediaAccountRepositoryImpl: socialMedialAccountList, in the form of the query's
	 * dtoList, becomes the member's accounts (an empty list unbinds all).
	 */
	static Reply manageSocialAccounts(ServerState state, Request r) throws JSONException {
		ServerState.User u = state.users.get(r.get("userIdFk"));
		JSONArray list = new JSONArray();
		try {
			JSONArray sent = new JSONArray(r.get("socialMedialAccountList"));
			for (int i = 0; i < sent.length(); i++) {
				JSONObject a = sent.getJSONObject(i);
				list.put(account(a.getInt("socialMediaType"), a.getString("socialMediaAccount")));
			}
		} catch (JSONException e) {
			u = null;
		}
		if (u == null) {
			return Reply.json(new JSONObject().put("statusCode", "ERR006"));
		}
		socialAccounts.put(u.userId, list);
		return Reply.json(new JSONObject().put("statusCode", "Y"));
	}

	// ---- web pages

	/** The community (bbs/Community): req = DES("login|loginId"); greets the member or a guest. */
	static Reply community(ServerState state, Request r) {
		String[] req = decrypt(r, LOGIN_KEY);
		ServerState.User u = "login".equals(req[0]) ? find(state, field(req, 1)) : null;
		return Reply.html(StartCalls.page("旅行社区", "<p>" + (u == null ? "游客" : StartCalls.escape(u.name))
				+ "，欢迎来到旅行社区</p>"));
	}

	/** The feedback page (Suggestion): a form that posts back here; what is sent is kept. */
	static Reply suggestion(Request r) {
		String text = r.get("content").trim();
		if (!text.isEmpty()) {
			synchronized (suggestions) {
				suggestions.add(text);
			}
			return Reply.html(StartCalls.page("意见反馈", "<p>感谢您的反馈</p>"));
		}
		return Reply.html(StartCalls.page("意见反馈", "<form method=\"post\" action=\"" + StubServer.BASE
				+ "suggstion\"><textarea name=\"content\"></textarea><br><input type=\"submit\" value=\"提交\"></form>"));
	}

	/** The green-wing points page (AtyGreenWingPoint): req = "memberCode|loginId". */
	static Reply greenWing(ServerState state, Request r) {
		String[] req = r.get("req").split("\\|", -1);
		ServerState.User u = byMemberCode(state, req[0]);
		if (u == null || !field(req, 1).equals(u.loginId)) {
			return Reply.html(StartCalls.page("绿翼会员", "<p>请先登录</p>"));
		}
		return Reply.html(StartCalls.page("绿翼会员", "<p>" + StartCalls.escape(u.name) + "</p><p>会员卡号："
				+ memberCode(u) + "</p>"));
	}
}
