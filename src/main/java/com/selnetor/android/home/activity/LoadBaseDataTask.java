/*
 * Background task that fetches a remote command document, records update and feature flags from it
 * as user preferences, optionally refreshes base data and then loads it, and finally calls
 * User.getInstance. doInBackground returns "success" or an error text, and onPostExecute shows any
 * non-success text as a toast. The caller must pass a Context as the first execute argument. It is
 * kept in a field because onPostExecute needs it on the UI thread.
 */
package com.selnetor.android.home.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selnetor.android.base.baseData.application.BaseDataFacade;
import com.selnetor.android.base.baseData.application.BaseDataFacadeImpl;
import com.selnetor.android.base.util.HttpRequesterProxy;
import com.selnetor.android.base.util.NoticeHelper;
import com.selnetor.android.base.util.Notify;
import com.selnetor.android.base.util.Setting;
import com.selnetor.android.base.util.StringHelper;
import com.selnetor.android.base.util.UserPreference;
import com.selnetor.android.exception.AppLayerException;
import com.selnetor.android.exception.RemoteAccessException;
import com.selnetor.android.home.update.CloudCommand;
import com.selnetor.android.user.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动云命令执行
 */
public class LoadBaseDataTask extends AsyncTask<Context, Boolean, String> {

	/**
	 * Assigned on the worker thread in doInBackground and read later in onPostExecute.
	 */
	Context context;

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Context... params) {
		// Sentinel value that onPostExecute compares case-insensitively. Any other value is
		// treated as an error message.
		String  res = "success";
		try{
			context = params[0];
			BaseDataFacade baseFacade = BaseDataFacadeImpl.getInstance(params[0]);
			// Null when the request or JSON parsing failed. In that case only needUpdate is reset
			// to "false", and loading continues.
			CloudCommand cloudCommand = getCloudCommand();
			if (cloudCommand != null) {
				if (cloudCommand.isNeedUpdate()) {
					UserPreference.setUserPreference("needUpdate", "true");
					UserPreference.setUserPreference("updateVersion", cloudCommand.getUpdateVersion());
					UserPreference.setUserPreference("updateUrl", cloudCommand.getUpdateUrl());
					UserPreference.setUserPreference("isforce", cloudCommand.isIsforce());
					UserPreference.setUserPreference("updateNotice", cloudCommand.getUpdateNotice());
				} else {
					UserPreference.setUserPreference("needUpdate", "false");
				}
				// A refresh failure is only logged and does not change res, so loadBaseData below
				// still runs.
				if(cloudCommand.isRefreshBaseData()){
					try {
						baseFacade.refreshBaseData();
					} catch (AppLayerException e) {
						Log.e("LoadBaseDataTask refreshBaseData", e.getMessage());
					}
				}
				if (cloudCommand.isTravelItineraryOn()) {
					UserPreference.setUserPreference("isTravelItineraryOn", "true");
				} else {
					UserPreference.setUserPreference("isTravelItineraryOn", "false");
				}
				
				if (cloudCommand.isStartFlightSchedule()) {
					UserPreference.setUserPreference("isStartFlightSchedule", "true");
				} else {
					UserPreference.setUserPreference("isStartFlightSchedule", "false");
				}
			} else {
				UserPreference.setUserPreference("needUpdate", "false");
			}
			try{
				// A load failure returns its message at once and skips User.getInstance.
				baseFacade.loadBaseData();
			}catch(AppLayerException e){
				res = e.getMessage();
				return res;
			}
			try{
				User.getInstance();
			}catch(RemoteAccessException e){
				// A failed auto-login is not a base-data failure: no toast.
				Log.e("LoadBaseDataTask doInBackground", String.valueOf(e.getMessage()));
			}
		}catch(Exception e){
			// Any other exception, including a NumberFormatException from parsing the timeout
			// setting in getCloudCommand, becomes its toString text, which names the exception
			// class.
			res = e.toString();
			Log.e("LoadBaseDataTask doInBackground", res);
		}

		return res;
	}

	@Override
	protected void onPostExecute(String result) {

		try{
			// A null result shows nothing. Any other non-success text is appended to the localized
			// failure prefix.
			if (result != null && result.equalsIgnoreCase("success") == false) {
				Notify.showToast(context, StringHelper.getStringInfo("load_base_info_fail") + result);
			}
		}catch(Exception e){
			Log.e("LoadBaseDataTask onPostExecute", e.getMessage());
		}
	}

	/**
	 * 移动云命令执行
	 */
	private CloudCommand getCloudCommand() {
		// The endpoint URL and the timeout come from Setting. The timeout must be numeric text, or
		// parseInt throws out of this method into doInBackground's catch.
		HttpRequesterProxy requester = new HttpRequesterProxy(Setting.getSetting("CLOUD_COMMAND_URL"),
				Integer.parseInt(Setting.getSetting("CLOUD_COMMAND_SECOND")));
		try {
			String response = requester.doRequest();
			// The response is parsed before the notice check, so a malformed response skips
			// NoticeHelper and yields null.
			JSONObject jsonObject = new JSONObject(response);
			NoticeHelper.checkHasNotice(response, 2);
			return new CloudCommand(jsonObject);
		} catch (RemoteAccessException e) {
			Log.e("CloudCommand", e.getMessage());
		} catch (JSONException e) {
			Log.e("CloudCommand", e.getMessage());
		}
		return null;
	}

}
