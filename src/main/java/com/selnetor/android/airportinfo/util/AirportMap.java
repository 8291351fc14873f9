/*
 * Holds the map image location for an airport through a plain getter and setter.
 */
package com.selnetor.android.airportinfo.util;

/**
 * 机场地图
 */
public class AirportMap {
	
	/** 地图图片地址 */
	private String mapName;

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

}
