/*
 * Changes a password through the user center and turns a refused change into an exception. The
 * single shared object from getInstance posts the three values as form fields to
 * UCENTER_UPDATE_URL, with the timeout taken from UCENTER_REG_TIMEOUT_SECOND, and then inspects
 * the JSON reply.
 */
package com.selnetor.android.user.ucenter.application;

import android.util.Log;

import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.Setting;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PwordUpdateImpl implements PwordUpdate{
	
	private static PwordUpdateImpl PwordUpdate;

	private PwordUpdateImpl(){

	}
	public static PwordUpdateImpl getInstance(){
		
		if(PwordUpdate == null){
			
			PwordUpdate = new PwordUpdateImpl();
		}

		return PwordUpdate;
	}
	/**
	 * The name argument is sent as custId. The reply must contain both result and errCode, even on
	 * success, or getString throws JSONException.
	 */
	@Override
	public void update(String name, String oldpword, String newpword) throws Exception {
		String custId = name;
		String OldPassword = oldpword;
		String NewPassword = newpword;
		
		String updateStr = null;
		
		try {
			
			Map<String, String> params  = new HashMap<String, String>();
			
			params.put("custId",custId);
			params.put("oldPassword",OldPassword);
			params.put("newPassword",NewPassword);
			
			HttpRequesterProxy post = new HttpRequesterProxy(Setting.getSetting("UCENTER_UPDATE_URL"), params,Integer.parseInt(Setting.getSetting("UCENTER_REG_TIMEOUT_SECOND")));
			updateStr = post.doRequest();
			
			JSONObject updateObj = new JSONObject(updateStr);
			String updateRes = updateObj.getString("result");
			String updateMsg = updateObj.getString("errCode");
			
			// Only the exact lowercase string false counts as failure; any other result, such as
			// FALSE or true, is treated as success. On failure the errCode value becomes the
			// exception message.
			if ("false".equals(updateRes)) {
				throw new Exception(updateMsg);
			} 
			
		} catch (JSONException ex) {
			
			Log.e("G3PwdUpdate", ex.toString());
			throw ex;
		}
			
		
	}

	


}
