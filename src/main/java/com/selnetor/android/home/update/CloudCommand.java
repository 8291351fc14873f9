/*
 * Reads a cloud command JSON object into flags telling the client whether to update, refresh base
 * data, turn on the travel itinerary and start the flight schedule. It also reads the force, URL
 * and notice details, which are read only when an update is needed. After construction the values
 * are plain mutable properties, and updateVersion is set only through its setter.
 */
package com.selnetor.android.home.update;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCommand {
	private boolean needUpdate = false;
	private String updateUrl;
	private boolean refreshBaseData = false;
	private boolean travelItineraryOn = false;
	private boolean startFlightSchedule = false;
	private boolean isforce = false;
	private String updateNotice = "";
	private String updateVersion;
	
	/**
	 * The four flag keys are required: getBoolean throws JSONException if a key is absent or not a
	 * boolean, so a partial object fails construction.
	 */
	public CloudCommand(JSONObject jo) throws JSONException{
		this.needUpdate = jo.getBoolean("needUpdate");
		this.refreshBaseData = jo.getBoolean("refreshBaseData");
		this.travelItineraryOn = jo.getBoolean("travelItineraryOn");
		this.startFlightSchedule = jo.getBoolean("isStartFlightSchedule");
		// When needUpdate is false, isforce stays false, updateUrl stays null and updateNotice
		// keeps its "" default; when it is true, isforce and updateUrl are required, and a missing
		// updateNotice becomes "" through optString.
		if (this.needUpdate) {
			this.isforce = jo.getBoolean("isforce");
			this.updateUrl = jo.getString("updateUrl");
			this.updateNotice = jo.optString("updateNotice");
		}
	}

	public String getUpdateNotice() {
		return updateNotice;
	}
	
	public void setUpdateNotice(String updateNotice) {
		this.updateNotice = updateNotice;
	}
	
	public boolean isStartFlightSchedule() {
		return startFlightSchedule;
	}

	public boolean isIsforce() {
		return isforce;
	}
	
	public void setIsforce(boolean isforce) {
		this.isforce = isforce;
	}
	
	public void setStartFlightSchedule(boolean startFlightSchedule) {
		this.startFlightSchedule = startFlightSchedule;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}
	
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public boolean isRefreshBaseData() {
		return refreshBaseData;
	}
	public void setRefreshBaseData(boolean refreshBaseData) {
		this.refreshBaseData = refreshBaseData;
	}
	public boolean isTravelItineraryOn() {
		return travelItineraryOn;
	}
	public void setTravelItineraryOn(boolean travelItineraryOn) {
		this.travelItineraryOn = travelItineraryOn;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
}
