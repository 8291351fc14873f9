/*
 * Talks to a remote user center about frequent contacts. Every method builds a string map of
 * parameters that always includes lang=zh_cn, sends it through HttpRequesterProxy with a URL and
 * timeout read from Setting, and parses the JSON reply with org.json. The list and by-id queries
 * share assembleUserCust to turn reply objects into UserCust instances. Failure handling differs:
 * the list query turns parse errors into RemoteAccessException, while the by-id query logs them
 * and returns an empty UserCust. Insert, modify and delete throw RemoteAccessException on a
 * rejected result but log parse errors and return false.
 */
package com.selnetor.android.user.ucenter.infrastructure.persistence;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.user.ucenter.domain.model.UserCust;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCustAccesserImpl implements UserCustAccesser {
	/**
	 * Created on the first getInstance call and shared afterward. The class holds no other state,
	 * so every method works only from its arguments and Setting.
	 */
	private static UserCustAccesserImpl userCustAccesser;

	private UserCustAccesserImpl() {
	}

	public static UserCustAccesserImpl getInstance() {
		if (userCustAccesser == null) {
			userCustAccesser = new UserCustAccesserImpl();
		}
		return userCustAccesser;
	}
	
	@Override
	public List<UserCust> queryUserCustForList(String custType, String userId,
			int pageNo, int pageRange) throws RemoteAccessException {
		// Returned empty when the reply is blank.
		List<UserCust> result = new ArrayList<UserCust>();
		try {
			Map<String,String> p = new HashMap<String, String>();
			p.put("custType", custType);
			p.put("userId", userId);
			p.put("pageNo", String.valueOf(pageNo));
			p.put("pageRange", String.valueOf(pageRange));
			p.put("lang", "zh_cn");
			// Page arguments go out as decimal text, so pageNo 2 and pageRange 10 become "2" and
			// "10". The timeout setting must parse as an integer; otherwise NumberFormatException
			// escapes, because it is not a JSONException.
			HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("UCENTER_USERCUST_QUERY_LIST_URL"),p,Integer.parseInt(Setting.getSetting("UCENTER_USERCUST_QUERY_LIST_TIMEOUT_SECOND")));
			String userCustStr = post.doRequest();
			// A reply holding only whitespace is treated as no data and yields an empty list
			// rather than an error.
			if(!"".equals(userCustStr.trim())) {
				JSONObject userCustObjTemp = new JSONObject(userCustStr);
				// The DTO value is read as text and parsed again, which accepts it whether the
				// server sends a nested object or an object encoded as a string.
				JSONObject userCustObj = new JSONObject(userCustObjTemp.getString("queryUserCustDto"));
				JSONArray userCustArr = userCustObj.getJSONArray("list");
				// custNumSum is read once from the DTO, not per entry, and copied onto every
				// contact. With three entries and custNumSum "12", all three UserCust objects
				// carry "12".
				String custNumSum = userCustObj.getString("custNumSum");
				for (int i = 0; i < userCustArr.length(); i++) {
					JSONObject uO = userCustArr.getJSONObject(i);
					// A missing key in any entry throws, and the whole query fails.
					UserCust userCust = assembleUserCust(uO.toString());
					userCust.setCustNumSum(custNumSum);
					result.add(userCust);
				}
			}
		} catch (JSONException e) {
			// Parse failures are logged and reported to the caller as a RemoteAccessException.
			Log.e("G3AppSrvUserCustQueryForListAgent", e.toString());
			throw new RemoteAccessException(e.toString());
		}
		
		return result;
	}

	@Override
	public UserCust queryUserCustById(String userCustId) throws RemoteAccessException {
		// A blank or unparsable reply still yields this freshly constructed, non-null UserCust.
		UserCust result = new UserCust();
		Map<String, String> p = new HashMap<String, String>();
		p.put("userCustId", userCustId);
		p.put("lang", "zh_cn");
		// Unlike the list query, the request and its Setting lookups sit outside the try block, so
		// only parsing errors are caught here.
		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("UCENTER_USERCUST_QUERY_ID_URL"),p,Integer.parseInt(Setting.getSetting("UCENTER_USERCUST_QUERY_ID_TIMEOUT_SECOND")));
		String userCustStr = post.doRequest();
		if(!"".equals(userCustStr.trim())) {
			try {
				// The contact sits under the userCust key. A missing key here, or any missing
				// field in assembleUserCust, is logged and the empty result is kept.
				JSONObject uO = new JSONObject(userCustStr).getJSONObject("userCust");
				result = assembleUserCust(uO.toString());
			} catch (JSONException e) {
				Log.e("G3AppSrvUserCustQueryByIdAgent", e.toString());
			}
		}
		return result;
	}

	@Override
	public boolean insertUserCust(UserCust userCust) throws RemoteAccessException {
		boolean result = false;
		
		// Sixteen fields are copied, plus lang. userCustId and userType are not sent on insert,
		// unlike in modifyUserCust.
		String usersIdFk = userCust.getUsersIdFk();
		String birthdate = userCust.getBirthdate();
		String cardNo1 = userCust.getCardNo1();
		String cardNo2 = userCust.getCardNo2();
		String cardType1 = userCust.getCardType1();
		String cardType2 = userCust.getCardType2();
		String countryOfIssue1 = userCust.getCountryOfIssue1();
		String countryOfIssue2 = userCust.getCountryOfIssue2();
		String familyNameEN = userCust.getFamilyNameEN();
		String gender = userCust.getGender();
		String nameCN = userCust.getNameCN();
		String nationality = userCust.getNationality();
		String passportExpireDate1 = userCust.getPassportExpireDate1();
		String passportExpireDate2 = userCust.getPassportExpireDate2();
		String personalNameEN = userCust.getPersonalNameEN();
		String tel = userCust.getTel();
		
		Map<String,String> p = new HashMap<String,String>();
		p.put("lang", "zh_cn");
		p.put("usersIdFk", usersIdFk);
		p.put("birthdate", birthdate);
		p.put("cardNo1", cardNo1);
		p.put("cardNo2", cardNo2);
		p.put("cardType1", cardType1);
		p.put("cardType2", cardType2);
		p.put("countryOfIssue1", countryOfIssue1);
		p.put("countryOfIssue2", countryOfIssue2);
		p.put("familyNameEN", familyNameEN);
		p.put("gender", gender);
		p.put("nameCN", nameCN);
		p.put("nationality", nationality);
		p.put("passportExpireDate1", passportExpireDate1);
		p.put("passportExpireDate2", passportExpireDate2);
		p.put("personalNameEN", personalNameEN);
		p.put("tel", tel);

		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("UCENTER_USERCUST_INSERT_URL"),p,Integer.parseInt(Setting.getSetting("UCENTER_USERCUST_INSERT_TIMEOUT_SECOND")));
		String res = post.doRequest();
		JSONObject resObj;
		try {
			resObj = new JSONObject(res);
			// Success means result reads as "0"; a JSON number 0 also reads that way through
			// getString. Any other value throws RemoteAccessException carrying errMsg.
			if("0".equals(resObj.getString("result"))) {
				result = true;
			} else {
				result = false;
				// If errMsg is missing, getString throws JSONException first, so the method logs
				// it below and returns false instead of throwing.
				throw new RemoteAccessException(resObj.getString("errMsg"));  
			}
		} catch (JSONException e) {
			// An unparsable reply also ends here: it is logged, and false is returned.
			Log.e("G3AppSrvUserCustInsertAgent", e.toString());
		}
		return result;
	}

	@Override
	public boolean modifyUserCust(UserCust userCust) throws RemoteAccessException {
		boolean result = false;
		
		// These are the same fields as insertUserCust plus userCustId and userType, the latter
		// sent under the key type.
		String userCustId = userCust.getUserCustId();
		String usersIdFk = userCust.getUsersIdFk();
		String birthdate = userCust.getBirthdate();
		String cardNo1 = userCust.getCardNo1();
		String cardNo2 = userCust.getCardNo2();
		String cardType1 = userCust.getCardType1();
		String cardType2 = userCust.getCardType2();
		String countryOfIssue1 = userCust.getCountryOfIssue1();
		String countryOfIssue2 = userCust.getCountryOfIssue2();
		String familyNameEN = userCust.getFamilyNameEN();
		String gender = userCust.getGender();
		String nameCN = userCust.getNameCN();
		String nationality = userCust.getNationality();
		String passportExpireDate1 = userCust.getPassportExpireDate1();
		String passportExpireDate2 = userCust.getPassportExpireDate2();
		String personalNameEN = userCust.getPersonalNameEN();
		String tel = userCust.getTel();
		String type = userCust.getUserType();
		
		Map<String,String> p = new HashMap<String,String>();
		p.put("lang", "zh_cn");
		p.put("userCustId", userCustId);
		p.put("usersIdFk", usersIdFk);
		p.put("birthdate", birthdate);
		p.put("cardNo1", cardNo1);
		p.put("cardNo2", cardNo2);
		p.put("cardType1", cardType1);
		p.put("cardType2", cardType2);
		p.put("countryOfIssue1", countryOfIssue1);
		p.put("countryOfIssue2", countryOfIssue2);
		p.put("familyNameEN", familyNameEN);
		p.put("gender", gender);
		p.put("nameCN", nameCN);
		p.put("nationality", nationality);
		p.put("passportExpireDate1", passportExpireDate1);
		p.put("passportExpireDate2", passportExpireDate2);
		p.put("personalNameEN", personalNameEN);
		p.put("tel", tel);
		p.put("type", type);

		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("UCENTER_USERCUST_MODIFY_URL"),p,Integer.parseInt(Setting.getSetting("UCENTER_USERCUST_MODIFY_TIMEOUT_SECOND")));
		String res = post.doRequest();
		JSONObject resObj;
		try {
			resObj = new JSONObject(res);
			// Unlike insert and delete, success here is statusCode equal to Y, compared
			// case-sensitively. Other values throw with errMsg, or return false if errMsg is
			// missing.
			if("Y".equals(resObj.getString("statusCode"))) {
				result = true;
			} else {
				result = false;
				throw new RemoteAccessException(resObj.getString("errMsg"));  
			}
		} catch (JSONException e) {
			Log.e("G3AppSrvUserCustInsertAgent", e.toString());
		}
		return result;
	}
	
	@Override
	public boolean deleteUserCust(String userCustId) throws RemoteAccessException {
		// Uses the same rule as insertUserCust: result "0" is success, a rejection throws with
		// errMsg, and a parse failure or missing errMsg logs and returns false.
		boolean result = false;
		Map<String, String> p = new HashMap<String, String>();
		p.put("userCustId", userCustId);
		p.put("lang", "zh_cn");
		HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("UCENTER_USERCUST_DELETE_URL"),p,Integer.parseInt(Setting.getSetting("UCENTER_USERCUST_DELETE_TIMEOUT_SECOND")));
		String res = post.doRequest();
		JSONObject resObj;
		try {
			resObj = new JSONObject(res);
			if("0".equals(resObj.getString("result"))) {
				result = true;
			} else {
				result = false;
				throw new RemoteAccessException(resObj.getString("errMsg"));  
			}
		} catch (JSONException e) {
			Log.e("G3AppSrvUserCustDeleteAgent", e.toString());
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param remoteJsonStr
	 * @return 联系人对象实例
	 * @throws JSONException 
	 */
	private UserCust assembleUserCust(String remoteJsonStr) throws JSONException {
		// Re-parses the given JSON text and copies 17 string fields with getString, so any missing
		// key throws JSONException and no partial UserCust is returned. userType and custNumSum
		// are not set here; the list query adds custNumSum afterward.
		JSONObject uO = new JSONObject(remoteJsonStr);
		UserCust u = new UserCust();
		u.setBirthdate(uO.getString("birthdate"));
		u.setCardNo1(uO.getString("cardNo1"));
		u.setCardNo2(uO.getString("cardNo2"));
		u.setCardType1(uO.getString("cardType1"));
		u.setCardType2(uO.getString("cardType2"));
		u.setCountryOfIssue1(uO.getString("countryOfIssue1"));
		u.setCountryOfIssue2(uO.getString("countryOfIssue2"));
		u.setFamilyNameEN(uO.getString("familyNameEN"));
		u.setGender(uO.getString("gender"));
		u.setNameCN(uO.getString("nameCN"));
		u.setNationality(uO.getString("nationality"));
		u.setPassportExpireDate1(uO.getString("passportExpireDate1"));
		u.setPassportExpireDate2(uO.getString("passportExpireDate2"));
		u.setPersonalNameEN(uO.getString("personalNameEN"));
		u.setTel(uO.getString("tel"));
		u.setUsersIdFk(uO.getString("usersIdFk"));
		u.setUserCustId(uO.getString("userCustId"));

		return u;
	}
}
