// Stand-in for the Baidu map SDK's MyLocationOverlay: no map renderer here; keeps the location data and
// mode it is given. dispatchTap() is the SDK's tap hook; nothing draws the layer, so nothing taps it.
package com.baidu.mapapi.map;

public class MyLocationOverlay {
	public enum LocationMode {
		NORMAL
	}

	private final MapView mapView;
	private LocationData data;
	private LocationMode mode = LocationMode.NORMAL;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}

	protected boolean dispatchTap() {
		return false;
	}
}
