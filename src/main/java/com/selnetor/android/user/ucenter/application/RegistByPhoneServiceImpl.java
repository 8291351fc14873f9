/*
 * Registers a user by phone. The registration fields are joined into one pipe-separated line,
 * encrypted with DESCrypter and posted as the single req parameter, and the reply is read back
 * into a ResultOfRegist. The URL and timeout are read from Setting once, when getInstance first
 * builds the shared instance, so later setting changes do not reach it. The method does not judge
 * success; callers read ifSuccess and errMsg from the result.
 */
package com.selnetor.android.user.ucenter.application;

import com.selnetor.android.base.util.ExampleUtil;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.home.update.SoftBaseInfoHelper;
import com.selnetor.android.user.DESCrypter;
import com.selnetor.android.user.ucenter.domain.model.BeanOfRegist;
import com.selnetor.android.user.ucenter.domain.model.ResultOfRegist;
import com.selnetor.android.user.ucenter.domain.service.RegistByPhoneService;

import org.json.JSONObject;

public class RegistByPhoneServiceImpl implements RegistByPhoneService{

	private String url = Setting.getSetting("USER_REGIST_URL");
	/**
	 * Integer.parseInt runs during construction, so a missing or non-numeric query_timeout_second
	 * makes the first getInstance call throw.
	 */
	private int query_timeout_second =Integer.parseInt(Setting.getSetting("query_timeout_second")) ;
	private static RegistByPhoneServiceImpl registServiceImpl;
	
	public static RegistByPhoneServiceImpl getInstance(){
		
		if(registServiceImpl==null){
			registServiceImpl = new RegistByPhoneServiceImpl();
		}
		return registServiceImpl;
	}
	/**
	 * Missing reply fields come back as empty strings through optString rather than as errors.
	 * Only a reply that is not a JSON object throws here.
	 */
	@Override
	public ResultOfRegist registByPhone(BeanOfRegist beanOfRegist)
			throws Exception {
		
		ResultOfRegist result = new ResultOfRegist();
		
		HttpRequesterProxy request = new HttpRequesterProxy(url, query_timeout_second);
		// The segments are positional: reg, phone, password, a fixed 0, name, validation code,
		// device serial, local IP, then zh_CN. Reordering or dropping one segment shifts every
		// later field.
		String req = DESCrypter.encrypt(
				"reg|"+
						beanOfRegist.getPhoneNo()+"|"+
						beanOfRegist.getPassword()+"|"+
						"0"+"|"+
						beanOfRegist.getName()+"|"+
						beanOfRegist.getValidateCode()+"|"+
						SoftBaseInfoHelper.deviceSN+"|"+
						ExampleUtil.getLocalIpAddress()+"|zh_CN", "REGIST_DES_KEY_PLACEHOLDER");
		//参数要加密
	 
		request.addParam("req", req);
         
		String responseStr = request.doRequestGZip();
		JSONObject jObj = new JSONObject(responseStr);

		result.setIfSuccess(jObj.optString("ifSuccess"));
		result.setErrMsg(jObj.optString("errMsg"));
		result.setLoginInfo(jObj.optString("loginInfo"));
	    result.setCouponInfo(jObj.optString("couponInfo"));
	    
		return result;
	}
}
