// Stand-in for the Baidu map SDK's MapController: no map renderer here; keeps the zoom, click setting
// and centre it is given.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private float zoom;
	private boolean clickEnabled;
	private GeoPoint center;

	MapController() {
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void enableClick(boolean enable) {
		this.clickEnabled = enable;
	}

	public void animateTo(GeoPoint point) {
		this.center = point;
	}
}
